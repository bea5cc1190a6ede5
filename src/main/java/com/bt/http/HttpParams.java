/*
 * An ordered string map that HttpClient walks through keySet. Putting a key a second time replaces
 * its value but keeps the key's first position.
 */
package com.bt.http;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * String request parameters in the order they were put.
 */
public class HttpParams {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public String get(String key) {
        return params.get(key);
    }

    public int size() {
        return params.size();
    }

    public Set<String> keySet() {
        return params.keySet();
    }
}
