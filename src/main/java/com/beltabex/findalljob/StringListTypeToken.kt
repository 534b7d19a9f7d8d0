/*
 * Gson type token for ArrayList<String>, keeping the list's element type when parsing JSON.
 */
package com.beltabex.findalljob

import com.google.gson.reflect.TypeToken

internal class StringListTypeToken : TypeToken<ArrayList<String>>()
