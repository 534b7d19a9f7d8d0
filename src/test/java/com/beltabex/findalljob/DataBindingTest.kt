/*
 * Checks that the data binding library hands out the binding classes in the unnamed package. A
 * coach-mark binding inflated directly exposes its views with the right ids. DataBindingUtil
 * inflates the app-finish alert into AppFinishBindingImpl and finds that binding again from its
 * root, and it inflates the splash layout into ActivitySplashBinding.
 */
package com.beltabex.findalljob

import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.ActivitySplashBinding
import unnamed.AppFinishBindingImpl
import unnamed.CoachMarkBusinessBinding

@RunWith(RobolectricTestRunner::class)
class DataBindingTest {
    private val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())

    @Test
    fun dataBindingUtilFindsTheProjectBindings() {
        val coach = CoachMarkBusinessBinding.inflate(inflater)
        assertEquals(R.id.btn_coach_mark_business_next, coach.btnCoachMarkBusinessNext.id)
        assertEquals(R.id.txt_coach_mark_business_content, coach.txtCoachMarkBusinessContent.id)

        val finish = DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.layout_appfinish_alert, null, false)
        // The alert's root view is itself the next button, so the binding field and the root are
        // the same object.
        assertSame(finish.root, (finish as AppFinishBindingImpl).btnAppFinishNext)
        assertSame(finish, DataBindingUtil.getBinding<ViewDataBinding>(finish.root))

        val splash = DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.activity_splash, null, false)
        assertTrue(splash is ActivitySplashBinding)
    }
}
