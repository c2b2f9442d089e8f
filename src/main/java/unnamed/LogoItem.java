/*
 * An overlay item holding a map point and a drawable, with half the drawable's intrinsic width and
 * height as offsets.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;

public class LogoItem extends OverlayItem {
	public LogoItem(GeoPoint geoPoint, Drawable drawable) {
		super(geoPoint, drawable);
	}

	// The item's point is its drawable's centre: these are the offsets from it to the left and
	// bottom edges of the drawable.
	public float getOffsetCenterX() {
		// Dividing by 2f keeps halves: a width of 61 gives 30.5.
		return getDrawable().getIntrinsicWidth() / 2f;
	}

	public float getOffsetCenterY() {
		return getDrawable().getIntrinsicHeight() / 2f;
	}
}
