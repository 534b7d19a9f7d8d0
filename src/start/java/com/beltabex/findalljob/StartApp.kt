package com.beltabex.findalljob

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendServer
import java.io.File

/**
 * The start command: runs the app under Robolectric as Android would, by default from the launcher
 * intent of the manifest, else the activity in -Dstart.activity with -Dstart.extras (k=v,k=v; the
 * values true and false are put as booleans) and -Dstart.data (a VIEW uri); permission prompts are
 * allowed and the buttons named in -Dstart.press are tapped. The backend stand-in runs in-process;
 * remote config reads -Dremoteconfig.file. Prints each screen it reaches and saves a PNG of it in
 * target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    private val out = File("target/screens").apply { mkdirs() }
    private var shots = 0

    @Test
    fun start() {
        // Port 0 takes a free port. backend.url is set before the app starts, so its clients use
        // the in-process backend.
        val backend = BackendServer.start(0)
        System.setProperty("backend.url", backend.baseUrl())
        val app = RuntimeEnvironment.getApplication()
        // A name starting with "." is taken relative to the package, as in the manifest: ".Foo"
        // becomes packageName + ".Foo".
        val intent = System.getProperty("start.activity")?.let { name ->
            Intent(app, Class.forName(if (name.startsWith(".")) app.packageName + name else name))
        } ?: Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName).let {
            val found = app.packageManager.resolveActivity(it, 0)
            if (found == null) {
                println("No launcher activity in the manifest: nothing started.")
                return
            }
            it.setClassName(app, found.activityInfo.name)
        }
        // A data uri switches the action to VIEW, so the activity starts as it would from a link.
        System.getProperty("start.data")?.let { intent.setAction(Intent.ACTION_VIEW).data = Uri.parse(it) }
        // Items without '=' are dropped, and only the first '=' splits: "u=a=b" puts "a=b" under
        // "u". Values other than true and false, "1" included, stay strings.
        System.getProperty("start.extras")?.split(",")?.filter { "=" in it }?.forEach {
            val value = it.substringAfter("=")
            if (value == "true" || value == "false") intent.putExtra(it.substringBefore("="), value.toBoolean())
            else intent.putExtra(it.substringBefore("="), value)
        }
        var next: Intent? = intent
        var steps = 0
        // At most 8 activities are followed, so screens that start one another in a loop still
        // end.
        while (next != null && steps++ < 8) {
            // Every intent that reaches here is explicit: the first gets a class, and implicit
            // ones are set to null below.
            val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(cls, next).setup().get()
            idle(activity)
            var answers = 0
            // Up to 10 answers per screen, so a dialog that reopens after every tap cannot hold
            // the run forever.
            while (answers++ < 10 && answer(activity)) idle(activity)
            show(activity)
            // A start can be recorded on the application or on the activity, so both are checked.
            next = shadowOf(app).nextStartedActivity ?: shadowOf(activity).nextStartedActivity
            // An intent with no component, such as a VIEW for a browser, leaves the app. It is
            // reported but not followed.
            next?.takeIf { it.component == null }?.let {
                println("-> outside the app: ${it.action} ${it.data ?: ""}")
                next = null
            }
        }
        backend.stop()
    }

    /**
     * Runs the main looper for -Dstart.seconds of app time, in steps that leave background threads
     * (the app's IO work) real time to finish and post back. Standing in for the page load that a
     * Robolectric WebView never does, each step puts a WebView's last loaded page into its history,
     * as the WebView would once that page finished loading.
     */
    private fun idle(activity: Activity) {
        // The default of 5 seconds gives 50 steps of 100 ms of looper time.
        repeat(Integer.getInteger("start.seconds", 5) * 10) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            webViews(activity.window.decorView).forEach { view ->
                val url = shadowOf(view).lastLoadedUrl
                val history = view.copyBackForwardList()
                // javascript: URLs are calls into the page rather than pages, so they never enter
                // history. A URL already in history is not pushed twice.
                if (url != null && !url.startsWith("javascript:") && (0 until history.size).none { history.getItemAtIndex(it).url == url }) {
                    shadowOf(view).pushEntryToHistory(url)
                }
            }
            // Real sleep lets background threads run and post their results to the main looper.
            Thread.sleep(10)
        }
    }

    private var answered: Any? = null

    /**
     * A person's answer to what the screen asks, as one who starts the app would give it: a system
     * permission prompt is allowed, and a button or other clickable text whose text is in
     * -Dstart.press (texts, comma separated) is tapped: in a showing dialog (default the app's
     * "confirm"), else on the screen.
     * True when something was answered.
     */
    private fun answer(activity: Activity): Boolean {
        val request = shadowOf(activity).lastRequestedPermission
        // The same request stays as lastRequestedPermission until another is made, so the identity
        // check answers each request once.
        if (request != null && request !== answered) {
            answered = request
            println("   permission prompt: ${request.requestedPermissions.joinToString()} -> allow")
            // the system's prompt screen that requestPermissions started
            shadowOf(activity).peekNextStartedActivity()?.takeIf { it.action == "android.content.pm.action.REQUEST_PERMISSIONS" }
                ?.let { shadowOf(activity).nextStartedActivity }
            // The grant goes in before the result callback, so a permission check made from that
            // callback already passes.
            shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            return true
        }
        // A finishing activity gets no taps.
        if (activity.isFinishing) return false
        val given = System.getProperty("start.press")?.split(",")
        // Without start.press, only the app's confirm text is tapped, and only in a dialog.
        val presses = given ?: listOf(activity.getString(R.string.confirm))
        // a showing dialog, else the screen itself when buttons were named
        val dialog: Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        // Without a dialog and without start.press there is nothing to tap.
        val root = dialog?.window?.decorView ?: activity.window.decorView.takeIf { given != null } ?: return false
        // Texts must match whole and exactly. The first match in view-tree order is tapped.
        val button = buttons(root).firstOrNull { it.text.toString() in presses } ?: return false
        println("   ${if (dialog != null) "dialog" else "screen"}: " + texts(root).joinToString(" | ") + " -> tap ${button.text}")
        button.performClick()
        return true
    }

    private fun buttons(view: View): List<TextView> = when {
        !view.isShown -> emptyList()
        // Any shown, clickable TextView counts, so Buttons and clickable labels both match.
        view is TextView && view.isClickable -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { buttons(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun show(activity: Activity) {
        val root = activity.window.decorView
        println("== Screen: ${activity.javaClass.name}${if (activity.isFinishing) " (finishing)" else ""}")
        texts(root).forEach { println("   text: $it") }
        webViews(root).forEach { println("   WebView: ${shadowOf(it).lastLoadedUrl}") }
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            println("   dialog: " + texts(dialog.window!!.decorView).joinToString(" | "))
        }
        // Files are numbered in the order screens are reached, as 01-, 02-. A screen that is not
        // laid out still uses up its number but saves no file.
        val file = File(out, "%02d-%s.png".format(++shots, activity.javaClass.simpleName))
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            // Only the activity window is drawn. A showing dialog has its own window and is not in
            // the PNG.
            root.draw(android.graphics.Canvas(bitmap))
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   saved ${file.path}")
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * There is no isShown check, so hidden WebViews are listed and get history too.
     */
    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
