/*
 * Shows job ads on a Google map, with a paged list view and a timed promotion icon, and shuttles
 * filter and location data between the map, the network and the UI. When the camera goes idle
 * after a qualifying move, onCameraIdle posts MSG_RESET_MARKER to uiHandler. handleMessage then
 * calls searchMarkerList, which asks one endpoint for individual pins at the closest zoom bucket
 * and another for cluster markers at the other buckets, adding them a few milliseconds apart.
 * Tapping a pin highlights it, records it as visited in preferences and fills a pager with that
 * spot's ads; tapping a cluster zooms in one bucket. The list view pages with pageNo, canLoadMore
 * and allLoaded, every request subscription lives in disposables until onDestroy, and the flow
 * starts with onCreate, then initViews, getMapAsync and finally onMapReady.
 */
package com.beltabex.findalljob

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.location.Geocoder
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.BounceInterpolator
import android.widget.RadioGroup
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.gson.reflect.TypeToken
import com.beltabex.findalljob.base.BaseActivity
import com.beltabex.findalljob.map.AreaData
import com.beltabex.findalljob.map.FilterData
import com.beltabex.findalljob.map.OTJWebViewer
import com.beltabex.findalljob.net.ApiOTJDataItem
import com.beltabex.findalljob.net.ApiOTJGroupData
import com.beltabex.findalljob.net.ApiOTJGroupDataItem
import com.beltabex.findalljob.net.ApiService

import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.text.DecimalFormat
import java.util.Locale

import kotlin.math.abs

import unnamed.ActivityMapBinding
import androidx.loader.content.Loader
import androidx.loader.content.AsyncTaskLoader
import androidx.databinding.DataBindingUtil
import androidx.core.content.ContextCompat
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import unnamed.GroupListAdapter
import unnamed.GroupPagerAdapter
import androidx.loader.app.LoaderManager
import unnamed.LocationMapFragment
import timber.log.Timber
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.NetworkUtils
import unnamed.AlertDialogHelper
import unnamed.ReflectJsonUtils
import io.reactivex.schedulers.Schedulers
import androidx.viewpager.widget.ViewPager
import unnamed.ViewUtils
import unnamed.WeakHandler

class OTJActivity : BaseActivity(), View.OnClickListener, OnMapReadyCallback, GoogleMap.OnCameraIdleListener,
        GoogleMap.OnMarkerClickListener, LocationMapFragment.MapTouchListener, GoogleMap.OnMapClickListener,
        RadioGroup.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<String> {


    /**
     * Data-bound views of activity_map; set in onCreate before any other member reads it.
     */
    lateinit var binding: ActivityMapBinding
    /**
     * Filter criteria sent with every marker, list and group request. searchMarkerList replaces it
     * with a clone, or with an empty FilterData when the clone is null.
     */
    var filterData: FilterData? = null
    /**
     * Zoom bucket (1 to 4, from currentZoomLevel) of the last search. Bucket 1 means per-pin
     * markers. onCameraIdle compares it with the current bucket, and delayed marker adds check it
     * to drop work from an older search.
     */
    var zoomLevel = 1
    /**
     * Sort order sent to the list endpoint: "1" or "2" from the order radio group, and set back to
     * "1" by resetList(true).
     */
    var orderType = "1"
    /**
     * Carries the MSG_ codes to handleMessage and runs the delayed marker adds; clearMarker
     * removes everything pending on it.
     */
    var uiHandler: WeakHandler<OTJActivity>? = null
    /**
     * Last touch state reported by the map fragment through setMapTouchState; onCameraIdle starts
     * a search only while it equals 2, which is also its starting value.
     */
    @JvmField var mapTouchState = 2
    /**
     * Set by clearMarker and cleared when a pin response arrives; while true, addLastMarkerDelayed
     * skips queued pin adds.
     */
    var isMarkersStopped = false
    /**
     * Coordinate keys of tapped pins, saved as a JSON list under VISITED_MARKER, used to pick the
     * visited icon and trimmed once it passes 1000 entries.
     */
    var visitedMarkers: MutableList<String>? = null
    /**
     * Drawable ids keyed by pin name plus state suffix; for example "pin_a" + "_on" maps to
     * R.drawable.pin_a_on.
     */
    var pinDrawableIds: HashMap<String, Int>? = null
    /**
     * True while no pin is highlighted. onCameraIdle removes selectedMarker only when this is set,
     * and the pin response shows loadingView only when it is false.
     */
    var markerUnselected = true
    /**
     * Markers now on the map, keyed by coordinateKey of the item's map_point, so a repeated item
     * can be skipped or replaced and the total can be capped.
     */
    val markerMap = HashMap<String, Marker>()
    /**
     * Highlight marker drawn on top of the tapped pin; removed on map click, touch state change,
     * qualifying camera idle or clearMarker.
     */
    var selectedMarker: Marker? = null
    /**
     * Map center at the last search. A null value makes isMapMovedFar true, and it is the position
     * AddressLoader turns into an address.
     */
    var searchCenter: LatLng? = null
    var listAdapter: GroupListAdapter? = null
    /**
     * Backing list shared with listAdapter; it is changed in place, so each change must be
     * followed by notifyDataSetChanged.
     */
    val groupItems = mutableListOf<ApiOTJGroupDataItem>()
    var layoutManager: LinearLayoutManager? = null
    /**
     * Updated by onScrollStateChanged; the next page is requested only while this is not
     * SCROLL_STATE_IDLE.
     */
    var scrollState = RecyclerView.SCROLL_STATE_IDLE
    var mapFragment: LocationMapFragment? = null
    /**
     * False while a page request is in flight, so repeated scroll events add only one page;
     * showLoadError and onAdListLoaded set it back to true.
     */
    var canLoadMore = true
    /**
     * Set once pageNo reaches the server's total page count; stops further paging until resetList
     * clears it.
     */
    var allLoaded = false
    /** The page request in flight, disposed when the list is reset so its late answer is dropped. */
    var adListRequest: Disposable? = null
    /**
     * One-based page number sent to the list endpoint. The scroll listener increments it before a
     * request, and showLoadError steps it back after a failure.
     */
    var pageNo = 1
    /**
     * Zero-based index of the page shown in the group ad pager, kept in step with swipes and the
     * prev and next buttons.
     */
    var currentPage = 0
    /**
     * Holds every request subscription and is disposed in onDestroy, so late responses do not
     * touch views after destroy.
     */
    var disposables: CompositeDisposable? = null

    var promoTimer: CountDownTimer? = null
    /**
     * Last millisUntilFinished seen by the promotion countdown.
     */
    var remainingMillis: Long = 0
    /**
     * Guards startPromoTimer so a second MSG_SHOW_PROMO does not create a second countdown;
     * startTimer also checks it.
     */
    var promoStarted = false
    /**
     * Either this flag or promoSuppressed cancels the countdown at its next one-second tick.
     */
    var promoDismissed = false
    var promoSuppressed = false
    /**
     * Set when the countdown runs out; it blocks startTimer and makes onDestroy skip cancelling
     * the timer.
     */
    var promoFinished = false
    /**
     * Promotion page address read from preferences; an empty value keeps startTimer from showing
     * the icon.
     */
    var promoUrl = ""
    /**
     * True while a bottom panel slide animation runs; the scroll listener makes no show or hide
     * decision during that time.
     */
    var animating = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_map)
        // Created before initViews so every later request has a container to join.
        disposables = CompositeDisposable()

        // The !! throws if AlertDialogHelper.getInstance() returns null. An empty URL disables the
        // promotion, because startTimer checks for it.
        promoUrl = AlertDialogHelper.getInstance()?.getAppPreferences(this, "n_otj_event_url", "")!!

        // Status bar color is set through the BaseActivity helper.
        setStatusBarColor(R.color.color_006fc9)
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the address loader with id 0 so it cannot deliver to a destroyed activity.
        LoaderManager.getInstance(this).destroyLoader(0)

        try {
            // A finished CountDownTimer needs no cancel, so only a running one is cancelled; any
            // exception is only printed.
            if (!promoFinished) {
                promoTimer?.cancel()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // clearMarker also empties uiHandler, so queued marker adds and MSG_ messages do not run
        // after destroy.
        clearMarker()
        binding.adContainer.removeAllViews()
        mapFragment!!.destroyMap()
        // Disposing ends every pending request, so no success or error callback runs against
        // released views.
        disposables?.dispose()
    }

    fun initViews() {
        uiHandler = WeakHandler(this)
        // Slows pager page changes to 500 ms.
        binding.pager.setDurationScroll(500)
        // Converts the 10 dp page gap to pixels; on a screen of density 3 that gives 30 px.
        binding.pager.setPageMargin(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, resources.displayMetrics).toInt())
        // Keeps currentPage and the indicator in step when the user swipes instead of pressing
        // prev or next.
        binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                currentPage = position
                updatePageIndicator()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        binding.bottomPanel.setOnClickListener(this)
        binding.currentLocationButton.setOnClickListener(this)
        binding.homeButton.setOnClickListener(this)
        binding.filterJobButton.setOnClickListener(this)
        binding.menuBackground.setOnClickListener(this)
        binding.prevButton.setOnClickListener(this)
        binding.nextButton.setOnClickListener(this)
        binding.menuPanel.setOnClickListener(this)
        binding.listTopButton.setOnClickListener(this)
        binding.titleNavigationButton.setOnClickListener(this)
        binding.mapNavListButton.setOnClickListener(this)
        binding.menuAreaButton.setOnClickListener(this)
        binding.menuCateButton.setOnClickListener(this)
        binding.menuLatelyButton.setOnClickListener(this)
        binding.menuSubwayButton.setOnClickListener(this)
        binding.mapNavMapButton.setOnClickListener(this)
        binding.menuTodayButton.setOnClickListener(this)
        binding.iconPromotion.setOnClickListener(this)
        binding.lowZoomNotice.setOnClickListener(this)
        binding.mapNavButton.setOnClickListener(this)

        // The first filter comes from what filterView last stored.
        filterData = binding.filterView.getLastData()

        // The map fragment is created, put in place, given this activity as touch listener and
        // asked for the map; onMapReady continues the setup once the map exists.
        mapFragment = LocationMapFragment()
        supportFragmentManager.beginTransaction().replace(R.id.googlemap_parent, mapFragment!!).commit()
        mapFragment!!.setMapTouchListener(this)
        mapFragment!!.getMapAsync(this)

        val divider = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.coach_mark_vertical_divider)!!)
        binding.recyclerView.addItemDecoration(divider)

        layoutManager = LinearLayoutManager(this)
        binding.recyclerView.layoutManager = layoutManager

        // The adapter receives groupItems itself, so later clear and addAll calls on that list
        // change what the adapter shows.
        listAdapter = GroupListAdapter(this, groupItems, this)
        binding.recyclerView.adapter = listAdapter
        binding.recyclerView.addOnScrollListener(scrollListener)

        // A missing or empty preference starts a new visited list; otherwise the stored JSON is
        // parsed with StringListTypeToken, which keeps the element type at runtime.
        val visited = AlertDialogHelper.getInstance()?.getAppPreferences(this, VISITED_MARKER, "")
        visitedMarkers = if (TextUtils.isEmpty(visited)) ArrayList() else ReflectJsonUtils.fromJson(visited!!, StringListTypeToken().type)
        initPinDrawableIds()

        binding.swipeRefresh.setOnRefreshListener(this)
    }

    /**
     * Wires the map listeners, hands the map to the fragment and starts the address loader.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        try {
            // Initialization failures are ignored and setup continues.
            MapsInitializer.initialize(this)
        } catch (ignored: Exception) {
        }

        googleMap.setOnMapClickListener(this)
        googleMap.setOnCameraIdleListener(this)
        googleMap.setOnMarkerClickListener(this)
        mapFragment!!.onMapReady(googleMap)
        // searchCenter may still be null at this point; AddressLoader then returns null and
        // onLoadFinished shows the no-address message.
        LoaderManager.getInstance(this).initLoader(0, Bundle(), this)
    }

    /**
     * Called by the map fragment. Any touch state change drops the highlight marker and its
     * loading view, and state 1 also marks nothing as selected.
     */
    override fun setMapTouchState(state: Int) {
        mapTouchState = state

        if (selectedMarker != null) {
            selectedMarker!!.remove()
            selectedMarker = null
            binding.loadingView.visibility = View.GONE
        }

        if (state == 1) {
            markerUnselected = true
        }
    }

    /**
     * Starts a new search when the map is ready, touch state is 2 and the view moved far or
     * changed zoom bucket. For example, zooming from 12 to 13 moves bucket 3 to bucket 2 and
     * triggers a search.
     */
    override fun onCameraIdle() {
        val center = mapFragment!!.center

        if (mapFragment!!.mGoogleMap != null) {
            if (mapTouchState == 2 && (isMapMovedFar || zoomLevel != currentZoomLevel())) {
                // A center whose latitude or longitude is exactly zero is skipped.
                if (center.latitude != 0.0 && center.longitude != 0.0) {
                    if (markerUnselected) {
                        if (selectedMarker != null) {
                            selectedMarker!!.remove()
                            selectedMarker = null
                        }
                    }

                    // The search is posted to uiHandler rather than run here, so clearMarker's
                    // removeCallbacksAndMessages can still cancel it.
                    uiHandler!!.sendMessage(uiHandler!!.obtainMessage(MSG_RESET_MARKER))
                }
            }
        }
    }

    /**
     * Back closes layers in order: menu first, then the filter view, then the list, and only then
     * the activity.
     */
    override fun onBackPressed() {
        if (binding.menuPanel.visibility == View.VISIBLE) {
            toggleMenu(false)
            return
        }

        if (binding.filterView.visibility == View.VISIBLE) {
            binding.filterView.visibility = View.GONE
            return
        }

        if (binding.listContainer.visibility == View.VISIBLE) {
            // Closing the list goes through resetList(true), which also restores the map controls
            // and the default order.
            resetList(true)
            return
        }

        super.onBackPressed()
    }

    /**
     * Fills 27 entries, nine pins times the normal, on and visited states. Keys follow pin_name
     * with "-" replaced by "_" plus a suffix, so a pin named pin-a in the _on state would resolve
     * to pin_a_on.
     */
    fun initPinDrawableIds() {
        pinDrawableIds = HashMap()
        pinDrawableIds!![PIN_A + NORMAL] = R.drawable.pin_a_normal
        pinDrawableIds!![PIN_A + ON] = R.drawable.pin_a_on
        pinDrawableIds!![PIN_A + VISITED] = R.drawable.pin_a_visited
        pinDrawableIds!![PIN_B + NORMAL] = R.drawable.pin_b_normal
        pinDrawableIds!![PIN_B + ON] = R.drawable.pin_b_on
        pinDrawableIds!![PIN_B + VISITED] = R.drawable.pin_b_visited
        pinDrawableIds!![PIN_C + NORMAL] = R.drawable.pin_c_normal
        pinDrawableIds!![PIN_C + ON] = R.drawable.pin_c_on
        pinDrawableIds!![PIN_C + VISITED] = R.drawable.pin_c_visited
        pinDrawableIds!![PIN_D + NORMAL] = R.drawable.pin_d_normal
        pinDrawableIds!![PIN_D + ON] = R.drawable.pin_d_on
        pinDrawableIds!![PIN_D + VISITED] = R.drawable.pin_d_visited
        pinDrawableIds!![PIN_E + NORMAL] = R.drawable.pin_e_normal
        pinDrawableIds!![PIN_E + ON] = R.drawable.pin_e_on
        pinDrawableIds!![PIN_E + VISITED] = R.drawable.pin_e_visited
        pinDrawableIds!![PIN_F + NORMAL] = R.drawable.pin_f_normal
        pinDrawableIds!![PIN_F + ON] = R.drawable.pin_f_on
        pinDrawableIds!![PIN_F + VISITED] = R.drawable.pin_f_visited
        pinDrawableIds!![PIN_G + NORMAL] = R.drawable.pin_g_normal
        pinDrawableIds!![PIN_G + ON] = R.drawable.pin_g_on
        pinDrawableIds!![PIN_G + VISITED] = R.drawable.pin_g_visited
        pinDrawableIds!![PIN_H + NORMAL] = R.drawable.pin_h_normal
        pinDrawableIds!![PIN_H + ON] = R.drawable.pin_h_on
        pinDrawableIds!![PIN_H + VISITED] = R.drawable.pin_h_visited
        pinDrawableIds!![PIN_I + NORMAL] = R.drawable.pin_i_normal
        pinDrawableIds!![PIN_I + ON] = R.drawable.pin_i_on
        pinDrawableIds!![PIN_I + VISITED] = R.drawable.pin_i_visited
    }

    /**
     * Shared failure path for the list: stops both spinners and allows paging again.
     */
    fun showLoadError() {
        binding.swipeRefresh.isRefreshing = false
        binding.progressBar.visibility = View.GONE
        canLoadMore = true

        // Steps back the page that failed, so the next scroll asks for it again; a failed page 3
        // leaves pageNo at 2, and the next scroll raises it to 3.
        if (pageNo > 1) {
            pageNo--
        }

        // With nothing listed, the error goes into the empty text; otherwise the rows stay and
        // only a message is shown.
        if (groupItems.size == 0) {
            binding.emptyText.visibility = View.VISIBLE
            binding.emptyText.setText(R.string.message_error_data)
        } else {
            binding.emptyText.visibility = View.GONE
            showMessageRes(R.string.msg_disable_network)
        }
    }

    /**
     * Requests page pageNo of the list for the current map point and filter, and passes the result
     * to onAdListLoaded or onAdListError.
     */
    fun requestAdList() {
        logFilterData()
        binding.progressBar.visibility = View.VISIBLE

        // Offline, no request is made; showLoadError also steps pageNo back.
        if (!NetworkUtils.isConnected(this)) {
            binding.progressBar.visibility = View.GONE
            Toast.makeText(this, R.string.msg_disable_network, Toast.LENGTH_SHORT).show()
            showLoadError()
            return
        }

        try {
            // Sets the shared ApiService.API field before the call is built; the other requests
            // here leave it unchanged.
            ApiService.API = "http://app.recruit.example"

            // Arguments in order: page, map point, raw camera zoom as text (not the bucket), order
            // type, three empty strings, then the filter fields.
            disposables!!.add(ApiService.apiInterface.appOtjAllAdListReq(
                    pageNo.toString(), mapFragment!!.mapPoint!!,
                    mapFragment!!.mGoogleMap!!.cameraPosition.zoom.toString(), orderType,
                    "", "", "",
                    filterData!!.CATE, filterData!!.CATE_TXT, filterData!!.WORK_AGE, filterData!!.WORK_AGE_N,
                    filterData!!.WORK_DAY_WEEK, filterData!!.WORK_DAY_WEEK_NEGO,
                    filterData!!.WORK_SEX, filterData!!.WORK_SEX_N,
                    filterData!!.WORK_TIME, filterData!!.WORK_TIME_FROM, filterData!!.WORK_TIME_TO,
                    filterData!!.WORK_TIME_NEGO, filterData!!.WORK_TXT)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ apiGroupData -> onAdListLoaded(apiGroupData) }, { throwable -> onAdListError(throwable) }).also { adListRequest = it })

        } catch (e: Exception) {
            // A failure while building the call, such as a null map, filter or map point, is only
            // logged and no request is sent.
            Timber.d(e)
        }

    }

    /**
     * Logs the URL-decoded form of each filter field; a null field logs as an empty string through
     * decodeUrl.
     */
    fun logFilterData() {
        Timber.d(decodeUrl(filterData!!.CATE))
        Timber.d(decodeUrl(filterData!!.CATE_TXT))
        Timber.d(decodeUrl(filterData!!.WORK_AGE))
        Timber.d(decodeUrl(filterData!!.WORK_AGE_N))
        Timber.d(decodeUrl(filterData!!.WORK_DAY_WEEK))
        Timber.d(decodeUrl(filterData!!.WORK_DAY_WEEK_NEGO))
        Timber.d(decodeUrl(filterData!!.WORK_SEX))
        Timber.d(decodeUrl(filterData!!.WORK_SEX_N))
        Timber.d(decodeUrl(filterData!!.WORK_TIME))
        Timber.d(decodeUrl(filterData!!.WORK_TIME_FROM))
        Timber.d(decodeUrl(filterData!!.WORK_TIME_TO))
        Timber.d(decodeUrl(filterData!!.WORK_TIME_NEGO))
        Timber.d(decodeUrl(filterData!!.WORK_TXT))
    }

    /**
     * True when the visible center moved at least a fifth of the visible height in latitude or a
     * fifth of the width in longitude since searchCenter. With 0.05 degrees of latitude visible,
     * the threshold is 0.01, so a shift of 0.012 counts.
     */
    val isMapMovedFar: Boolean
        get() {
            // With no earlier search, any camera idle counts as far.
            val center = searchCenter ?: return true

            if (mapFragment!!.mGoogleMap == null) {
                return false
            }

            val map = mapFragment!!.mGoogleMap
            val farLeft = map!!.projection.visibleRegion.farLeft
            val nearRight = map.projection.visibleRegion.nearRight
            // A latitude span in degrees: farLeft minus nearRight is the visible height.
            val latitudeSpan = farLeft.latitude - nearRight.latitude
            // One fifth of the visible longitude width.
            val longitudeStep = (nearRight.longitude - farLeft.longitude) / 5.0
            val currentCenter = map.projection.visibleRegion.latLngBounds.center
            val isLatMoved = abs(currentCenter.latitude - center.latitude) >= latitudeSpan / 5.0
            val isLngMoved = abs(currentCenter.longitude - center.longitude) >= longitudeStep

            // The double negation equals isLatMoved or isLngMoved.
            return !(!isLatMoved && !isLngMoved)
        }

    /**
     * Loads cluster markers for buckets 2 to 4. The zoomLevel parameter is the raw camera zoom
     * from searchMarkerList and hides the field of the same name.
     */
    fun requestMarkerList(mapPoint: String?, zoomLevel: Int) {
        logFilterData()

        try {
            disposables!!.add(ApiService.apiInterface.appOtjMarkerListReq(mapPoint!!, zoomLevel.toString(), "", "",
                    filterData!!.CATE, filterData!!.CATE_TXT, filterData!!.WORK_AGE, filterData!!.WORK_AGE_N,
                    filterData!!.WORK_DAY_WEEK, filterData!!.WORK_DAY_WEEK_NEGO,
                    filterData!!.WORK_SEX, filterData!!.WORK_SEX_N,
                    filterData!!.WORK_TIME, filterData!!.WORK_TIME_FROM, filterData!!.WORK_TIME_TO,
                    filterData!!.WORK_TIME_NEGO, filterData!!.WORK_TXT)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ apiData ->
                        val items = apiData.region
                        try {
                            binding.loadingView.visibility = View.GONE
                            // An empty result keeps the markers already on the map and only shows
                            // a no-data message.
                            if (items.isEmpty()) {
                                showMessageRes(R.string.message_no_data)
                                return@subscribe
                            }

                            // Past 300 markers, it removes as many as the response has items,
                            // taking the first keys in HashMap order, not the oldest. With 320
                            // markers and 50 items, 50 go, leaving 270 before the adds.
                            if (markerMap.size >= 300) {
                                val totalKey = markerMap.keys.toTypedArray()

                                for (j in 0 until minOf(items.size, totalKey.size)) {
                                    val key = totalKey[j]
                                    markerMap.remove(key)!!.remove()
                                }
                            }

                            // Bucket at response time, checked again by each delayed add.
                            val originZoom = currentZoomLevel()
                            for (i in items.indices) {
                                val item = items[i]
                                // Each item is added after a random 0 to 99 ms delay, which
                                // spreads marker creation over several frames.
                                val rand = (Math.random() * 100).toInt()
                                uiHandler!!.postDelayed({ addClusterMarkerDelayed(originZoom, item) }, rand.toLong())
                            }
                        } catch (e: Exception) {
                        }
                    }, { throwable -> logMarkerListError(throwable) }))
        } catch (e: Exception) {
        }

    }

    /**
     * Adds a cluster marker only if the last search is still a cluster bucket and matches the
     * bucket seen when the response arrived, so markers from a previous zoom are dropped.
     */
    fun addClusterMarkerDelayed(originZoom: Int, item: ApiOTJDataItem) {
        if (zoomLevel != 1 && originZoom == zoomLevel) {
            addClusterItem(item)
        }
    }

    /**
     * Adds or refreshes one cluster marker: an existing marker with the same cnt is kept, one with
     * a different cnt is replaced, and a new key is added.
     */
    @Synchronized
    fun addClusterItem(item: ApiOTJDataItem) {
        val key = coordinateKey(item.map_point)
        var add = false
        val exist = markerMap[key]

        if (exist != null && exist.tag != null && exist.tag is ApiOTJDataItem) {
            val existItem = exist.tag as ApiOTJDataItem

            if (TextUtils.equals(existItem.cnt, item.cnt)) {
                add = false
            } else {
                exist.remove()
                add = true
            }
        } else {
            add = true
        }

        if (add) {
            // map_point holds longitude first and latitude second, so ["127.0","37.5"] becomes
            // LatLng(37.5, 127.0).
            val pos = LatLng(item.map_point[1].toDouble(), item.map_point[0].toDouble())
            val newMarker = mapFragment!!.addClusterMarker(currentZoomLevel(), item, pos)
            // The item is kept as the marker tag so later updates can compare cnt and taps can
            // read the pin data.
            newMarker.tag = item

            // Fades the marker in over 700 ms by animating its alpha property.
            val fadeIn = ObjectAnimator.ofFloat(newMarker, "alpha", 0f, 1f)
            fadeIn.duration = 700
            fadeIn.start()

            markerMap[key] = newMarker
        }
    }

    /**
     * Joins the first two entries with a comma, so ["127.0","37.5"] gives "127.0,37.5"; fewer than
     * two entries throws.
     */
    fun coordinateKey(coordinate: List<String>): String {
        return coordinate[0] + "," + coordinate[1]
    }

    fun logMarkerListError(e: Throwable) {
        Timber.e("appOtjMarkerListReq fail: " + e.message)
    }

    /**
     * Always drops the page request in flight, rewinds to page 1 and empties the list. With reset
     * true, it also closes the list UI and goes back to the map with the default order "1".
     */
    @Synchronized
    fun resetList(reset: Boolean) {
        adListRequest?.dispose()
        pageNo = 1

        if (reset) {
            binding.progressBar.visibility = View.GONE
            // The adapter's header is reset along with the list.
            listAdapter!!.initHeader()
            orderType = "1"
            binding.bottomPanel.visibility = View.GONE
            binding.emptyText.visibility = View.GONE
            binding.listContainer.visibility = View.GONE
            binding.lowZoomNotice.visibility = View.VISIBLE
            binding.mapNavButton.visibility = View.GONE
        }

        // Clearing allLoaded lets scrolling request pages again after a reset.
        allLoaded = false
        groupItems.clear()
        listAdapter!!.notifyDataSetChanged()
    }

    /**
     * Shows a 1-based "n/total" text and hides whichever arrow has no page behind it; currentPage
     * 0 of 3 shows "1/3" with only next visible. Requires the pager adapter to be set.
     */
    fun updatePageIndicator() {
        binding.pageIndicator.text = String.format(Locale.KOREA, "%d/%d", currentPage + 1, binding.pager.adapter!!.count)

        if (currentPage == 0) {
            ViewUtils.setVisibilitySafe(binding.prevButton, View.GONE)
            ViewUtils.setVisibilitySafe(binding.nextButton, View.VISIBLE)
        } else if (currentPage + 1 == binding.pager.adapter!!.count) {
            ViewUtils.setVisibilitySafe(binding.prevButton, View.VISIBLE)
            ViewUtils.setVisibilitySafe(binding.nextButton, View.GONE)
        } else {
            ViewUtils.setVisibilitySafe(binding.prevButton, View.VISIBLE)
            ViewUtils.setVisibilitySafe(binding.nextButton, View.VISIBLE)
        }
    }

    /**
     * Handles every registered view. Ids that need the map are refused with a loading message
     * until the fragment and its map exist, and event codes are sent only when no branch returned
     * early.
     */
    override fun onClick(v: View) {

        if (requiresMap(v.id)) {
            if (mapFragment == null) {
                showMessageRes(R.string.loading)
                return
            }

            if (mapFragment!!.mGoogleMap == null) {
                showMessageRes(R.string.loading)
                return
            }
        }


        when (v.id) {
            R.id.title_navigation -> if (binding.menuPanel.visibility == View.VISIBLE) {
                toggleMenu(false)
            } else {
                toggleMenu(true)
            }

            R.id.current_location -> {
                markerUnselected = true
                mapFragment!!.requestMyLocation(true)
            }

            R.id.filter_job -> binding.filterView.visibility = View.VISIBLE

            R.id.controller_next -> {
                if (binding.pager.adapter == null) {
                    return
                }

                // Next stops at the last page, so at the end it redraws the same page.
                if (currentPage + 1 != binding.pager.adapter!!.count) {
                    currentPage++
                }

                binding.pager.setCurrentItem(currentPage, true)
                updatePageIndicator()
            }

            R.id.controller_prev -> {
                if (binding.pager.adapter == null) {
                    return
                }

                // Prev stops at page 0 in the same way.
                if (currentPage != 0) {
                    currentPage--
                }

                binding.pager.setCurrentItem(currentPage, true)
                updatePageIndicator()
            }

            R.id.menu_parent -> toggleMenu(false)

            // Each menu id closes this activity with an address for the caller.
            R.id.menu_area, R.id.menu_cate, R.id.menu_today, R.id.menu_lately, R.id.menu_recommend, R.id.menu_subway, R.id.menu_special, R.id.menu_brand, R.id.map_navi_home -> navigateMenu(v.id)

            // Opens the area picker in OTJWebViewer; its answer comes back to onActivityResult as
            // REQUEST_AREA.
            R.id.map_filter_parent -> startActivityForResult(
                    Intent(this@OTJActivity, OTJWebViewer::class.java).putExtra("IS_FILTER_WEB", true).putExtra("url", "http://m.recruit.example/OurTownJob/Select_Area?skind=A"),
                    REQUEST_AREA)

            R.id.list_top -> binding.recyclerView.scrollToPosition(0)

            // Switching to list mode posts MSG_LOAD_DATA for the current pageNo and swaps the map
            // controls for the list controls.
            R.id.map_navi_list -> {
                uiHandler!!.sendMessage(uiHandler!!.obtainMessage(MSG_LOAD_DATA))
                binding.listContainer.visibility = View.VISIBLE
                binding.lowZoomNotice.visibility = View.GONE
                binding.mapNavButton.visibility = View.VISIBLE
            }

            R.id.map_navi_map -> resetList(true)

            // The promotion page opens with request code 103; a GOHOME answer sends the user home.
            R.id.icon_promotion ->
                startActivityForResult(Intent(this, OTJWebViewer::class.java).putExtra("IS_FILTER_WEB", false).putExtra("url", promoUrl), 103)
        }

        sendEventCode(v.id)
    }

    /**
     * Reuses this activity's launch intent as the result, adds a MenuURL built from the base
     * address and a path for the id, then finishes with RESULT_OK. An id with no branch here, such
     * as map_navi_home, returns the base address.
     */
    fun navigateMenu(id: Int) {
        val intent = intent
        var url = "http://m.recruit.example"

        when (id) {
            R.id.menu_area -> url += "/ConditionalSearch/Area?USE_COOKIE=Y&PAGE_LOCATION=MAPLIST&SEARCH_LOCATION=AREA"
            R.id.menu_cate -> url += "/ConditionalSearch/Cate?USE_COOKIE=Y&PAGE_LOCATION=MAPLIST&SEARCH_LOCATION=CATE"
            R.id.menu_today -> url += "/Recruit/Today"
            R.id.menu_recommend -> url += "/Recruit/RecommendJobs"
            R.id.menu_subway -> url += "/Recruit/Subway"
            R.id.menu_lately -> url += "/Lately/LatelyList"
            R.id.menu_special -> url += "/Specialist/Home"
            R.id.menu_brand -> url += "/Recruit/Brand"
            R.id.menu_otj -> url += "/OurTownJob/MapList"
        }

        intent.putExtra("MenuURL", url)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Removes every marker and the highlight, and stops queued adds: isMarkersStopped blocks pin
     * adds, and emptying uiHandler drops queued cluster adds and any pending MSG_ messages.
     */
    @Synchronized
    fun clearMarker() {
        isMarkersStopped = true
        uiHandler!!.removeCallbacksAndMessages(null)

        // Each marker is taken off the map before the map of markers is cleared, so none stay
        // drawn.
        for (key in markerMap.keys) {
            val marker = markerMap[key]
            marker!!.remove()
        }

        markerMap.clear()

        if (selectedMarker != null) {
            markerUnselected = true
            selectedMarker!!.remove()
            selectedMarker = null
            binding.loadingView.visibility = View.GONE
        }
    }

    /**
     * Shows or hides the menu panel and flips the title arrow to match.
     */
    fun toggleMenu(open: Boolean) {
        if (open) {
            binding.menuPanel.visibility = View.VISIBLE
            binding.titleArrow.setBackgroundResource(R.drawable.title_arrow_close)
        } else {
            binding.menuPanel.visibility = View.GONE
            binding.titleArrow.setBackgroundResource(R.drawable.title_arrow)
        }
    }

    /**
     * Pull to refresh keeps the list open, rewinds to page 1 and loads again.
     */
    override fun onRefresh() {
        binding.swipeRefresh.isRefreshing = true
        resetList(false)
        uiHandler!!.sendMessage(uiHandler!!.obtainMessage(MSG_LOAD_DATA))
    }

    /**
     * Buckets the truncated camera zoom: 1 to 10 gives 4, 11 to 12 gives 3, 13 to 14 gives 2, 15
     * and up gives 1, and 0 stays 0. For example, 13.7 truncates to 13 and gives bucket 2.
     */
    fun currentZoomLevel(): Int {
        val rawZoom = mapFragment!!.zoom.toInt()
        var outZoom = rawZoom

        if (rawZoom in 1..10) {
            outZoom = 4
        } else if (rawZoom in 11..12) {
            outZoom = 3
        } else if (rawZoom in 13..14) {
            outZoom = 2
        } else if (rawZoom >= 15) {
            outZoom = 1
        }

        return outZoom
    }

    /**
     * At bucket 1 a tap opens that pin's ads and returns false, so the map also runs its default
     * marker handling; at other buckets it zooms in and consumes the tap.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        val zoomLevel = currentZoomLevel()
        if (zoomLevel == 1) {
            // 마커바로찍어서 보기
            if (selectedMarker != null) {
                // A second tap on the highlighted position does nothing.
                if (marker.position == selectedMarker!!.position) {
                    return true
                }
            }

            // The marker with the snippet MyLocation is not a job pin and is ignored.
            if (TextUtils.equals("MyLocation", marker.snippet)) {
                return true
            }

            val pos = marker.position
            // Switches the tapped pin to its visited icon through the key pin name + "_visited".
            changeMarkerImage(marker, "visited")

            if (selectedMarker != null) {
                selectedMarker!!.remove()
                selectedMarker = null
            }

            var selectId = 0
            if (marker.tag != null) {
                if (marker.tag !is ApiOTJDataItem) {
                    return true
                }

                try {
                    val data = marker.tag as ApiOTJDataItem
                    // A tag whose pin has no _on drawable makes the !! throw; the catch then
                    // returns without a highlight or request.
                    selectId = pinDrawableIds!![data.pin_name.replace("-", "_") + ON]!!
                } catch (e: Exception) {
                    return true
                }

            }

            // The highlight sits above other markers with its anchor near the bottom center of the
            // image.
            selectedMarker = mapFragment!!.addMarker(BitmapFactory.decodeResource(resources, selectId), pos, true)
            selectedMarker!!.setAnchor(0.5f, 0.98f)
            selectedMarker!!.zIndex = 1f
            markerUnselected = false

            // The key falls back to "lng,lat" from the marker position; a tagged item's "lng/lat"
            // coordinate replaces it, with "/" changed to ",".
            var coordinateKey = marker.position.longitude.toString() + "," + marker.position.latitude.toString()

            if (marker.tag != null) {
                if (marker.tag is ApiOTJDataItem) {
                    val data = marker.tag as ApiOTJDataItem
                    coordinateKey = data.coordinate.replace("/", ",")
                }
            }

            // Each key is stored once. Once the list holds more than 1000 entries the oldest is
            // dropped, and the whole list is saved as JSON after each new visit.
            if (!isVisited(coordinateKey)) {
                if (visitedMarkers!!.size > 1000) {
                    visitedMarkers!!.removeAt(0)
                }

                visitedMarkers!!.add(coordinateKey)
                val json = ReflectJsonUtils.toJson(visitedMarkers)
                AlertDialogHelper.getInstance()?.setAppPreferences(this, VISITED_MARKER, json)
            }

            // 앞뒤 공백 좌표 위치 공백 문자 일경우 예외 처리한다.
            var encodedKey = coordinateKey.trim { it <= ' ' }
            // Base64 of the UTF-8 key with DEFAULT flags, which end the text with a newline.
            encodedKey = Base64.encodeToString(encodedKey.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
            // The OTJ_ENCODING preference defaults to true, and a null result counts as true;
            // false sends the raw key, not the trimmed one.
            var useEncoding = AlertDialogHelper.getInstance()?.getAppPreferences(applicationContext, OTJ_ENCODING, true)
            if (useEncoding == null) {
                useEncoding = true
            }

            if (useEncoding == false) {
                encodedKey = coordinateKey
            }

            logFilterData()

            // Loads the ads at this spot; onGroupAdLoaded fills the pager and onGroupAdError shows
            // a message.
            disposables!!.add(ApiService.apiInterface.appOtjGroupAdListReq(encodedKey, "", "", filterData!!.CATE, filterData!!.CATE_TXT, filterData!!.WORK_AGE,
                    filterData!!.WORK_AGE_N, filterData!!.WORK_DAY_WEEK, filterData!!.WORK_DAY_WEEK_NEGO,
                    filterData!!.WORK_SEX, filterData!!.WORK_SEX_N,
                    filterData!!.WORK_TIME, filterData!!.WORK_TIME_FROM, filterData!!.WORK_TIME_TO,
                    filterData!!.WORK_TIME_NEGO, filterData!!.WORK_TXT)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ apiData -> onGroupAdLoaded(apiData) }, { throwable -> onGroupAdError(throwable) }))

            return false
        } else {
            // 한단계씩 줌해주기
            var updateZoom = 15
            // Each tap moves one bucket closer: bucket 4 goes to zoom 11 (bucket 3), bucket 3 to
            // 13 (bucket 2), and bucket 2 to 15 (bucket 1, pins).
            if (zoomLevel == 4) {
                updateZoom = 11
            } else if (zoomLevel == 3) {
                updateZoom = 13
            }

            mapFragment!!.moveAnimateCamera(marker.position, updateZoom)
        }

        return true
    }

    /**
     * Adds one pin at bucket 1, drawn from the item's "lng/lat" coordinate but keyed by its
     * map_point, in the normal or visited icon.
     */
    @Synchronized
    fun addItemMarker(item: ApiOTJDataItem) {

        val lngLat = item.coordinate.split("/".toRegex()).toTypedArray()
        val pos = LatLng(lngLat[1].toDouble(), lngLat[0].toDouble())
        val key = coordinateKey(item.map_point)
        val exist = markerMap[key]
        // A key already on the map is left as it is.
        if (exist != null) {
            return
        }

        // An empty pin_name builds a key such as "_normal" that has no drawable, so no marker is
        // added.
        val pinType = if (!TextUtils.isEmpty(item.pin_name)) item.pin_name.replace("-", "_") else ""
        val visitState = if (isVisited(item.coordinate.replace("/", ","))) VISITED else NORMAL
        val markerResId = pinDrawableIds!![pinType + visitState]

        if (markerResId != null && markerResId > 0) {
            // Just first time marker add use this code
            val marker = mapFragment!!.addMarker(BitmapFactory.decodeResource(resources, markerResId), pos, false)
            marker.tag = item

            val fadeIn = ObjectAnimator.ofFloat(marker, "alpha", 0f, 1f)
            fadeIn.duration = 700
            fadeIn.start()

            markerMap[key] = marker
        }
    }

    /**
     * Swaps a tagged marker's icon to the drawable for its pin and the given state, for example
     * "visited" gives "pin_a_visited". A missing drawable leaves the icon unchanged, and bitmap
     * errors are logged or ignored.
     */
    @Synchronized
    fun changeMarkerImage(marker: Marker?, state: String) {

        if (marker == null || marker.tag == null) {
            return
        }

        if (marker.tag !is ApiOTJDataItem) {
            return
        }

        val data = marker.tag as ApiOTJDataItem
        try {
            val markerResId = pinDrawableIds!![data.pin_name.replace("-", "_") + "_" + state]

            if (markerResId != null && markerResId > 0) {
                try {
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(mapFragment!!.createScaledBitmap(BitmapFactory.decodeResource(resources, markerResId), false)))
                } catch (e: IllegalArgumentException) {
                    Timber.e("changeMarkerImage Exception: " + e.message)
                }

            }
        } catch (e: Exception) {
        }
    }

    /**
     * Linear search over the visited list, which holds up to about a thousand keys.
     */
    fun isVisited(key: String): Boolean {
        return visitedMarkers!!.indexOf(key) >= 0
    }

    /**
     * The order radio sets "1" or "2"; any other id keeps the current order. The list then reloads
     * from page 1.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.order_new -> orderType = "1"
            R.id.order_end -> orderType = "2"
        }

        resetList(false)
        uiHandler!!.sendMessage(uiHandler!!.obtainMessage(MSG_LOAD_DATA))
    }

    /**
     * Applies one page: page 1 replaces the rows and later pages append, and paging stops when
     * pageNo reaches totalpage; page 3 of "3" sets allLoaded.
     */
    fun onAdListLoaded(apiGroupData: ApiOTJGroupData) {
        val groupTotalCount = apiGroupData.totalcount
        val pageCount = apiGroupData.totalpage
        val items = apiGroupData.adlist
        binding.swipeRefresh.isRefreshing = false
        binding.progressBar.visibility = View.GONE
        canLoadMore = true

        if (pageNo >= pageCount.toInt()) {
            allLoaded = true
        }

        if (pageNo == 1) {
            groupItems.clear()
        }

        groupItems.addAll(items)
        // Adds thousands separators, so "12345" shows as "12,345"; a total of "0" shows the
        // no-data text.
        val formatter = DecimalFormat("###,###")
        val count = formatter.format(java.lang.Long.parseLong(groupTotalCount))

        if (TextUtils.equals("0", count)) {
            binding.emptyText.visibility = View.VISIBLE
            binding.emptyText.setText(R.string.message_no_data)
        } else {
            binding.emptyText.visibility = View.GONE
        }

        listAdapter!!.setTotalCount(count)
        listAdapter!!.notifyDataSetChanged()
        Timber.d("DATA CHECK mCurPage: $pageNo | TotalCount: $groupTotalCount | listSize: ${groupItems.size} | TotalPageCount: $pageCount")
    }

    /**
     * Goes through the shared failure path, which steps pageNo back.
     */
    fun onAdListError(e: Throwable) {
        showLoadError()
        Timber.d("appOtjMarkerLastListReq fail: %s", e.message)
    }

    /**
     * Shows the bottom panel while scrolling up and hides it while scrolling down or at the top.
     * It also asks for the next page when the last visible row is within five of the end; with 40
     * items, row 35 triggers it.
     */
    val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (!animating) {
                if (dy >= 0) {
                    slideOutTopButton()
                } else {
                    slideInTopButton()
                }
                if (isListAtTop) {slideOutTopButton()}
            }

            val lastVisibleItem = layoutManager!!.findLastVisibleItemPosition()
            val totalItemCount = listAdapter!!.itemCount
            val endHasBeenReached = lastVisibleItem >= totalItemCount - 5

            if (!allLoaded) {
                if (endHasBeenReached && canLoadMore) {
                    // Only a scroll in progress on a visible list triggers paging, not layout
                    // passes while idle.
                    if (scrollState != RecyclerView.SCROLL_STATE_IDLE && recyclerView.visibility != View.GONE) {
                        // pageNo moves forward before the request, and canLoadMore stays false
                        // until the answer arrives.
                        pageNo++
                        canLoadMore = false
                        uiHandler!!.sendMessage(uiHandler!!.obtainMessage(MSG_LOAD_DATA))
                    }
                }
            }
        }

        // Records the scroll state that the paging check above reads.
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            scrollState = newState
        }
    }

    /**
     * True when the list has no children or its first attached child's top is at 0.
     */
    val isListAtTop: Boolean
        get() {
            val firstChildTop: Int
            val childCount = binding.recyclerView.childCount
            if (childCount != 0) {
                firstChildTop = binding.recyclerView.getChildAt(0).top
            } else {
                return true
            }
            return if (firstChildTop != 0) {
                false
            } else {
                true
            }
        }

    /**
     * Does nothing if the panel is already hidden; it hides the panel when the slide ends.
     */
    fun slideOutTopButton() {
        if (binding.bottomPanel.visibility == View.GONE) return
        val animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom)
        animation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation) { animating = true }
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                animating = false
                binding.bottomPanel.animation = null
                binding.bottomPanel.visibility = View.GONE
            }
        })
        binding.bottomPanel.startAnimation(animation)
    }

    /**
     * Does nothing if the panel is already shown. The panel becomes visible when the slide starts,
     * and slides out again if the list is at the top when it ends.
     */
    fun slideInTopButton() {
        if (binding.bottomPanel.visibility == View.VISIBLE) return
        val animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom)
        animation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation) {
                animating = true
                binding.bottomPanel.visibility = View.VISIBLE
            }
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                animating = false
                binding.bottomPanel.animation = null
                if (isListAtTop) {slideOutTopButton()}
            }
        })
        binding.bottomPanel.startAnimation(animation)
    }

    /**
     * Shows loadingView, starts at page 0 and builds a new pager adapter from the group's ads. The
     * pager controls appear only when the total count parses to more than one.
     */
    fun onGroupAdLoaded(apiData: ApiOTJGroupData) {
        val count = apiData.totalcount
        val items = apiData.adlist

        binding.loadingView.visibility = View.VISIBLE
        currentPage = 0

        if (Integer.parseInt(count) > 1) {
            binding.pagerContainer.visibility = View.VISIBLE
        } else {
            binding.pagerContainer.visibility = View.GONE
        }

        binding.pager.adapter = GroupPagerAdapter(this, items)
        updatePageIndicator()
    }

    fun onGroupAdError(e: Throwable) {
        Timber.e("appOtjGroupAdListReq fail: " + e.message)
        showMessageRes(R.string.msg_disable_network)
    }

    /**
     * Clears the address text when the loader is reset.
     */
    override fun onLoaderReset(loader: Loader<String>) {
        binding.addressText.text = ""
    }

    /**
     * A tap on empty map clears the highlight and its loading view.
     */
    override fun onMapClick(latLng: LatLng) {
        binding.loadingView.visibility = View.GONE
        if (selectedMarker != null) {
            selectedMarker!!.remove()
            selectedMarker = null
        }

        markerUnselected = true
    }

    /**
     * Builds the loader around searchCenter as it is now; restartLoader in searchMarkerList makes
     * it follow each new search center.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<String> {
        return AddressLoader(this, searchCenter)
    }

    /**
     * Routes results by request code: area and filter pickers, location settings, the app settings
     * screen (10) and the web viewers (102, 103).
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_AREA || requestCode == REQUEST_FILTER) {
            if (resultCode != Activity.RESULT_OK) {
                return
            }

            // The OTJ extra holds "key=value" pairs joined by "&", written into the fields of
            // AreaData or FilterData by reflection. "A=1&B" sets A to "1" and B to "", and "A=x=y"
            // keeps only "x".
            val otjData = data!!.getStringExtra("OTJ")
            val items = otjData!!.split("&".toRegex()).toTypedArray()
            val filter: Any = if (requestCode == REQUEST_AREA) AreaData() else FilterData()

            for (item in items) {
                val values = item.split("=".toRegex()).toTypedArray()
                if (values.size == 1) {
                    ReflectJsonUtils.setFieldValue(filter, values[0], "")
                } else {
                    ReflectJsonUtils.setFieldValue(filter, values[0], values[1])
                }
            }

            if (requestCode == REQUEST_AREA) {
                val areaData = filter as AreaData
                try {
                    // A non-empty area clears the markers and moves the camera to its "lng,lat"
                    // point. The null searchCenter makes the next camera idle count as far, which
                    // starts a fresh search.
                    if (!areaData.isEmpty && mapFragment != null) {
                        clearMarker()
                        val areaCoord = areaData.areaPoint.split(",".toRegex()).toTypedArray()
                        val latLng = LatLng(areaCoord[1].toDouble(), areaCoord[0].toDouble())
                        searchCenter = null
                        mapFragment!!.moveAnimateCamera(latLng, -1)
                    }
                } catch (e: Exception) {
                    Timber.d(e)
                }

            } else {
                // A picked filter goes to filterView.
                val filterData = filter as FilterData
                Timber.d("FilterData: " + filterData.CATE_TXT)
                binding.filterView.updateFilterData(filterData)
            }
        } else if (requestCode == REQUEST_USE_MY_LOCATION) {
            if (mapFragment != null) {
                // If the user turned location use on, the device location is requested; otherwise
                // the map moves to the default location.
                if (resultCode == Activity.RESULT_OK) {
                    mapFragment!!.requestMyLocation(true)
                } else {
                    mapFragment!!.moveDefaultLocation(true)
                }
            }
        } else if (requestCode == LocationMapFragment.REQUEST_GPS_SETTING) {
            if (mapFragment != null) {
                if (mapFragment!!.isGPSEnabled) {
                    mapFragment!!.requestMyLocation(true)
                } else {
                    mapFragment!!.moveDefaultLocation(true)
                }
            }
        } else if (requestCode == 10) {
            if (mapFragment != null) {
                if (mapFragment!!.checkLocationPermission()) {
                    mapFragment!!.isMove = true
                    mapFragment!!.buildGoogleApiClient()
                } else {
                    mapFragment!!.moveDefaultLocation(true)
                }
            }
        } else if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.getBooleanExtra("GOHOME", false)) {
                    navigateMenu(R.id.map_navi_home)
                }
            }
        } else if (requestCode == 102) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.getBooleanExtra("GOHOME", false)) {
                    navigateMenu(R.id.map_navi_home)
                }
            }
        }
    }

    /**
     * Only the first result is checked. On a grant, location updates start if either location
     * permission is held. On a denial, a dialog offers the app settings screen (request 10) or
     * falls back to the default location.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.size != 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mapFragment!!.isMove = true
                    mapFragment!!.buildGoogleApiClient()
                }
            } else {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(getString(R.string.permission_off_alrim_title))

                builder.setMessage(getString(R.string.permission_off_alrim)).setCancelable(false).setPositiveButton(getString(R.string.setting)) { _, _ ->
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.fromParts("package", packageName, null)
                    startActivityForResult(intent, 10)
                }

                builder.setNegativeButton(getString(R.string.cancel)) { _, _ -> mapFragment!!.moveDefaultLocation(true) }
                builder.create().show()
            }
        }
    }

    /**
     * A null or empty address shows the no-address message.
     */
    override fun onLoadFinished(loader: Loader<String>, data: String?) {
        if (TextUtils.isEmpty(data)) {
            binding.addressText.text = getString(R.string.message_no_address)
        } else {
            binding.addressText.text = data
        }
    }

    /**
     * Runs a search in a fixed order: copy the filter, store the center, recompute the bucket and
     * clear markers when it changes, refresh the notice and filter icon, restart the address
     * loader, call the pin or cluster endpoint, and finally save the map point.
     */
    fun searchMarkerList(filter: FilterData?) {
        Timber.d("search Maker List1111: $filter")

        try {
            // Works on a copy so later edits to the passed filter do not change this search; on
            // failure filterData keeps its previous value.
            filterData = filter?.clone() as FilterData?
        } catch (e: CloneNotSupportedException) {
            e.printStackTrace()
        }

        searchCenter = mapFragment!!.center
        val currentZoom = currentZoomLevel()

        if (zoomLevel != currentZoom) {
            clearMarker()
        }

        zoomLevel = currentZoom

        // Buckets 1 to 3 (zoom 11 and up) show lowZoomNotice; bucket 4 hides it.
        if (zoomLevel <= 3) {
            binding.lowZoomNotice.visibility = View.VISIBLE
        } else {
            binding.lowZoomNotice.visibility = View.GONE
        }

        // The endpoints get the raw integer camera zoom, not the bucket.
        val zoom = mapFragment!!.mGoogleMap!!.cameraPosition.zoom.toInt()
        val mapPoint = mapFragment!!.mapPoint

        // A null filter is replaced with an empty one so the requests below can read its fields.
        if (filterData == null) {
            filterData = FilterData()
            binding.filterIcon.setBackgroundResource(R.drawable.ic_filter_off)
        } else {
            if (filterData!!.isEmpty()) {
                binding.filterIcon.setBackgroundResource(R.drawable.ic_filter_off)
            } else {
                binding.filterIcon.setBackgroundResource(R.drawable.ic_filter_on)
            }
        }

        LoaderManager.getInstance(this).restartLoader(0, null, this)

        // Bucket 1 uses the pin endpoint and every other bucket uses the cluster endpoint.
        if (zoomLevel == 1) {
            Timber.d("search Maker List: $zoom: $mapPoint :")
            requestLastMarkerList(mapPoint, zoom)
        } else {
            requestMarkerList(mapPoint, zoom)
        }

        // 해당부분 제일 마지막 에 업데이트
        AlertDialogHelper.getInstance()?.setAppPreferences(this, LAST_MAP_POINT, mapPoint)
    }

    /**
     * Starts the view invisible and bounces it in. A height of 0 means it has not been laid out
     * yet, so the animation waits for the post, when its start offset is known.
     */
    fun revealView(view: View) {
        view.visibility = View.VISIBLE
        view.alpha = 0.0f

        if (view.height > 0) {
            animateBounceIn(view)
        } else {
            view.post { animateBounceIn(view) }
        }
    }

    fun animateBounceIn(view: View) {
        // The view starts one height below its place and rises with a bounce over 1000 ms.
        view.translationY = view.height.toFloat()
        view.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(1000)
            .setInterpolator(BounceInterpolator())
            .setListener(ShowViewAnimatorListener(view))
    }

    /**
     * Slides the view down by its height and fades it out over 150 ms, then sets it GONE.
     */
    fun slideDown(view: View) {
        view.animate()
            .translationY(view.height.toFloat())
            .alpha(0.0f)
            .setDuration(150)
            .setInterpolator(null)
            .setListener(HideViewAnimatorListener(view))
    }


    /**
     * Shows the promotion at once if there is an address and no countdown has started or finished.
     */
    fun startTimer() {
        if (!TextUtils.isEmpty(promoUrl) && !promoStarted && !promoFinished) {
            uiHandler!!.sendEmptyMessageDelayed(MSG_SHOW_PROMO, 0)
        }
    }

    /**
     * Counts down seconds × 1000 ms in one-second ticks, so 60 gives 60000 ms. Dismissal or
     * suppression stops it at the next tick, and the end hides the icon.
     */
    fun startPromoTimer(seconds: Long) {
        if (!promoStarted) {
            promoStarted = true
            promoDismissed = false
            promoSuppressed = false
            promoFinished = false

            promoTimer = object : CountDownTimer(seconds * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    if (promoDismissed || promoSuppressed) {
                        cancel()
                        return
                    }
                    Timber.d("CountDownTimer millisUntilFinished: " + millisUntilFinished / 1000)
                    remainingMillis = millisUntilFinished
                }

                override fun onFinish() {
                    slideDown(binding.iconPromotion)
                    promoFinished = true
                }
            }.start()
        }
    }

    /**
     * Loads individual pins for bucket 1. Unlike the cluster path, it re-enables delayed adds,
     * caps markers at 1000 and checks only the current bucket when each add runs.
     */
    fun requestLastMarkerList(mapPoint: String?, zoomLevel: Int) {
        logFilterData()
        Timber.d("getAppOtjMarkerLastList 1: $mapPoint: $zoomLevel: ")

        try {
            disposables!!.add(ApiService.apiInterface.appOtjMarkerLastListReq(mapPoint!!, zoomLevel.toString(), "", ""
                    , filterData!!.CATE, filterData!!.CATE_TXT, filterData!!.WORK_AGE, filterData!!.WORK_AGE_N
                    , filterData!!.WORK_DAY_WEEK, filterData!!.WORK_DAY_WEEK_NEGO, filterData!!.WORK_SEX
                    , filterData!!.WORK_SEX_N, filterData!!.WORK_TIME, filterData!!.WORK_TIME_FROM
                    , filterData!!.WORK_TIME_TO, filterData!!.WORK_TIME_NEGO, filterData!!.WORK_TXT)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ apiData ->
                        val items = apiData.region
                        try {
                            isMarkersStopped = false

                            // loadingView stays visible only while a pin is highlighted.
                            if (markerUnselected) {
                                binding.loadingView.visibility = View.GONE
                            } else {
                                binding.loadingView.visibility = View.VISIBLE
                            }

                            if (items.isEmpty()) {
                                showMessageRes(R.string.message_no_data)
                                return@subscribe
                            }

                            // Same trim as the cluster path with a higher limit: as many keys as
                            // new items are removed in HashMap order.
                            if (markerMap.size >= 1000) {
                                val totalKey = markerMap.keys.toTypedArray()
                                for (j in 0 until minOf(items.size, totalKey.size)) {
                                    val key = totalKey[j]
                                    markerMap.remove(key)!!.remove()
                                }
                            }

                            for (i in items.indices) {
                                val item = items[i]
                                val rand = (Math.random() * 100).toInt()
                                uiHandler!!.postDelayed({ addLastMarkerDelayed(item) }, rand.toLong())
                            }
                        } catch (e: Exception) {
                        }
                    }, { throwable -> logLastListError(throwable) }))
        } catch (e: Exception) {
        }
    }

    /**
     * Skips the add if clearMarker ran since the response or the last search is no longer bucket
     * 1.
     */
    fun addLastMarkerDelayed(item: ApiOTJDataItem) {
        if (!isMarkersStopped && zoomLevel == 1) {
            addItemMarker(item)
        }
    }

    fun logLastListError(e: Throwable) {
        Timber.e("appOtjMarkerLastListReq fail: " + e.message)
    }

    /**
     * The menu and navigation ids listed here work without a map; every other id needs it.
     */
    fun requiresMap(id: Int): Boolean {
        when (id) {
            R.id.menu_area, R.id.menu_cate, R.id.menu_today, R.id.menu_lately, R.id.menu_recommend, R.id.menu_subway, R.id.menu_special, R.id.menu_brand, R.id.map_navi_home, R.id.menu_parent, R.id.title_navigation -> return false
        }
        return true
    }

    /**
     * Turns a LatLng into a short address on a background thread, holding its Context only weakly.
     */
    class AddressLoader(context: Context, private val latLng: LatLng?) : AsyncTaskLoader<String>(context) {
        private val contextRef: WeakReference<Context> = WeakReference(context)

        /**
         * Loads again every time the loader starts, with no cached result.
         */
        override fun onStartLoading() {
            forceLoad()
        }

        /**
         * Asks the geocoder for up to three results but uses only the first, since the loop stops
         * after one address. A non-KR first result gives "". Output starts with a space, such as "
         * locality subLocality street feature"; null position or geocoder failure gives null.
         */
        override fun loadInBackground(): String? {
            val sb = StringBuilder()

            try {
                val latitude = latLng!!.latitude
                val longitude = latLng.longitude

                val geocoder = Geocoder(contextRef.get()!!, Locale.getDefault())
                val addressList = geocoder.getFromLocation(latitude, longitude, 3)!!

                for (address in addressList) {
                    if (!address.countryCode.equals("KR", ignoreCase = true)) {
                        sb.append("")
                        break
                    }

                    val adminArea = if (address.adminArea == null) "" else address.adminArea
                    val locality = if (address.locality == null) "" else address.locality
                    val subLocality = if (address.subLocality == null) "" else address.subLocality
                    val street = if (address.thoroughfare == null) "" else address.thoroughfare
                    val knownName = if (address.featureName == null) "" else address.featureName

                    Timber.d("Address: $adminArea | $locality | $subLocality | $street | $knownName |")

                    sb.append(" ").append(locality)

                    if (!TextUtils.isEmpty(subLocality)) {
                        sb.append(" ").append(subLocality)
                    }

                    if (!TextUtils.isEmpty(street)) {
                        sb.append(" ").append(street)
                    }

                    sb.append(" ").append(knownName)

                    if (addressList.isNotEmpty()) {
                        break
                    }
                }

                return sb.toString()
            } catch (e: Exception) {
                return null
            }

        }
    }

    /**
     * Keeps the ArrayList<String> element type at runtime for JSON parsing.
     */
    class StringListTypeToken : TypeToken<ArrayList<String>>()

    /**
     * Makes the view visible as soon as the animation starts.
     */
    class ShowViewAnimatorListener(private val view: View) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Sets the view GONE once the animation ends.
     */
    class HideViewAnimatorListener(private val view: View) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            view.visibility = View.GONE
        }
    }

    /**
     * Dispatches the MSG_ codes: a new marker search, the next list page, or revealing the
     * promotion icon with a 60 second countdown.
     */
    fun handleMessage(msg: Message) {

        when (msg.what) {
            MSG_RESET_MARKER -> searchMarkerList(filterData)

            MSG_LOAD_DATA -> requestAdList()

            MSG_SHOW_PROMO -> {
                val view = binding.iconPromotion
                revealView(view)
                startPromoTimer(60)
            }
        }
    }

    /**
     * URL-decodes a value as UTF-8; null or malformed input gives "".
     */
    fun decodeUrl(param: String?): String {
        var decoded = ""
        try {
            if (param != null) {
                decoded = URLDecoder.decode(param, "UTF-8")
            }
        } catch (e: Exception) {
        }

        return decoded
    }

    companion object {
        /**
         * Message codes for uiHandler, read in handleMessage.
         */
        private val MSG_RESET_MARKER = 1
        private val MSG_LOAD_DATA = 2
        private val MSG_SHOW_PROMO = 3

        /**
         * Request codes for onActivityResult.
         */
        val REQUEST_AREA = 100
        val REQUEST_FILTER = 101
        val REQUEST_USE_MY_LOCATION = 2000
        /**
         * Suffixes for pin states, joined to the PIN_ prefixes to build the pinDrawableIds keys.
         */
        val NORMAL = "_normal"
        val ON = "_on"
        val VISITED = "_visited"
        val PIN_A = "pin_a"
        val PIN_B = "pin_b"
        val PIN_C = "pin_c"
        val PIN_D = "pin_d"
        val PIN_E = "pin_e"
        val PIN_F = "pin_f"
        val PIN_G = "pin_g"
        val PIN_H = "pin_h"
        val PIN_I = "pin_i"

        private val OTJ_ENCODING = "OTJ_ENCODING"

        /**
         * Preference keys for the visited pin list and the last searched map point.
         */
        val VISITED_MARKER = "VISITED_MARKER"
        val LAST_MAP_POINT = "LAST_MAP_POINT"
    }
}
