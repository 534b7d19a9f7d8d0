package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView

object RecycleUtils {

    /** Drops the drawables of a view tree and empties its groups, so a closing screen frees its images. */
    fun recursiveRecycle(root: View?) {
        if (root == null) return
        root.background = null
        if (root is ViewGroup) {
            // Children go first. After removeAllViews they could no longer be reached from here.
            for (i in 0 until root.childCount) {
                recursiveRecycle(root.getChildAt(i))
            }
            // An AdapterView does not support removeAllViews.
            if (root !is AdapterView<*>) {
                root.removeAllViews()
            }
        }
        if (root is ImageView) {
            root.setImageDrawable(null)
        }
    }
}
