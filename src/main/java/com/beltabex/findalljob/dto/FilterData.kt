/*
 * Holds job-search filter choices as raw string fields, with the category label and work text kept
 * URL-encoded and decoded on read. equalsData and isEmpty look only at the category code and work
 * text, so the day, time, age and sex fields never affect either check.
 */
package com.beltabex.findalljob.dto

import android.text.TextUtils

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class FilterData : Cloneable {

    @JvmField
    var CATE: String = ""
    @JvmField
    var CATE_TXT: String = ""

    @JvmField
    var WORK_DAY_WEEK: String = ""
    @JvmField
    var WORK_DAY_WEEK_NEGO: String = ""

    @JvmField
    var WORK_TIME: String = ""
    @JvmField
    var WORK_TIME_FROM: String = ""
    @JvmField
    var WORK_TIME_TO: String = ""
    @JvmField
    var WORK_TIME_NEGO: String = ""

    @JvmField
    var WORK_AGE: String = ""
    @JvmField
    var WORK_AGE_N: String = ""

    @JvmField
    var WORK_SEX: String = ""
    @JvmField
    var WORK_SEX_N: String = ""

    @JvmField
    var WORK_TXT: String = ""

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        // super.clone() makes a shallow copy, and since every field is a String, reassigning a
        // field on the copy leaves the original unchanged.
        return super.clone()
    }

    fun equalsData(data: FilterData): Boolean {
        return TextUtils.equals(CATE, data.CATE) &&
               TextUtils.equals(WORK_TXT, data.WORK_TXT)
    }

    fun getCateText(): String {
        return try {
            URLDecoder.decode(CATE_TXT, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            ""
        }
    }

    fun getWorkText(): String {
        return try {
            URLDecoder.decode(WORK_TXT, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            ""
        }
    }

    fun isEmpty(): Boolean {
        // Uses AND, unlike the OR in AreaData, so a filter with only a category set is not empty.
        return TextUtils.isEmpty(CATE) &&
                TextUtils.isEmpty(WORK_TXT)
    }
}
