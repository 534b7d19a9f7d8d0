/*
 * Keeps user properties in memory and applies queued set and remove updates after validating their
 * keys. The result is persisted as JSON in the local cache under LAST_USER_PROPERTY, which the
 * constructor reloads. snapshot pairs a copy of the map with the snapshot id held in prefs.
 * applyUpdates stores a new random id whenever a run changes the map.
 */
package io.selvedex.sdk.component;

import io.selvedex.sdk.core.inapp.PrefsStore;
import io.selvedex.sdk.core.inapp.local.LocalCache;
import io.selvedex.sdk.core.storage.StoreKey;
import io.selvedex.sdk.core.storage.StoreValue;
import io.selvedex.sdk.domain.model.EventQuery;
import io.selvedex.sdk.domain.model.UserProperties;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserPropertyStore implements UserPropertySource {

    private HashMap<String, Object> properties;

    private LocalCache storage;
    private DiagnosticLog logger;
    private PrefsStore prefs;

    public UserPropertyStore(LocalCache storage, DiagnosticLog logger, PrefsStore prefs) {
        this.properties = new HashMap<>();

        this.storage = storage;
        this.logger = logger;
        this.prefs = prefs;

        String lastUserProperty = storage.getString("LAST_USER_PROPERTY");
        if (lastUserProperty != null) {
            // If parsing fails part way, the entries already copied stay in the map and the error
            // is only logged.
            try {

                JSONObject json = new JSONObject(lastUserProperty);
                Iterator<?> keys = json.keys();

                while (keys.hasNext()) {
                    String key = keys.next().toString();
                    properties.put(key, json.get(key));
                }

            } catch(Exception e) {
                this.logger.error(e.toString());
            }

        }

    }

    @Override
    public final UserProperties snapshot() {
        // The map is copied, so callers cannot change the store's own map, but the values
        // themselves are shared.
        HashMap<String, Object> clone = new HashMap<>();
        for (String key : properties.keySet()) {
            clone.put(key, properties.get(key));
        }
        return new UserProperties(prefs.getString(StoreKey.STRING_USER_SNAPSHOT_ID, null), clone);
    }

    public final Boolean applyUpdates(EventQuery query) {

        boolean mutated = false;

        // poll drains the queue, so an update is consumed even when it is rejected. An empty queue
        // returns false and writes nothing.
        while (!query.updates.isEmpty()) {

            EventQuery.Update update = query.updates.poll();
            boolean verified = true;

            // Each check runs only while the previous ones passed.
            verified = verified && validKey(update);
            // sanitizeKey never rejects an update. It rewrites the key before the length and
            // pattern checks run, so "user-level" is stored as "user_level".
            verified = verified && sanitizeKey(update);
            verified = verified && validLength(update);
            verified = verified && validPattern(update);

            if (verified) {

                switch (update.type) {

                    case SET:

                        // Setting a key to the value it already holds changes nothing and leaves
                        // mutated untouched.
                        boolean overwrite = properties.containsKey(update.key);
                        if (overwrite) {
                            Object current = properties.get(update.key);
                            if (current.equals(update.value))
                                break;
                        }

                        properties.put(update.key, update.value);
                        mutated = true;

                        break;

                    case REMOVE:

                        if (properties.containsKey(update.key)) {
                            properties.remove(update.key);
                            mutated = true;
                        }

                        break;

                }

            }

            // The cache is rewritten after every polled update, rejected ones included. The
            // snapshot written here still carries the id stored before this call, because the new
            // id is saved only after the loop.
            try {
                storage.putString("LAST_USER_PROPERTY", snapshot().toJson().toString());
            } catch (JSONException e) {
                logger.error(e.toString());
            }

        }

        // Only one new id is saved per call, however many updates changed the map.
        if (mutated) {
            StoreValue snapshotId = new StoreValue(
                StoreKey.STRING_USER_SNAPSHOT_ID,
                UUID.randomUUID().toString(),
                5,
                UserPropertyStore.class.getName(),
                true
            );
            prefs.save(snapshotId);
        }

        return mutated;

    }

    private boolean validKey(EventQuery.Update update) {
        if (CommonUtils.isNullOrEmpty(update.key)) {
            logger.warn(String.format("UserProperty Key 에는 빈값이나 null을 사용할 수 없습니다. 호출은 무시됩니다. Input key : %s", update.key));
            return false;
        }
        return true;
    }

    private boolean sanitizeKey(EventQuery.Update update) {
        if (update.key.contains("-")) {
            logger.warn(String.format("UserProperty Key 에는 \"-\"를 사용할 수 없습니다. \"_\"으로 대체하여 저장하겠습니다. Input key : %s", update.key));
            update.key = update.key.replace('-', '_');
        }
        return true;
    }

    private boolean validLength(EventQuery.Update update) {
        // Keys of up to 50 characters pass, and a 51-character key is rejected.
        if (update.key.length() > 50) {
            logger.warn(String.format("UserProperty Key 는 50자를 넘을 수 없습니다. 호출은 무시됩니다. Input key : %s", update.key));
            return false;
        }
        return true;
    }

    private boolean validPattern(EventQuery.Update update) {
        // Only lowercase letters, digits, underscore and colon match, so "Level" is rejected while
        // "level:1" passes. The empty key never reaches this check because validKey rejects it
        // first.
        Pattern reg = Pattern.compile("^[a-z0-9_:]*$");
        if (!reg.matcher(update.key).matches()) {
            logger.warn(String.format("UserProperty Key 는 소문자 알파벳과 숫자만 사용할 수 있습니다. 호출은 무시됩니다. Input key : %s", update.key));
            return false;
        }
        return true;
    }

}
