/*
 * Checks UrlQueryParameters on web command strings: a repeated key gives its first value, a
 * missing key gives null, a value splits only at its first = and is percent-decoded after the
 * split, so %26 and %3D stay inside AREA.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QueryParametersTest {

    @Test
    fun webCommandsGiveFirstValueWholeValueAndNullForMissingKeys() {
        // The backslash escapes Kotlin's string template, so the value holds a literal dollar
        // sign.
        val capture: QueryParameters = UrlQueryParameters("BUILDER=FUNC&LOADER=CAPTURE\$START")
        assertEquals("FUNC", capture.queryParameters("BUILDER"))
        assertEquals("CAPTURE\$START", capture.queryParameters("LOADER"))
        assertNull(capture.queryParameters("Param1"))

        val area = UrlQueryParameters(
            "PARTNER=OTJ&Action=FN_OTJ_MOVE_AREA&PARTNER=COM&AREA=11%26AREA_TXT%3DSeoul&Param1=/Detail?no=5"
        )
        assertEquals("repeated key: the first value", "OTJ", area.queryParameters("PARTNER"))
        assertEquals("11&AREA_TXT=Seoul", area.queryParameters("AREA"))
        assertEquals("/Detail?no=5", area.queryParameters("Param1"))
    }
}
