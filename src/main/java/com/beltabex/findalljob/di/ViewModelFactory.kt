package com.beltabex.findalljob.di

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import javax.inject.Inject

/**
 * The view-model factory that the Hilt_ activities supply, written by hand (there is no Hilt
 * processor): a view model with an @Inject constructor is built with each parameter from
 * AppModule; any other goes to the activity's default factory.
 */
class ViewModelFactory(
    private val application: Application,
    private val delegate: ViewModelProvider.Factory
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val constructor = modelClass.constructors.firstOrNull { it.isAnnotationPresent(Inject::class.java) }
            ?: return delegate.create(modelClass, extras)
        // Arguments follow the parameter order. A type AppModule cannot supply makes this throw,
        // and no view model is created.
        val args = constructor.parameterTypes.map { AppModule.provide(application, it) }
        // If the constructor throws, newInstance wraps that exception in
        // InvocationTargetException.
        return modelClass.cast(constructor.newInstance(*args.toTypedArray()))!!
    }
}
