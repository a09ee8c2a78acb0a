// Stand-in for Baidu's search SDK: the place list that its geocoder, suggestion and route searches answer
// from instead of Baidu's servers: places.json beside this class (real places of Haikou, BD-09 coordinates),
// read once with Gson. The first place is also where LocationClient puts the device by default.
package com.baidu.mapapi.search;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class Places {

	public static final class Place {
		public String name;
		public String address;
		public String city;
		public String district;
		public String street;
		public String streetNumber;
		public double latitude;
		public double longitude;

		public LatLng location() {
			return new LatLng(latitude, longitude);
		}
	}

	private static List<Place> places;

	private Places() {
	}

	public static synchronized List<Place> all() {
		if (places == null) {
			InputStream in = Places.class.getResourceAsStream("places.json");
			if (in == null) throw new IllegalStateException("places.json is not on the classpath");
			try {
				Reader reader = new InputStreamReader(in, "UTF-8");
				List<Place> list = new Gson().fromJson(reader, new TypeToken<List<Place>>() {}.getType());
				places = Collections.unmodifiableList(list);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			} finally {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
		return places;
	}

	/** All places, nearest to the point first. */
	public static List<Place> byDistance(final LatLng point) {
		List<Place> list = new ArrayList<Place>(all());
		Collections.sort(list, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(distance(point, a.location()), distance(point, b.location()));
			}
		});
		return list;
	}

	/** The places of the city (any, when it is empty) whose name contains the keyword. */
	public static List<Place> named(String city, String keyword) {
		List<Place> list = new ArrayList<Place>();
		if (keyword == null || keyword.trim().isEmpty()) return list;
		for (Place place : all()) {
			if (inCity(place, city) && place.name.contains(keyword.trim())) list.add(place);
		}
		return list;
	}

	private static boolean inCity(Place place, String city) {
		return city == null || city.isEmpty() || cityName(place.city).equals(cityName(city));
	}

	private static String cityName(String city) {
		return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
	}

	/** Great-circle distance in metres. */
	public static double distance(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
		double dLat = lat1 - lat2, dLon = Math.toRadians(a.longitude - b.longitude);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6378137 * Math.asin(Math.sqrt(h));
	}
}
