/*
 * Wraps a string's default-charset bytes as an in-memory stream for a parser to read.
 */
package com.jalritro.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class FileAccess {
	//将返回的数据封装为流,用作pull xml文件的输入源
	public  static InputStream String2InputStream(String str)
	{    
		 return new ByteArrayInputStream(str.getBytes());
    }
}
