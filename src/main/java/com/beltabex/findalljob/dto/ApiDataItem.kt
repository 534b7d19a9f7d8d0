/*
 * One entry of ApiData's list; all five fields are mutable Strings.
 */
package com.beltabex.findalljob.dto

data class ApiDataItem(
    var RESULT: String,
    var SAVE_TIME: String,
    var pushID: String,
    var MAIL_YN: String,
    var MARKETING_YN: String
)
