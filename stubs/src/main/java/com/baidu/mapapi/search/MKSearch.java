// Stand-in for the Baidu map SDK search: geocoding without a server, answered on the main
// looper through the listener's onGetAddrResult. geocode(address, city) gives a point near the
// located point (stub.location.lat/.lng, as the location stand-in) offset by up to 0.01 degree
// from the hash of the address text, so one text always gives one point; a blank address gives
// no result (null, error 100). reverseGeocode(point) gives that point with the address of the
// stub.location.* settings.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {
	private static final int ERROR_RESULT_NOT_FOUND = 100;
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int geocode(String address, String city) {
		if (address == null || address.trim().length() == 0) {
			answer(null, ERROR_RESULT_NOT_FOUND);
			return 0;
		}
		int h = address.trim().hashCode();
		double lat = Double.parseDouble(System.getProperty("stub.location.lat", "31.2990"))
				+ ((h & 0xFFFF) / 65535.0 - 0.5) * 0.02;
		double lng = Double.parseDouble(System.getProperty("stub.location.lng", "120.5853"))
				+ (((h >>> 16) & 0xFFFF) / 65535.0 - 0.5) * 0.02;
		MKAddrInfo info = new MKAddrInfo();
		info.type = MKAddrInfo.MK_GEOCODE;
		info.geoPt = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
		info.strAddr = address;
		answer(info, 0);
		return 0;
	}

	public int reverseGeocode(GeoPoint point) {
		if (point == null) {
			return -1;
		}
		// Every point gets the same configured address here, whereas Baidu's reverseGeocode looks
		// up the address at the given point.
		MKGeocoderAddressComponent c = new MKGeocoderAddressComponent();
		c.province = System.getProperty("stub.location.province", "江苏省");
		c.city = System.getProperty("stub.location.city", "苏州市");
		c.district = System.getProperty("stub.location.district", "工业园区");
		c.street = System.getProperty("stub.location.street", "星湖街");
		c.streetNumber = System.getProperty("stub.location.streetnumber", "");
		MKAddrInfo info = new MKAddrInfo();
		info.type = MKAddrInfo.MK_REVERSEGEOCODE;
		info.geoPt = point;
		info.addressComponents = c;
		info.strAddr = System.getProperty("stub.location.addr", "江苏省苏州市工业园区星湖街");
		answer(info, 0);
		return 0;
	}

	public void destory() {
		listener = null;
	}

	private void answer(final MKAddrInfo info, final int error) {
		main.post(new Runnable() {
			@Override
			public void run() {
				MKSearchListener l = listener;
				if (l != null) {
					l.onGetAddrResult(info, error);
				}
			}
		});
	}
}
