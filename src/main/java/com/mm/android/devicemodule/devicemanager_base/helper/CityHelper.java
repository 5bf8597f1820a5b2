/*
 * Builds the city and zone lists from string-array resources once per process and hands out the
 * same cached lists afterwards. getHelper gives the one shared instance. getCityList and
 * getZoneList are synchronized, so only one thread fills each list. getCityByIndex reads through
 * getCityList, so it can also trigger the first load.
 */
package com.mm.android.devicemodule.devicemanager_base.helper;

import android.content.Context;

import com.mm.android.devicemodule.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The cities a cloud device's time zone is chosen from, and the devices' own time-zone table.
 * A city's id is its index in the city list (the device's area index); a zone's id is its index
 * in the devices' table, whose name holds its offset ("GMT+08:00").
 */
public class CityHelper {

    /**
     * Created on the first getHelper call and kept for the rest of the process.
     */
    private static CityHelper helper;

    private List<City> cities;
    private List<Zone> zones;

    public static synchronized CityHelper getHelper() {
        if (helper == null) {
            helper = new CityHelper();
        }
        return helper;
    }

    public synchronized List<City> getCityList(Context context) {
        // The list is built only on the first call. Later calls return this same list, and a later
        // context, for example after a language change, is not read.
        if (cities == null) {
            // Entry i of this array is the zone of city i, so it must be at least as long as the
            // names array or the loop throws.
            String[] zoneOfCity = context.getResources().getStringArray(R.array.device_city_time_zones);
            String[] names = context.getResources().getStringArray(R.array.device_city_names);
            cities = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                cities.add(new City(i, names[i], zoneOfCity[i]));
            }
        }
        return cities;
    }

    public City getCityByIndex(Context context, int index) {
        List<City> list = getCityList(context);
        // An out-of-range index falls back to the first city; with 100 cities, both -1 and 100
        // give city 0. An empty list would make this throw.
        return index >= 0 && index < list.size() ? list.get(index) : list.get(0);
    }

    public synchronized List<Zone> getZoneList(Context context) {
        if (zones == null) {
            String[] names = context.getResources().getStringArray(R.array.device_zone_names);
            zones = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                // The zone's id is its position, which must match the order of the devices' own
                // zone table.
                zones.add(new Zone(i, names[i]));
            }
        }
        return zones;
    }

    public static class City implements Serializable {
        private final int id;
        private final String name;
        /**
         * This is a zone name from the resources, which the config page passes to
         * TimeZone.getTimeZone.
         */
        private final String timeZone;

        public City(int id, String name, String timeZone) {
            this.id = id;
            this.name = name;
            this.timeZone = timeZone;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTimeZone() {
            return timeZone;
        }
    }

    public static class Zone implements Serializable {
        private final int id;
        private final String name;

        public Zone(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
