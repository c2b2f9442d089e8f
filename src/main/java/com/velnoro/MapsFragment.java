package com.velnoro;

import com.google.android.gms.maps.SupportMapFragment;

/** Фрагмент карты, который VELNORO показывает в R.id.map
 */
public class MapsFragment extends SupportMapFragment {
}
