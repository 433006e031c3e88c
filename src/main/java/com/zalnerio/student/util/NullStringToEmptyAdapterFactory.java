package com.zalnerio.student.util;

import com.google.gson.f;
import com.google.gson.v;
import com.google.gson.w;

/**
 * Supplies an adapter that reads JSON null strings as empty strings.
 */
public class NullStringToEmptyAdapterFactory implements w {
    @Override
    public v a(f gson, com.google.gson.b.a_2 type) {
        Class rawType = type.a();
        // Only the exact String class gets NullSafeStringAdapter; every other type yields null.
        if (rawType != String.class) {
            return null;
        }
        return new NullSafeStringAdapter();
    }
}
