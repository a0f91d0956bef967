package com.github.lorderex.thinspo.api;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Turns the server's JSON into model objects; dates are read as ISO 8601. The stream is read in
 * the default charset, the one GetPicturesRequest encodes it with.
 */
public class ApiAdapter {

    private final Gson mGson = new Gson();

    public Object parseToModel(Class<?> modelClass, InputStream in) {
        // Returns null for an empty stream; the stream is left open for the caller to close.
        return mGson.fromJson(new InputStreamReader(in), modelClass);
    }
}
