package com.beltabex.findalljob

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The setting `backend.url` (a system property, unset by default). When it is set, every backend
 * request of the app (both Retrofit clients and both FileUploadHttp uploaders) goes to that base
 * URL: scheme, host and port are replaced, path and query kept. The URLs in the code stay as
 * written.
 */
object BackendUrl : Interceptor {

    fun rewrite(url: String): String {
        val base = System.getProperty("backend.url")?.let { HttpUrl.parse(it) } ?: return url
        val target = HttpUrl.parse(url) ?: return url
        // HttpUrl.port() is always concrete, so a base without a port still sets 80 or 443
        // explicitly.
        return target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString()
    }

    /**
     * The property is read on every request, so a change takes effect from the next call.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(request.newBuilder().url(rewrite(request.url().toString())).build())
    }
}
