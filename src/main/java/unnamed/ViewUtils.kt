/*
 * Android view helpers: finding views by id or by class, animating a view's layout height, and
 * lookups of drawables, colors and HTML text that depend on the SDK level. Id lookups come in two
 * forms: one that throws through requireView when the view is missing, and one that returns null.
 * setVisibilitySafe likewise ignores a missing view. collapse and expand each run a ValueAnimator
 * whose update listener writes the animated value into the view's layout height and asks for a new
 * layout. All the HTML helpers go through toSpanned, which picks the fromHtml overload by SDK
 * level.
 */
package unnamed

import android.animation.ValueAnimator
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat

class ViewUtils {

    companion object {

        /**
         * Runs on every animation frame. The cast holds because the animator is built with ofInt,
         * and requestLayout makes the new height take effect.
         */
        private fun applyCollapseHeight(v: View, animator: ValueAnimator) {
            v.layoutParams.height = animator.getAnimatedValue() as Int
            v.requestLayout()
        }

        private fun applyExpandHeight(v: View, animator: ValueAnimator) {
            v.layoutParams.height = animator.getAnimatedValue() as Int
            v.requestLayout()
        }

        /**
         * Throws IllegalArgumentException for null, so the getView callers fail at lookup time
         * instead of later.
         */
        fun requireView(view: View?): View {
            if (view == null) {
                throw IllegalArgumentException("View doesn't exist")
            }

            return view
        }

        fun <T : View> getView(parent: Activity, id: Int): T {
            // The cast to T is unchecked, so a view of another type fails only where the caller
            // uses it as T.
            return requireView(parent.findViewById(id)) as T
        }

        @JvmStatic
        fun <T : View> getView(parent: View, id: Int): T {
            return requireView(parent.findViewById(id)) as T
        }

        fun <T : View> getViewOrNull(parent: Activity, id: Int): T? {
            return parent.findViewById(id)
        }

        fun <T : View> getViewOrNull(parent: View, id: Int): T? {
            return parent.findViewById(id)
        }

        /**
         * Depth-first, pre-order search: each child is tested before its own descendants, so the
         * first match in layout order wins. The root itself is never tested, and null comes back
         * when nothing matches.
         */
        fun getViewByClass(root: ViewGroup, classOf: Class<*>): View? {
            val childCount = root.childCount


            if (childCount > 0) {
                for (i in 0..childCount - 1) {
                    var view = root.getChildAt(i)

                    if (classOf.isInstance(view)) {
                        return view
                    } else if (view is ViewGroup) {

                        val innerView = getViewByClass(view, classOf)
                        if (innerView != null) {
                            return innerView
                        }
                    }


                }
            }
            return null
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        fun collapse(v: View, duration: Int, targetHeight: Int) {
            // Starts from the current laid-out height. For example, 300 px to targetHeight 0 with
            // duration 250 shrinks the view over 250 ms, slowing toward the end.
            val prevHeight = v.height
            v.visibility = View.VISIBLE
            val valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight)
            valueAnimator.interpolator = DecelerateInterpolator()
            valueAnimator.addUpdateListener { it -> applyCollapseHeight(v, it) }
            // A duration of zero or less keeps the animator's default duration.
            if (duration > 0) {
                valueAnimator.duration = duration.toLong()
            }
            valueAnimator.interpolator = DecelerateInterpolator()
            valueAnimator.start()

        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        fun expand(v: View, duration: Int, targetHeight: Int) {
            val prevHeight = v.height
            // Made visible first so that the changing height can be seen, even if the view was
            // hidden before.
            v.visibility = View.VISIBLE
            val valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight)
            valueAnimator.addUpdateListener { it -> applyExpandHeight(v, it) }
            if (duration > 0) {
                valueAnimator.duration = duration.toLong()
            }
            valueAnimator.interpolator = DecelerateInterpolator()
            valueAnimator.start()
        }

        fun getDrawable(context: Context, drawableRes: Int): Drawable {
            // The !! turns a null result from ResourcesCompat into a NullPointerException, so null
            // is never returned.
            return ResourcesCompat.getDrawable(context.resources, drawableRes, context.theme)!!
        }

        fun setBackgroundDrawable(v: View, drawable: Drawable?) {
            v.background = drawable
        }

        fun setVisibilitySafe(parent: View, id: Int, visibility: Int) {
            setVisibilitySafe(parent.findViewById(id), visibility)
        }

        fun setVisibilitySafe(parent: Activity, id: Int, visibility: Int) {
            setVisibilitySafe(parent.findViewById(id), visibility)
        }

        /**
         * A null view, as from a failed findViewById, is ignored without error.
         */
        fun setVisibilitySafe(view: View?, visibility: Int) {
            if (view != null) {
                view.visibility = visibility
            }
        }

        fun toSpanned(s: String?): Spanned {
            val result: Spanned
            // From API 24 the overload taking a mode flag is used, and lower levels use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY)
            } else {
                result = Html.fromHtml(s)
            }
            return result
        }

        /**
         * Keeps only the text of the parsed markup and drops its styling spans.
         */
        fun fromHtml(s: String?): String {
            return toSpanned(s).toString()
        }

        fun setHtmlText(tv: TextView, s: String?) {
            tv.text = toSpanned(s)
        }

        @Suppress("DEPRECATION")
        fun getColor(context: Context, colorRes: Int): Int {
            // The theme-aware overload is used from API 23 up, since the check is strictly above
            // LOLLIPOP_MR1.
            return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                context.resources.getColor(colorRes, context.theme)
            } else {
                context.resources.getColor(colorRes)
            }
        }

    }
}
