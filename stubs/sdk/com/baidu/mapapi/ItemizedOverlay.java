// Stand-in for the map SDK's ItemizedOverlay (plain marker drawing and hit test).
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();
	private Item focus;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		int n = size();
		for (int i = 0; i < n; i++)
			items.add(createItem(i));
	}

	private Drawable markerOf(Item item) {
		return item.getMarker() != null ? item.getMarker() : defaultMarker;
	}

	private static Rect box(Point c, Drawable d, int min) {
		int w = Math.max(min, d == null ? 0 : d.getIntrinsicWidth());
		int h = Math.max(min, d == null ? 0 : d.getIntrinsicHeight());
		return new Rect(c.x - w / 2, c.y - h / 2, c.x - w / 2 + w, c.y - h / 2 + h);
	}

	/**
	 * The shadow argument is ignored in this stub, so every marker is drawn on each call; the
	 * SDK's ItemizedOverlay draws only marker shadows when shadow is true.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection pr = mapView.getProjection();
		for (Item item : items) {
			Drawable d = markerOf(item);
			if (d == null)
				continue;
			d.setBounds(box(pr.toPixels(item.getPoint(), null), d, 1));
			d.draw(canvas);
		}
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		Projection pr = mapView.getProjection();
		Point t = pr.toPixels(p, null);
		for (int i = 0; i < items.size(); i++) {
			Item item = items.get(i);
			if (box(pr.toPixels(item.getPoint(), null), markerOf(item), 20).contains(t.x, t.y))
				return onTap(i);
		}
		return false;
	}

	protected boolean onTap(int index) {
		return false;
	}

	public void setFocus(Item item) {
		focus = item;
	}
}
