/*
 * Stand-in for Firebase Remote Config's settings (FirebaseRemoteConfigSettings), which is not served
 * here; see RemoteConfig. It only carries the minimum fetch interval that SplashViewModel sets.
 */
package unnamed;

public final class RemoteConfigSettings {

    private final long minimumFetchIntervalInSeconds;

    private RemoteConfigSettings(long minimumFetchIntervalInSeconds) {
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
    }

    public long getMinimumFetchIntervalInSeconds() {
        return minimumFetchIntervalInSeconds;
    }

    public static final class Builder {
        private long minimumFetchIntervalInSeconds = 12 * 3600;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(minimumFetchIntervalInSeconds);
        }
    }
}
