/*
 * Checks LocaleTag and LogoOverlay under Robolectric. The tag is ru with the locale's country, or
 * ru-RU when there is none. The logo sits at the bottom left of a map measured at 480 x 800.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

@RunWith(RobolectricTestRunner.class)
public class MapKitHelpersTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	@Config(qualifiers = "en-rGB")
	public void languageTagIsTheKitsLanguageAndTheLocalesCountry() {
		assertEquals("ru-GB", LocaleTag.getLanguageTag(context));
	}

	@Test
	@Config(qualifiers = "en")
	public void languageTagFallsBackToRuWithoutACountry() {
		assertEquals("ru-RU", LocaleTag.getLanguageTag(context));
	}

	@Test
	public void logoIsPinnedToTheBottomLeftCornerOfTheMeasuredMap() {
		MapView mapView = new MapView(context);
		LogoOverlay overlay = new LogoOverlay(new MapController(mapView));
		assertEquals(Byte.MIN_VALUE, overlay.getPriority());
		mapView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));

		// A raw List, as prepareDraw() returns it; the logo is its first item.
		List drawn = overlay.prepareDraw();
		LogoItem logo = (LogoItem) drawn.get(0);
		ScreenPoint p = logo.getScreenPoint();
		// the 60 x 24 logo's centre: its left edge 10 px from the left, its bottom 10 px above the bottom
		assertEquals(30 + 10, p.getX(), 0);
		// 800 - 24 / 2 - 10 = 778: half the logo's height, plus the 10 px margin, up from the
		// bottom.
		assertEquals(800 - 12 - 10, p.getY(), 0);
	}
}
