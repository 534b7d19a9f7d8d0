package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Builds a new formatter per call, since SimpleDateFormat must not be shared across threads.
 * Locale.KOREA keeps the output independent of the device locale.
 */
object DateUtils {

    /** Today, now, in the given SimpleDateFormat pattern. */
    fun getToday(pattern: String): String = SimpleDateFormat(pattern, Locale.KOREA).format(Date())
}
