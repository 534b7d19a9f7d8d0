/*
 * Shows a message in the app's layout_toast. Each call inflates a fresh view, sets its text, and
 * shows a Toast at the given gravity with no horizontal offset and the toast's default vertical
 * offset.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.beltabex.findalljob.R

/** The app's own toast (layout_toast) at a given place on the screen. */
class ToastHelper(context: Context) {

    private val inflater = LayoutInflater.from(context)

    fun createToast(context: Context, message: String, gravity: Int, duration: Int) {
        val view = inflater.inflate(R.layout.layout_toast, null)
        view.findViewById<TextView>(R.id.toast_message)!!.text = message
        val toast = Toast(context)
        toast.view = view
        toast.duration = duration
        toast.setGravity(gravity, 0, toast.yOffset)
        toast.show()
    }
}
