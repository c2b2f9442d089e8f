// Stand-in for Google Play Services' map fragment (not served by any registry; no renderer):
// its view is a plain place that says it holds the map.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Draws no map, only a labelled coloured view, unlike the real fragment, which renders map
		// tiles.
		TextView view = new TextView(inflater.getContext());
		view.setText("MAP");
		view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		view.setPadding(0, 40, 0, 0);
		view.setTextColor(Color.BLACK);
		view.setBackgroundColor(Color.rgb(170, 210, 160));
		return view;
	}

	public GoogleMap getMap() {
		return (null != getView()) ? map : null;
	}
}
