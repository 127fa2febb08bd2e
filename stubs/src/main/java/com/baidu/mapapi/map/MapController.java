// Stand-in for the Baidu map SDK: moves and zooms the stand-in MapView (no animation: animateTo
// moves at once and then reports the animation and the move as finished).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point, false);
	}

	public void animateTo(GeoPoint point) {
		mapView.moveTo(point, true);
	}

	/** Zoom levels 3 to 19 as in the SDK; returns the level set. */
	public float setZoom(float level) {
		return mapView.zoomTo(level);
	}
}
