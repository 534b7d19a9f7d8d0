package io.selvedex.sdk.component.session;

import io.selvedex.sdk.core.network.ApiClient;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.DeeplinkDispatcher;
import io.selvedex.sdk.component.DeeplinkDispatcher$1;

/**
 * Callback for the deferred deeplink request; both outcomes only log, except success.
 */
public final class InstallReferrerCollector$1 implements ApiClient.ApiCallback {

    public final InstallReferrerCollector collector;

    public InstallReferrerCollector$1(InstallReferrerCollector namespace) {
        this.collector = namespace;
    }

    @Override // io.selvedex.sdk.core.network.ApiClient.ApiCallback
    public final void onSuccess(String response, int responseCode) {
        AbxLog.d("Terminated FirstOpen", true);
        AbxLog.i("API getDeferredDeeplink connectSuccess !! " + response, true);
        DeeplinkDispatcher singleton = DeeplinkDispatcher.SingletonHolder.getInstance();
        // The response is handed to the dispatcher's handler rather than processed on the callback
        // thread.
        singleton.handler.post(new DeeplinkDispatcher$1(singleton, response));
    }

    @Override // io.selvedex.sdk.core.network.ApiClient.ApiCallback
    public final void onFailure(int responseCode) {
        // Failure only logs the response code; nothing is retried here.
        AbxLog.d("Terminated FirstOpen", true);
        AbxLog.w("API getDeferredDeeplink connectFail !! ", true);
        AbxLog.d("DeferredDeeplink responseCode : " + responseCode, true);
    }
}
