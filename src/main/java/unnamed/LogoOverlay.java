/*
 * Shows a logo drawable as an overlay item at priority Byte.MIN_VALUE, recomputing its screen
 * position before every draw to keep it near the view's bottom-left corner.
 */
package unnamed;

import android.content.Context;

import java.util.List;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.R;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

public class LogoOverlay extends Overlay {
	LogoItem logo;

	public LogoOverlay(MapController mapController) {
		super(mapController);

		setPriority(Byte.MIN_VALUE);

		Context context = mapController.getContext();
		logo = new LogoItem(new GeoPoint(0, 0), context.getResources()
				.getDrawable(R.drawable.ymk_ya_logo));
		addOverlayItem(logo);
		d.add(logo);
	}

	@Override
	public List prepareDraw() {
		// pin the logo to the bottom-left corner of the map view
		float w = 0;
		float h = 0;
		w += logo.getOffsetCenterX();
		w += 10;

		// Example: view height 800 and vertical offset 20 give y = 800 - 20 - 10 = 770.
		h += getMapController().getMapView().getMeasuredHeight();
		h -= logo.getOffsetCenterY();
		h -= 10;

		logo.setScreenPoint(new ScreenPoint(w, h));
		return getPrepareDrawList();
	}

}
