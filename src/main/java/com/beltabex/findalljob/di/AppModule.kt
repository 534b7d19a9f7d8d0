package com.beltabex.findalljob.di

import android.app.Application
import android.content.Context
import com.beltabex.findalljob.BackendUrl
import com.beltabex.findalljob.data.db.AppDatabase
import com.beltabex.findalljob.data.remote.ApiInterface
import com.beltabex.findalljob.data.remote.Domain
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.PushDao

/**
 * The app's singletons as the Hilt singleton component would hold them, written by hand (there is
 * no Hilt processor): the current backend client and the push table, plus the application. The
 * view-model factory asks it for each parameter of an @Inject constructor by type.
 */
object AppModule {

    /**
     * Built once on first use and then shared. Requests name Domain.API_DOMAIN, and the BackendUrl
     * interceptor swaps the host when backend.url is set.
     */
    val apiInterface: ApiInterface by lazy {
        Retrofit.Builder().baseUrl(Domain.API_DOMAIN)
            .client(OkHttpClient.Builder().addInterceptor(BackendUrl).build())
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(ApiInterface::class.java)
    }

    /**
     * Each call asks AppDatabase.getInstance for the DAO again.
     */
    fun pushDao(context: Context): PushDao = AppDatabase.getInstance(context).pushDao()

    /** The value for one constructor parameter type; a Kotlin object (PushUtil) is its own instance. */
    fun provide(application: Application, type: Class<*>): Any = when {
        // isAssignableFrom matches Application or any supertype of it, so a parameter typed
        // Context also gets the application.
        type.isAssignableFrom(Application::class.java) -> application
        type == ApiInterface::class.java -> apiInterface
        // Any type not matched above must be a Kotlin object. Otherwise getField("INSTANCE")
        // throws NoSuchFieldException and the view model cannot be built.
        type == PushDao::class.java -> pushDao(application)
        else -> type.getField("INSTANCE").get(null)
    }
}
