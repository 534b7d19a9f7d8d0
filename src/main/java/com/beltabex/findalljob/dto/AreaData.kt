/*
 * Holds an area's code, label and point as raw fields, decoding the label and point from
 * URL-encoded UTF-8 when read; isEmpty is true when any one of the three is blank.
 */
package com.beltabex.findalljob.dto

import android.text.TextUtils

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class AreaData {

    @JvmField
    var AREA_TXT: String = ""
    @JvmField
    var AREA_POINT: String = ""
    @JvmField
    var AREA: String = ""

    fun getAreaPoint(): String {
        return try {
            // URLDecoder also turns a plus sign into a space, so a stored "a+b" reads back as "a
            // b".
            URLDecoder.decode(AREA_POINT, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            ""
        }
    }

    fun getAreaText(): String {
        return try {
            URLDecoder.decode(AREA_TXT, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            ""
        }
    }

    fun isEmpty(): Boolean {
        return TextUtils.isEmpty(AREA) ||
                TextUtils.isEmpty(AREA_TXT) ||
                TextUtils.isEmpty(AREA_POINT)
    }
}
