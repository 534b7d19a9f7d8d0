/*
 * Gathers device, OS, app and install details from Android and writes each one into the prefs
 * store through MigrationTask's putString and putBoolean, always passing true as the third
 * argument. run does all the work, with the two private getters supplying the carrier and app
 * version; each getter logs the stack trace and returns null if its lookup throws. Every value
 * except the UUID is written on every run, while the UUID is generated only when none is stored
 * yet, so it survives repeated runs.
 */
package io.selvedex.sdk.core.state;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.core.inapp.PrefsStore;
import io.selvedex.sdk.core.storage.StoreKey;

import java.util.Arrays;
import java.util.UUID;

public final class DeviceInfoCollector extends MigrationTask {

    private Context context;

    public DeviceInfoCollector(PrefsStore prefsStore, Context context) {

        super(prefsStore);
        this.context = context;
    }

    /**
     * Any exception from the lookup is logged and turns into null, which run then stores as the
     * carrier. This includes a NullPointerException if getSystemService returns null.
     */
    private String getCarrierName() {

        try {

            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getNetworkOperatorName();

        } catch (Exception e) {

            AbxLog.e(Arrays.toString(e.getStackTrace()), true);
            return null;
        }
    }

    /**
     * Reads this app's own PackageInfo with flags 0; if the package is not found, the error is
     * logged and null is returned and stored as the app version.
     */
    private String getAppVersionName() {

        try {

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {

            AbxLog.e(Arrays.toString(e.getStackTrace()), true);
            return null;
        }
    }

    @Override public void visit(Visitor visitor) {

        visitor.visit();
    }

    @Override public void run() {

        putString(StoreKey.STRING_IDFA, null, true);
        putString(StoreKey.STRING_IDFV, null, true);
        putString(StoreKey.STRING_DEVICE_ID, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID), true);
        putString(StoreKey.STRING_OS, Build.VERSION.RELEASE, true);
        putString(StoreKey.STRING_MODEL, Build.MODEL, true);
        putString(StoreKey.STRING_VENDOR, Build.MANUFACTURER, true);
        putString(StoreKey.STRING_PLATFORM, "and", true);
        // Derived by negation: a device without FEATURE_TELEPHONY stores true here, and one with
        // it stores false.
        putBoolean(StoreKey.BOOLEAN_IS_WIFI_ONLY, !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY), true);
        putString(StoreKey.STRING_CARRIER, getCarrierName(), true);
        putString(StoreKey.STRING_PACKAGE_NAME, context.getPackageName(), true);
        putString(StoreKey.STRING_API_VERSION, "6.0.0", true);
        putString(StoreKey.STRING_SDK_VERSION, "2.1.2.2", true);

        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        // A null installer is stored as an empty string, whereas a null carrier or app version is
        // written as null.
        putString(StoreKey.STRING_INSTALLER, installer == null ? "" : installer, true);
        putString(StoreKey.STRING_APP_VERSION, getAppVersionName(), true);
        putString(StoreKey.STRING_BUILD_ID, Build.ID, true);

        // Only fills an empty slot, so a UUID already written, for example one migrated from V1,
        // is never replaced.
        if (getString(StoreKey.STRING_UUID) == null) {
            putString(StoreKey.STRING_UUID, UUID.randomUUID().toString(), true);
        }
    }
}
