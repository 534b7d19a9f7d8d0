/*
 * Reacts to connectivity broadcasts: when no connection is present, it shows a centered toast with
 * R.string.msg_disable_network, and on every such broadcast it records whether a data network is
 * connected.
 */
package com.beltabex.findalljob.net

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import com.beltabex.findalljob.R
import unnamed.AlertDialogHelper
import unnamed.NetworkUtils

class NetworkStatusReceiver : BroadcastReceiver() {

	private val mUtility: AlertDialogHelper?

	init {
		mUtility = AlertDialogHelper.getInstance()
	}

	companion object {
		/**
		 * Kept in the companion object, so the value is shared by every receiver instance. It is
		 * written only in onReceive.
		 */
		private var dataNetworkConnected: Boolean = false
	}

	override fun onReceive(context: Context, intent: Intent) {

		when {
			intent.action == ConnectivityManager.CONNECTIVITY_ACTION -> {

				// The toast appears only on loss of connectivity; the data-network state is updated
				// on every connectivity broadcast.
				if (!NetworkUtils.isConnected(context)) {
					if (mUtility != null) mUtility.showToastCenter(context, context.getString(R.string.msg_disable_network))
				}
				dataNetworkConnected = NetworkUtils.isDataNetworksConnect(context)
			}
		}
	}


}
