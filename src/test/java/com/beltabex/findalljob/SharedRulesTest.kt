/*
 * Robolectric checks of shared helpers: bit flags and typed preferences, reflective field setting
 * and JSON parsing into the map's area and filter data, dp/px conversion, logging of a failure
 * inside a WeakHandler message, Parcel round trips of media items, and the behavior of the bottom
 * bar, the swipe refresh layout and the bottom navigation frame. Each test builds its own objects
 * from the application context. Tests that change global state (planted Timber trees, the bar's
 * static mode) restore it in a finally block.
 */
package com.beltabex.findalljob

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.os.Message
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.beltabex.findalljob.dto.MediaData
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.beltabex.findalljob.map.AreaData
import com.beltabex.findalljob.map.FilterData
import com.beltabex.findalljob.widget.BottomNavFrameLayout
import com.beltabex.findalljob.widget.BottomNavigation
import com.beltabex.findalljob.widget.CustomSwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import timber.log.Timber
import unnamed.AlertDialogHelper
import unnamed.AppPreferences
import unnamed.GalleryItem
import unnamed.ReflectJsonUtils
import unnamed.WeakHandler

@RunWith(RobolectricTestRunner::class)
class SharedRulesTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun bitFlagsAreSetAndClearedOneByOne() {
        val flags = AppPreferences(context)
        assertFalse(flags.isFlagSet(2))
        flags.setFlag(2, true)
        flags.setFlag(4, true)
        // Setting bits 2 and 4 and then clearing 2 must leave 4 set, so setFlag changes one bit at
        // a time.
        flags.setFlag(2, false)
        assertFalse(flags.isFlagSet(2))
        assertTrue(flags.isFlagSet(4))
        // 6 is 2 | 4, so the check passes with only bit 4 set.
        assertTrue("any bit of the flag counts", flags.isFlagSet(6))
    }

    @Test
    fun typedPreferencesKeepTheirValuesAndDefaults() {
        val helper = AlertDialogHelper.getInstance()!!
        // Before any write the given default comes back, and each key reads back the type it was
        // written with, String or Boolean.
        assertEquals("Y", helper.getAppPreferences(context, "MATCH", "Y"))
        helper.setAppPreferences(context, "MATCH", "N")
        helper.setAppPreferences(context, "today_close", true)
        assertEquals("N", helper.getAppPreferences(context, "MATCH", "Y"))
        assertTrue(helper.getAppPreferences(context, "today_close", false))
    }

    @Test
    fun pickerResultsFillAreaAndFilter() {
        val area = AreaData()
        ReflectJsonUtils.setFieldValue(area, "AREA", "11")
        ReflectJsonUtils.setFieldValue(area, "AREA_TXT", "%EC%84%9C%EC%9A%B8")
        // AREA and AREA_TXT are set but AREA_POINT is not, so isEmpty holds until all three have
        // values.
        assertTrue("one field still empty", area.isEmpty)
        ReflectJsonUtils.setFieldValue(area, "AREA_POINT", "127.0,37.5")
        assertFalse(area.isEmpty)
        // areaText is the URL-decoded form of AREA_TXT.
        assertEquals("서울", area.areaText)

        val filter = FilterData()
        assertTrue(filter.isEmpty())
        ReflectJsonUtils.setFieldValue(filter, "CATE", "1000")
        // A name that matches no field is ignored rather than failing, and CATE alone makes the
        // filter non-empty.
        ReflectJsonUtils.setFieldValue(filter, "UNKNOWN", "x")
        assertFalse(filter.isEmpty())
        val other = FilterData().apply { CATE = "1000"; WORK_SEX = "F" }
        // WORK_SEX is null on one side and F on the other, yet the two still compare equal.
        assertTrue("only CATE and WORK_TXT are compared", filter.equalsData(other))
        other.WORK_TXT = "카페"
        assertFalse(filter.equalsData(other))
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun pixelsAndDpConvertBothWays() {
        // xhdpi has density 2.0, so 50 dp is 100 px and 100 px is 50 dp.
        assertEquals(100, AlertDialogHelper.dpToPx(context, 50))
        assertEquals(50, AlertDialogHelper.pxToDp(context, 100))
    }

    @Test
    fun jsonOfAConcreteTypeAndAMissingFieldAreHandled() {
        // The token carries the full generic type List<FilterData>, so list[0] can be read as a
        // FilterData with its CATE set.
        val list: List<FilterData> = ReflectJsonUtils.fromJson("[{\"CATE\":\"1000\"}]", ReflectJsonUtils.getTypeToken<List<FilterData>>())
        assertEquals("1000", list[0].CATE)
        val filter = FilterData()
        // setFieldValue1 returns the same instance when the field name matches nothing.
        assertSame(filter, ReflectJsonUtils.setFieldValue1(filter, "UNKNOWN", "x"))
    }

    /**
     * handleMessage always throws here, which shows where WeakHandler sends the failure.
     */
    class FailingClient {
        fun handleMessage(msg: Message) { throw IllegalStateException("boom") }
    }

    @Test
    fun aFailureInAHandledMessageIsLogged() {
        val logged = mutableListOf<Throwable?>()
        // The tree records every logged throwable, and uprootAll in the finally block removes it
        // so that later tests do not log into this list.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logged += t }
        })
        val client = FailingClient()
        try {
            WeakHandler(client).sendEmptyMessage(1)
            // The message runs only when the main looper is idled.
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            Timber.uprootAll()
        }
        // single() requires exactly one log call, and that call must carry the thrown exception.
        assertEquals("boom", logged.single()?.message)
    }

    @Test
    fun galleryItemsKeepTheirUriOrItsAbsenceThroughAParcel() {
        // Writes the item, rewinds to position 0, reads it back through the creator and then
        // recycles the parcel.
        fun <T : Parcelable> again(item: T, creator: Parcelable.Creator<T>): T {
            val parcel = Parcel.obtain()
            item.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return creator.createFromParcel(parcel).also { parcel.recycle() }
        }
        val uri = Uri.parse("content://media/external/images/media/1")
        // A missing uri must come back as null and a set uri as an equal Uri, for both MediaData
        // and GalleryItem.
        assertNull(again(MediaData().apply { name = "IMG_1.jpg" }, MediaData.CREATOR).uri)
        assertNull(again(GalleryItem().apply { name = "IMG_1.jpg" }, GalleryItem.CREATOR).uri)
        assertEquals(uri, again(MediaData().apply { this.uri = uri }, MediaData.CREATOR).uri)
        assertEquals(uri, again(GalleryItem().apply { this.uri = uri }, GalleryItem.CREATOR).uri)
    }

    @Test
    fun pinModeShowsTheBarThatCollapseHid() {
        val bar = BottomNavigation(context)
        try {
            bar.collapseMode(BottomNavigation.COLLAPSE)
            assertEquals(View.GONE, bar.visibility)
            bar.collapseMode(BottomNavigation.PIN)
            assertEquals(View.VISIBLE, bar.visibility)
        } finally {
            // mMode is read through the class, so it is reset to PARALLAX here to keep other tests
            // unaffected.
            BottomNavigation.mMode = BottomNavigation.PARALLAX
        }
    }

    @Test
    fun swipeRefreshMadeInCodePullsDespiteSidewaysJitter() {
        val layout = CustomSwipeRefreshLayout(context).apply { addView(View(context)) }
        layout.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        // A move of 1 px sideways and 200 px down from the down point must still be intercepted as
        // a pull.
        assertTrue(layout.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 101f, 300f, 0)))
    }

    @Test
    fun bottomNavFrameDropsItsLayoutListenerWhenDetached() {
        // The frame has to be attached to a real activity's content view, so an activity is set up
        // first.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val frame = BottomNavFrameLayout(activity)
        val dummy = View(activity).apply { id = R.id.dummy }
        val bar = BottomNavigation(activity).apply { id = R.id.navigation_container }
        frame.addView(dummy)
        frame.addView(bar)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        content.addView(frame)
        // The frame is attached and then detached, so its layout listener should be gone by the
        // next step.
        content.removeView(frame)

        bar.visibility = View.GONE
        dummy.visibility = View.VISIBLE
        // The global layout pass runs with the bar GONE, and dummy staying VISIBLE shows the frame
        // no longer reacts to layout changes.
        content.viewTreeObserver.dispatchOnGlobalLayout()
        assertEquals("the detached frame no longer follows the bar", View.VISIBLE, dummy.visibility)
    }
}
