/*
 * Retrofit converter backed by Gson. fromBody reads the whole response body into UTF-8 text and
 * then parses it as the requested type. toBody writes any object as UTF-8 JSON. When parsing fails
 * and the requested type is exactly Object or String, the raw text is returned instead, so callers
 * of untyped endpoints still receive plain-text answers.
 */
package com.evrivio.clockwithhearts.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * Gson converter that hands back the raw body when an Object or String is asked for and the body
 * is not JSON.
 */
public class DynamicJsonConverter implements Converter {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final Gson gson = new Gson();

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        String text;
        try {
            InputStream in = body.in();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the body's mime type names.
            text = new String(out.toByteArray(), UTF_8);
        } catch (IOException e) {
            throw new ConversionException(e);
        }

        try {
            return gson.fromJson(text, type);
        } catch (JsonParseException e) {
            // This is an identity check, so a parameterised or any other type still fails. For
            // example, a Map target with a non-JSON body throws ConversionException.
            if (type == Object.class || type == String.class)
                return text;
            throw new ConversionException(e);
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        return new TypedByteArray("application/json; charset=UTF-8", gson.toJson(object).getBytes(UTF_8));
    }
}
