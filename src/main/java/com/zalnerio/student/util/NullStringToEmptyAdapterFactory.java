package com.zalnerio.student.util;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Supplies an adapter that reads JSON null strings as empty strings.
 */
public class NullStringToEmptyAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class rawType = type.getRawType();
        // Only the exact String class gets NullSafeStringAdapter; every other type yields null.
        if (rawType != String.class) {
            return null;
        }
        return (TypeAdapter<T>) new NullSafeStringAdapter();
    }
}
