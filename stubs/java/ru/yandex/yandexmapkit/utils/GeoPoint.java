// Stand-in for the Yandex map kit (not served by any registry): a point on the globe.
package ru.yandex.yandexmapkit.utils;

public class GeoPoint {
	private final double lat;
	private final double lon;

	public GeoPoint(double lat, double lon) {
		this.lat = lat;
		this.lon = lon;
	}
}
