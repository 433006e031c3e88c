/*
 * A Gson adapter for strings: reading turns a JSON null into an empty string and returns any other
 * token through nextString, while writing emits null for a Java null and otherwise casts the value
 * to String.
 */
package com.zalnerio.student.util;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.google.gson.TypeAdapter;

import java.io.IOException;

/**
 * 转换null为""
 */
public class NullSafeStringAdapter extends TypeAdapter {

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        return readString(jsonReader);
    }

    @Override
    public void write(JsonWriter jsonWriter, Object out) throws IOException {
        if (out == null) {
            jsonWriter.nullValue();
        } else {
            jsonWriter.value((String) out);
        }
    }

    public String readString(JsonReader in) throws IOException {
        String value = "";
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
        } else {
            // nextString also accepts numbers and returns their text, but throws on objects,
            // arrays and booleans.
            value = in.nextString();
        }
        return value;
    }
}
