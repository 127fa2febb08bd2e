// Stand-in for the Baidu map SDK: something drawn over the map. Subclasses of the stand-in
// draw themselves through draw(); the base draws nothing.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public class Overlay {
	void draw(Canvas canvas, MapView mapView) {
	}
}
