// Stand-in for the real time-tracking server: reading values out of decoded JSON (Moshi's untyped
// maps, lists, doubles, strings and booleans) and the wire formats of dates and instants.
package com.obtavio.actitime.standin;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns untyped decoded-JSON values into typed ones, throwing BadParams with a message naming the
 * key when a value has the wrong shape. For map lookups, a missing key and a null value are
 * treated alike: the opt methods return null, the overloads with a default return that default,
 * and the two-argument lng throws. Whole-number reads also accept strings that Long.parseLong can
 * parse, and they truncate fractions; int reads narrow by cast. Dates accept ISO text or "today"
 * with an optional signed day offset, read against the system clock and zone.
 */
final class Values {

    /** Params of a call that don't have the shape the method takes (answered with code 592). */
    static final class BadParams extends RuntimeException {
        BadParams(String message) {
            super(message);
        }
    }

    private static final Pattern RELATIVE = Pattern.compile("today(?:([+-])(\\d+))?");

    private Values() {
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o, String what) {
        if (o instanceof Map) return (Map<String, Object>) o;
        throw new BadParams(what + " must be an object");
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o, String what) {
        if (o instanceof List) return (List<Object>) o;
        throw new BadParams(what + " must be an array");
    }

    static List<Object> listOrEmpty(Map<String, Object> m, String key) {
        Object o = m.get(key);
        return o == null ? Collections.emptyList() : list(o, key);
    }

    static long asLong(Object o, String what) {
        if (o instanceof Number) return ((Number) o).longValue();
        if (o instanceof String) {
            try {
                return Long.parseLong((String) o);
            } catch (NumberFormatException ignored) {
            }
        }
        throw new BadParams(what + " must be a number");
    }

    static List<Long> longs(Object o, String what) {
        List<Long> result = new ArrayList<>();
        for (Object item : list(o, what)) result.add(asLong(item, what));
        return result;
    }

    static long lng(Map<String, Object> m, String key) {
        Object o = m.get(key);
        if (o == null) throw new BadParams("missing " + key);
        return asLong(o, key);
    }

    static long lng(Map<String, Object> m, String key, long def) {
        Object o = m.get(key);
        return o == null ? def : asLong(o, key);
    }

    static Long optLong(Map<String, Object> m, String key) {
        Object o = m.get(key);
        return o == null ? null : asLong(o, key);
    }

    static Integer optInt(Map<String, Object> m, String key) {
        Object o = m.get(key);
        return o == null ? null : (int) asLong(o, key);
    }

    static int integer(Map<String, Object> m, String key, int def) {
        return (int) lng(m, key, def);
    }

    static Double optDouble(Map<String, Object> m, String key) {
        Object o = m.get(key);
        if (o == null) return null;
        if (o instanceof Number) return ((Number) o).doubleValue();
        throw new BadParams(key + " must be a number");
    }

    static boolean bool(Map<String, Object> m, String key, boolean def) {
        Boolean b = optBool(m, key);
        return b == null ? def : b;
    }

    static Boolean optBool(Map<String, Object> m, String key) {
        Object o = m.get(key);
        if (o == null) return null;
        if (o instanceof Boolean) return (Boolean) o;
        throw new BadParams(key + " must be true or false");
    }

    static String str(Map<String, Object> m, String key) {
        Object o = m.get(key);
        if (o == null) return null;
        if (o instanceof String) return (String) o;
        throw new BadParams(key + " must be a string");
    }

    static String str(Map<String, Object> m, String key, String def) {
        String s = str(m, key);
        return s == null ? def : s;
    }

    static String asString(Object o, String what) {
        if (o instanceof String) return (String) o;
        throw new BadParams(what + " must be a string");
    }

    /** "yyyy-MM-dd"; the data file may also say "today", "today-7" or "today+30". */
    static LocalDate date(Object o, String what) {
        String s = asString(o, what).trim();
        Matcher rel = RELATIVE.matcher(s);
        if (rel.matches()) {
            LocalDate today = LocalDate.now();
            if (rel.group(1) == null) return today;
            long days = Long.parseLong(rel.group(2));
            return "+".equals(rel.group(1)) ? today.plusDays(days) : today.minusDays(days);
        }
        try {
            return LocalDate.parse(s);
        } catch (RuntimeException e) {
            throw new BadParams(what + " must be a date yyyy-MM-dd");
        }
    }

    static LocalDate optDate(Map<String, Object> m, String key) {
        Object o = m.get(key);
        return o == null ? null : date(o, key);
    }

    /** Epoch millis; the data file may also give a date (as in [date]), meaning 09:00 local time on it. */
    static Long optMillis(Map<String, Object> m, String key) {
        Object o = m.get(key);
        if (o == null) return null;
        if (o instanceof Number) return ((Number) o).longValue();
        LocalDate d = date(o, key);
        return d.atTime(LocalTime.of(9, 0)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    static long now() {
        return Instant.now().toEpochMilli();
    }

    static String wire(LocalDate date) {
        return date == null ? null : date.toString();
    }
}
