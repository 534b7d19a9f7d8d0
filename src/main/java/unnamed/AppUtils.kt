/*
 * Wraps Android framework calls for app-level tasks. These tasks are checking whether one of this
 * package's activities is on top of a task or a named process is in the foreground, reading
 * version info, emptying the app data directory, launching an app or a market page, and formatting
 * numbers with Korean digit grouping. Several methods run their work inside runCatching, rethrow
 * non-Exception throwables, and turn exceptions into a fallback such as false or null. The two
 * top-activity checks share getActivityNames, which lists the activities declared in this
 * package's manifest.
 */
package unnamed

import timber.log.Timber

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.content.pm.PackageInfoCompat
import java.io.File
import java.text.NumberFormat
import java.util.Locale

object AppUtils {

    /**
     * 현재 동작중인 어플리케이션 여부를 확인
     * @param context
     * @return
     */
    @SuppressLint("ObsoleteSdkInt")
    fun isRunningApplication(context: Context): Boolean {
        // Stays false unless a task's top activity matches a declared activity; the
        // return@runCatching exits right after setting it to true.
        var topActivity = false
        kotlin.runCatching {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Below API 23 the check goes through isActivityOnTop and getRunningTasks. From API 23
            // on it uses ActivityManager.appTasks, which lists only this app's own tasks.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                topActivity = isActivityOnTop(context)
            } else {
                val activityNames = getActivityNames(context)
                if (activityNames != null) {
                    val taskInfoList = am.appTasks
                    for (task in taskInfoList) {
                        val info = task.taskInfo
                        val topComponent = info.topActivity
                        val topActivityName = topComponent!!.className
                        // The top activity's class name is compared with each manifest activity
                        // name, and the first match ends the whole search.
                        for (activityName in activityNames) {
                            if (TextUtils.equals(topActivityName, activityName)) {
                                topActivity = true
                                return@runCatching
                            }
                        }
                    }
                }
            }
        }.onFailure {
            // Exceptions, including the one thrown when !! meets a null top activity, are printed
            // and leave the result false.
            if (it !is Exception) throw it
            it.printStackTrace()
        }
        return topActivity
    }

    /**
     * 현재 동작중인 어플리케이션 여부를 확인 (packageName 은 사용하지 않음)
     * @param context
     * @param packageName
     * @return
     */
    fun isRunningApplication(
        context: Context,
        packageName: String
    ): Boolean {
        return isRunningApplication(context)
    }

    /**
     * Returns null only when NameNotFoundException is thrown for this app's own package; any other
     * failure propagates to the caller.
     */
    fun getPackageInfo(context: Context): PackageInfo? {
        return kotlin.runCatching {
            context.packageManager.getPackageInfo(context.packageName, 0)
        }.onFailure {
            when (it) {
                is PackageManager.NameNotFoundException -> it.printStackTrace()
                else -> throw it
            }
        }.getOrNull()
    }

    /**
     * 앱 데이터 삭제
     * @param context
     */
    fun clearApplicationData(context: Context) {
        val cache: File = context.cacheDir
        // The data directory is taken as the parent of cacheDir, so the cache directory itself is
        // one of the entries processed below.
        val appDir = File(cache.parent)
        if (appDir.exists()) {
            val children = appDir.list()
            for (name in children) {
                // Entries named lib are left intact; every other entry goes to deleteFile, which
                // empties directories without removing them.
                if (name == "lib") {
                    continue
                }
                deleteFile(File(appDir, name))
            }
        }
    }

    /**
     * 캐쉬파일 삭제 (디렉토리는 하위 항목만 삭제)
     * @param dir
     * @return
     */
    fun deleteFile(dir: File?): Boolean {
        // A null argument counts as already deleted.
        if (dir == null) {
            return true
        }
        if (dir.isDirectory) {
            val children = dir.list()
            // Every child is still tried after a failure. For example, with files a and b where b
            // cannot be deleted, a is removed and the result is false.
            var allDeleted = true
            for (i in children.indices) {
                val success: Boolean = deleteFile(File(dir, children[i]))
                if (!success) {
                    allDeleted = false
                }
            }
            return allDeleted
        }
        // File.delete returns false if the path does not exist or cannot be removed.
        return dir.delete()
    }

    /**
     * ActivityManager 를 통해서 RunningAppProcessInfo 검색
     * @param context
     * @param packageName
     * @return
     */
    fun isRunningApplicationOnForeground(
        context: Context,
        packageName: String
    ): Boolean {
        // Any Exception, including !! on a missing ActivityManager, makes the result false through
        // getOrDefault.
        return kotlin.runCatching {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager

            val taskList = activityManager!!.runningAppProcesses
            for (pInfo in taskList) {
                // Logs each process name and importance value, one debug line each, before
                // comparing.
                Timber.d("package name %s", pInfo.processName)
                Timber.d("package name %s", pInfo.importance)
                // Matches on the process name, so a process with a suffixed name such as
                // pkg:remote does not match packageName.
                if (TextUtils.equals(pInfo.processName, packageName)
                        && pInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return@runCatching true
                }
            }
            false
        }.onFailure {
            if (it !is Exception) throw it
        }.getOrDefault(false)
    }

    /**
     * Looks at up to 10 running tasks and returns true when any task's top activity is one of this
     * app's manifest activities.
     */
    private fun isActivityOnTop(context: Context): Boolean {
        val activityNames = getActivityNames(context)
        if (activityNames != null) {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val tasks = am.getRunningTasks(10)
            for (info in tasks) {
                val topComponent = info.topActivity
                val topActivityName = topComponent!!.className
                for (activityName in activityNames) {
                    if (topActivityName == activityName) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * android 버전이 특정버전 이상인지 조회를 한다.
     * @param version (Build.VERSION_CODE)
     * @return
     */
    fun isValidateSDK(version: Int): Boolean {
        // For example, with version 26 (Build.VERSION_CODES.O) this returns true on an API 26
        // device and false on API 25.
        return Build.VERSION.SDK_INT >= version
    }

    /**
     * Requests GET_ACTIVITIES and skips null entries and entries with empty names. Returns null
     * only when NameNotFoundException is caught.
     */
    private fun getActivityNames(context: Context): Array<String?>? {

        val packageManager = context.packageManager
        // Uses the application context's package name, so the result is the same whichever context
        // is passed in.
        val packageName = context.applicationContext.packageName
        try {
            val packageInfo = packageManager.getPackageInfo(
                packageName,
                PackageManager.GET_ACTIVITIES
            )
            val list: MutableList<String> = ArrayList()
            for (activityInfo in packageInfo.activities!!) {
                if (activityInfo == null || TextUtils.isEmpty(activityInfo.name)) {
                    continue
                }
                list.add(activityInfo.name)
            }
            return list.toTypedArray<String?>()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 지정 어플리케이션 구동
     *
     * @param context
     * @param packageName
     * @return
     */
    fun startApplication(
        context: Context,
        packageName: String
    ): Boolean {
        return startApplication(context, packageName, null)
    }

    /**
     * 지정 어플리케이션 구동
     *
     * @param context
     * @param packageName
     * @param uri
     * @return
     */
    fun startApplication(
        context: Context,
        packageName: String,
        uri: Uri?
    ): Boolean {

        // Any Exception while resolving or starting the launch intent makes the method return
        // false; otherwise it returns true.
        kotlin.runCatching {

            val launchIntent =
                context.packageManager.getLaunchIntentForPackage(packageName)
            if (uri != null) {
                // The uri becomes the launch intent's data, so the started activity receives it.
                launchIntent!!.data = uri
            }
            context.startActivity(launchIntent)
        }.onFailure {
            if (it !is Exception) throw it
            return false
        }

        return true
    }

    /**
     * MARKET 에 접속하여 PACKAGENAME의 어플리케이션을 찾는다.
     * market://details?id=pkg 형식 사용
     * @param context
     * @param packageName
     */
    fun startMarket(context: Context, packageName: String) {
        startMarket(context, packageName, null)
    }

    /**
     * MARKET 에 접속하여 PACKAGENAME의 어플리케이션을 찾는다.
     * market://details?id=pkg 형식 사용
     * @param context
     * @param packageName
     */
    fun startMarket(
        context: Context,
        packageName: String,
        uri: Uri?
    ) {
        kotlin.runCatching {
            var marketUri = ""
            // With an empty packageName nothing is launched and no error is raised.
            if (!TextUtils.isEmpty(packageName)) {
                marketUri = "market://details?id=$packageName"
                val marketLaunch =
                    Intent(Intent.ACTION_VIEW, Uri.parse(marketUri))
                if (uri != null) {
                    marketLaunch.data = uri
                }
                context.startActivity(marketLaunch)
            }
        }.onFailure {
            // Exceptions, such as no activity handling the intent, are swallowed without logging.
            if (it !is Exception) throw it
        }
    }

    /**
     * The string is parsed as an Int first, so non-numeric or out-of-range text throws
     * NumberFormatException. For example, "1234567" becomes "1,234,567".
     */
    fun swapCommaType(value: String): String {
        return NumberFormat.getNumberInstance(Locale.KOREA)
            .format(value.toInt().toLong())
    }

    /**
     * For example, -5000 is formatted as "-5,000".
     */
    fun swapCommaType(value: Int): String {
        return NumberFormat.getNumberInstance(Locale.KOREA)
            .format(value.toLong())
    }

    fun versionCode(context: Context): Int {
        val pInfo = getPackageInfo(context)
        // The long version code is narrowed with toInt, keeping only its low 32 bits. A missing
        // PackageInfo gives 0.
        return pInfo?.let { PackageInfoCompat.getLongVersionCode(it).toInt() } ?: 0
    }

    fun versionName(context: Context): String {
        val pInfo = getPackageInfo(context)
        // Falls back to an empty string when the package info or its versionName is null.
        return pInfo?.versionName ?: ""
    }

}
