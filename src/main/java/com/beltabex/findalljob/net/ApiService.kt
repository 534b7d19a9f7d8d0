/*
 * Holds the app's base address and its lazily built API interface.
 */
package com.beltabex.findalljob.net

object ApiService {

    var API = "http://app.portal.example"

    /**
     * This is built once, on first access, from whatever API holds then, so later changes to API
     * do not rebuild it.
     */
    val apiInterface by lazy {
        RetrofitCreator.createRetrofit(API, ApiInterface::class.java)
    }
}
