/*
 * Gathers UI and utility helpers: dialogs and centred toasts, preference reads and writes through
 * AppPreferences, intents for dialling, SMS, email and the store, EXIF rotation lookup,
 * view-to-bitmap capture, root checks, AES string encryption, dp/px conversion and pay formatting.
 * Callers obtain one shared instance through getInstance. The static helpers in the companion need
 * no instance. The two-button alertDialog reads the shared listener field, so
 * setOnPositiveClickListener must run before the user taps the positive button.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.text.TextUtils
import android.util.Base64
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Toast
import android.media.ExifInterface
import com.beltabex.findalljob.R
import java.io.File
import java.io.IOException
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class AlertDialogHelper {

    /**
     * Called after the two-button dialog's positive button has dismissed the dialog.
     */
    interface OnPositiveClickListener {
        fun positiveClick()
    }

    /**
     * Shared by every two-button dialog shown from this instance; because getInstance hands out
     * one object, the most recently set listener serves all callers.
     */
    var listener: OnPositiveClickListener? = null

    fun alertDialog(context: Context?, title: String?, message: String?, positive: Int, negative: Int) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        // The dialog is dismissed before the callback runs; a listener that was never set throws
        // NullPointerException at the tap, after dismissal.
        builder.setPositiveButton(positive) { dialog, which ->
            dialog.dismiss()
            listener!!.positiveClick()
        }
        // A null handler makes the negative button simply close the dialog.
        builder.setNegativeButton(negative, null)
        builder.show()
    }

    /**
     * Single-button variant with no callback; its button only closes the dialog.
     */
    fun alertDialog(context: Context?, message: String?, positive: Int) {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(message)
        builder.setPositiveButton(positive, null)
        builder.show()
    }

    fun setOnPositiveClickListener(listener: OnPositiveClickListener) {
        this.listener = listener
    }

    fun showToastCenter(context: Context?, msg:String?){
        val toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    fun getAppPreferences(context: Context?, key: String?, defaultValue: String): String {
        // A new AppPreferences is built on every call, and the force-unwraps turn a null context
        // or key into a NullPointerException.
        val appPreferences = AppPreferences(context!!)
        // The stored value is force-unwrapped, so a null result from getString throws here.
        return appPreferences.getString(key!!, defaultValue)!!
    }

    fun getAppPreferences(context: Context?, key: String?, defaultValue: Boolean): Boolean {
        val appPreferences = AppPreferences(context!!)
        return appPreferences.getBoolean(key!!, defaultValue)
    }

    fun setAppPreferences(context: Context?, key: String?, value: String?) {
        val appPreferences = AppPreferences(context!!)
        appPreferences.putString(key!!, value!!)
    }

    fun setAppPreferences(context: Context?, key: String?, value: Boolean) {
        val appPreferences = AppPreferences(context!!)
        appPreferences.putBoolean(key!!, value)
    }

    /**
     * Opens the dialer with the number filled in rather than placing the call, and tel is parsed
     * unchanged, so callers pass a full URI such as "tel:123".
     */
    fun makeCall(context: Context, tel: String?): Boolean {
        try {
            // A null from UsimChecker.with throws NullPointerException, which the catch below
            // turns into the same toast.
            val simInfo: UsimChecker = UsimChecker.with(context)!!
            if (simInfo.checkUSIM()) {
                //android.intent.action.CALL => 바로 전화 연결, "android.intent.action.DIAL" => 전화 다이얼 나오게
                val intent = Intent(Intent.ACTION_DIAL)

                var uri = Uri.parse(tel)
                intent.data = uri
                context.startActivity(intent)
            } else {
                //지원하지 않는 단말기 입니다.
                val toast: Toast = Toast.makeText(context, R.string.error_not_support_email_phone, Toast.LENGTH_SHORT)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
        } catch (e: Exception) {
            // no dialer to take the link: the user is told, as for a device without a SIM
            Toast.makeText(context, R.string.error_not_support_email_phone, Toast.LENGTH_SHORT).show()
            return true
        }
        // Every path returns true, so the result only says the link was handled here.
        return true
    }

    fun sendSMS(context: Context, url: String): Boolean {
        // Splits on every colon and keeps the second piece, e.g. "sms:123" gives "123"; a url with
        // no colon throws IndexOutOfBoundsException, which is not caught.
        val parts: List<String> = Regex(":").split(url, 0)
        val tel = parts[1]
        val intent = Intent(Intent.ACTION_SENDTO)
        // The number is rebuilt under the smsto scheme whatever scheme the input used.
        intent.data = Uri.parse("smsto:" + tel)
        context.startActivity(intent)
        return true
    }

    fun sendEmail(context: Context, url: String): Boolean {
        val to = url.replace("mailto:", "")
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "plain/text"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.title))
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.contents))
        // A chooser lets the user pick the mail app; subject and body come from string resources.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_email)))
        return true
    }

    fun sedToStore(context: Context?, url: String): Boolean {
        var converted = url
        try {
            // only applies to ONE store builds
            if (!TextUtils.isEmpty(converted) && "STORE_GOOGLE" == "STORE_ONE" && MarketUtils.isTStoreInstalled) {
                // Keeps the text after the first '=', e.g. "x?id=abc" becomes "abc"; with no '='
                // the index throws and the empty catch leaves the original url.
                val urlAndRef = converted.split(Regex("=")).toTypedArray()
                converted = urlAndRef[1]
            }
        } catch (e: Exception) {
        }
        // Outside the try, so a null context throws here.
        MarketUtils.connectMarket(context!!, converted, false)
        return true
    }

    fun isOTJEventURL(context: Context?): Boolean {
        // A missing key returns the "" default, so only a non-empty stored value counts as set.
        return !TextUtils.isEmpty(getAppPreferences(context, "n_otj_event_url", ""))
    }

    fun isOTJFlag(context: Context?): Boolean {
        return !TextUtils.isEmpty(getAppPreferences(context, "n_otj_flag", ""))
    }

    /**
     * Returns the clockwise rotation in degrees; an empty or null path, a missing tag,
     * ORIENTATION_NORMAL and any flip or transpose code all give 0, as does an IOException.
     */
    fun exifOrientationToDegrees(path: String?): Int {
        if (TextUtils.isEmpty(path)) {
            return 0
        }
        try {
            val orientation = ExifInterface(path!!).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            var rotate = 0
            // EXIF orientation values: 6 = 90°, 3 = 180°, 8 = 270°
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    rotate = 90
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    rotate = 180
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    rotate = 270
                }
            }
            return rotate
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * view를 이미지로 캡처한다.
     */
    fun captureView(view: View, filePath: String?): Boolean {
        // The result is BitmapUtils.save's own result; a null bitmap or any thrown exception gives
        // false.
        try {
            val bitmap = captureView(view)
            return if (bitmap != null) {
                BitmapUtils.save(view.context, bitmap, filePath, true)
            } else false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * view를 bitmap 객체로 생성한다.
     */
    fun captureView(view: View): Bitmap? {
        // Cache of the child drawing.
        view.setDrawingCacheEnabled(true)
        // Stays null when any step throws, e.g. createBitmap rejects a view that measures 0 wide
        // or high, so callers get null.
        var ret:Bitmap? = null
        try {
            // UNSPECIFIED lets the view take its full desired size, ignoring the parent's bounds,
            // so content beyond the screen is included.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            // Lays the live view out at the origin with its measured size; draw needs these
            // bounds.
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight())
            view.buildDrawingCache()
            ret = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(ret)
            val bgPaint = Paint()
            canvas.drawBitmap(ret, 0f, ret.getHeight().toFloat(), bgPaint)
            view.draw(canvas)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs outside the try, so the drawing cache is switched off even after a failure.
        view.setDrawingCacheEnabled(false)
        return ret
    }

    companion object {
        /**
         * 암호화를 위한 키 문자열
         */
        private val keyString = "YOUR_AES_KEY_HERE"

        /**
         * singleton 인스턴스
         */
        private var instance: AlertDialogHelper? = null

        /**
         * singleton 인스턴스 반환 메소드
         */
        @JvmStatic
        fun getInstance(): AlertDialogHelper? {
            // Created on first call and never reset, so every later call returns the same non-null
            // object.
            if (instance == null) {
                instance = AlertDialogHelper()
            }
            return instance
        }

        /**
         * 단말에 슈퍼유저 권한(su)이 존재하는지 체크한다. (내부적으로 su 명령을 실행하여 본다.)
         */
        fun checkSu(): Boolean {
            // True only means the su process started without an exception; its exit status is
            // never checked.
            var su = false
            try {
                Runtime.getRuntime().exec("su")
                su = true
            } catch (e: Exception) {
            }
            return su
        }

        /**
         * 단말에 루트권한(Root)이 존재하는지 체크한다.
         */
        @SuppressLint("SdCardPath")
        fun checkRoot(): Boolean {
            var root = false
            // The loop stops at the first path that exists; no path found gives false.
            val paths = arrayOf<String>("/system/app/Superuser.apk", "system/app/su.apk", "/system/app/Spapasu.apk", "/system/bin/su", "/system/xbin/su", "/data/data/com.noshufou.android.su", "/sbin/su")
            for (path in paths) {
                val file: File = File(path)
                if (file.exists()) {
                    root = true
                    break
                }
            }
            return root
        }

        /**
         * 수신한 문자열을 AES 알고리즘으로 복호화
         */
        fun decrypt(str: String?): String {
            var keyRaw: ByteArray? = null
            try {
                // AES accepts only 16, 24 or 32 key bytes; any other length makes init throw,
                // which the catch prints.
                val secretKeySpec = SecretKeySpec(keyString.toByteArray(Charsets.UTF_8), "AES")
                val cipher: Cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec)
                // Undoes encrypt: Base64-decode, then AES/ECB/PKCS5Padding decrypt with the same
                // key.
                keyRaw = cipher.doFinal(Base64.decode(str, Base64.DEFAULT))
            } catch (e: Exception) {
                println(e.toString())
            }
            return String(keyRaw!!, Charsets.UTF_8)
        }

        /**
         * 송신할 문자열을 AES알고리즘으로 암호화
         */
        fun encrypt(input: String): String {
            var keyRaw: ByteArray? = null
            try {
                val secretKeySpec = SecretKeySpec(keyString.toByteArray(Charsets.UTF_8), "AES")
                val cipher: Cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
                cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec)
                // UTF-8 bytes are encrypted and then Base64-encoded with DEFAULT flags, which wrap
                // lines at 76 characters and add a trailing newline; decrypt uses DEFAULT as well,
                // so the two round-trip.
                keyRaw = cipher.doFinal(input.toByteArray(Charsets.UTF_8))
            } catch (e: Exception) {
                println(e.toString())
            }
            return String(Base64.encode(keyRaw, Base64.DEFAULT), Charsets.UTF_8)
        }

        /**
         * DP를 PX로 변환
         */
        fun dpToPx(context: Context, dp: Int): Int {
            // Scales by display density and truncates, e.g. 16dp at density 2.0 gives 32px.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
        }

        /**
         * PX를 DP로 변환
         */
        fun pxToDp(context: Context, pixel: Int): Int {
            // Truncates after dividing, e.g. 33px at density 2.0 gives 16dp.
            return (pixel / context.resources.displayMetrics.density).toInt()
        }

        /**
         * 금액을 천 단위 구분 형식으로 변환한다. (소수점 이하 버림)
         */
        fun swapMoneyType(money: String?): String {
            // The input is truncated toward zero before formatting, so the ".#" part never prints,
            // e.g. "1234567.89" gives "1,234,567" and "-1.5" gives "-1"; a non-numeric string
            // throws NumberFormatException.
            return DecimalFormat("#,##0.#").run {
                // Symbols start from the default locale and only the grouping separator is forced
                // to a comma.
                val sym = DecimalFormatSymbols()
                sym.groupingSeparator = ','
                groupingSize = 3
                decimalFormatSymbols = sym
                format(BigDecimal(money).setScale(0, BigDecimal.ROUND_DOWN))
            }
        }

        /**
         * 급여정보에 원 단위를 붙여서 리턴해주는 함수
         */
        fun getPay(strPay: String, fontColor: String, bManwon: Boolean): String {
            var result = ""
            if (TextUtils.isEmpty(strPay)) {
                return ""
            }
            // A non-numeric string throws NumberFormatException.
            var pay = strPay.toFloat()
            // Written as !(pay >= 0) so that NaN, which fails every comparison, also returns "".
            if (!(pay >= 0)) {
                return ""
            } else {
                var unit = "원"
                result += " "
                if (bManwon) {
                    // From 10000 up the amount is shown in units of 만, e.g. "35000" becomes 3.5
                    // and swapMoneyType cuts it to "3"; below that, "5000" becomes "5,000" with
                    // unit 원.
                    unit = if (pay < 10000 ) "원" else "만"
                    pay = if (pay < 10000) pay else pay / 10000f
                    result += "<font color=" + fontColor + ">" + swapMoneyType(pay.toString()) + "</font>" + unit
                } else {
                    // Without the bManwon switch the original string is formatted, so no float
                    // rounding applies.
                    result += "<font color=" + fontColor + ">" + swapMoneyType(strPay) + "</font>" + unit
                }
                return result
            }
        }
    }
}
