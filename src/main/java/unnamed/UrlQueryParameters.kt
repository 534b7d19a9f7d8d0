package unnamed

import android.net.Uri

/**
 * Reads "KEY=VALUE&KEY=VALUE" as a URL query: a value is everything after its key's first '='
 * ("LOADER=CAPTURE$START", "Param1=https://host/path?a=1"), percent escapes are decoded once and
 * '+' stays as it is, a repeated key gives its first value, and a key without '=' gives "".
 */
class UrlQueryParameters(private val query: String) : QueryParameters {

    override fun queryParameters(name: String): String? {
        for (pair in query.split('&')) {
            // An empty query splits into one empty pair, so only the name "" matches, and it gives
            // "".
            val eq = pair.indexOf('=')
            val key = if (eq < 0) pair else pair.substring(0, eq)
            if (key == name) {
                return if (eq < 0) "" else Uri.decode(pair.substring(eq + 1))
            }
        }
        return null
    }
}
