/*
 * Stand-in for the AdBrix Remaster analytics SDK (com.igaworks.v2.core.AdBrixRm), which is not
 * served here. It sends nothing: it keeps the events, the logged-in user id and the user
 * properties it is given, for the app's code and tests to read. Only the members the app calls.
 */
package com.igaworks.v2.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AdBrixRm {

    /** One event as given to {@link #event}. */
    public static final class Event {
        public final String name;
        public final Map<String, Object> attrs;

        Event(String name, Map<String, Object> attrs) {
            this.name = name;
            this.attrs = attrs;
        }
    }

    public static final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    public static final Map<String, Object> userProperties = Collections.synchronizedMap(new LinkedHashMap<>());
    public static volatile String userId;

    private AdBrixRm() {
    }

    public static class AttrModel {
        final Map<String, Object> attrs = new LinkedHashMap<>();

        public AttrModel setAttrs(String key, String value) {
            attrs.put(key, value);
            return this;
        }
    }

    public static class UserProperties {
        final Map<String, Object> attrs = new LinkedHashMap<>();

        public UserProperties setAttrs(String key, String value) {
            attrs.put(key, value);
            return this;
        }
    }

    public static void event(String eventName, AttrModel attrModel) {
        events.add(new Event(eventName, new LinkedHashMap<>(attrModel.attrs)));
    }

    public static void login(String id) {
        userId = id;
    }

    public static void logout() {
        userId = null;
    }

    public static void saveUserProperties(UserProperties properties) {
        userProperties.putAll(properties.attrs);
    }
}
