/*
 * Wraps the region list of ApiOTJDataItem entries in a read-only field.
 */
package com.beltabex.findalljob.dto

data class ApiOTJData(
    val region: List<ApiOTJDataItem>
)
