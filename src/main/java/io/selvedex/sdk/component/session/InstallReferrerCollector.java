/*
 * Gathers install attribution values into a map whose keys have abx: names. It connects a
 * ReferrerClient, blocks until the connection callback fills a ReferrerSource, and then adds the
 * package's first install time and the current time, both in seconds. DeferredDeeplinkCallback
 * receives the deferred deeplink API result. It hands a successful response to the
 * DeeplinkDispatcher singleton through that singleton's handler and only logs a failure.
 */
package io.selvedex.sdk.component.session;

import android.content.Context;
import android.content.pm.PackageManager;

import io.selvedex.sdk.core.inapp.PrefsStore;
import io.selvedex.sdk.core.network.ApiClient;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.DeeplinkDispatcher;
import io.selvedex.sdk.component.DeeplinkDispatcher$1;
import io.selvedex.sdk.component.ReferrerSource;
import io.selvedex.sdk.component.ReferrerSource$1;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import unnamed.ReferrerClient;

public final class InstallReferrerCollector {
    public PrefsStore prefs;
    public Context context;

    public InstallReferrerCollector(PrefsStore prefs, Context context) {
        this.prefs = prefs;
        this.context = context;
    }

    public final Map<String, Object> collect() {
        ReferrerSource source = new ReferrerSource(this.context);
        try {
            ReferrerClient installReferrerClient = ReferrerClient.newBuilder(source.context).build();
            // The latch starts at one and await has no timeout, so collect blocks the calling
            // thread until the count drops or the wait is interrupted. An interruption or
            // connection error is logged, and the map is still built from whatever the source
            // holds.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            installReferrerClient.startConnection(new ReferrerSource$1(source, installReferrerClient, countDownLatch));
            // Wait until the referrer callback has filled in the source.
            countDownLatch.await();
        } catch (Exception e) {
            AbxLog.e(Arrays.toString(e.getStackTrace()), true);
        }

        Map<String, Object> result = new HashMap<>();
        result.put("abx:market_install_btn_clicked", source.marketInstallBtnClicked);
        result.put("abx:app_install_start", source.appInstallStart);
        try {
            long installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            // Converts milliseconds to whole seconds, so 90,500 ms becomes 90. If the package info
            // is missing, the value falls back to 0.
            result.put("abx:app_install_completed", (int) (installTime / 1000));
        } catch (PackageManager.NameNotFoundException e) {
            result.put("abx:app_install_completed", 0);
        }

        result.put("abx:referrer", source.referrer);
        // Stamped with the time collect runs, in seconds.
        result.put("abx:app_first_open", (int) (System.currentTimeMillis() / 1000));
        result.put("abx:click_adkey", source.clickAdKey);

        return result;
    }

    public static final class DeferredDeeplinkCallback implements ApiClient.ApiCallback {

        public final InstallReferrerCollector collector;

        public DeferredDeeplinkCallback(InstallReferrerCollector collector) {
            this.collector = collector;
        }

        @Override
        public final void onSuccess(String response, int responseCode) {
            AbxLog.d("Terminated FirstOpen", true);
            AbxLog.i("API getDeferredDeeplink connectSuccess !! " + response, true);
            DeeplinkDispatcher singleton = DeeplinkDispatcher.SingletonHolder.getInstance();
            // The response is handled later by a task posted to the dispatcher's handler, not
            // inside this callback. responseCode is not used here.
            singleton.handler.post(new DeeplinkDispatcher$1(singleton, response));
        }

        @Override
        public final void onFailure(int responseCode) {
            AbxLog.d("Terminated FirstOpen", true);
            AbxLog.w("API getDeferredDeeplink connectFail !! ", true);
            AbxLog.d("DeferredDeeplink responseCode : " + responseCode, true);
        }
    }
}
