// Stand-in for the Yandex map kit (not served by any registry): an overlay of items on a map;
// d is the list of items to draw, which prepareDraw() hands to the renderer.
package ru.yandex.yandexmapkit.overlay;

import java.util.ArrayList;
import java.util.List;

import ru.yandex.yandexmapkit.MapController;

public class Overlay {
	protected final List<OverlayItem> d = new ArrayList<OverlayItem>();
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();
	private final MapController mapController;
	private byte priority;

	public Overlay(MapController mapController) {
		this.mapController = mapController;
	}

	public void setPriority(byte priority) {
		this.priority = priority;
	}

	public byte getPriority() {
		return priority;
	}

	public void addOverlayItem(OverlayItem item) {
		items.add(item);
	}

	public List<OverlayItem> getPrepareDrawList() {
		return d;
	}

	public List prepareDraw() {
		return getPrepareDrawList();
	}

	public MapController getMapController() {
		return mapController;
	}
}
