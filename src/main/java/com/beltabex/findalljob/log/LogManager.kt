/*
 * Takes an analytics event as a JSON string, parses it into an event name and string properties,
 * and forwards it to Firebase Analytics and to AdBrixRm. sendLog does the work on an IO coroutine
 * and returns at once, so callers neither wait for delivery nor see failures.
 */
package com.beltabex.findalljob.log

import android.os.Bundle
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.igaworks.v2.core.AdBrixRm
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object LogManager {

    data class LogModel(
        val event_name: String,
        val properties: Map<String, String>
    )

    fun sendLog(jsonString: String) {
        /**
         * The empty CoroutineExceptionHandler swallows any exception thrown in this block, such as
         * one from malformed JSON, so a bad log never reaches the caller.
         */
        CoroutineScope(Dispatchers.IO).launch(CoroutineExceptionHandler { _, _ -> }) {
            // Expects JSON shaped like {"event_name":"login","properties":{"user_id":"42"}}.
            val logModel = Gson().fromJson(jsonString, LogModel::class.java)
            val event_name = logModel.event_name
            val properties = logModel.properties

            val propertiesStringMap = HashMap<String, String>()
            properties.entries.forEach {
                propertiesStringMap[it.key] = it.value
            }

            // firebase analytics
            sendFireBaseAnalytics(event_name, propertiesStringMap)

            // selvedex
            sendSelvedex(event_name, propertiesStringMap)
        }
    }

    private fun sendFireBaseAnalytics(
        event_name: String,
        propertiesStringMap: HashMap<String, String>
    ) {
        var analyticsEvent = event_name
        // Both join events reach Firebase as "sign_up". Selvedex still receives the original name.
        if(event_name == "join_personal" || event_name == "join_business") {
            analyticsEvent = "sign_up"
        }
        // Each property becomes a String parameter of the Firebase event.
        Firebase.analytics.logEvent(
            analyticsEvent,
            Bundle().apply {
                propertiesStringMap.entries.forEach {
                    putString(it.key, it.value)
                }
            }
        )
    }

    private fun sendSelvedex(event_name: String, properties: HashMap<String, String>) {
        // Each property is copied as an attribute of the event.
        val matrixModel = AdBrixRm.AttrModel()
        properties.entries.forEach {
            matrixModel.setAttrs(it.key, it.value)
        }

        // "logout" and "login" are not sent as Selvedex events. The attribute model built above is
        // only used in the else branch.
        when(event_name) {
            "logout" -> {
                AdBrixRm.logout()
            }
            "login" -> {
                // For login the properties are saved as user properties first; if user_id is
                // missing the method returns after saving them and AdBrixRm.login is not called.
                val userModel = AdBrixRm.UserProperties()
                properties.entries.forEach {
                    userModel.setAttrs(it.key, it.value)
                }

                AdBrixRm.saveUserProperties(userModel)
                val user_id = properties["user_id"] ?: return
                AdBrixRm.login(user_id)
            }
            else -> {
                AdBrixRm.event(event_name, matrixModel)
            }
        }
    }
}
