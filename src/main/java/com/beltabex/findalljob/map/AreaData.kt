/*
 * Holds three URL-encoded area fields and decodes the text and point fields as UTF-8 each time
 * they are read.
 */
package com.beltabex.findalljob.map

import android.text.TextUtils
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class AreaData {
    @JvmField
    var AREA:String = ""
    @JvmField
    var AREA_TXT:String = ""
    @JvmField
    var AREA_POINT:String = ""


    val areaText: String
        get() {
            try {
                return URLDecoder.decode(this.AREA_TXT, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            // Reached only when UTF-8 is reported unsupported.
            return ""
        }

    val areaPoint: String
        get() {
            try {
                return URLDecoder.decode(this.AREA_POINT, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            return ""
        }

    /**
     * True as soon as any one of the three raw fields is null or empty.
     */
    val isEmpty: Boolean
        get() = TextUtils.isEmpty(this.AREA) || TextUtils.isEmpty(this.AREA_TXT) || TextUtils.isEmpty(this.AREA_POINT)
}
