// Stand-in for the Baidu location SDK: a location device that answers with a network fix.
// start() and requestLocation() post one fix to the registered listeners on the main looper
// (several requests before it arrives give one fix); a fix is only delivered while the client
// is started, so stop() drops a pending one. The fix is read, at delivery, from the system
// properties stub.location.type (the SDK's type code, default 161: a network fix), .lat, .lng,
// .province, .city, .district, .street, .streetnumber and .addr (defaults: a point in Suzhou
// Industrial Park).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;
	private boolean pending;

	/**
	 * The context is ignored, where the SDK's client uses it to run its location service.
	 */
	public LocationClient(Context context) {
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Gives a single fix per start even when the option's scan span asks for repeated fixes, which
	 * the SDK would keep sending at that interval until stop.
	 */
	public void start() {
		started = true;
		post();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** Returns 0 when a fix was asked for, 1 when the client is not started (as the SDK). */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		post();
		return 0;
	}

	private synchronized void post() {
		if (pending) {
			return;
		}
		pending = true;
		main.post(new Runnable() {
			@Override
			public void run() {
				List<BDLocationListener> copy;
				synchronized (LocationClient.this) {
					pending = false;
					copy = new ArrayList<BDLocationListener>(listeners);
				}
				if (!started) {
					return;
				}
				BDLocation fix = fix(option.needAddress);
				for (BDLocationListener l : copy) {
					l.onReceiveLocation(fix);
				}
			}
		});
	}

	private static BDLocation fix(boolean withAddress) {
		BDLocation l = new BDLocation();
		l.locType = Integer.parseInt(System.getProperty("stub.location.type", String.valueOf(BDLocation.TypeNetWorkLocation)));
		l.latitude = Double.parseDouble(System.getProperty("stub.location.lat", "31.2990"));
		l.longitude = Double.parseDouble(System.getProperty("stub.location.lng", "120.5853"));
		if (withAddress) {
			l.province = System.getProperty("stub.location.province", "江苏省");
			l.city = System.getProperty("stub.location.city", "苏州市");
			l.district = System.getProperty("stub.location.district", "工业园区");
			l.street = System.getProperty("stub.location.street", "星湖街");
			l.streetNumber = System.getProperty("stub.location.streetnumber", "");
			l.addrStr = System.getProperty("stub.location.addr", "江苏省苏州市工业园区星湖街");
		}
		return l;
	}
}
