/*
 * Single ApiData list entry with result text, save time and push ID.
 */
package com.beltabex.findalljob.net

data class ApiDataItem(
    var RESULT: String,
    var SAVE_TIME: String,
    var pushID: String
)
