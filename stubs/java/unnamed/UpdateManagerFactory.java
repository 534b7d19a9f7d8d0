/*
 * Stand-in for Play's in-app update factory (AppUpdateManagerFactory, com.google.android.play:
 * app-update, which is in the build). The real manager answers only through the Play Store app,
 * whose signature it verifies, so under Robolectric its check always fails and no update is ever
 * available. This factory gives the real manager, unless the system property
 * appupdate.available names the version code the store offers: then the library's own test double
 * (FakeAppUpdateManager) reports that update as available.
 */
package unnamed;

import android.content.Context;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

public final class UpdateManagerFactory {

    private UpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        String available = System.getProperty("appupdate.available");
        if (available == null || available.isEmpty()) {
            return AppUpdateManagerFactory.create(context);
        }
        FakeAppUpdateManager manager = new FakeAppUpdateManager(context);
        // A non-numeric value throws NumberFormatException; the library factory reads no such
        // property.
        manager.setUpdateAvailable(Integer.parseInt(available.trim()));
        return manager;
    }
}
