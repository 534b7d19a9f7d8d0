package unnamed

import android.os.Handler
import android.os.Message
import timber.log.Timber

import java.lang.ref.WeakReference
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

// Holds the client weakly and forwards messages to its handleMessage(Message) via reflection
class WeakHandler<T : Any> constructor(client: T) : Handler() {
    private val clientRef: WeakReference<T>
    /**
     * handleMethod is null when the client class has no handleMessage(Message) method.
     */
    private var handleMethod: Method?

    init {
        clientRef = WeakReference(client)
        try {
            handleMethod = ReflectJsonUtils.getMethod(client.javaClass, "handleMessage", Message::class.java)
        } catch (e: NoSuchMethodException) {
            handleMethod = null
        }
    }

    override fun handleMessage(msg: Message) {
        // Once the client has been collected, messages are silently dropped.
        val client = clientRef.get()
        if (client != null) {
            try {
                // A failure inside the client's handleMessage, or an access error, is logged
                // here. If the method lookup failed, this throws a NullPointerException instead.
                handleMethod!!.invoke(client, msg)
            } catch (e: InvocationTargetException) {
                Timber.e(e.targetException)
            } catch (e: IllegalAccessException) {
                Timber.e(e)
            }
        }
    }
}
