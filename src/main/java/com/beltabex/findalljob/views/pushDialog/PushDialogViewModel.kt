/*
 * Counts a push by making sure the database holds a row for it, then sends a log through PushUtil
 * for each stored row. The database work runs on the IO dispatcher, and the log calls are made on
 * the main thread once it returns.
 */
package com.beltabex.findalljob.views.pushDialog

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import timber.log.Timber
import unnamed.PushDao
import unnamed.PushUtil

class PushDialogViewModel @Inject constructor(
    application: Application,
    private val pushUtil: PushUtil,
    private val pushDao: PushDao,
) : AndroidViewModel(application) {


    fun pushCount(isPush: Boolean, mastSeq: String, pushType: String) {
        try {
            CoroutineScope(Dispatchers.Main).launch {
                val coroutineTask = async(Dispatchers.IO) {
                    loadOrInsertPush(pushDao, mastSeq, pushType)
                }
                val result = coroutineTask.await()
                // loadOrInsertPush returns the whole table, so every stored push is logged, not
                // only the one passed in.
                for (push in result) {
                    pushUtil.sendPushLog(getApplication(), push.MAST_SEQ, push.pushType)
                }
            }
        } catch (e: Exception) {
            Timber.e("pushCount error: $e")
        }
    }
}
