// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's structs as the SDK handles them: arrays allocated up front, copied into the caller's
 * objects in place, and turned into and out of the JSON text the named configs travel in.
 */
final class Structs {
    /** Byte and char arrays are written as numbers; the settings file may give them as text. */
    static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(byte[].class, new TypeAdapter<byte[]>() {
                @Override
                public void write(JsonWriter out, byte[] value) throws IOException {
                    out.beginArray();
                    for (byte b : value) {
                        out.value(b);
                    }
                    out.endArray();
                }

                @Override
                public byte[] read(JsonReader in) throws IOException {
                    // Gson's own array handling would reject a JSON string where a byte array is
                    // expected. Here a string is accepted, and its UTF-8 bytes become the array,
                    // sized to the text with no trailing zero.
                    if (in.peek() == JsonToken.STRING) {
                        return in.nextString().getBytes(StandardCharsets.UTF_8);
                    }
                    List<Byte> bytes = new ArrayList<>();
                    in.beginArray();
                    while (in.hasNext()) {
                        bytes.add((byte) in.nextInt());
                    }
                    in.endArray();
                    byte[] result = new byte[bytes.size()];
                    for (int i = 0; i < result.length; i++) {
                        result[i] = bytes.get(i);
                    }
                    return result;
                }
            })
            .create();

    private Structs() {
    }

    static <T> T fill(T array) {
        Class<?> type = array.getClass().getComponentType();
        for (int i = 0; i < Array.getLength(array); i++) {
            Object item = Array.get(array, i);
            if (item != null && item.getClass().isArray()) {
                fill(item);
            } else {
                Array.set(array, i, newInstance(type));
            }
        }
        return array;
    }

    static Object newInstance(Class<?> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static String toJson(Object struct) {
        return GSON.toJson(struct);
    }

    /** Parses json as target's class and copies it into target; false if it is not that struct. */
    static boolean parseInto(String json, Object target) {
        try {
            Object parsed = GSON.fromJson(json, target.getClass());
            if (parsed == null) {
                return false;
            }
            copy(parsed, target);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Copies every public field of from into to. Arrays and nested structs the caller already
     * holds are filled in place, so the sizes the caller allocated stay.
     */
    static void copy(Object from, Object to) {
        for (Field field : to.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(from);
                Object current = field.get(to);
                if (value == null && current != null) {
                    continue;
                }
                if (value != null && current != null && value.getClass().isArray()
                        && current.getClass() == value.getClass()
                        && Array.getLength(current) >= Array.getLength(value)) {
                    copyArray(value, current);
                } else if (isStruct(value) && current != null && current.getClass() == value.getClass()) {
                    copy(value, current);
                } else {
                    field.set(to, value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void copyArray(Object from, Object to) {
        int length = Array.getLength(from);
        Class<?> type = to.getClass().getComponentType();
        if (type.isPrimitive()) {
            System.arraycopy(from, 0, to, 0, length);
            Object zero = Array.get(Array.newInstance(type, 1), 0);
            for (int i = length; i < Array.getLength(to); i++) {
                Array.set(to, i, zero);
            }
            return;
        }
        for (int i = 0; i < Array.getLength(to); i++) {
            Object value = i < length ? Array.get(from, i) : null;
            Object current = Array.get(to, i);
            if (value != null && current != null && value.getClass().isArray()
                    && current.getClass() == value.getClass()
                    && Array.getLength(current) >= Array.getLength(value)) {
                copyArray(value, current);
            } else if (isStruct(value) && current != null && current.getClass() == value.getClass()) {
                copy(value, current);
            } else if (value != null || !isStruct(current)) {
                Array.set(to, i, value);
            }
        }
    }

    private static boolean isStruct(Object value) {
        return value != null && value.getClass().getPackage() == Structs.class.getPackage();
    }

    static String text(byte[] bytes) {
        int end = 0;
        while (end < bytes.length && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, StandardCharsets.UTF_8);
    }

    static void setText(byte[] target, String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        java.util.Arrays.fill(target, (byte) 0);
        System.arraycopy(bytes, 0, target, 0, Math.min(bytes.length, target.length - 1));
    }
}
