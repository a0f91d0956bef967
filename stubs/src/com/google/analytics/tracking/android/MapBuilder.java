package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics v3's MapBuilder: builds an event hit as a map of its fields.
 */
public class MapBuilder {

    private final Map<String, String> mFields = new LinkedHashMap<String, String>();

    /**
     * Plain keys; the real builder uses "&ec"-style keys.
     */
    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.mFields.put("type", "event");
        builder.mFields.put("category", category);
        builder.mFields.put("action", action);
        builder.mFields.put("label", label);
        builder.mFields.put("value", value == null ? null : String.valueOf(value));
        return builder;
    }

    public Map<String, String> build() {
        return new LinkedHashMap<String, String>(mFields);
    }
}
