package com.mm.android.deviceaddbase.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The cities a device's time zone is picked from, each with its zone as "GMT+hh:mm".
 */
public class CityHelper {

    public static class City {
        private final String name;
        private final String timeZone;
        private final String zoneId;

        public City(String name, String zoneId) {
            this.name = name;
            this.zoneId = zoneId;
            int offset = TimeZone.getTimeZone(zoneId).getRawOffset() / 60000;
            this.timeZone = String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60);
        }

        public String getName() {
            return name;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public String getZoneId() {
            return zoneId;
        }
    }

    /** One city per zone of the phone's zone list that names a city ("Europe/Paris" -> Paris). */
    public static List<City> getCities() {
        List<City> cities = new ArrayList<>();
        for (String id : TimeZone.getAvailableIDs()) {
            int slash = id.indexOf('/');
            if (slash > 0 && id.lastIndexOf('/') == slash && !id.startsWith("Etc/") && !id.startsWith("SystemV/")) {
                cities.add(new City(id.substring(slash + 1).replace('_', ' '), id));
            }
        }
        return cities;
    }
}
