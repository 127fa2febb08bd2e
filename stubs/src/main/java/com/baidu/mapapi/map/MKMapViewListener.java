// Stand-in for the Baidu map SDK: map events. The stand-in MapView calls onMapLoadFinish once
// after regMapViewListener, onMapMoveFinish after setCenter, animateTo or a drag, and
// onMapAnimationFinish after animateTo.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public interface MKMapViewListener {
	void onMapMoveFinish();

	void onClickMapPoi(MapPoi mapPoi);

	void onGetCurrentMap(Bitmap bitmap);

	void onMapAnimationFinish();

	void onMapLoadFinish();
}
