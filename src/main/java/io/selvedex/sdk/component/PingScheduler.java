/*
 * Sends a repeating ping to a configured endpoint once a connection check reports success. On
 * success, the ApiRetryController callback starts a Timer. The timer's task builds the payload
 * from stored ids, sends it through S3Client, and stops the timer on any status other than 200 or
 * 201. A failed connection check also stops it. The instance registers with the shared
 * CancelableGroup, so a group-wide cancel ends the pinging.
 */
package io.selvedex.sdk.component;

import io.selvedex.sdk.core.network.ApiRetryController;
import io.selvedex.sdk.core.network.S3Client;
import io.selvedex.sdk.core.inapp.PrefsStore;
import io.selvedex.sdk.core.storage.StoreKey;
import io.selvedex.sdk.utils.PayloadEncoder;

import java.util.Timer;
import java.util.TimerTask;

public final class PingScheduler implements Cancelable {
    public ApiRetryController connectionWatcher;
    public Timer timer;
    public PrefsStore storage;

    public PingScheduler(PrefsStore storage) {
        this.connectionWatcher = new ApiRetryController(new ApiRetryController.RetryCallback() {
            @Override
            public void onSuccess() {
                // Each success creates a fresh Timer and replaces the field.
                timer = new Timer();
                final String ipPort = PingScheduler.this.storage.getString(StoreKey.STRING_S3_CONFIG_SK_IP_PORT, "12700000000104200");
                final int pingPeriodSec = PingScheduler.this.storage.getInt(StoreKey.INT_S3_CONFIG_SK_PING_PERIOD_SECOND, 300);
                // The first delay and the period are both pingPeriodSec * 1000 ms. With the
                // default of 300, the first ping goes out after 300,000 ms and another follows
                // every 300,000 ms.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        S3Client client = new S3Client(ipPort, buildPayload());
                        client.send();
                        int code = client.statusCode;
                        if (code == 200)
                            AbxLog.d("SKB:: Sending igaw_id is complete.", true);
                        else if (code == 201)
                            AbxLog.d("SKB:: Sending igaw_id is skipped.", true);
                        else {
                            AbxLog.d("SKB:: Sending igaw_id is failed.", true);
                            // Calling Timer.cancel from inside its own task lets the current run
                            // finish and prevents any later runs.
                            PingScheduler.this.cancel();
                        }
                    }
                }, pingPeriodSec * 1000, pingPeriodSec * 1000);

                AbxLog.d("SKB:: Connect success, ping period " + pingPeriodSec + "s, start repeat!", true);
            }

            @Override
            public void onFailure() {
                AbxLog.d("SKB:: Connect fail! Cancel repeat!", true);
                cancel();
            }
        });

        // The callbacks read storage through the outer instance at the time they run, so they rely
        // on this assignment.
        this.storage = storage;
        this.timer = null;
        CancelableGroup.SingletonHolder.getInstance().add(this);
    }

    // The payload format depends on the configured ping version.
    public final String buildPayload() {
        final String igawId = storage.getString(StoreKey.STRING_IGAW_ID, null);
        final String gaid = storage.getString(StoreKey.STRING_GAID, null);
        final int pingVersion = storage.getInt(StoreKey.INT_S3_CONFIG_SK_PING_VERSION, -1);
        // Version 0 returns the stored igaw id, which may itself be null. Version 1 needs a stored
        // gaid. An unset version reads as -1 and, like any other value, yields null.
        switch (pingVersion) {
            case 0:
                return igawId;
            case 1:
                if (gaid != null)
                    return "0001" + gaid + "0036" + PayloadEncoder.encode("\"os\":\"0\",\"ccode\":\"C03000\"");
                else
                    return null;

            default:
                return null;
        }
    }

    @Override
    public final void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
