// Stand-in for the Yandex map kit (not served by any registry): the members the helpers call.
package ru.yandex.yandexmapkit;

import android.content.Context;

public class MapController {
	private final MapView mapView;

	public MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public Context getContext() {
		return mapView.getContext();
	}

	public MapView getMapView() {
		return mapView;
	}
}
