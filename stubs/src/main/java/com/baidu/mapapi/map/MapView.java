// Stand-in for the Baidu map SDK: a plain map renderer. It keeps a centre and a zoom level
// (set/get round-trip), draws a grid and its overlays, pans when dragged, maps pixels to points
// with a flat projection (256 px tile, 2^zoom tiles around the world) and reports moves to its
// MKMapViewListener on the main looper. No tiles, no network.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapView extends FrameLayout {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private final Paint grid = new Paint();
	private volatile GeoPoint center = new GeoPoint(39915000, 116404000);
	private volatile float zoom = 12;
	private boolean builtInZoomControls;
	private MKMapViewListener listener;
	private float lastX, lastY;

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
		grid.setColor(0xFFD6D2C8);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		grid.setColor(0xFFD6D2C8);
	}

	/**
	 * Only recorded: no zoom buttons are drawn, where the SDK shows them over the map.
	 */
	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public float getZoomLevel() {
		return zoom;
	}

	public void refresh() {
		postInvalidate();
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		this.listener = listener;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (MapView.this.listener != null) {
					MapView.this.listener.onMapLoadFinish();
				}
			}
		});
	}

	/**
	 * One linear scale for both latitude and longitude, so away from the centre the points differ
	 * from where the SDK's Mercator projection would place them.
	 */
	public Projection getProjection() {
		return new Projection() {
			@Override
			public GeoPoint fromPixels(int x, int y) {
				double d = degreesPerPixel();
				return new GeoPoint((int) (center.getLatitudeE6() - (y - getHeight() / 2.0) * d * 1E6),
						(int) (center.getLongitudeE6() + (x - getWidth() / 2.0) * d * 1E6));
			}
		};
	}

	/**
	 * Empty, as is onResume; the SDK's view pauses and resumes its map rendering here.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	/**
	 * Frees nothing more than the listener and overlays, where the SDK also releases the map's
	 * engine resources.
	 */
	public void destroy() {
		listener = null;
		overlays.clear();
	}

	Point toPixels(GeoPoint p) {
		double d = degreesPerPixel() * 1E6;
		return new Point((int) (getWidth() / 2.0 + (p.getLongitudeE6() - center.getLongitudeE6()) / d),
				(int) (getHeight() / 2.0 - (p.getLatitudeE6() - center.getLatitudeE6()) / d));
	}

	void moveTo(GeoPoint point, final boolean animated) {
		center = point;
		postInvalidate();
		main.post(new Runnable() {
			@Override
			public void run() {
				MKMapViewListener l = listener;
				if (l == null) {
					return;
				}
				if (animated) {
					l.onMapAnimationFinish();
				}
				l.onMapMoveFinish();
			}
		});
	}

	float zoomTo(float level) {
		zoom = Math.max(3, Math.min(19, level));
		postInvalidate();
		return zoom;
	}

	private double degreesPerPixel() {
		return 360.0 / (256 * Math.pow(2, zoom));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFEFEBE2);
		float step = 64 * getResources().getDisplayMetrics().density;
		for (float x = step; x < getWidth(); x += step) {
			canvas.drawLine(x, 0, x, getHeight(), grid);
		}
		for (float y = step; y < getHeight(); y += step) {
			canvas.drawLine(0, y, getWidth(), y, grid);
		}
		for (Overlay o : overlays) {
			o.draw(canvas, this);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			double d = degreesPerPixel() * 1E6;
			center = new GeoPoint((int) (center.getLatitudeE6() + (event.getY() - lastY) * d),
					(int) (center.getLongitudeE6() - (event.getX() - lastX) * d));
			lastX = event.getX();
			lastY = event.getY();
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			moveTo(center, false);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
