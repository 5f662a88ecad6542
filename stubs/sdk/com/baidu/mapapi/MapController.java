// Stand-in for the map SDK's MapController.
package com.baidu.mapapi;

public class MapController {
	private final MapView map;
	private int maxZoom = 18;

	MapController(MapView map) {
		this.map = map;
	}

	public void setMaxZoomLevel(int max) {
		maxZoom = max;
		setZoom(map.zoom);
	}

	public void setZoom(int zoom) {
		map.zoom = Math.min(zoom, maxZoom);
		changed();
	}

	/**
	 * Moves the center at once in this stub; the SDK animates the pan.
	 */
	public void animateTo(GeoPoint p) {
		map.center = p;
		changed();
	}

	private void changed() {
		map.requestLayout();
		map.invalidate();
	}
}
