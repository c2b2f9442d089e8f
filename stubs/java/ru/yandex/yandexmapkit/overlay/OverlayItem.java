// Stand-in for the Yandex map kit (not served by any registry): an item drawn at a point.
package ru.yandex.yandexmapkit.overlay;

import android.graphics.drawable.Drawable;

import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

public class OverlayItem {
	private final GeoPoint geoPoint;
	private final Drawable drawable;
	private ScreenPoint screenPoint;

	public OverlayItem(GeoPoint geoPoint, Drawable drawable) {
		this.geoPoint = geoPoint;
		this.drawable = drawable;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setScreenPoint(ScreenPoint screenPoint) {
		this.screenPoint = screenPoint;
	}

	public ScreenPoint getScreenPoint() {
		return screenPoint;
	}
}
