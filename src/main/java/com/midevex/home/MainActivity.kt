/*
 * Runs the home map screen: it shows a Baidu map, tracks the user's position, and loads the
 * charging stations inside the visible area through the presenter. The fetched stations are cached
 * in stationMap, and each station is drawn as a marker whose label is its total pile count. When
 * the map finishes loading or finishes moving, the corner coordinates are recomputed and a new
 * fetch is made. Tapping a marker selects it and fills the bottom detail panel. A long press drops
 * a temporary marker and reverse-geocodes the point for the install panel. The selection state
 * (selectMarker and selectStation) and zoomScale are shared by the click, zoom and location
 * handlers.
 */
package com.midevex.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.midevex.base.BaseActivity
import com.midevex.util.AppPrefs
import com.midevex.util.BitmapUtils
import com.midevex.util.MapNavigator
import com.midevex.util.MapProjection
import com.midevex.util.ScreenUtils
import com.midevex.util.UserSession
import com.midevex.entity.ChargingStation
import com.midevex.entity.ChargingStations
import com.midevex.home.presenter.MainContract
import com.midevex.home.presenter.MainPresenter
import com.midevex.main.ChargingStationDetailActivity
import com.cyvalia.qh.activity.SweepActivity
import com.midevex.mine.FreeInstallActivity
import com.cyvalia.qh.R
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(), MainContract.View {
    private var tag = "MainActivity"
    // Presenter
    private var presenter: MainContract.Presenter? = null
    // Map
    private var baiduMap: BaiduMap? = null
    // Filled from the map's own zoom limits in initMap; zoomMap refuses to step past these limits.
    private var maxZoomScale: Float = 0f
    private var minZoomScale: Float = 0f
    // The zoom used whenever the map is recentred. The location button resets it to 16, and the
    // zoom buttons and marker taps set it from the live map zoom.
    private var zoomScale = 16f
    private var screenWidth = 0
    private var screenHeight = 0
    // Location Service
    private var locationClient: LocationClient? = null
    private val locationListener = MyLocationListener()
    // permission
    private var rxPermissions: RxPermissions? = null
    // latitude and longitude of normal position，northeast,southwest of the current map
    private var locationLatLng: LatLng? = null
    // Visible map corners, null until the map has loaded. While null, getChargingStations sends
    // empty strings for those bounds.
    private var northEastLatLng: LatLng? = null
    private var southWestLatLng: LatLng? = null
    // mapping modes of BDLocation data
    private var myLocationData: MyLocationData? = null
    // mapping modes of currentMode
    private var currentMode: MyLocationConfiguration.LocationMode? = null
    // select marker, selectStation
    private var selectStation: ChargingStation? = null
    // The currently highlighted marker and its station. Both are set together on marker tap, and
    // the previous marker's icon is reset using the station values that are current at that
    // moment.
    private var selectMarker: Marker? = null
    // add marker
    private var geoCoder: GeoCoder? = null
    // The temporary marker dropped by a long press; at most one exists, because each long press
    // removes the previous one first.
    private var addMarker: Marker? = null
    // Built lazily on the first long press, scaled to half size, and then reused.
    private var iconAdd: BitmapDescriptor? = null

    // Cache of fetched stations keyed by pkStation. A key missing here is what makes
    // showChargingStation add a new marker.
    private var stationMap: HashMap<String, ChargingStation> = HashMap()

    // Marker for each station key. It is written only in setMarkerToMap.
    private var markerMap: HashMap<String, Marker> = HashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // initParam must run first, because initMap reads screenWidth/screenHeight and
        // startLocation needs rxPermissions.
        initParam()

        initMap()

        setClickListener()
    }

    private fun setClickListener() {
        findViewById<ImageView>(R.id.person).setOnClickListener(this)
        findViewById<ImageView>(R.id.list).setOnClickListener(this)
        findViewById<ImageView>(R.id.fg_map_location_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.scan_unlock).setOnClickListener(this)
        findViewById<ImageView>(R.id.fg_map_zoom_in_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.fg_map_zoom_out_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.map_install_cancel_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.navigation).setOnClickListener(this)
        findViewById<View>(R.id.map_marker_info_view).setOnClickListener(this)
        findViewById<TextView>(R.id.map_install_apply_tv).setOnClickListener(this)

        // The scan button is passed to setClickViews right after its listener is attached, so
        // the listener must be set first.
        setClickViews(findViewById<ImageView>(R.id.scan_unlock))

        // Switching the filter clears both the cache and every overlay. Without clearing
        // stationMap, showChargingStation would treat the refetched stations as already drawn and
        // add no markers.
        findViewById<RadioGroup>(R.id.map_choice_group).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                stationMap.clear()
                baiduMap?.clear()
                getChargingStations()
                hidePopView()
            }

        })
    }

    // Dispatches by view id; an id without a branch is ignored.
    override fun onViewClick(view: View?) {
        when (view?.id) {
            R.id.person -> { // mine
                gotoMineActivity()
            }
            R.id.list -> { // list
                gotoListActivity()
            }
            R.id.fg_map_location_btn -> { // location
                location()
            }
            R.id.scan_unlock -> { // scan code
                scan()
            }
            R.id.fg_map_zoom_in_btn -> { // amplification
                zoomMap(true)
            }
            R.id.fg_map_zoom_out_btn -> { // reduce
                zoomMap(false)
            }
            R.id.map_install_cancel_tv -> { // cancel
                hidePopView()
            }
            R.id.map_marker_info_view -> { // details
                gotoChargingDetail()
            }
            R.id.navigation -> { // navigation
                // After setMarkerToMap, the station's coordinateY holds its longitude and
                // coordinateX its latitude. They are passed in that order, followed by the user's
                // latitude and longitude strings from UserSession.
                MapNavigator.startNavigation(this, selectStation?.coordinateY, selectStation?.coordinateX, UserSession.getInstance().latitude, UserSession.getInstance().longtitude)
            }
            R.id.map_install_apply_tv -> { // application installation
                openActivity(FreeInstallActivity::class.java)
            }
        }
    }

    /**
     * jump to details page
     */
    private fun gotoChargingDetail() {
        val intent = Intent(this, ChargingStationDetailActivity::class.java)
        // Both extras come from the selected station and are null if nothing is selected.
        intent.putExtra("pkStation", selectStation?.pkStation)
        intent.putExtra("distance", selectStation?.distance)
        startActivity(intent)
    }

    /**
     * jump to the personal center page
     */
    private fun gotoMineActivity() {
        openProgramTab("3")
    }

    /**
     * jump to list page
     */
    private fun gotoListActivity() {
        openProgramTab("4")
    }

    /**
     * location
     */
    private fun location() {
        // Whatever the grant result, this asks for a fresh fix and immediately centres on the last
        // known position at zoom 16. The location listener recentres again once the new fix
        // arrives.
        rxPermissions?.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
                ?.subscribe { granted ->
                    zoomScale = 16f
                    locationClient?.requestLocation()
                    this.setMapCenter(locationLatLng, zoomScale)

                    showToast("定位中 ...")
                }
    }

    /**
     * scan qr code
     */
    private fun scan() {
        // The QR scanner opens only when all three permissions are granted.
        rxPermissions?.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                ?.subscribe {
                    if (it) {
                        val intent = Intent(this@MainActivity, SweepActivity::class.java)
                        startActivity(intent)
                    }
                }
    }

    /**
     * controls the coefficients of zooming in and out
     */
    private fun zoomMap(isBig: Boolean) {
        if (isBig) {
            // The current map zoom is re-read first, so pinch gestures are respected. For example,
            // at zoom 16.4 with a max of 21 the map steps to 17.4, and at 21 a toast is shown
            // instead.
            zoomScale = baiduMap?.mapStatus!!.zoom
            if (zoomScale >= maxZoomScale) {
                showToast("当前已经是最大级别，无法再放大")
                return
            }
            zoomScale++
            baiduMap?.setMapStatus(MapStatusUpdateFactory.newMapStatus(MapStatus.Builder().zoom(zoomScale).build()))
        } else {
            zoomScale = baiduMap?.mapStatus!!.zoom
            // Mirror of the zoom-in branch: at or below minZoomScale the toast is shown and
            // nothing changes.
            if (zoomScale <= minZoomScale) {
                showToast("当前已经是最小级别，无法再缩小")
                return
            }
            zoomScale--
            baiduMap?.setMapStatus(MapStatusUpdateFactory.newMapStatus(MapStatus.Builder().zoom(zoomScale).build()))
        }
    }

    private fun initParam() {
        screenWidth = ScreenUtils.getScreenWidth(this)
        screenHeight = ScreenUtils.getScreenHeight(this)
        rxPermissions = RxPermissions(this)
    }

    private fun initMap() {
        // bmapView comes from the synthetic layout import, so this must run after setContentView.
        baiduMap = bmapView.map
        baiduMap?.isTrafficEnabled = true
        baiduMap?.isMyLocationEnabled = true
        bmapView.showScaleControl(true)
        bmapView.showZoomControls(false)

        maxZoomScale = baiduMap?.maxZoomLevel!!.toFloat()
        minZoomScale = baiduMap?.minZoomLevel!!.toFloat()
        // Station loading waits for the map to finish loading, because the corner coordinates are
        // only computed here.
        baiduMap?.setOnMapLoadedCallback(object : BaiduMap.OnMapLoadedCallback {
            override fun onMapLoaded() {
                log("Map loaded")
                northEastLatLng = MapProjection.getCornerLatLng(0, bmapView)
                southWestLatLng = MapProjection.getCornerLatLng(1, bmapView)
                // Places the scale control a quarter across and seven tenths down the screen; on a
                // 1080x1920 screen that is (270, 1344).
                bmapView.setScaleControlPosition(Point(screenWidth / 4, 7 * screenHeight / 10))
                getChargingStations()
            }
        })
        baiduMap?.setOnMarkerClickListener(MyMarkerClickListener())
        baiduMap?.setOnMapStatusChangeListener(MyMapStatusChangeListener())
        baiduMap?.setOnMapClickListener(MyMapClickListener())
        baiduMap?.setOnMapLongClickListener(MyMapLongClickListener())

        // center the image view at child index 1 of the map view horizontally
        val baiduLogo = bmapView.getChildAt(1) as ImageView
        // The view is measured with unspecified specs to get its natural width before layout. For
        // example, a 200 px wide view on a 1080 px screen gets a left padding of 440.
        baiduLogo.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val width = baiduLogo.measuredWidth
        baiduLogo.setPadding((screenWidth - width) / 2, 0, 0, 0)
        locationClient = LocationClient(applicationContext)
        locationClient?.registerLocationListener(locationListener)

        // The location client uses high accuracy with GPS on, and the coordinate type comes from
        // UserSession so fixes match the map's coordinate system.
        val option = LocationClientOption().apply {
            isOpenGps = true
            setIgnoreKillProcess(false)
            locationMode = LocationClientOption.LocationMode.Hight_Accuracy
            coorType = UserSession.getCoorType()
        }
        locationClient?.locOption = option

        startLocation()
    }

    /**
     * start location
     */
    private fun startLocation() {
        rxPermissions?.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
                ?.subscribe { granted -> locationClient?.start() }
    }

    /**
     * perform a 50ms vibration action
     */
    private fun vibrator() {
        rxPermissions?.request(Manifest.permission.VIBRATE)?.subscribe {
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(50)
        }
    }

    /**
     * setting add station button
     */
    fun setInstallViewVisible(isNeedVisible: Boolean) {
        // Showing the install panel first hides the detail popup, which makes the scan button
        // visible again. The scan button is therefore hidden after that call, not before.
        if (isNeedVisible) {
            findViewById<View>(R.id.map_install_station_view).visibility = View.VISIBLE
            setPopViewVisible(false)

            findViewById<ImageView>(R.id.scan_unlock).visibility = View.GONE
        } else {
            findViewById<View>(R.id.map_install_station_view).visibility = View.GONE

            // Hiding the install panel also removes the long-press marker, so the panel and its
            // marker disappear together.
            if (addMarker != null) {
                addMarker?.remove()
            }
        }
    }

    /**
     * setting popup details
     */
    fun setPopViewVisible(isNeedVisible: Boolean) {
        if (isNeedVisible) {
            findViewById<ImageView>(R.id.scan_unlock).visibility = View.GONE
            findViewById<View>(R.id.map_marker_info_view).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.scan_unlock).visibility = View.VISIBLE
            findViewById<View>(R.id.map_marker_info_view).visibility = View.GONE

            // Resetting the icon needs selectStation to still describe selectMarker, so callers
            // must clear or replace the selection only after this runs.
            if (selectMarker != null) {
                setMarkerIconNormal()
            }
        }
    }
    /**
     * set the center position of the map
     */
    fun setMapCenter(latLng: LatLng?, zoomScale: Float) {
        // The map animates to the point and zoom rather than jumping.
        val status = MapStatusUpdateFactory.newLatLngZoom(latLng, zoomScale)
        baiduMap?.animateMapStatus(status)
    }


    /**
     * request the charging stations inside the visible map area
     */
    private fun getChargingStations() {
        var maxLongtitude = ""  // Eastern longitude
        var minLongtitude = ""  // Western longitude
        var maxLatitude = ""    // Northern latitude
        var minLatitude = ""    // Southern latitude
        var currentLongtitude = ""  // longitude
        var currentLatitude = ""    // latitude
        // The openFlag is "1" when the free radio button is checked and "0" for any other choice.
        val openFlag = if (findViewById<RadioGroup>(R.id.map_choice_group).checkedRadioButtonId == R.id.free) "1" else "0"

        if (northEastLatLng != null) {
            maxLongtitude = northEastLatLng?.longitude!!.toString() + ""
            maxLatitude = northEastLatLng?.latitude!!.toString() + ""
        }
        if (southWestLatLng != null) {
            minLongtitude = southWestLatLng?.longitude!!.toString() + ""
            minLatitude = southWestLatLng?.latitude!!.toString() + ""
        }
        if (locationLatLng != null) {
            currentLongtitude = locationLatLng?.longitude!!.toString()
            currentLatitude = locationLatLng?.latitude!!.toString()
        }
        // The request is made even when the bounds or position are still empty strings, as happens
        // before the map loads or before the first fix.
        presenter?.getChargingStations(maxLatitude, minLatitude, maxLongtitude, minLongtitude, openFlag, currentLongtitude, currentLatitude)
    }

    override fun getPresenter() {
        super.getPresenter()
        // The constructed presenter is not kept here; the presenter field is filled only when
        // setPresenter is called.
        MainPresenter(this)
    }

    override fun setPresenter(presenter: MainContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * show the result of getting the charging station
     */
    override fun showChargingStation(chargingStations: ChargingStations) {
        com.orhanobut.logger.Logger.d("Main", "showChargingStation")
        // New keys are cached and drawn. Known keys are replaced only when their use or free count
        // changed, and their existing marker is left as it is.
        if (chargingStations.list.size > 0) {
            for (chargingStation: ChargingStation in chargingStations.list) {
                if (!stationMap.containsKey(chargingStation.pkStation)) {
                    stationMap[chargingStation.pkStation] = chargingStation
                    setMarkerToMap(chargingStation.pkStation)
                } else {
                    val station = stationMap[chargingStation.pkStation]
                    if (station?.useCount.equals(chargingStation.useCount) && station?.freeCount.equals(chargingStation.freeCount)) {
                        continue
                    }
                    // The stored coordinates are copied onto the new object, so every cached entry
                    // keeps the order written by setMarkerToMap.
                    chargingStation.coordinateX = station?.coordinateX
                    chargingStation.coordinateY = station?.coordinateY
                    stationMap[chargingStation.pkStation] = chargingStation
                }
            }

        }

        // This is a one-shot flag: it is cleared before tab "2" opens, so the tab opens only on
        // the first result after the flag was set.
        if (AppPrefs.getBoolean("charging")) {
            AppPrefs.putBoolean("charging", false)
            openProgramTab("2")
        }
    }

    /**
     * place a point on the map
     */
    private fun setMarkerToMap(key: String) {
        val station = stationMap[key]
        // coordinateY is read as the latitude and coordinateX as the longitude; both must parse as
        // doubles, and the station must exist in the cache.
        val latLng = LatLng(station?.coordinateY!!.toDouble(), station.coordinateX!!.toDouble())
        // After this, coordinateX holds the latitude and coordinateY the longitude, the reverse of
        // how they were just read. Callers that read the cache rely on this stored order.
        station.coordinateX = "" + latLng.latitude
        station.coordinateY = "" + latLng.longitude
        stationMap[key] = station
        val bundle = Bundle()
        // The station key travels in the marker's extraInfo, so a tap can find its station.
        // Markers without this bundle are ignored by the tap handler.
        bundle.putString("pkStation", key)
        val bitmapDescriptor = drawMarker(R.mipmap.icon_station_normal, station.freeCount, station.useCount, R.color.tc_orange)
        val markerOptions = MarkerOptions().position(latLng).icon(bitmapDescriptor).animateType(MarkerOptions.MarkerAnimateType.grow).extraInfo(bundle)
        val marker = baiduMap?.addOverlay(markerOptions) as Marker
        markerMap[key] = marker
    }

    /**
     * restore the selected marker to the normal icon
     */
    fun setMarkerIconNormal() {
        // Redraws the normal orange icon from selectStation's counts; both selectStation and
        // selectMarker must be non-null here.
        val bitmapDescriptor = drawMarker(R.mipmap.icon_station_normal, selectStation!!.freeCount, selectStation!!.useCount, R.color.tc_orange)
        selectMarker!!.setIcon(bitmapDescriptor)
    }

    private fun drawMarker(bgResId: Int, freeCount: String, useCount: String, colorId: Int): BitmapDescriptor {
        // Get bitmap from view
        val inflater = LayoutInflater.from(this)
        val view = inflater.inflate(R.layout.view_map_marker, null)
        val iconView = view.findViewById<ImageView>(R.id.view_marker_icon_iv)
        val textView = view.findViewById<TextView>(R.id.view_marker_tv)
        iconView.setImageResource(bgResId)
        // The label is free plus used piles; for example, freeCount "3" and useCount "5" show 8.
        // Both strings must be decimal integers, because Integer.parseInt throws otherwise.
        textView.text = "" + (Integer.parseInt(freeCount) + Integer.parseInt(useCount)).toString()
        textView.setTextColor(resources.getColor(colorId))
        return BitmapDescriptorFactory.fromBitmap(getViewBitmap(view))
    }

    /**
     * Get bitmap from view
     */
    private fun getViewBitmap(addViewContent: View): Bitmap {
        addViewContent.isDrawingCacheEnabled = true

        // Unspecified measure specs let the inflated marker view take its natural size, since it
        // is never attached to a window.
        val width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED)
        val height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED)

        addViewContent.measure(width, height)

        val measuredWidth = addViewContent.measuredWidth
        val measuredHeight = addViewContent.measuredHeight

        // A layout pass is required before the drawing cache can be built; without one the view
        // has no size to draw.
        addViewContent.layout(0, 0, measuredWidth, measuredHeight)

        addViewContent.buildDrawingCache()

        return Bitmap.createBitmap(addViewContent.drawingCache)
    }

    /**
     * shows details
     */
    private fun showDetailStation() {
        findViewById<TextView>(R.id.map_bottom_station_name_tv).text = selectStation!!.stationName
        findViewById<TextView>(R.id.map_bottom_address_tv).text = selectStation!!.address

        // An openFlag other than "0" or "1" leaves the type text from the previously shown
        // station.
        if ("0" == selectStation!!.openFlag) {
            // 公共站点
            findViewById<TextView>(R.id.map_bottom_type_tv).text = "公共站点"
        } else if ("1" == selectStation!!.openFlag) {
            // 内部专用
            findViewById<TextView>(R.id.map_bottom_type_tv).text = "内部专用"
        }

        // The same applies to locationType: any value other than "0" or "1" leaves the earlier
        // text.
        if ("0" == selectStation!!.locationType) {
            findViewById<TextView>(R.id.map_bottom_location_tv).text = "地下停车场"
        }
    
        if ("1" == selectStation!!.locationType) {
           findViewById<TextView>(R.id.map_bottom_location_tv).text = "地面停车场"
        }

        findViewById<TextView>(R.id.navigation).text = selectStation!!.distance
        findViewById<TextView>(R.id.map_bottom_available_tv).text = selectStation!!.freeCount + "个\n可用充电桩"
        // The total count is free plus used, parsed the same way as the marker label.
        findViewById<TextView>(R.id.map_bottom_not_available_tv).text = (Integer.parseInt(selectStation!!.freeCount) + Integer.parseInt(selectStation!!.useCount)).toString() + "个\n充电桩总数"
    }

    /**
     * log print
     */
    private fun log(msg: String) {
        com.orhanobut.logger.Logger.d("TAG $msg")
    }

    /**
     * Location listener of Baidu maps
     */
    inner class MyLocationListener : BDAbstractLocationListener() {
        /**
         * bdLocation locator，includes latitude and longitude, altitude, position error radius
         */
        override fun onReceiveLocation(bdLocation: BDLocation?) {
            if (bdLocation != null) {
                // latitude and longitude is not numeric type
                if (bdLocation.latitude.isNaN() || bdLocation.longitude.isNaN()) {
                    showToast("获取定位信息失败")
                    return
                }
                // set location
                log("获取到的定位坐标是：x=" + bdLocation.latitude + "; y=" + bdLocation.longitude)

                // Each fix is stored as strings in UserSession. These are the user coordinates
                // used for navigation, while locationLatLng feeds the station request and the
                // location button.
                UserSession.getInstance().longtitude = "" + bdLocation.longitude.toString()
                UserSession.getInstance().latitude = "" + bdLocation.latitude.toString()
                UserSession.getInstance().currentPosition = bdLocation.province
                locationLatLng = LatLng(bdLocation.latitude, bdLocation.longitude)

                // The blue-dot data uses a fixed accuracy and direction, so only the position
                // changes between fixes.
                myLocationData = MyLocationData.Builder()
                        .accuracy(1f)
                        .direction(0f)
                        .latitude(bdLocation.latitude)
                        .longitude(bdLocation.longitude)
                        .build()

                baiduMap?.setMyLocationData(myLocationData)

                currentMode = MyLocationConfiguration.LocationMode.NORMAL
                val configuration = MyLocationConfiguration(currentMode, true, null)
                baiduMap?.setMyLocationConfigeration(configuration)

                // Every fix recentres the map at the current zoomScale.
                setMapCenter(locationLatLng, zoomScale)
            } else {
                showToast("请检查网络、GPS等权限是否开启")
            }
        }
    }

    /**
     * monitor marker
     */
    inner class MyMarkerClickListener : BaiduMap.OnMarkerClickListener {
        override fun onMarkerClick(marker: Marker): Boolean {
            setInstallViewVisible(false)

            // Tapping the selected marker again deselects it. hidePopView runs while selectMarker
            // is still set, so its icon is reset to normal before the reference is cleared.
            if (selectMarker == marker) {
                hidePopView()

                selectMarker = null
                return false
            }

            val bundle = marker.extraInfo
            // Only station markers carry a bundle, so taps on the long-press marker do nothing
            // beyond hiding the install panel.
            if (bundle != null) {
                setPopViewVisible(true)
                // Previously marked
                if (selectMarker != null) {
                    // The previous marker is reset before selectStation is replaced, so it is
                    // redrawn with its own counts.
                    setMarkerIconNormal()
                }
                // Current mark
                val pk = bundle.getString("pkStation")
                selectStation = stationMap[pk]
                showDetailStation()
                selectMarker = marker

                // The selected marker gets the click icon with red text; the counts are the same
                // as on the normal icon.
                val bitmapDescriptor = drawMarker(R.mipmap.icon_station_click, selectStation!!.freeCount, selectStation!!.useCount, R.color.tc_red)
                selectMarker!!.setIcon(bitmapDescriptor)

                val latLng = marker.position
                // The current zoom is kept so that centring on the tapped marker does not change
                // the zoom level.
                zoomScale = baiduMap!!.mapStatus.zoom
                setMapCenter(latLng, zoomScale)
            }
            return false
        }
    }

    /**
     * monitor map status
     */
    inner class MyMapStatusChangeListener : BaiduMap.OnMapStatusChangeListener {
        override fun onMapStatusChangeFinish(mapStatus: MapStatus) {
            // Each pan or zoom recomputes the corners and refetches. Stations already cached are
            // not drawn twice.
            northEastLatLng = MapProjection.getCornerLatLng(0, bmapView)
            southWestLatLng = MapProjection.getCornerLatLng(1, bmapView)
            getChargingStations()
        }

        override fun onMapStatusChangeStart(mapStatus: MapStatus) {
        }

        override fun onMapStatusChangeStart(mapStatus: MapStatus, reason: Int) {
        }

        override fun onMapStatusChange(mapStatus: MapStatus) {
        }
    }

    /**
     * monitor map click to hide charging station information
     */
    inner class MyMapClickListener : BaiduMap.OnMapClickListener {
        /**
         * Returning false leaves POI taps to the map's default handling.
         */
        override fun onMapPoiClick(poi: MapPoi): Boolean {
            return false
        }

        override fun onMapClick(latLng: LatLng) {
            hidePopView()
        }
    }

    /**
     * hide pop-up box
     */
    private fun hidePopView() {
        setInstallViewVisible(false)
        setPopViewVisible(false)

        findViewById<ImageView>(R.id.scan_unlock).visibility = View.VISIBLE
    }

    /**
     * monitor map long click to add charging station
     */
    inner class MyMapLongClickListener : BaiduMap.OnMapLongClickListener {
        /**
         * The detail popup is closed, and any earlier long-press marker is removed, before the new
         * point is geocoded.
         */
        override fun onMapLongClick(ll: LatLng) {
            setPopViewVisible(false)
            if (addMarker != null) {
                addMarker?.remove()
            }
            // reverse geographic encoding
            if (geoCoder == null) {
                // The geocoder is created once and reused; onDestroy releases it.
                geoCoder = GeoCoder.newInstance()
                geoCoder?.setOnGetGeoCodeResultListener(MyGetGeoCoderResultListener())
            }
            geoCoder?.reverseGeoCode(ReverseGeoCodeOption().location(ll))

            vibrator()

            // Adding Overlay
            if (iconAdd == null) {
                var bitmapAdd = BitmapFactory.decodeResource(resources, R.mipmap.icon_station_add)
                bitmapAdd = BitmapUtils.scale(bitmapAdd, 0.5f)
                iconAdd = BitmapDescriptorFactory.fromBitmap(bitmapAdd)
            }
            val markerOptions = MarkerOptions().position(ll).icon(iconAdd).animateType(MarkerOptions.MarkerAnimateType.grow)
            // The marker is placed right away, while the address arrives later through the
            // geocoder listener.
            addMarker = baiduMap?.addOverlay(markerOptions) as Marker?
        }
    }

    /**
     * listener for reverse geocoding
     */
    inner class MyGetGeoCoderResultListener : OnGetGeoCoderResultListener {
        override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
            // On a failed lookup the install panel stays hidden, but the long-press marker remains
            // on the map.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                // sorry. The result cannot be found
                showToast("抱歉，未能找到结果")
                return
            }
            // setting the location added
            findViewById<TextView>(R.id.map_install_address_tv).text = result.address
            val list = result.poiList
            // Only the first POI is used for the nearby line. With no POIs, the line keeps the
            // text from an earlier lookup.
            if (list != null && list.isNotEmpty()) {
                val poiName = list[0].name
                findViewById<TextView>(R.id.map_install_nearby_tv).text = poiName + "附近"
            }

            // Showing the install panel also closes the detail popup and hides the scan button.
            setInstallViewVisible(true)
        }

        override fun onGetGeoCodeResult(result: GeoCodeResult?) {
            // Forward geocoding is never requested here, so this only reports a failed result.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                showToast("抱歉，未能找到结果")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The map view receives each lifecycle callback from the activity.
        bmapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        bmapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        bmapView.onDestroy()
        // The location service and the geocoder hold their listeners, and with them this screen.
        locationClient?.unRegisterLocationListener(locationListener)
        locationClient?.stop()
        geoCoder?.destroy()
    }
}
