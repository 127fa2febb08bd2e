// Stand-in for the Baidu map SDK: the map engine. No engine and no key check: init() only
// records that it ran, destroy() that it ended.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private boolean initialized;

	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		initialized = true;
		return initialized;
	}

	public void destroy() {
		initialized = false;
	}
}
