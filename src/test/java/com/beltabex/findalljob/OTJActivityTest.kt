/*
 * Drives OTJActivity in Robolectric against a local server from BackendRule, covering its job map,
 * ad list, filter panel and visited pins. Each marker carries an ApiOTJDataItem in its tag. That
 * item's rtnlevel tells single pins (level "1") from clusters, which is how jobMarkers reads what
 * the map shows. Answers arrive asynchronously, so waitFor pumps the main looper until a condition
 * holds, and the server's request log shows which searches were sent. The map works in zoom
 * buckets, as traced here: 15 and 15.5 are bucket 1, 13 and 13.5 bucket 2, 11 and 12 bucket 3, and
 * 10 bucket 4.
 */
package com.beltabex.findalljob

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.beltabex.findalljob.map.OTJWebViewer
import com.beltabex.findalljob.net.ApiOTJDataItem
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import unnamed.AlertDialogHelper
import unnamed.OTJDataManager

/** The job map (jobs 9-11) as home starts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class OTJActivityTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = AlertDialogHelper.getInstance()!!
    @get:Rule val backendRule = BackendRule()
    private val backend get() = backendRule.server

    /**
     * LAST_MAP_POINT is stored as longitude then latitude. It is written before every start
     * because the activity centres its map on it.
     */
    @Before
    fun setUp() {
        // Gangnam station, where the ad file has several ads at one coordinate.
        prefs.setAppPreferences(context, OTJActivity.LAST_MAP_POINT, "127.0276,37.4979")
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views and map
     * fragment exist when this returns.
     */
    private fun start(): OTJActivity =
            Robolectric.buildActivity(OTJActivity::class.java, Intent(context, OTJActivity::class.java)).setup().get()

    /** Runs the main looper (and its delayed posts) until done() or 10 s. */
    private fun waitFor(done: () -> Boolean) {
        // Each pass advances the main looper's clock by 120 ms so that delayed posts fire, then
        // sleeps 10 ms so that background threads can deliver. The assert turns a hang into a
        // "timed out" failure after 10 s.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper(120, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
    }

    /**
     * Both !! fail at once if the fragment or its GoogleMap is not ready yet.
     */
    private fun OTJActivity.map(): GoogleMap = mapFragment!!.mGoogleMap!!

    /**
     * The safe cast leaves out every marker whose tag is not an ApiOTJDataItem.
     */
    private fun OTJActivity.jobMarkers(level: String): List<Marker> =
            map().markers.filter { (it.tag as? ApiOTJDataItem)?.rtnlevel == level }

    /** The map at zoom 11 near the test's ads, its list opened on page 1 (10 ads). */
    private fun startWithList(): OTJActivity {
        // Moving the start point puts enough ads around the camera for a full first list page of
        // 10.
        prefs.setAppPreferences(context, OTJActivity.LAST_MAP_POINT, "127.0,37.5")
        val activity = start()
        // Waits until the first marker search has gone out, so the zoom below is a separate camera
        // move.
        waitFor { backend.requests().any { it.contains("js_AppOtjMarker") } }
        // Zoom 11 is bucket 3, so cluster markers (level "3") show that the search for this zoom
        // has been answered.
        activity.map().moveCamera(CameraUpdateFactory.zoomTo(11f))
        waitFor { activity.jobMarkers("3").isNotEmpty() }
        activity.findViewById<View>(R.id.map_navi_list)!!.performClick()
        waitFor { activity.groupItems.size == 10 }
        return activity
    }

    /**
     * Counts pin and cluster searches alike, since both request paths contain js_AppOtjMarker and
     * the cluster one is js_AppOtjMarkerList.asp.
     */
    private fun markerRequests() = backend.requests().count { it.contains("js_AppOtjMarker") }

    @Test
    fun mapShowsPinsAndClustersAndATappedPinsAds() {
        val activity = start()
        waitFor { activity.jobMarkers("1").isNotEmpty() }
        // The map opens at zoom 15, bucket 1, where single pins are shown.
        assertEquals(15f, activity.map().cameraPosition.zoom)
        waitFor { activity.binding.addressText.text.isNotEmpty() }
        // For this start point the address label ends up showing the message_no_address text.
        assertEquals(context.getString(R.string.message_no_address), activity.binding.addressText.text.toString())

        // A pin: visited, its ads in the pager with the "n/m" indicator.
        val pin = activity.jobMarkers("1").maxByOrNull { (it.tag as ApiOTJDataItem).cnt.toInt() }!!
        val item = pin.tag as ApiOTJDataItem
        // The pin with the most ads is tapped so that the pager holds more than one page and the
        // "1/n" indicator is a real test.
        activity.map().performMarkerClick(pin)
        waitFor { activity.binding.pager.adapter != null }
        assertEquals(item.cnt.toInt(), activity.binding.pager.adapter!!.count)
        assertEquals("1/" + item.cnt, activity.binding.pageIndicator.text.toString())
        assertEquals(View.VISIBLE, activity.binding.loadingView.visibility)
        // The visited key is the coordinate with "/" replaced by ",". aPinIsKeptVisitedOnce checks
        // the same key.
        assertTrue(prefs.getAppPreferences(context, OTJActivity.VISITED_MARKER, "").contains(item.coordinate.replace("/", ",")))

        // Zoomed out to bucket 3: clusters; a cluster tap zooms one bucket in.
        activity.map().moveCamera(CameraUpdateFactory.zoomTo(12f))
        waitFor { activity.jobMarkers("3").isNotEmpty() }
        // At zoom 12 (bucket 3) the map shows only clusters, so no level-1 pin is left.
        assertTrue(activity.jobMarkers("1").isEmpty())
        activity.map().performMarkerClick(activity.jobMarkers("3")[0])
        // Tapping a cluster at zoom 12 moves the camera to 13, one bucket further in.
        assertEquals(13f, activity.map().cameraPosition.zoom)

        // Current location moves the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 37.5563; longitude = 126.9236; time = System.currentTimeMillis()
        })
        activity.findViewById<View>(R.id.current_location)!!.performClick()
        // The camera target must equal the simulated fix exactly, and a marker with the snippet
        // MyLocation is added for it.
        waitFor { activity.map().cameraPosition.target == LatLng(37.5563, 126.9236) }
        assertTrue(activity.map().markers.any { it.snippet == "MyLocation" })

        // A menu item returns the page home opens.
        activity.findViewById<View>(R.id.menu_subway)!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The menu does not open the page here. It returns the page in MenuURL with RESULT_OK and
        // finishes, leaving home to open it.
        assertEquals("http://m.recruit.example/Recruit/Subway", shadowOf(activity).resultIntent.getStringExtra("MenuURL"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun listPagesSortsAndClosesOnBack() {
        val activity = start()
        waitFor { activity.jobMarkers("1").isNotEmpty() }
        activity.findViewById<View>(R.id.map_navi_list)!!.performClick()
        val adapter = activity.binding.recyclerView.adapter!!
        // More than one item is awaited because the adapter has a row ahead of the ads. The sort
        // button lives inside the recycler view, and row 1 holds groupItems[0].
        waitFor { adapter.itemCount > 1 }
        val total = activity.groupItems.size
        assertEquals(View.VISIBLE, activity.binding.listContainer.visibility)

        // Sorted by closing date: page 1 again, asked with order_gbn=2, earliest closing first.
        activity.binding.recyclerView.findViewById<View>(R.id.order_end)!!.performClick()
        // Sorting by closing date reloads page 1 with order_gbn=2. The end_dt values come back
        // ascending and the number of items is unchanged.
        waitFor { backend.requests().any { it.contains("order_gbn=2") } && activity.groupItems.isNotEmpty() }
        val ends = activity.groupItems.map { it.end_dt }
        assertEquals(ends.sorted(), ends)
        assertEquals(total, activity.groupItems.size)

        // A row opens the ad's page (request 102).
        ShadowLooper.idleMainLooper()
        activity.binding.recyclerView.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = shadowOf(activity).nextStartedActivityForResult
        assertEquals(102, detail.requestCode)
        // The ad page is started for result with request code 102 and a url ending in the first
        // ad's lineadno, because position 0 is not an ad.
        assertTrue(detail.intent.getStringExtra("url")!!.endsWith("LineAdNo=" + activity.groupItems[0].lineadno))

        // With the list open, back only closes the list and resets orderType to "1". The activity
        // keeps running.
        activity.onBackPressed()
        assertEquals(View.GONE, activity.binding.listContainer.visibility)
        assertEquals("1", activity.orderType)
        assertFalse(activity.isFinishing)

        // Home on the ad page's bar takes the map back to home.
        shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_OK, Intent().putExtra("GOHOME", true))
        // A GOHOME answer from the ad page hands the site's home to the caller in MenuURL and
        // finishes the map.
        assertEquals("http://m.recruit.example", shadowOf(activity).resultIntent.getStringExtra("MenuURL"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun listLoadsFurtherPagesAndShowsEmptyAndFailedAnswers() {
        val activity = startWithList()
        assertFalse(activity.allLoaded)

        // A user scroll near the end asks for page 2, which is appended.
        val rv = activity.binding.recyclerView
        ShadowLooper.idleMainLooper()
        // The listener is told that a drag started, as a real swipe would do, before the list is
        // scrolled far past its end.
        activity.scrollListener.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_DRAGGING)
        rv.scrollBy(0, 100_000)
        waitFor { activity.groupItems.size > 10 }
        // A load-more appends page 2, raises pageNo to 2 and asks js_AppOtjAllAdList.asp for
        // page=2.
        assertEquals(2, activity.pageNo)
        assertTrue(backend.requests().any { it.contains("js_AppOtjAllAdList.asp?page=2") })

        // No ad in the area: the no-data text.
        activity.map().moveCamera(CameraUpdateFactory.newLatLng(LatLng(33.0, 131.0)))
        ShadowLooper.idleMainLooper()
        // Refreshed at a point far from the test's ads, the list comes back empty and shows
        // message_no_data.
        activity.onRefresh()
        waitFor { activity.binding.emptyText.visibility == View.VISIBLE }
        assertEquals(context.getString(R.string.message_no_data), activity.binding.emptyText.text.toString())

        // The backend gone: the error text, and the page is asked again next time.
        backend.stop()
        // With the server stopped, the refresh fails and shows message_error_data. pageNo stays 1,
        // so the next load asks for the same page.
        activity.onRefresh()
        waitFor { activity.binding.emptyText.text.toString() == context.getString(R.string.message_error_data) }
        assertEquals(1, activity.pageNo)
    }

    @Test
    fun aRefreshDropsThePageStillLoading() {
        val activity = startWithList()

        // Page 2 asked, its answer held back until after the refresh's page 1.
        val held = TestScheduler()
        // While this handler is set, work on Schedulers.io() waits on the TestScheduler until
        // triggerActions(). Only the page-2 load is parked, because the handler is reset in
        // finally before the refresh.
        RxJavaPlugins.setIoSchedulerHandler { held }
        try {
            val rv = activity.binding.recyclerView
            ShadowLooper.idleMainLooper()
            activity.scrollListener.onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_DRAGGING)
            rv.scrollBy(0, 100_000)
            ShadowLooper.idleMainLooper()
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null)
        }
        activity.onRefresh()
        waitFor { activity.groupItems.size == 10 }
        val fresh = activity.groupItems.map { it.lineadno }

        // The parked page-2 work now runs after the refresh, and it must leave the refreshed page
        // 1 and pageNo = 1 untouched.
        held.triggerActions()
        ShadowLooper.idleMainLooper()
        assertEquals(fresh, activity.groupItems.map { it.lineadno })
        assertEquals(1, activity.pageNo)
    }

    @Test
    fun cameraMovesReloadOnlyWhenFarOrAcrossAZoomBucket() {
        val activity = start()
        waitFor { activity.jobMarkers("1").isNotEmpty() }
        val asked = markerRequests()
        val region = activity.map().projection.visibleRegion
        // Longitude width of the visible region. Pans below are measured as fractions of it.
        val span = region.farRight.longitude - region.farLeft.longitude
        val center = activity.map().cameraPosition.target

        // A small pan and a zoom within bucket 1: no new search.
        activity.map().moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(center.latitude, center.longitude + span / 20), 15.5f))
        ShadowLooper.idleMainLooper()
        // A pan of a twentieth of the span plus a zoom from 15 to 15.5 stays near the last search
        // and in bucket 1, so no request is sent.
        assertEquals(asked, markerRequests())

        // Finger still down: no search even across buckets.
        activity.setMapTouchState(1)
        // State 1 marks a finger on the map. While it is set, even a move from bucket 1 to bucket
        // 2 sends no search.
        activity.map().moveCamera(CameraUpdateFactory.zoomTo(13f))
        ShadowLooper.idleMainLooper()
        assertEquals(asked, markerRequests())

        // Lifted: bucket 2 asks for clusters.
        activity.setMapTouchState(2)
        // State 2 marks the finger lifted, so the move to 13.5 (bucket 2) sends one cluster
        // search.
        activity.map().moveCamera(CameraUpdateFactory.zoomTo(13.5f))
        waitFor { markerRequests() == asked + 1 }
        assertTrue(backend.requests().last { it.contains("js_AppOtjMarker") }.contains("js_AppOtjMarkerList.asp"))
        // Zoom 10 gives bucket 4 from currentZoomLevel.
        assertEquals(2, activity.zoomLevel)
        assertEquals(4, activity.run { map().moveCamera(CameraUpdateFactory.zoomTo(10f)); currentZoomLevel() })

        // A pan of half the span: a new search.
        val asked2 = markerRequests()
        // The zoom stays at 10, the same bucket as before, so only the distance of half a span can
        // start this search.
        activity.map().moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(center.latitude, center.longitude + span / 2), 10f))
        waitFor { markerRequests() > asked2 }
    }

    @Test
    fun aPinIsKeptVisitedOnce() {
        val activity = start()
        waitFor { activity.jobMarkers("1").isNotEmpty() }
        val pin = activity.jobMarkers("1")[0]
        activity.map().performMarkerClick(pin)
        // The map click between the two taps makes the second tap a fresh visit, yet the key is
        // stored only once.
        activity.map().performMapClick(LatLng(0.0, 0.0))
        activity.map().performMarkerClick(pin)
        val key = (pin.tag as ApiOTJDataItem).coordinate.replace("/", ",")
        assertEquals(listOf(key), activity.visitedMarkers)

        // A new activity reads the same visited list back from the preferences.
        val again = start()
        assertEquals(listOf(key), again.visitedMarkers)
    }

    @Test
    fun filterPanelPicksSearchesAndKeepsHistory() {
        val activity = start()
        waitFor { activity.jobMarkers("1").isNotEmpty() }
        activity.findViewById<View>(R.id.filter_job)!!.performClick()
        val panel = activity.binding.filterView
        assertEquals(View.VISIBLE, panel.visibility)

        // The category picker opens in the web viewer and its CATE result fills the header.
        panel.findViewById<View>(R.id.filter_job)!!.performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        // The pickers open in OTJWebViewer: skind=C for the category page here, and skind=A for
        // the area page below.
        assertEquals(OTJWebViewer::class.java.name, picker.intent.component!!.className)
        assertTrue(picker.intent.getStringExtra("url")!!.contains("Select_Area?skind=C"))
        // The picker answers with a URL-encoded query in the OTJ extra. The CATE_TXT value is
        // decoded into the header label.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                Intent().putExtra("OTJ", "CATE=1000&CATE_TXT=%EC%99%B8%EC%8B%9D"))
        assertEquals("외식", panel.findViewById<android.widget.TextView>(R.id.filter_job_text)!!.text.toString())
        // Back closes the panel, and the button opens it again so that the search below starts
        // from an open panel.
        activity.onBackPressed()
        assertEquals(View.GONE, panel.visibility)
        activity.findViewById<View>(R.id.filter_job)!!.performClick()

        // Search: markers of that category only, the filter kept as last and in the history.
        panel.findViewById<View>(R.id.filter_search)!!.performClick()
        assertEquals(View.GONE, panel.visibility)
        // The marker search carries cate=1000, and every pin it returns has pin_name pin-a.
        waitFor { backend.requests().any { it.contains("cate=1000") } && activity.jobMarkers("1").isNotEmpty() }
        assertTrue(activity.jobMarkers("1").all { (it.tag as ApiOTJDataItem).pin_name == "pin-a" })
        // A search stores its filter both as the last filter and as one history entry.
        assertEquals("1000", OTJDataManager.getInstance()!!.getLastFilterData(context)!!.CATE)
        assertEquals(1, OTJDataManager.getInstance()!!.getHistoryData(context).size)

        // The area picker's AREA result moves the camera there.
        activity.findViewById<View>(R.id.map_filter_parent)!!.performClick()
        val area = shadowOf(activity).nextStartedActivityForResult
        assertTrue(area.intent.getStringExtra("url")!!.endsWith("Select_Area?skind=A"))
        shadowOf(activity).receiveResult(area.intent, Activity.RESULT_OK,
                Intent().putExtra("OTJ", "AREA=1114&AREA_TXT=%EB%A7%88%ED%8F%AC%EA%B5%AC&AREA_POINT=126.9236%2C37.5563"))
        // AREA_POINT gives longitude first, so the camera target becomes LatLng(37.5563,
        // 126.9236).
        assertEquals(LatLng(37.5563, 126.9236), activity.map().cameraPosition.target)
    }

    @Test
    fun historyKeepsOneEntryPerFilterNewestFirst() {
        val activity = start()
        val panel = activity.binding.filterView
        // Fills the panel's data directly instead of going through the pickers, then searches from
        // an open panel.
        fun search(cate: String, work: String) {
            activity.findViewById<View>(R.id.filter_job)!!.performClick()
            panel.updateFilterData(com.beltabex.findalljob.map.FilterData().apply { CATE = cate; WORK_TXT = work; WORK_SEX = "F" })
            panel.findViewById<View>(R.id.filter_search)!!.performClick()
        }
        search("1000", "")
        search("2000", "카페")
        search("1000", "")
        val history = OTJDataManager.getInstance()!!.getHistoryData(context)
        // Repeating the 1000 filter moves its entry to the front instead of adding a second one,
        // so three searches leave [1000, 2000].
        assertEquals(listOf("1000", "2000"), history.map { it.CATE })

        // An empty filter searches without one and clears the last filter, keeping the history.
        search("", "")
        // With CATE and WORK_TXT empty, the search clears the last filter and adds no history
        // entry.
        assertEquals(null, OTJDataManager.getInstance()!!.getLastFilterData(context))
        assertEquals(2, OTJDataManager.getInstance()!!.getHistoryData(context).size)
    }
}
