/*
 * Uploads one local image as a multipart POST and sends the reply's "LISTS" JSON array to a
 * WeakHandler. The endpoint is picked by AppConstants.FILE_UPLOAD_REG. doingBackground runs the
 * blocking upload, then posts a Message whose what is the request code, arg1 the error code (0 or
 * -1) and obj the array or null. setWinSize must come before doingBackground for the resume
 * endpoint to get real sizes. showProgress and hidProgress keep at most one LoadingDialog, apart
 * from the upload itself.
 */
package com.beltabex.findalljob.data.remote

import android.app.Activity
import android.os.Message
import android.text.TextUtils
import com.beltabex.findalljob.BackendUrl

import com.google.firebase.perf.network.FirebasePerfUrlConnection

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber
import unnamed.AppConstants
import unnamed.WeakHandler
import unnamed.LoadingDialog

/**
 * filePath must be non-null by the time doingBackground runs, because it is unwrapped with !!.
 * With a null mHandler the result is parsed and then dropped.
 */
class FileUploadHttp(
    activity: Activity,
    private val filePath: String?,
    private val mRequestCode: Int,
    private val mHandler: WeakHandler<*>?
) {
    private var mProgressDialog: LoadingDialog? = null
    private val mActivity: Activity = activity
    private var mWinWidth: String? = null
    private var mWinHeight: String? = null
    /**
     * Starts at 0 and is only ever set to -1, never reset, so a reused instance keeps reporting
     * failure.
     */
    private var mErrorCode = 0

    /**
     * Returns the response body lines joined without their newlines on HTTP 200. It returns "" for
     * a non-200 status, a path that is not a regular file, or any exception caught below.
     */
    private fun uploadFile(sourceFileUri: String): String {
        // The same boundary must appear in the Content-Type header, the opening line and the
        // closing "--*****--" line, or the server cannot split the body.
        val boundary = "*****"
        val lineEnd = "\r\n"
        val twoHyphens = "--"
        var result = ""
        var bufferSize: Int
        // Caps each chunk at 1,048,576 bytes (1 MiB).
        val maxBufferSize = 1 * 1024 * 1024
        val sourceFile = File(sourceFileUri)
        if (!sourceFile.isFile) {
            return ""
        }
        var fileInputStream: FileInputStream? = null
        var conn: HttpURLConnection? = null
        try {
            fileInputStream = FileInputStream(sourceFile)
            var uri = "https://web.sample-portal.example"
            // AppConstants.FILE_UPLOAD_REG picks the endpoint. Only the resume path carries the
            // window size.
            uri += when (AppConstants.FILE_UPLOAD_REG) {
                0 -> "/Advertiser/CompanyImageUpload"
                1 -> "/AdRegist/CompanyImageUpload"
                else -> "/Resume/ImageUpload?winWidth=$mWinWidth&winHeight=$mWinHeight"
            }
            Timber.d("------fileUploadUri:" + uri + " ++=== " + AppConstants.FILE_UPLOAD_REG + " ::: " + mWinWidth + "/" + mWinHeight)
            // The connection is wrapped by Firebase Performance so the request is timed.
            conn = FirebasePerfUrlConnection.instrument(URL(BackendUrl.rewrite(uri)).openConnection()) as HttpURLConnection
            conn.doInput = true
            conn.doOutput = true
            conn.useCaches = false
            conn.requestMethod = "POST"
            conn.setRequestProperty("Connection", "Keep-Alive")
            conn.setRequestProperty("ENCTYPE", "multipart/form-data")
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=$boundary")
            conn.setRequestProperty("uploaded_file", sourceFileUri)
            val dos = DataOutputStream(conn.outputStream)
            dos.writeBytes(twoHyphens + boundary + lineEnd)
            // The full local path is sent as the filename, under the form field "Images".
            dos.writeBytes("Content-Disposition: form-data; name=\"Images\";filename=\"$sourceFileUri\"$lineEnd")
            dos.writeBytes(lineEnd)
            // Each chunk is sized by available(), capped at 1 MiB. For a 2.5 MiB file the chunks
            // are 1 MiB, 1 MiB and 0.5 MiB. Then available() gives 0, read returns 0, and the loop
            // ends.
            bufferSize = Math.min(fileInputStream.available(), maxBufferSize)
            val buffer = ByteArray(bufferSize)
            var bytesRead = fileInputStream.read(buffer, 0, bufferSize)
            while (bytesRead > 0) {
                dos.write(buffer, 0, bufferSize)
                bufferSize = Math.min(fileInputStream.available(), maxBufferSize)
                bytesRead = fileInputStream.read(buffer, 0, bufferSize)
            }
            dos.writeBytes(lineEnd)
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd)
            // Reading responseCode is what completes the request. A non-200 status leaves result
            // empty, which doingBackground reports as -1.
            if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                val inStream = BufferedReader(InputStreamReader(conn.inputStream))
                var temp: String?
                while ((inStream.readLine().also { temp = it }) != null) {
                    result += temp
                }
                inStream.close()
            }
            fileInputStream.close()
            dos.flush()
            dos.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // On a throw too: the file is closed and the connection, with its streams, released.
            fileInputStream?.close()
            conn?.disconnect()
        }
        return result
    }

    /**
     * An empty result sets -1, and JSONObject("") then throws as well, so array stays null. A body
     * that parses but lacks "LISTS" also gives -1 with a null obj.
     */
    fun doingBackground() {
        val result = uploadFile(filePath!!)
        if (TextUtils.isEmpty(result)) {
            mErrorCode = -1 // TODO ==> ERROR CODE 정의 필요
        }
        var array: JSONArray? = null
        try {
            val json = JSONObject(result)
            array = json.getJSONArray("LISTS")
        } catch (e: Exception) {
            mErrorCode = -1 // TODO ==> ERROR CODE 정의 필요
        }
        try {
            if (mHandler != null) {
                val msg = Message()
                msg.what = mRequestCode
                msg.arg1 = mErrorCode
                msg.obj = array
                mHandler.sendMessage(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears the reference after dismissing, so the next showProgress builds a new dialog.
     */
    fun hidProgress() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog!!.dismiss()
                mProgressDialog = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Both values must be non-empty; otherwise the earlier values, possibly null, are kept.
     */
    fun setWinSize(width: String?, height: String?) {
        if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
            mWinWidth = width
            mWinHeight = height
        }
    }

    /**
     * Does nothing while a dialog is already held.
     */
    fun showProgress() {
        try {
            if (mProgressDialog == null) {
                mProgressDialog = LoadingDialog.show(mActivity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
