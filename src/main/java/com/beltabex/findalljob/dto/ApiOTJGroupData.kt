/*
 * Holds totalcount, totalpage and pagesize as read-only Strings, alongside the adlist entries.
 */
package com.beltabex.findalljob.dto

data class ApiOTJGroupData(
    val totalcount: String,
    val totalpage: String,
    val pagesize: String,
    val adlist: List<ApiOTJGroupDataItem>
)
