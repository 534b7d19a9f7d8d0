/*
 * Uploads one local image file to the server as a multipart POST and hands the parsed result to a
 * handler. doingBackground calls uploadFile, then parses the body's "LISTS" array and posts one
 * Message: what is the request code, arg1 the error code (0 or -1), obj the array or null.
 * uploadFile picks its endpoint path from AppConstants.FILE_UPLOAD_REG, streams the file in chunks
 * of at most 1 MiB, and returns the body only on HTTP 200. The network work is synchronous, so
 * doingBackground blocks its caller. setWinSize must run before doingBackground for the resume
 * path to carry real sizes, and showProgress and hidProgress share one dialog field.
 */
package com.beltabex.findalljob.net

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
import unnamed.WeakHandler
import timber.log.Timber
import unnamed.LoadingDialog
import unnamed.AppConstants

class FileUploadHttp(activity: Activity, private val filePath: String?, private val mRequestCode: Int, private val mHandler: WeakHandler<*>?) {

    private val mActivity: Activity
    private var mWinWidth: String? = null
    private var mWinHeight: String? = null

    /**
     * Holds at most one dialog at a time: showProgress fills it only when null, and hidProgress
     * dismisses it and clears it.
     */
    private var mProgressDialog: LoadingDialog? = null
    /**
     * Starts at 0; doingBackground sets it to -1 on an empty or unparseable response and passes it
     * on as the Message's arg1.
     */
    private var mErrorCode: Int = 0

    init {
        mActivity = activity
    }

    /**
     * Returns the response lines joined with no separators. The result is empty when the path is
     * not a regular file, when the status is not 200, or when an exception is thrown before any
     * line is read.
     */
    private fun uploadFile(srcFilePath: String?): String {

        val fileUri = ""
        val contentType = "multipart/form-data"
        val boundary = "*****"

        // File(null) throws NullPointerException here, outside the try, so a null filePath
        // propagates out of doingBackground.
        val file = File(srcFilePath)
        if (!file.isFile) return fileUri

        var result_string = ""
        var fileInputStream: FileInputStream? = null
        var connection: HttpURLConnection? = null
        try {
            fileInputStream = FileInputStream(file)
            val fileUploadUri: String
            // 0 selects the advertiser endpoint and 1 the ad-registration endpoint. Any other
            // value selects the resume endpoint, which carries the window size as query
            // parameters; unset sizes appear there as the text null.
            when (AppConstants.FILE_UPLOAD_REG) {
                0 -> fileUploadUri = "/Advertiser/CompanyImageUpload"
                1 -> fileUploadUri = "/AdRegist/CompanyImageUpload"
                else -> fileUploadUri = "/Resume/ImageUpload?winWidth=" + mWinWidth + "&winHeight=" + mWinHeight
            }
            val totalUrl = "https://m.upload-host.example" + fileUploadUri

            Timber.d("------fileUploadUri:" + totalUrl + " ++=== " + AppConstants.FILE_UPLOAD_REG + " ::: " + mWinWidth + "/"
                    + mWinHeight)

            val url = URL(BackendUrl.rewrite(totalUrl))
            // The connection is wrapped by Firebase Performance so that the request is measured.
            connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection

            // Allow Inputs & Outputs
            connection.doInput = true
            connection.doOutput = true
            connection.useCaches = false

            // Enable POST method
            connection.requestMethod = "POST"

            connection.setRequestProperty("Connection", "Keep-Alive")
            connection.setRequestProperty("ENCTYPE", "multipart/form-data")
            // This boundary must match the delimiters written into the body below; otherwise the
            // server cannot split the parts.
            connection.setRequestProperty("Content-Type", "$contentType;boundary=$boundary")
            connection.setRequestProperty("uploaded_file", srcFilePath)

            val outputStream = DataOutputStream(connection.outputStream)
            outputStream.writeBytes("--$boundary\r\n")
            // The single part is named Images, and its filename is the full source path.
            outputStream.writeBytes(
                    "Content-Disposition: form-data; name=\"Images\";filename=\""
                            + srcFilePath + "\"\r\n")
            outputStream.writeBytes("\r\n")

            // create a buffer of maximum size

            var byteRead = 0

            // available() is capped at 1 MiB, and the buffer is allocated once at that first size;
            // later sizes only shrink as the remainder drops. Example: a 2.5 MiB file reads 1 MiB,
            // 1 MiB, then 0.5 MiB; the next read asks for 0 bytes, returns 0, and ends the loop.
            // An empty file writes no bytes.
            var bytesAvailable = fileInputStream.available()
            var bufferSize = Math.min(bytesAvailable, 1024 * 1024)
            val buffer = ByteArray(bufferSize)

            // read file and write it into form...
            byteRead = fileInputStream.read(buffer, 0, bufferSize)

            while (byteRead > 0) {
                outputStream.write(buffer, 0, bufferSize)
                bytesAvailable = fileInputStream.available()
                bufferSize = Math.min(bytesAvailable, 1024 * 1024)
                byteRead = fileInputStream.read(buffer, 0, bufferSize)
            }

            // send multipart form data necesssary after file data...
            outputStream.writeBytes("\r\n")
            // The closing delimiter has a trailing "--" to mark the end of the multipart body.
            outputStream.writeBytes(
                    "--$boundary" + "--" + "\r\n")

            // Reading responseCode sends the request. Any status other than 200 leaves the result
            // empty.
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                val rd = BufferedReader(InputStreamReader(connection.inputStream))
                var line: String?
                while (true) {
                    line = rd.readLine()
                    if (line == null) break;
                    result_string += line
                }
                rd.close()
            }

            // close streams
            fileInputStream.close()

            outputStream.flush()
            outputStream.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            // On a throw too: the file is closed and the connection, with its streams, released.
            fileInputStream?.close()
            connection?.disconnect()
        }

        return result_string
    }

    fun doingBackground() {

        var result_string = uploadFile(filePath)

        // An empty body also fails the parse below, so both paths lead to -1.
        if (TextUtils.isEmpty(result_string)) {
            mErrorCode = -1
        }

        var resultJson: JSONArray? = null

        try {
            var jsonObjRecv: JSONObject = JSONObject(result_string)
            // getJSONArray throws if LISTS is missing or is not an array, which leaves resultJson
            // null.
            resultJson = jsonObjRecv.getJSONArray("LISTS")
        } catch (e: Exception) {
            mErrorCode = -1
        }

        try {
            // Without a handler the result is dropped silently.
            if (mHandler != null) {
                var msg = Message()
                msg.what = mRequestCode
                msg.arg1 = mErrorCode
                msg.obj = resultJson
                mHandler.sendMessage(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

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
     * Both values must be non-empty; otherwise the call is ignored and earlier values remain.
     */
    fun setWinSize(mWinWidth: String?, mWinHeight: String?) {
        if (!TextUtils.isEmpty(mWinWidth) && !TextUtils.isEmpty(mWinHeight)) {
            this.mWinWidth = mWinWidth
            this.mWinHeight = mWinHeight
        }
    }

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
