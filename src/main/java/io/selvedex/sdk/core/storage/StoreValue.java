/*
 * Holds one store entry: its key, its value kept as the toString form, a priority, a provider and
 * a persistence flag, with the type taken from the key. toJson writes the entry using the key's
 * numeric code. The typed getters parse the string back after checking the key's type.
 */
package io.selvedex.sdk.core.storage;

import io.selvedex.sdk.domain.model.Jsonable;

import org.json.JSONException;
import org.json.JSONObject;

public final class StoreValue implements Jsonable {

    public final StoreKey key;
    public final ValueType type;

    /**
     * {@link java.lang.Object#toString()} of original value
     */
    public final String value;

    public final int priority;

    public final String provider;

    public final boolean persistent;

    public StoreValue(final StoreKey key, final Object value,
                      final int priority,
                      final String provider,
                      final boolean persistent) {

        this.key = key;
        this.type = key.type;
        // Null stays null rather than becoming "null", so getBoolean then returns false and
        // getLong throws NumberFormatException.
        this.value = value == null ? null : value.toString();
        this.priority = priority;
        this.provider = provider;
        this.persistent = persistent;
    }

    @Override
    public JSONObject toJson() throws JSONException {

        JSONObject obj = new JSONObject();
        obj.put("key", this.key.code);
        obj.put("src_value", this.value);
        obj.put("priority", this.priority);
        obj.put("provider", this.provider);
        obj.put("is_persistence", this.persistent);

        return obj;
    }

    public boolean getBoolean() throws TypeMismatchException {

        // Checked before parsing, so calling getBoolean on a LONG key throws TypeMismatchException
        // even when the text reads "true".
        if (type != ValueType.BOOLEAN)
            throw new TypeMismatchException();

        return Boolean.parseBoolean(value);
    }

    public long getLong() throws TypeMismatchException {

        if (type != ValueType.LONG)
            throw new TypeMismatchException();

        // A LONG key holding text such as "abc" throws the unchecked NumberFormatException here,
        // not TypeMismatchException.
        return Long.parseLong(value);
    }

    public static final class TypeMismatchException extends Exception {
    }
}
