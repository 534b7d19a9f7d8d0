/*
 * Handles connectivity-change broadcasts. It shows a centered "network disabled" toast when
 * NetworkUtils reports no connection, and it records data-network state in a shared companion
 * flag.
 */
package com.beltabex.findalljob.data.remote

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

import com.beltabex.findalljob.R
import unnamed.AlertDialogHelper
import unnamed.NetworkUtils

class NetworkStatusReceiver : BroadcastReceiver() {
    private val mUtility: AlertDialogHelper? = AlertDialogHelper.getInstance()
    override fun onReceive(
        context: Context,
        intent: Intent
    ) {
        when (intent.action) {
            ConnectivityManager.CONNECTIVITY_ACTION -> {
                if (!NetworkUtils.isConnected(context)) {
                    if (mUtility != null)
                        mUtility.showToastCenter(context, context.getString(R.string.msg_disable_network))
                }
                dataNetworkConnected = NetworkUtils.isDataNetworksConnect(context)
            }
        }
    }

    companion object {
        /**
         * The flag is shared by all receiver instances and is overwritten on each broadcast.
         */
        private var dataNetworkConnected = false
    }
}
