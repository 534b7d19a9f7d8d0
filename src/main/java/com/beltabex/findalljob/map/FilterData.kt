/*
 * Holds one map job filter as URL-encoded string fields, each starting empty, and gives UTF-8
 * decoded forms of the category and work text. Equality and emptiness look only at CATE and
 * WORK_TXT, so the other fields play no part in either.
 */
package com.beltabex.findalljob.map

import android.text.TextUtils
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class FilterData : Cloneable {
    @JvmField
    var CATE = ""
    @JvmField
    var CATE_TXT = ""
    @JvmField
    var WORK_DAY_WEEK = ""
    @JvmField
    var WORK_DAY_WEEK_NEGO = ""
    @JvmField
    var WORK_TIME = ""
    @JvmField
    var WORK_TIME_FROM = ""
    @JvmField
    var WORK_TIME_TO = ""
    @JvmField
    var WORK_TIME_NEGO = ""
    @JvmField
    var WORK_AGE = ""
    @JvmField
    var WORK_AGE_N = ""
    @JvmField
    var WORK_SEX = ""
    @JvmField
    var WORK_SEX_N = ""
    @JvmField
    var WORK_TXT = ""
    /**
     * Shallow copy through Object.clone; every field is a String, so the copy and the original
     * share only immutable values.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any
            = super.clone()

    fun equalsData (data: FilterData): Boolean
            = TextUtils.equals(this.CATE, data.CATE) && TextUtils.equals(this.WORK_TXT, data.WORK_TXT)

    /**
     * Returns an empty string only if UTF-8 is reported unsupported.
     */
    fun getCateText():String {
        try {
            return URLDecoder.decode(this.CATE_TXT, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return ""
    }

    fun getWorkText():String {
        try {
            return URLDecoder.decode(this.WORK_TXT, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * Empty only when both CATE and WORK_TXT are null or empty, unlike AreaData, where any one
     * empty field is enough.
     */
    fun isEmpty():Boolean = TextUtils.isEmpty(this.CATE) && TextUtils.isEmpty(this.WORK_TXT)
}
