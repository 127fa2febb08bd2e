/*
 * Holds one process-wide debug flag, off until openDebug sets it.
 */
package com.jalritro.util;

public class DebugUtil {
	//封装调试状态信息
	public static boolean ISOPEN=false;
	public static void openDebug(boolean isOpen){
		ISOPEN=isOpen;
	}
}
