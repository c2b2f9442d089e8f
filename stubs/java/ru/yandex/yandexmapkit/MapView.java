// Stand-in for the Yandex map kit (not served by any registry): a plain view in the map's place.
package ru.yandex.yandexmapkit;

import android.content.Context;
import android.view.View;

public class MapView extends View {
	public MapView(Context context) {
		super(context);
	}
}
