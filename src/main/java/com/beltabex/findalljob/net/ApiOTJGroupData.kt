/*
 * Holds one page of list results, with its counts kept as strings.
 */
package com.beltabex.findalljob.net

data class ApiOTJGroupData(
    val totalcount : String, // 총갯수
    val totalpage : String,  // 총페이지
    val pagesize : String,   // 페이지사이즈
    val adlist: List<ApiOTJGroupDataItem>)
