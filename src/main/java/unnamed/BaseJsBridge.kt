package unnamed

import android.webkit.JavascriptInterface

/**
 * Base of the objects a page reaches through addJavascriptInterface(obj, NAME). Subclasses take
 * the page's commands; an override keeps @JavascriptInterface, or the page cannot call it.
 */
open class BaseJsBridge {

    /** A command from the page as "KEY=VALUE&KEY=VALUE". */
    @JavascriptInterface
    open fun commendFromWeb(parameter: String?) {
    }

    /** An analytics event from the page as "Param1=...&Param2=...". */
    @JavascriptInterface
    open fun setSelvedexLog(params: String?) {
    }

    /**
     * Pages reach the bridge as window.android. Renaming this breaks every page script that uses
     * the old name, with no compile error.
     */
    companion object {
        /** The object name the pages call the app by (window.NAME). */
        const val NAME = "android"
    }
}
