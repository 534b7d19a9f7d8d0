/*
 * Response body whose region list carries the marker entries from both marker requests.
 */
package com.beltabex.findalljob.net

data class ApiOTJData(
    val region: List<ApiOTJDataItem>
)
