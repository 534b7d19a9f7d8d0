/*
 * Manages the device's push registration and read reporting. The messaging token is cached in app
 * preferences under one fixed key. getToken returns that cached value and, when it is empty,
 * starts a fetch whose result setToken stores. checkPushRegistration passes the match and notice
 * settings to sendPushValue, which posts them with the token and app version. The two-argument
 * sendPushLog reports a read; success deletes the stored row for that sequence through
 * updatePushCount, and failure inserts one row if none exists.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.beltabex.findalljob.db.AppDatabase
import com.beltabex.findalljob.net.ApiData
import com.beltabex.findalljob.net.ApiService
import com.beltabex.findalljob.di.AppModule
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import timber.log.Timber

object PushUtil {

	/**
	 * A failed fetch is dropped and the cache stays empty, so the next getToken starts another
	 * fetch.
	 */
	private fun onTokenResult(context: Context, task: Task<String>){
		if(task.isSuccessful) {
			setToken(context , task.result);
		}
	}

	/**
	 * The database work runs on the IO dispatcher inside a coroutine started on Main, so this call
	 * returns at once. success true deletes by this MAST_SEQ; false inserts a row only when none
	 * exists.
	 */
	fun updatePushCount(context: Context, success:Boolean,pushMastSeq: String ) {
		try {
			CoroutineScope(Dispatchers.Main).launch {
				async(Dispatchers.IO) {

					val pushDao = AppDatabase.getInstance(context).pushDao()
					if (success) {
						pushDao.deleteByMastSeq(pushMastSeq)
					} else {
						val list = pushDao.getAllByMastSeq(pushMastSeq)
						// Checking first keeps duplicates out. For example, two failed sends for
						// sequence 42 insert once, because the second finds a list of one and
						// skips the insert.
						if (list.isEmpty()) {
							val item = PushEntity()
							item.MAST_SEQ = pushMastSeq
							AppDatabase.getInstance(context).pushDao().insert(item)
						}
					}
				}
			}
		}catch (e: Exception){
			Timber.e("pushCount error: $e")
		}
	}

	/**
	 * Logs the push id of the first element in the response's fourth component, then clears the
	 * stored row for this sequence.
	 */
	private fun onPushCountSuccess(context: Context,  pushMastSeq: String , data: ApiData) {
		Timber.d("pushCount: %s",data.component4()[0].pushID)
		updatePushCount(context , true,pushMastSeq)
	}

	/**
	 * The error itself is not logged; only the sequence is kept in the local database.
	 */
	private fun onPushCountError(context: Context, pushMastSeq: String, e: Throwable){
		updatePushCount(context ,false,pushMastSeq)
	}

	private fun onPushSettingSuccess(data: ApiData) {
		// Destructuring reads all four components of the response
		val (matchPush, notiPush, resetPush, pushInfo) = data
		Timber.e("pushData success $matchPush , $notiPush, $resetPush");
	}

	private fun onPushSettingError(e: Throwable){
		Timber.e("pushData fail " + e.localizedMessage);
	}

	/**
	 * Does nothing when Play services are missing, because isPlayServicesAvailable has already
	 * shown a toast. Otherwise it sends the saved match and notice settings, each defaulting to
	 * "Y" when unset, with reset "Y".
	 */
	fun checkPushRegistration(context: Context) {
		if(isPlayServicesAvailable(context)) {
			val matchPush =  AlertDialogHelper.getInstance()?.getAppPreferences(context, "PREPERENCES_SETTING_MATCH", "Y")!!
			val notiPush = AlertDialogHelper.getInstance()?.getAppPreferences(context, "PREPERENCES_SETTING_NOTI" , "Y")!!
			sendPushValue(context , matchPush , notiPush ,"Y")
		}
	}

	/**
	 * Returns true only for ConnectionResult.SUCCESS. Any other result code also shows a long
	 * toast, so this needs a thread that can show one.
	 */
	fun isPlayServicesAvailable(context: Context):Boolean{
		val resultCode: Int =
			GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
		return if (resultCode != ConnectionResult.SUCCESS) {
			Toast.makeText(context,
				"해당 단말기는 Google Play Store Service를 지원하지 않아 푸쉬 서비스를 사용할 수 없습니다.",
				Toast.LENGTH_LONG).show()

			false
		} else {
			true
		}
	}

	/**
	 * The fetch is not awaited. The first call with an empty cache returns the empty value, and
	 * only later calls see the stored token.
	 */
	fun getToken(context: Context): String? {
		var registrationId: String? = AlertDialogHelper.getInstance()?.getAppPreferences(context, "registrationId_2.0.8", "")
		if (  TextUtils.isEmpty(registrationId) ) {
			FirebaseMessaging.getInstance().getToken().addOnCompleteListener { task ->
				onTokenResult(
					context,
					task
				)
			}
		}
		return registrationId;
	}

	/**
	 * The returned composite lets the caller dispose of the request. For an empty sequence it is
	 * returned empty and nothing is sent; results arrive on the main thread.
	 */
	fun sendPushLog(context:Context, pushMastSeq: String) : CompositeDisposable{
		val composite = CompositeDisposable()
		if ( !TextUtils.isEmpty(pushMastSeq) ) {
			composite.add(
				ApiService.apiInterface.sendPushRead("JOB",
					"ANDROID",
					DeviceUtil.getSSID(context),
					pushMastSeq)
					.subscribeOn(Schedulers.io())
					.unsubscribeOn(Schedulers.computation())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
						{ data: ApiData -> onPushCountSuccess(context, pushMastSeq, data) },
						{ e: Throwable -> onPushCountError(context, pushMastSeq, e) }
					)
			)
		}
		return composite
	}

	/**
	 * Current form: sends the read of one stored push row (MAST_SEQ and pushType) over
	 * data.remote.ApiInterface. Once the server has it the row is deleted, as updatePushCount does
	 * for the old form; on failure the row stays and is sent again on the next count.
	 */
	fun sendPushLog(context: Context, pushMastSeq: String, pushType: String) {
		if (TextUtils.isEmpty(pushMastSeq)) return
		// runCatching catches only a thrown call. A response that is not successful neither
		// deletes the row nor logs anything.
		CoroutineScope(Dispatchers.IO).launch {
			runCatching { AppModule.apiInterface.sendPushRead(DeviceUtil.getSSID(context), pushMastSeq, pushType) }
				.onSuccess { if (it.isSuccessful) AppModule.pushDao(context).deleteByMastSeq(pushMastSeq, pushType) }
				.onFailure { e -> Timber.e("pushCount error: $e") }
		}
	}

	@SuppressLint("CheckResult")
	fun sendPushValue(context: Context , match: String, noti: String ,reset: String){
		// The same device id is sent in two argument positions. getToken may return null when no
		// helper instance exists, and the assertion then throws before any request. With no token
		// cached yet, the request is sent once the fetched token has been stored.
		val token = getToken(context)!!
		// Returning here keeps an empty token out of setPushSetting; the retry calls getToken
		// again and reads the stored value.
		if (TextUtils.isEmpty(token)) {
			FirebaseMessaging.getInstance().getToken().addOnSuccessListener { fetched ->
				setToken(context, fetched)
				sendPushValue(context, match, noti, reset)
			}
			return
		}
		// The subscription is discarded, hence the CheckResult suppression, so nothing can cancel
		// it and the result is only logged.
		ApiService.apiInterface.setPushSetting("JOB",
			"ANDROID",
			DeviceUtil.getSSID(context),
			DeviceUtil.getSSID(context),
			token,
			AppUtils.versionName(context),match,noti, reset)
			.subscribeOn(Schedulers.io())
			.unsubscribeOn(Schedulers.computation())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(
				{ data: ApiData -> onPushSettingSuccess(data) },
				{ e: Throwable -> onPushSettingError(e) }
			)
	}

	/**
	 * Writes the key getToken reads. If no helper instance exists, nothing is stored.
	 */
	fun setToken(context: Context, token: String) {
		AlertDialogHelper.getInstance()?.setAppPreferences(context , "registrationId_2.0.8", token);
	}
}
