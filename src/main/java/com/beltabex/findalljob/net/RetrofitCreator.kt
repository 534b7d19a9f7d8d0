/*
 * Builds Retrofit service proxies. Every OkHttp client passes requests through the BackendUrl
 * interceptor, and builds other than release also log full request and response bodies.
 */
package com.beltabex.findalljob.net

import com.beltabex.findalljob.BackendUrl
import com.beltabex.findalljob.BuildConfig
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.OkHttpClient
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitCreator {

    /**
     * Builds a Retrofit service for defaultUrl with the Gson converter and RxJava2 call
     * adapter.
     */
    fun <T> createRetrofit(defaultUrl: String, tClass: Class<T>): T {

        // Only the exact build type "release" skips logging. Debug builds, and any other type,
        // take the logging branch.
        return when (BuildConfig.BUILD_TYPE) {
            "release" -> Retrofit.Builder().baseUrl(defaultUrl)
                    .client(OkHttpClient.Builder().addInterceptor(BackendUrl).build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(tClass)
            else -> {
                val interceptor = HttpLoggingInterceptor()
                interceptor.level = HttpLoggingInterceptor.Level.BODY
                // OkHttp runs application interceptors in the order they were added. BackendUrl
                // therefore runs before the logger, so the log shows each request after BackendUrl
                // has handled it.
                val client = OkHttpClient.Builder().addInterceptor(BackendUrl).addInterceptor(interceptor).build()
                Retrofit.Builder().baseUrl(defaultUrl)
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .build().create(tClass)
            }
        }
    }
}
