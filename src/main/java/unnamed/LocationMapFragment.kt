package unnamed

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.beltabex.findalljob.OTJActivity
import com.beltabex.findalljob.R
import com.beltabex.findalljob.net.ApiOTJDataItem
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * The job map's map fragment. It reports touches to its MapTouchListener (1 while a finger is down,
 * 2 when it is lifted), draws pins, clusters and the user's own location, and moves the camera to
 * the last map point, a picked area or the current location. The map point sent to the backend is
 * the camera centre as "lng,lat".
 */
class LocationMapFragment : SupportMapFragment() {

    interface MapTouchListener {
        fun setMapTouchState(state: Int)
    }

    var mGoogleMap: GoogleMap? = null
    /** When true, the next location found moves the camera to it. */
    var isMove = false
    private var mapTouchListener: MapTouchListener? = null
    private var myLocationMarker: Marker? = null
    private var locationClient: FusedLocationProviderClient? = null

    fun setMapTouchListener(listener: MapTouchListener) {
        mapTouchListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The map view is wrapped so TouchWrapper sees every touch before the map handles it.
        val wrapper = TouchWrapper(inflater.context)
        wrapper.addView(super.onCreateView(inflater, container, savedInstanceState))
        return wrapper
    }

    /**
     * Starts at the last map point of this app run; on the first open of a run it then goes on to
     * the current location (asking for the permission if needed).
     */
    fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap
        val last = AlertDialogHelper.getInstance()!!.getAppPreferences(context, OTJActivity.LAST_MAP_POINT, "")
        // Jumps without animation, so the camera has a place while the location lookup runs. An
        // empty last value means no point yet this run.
        moveDefaultLocation(false)
        if (TextUtils.isEmpty(last)) {
            requestMyLocation(true)
        }
    }

    fun destroyMap() {
        // The marker is dropped with clear(). After this, mapPoint is null and zoom is 0, and
        // addMarker and addClusterMarker throw on the missing map.
        myLocationMarker = null
        mGoogleMap?.clear()
        mGoogleMap = null
    }

    val center: LatLng
        get() = mGoogleMap?.cameraPosition?.target ?: LatLng(0.0, 0.0)

    val mapPoint: String?
        get() {
            if (mGoogleMap == null) return null
            val c = center
            // Longitude first: a camera at lat 37.5, lng 127.0 gives "127.0,37.5", the order
            // moveDefaultLocation parses back.
            return c.longitude.toString() + "," + c.latitude.toString()
        }

    val zoom: Float
        get() = mGoogleMap?.cameraPosition?.zoom ?: 0f

    /** A cluster: bucket 4 shows the area name and count (layout_map_cluster_l4), the others the count. */
    fun addClusterMarker(bucket: Int, item: ApiOTJDataItem, pos: LatLng): Marker {
        // Only bucket 4 shows the area name; every other value uses the count-only layout.
        val view = if (bucket == 4) {
            val binding = DataBindingUtil.inflate<LayoutMapClusterL4Binding>(layoutInflater, R.layout.layout_map_cluster_l4, null, false)
            binding.areaText.text = item.area_nm
            binding.countText.text = item.cnt
            binding.root
        } else {
            val binding = DataBindingUtil.inflate<LayoutMapClusterL3Binding>(layoutInflater, R.layout.layout_map_cluster_l3, null, false)
            binding.countText.text = item.cnt
            binding.root
        }
        // Anchor 0.5,0.5 centres the cluster on pos; the area name also goes into the snippet.
        return mGoogleMap!!.addMarker(MarkerOptions().position(pos).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(viewToBitmap(view))).snippet(item.area_nm))
    }

    /** A pin; a null bitmap gets the map's default marker. */
    fun addMarker(bitmap: Bitmap?, pos: LatLng, selected: Boolean): Marker {
        val icon = if (bitmap == null) BitmapDescriptorFactory.defaultMarker()
                   else BitmapDescriptorFactory.fromBitmap(createScaledBitmap(bitmap, selected))
        return mGoogleMap!!.addMarker(MarkerOptions().position(pos).icon(icon))
    }

    /** Pins are drawn 30 dp high, a selected pin 40 dp, keeping the image's proportions. */
    fun createScaledBitmap(bitmap: Bitmap, selected: Boolean): Bitmap {
        val height = dp(if (selected) 40f else 30f)
        // Width keeps the proportions. A 100x200 image at 90 px high becomes 45x90. The max(1,
        // ...) calls guard against dividing by a zero height and against a zero width.
        val width = Math.max(1, height * bitmap.width / Math.max(1, bitmap.height))
        return Bitmap.createScaledBitmap(bitmap, width, height, true)
    }

    /**
     * Shows the user's location (marker snippet "MyLocation"), and moves the camera there when move
     * is true. Without the permission it asks for it, and with location off it offers the settings;
     * the answers come back to the activity.
     */
    fun requestMyLocation(move: Boolean) {
        // Set before the early returns, so the flag stays set while the permission or settings
        // answer is pending.
        isMove = move
        if (!checkLocationPermission()) {
            // Fine and coarse are asked together; checkLocationPermission accepts either one being
            // granted.
            ActivityCompat.requestPermissions(requireActivity(),
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), REQUEST_LOCATION_PERMISSION)
            return
        }

        if (!isGPSEnabled) {
            // Cancel still moves the camera to the default location, animated.
            AlertDialog.Builder(requireActivity())
                    .setMessage(R.string.msg_location_gps_enable)
                    .setPositiveButton(R.string.setting) { _, _ ->
                        requireActivity().startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_GPS_SETTING)
                    }
                    .setNegativeButton(R.string.cancel) { _, _ -> moveDefaultLocation(true) }
                    .show()
            return
        }

        buildGoogleApiClient()
    }

    /** Reads the current location; with none, the camera goes to the default location if it was to move. */
    fun buildGoogleApiClient() {
        val activity = activity ?: return
        // Created once and reused for later lookups.
        if (locationClient == null) {
            locationClient = LocationServices.getFusedLocationProviderClient(activity)
        }
        // lastLocation can be null, for example with no recent fix; then only the camera may move.
        locationClient!!.lastLocation
                .addOnSuccessListener { location: Location? ->
                    if (location == null) {
                        if (isMove) moveDefaultLocation(true)
                    } else {
                        showMyLocation(location)
                    }
                }
                .addOnFailureListener { if (isMove) moveDefaultLocation(true) }
    }

    private fun showMyLocation(location: Location) {
        // The map may be gone by the time this async result arrives; the result is then dropped.
        val map = mGoogleMap ?: return
        val pos = LatLng(location.latitude, location.longitude)
        // Only one my-location marker: the old one is removed before the new one is added.
        myLocationMarker?.remove()
        val view = DataBindingUtil.inflate<LayoutMapMylocBinding>(layoutInflater, R.layout.layout_map_myloc, null, false).root
        myLocationMarker = map.addMarker(MarkerOptions().position(pos).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(viewToBitmap(view))).snippet("MyLocation"))
        if (isMove) {
            // Cleared first, so later results only redraw the marker and leave the camera where it
            // is.
            isMove = false
            // DEFAULT_ZOOM 15f becomes 15; a fractional zoom would be truncated here.
            moveAnimateCamera(pos, DEFAULT_ZOOM.toInt())
        }
    }

    /** Moves the camera to pos; zoom -1 keeps the current zoom. */
    fun moveAnimateCamera(pos: LatLng, zoom: Int) {
        val map = mGoogleMap ?: return
        // Any negative zoom, not just -1, keeps the current zoom.
        if (zoom < 0) {
            map.animateCamera(CameraUpdateFactory.newLatLng(pos))
        } else {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, zoom.toFloat()))
        }
    }

    /** The last map point of this app run ("lng,lat" in LAST_MAP_POINT), else the default point. */
    fun moveDefaultLocation(animate: Boolean) {
        val map = mGoogleMap ?: return
        var pos = LatLng(DEFAULT_LAT, DEFAULT_LNG)
        val last = AlertDialogHelper.getInstance()!!.getAppPreferences(context, OTJActivity.LAST_MAP_POINT, "")
        if (!TextUtils.isEmpty(last)) {
            // A value without a comma, or with parts that are not numbers, throws here and is
            // ignored, leaving the default point.
            try {
                val point = last.split(",")
                // Stored as "lng,lat", so point[1] is the latitude: "127.0,37.5" gives
                // LatLng(37.5, 127.0).
                pos = LatLng(point[1].trim().toDouble(), point[0].trim().toDouble())
            } catch (e: Exception) {
            }
        }
        val update = CameraUpdateFactory.newLatLngZoom(pos, DEFAULT_ZOOM)
        if (animate) map.animateCamera(update) else map.moveCamera(update)
    }

    val isGPSEnabled: Boolean
        get() {
            val manager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // Either provider counts, so network-only location is treated as enabled.
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        }

    fun checkLocationPermission(): Boolean {
        // Without a context, the permission counts as missing.
        val ctx = context ?: return false
        return ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Truncates: 30 dp at density 2.75 is 82.5, giving 82 px.
     */
    private fun dp(value: Float): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    private fun viewToBitmap(view: View): Bitmap {
        // UNSPECIFIED lets the detached view take its natural size, since it has no parent.
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(spec, spec)
        // At least 1 px each way, because createBitmap throws on a zero width or height.
        val width = Math.max(1, view.measuredWidth)
        val height = Math.max(1, view.measuredHeight)
        // Layout must run before draw, or the child views have no positions.
        view.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /** Reports a finger down on the map as state 1 and its lift as state 2. */
    inner class TouchWrapper(context: Context) : FrameLayout(context) {
        override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> mapTouchListener?.setMapTouchState(1)
                // CANCEL also reports 2, so a gesture taken over elsewhere still ends the touch
                // state.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> mapTouchListener?.setMapTouchState(2)
            }
            // The event is only observed; the map still receives it unchanged.
            return super.dispatchTouchEvent(ev)
        }
    }

    companion object {
        /**
         * Request codes passed with the permission request and the settings screen; the results
         * arrive at the activity with them.
         */
        const val REQUEST_LOCATION_PERMISSION = 1000
        const val REQUEST_GPS_SETTING = 3000
        const val DEFAULT_ZOOM = 15f
        // Seoul City Hall
        const val DEFAULT_LAT = 37.566535
        const val DEFAULT_LNG = 126.9779692
    }
}
