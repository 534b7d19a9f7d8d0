/*
 * Sets the backend.url system property to an in-process BackendServer and checks that both HTTP
 * clients send their requests to it. A push setting sent through AppModule must answer code 200
 * and leave the token stored under the device id, and a push read sent through net.ApiService must
 * be counted for its sequence. The property is cleared and the server stopped even when an
 * assertion fails.
 */
package com.beltabex.findalljob

import com.beltabex.findalljob.di.AppModule
import com.beltabex.findalljob.net.ApiService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class BackendSettingTest {

    @Test
    fun backendUrlSendsBothClientsRequestsToTheStandIn() = runBlocking(Dispatchers.IO) {
        val backend = BackendServer.start(0)
        System.setProperty("backend.url", backend.baseUrl())
        try {
            val answer = AppModule.apiInterface.setPushSetting("JOB", "ANDROID", "dev-1", "dev-1", "token-1", "1.0", "Y", "N", "N")
            assertEquals("200", answer.body()!!.RESULT_CODE)
            assertEquals("token-1", backend.pushSettings("dev-1")["push"])
            // the older client, net.ApiService
            ApiService.apiInterface.sendPushRead("JOB", "ANDROID", "dev-1", "77").blockingFirst()
            assertEquals(1, backend.pushReads("77"))
        } finally {
            System.clearProperty("backend.url")
            backend.stop()
        }
    }
}
