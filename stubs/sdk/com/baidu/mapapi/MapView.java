// Stand-in for the map SDK's MapView: a plain linear projection and a flat background, not a map renderer.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 3;
	private boolean zoomControls;
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private float downX, downY;
	private final Projection projection = new Projection() {
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null)
				out = new Point();
			double ppd = ppd();
			out.x = (int) Math.round(getWidth() / 2.0 + (in.getLongitudeE6() - center.getLongitudeE6()) / 1E6 * ppd);
			out.y = (int) Math.round(getHeight() / 2.0 - (in.getLatitudeE6() - center.getLatitudeE6()) / 1E6 * ppd);
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			double ppd = ppd();
			return new GeoPoint((int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2.0) / ppd * 1E6),
					(int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2.0) / ppd * 1E6));
		}
	};

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	private double ppd() {
		return 256 * Math.pow(2, zoom) / 360;
	}

	/**
	 * This stub only records the flag, unlike the SDK's MapView, which shows on-screen zoom
	 * buttons when it is on.
	 */
	public void setBuiltInZoomControls(boolean on) {
		zoomControls = on;
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFB3D9F2);
		for (int i = 0; i < overlays.size(); i++)
			overlays.get(i).draw(canvas, this, false);
	}

	/**
	 * Touch never pans the map in this stub, unlike the SDK's MapView, which moves on a drag. Here
	 * only a press and release less than 20 pixels apart counts, as a tap offered to the overlays
	 * from last added to first until one returns true.
	 */
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
			downY = e.getY();
		} else if (e.getAction() == MotionEvent.ACTION_UP && Math.abs(e.getX() - downX) < 20 && Math.abs(e.getY() - downY) < 20) {
			GeoPoint p = projection.fromPixels((int) e.getX(), (int) e.getY());
			for (int i = overlays.size() - 1; i >= 0; i--)
				if (overlays.get(i).onTap(p, this))
					break;
		}
		return true;
	}

	protected void onMeasure(int wSpec, int hSpec) {
		measureChildren(wSpec, hSpec);
		setMeasuredDimension(size(wSpec, 320), size(hSpec, 480));
	}

	private static int size(int spec, int def) {
		return MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ? def : MeasureSpec.getSize(spec);
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (c.getVisibility() == GONE)
				continue;
			int w = c.getMeasuredWidth(), h = c.getMeasuredHeight(), x = 0, y = 0;
			LayoutParams lp = (LayoutParams) c.getLayoutParams();
			if (lp.point != null) {
				Point p = projection.toPixels(lp.point, null);
				x = lp.alignment == LayoutParams.BOTTOM_CENTER ? p.x - w / 2 : p.x;
				y = lp.alignment == LayoutParams.BOTTOM_CENTER ? p.y - h : p.y;
			}
			c.layout(x, y, x + w, y + h);
		}
	}

	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, LayoutParams.TOP_LEFT);
	}

	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, LayoutParams.TOP_LEFT);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int TOP_LEFT = 1;
		public static final int BOTTOM_CENTER = 2;
		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
