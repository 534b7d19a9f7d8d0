/*
 * Response envelope holding a result code, message, total count and item list.
 */
package com.beltabex.findalljob.net

data class ApiData(
    val RESULT_CODE: String,
    val RESULT_MSG: String,
    val TOTAL_CNT: String,
    val LISTS: List<ApiDataItem>
)
