/*
 * Shows charging stations as markers on a Baidu map, with a popup for the selected station and
 * buttons to scan, locate, zoom, navigate and open details. Once the view is inflated and
 * injected, initMap wires the map listeners and starts the location client. Each location fix
 * recenters the map. Each map load or finished pan or zoom turns the view corners into coordinates
 * and requests the stations inside that box. Replies reach onRequestSuccess and are parsed into
 * m_stationMap, keyed by station key, and each new station gets one marker. Marker and map taps
 * open or close the popup through setPopViewVisible, while m_selectMarker and m_selectCSB hold the
 * current selection.
 */
package com.cyvalia.qh.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;
import com.cyvalia.qh.OrderConstants;
import com.cyvalia.qh.OtherConstants;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.activity.ChargeRecordInfoActivity;
import com.cyvalia.qh.activity.ChargingStationDetailsActivity;
import com.cyvalia.qh.activity.LoginActivity;
import com.cyvalia.qh.activity.MainActivity;
import com.cyvalia.qh.activity.SweepActivity;
import com.cyvalia.qh.bean.ChargingStationBean;
import com.cyvalia.qh.utils.CommonData;
import com.cyvalia.qh.utils.CommonUtils;
import com.cyvalia.qh.utils.ImageUtils;
import com.cyvalia.qh.utils.NetUtils;
import com.cyvalia.qh.utils.PhoneSystemTool;
import com.cyvalia.qh.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment passes itself to NetUtils as the request callback, so station list replies come
 * back through the inherited onRequestSuccess and onRequestFailure hooks overridden below.
 */
public class MapFragment extends BaseFragment {

	/**
	 * Static, so MainActivity can read it; re-applied when the fragment is shown again. Each new
	 * instance starts with the popup closed, as its view does.
	 */
	public static boolean m_isPopViewVisible = false;

	@ViewInject(R.id.bmapView)
	private MapView m_mapView = null;// 地图View
	@ViewInject(R.id.marker_info_view)
	private LinearLayout m_mapInfoViewLayout;
	@ViewInject(R.id.details)
	private LinearLayout detailsBtn;
	@ViewInject(R.id.navigation)
	private LinearLayout navigationBtn;
	@ViewInject(R.id.map_location_btn)
	private ImageButton m_mapLocationImgBtn;
	@ViewInject(R.id.zoom_in_btn)
	private ImageButton m_zoomInImgBtn;
	@ViewInject(R.id.zoom_out_btn)
	private ImageButton m_zoomOutImgBtn;
	@ViewInject(R.id.top_right_btn)
	private ImageButton switchImgBtn;
	@ViewInject(R.id.top_left_btn)
	private ImageButton sweepIV;
	@ViewInject(R.id.i_station_distance_tv)
	private TextView distanceTV;
	@ViewInject(R.id.free_address_et)
	private TextView addressTV;
	@ViewInject(R.id.info_station_name_tv)
	private TextView stationNameTV;
	@ViewInject(R.id.available)
	private TextView availableTV;
	@ViewInject(R.id.not_available)
	private TextView not_availableTV;
	@ViewInject(R.id.price)
	private TextView priceTV;
	@ViewInject(R.id.underground)
	private TextView undergroundTV;
	
	/**
	 * Bean behind the selected marker, set in onMarkerClick. The details and navigation buttons
	 * read it. It is not cleared when the popup closes.
	 */
	private ChargingStationBean m_selectCSB;

	// 百度地图相关类定义
	private BaiduMap m_baiduMap = null;
	private LocationClient m_locationClient = null;
	private MyLocationListener m_LocationListener = null;
	private MyLocationData m_myLocationData = null;
	/**
	 * Last location fix. It stays null until the first fix arrives, so station requests made
	 * earlier send null location values.
	 */
	private LatLng m_locationLatLng;
	private MyLocationConfiguration.LocationMode m_CurrentMode;
	private MyMarkerClickListener m_myMarkerClickListener = null;
	private MyMapClickListener m_myMapClickListener = null;
	private MyMapLoadedListener m_myMapLoadedListener = null;
	private MyMapStatusChangeListener m_myMapStatusChangeListener = null;
	
	/**
	 * Marker currently drawn with m_iconClick, or null when no station is selected.
	 */
	private Marker m_selectMarker;
	/**
	 * Both icons are built once in onCreate, before any marker can be added.
	 */
	private BitmapDescriptor m_iconNormal = null;
	private BitmapDescriptor m_iconClick = null;
	/**
	 * Bounds read from the map in initMap; the zoom buttons refuse to step past them.
	 */
	private float m_minZoomScale;
	private float m_maxZoomScale;
	/**
	 * Zoom used when recentering. It starts at 16 and is reset to 16 by the locate button. Zoom
	 * and marker clicks copy the map's current zoom into it, so later location fixes keep that
	 * zoom.
	 */
	private float m_zoomScale = 16.0f;
	/**
	 * Activity-level view looked up on every setPopViewVisible call; it stays null until the first
	 * call.
	 */
	private LinearLayout dashBordLayout;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Visible map corners, recomputed on map load and at the end of every status change, then sent
	 * as the request bounding box.
	 */
	private LatLng m_northEastLatLng = null;
	private LatLng m_southWestLatLng = null;
	/**
	 * Station key to bean. Entries are only added or replaced, never removed, so stations stay
	 * after the map moves away from them.
	 */
	private Map<String, ChargingStationBean> m_stationMap;
	/**
	 * Same keys as m_stationMap, with one marker per station, added the first time that station
	 * appears in a reply.
	 */
	private Map<String, Marker> m_markerMap;

	private Intent mIntent;
	
	private View m_oneView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The normal icon is scaled with factor 0.35 and the selected icon with 0.45, so a
		// selected station draws larger.
		Bitmap iconNormalBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_station_normal);
		iconNormalBitmap = ImageUtils.resizeBitmap(iconNormalBitmap, 0.35f);
		Bitmap iconClickBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon_station_click);
		iconClickBitmap = ImageUtils.resizeBitmap(iconClickBitmap, 0.45f);
		m_iconNormal = BitmapDescriptorFactory.fromBitmap(iconNormalBitmap);
		m_iconClick = BitmapDescriptorFactory.fromBitmap(iconClickBitmap);
		m_stationMap = new HashMap<String, ChargingStationBean>();
		m_markerMap = new HashMap<String, Marker>();
		m_isNeedLoadingDialog = false;
		m_isPopViewVisible = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflate the layout for this fragment
		m_oneView = inflater.inflate(R.layout.fragment_map, container, false);
		// Injection must run before initMap, which uses m_mapView and other injected views.
		ViewUtils.inject(this, m_oneView);
		setTopView(m_oneView, "充电站", R.drawable.icon_sweep, R.drawable.list_pattern_icon);

		initMap();
		return m_oneView;
	}
 //在底栏为当前跳转到此fragment时，防止dash_board的可见性因为maplist转入而发生变化
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When the fragment is shown again, the static flag is re-applied so the popup and
		// dash_board agree with it.
		if(!hidden){
		setPopViewVisible(m_isPopViewVisible);
		}
	}
	//地图初始化，相关监听器初始化
	private void initMap() {

		// Traffic and the my-location layer are enabled here. The built-in zoom controls are
		// hidden because the fragment's own buttons replace them.
		m_baiduMap = m_mapView.getMap();
		m_baiduMap.setTrafficEnabled(true);
		m_baiduMap.setMyLocationEnabled(true);
		m_mapView.showScaleControl(true);
		m_mapView.showZoomControls(false);
		m_maxZoomScale = m_baiduMap.getMaxZoomLevel();
		m_minZoomScale = m_baiduMap.getMinZoomLevel();
		m_myMarkerClickListener = new MyMarkerClickListener();
		m_myMapClickListener = new MyMapClickListener();
		m_myMapLoadedListener = new MyMapLoadedListener();
		m_myMapStatusChangeListener = new MyMapStatusChangeListener();
		// onMapLoaded sends the first station request, and each finished pan or zoom sends another
		// one.
		m_baiduMap.setOnMapLoadedCallback(m_myMapLoadedListener);
		m_baiduMap.setOnMarkerClickListener(m_myMarkerClickListener);
		m_baiduMap.setOnMapClickListener(m_myMapClickListener);
		m_baiduMap.setOnMapStatusChangeListener(m_myMapStatusChangeListener);
		// The map view's child at index 1 is used as an ImageView and centred horizontally. It is
		// measured with UNSPECIFIED specs to get its natural width, and the left padding becomes
		// half the leftover space. Example: a 1080 px screen and a 200 px image give a padding of
		// 440.
		ImageView logoIV = (ImageView)m_mapView.getChildAt(1);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			logoIV.measure(w, h);
			int width=logoIV.getMeasuredWidth();
		logoIV.setPadding((screenWidth-width)/2, 0, 0, 0);
		// The client is built on the application context. The listener is registered before
		// start() so the first fix is delivered, and onDestroyView unregisters and stops it.
		m_locationClient = new LocationClient(getActivity()
				.getApplicationContext());
		m_LocationListener = new MyLocationListener();
		m_locationClient.registerLocationListener(m_LocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		// The coordinate type comes from CommonData, so fixes use the same system as the map
		// overlays.
		option.setCoorType(CommonData.COOR_TYPE);
		m_locationClient.setLocOption(option);
		m_locationClient.start();
	}

	//扫码充电
	@OnClick(R.id.top_left_btn)
	public void ToSweepClick(View v) {
		// Checks run in this order: login first, then an unpaid order, then a charging order, then
		// an already connected pile. The scan screen opens only when none of these apply.
		if (!CommonUtils.isAutoLogin(getActivity())) {
			mIntent = new Intent(getActivity(), LoginActivity.class);
			startActivity(mIntent);
		} else if (CommonUtils.hasNoPayOrder()) {
			noPayTips();
		} else if (CommonUtils.hasChargingOrder()) {
			Toast.makeText(getActivity().getApplicationContext(), "当前账户已经有正在充电的订单，操作无效", Toast.LENGTH_LONG).show();
		} else if (CommonUtils.hasWaitCharge()) {
			Toast.makeText(getActivity().getApplicationContext(), "当前账户已经连接了一个充电桩，操作无效", Toast.LENGTH_LONG).show();
		} else {
			mIntent = new Intent(getActivity(), SweepActivity.class);
			startActivity(mIntent);
		}

	}
	
	// 未支付提示对话框
	private void noPayTips() {
		// The amount shown comes from OrderConstants. Choosing to pay opens the charge record with
		// that order's id under the "orderId" extra.
		new AlertDialog.Builder(getActivity(),
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle("温馨提示")
				.setCancelable(true)
				.setMessage(
						"尊敬的用户，系统检测到你上次充电未完成支付，待支付金额为"
								+ OrderConstants.getNoPayOrderPaice()
								+ "元，为保证你的正常使用，请尽快完成支付，谢谢！")
				.setPositiveButton("立刻支付",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(getActivity(),
										ChargeRecordInfoActivity.class);
								intent.putExtra("orderId",
										OrderConstants.getNoPayOrderId());
								startActivity(intent);
							}
						})
				.setNegativeButton("稍后支付",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						}).show();
	}
	//切换显示列表
	@OnClick(R.id.top_right_btn)
	public void mapListClick(View v) {
		// The host must be MainActivity, or this cast throws.
		MainActivity activity = (MainActivity) getActivity();
		activity.exchangeMapList(false);
		// dashBordLayout is only set after setPopViewVisible has run once. m_isPopViewVisible is only
		// true after this instance has shown a popup, so it is set here.
		if (m_isPopViewVisible) {
			dashBordLayout.setVisibility(View.VISIBLE);
		}
	}

	@OnClick(R.id.details)
	public void stationDetailClick(View view) {
		// The details button sits in the popup, which opens only after a marker tap sets
		// m_selectCSB. The bean is passed as a Serializable "stationBean", with its coordinates
		// already in latitude/longitude order.
		mIntent = new Intent(getActivity(), ChargingStationDetailsActivity.class);
		Bundle bundle=new Bundle();
		bundle.putSerializable("stationBean", m_selectCSB);
		mIntent.putExtras(bundle);
		startActivity(mIntent);
	}
	
	//地图重新定位、放大、缩小方法

	@OnClick(R.id.map_location_btn)
	public void mapLocationClick(View view) {
		// Resetting the zoom first means the fix that follows recenters at zoom 16 whatever the
		// current zoom is. requestLocation leads to MyLocationListener.onReceiveLocation.
		m_zoomScale=16.0f;
		m_locationClient.requestLocation();
		Toast.makeText(getActivity().getApplicationContext(), "定位中 ...",
				Toast.LENGTH_SHORT).show();
	}
	
	@OnClick(R.id.zoom_in_btn)
	public void zoomInClick(View view) {
		// The current map zoom is read first so pinch zooms count. One level is added unless
		// already at or above the maximum. Example: 15.4 becomes 16.4.
		m_zoomScale = m_baiduMap.getMapStatus().zoom;
		if (m_zoomScale >= m_maxZoomScale) {
			Toast.makeText(getActivity().getApplicationContext(), "当前已经是最大级别，无法再放大",
					Toast.LENGTH_SHORT).show();
		} else {
			m_zoomScale++;
			m_baiduMap.setMapStatus(MapStatusUpdateFactory
					.newMapStatus(new MapStatus.Builder().zoom(m_zoomScale)
							.build()));
		}
	}

	@OnClick(R.id.zoom_out_btn)
	public void zoomOutClick(View view) {
		// Mirror of zoomInClick: one level is removed unless already at or below the minimum.
		m_zoomScale = m_baiduMap.getMapStatus().zoom;
		if (m_zoomScale <= m_minZoomScale) {
			Toast.makeText(getActivity().getApplicationContext(), "当前已经是最小级别，无法再缩小",
					Toast.LENGTH_SHORT).show();
		} else {
			m_zoomScale--;
			m_baiduMap.setMapStatus(MapStatusUpdateFactory
					.newMapStatus(new MapStatus.Builder().zoom(m_zoomScale)
							.build()));
		}
	}

	@OnClick(R.id.navigation)
	public void navigationClick(View view) {
		// Navigation needs the Baidu Maps app installed, so its package is checked first.
		boolean checkHave=PhoneSystemTool.isAvilible(getActivity(), "com.baidu.BaiduMap");
		if(checkHave){
			LatLng start_pt=m_locationLatLng;
			// After setMarkerToMap, coordinateX holds the latitude and coordinateY the longitude,
			// so they are read in that order here.
			double latitude=Double.parseDouble(StringUtils.checkDoubleString(
					m_selectCSB.getCoordinateX()));
			double longitude=Double.parseDouble(StringUtils.checkDoubleString(
					m_selectCSB.getCoordinateY()));
			LatLng end_pt=new LatLng(latitude,longitude);
			startRoutePlanDriving(start_pt, end_pt);
		}else{
			Toast.makeText(getActivity().getApplicationContext(), "你还没有安装百度手机地图，无法调起导航，请先安装", 
					Toast.LENGTH_SHORT).show();
		}
		
	}

	// 自定义百度地图定位监听器
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.i("map", "------------------------------>locationCallBack");
			// A fix with NaN latitude or longitude is treated as failed and changes nothing.
			if (!Double.isNaN(location.getLatitude())
					&& !Double.isNaN(location.getLongitude())) {
				String currentPosition = "获取到的定位坐标是：x=" + location.getLatitude()
						+ "; y=" + location.getLongitude();
				// The fix is also stored as strings in UserConstants, for use outside this
				// fragment.
				UserConstants.longtitude=String.valueOf(location.getLongitude());
				UserConstants.latitude=String.valueOf(location.getLatitude());
				Toast.makeText(getActivity(), "定位成功", Toast.LENGTH_SHORT).show();
				Log.i(getClass().getName(), currentPosition);
				m_locationLatLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				// The my-location dot is drawn with accuracy 1 and direction 0, which keeps it a
				// fixed-size point with no heading.
				m_myLocationData = new MyLocationData.Builder()
						.accuracy(1)
						.direction(0)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				m_baiduMap.setMyLocationData(m_myLocationData);
				Log.i("qh_1", m_myLocationData.toString());
				m_CurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
				MyLocationConfiguration config = new MyLocationConfiguration(
						m_CurrentMode, true, null);
				m_baiduMap.setMyLocationConfigeration(config);
				// Every successful fix recenters the map, including those triggered by the locate
				// button.
				setMapCenter(m_locationLatLng, m_zoomScale);
			} else {
				Toast.makeText(getActivity().getApplicationContext(), "获取定位信息失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	public class MyMapLoadedListener implements BaiduMap.OnMapLoadedCallback {

		@Override
		public void onMapLoaded() {
			Log.i("map", "------------------------------>mapLoadedCallBack");
			// Corners are computed only once the map has loaded, because the projection and view
			// size are needed first.
			m_northEastLatLng = getBoundsCoordinate(0);
			m_southWestLatLng = getBoundsCoordinate(1);
			// Scale control placed at a quarter of the screen width and two thirds of its height.
			// Example: 1080x1920 gives (270, 1280).
			m_mapView.setScaleControlPosition
			(new Point(screenWidth/4, screenHeight * 2 / 3));
			sendMapStationListRequest();
		}

	}

	public class MyMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener{

		@Override
		public void onMapStatusChangeStart(MapStatus arg0) {
			Log.i("map", "地图状态改变---------------------->开始");
			
		}

		@Override
		public void onMapStatusChange(MapStatus arg0) {
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus arg0) {
			// Every pan or zoom refetches stations for the new box. Stations already known only
			// get their counts updated, not new markers.
			m_northEastLatLng = getBoundsCoordinate(0);
			m_southWestLatLng = getBoundsCoordinate(1);
			sendMapStationListRequest();
			Log.i("map", "地图状态改变---------------------->结束");
		}
		
	}
	
	public class MyMapClickListener implements BaiduMap.OnMapClickListener{

		@Override
		public void onMapClick(LatLng arg0) {
			// Tapping empty map only does something while the popup is open. m_selectMarker is
			// expected to be set in that state; it is cleared, so the next tap on it selects it again.
			if(m_isPopViewVisible){
			    setPopViewVisible(false);
				m_selectMarker.setIcon(m_iconNormal);	
				m_selectMarker = null;
			}
		}

		@Override
		public boolean onMapPoiClick(MapPoi arg0) {
			return false;
		}
		
	}
	// 自定义百度地图标记点击监听器
	public class MyMarkerClickListener implements
			BaiduMap.OnMarkerClickListener {
		@Override
		public boolean onMarkerClick(Marker marker) {
			// Tapping the selected marker again deselects it. Tapping another marker opens the
			// popup, restores the previous marker's icon, highlights the new one and fills the
			// popup from its bean.
			if (m_selectMarker == marker) {
				setPopViewVisible(false);
				setMarkerIconNormal();
				m_selectMarker = null;
			} else {
				setPopViewVisible(true);
				if (m_selectMarker != null) {
					setMarkerIconNormal();
				}
				m_selectMarker = marker;
				m_selectMarker.setIcon(m_iconClick);
				// The "pkStation" extra was attached in setMarkerToMap and is the key into
				// m_stationMap.
				String pkStation = marker.getExtraInfo().getString("pkStation");
				m_selectCSB = m_stationMap.get(pkStation);
				priceTV.setText(m_selectCSB.getPrice()+"元/度");
				// Only "0" and "1" set the parking text. Any other value leaves whatever the
				// previous station wrote.
				if("0".equals(m_selectCSB.getLocationType())){
					undergroundTV.setText("地下停车场");
				}
				if("1".equals(m_selectCSB.getLocationType())){

					undergroundTV.setText("地面停车场");
				}
				stationNameTV.setText(m_selectCSB.getStationName());
				addressTV.setText(m_selectCSB.getAddress());
				distanceTV.setText(m_selectCSB.getDistance());
				availableTV.setText(m_selectCSB.getFreeCount()+"个可用");
				not_availableTV.setText(m_selectCSB.getUseCount()+"个占用");
				// These strings were written by setMarkerToMap from parsed doubles, so they parse
				// as a latitude and longitude.
				double latitude=Double.parseDouble(m_selectCSB.getCoordinateX());
				double longtitude=Double.parseDouble(m_selectCSB.getCoordinateY());
				Log.i("blank", m_selectCSB.getStationName()+"latitude=========" 
				+latitude+"     longtitude=========="+longtitude);
				LatLng centerLatLng=new LatLng(latitude, longtitude);
				// The current zoom is kept, so selecting a station only pans the map.
				m_zoomScale = m_baiduMap.getMapStatus().zoom;
				setMapCenter(centerLatLng, m_zoomScale);
				
			}
			// Returning false leaves the event to the map's default marker handling.
			return false;
		}
	}

	/**
	 * The request always uses X for longitude and Y for latitude. Values still unknown are sent as
	 * null.
	 */
	private void sendMapStationListRequest() {
		String maxX = null;
		String minX = null;
		String maxY = null;
		String minY = null;
		String locationLatitude = null;
		String locationLongitude = null;
		if (m_northEastLatLng != null) {
			maxX = String.valueOf(m_northEastLatLng.longitude);
			maxY = String.valueOf(m_northEastLatLng.latitude);
		}
		if (m_southWestLatLng != null) {
			minX = String.valueOf(m_southWestLatLng.longitude);
			minY = String.valueOf(m_southWestLatLng.latitude);
		}
		if (m_locationLatLng != null) {
			locationLongitude = String.valueOf(m_locationLatLng.longitude);
			locationLatitude = String.valueOf(m_locationLatLng.latitude);
		}
		Log.i("map", "maxX----------------------->" + maxX);
		Log.i("map", "minX----------------------->" + minX);
		Log.i("map", "maxY----------------------->" + maxY);
		Log.i("map", "minY----------------------->" + minY);
		Log.i("map", "locationLongitude----------------------->"
				+ locationLongitude);
		Log.i("map", "locationLatitude----------------------->"
				+ locationLatitude);
		// The fragment passes itself as the callback, so the reply arrives in onRequestSuccess.
		NetUtils.doGetChargingStationList(UserConstants.getUserId(),
				locationLongitude, locationLatitude, null, null, null, null,
				null, null, maxX, minX, maxY, minY, "1000", "1", this);
	}

	/**
	 * Type 0 projects the screen point (right, 0) for the north-east corner; any other type
	 * projects (0, bottom) for the south-west. Example: a map view at left 0, top 0 with right
	 * 1080 and bottom 1700 gives the points (1080, 0) and (0, 1700).
	 */
	private LatLng getBoundsCoordinate(int type) {
		int top = m_mapView.getTop();
		int bottom = m_mapView.getBottom();
		int left = m_mapView.getLeft();
		int right = m_mapView.getRight();
		Log.i("map", "top-------------------------------->" + top);
		Log.i("map", "bottom-------------------------------->" + bottom);
		Log.i("map", "left-------------------------------->" + left);
		Log.i("map", "right-------------------------------->" + right);
		Point point_NE = new Point(right, 0);
		Point point_SW = new Point(0, bottom);
		LatLng resultLatLng = null;
		if (type == 0) {
			try {
				resultLatLng = m_baiduMap.getProjection().fromScreenLocation(
						point_NE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("map", "NE_latitude----------------------------------------->"
					+ resultLatLng.latitude);
			Log.i("map",
					"NE_longitude----------------------------------------->"
							+ resultLatLng.longitude);
		} else {
			try {
				resultLatLng = m_baiduMap.getProjection().fromScreenLocation(
						point_SW);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("map", "SW_latitude----------------------------------------->"
					+ resultLatLng.latitude);
			Log.i("map",
					"SW_longitude----------------------------------------->"
							+ resultLatLng.longitude);
		}
		return resultLatLng;
	}

	/**
	 * Needs m_selectMarker set; every caller checks for null or has just selected one.
	 */
	public void setMarkerIconNormal() {
		m_selectMarker.setIcon(m_iconNormal);
	}

	/**
	 * Opening the popup hides the activity's dash_board, and closing it shows dash_board again and
	 * updates the static flag. Closing also restores the selected icon but leaves m_selectMarker,
	 * which callers clear themselves.
	 */
	public void setPopViewVisible(boolean isNeedVisible) {
		dashBordLayout = (LinearLayout) getActivity()
				.findViewById(R.id.dash_board);
		if (isNeedVisible) {
			m_mapInfoViewLayout.setVisibility(View.VISIBLE);
			dashBordLayout.setVisibility(View.GONE);
			m_isPopViewVisible = true;
		} else {
			m_mapInfoViewLayout.setVisibility(View.GONE);
			dashBordLayout.setVisibility(View.VISIBLE);
			m_isPopViewVisible = false;
			if (m_selectMarker != null)
				m_selectMarker.setIcon(m_iconNormal);
		}
	}
	/**
	 * Returning true consumes touches on the info layout, so they stop there instead of reaching
	 * views behind it.
	 */
	@OnTouch(R.id.map_info_layout)
	  public boolean  popViewTouch(View v, MotionEvent event){
		return true;
	}

	/**
	 * Moves the map with an animation. The null check on m_baiduMap covers calls made before
	 * initMap.
	 */
	public void setMapCenter(LatLng latLng, float zoomScale) {
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(latLng,
				zoomScale);
		if (u != null && m_baiduMap != null) {
			m_baiduMap.animateMapStatus(u);
		}
	}

	/**
	 * The key must already be in m_stationMap. The server's Y is read as latitude and X as
	 * longitude, then written back swapped, so the stored bean holds latitude in X from here on.
	 * Example: X "100.0" and Y "20.0" give LatLng(20.0, 100.0), then X "20.0" and Y "100.0".
	 */
	public void setMarkerToMap(String key) {
		ChargingStationBean bean = m_stationMap.get(key);
		double latitude = Double.parseDouble(StringUtils
				.checkDoubleString(bean.getCoordinateY()));
		double longitude = Double.parseDouble(StringUtils
				.checkDoubleString(bean.getCoordinateX()));
		LatLng latLng = new LatLng(latitude, longitude);
		bean.setCoordinateX(String.valueOf(latLng.latitude));
		bean.setCoordinateY(String.valueOf(latLng.longitude));
		m_stationMap.put(key, bean);
		Bundle bundle = new Bundle();
		bundle.putString("pkStation", key);
		OverlayOptions options = new MarkerOptions().position(latLng)
				.icon(m_iconNormal)
				.animateType(MarkerOptions.MarkerAnimateType.grow)
				.extraInfo(bundle);
		// The marker is kept by key so the same station never gets a second marker.
		Marker marker = (Marker) m_baiduMap.addOverlay(options);
		m_markerMap.put(key, marker);
	}

	public void startRoutePlanDriving(LatLng start_pt, LatLng end_pt) {
		// Start and end names are left empty, so the navigation app gets only the two points.
		NaviParaOption para = new NaviParaOption().startPoint(start_pt)
				.endPoint(end_pt).startName("").endName("");
		BaiduMapNavigation.openBaiduMapNavi(para, getActivity());
	}

	@Override
	public void onRequestFailure(HttpException httpException,
			String exceptionMsg) {
		// Failures are handled entirely by the base class.
		super.onRequestFailure(httpException, exceptionMsg);
	}

	@Override
	public void onRequestSuccess(ResponseInfo<String> responseInfo) {
		super.onRequestSuccess(responseInfo);
		// Only replies whose request ID is "10201" are parsed as station lists.
		if ("10201".equals(getmRequestID())) {
			doStationListResponse(responseInfo.result);
		}
	}

	public void doStationListResponse(String json) {
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(json);
			String rescode = jsonObj.getString("rescode");
			// A rescode of "0" means the list is read; any other value shows the server's resdes
			// text.
			if ("0".equals(rescode)) {
				JSONArray jsonArray = jsonObj.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					// getString throws JSONException when a field is missing. That ends the loop,
					// but stations already stored from earlier items stay.
					JSONObject js = jsonArray.getJSONObject(i);
					ChargingStationBean bean = new ChargingStationBean();
					bean.setPkStation(js.getString("pkStation"));
					bean.setStationName(js.getString("stationName"));
					bean.setAddress(js.getString("address"));
					bean.setOpenFlag(js.getString("openFlag"));
					bean.setPrice(js.getString("price"));
					bean.setFreePrice(js.getString("freePrice"));
					bean.setBusy(js.getString("busy"));
					bean.setFree(js.getString("free"));
					bean.setDistance(js.getString("distance"));
					bean.setCoordinateX(js.getString("coordinateX"));
					bean.setCoordinateY(js.getString("coordinateY"));
					bean.setFreeCount(js.getString("freeCount"));
					bean.setUseCount(js.getString("useCount"));
					bean.setLocationType(js.getString("locationType"));
					// A station seen for the first time is stored and then given a marker. The
					// order matters because setMarkerToMap reads the bean from the map.
					if (!m_stationMap.containsKey(bean.getPkStation())) {
						m_stationMap.put(bean.getPkStation(), bean);
						setMarkerToMap(bean.getPkStation());
					}
					else{
						String pkstation=bean.getPkStation();
						String useCount=bean.getUseCount();
						String freeCount=bean.getFreeCount();
						ChargingStationBean scb=m_stationMap.get(pkstation);
						// A known station's bean is replaced only when its free or used count
						// changed. Its marker is not rebuilt. An open popup keeps showing the
						// counts it was filled with until its marker is tapped again.
						if(!scb.getUseCount().equals(useCount)||!scb.getFreeCount().equals(freeCount)){
							// keep the coordinates already converted by setMarkerToMap
							bean.setCoordinateX(scb.getCoordinateX());
							bean.setCoordinateY(scb.getCoordinateY());
							m_stationMap.put(pkstation, bean);
						}
					}
				}
			} else {
				Toast.makeText(getActivity(), jsonObj.getString("resdes"),
						Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (m_mapView != null) {
			// MapView needs the fragment's resume, pause and destroy calls forwarded to it.
			m_mapView.onResume();
			ChargingStationBean csb = OtherConstants.selectStationBean;
			if (csb != null) {
				if (!m_markerMap.containsKey(csb.getPkStation())) {

				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (m_mapView != null) {
			m_mapView.onPause();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (m_mapView != null) {
			m_mapView.onDestroy();
		}
		// The location client is created with the view in initMap, so it is stopped with the view,
		// and the next onCreateView builds a new one.
		m_locationClient.unRegisterLocationListener(m_LocationListener);
		m_locationClient.stop();
	}

}
