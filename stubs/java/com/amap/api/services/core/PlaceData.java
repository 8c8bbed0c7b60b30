// Stand-in for AMap's servers (a helper of the AMap SDK stand-ins, not an AMap class): loads the small file of places
// (classpath resource /com/amap/api/services/places.txt, UTF-8, one place a line: name, address,
// district, city, latitude, longitude, tab-separated; '#' lines are comments) that takes the place
// of AMap's servers, and searches it by keyword and by distance. Used by the stand-in Inputtips,
// GeocodeSearch and AMapLocationClient.
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class PlaceData {

    public static final class Place {
        public final String name;
        public final String address;
        public final String district;
        public final String city;
        public final double latitude;
        public final double longitude;

        Place(String name, String address, String district, String city, double latitude, double longitude) {
            this.name = name;
            this.address = address;
            this.district = district;
            this.city = city;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private static List<Place> places;

    private PlaceData() {
    }

    /** Every place in the file, in file order (read once). */
    public static synchronized List<Place> places() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try (InputStream in = PlaceData.class.getResourceAsStream("/com/amap/api/services/places.txt");
                 BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\t");
                    list.add(new Place(f[0], f[1], f[2], f[3], Double.parseDouble(f[4]), Double.parseDouble(f[5])));
                }
            } catch (IOException e) {
                throw new IllegalStateException("places.txt", e);
            }
            places = Collections.unmodifiableList(list);
        }
        return places;
    }

    /** The place nearest to the point (haversine distance). */
    public static Place nearest(double latitude, double longitude) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place place : places()) {
            double d = distance(latitude, longitude, place.latitude, place.longitude);
            if (d < bestDistance) {
                best = place;
                bestDistance = d;
            }
        }
        return best;
    }

    /**
     * Places whose name or address contains the keyword (ignoring case), those matching by name
     * first, at most {@code limit}. When a city is given and some place lies in it, only places of
     * that city count ("上海" and "上海市" match each other).
     */
    public static List<Place> search(String keyword, String city, int limit) {
        String key = keyword.toLowerCase(Locale.ROOT);
        boolean byCity = false;
        if (city != null && !city.isEmpty()) {
            for (Place place : places()) {
                byCity |= sameCity(place.city, city);
            }
        }
        List<Place> byName = new ArrayList<>();
        List<Place> byAddress = new ArrayList<>();
        for (Place place : places()) {
            if (byCity && !sameCity(place.city, city)) {
                continue;
            }
            if (place.name.toLowerCase(Locale.ROOT).contains(key)) {
                byName.add(place);
            } else if (place.address.toLowerCase(Locale.ROOT).contains(key)) {
                byAddress.add(place);
            }
        }
        byName.addAll(byAddress);
        return byName.size() > limit ? new ArrayList<>(byName.subList(0, limit)) : byName;
    }

    private static boolean sameCity(String placeCity, String city) {
        return placeCity.contains(city) || city.contains(placeCity);
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
