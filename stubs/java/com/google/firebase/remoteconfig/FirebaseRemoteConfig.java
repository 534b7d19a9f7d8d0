/*
 * Stand-in for Firebase Remote Config (FirebaseRemoteConfig), which is not served here. Values come
 * from a flat JSON object file, {"KEY": value, ...}, named by the system property remoteconfig.file
 * (default stubs/data/remote_config.json). fetch() reads the file, every time (the fetch interval is
 * kept but does not throttle); a missing or unreadable file gives a failed Task. activate() makes
 * the last fetched values the ones get* return, at once. Unknown keys read as "", 0 and false.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private volatile Map<String, String> fetched;
    private volatile Map<String, String> active = Map.of();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return settings;
    }

    public Task<Void> fetch() {
        return fetch(settings.getMinimumFetchIntervalInSeconds());
    }

    /**
     * Reads the file on the calling thread and returns a finished Task; the real fetch completes
     * later, in the background.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        Path file = Path.of(System.getProperty("remoteconfig.file", "stubs/data/remote_config.json"));
        try (Reader reader = Files.newBufferedReader(file)) {
            Map<String, String> values = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                values.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? "" : v.toString());
            }
            fetched = Map.copyOf(values);
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** True when fetched values were activated and differ from the active ones. */
    public Task<Boolean> activate() {
        Map<String, String> f = fetched;
        if (f == null || f.equals(active)) return Tasks.forResult(false);
        active = f;
        return Tasks.forResult(true);
    }

    public String getString(String key) {
        return active.getOrDefault(key, "");
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public boolean getBoolean(String key) {
        return Set.of("1", "true", "t", "yes", "y", "on").contains(getString(key).trim().toLowerCase(Locale.ROOT));
    }
}
