/*
 * Holds the read-only result code, message and total count as Strings, plus the list of
 * ApiDataItem entries.
 */
package com.beltabex.findalljob.dto

data class ApiData(
    val RESULT_CODE: String,
    val RESULT_MSG: String,
    val TOTAL_CNT: String,
    val LISTS: List<ApiDataItem>
)
