/*
 * Builds and shows a two-button dialog in a fixed call order. builder(context) must come first,
 * since it inflates the layout and sets the lateinit views that every setter writes; then come the
 * setters, each returning this for chaining; then show. A click reads the listener when it
 * happens, so setOnListener may come after builder. With no listener, a press does nothing and the
 * dialog stays open.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.beltabex.findalljob.R

/** A dialog with a title, a message and two buttons (dialog_two_button). */
class DialogBuilder {

    interface Listener {
        fun onLeft(dialog: Dialog?, button: String?)
        fun onRight(dialog: Dialog?, button: String?)
    }

    /**
     * Null until builder runs, so show before builder throws NullPointerException.
     */
    private var dialog: Dialog? = null
    private var listener: Listener? = null
    /**
     * Calling a setter before builder throws UninitializedPropertyAccessException.
     */
    private lateinit var titleView: TextView
    private lateinit var messageView: TextView
    private lateinit var leftButton: Button
    private lateinit var rightButton: Button

    /**
     * Each call makes a new dialog and rebinds every field, so an earlier dialog is no longer
     * reachable through this builder.
     */
    fun builder(context: Context): DialogBuilder {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_two_button, null)
        titleView = view.findViewById(R.id.dialog_title)!!
        messageView = view.findViewById(R.id.dialog_message)!!
        leftButton = view.findViewById(R.id.dialog_left_button)!!
        rightButton = view.findViewById(R.id.dialog_right_button)!!
        val d = Dialog(context)
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Transparent window, so only the layout's own background shows.
        d.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        d.setContentView(view)
        // The listener gets the dialog, so closing it is the listener's job, along with the label
        // the button shows at click time.
        leftButton.setOnClickListener { listener?.onLeft(d, leftButton.text.toString()) }
        rightButton.setOnClickListener { listener?.onRight(d, rightButton.text.toString()) }
        dialog = d
        return this
    }

    fun setTitle(title: String): DialogBuilder {
        titleView.text = title
        return this
    }

    fun setMessage(message: String): DialogBuilder {
        messageView.text = message
        return this
    }

    /** The message size in sp. */
    fun setMessageSize(size: Float): DialogBuilder {
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        return this
    }

    fun setLeftButton(text: String): DialogBuilder {
        leftButton.text = text
        return this
    }

    fun setRightButton(text: String): DialogBuilder {
        rightButton.text = text
        return this
    }

    fun setOnListener(listener: Listener): DialogBuilder {
        this.listener = listener
        return this
    }

    fun show() {
        dialog!!.show()
    }
}
