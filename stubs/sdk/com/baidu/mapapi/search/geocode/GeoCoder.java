// Stand-in for Baidu's search SDK: geocoding from the place list (Places) instead of Baidu's servers.
// Reverse geocoding gives the address of the nearest place (none beyond 50 km) with the ten nearest places
// as the POI list; geocoding gives the first place of the city whose name contains the address. The result
// reaches the listener on the main thread, posted (never inside the call).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

	private static final double MAX_DISTANCE = 50000;
	private static final int POI_COUNT = 10;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		if (option == null || option.city == null || option.address == null)
			throw new IllegalArgumentException("option, city and address can not be null");
		List<Places.Place> found = Places.named(option.city, option.address);
		final GeoCodeResult result = found.isEmpty() ? new GeoCodeResult(null, null)
				: new GeoCodeResult(found.get(0).location(), found.get(0).address);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onGetGeoCodeResult(result);
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || option.location == null)
			throw new IllegalArgumentException("option and location can not be null");
		List<Places.Place> near = Places.byDistance(option.location);
		ReverseGeoCodeResult.AddressComponent detail = null;
		List<PoiInfo> pois = null;
		Places.Place nearest = near.get(0);
		if (Places.distance(option.location, nearest.location()) <= MAX_DISTANCE) {
			detail = new ReverseGeoCodeResult.AddressComponent();
			detail.city = nearest.city;
			detail.district = nearest.district;
			detail.street = nearest.street;
			detail.streetNumber = nearest.streetNumber;
			pois = new ArrayList<PoiInfo>();
			for (Places.Place place : near.subList(0, Math.min(POI_COUNT, near.size()))) {
				PoiInfo poi = new PoiInfo();
				poi.name = place.name;
				poi.address = place.address;
				poi.location = place.location();
				pois.add(poi);
			}
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location, detail, pois);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}

	/** No more results reach the listener. */
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}
}
