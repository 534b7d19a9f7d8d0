package unnamed

import android.content.Context
import android.text.TextUtils
import com.beltabex.findalljob.di.AppModule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// SCRATCH ONLY
object PushUtil {
	fun getToken(context: Context): String? = ""
	fun sendPushLog(context: Context, pushMastSeq: String, pushType: String) {
		if (TextUtils.isEmpty(pushMastSeq)) return
		CoroutineScope(Dispatchers.IO).launch {
			runCatching { AppModule.apiInterface.sendPushRead(DeviceUtil.getSSID(context), pushMastSeq, pushType) }
				.onSuccess { if (it.isSuccessful) AppModule.pushDao(context).deleteByMastSeq(pushMastSeq, pushType) }
		}
	}
}
