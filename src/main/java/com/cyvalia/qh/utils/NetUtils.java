/*
 * Builds asynchronous POST requests to one dispatch URL for account, charging-station,
 * charge-record, payment, feedback and message operations. Every public method follows the same
 * steps: it creates a fresh RequestParams in the shared static field and adds its transaction code
 * as the TXNCODE query parameter. It then passes that code to the caller's setmRequestID, gathers
 * its String arguments into a map and serializes the map to JSON under the key reqStr. Finally it
 * sends the request through the shared HttpUtils, with the caller's getGrc() object as the
 * callback. Nothing is returned, so results reach the caller only through that callback. Six
 * methods put reqStr in the form body and the rest put it in the query string, and overloads for
 * BaseActivity and BaseFragment send identical data under the same code.
 */
package com.cyvalia.qh.utils;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cyvalia.qh.activity.BaseActivity;
import com.cyvalia.qh.fragment.BaseFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求处理类
 */
public class NetUtils {

	/**
	 * Holds the parameters of the most recently started request; every request method overwrites
	 * it with a new instance before adding anything, so it never carries parameters from one call
	 * into the next.
	 */
	private static RequestParams m_requestParams = null;
	/**
	 * One Gson instance is reused by getJsonString for every request, so any serialization
	 * settings would apply to all operations at once.
	 */
	private static Gson m_gson = new Gson();
	/**
	 * The single HttpUtils client shared by all request methods, configured with a 30000 ms
	 * timeout; configTimeout returns the same client, which is why it can be chained onto the
	 * constructor here.
	 */
	private static HttpUtils m_httpUtils = new HttpUtils().configTimeout(30000);
	/**
	 * Computed once when the class loads: the base comes from the qh.server system property, or
	 * the built-in default if unset, and the fixed dispatch path is appended. A base set as B
	 * yields B + "/qh/pages/ServerDispatch/doExecute.do", so a base ending in a slash would
	 * produce a double slash. Changing the property after class load has no effect.
	 */
	private static String URL_STRING = System.getProperty("qh.server", "http://203.0.113.10:5080") + "/qh/pages/ServerDispatch/doExecute.do";

	/**
	 * 将map中的数据转换成所需的json串
	 * 
	 * @param paramsMap
	 *            封装了数据的map对象
	 * @return json串
	 */
	private static String getJsonString(Map<String, String> paramsMap) {
		// Gson writes the map as a flat JSON object of string values. HashMap gives no key order,
		// so the field order in reqStr can vary. With Gson's default settings, an entry whose
		// value is null is left out, so passing a null argument drops that key from the JSON
		// rather than sending it as null.
		return m_gson.toJson(paramsMap);
	}

	/**
	 * 用户登陆
	 * 
	 * @param userPhone
	 *            手机号码
	 * @param userPassword
	 *            用户密码
	 * @param checkCode
	 *            验证码
	 */
	public static void doLogin(String userPhone, String userPassword,
			String checkCode, BaseActivity activity) {
		// The transaction code is the only thing that tells the dispatch URL which operation to
		// run, since every method posts to the same address.
		String requestID = "10502";
		// Starting from a new RequestParams keeps the TXNCODE and reqStr of an earlier call from
		// being sent again with this one.
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		// The code is stored on the activity before send is called, so it is already in place when
		// the callback passed below is invoked.
		activity.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userPhone", userPhone);
		paramsMap.put("userPassword", userPassword);
		paramsMap.put("checkCode", checkCode);
		// Here reqStr travels as a form field in the POST body, not in the URL; the password is
		// part of that JSON string.
		m_requestParams.addBodyParameter("reqStr", getJsonString(paramsMap));
		// send returns at once; the outcome, success or failure, is delivered to the object
		// returned by activity.getGrc().
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				activity.getGrc());
	}

	/**
	 * 获取验证码
	 * 
	 * @param userPhone
	 *            手机号码
	 * @param type
	 *            验证码类型，1注册，2修改密码
	 */
	public static void doGetCode(String userPhone, String type,
			BaseActivity activity) {
		// Requests a verification code for a phone number; type is forwarded as given and is not
		// checked against the documented values 1 and 2.
		String requestID = "10701";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		activity.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userPhone", userPhone);
		paramsMap.put("type", type);
		// Unlike doLogin, this method puts reqStr in the query string, so the JSON is URL-encoded
		// into the request URL even though the method is POST.
		m_requestParams.addQueryStringParameter("reqStr",
				getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				activity.getGrc());
	}

	/**
	 * 验证验证码
	 * 
	 * @param userPhone
	 *            手机号码
	 * @param checkCode
	 *            验证码
	 * @param type
	 *            验证码类型，1注册，2修改密码
	 */
	public static void doVerCode(String userPhone, String checkCode,
			String type, BaseActivity activity) {
		// Checks a verification code; the same userPhone and type sent to doGetCode are expected
		// to accompany it, but nothing here links the two calls.
		String requestID = "10702";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		activity.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userPhone", userPhone);
		paramsMap.put("checkCode", checkCode);
		paramsMap.put("type", type);
		// Sent in the body like doLogin, so the code value does not appear in the URL.
		m_requestParams.addBodyParameter("reqStr", getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				activity.getGrc());
	}

	/**
	 * 用户注册
	 * 
	 * @param userPhone
	 *            手机号码
	 * @param userPassword
	 *            密码
	 */
	public static void doRegistered(String userPhone, String userPassword,
			BaseActivity activity) {
		// Registration sends only phone and password; any earlier code check has to be done by the
		// caller, for example through doVerCode, before this is called.
		String requestID = "10501";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		activity.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userPhone", userPhone);
		paramsMap.put("userPassword", userPassword);
		// Body parameter, as in the other password-carrying methods.
		m_requestParams.addBodyParameter("reqStr", getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				activity.getGrc());
	}

	/**
	 * 找回密码
	 * 
	 * @param userPhone
	 *            手机号码
	 * @param newPassword
	 *            新密码
	 * @param confNewPassword
	 *            确认新密码
	 */
	public static void doFindBack(String userPhone, String newPassword,
			String confNewPassword, BaseActivity activity) {
		// Sends both newPassword and confNewPassword exactly as given; the method does not compare
		// them, so a mismatch is left for the server or the caller to detect.
		String requestID = "10503";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		activity.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userPhone", userPhone);
		paramsMap.put("newPassword", newPassword);
		paramsMap.put("confNewPassword", confNewPassword);
		// Body parameter, so both password fields travel in the POST body.
		m_requestParams.addBodyParameter("reqStr", getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				activity.getGrc());
	}

	/**
	 * 完善个人信息
	 * 
	 * @param userId
	 *            用户ID
	 * @param userName
	 *            用户昵称
	 * @param userPic
	 *            用户头像，Base64串
	 * @param userPhone
	 *            手机号码
	 * @param sex
	 *            性别，1男，0女
	 * @param province
	 *            省编码
	 * @param city
	 *            城市编码
	 * @param area
	 *            区县编码
	 * @param userDesc
	 *            用户介绍
	 */
	public static void doPerfectPersonalInfo(String userId, String userName,
			String userPic, String userPhone, String sex, String province,
			String city, String area, String userDesc, BaseActivity activity) {
		// Sends the full profile in one request; each argument becomes one JSON key, so a null
		// argument drops that key entirely through getJsonString.
		String requestID = "10504";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		activity.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", userId);
		paramsMap.put("userName", userName);
		// userPic is a Base64 string that can be large, which is one reason this request uses the
		// body rather than the query string.
		paramsMap.put("userPic", userPic);
		paramsMap.put("userPhone", userPhone);
		paramsMap.put("sex", sex);
		paramsMap.put("province", province);
		paramsMap.put("city", city);
		paramsMap.put("area", area);
		paramsMap.put("userDesc", userDesc);
		// Body parameter holding all nine profile fields.
		m_requestParams.addBodyParameter("reqStr", getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				activity.getGrc());
	}

	/**
	 * 查看个人信息
	 * 
	 * @param userId
	 *            用户ID
	 */
	public static void doSeePersonalInfo(String userId, BaseActivity activity) {
		// Reads a profile by userId; the JSON holds the single key userId.
		String requestID = "10506";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		activity.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", userId);
		// Placed in the query string, unlike the update in doPerfectPersonalInfo.
		m_requestParams.addQueryStringParameter("reqStr",
				getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				activity.getGrc());
	}

	/**
	 * 修改密码
	 * 
	 * @param userId
	 *            用户ID
	 * @param oldPassword
	 *            用户的旧密码
	 * @param newPassword
	 *            用户的新密码
	 * @param confNewPassword
	 *            用户确认新密码
	 */
	public static void doChangePassword(String userId, String oldPassword,
			String newPassword, String confNewPassword, BaseActivity activity) {
		// Old, new and confirmation passwords are forwarded unchanged; no local check compares
		// newPassword with confNewPassword.
		String requestID = "10507";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		activity.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", userId);
		paramsMap.put("oldPassword", oldPassword);
		paramsMap.put("newPassword", newPassword);
		paramsMap.put("confNewPassword", confNewPassword);
		// Body parameter, keeping the three passwords out of the URL.
		m_requestParams.addBodyParameter("reqStr", getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				activity.getGrc());
	}

	/**
	 * 收藏与取消收藏
	 * 
	 * @param userId
	 *            用户编码
	 * @param pkStation
	 *            充电站编码
	 * @param oprType
	 *            1收藏、0取消
	 */
	public static void doAddOrDeleteCollection(String userId, String pkStation,
			String oprType, BaseActivity activity) {
		// One request code covers both adding and removing a favourite; the action is carried only
		// by oprType, which is forwarded without checking that it is 1 or 0.
		String requestID = "10508";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		activity.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", userId);
		paramsMap.put("pkStation", pkStation);
		paramsMap.put("oprType", oprType);
		// Query-string parameter.
		m_requestParams.addQueryStringParameter("reqStr",
				getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				activity.getGrc());
	}

	/**
	 * 企业意向处理
	 * 
	 * @param type
	 *            意向类型，1投资、2与我合作、3股权融资
	 * @param userId
	 *            用户编码
	 * @param applyType
	 *            1投资 和 3股权融资
	 * @param name
	 *            姓名
	 * @param address
	 *            省市区
	 * @param userPhone
	 *            用户电话
	 * @param bz
	 *            备注
	 * 
	 */
	public static void doCooperation(String type, String userId,
			String applyType, String name, String address, String userPhone,
			String bz, BaseActivity activity) {
		// All seven arguments are forwarded as strings; type and applyType are not checked against
		// each other or against their documented values.
		String requestID = "10510";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		activity.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("type", type);
		paramsMap.put("userId", userId);
		paramsMap.put("applyType", applyType);
		paramsMap.put("name", name);
		paramsMap.put("address", address);
		paramsMap.put("userPhone", userPhone);
		paramsMap.put("bz", bz);
		// Query-string parameter, so name, address and phone appear URL-encoded in the request
		// URL.
		m_requestParams.addQueryStringParameter("reqStr",
				getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				activity.getGrc());
	}

	/**
	 * 意见反馈
	 * 
	 * @param userId
	 *            用户编码
	 * @param feedback
	 *            反馈意见
	 * @param contact
	 *            联系方式
	 * */
	public static void doFeedback(String userId, String feedback,
			String contact, BaseActivity activity) {
		// Sends user id, feedback text and contact as three JSON keys.
		String requestID = "10511";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		activity.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", userId);
		paramsMap.put("feedback", feedback);
		paramsMap.put("contact", contact);
		// Query-string parameter; long feedback text lengthens the URL accordingly.
		m_requestParams.addQueryStringParameter("reqStr",
				getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				activity.getGrc());
	}

	/**
	 * 版本升级
	 * 
	 * @param version
	 *            当前APP的版本号
	 * @param sysflag
	 *            操作系统标识
	 * 
	 * */
	public static void doVersionUpdate(String version, String sysflag,
			BaseActivity activity) {
		// version and sysflag are forwarded exactly as the caller supplies them; any comparison of
		// versions is left to the callback's handling of the response.
		String requestID = "10100";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		activity.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("version", version);
		paramsMap.put("sysflag", sysflag);
		// Query-string parameter.
		m_requestParams.addQueryStringParameter("reqStr",
				getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				activity.getGrc());
	}

	// 业务

	/**
	 * 获取城市列表
	 * 
	 * @param codeGroup
	 *            编码组名,PROVINCE省份编码、CITY地市编码、AREA区县编码
	 * 
	 * */
	public static void doGetCityList(String codeGroup, BaseActivity activity) {
		// codeGroup selects which level of codes to fetch; the caller passes the group name, and
		// no other filter is sent.
		String requestID = "10200";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		activity.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("codeGroup", codeGroup);
		// Query-string parameter containing only codeGroup.
		m_requestParams.addQueryStringParameter("reqStr",
				getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				activity.getGrc());
	}

	/**
	 * 获取充电站列表
	 * 
	 * @param userId
	 *            用户编码
	 * @param coordinateX
	 *            当前横坐标
	 * @param coordinateY
	 *            当前纵坐标
	 * @param pkStation
	 *            充电站编码
	 * @param stationName
	 *            充电站名称
	 * @param address
	 *            地址
	 * @param openFlag
	 *            是否开通，1是、0否
	 * @param collectionFlag
	 *            是否收藏，1是、0否
	 * @param city
	 *            城市
	 * @param maxX
	 *            最大x坐标
	 * @param minX
	 *            最小x坐标
	 * @param maxY
	 *            最大y坐标
	 * @param minY
	 *            最小y坐标
	 * @param pageSize
	 *            每页个数
	 * @param pageNumber
	 *            页码
	 * 
	 * */
	public static void doGetChargingStationList(String userId,
			String coordinateX, String coordinateY, String pkStation,
			String stationName, String address, String openFlag,
			String collectionFlag, String city, String maxX, String minX,
			String maxY, String minY, String pageSize, String pageNumber,
			BaseFragment fragment) {
		// Fragment variant of the station list; it shares request code 10201 with the activity
		// overload below but adds the four bounding-box keys maxX, minX, maxY and minY.
		String requestID = "10201";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		// The code is recorded on the fragment, and the callback comes from the fragment's
		// getGrc(), so responses go to the fragment rather than to its activity.
		fragment.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", userId);
		paramsMap.put("coordinateX", coordinateX);
		paramsMap.put("coordinateY", coordinateY);
		paramsMap.put("pkStation", pkStation);
		paramsMap.put("stationName", stationName);
		paramsMap.put("address", address);
		paramsMap.put("openFlag", openFlag);
		paramsMap.put("collectionFlag", collectionFlag);
		paramsMap.put("city", city);
		// The bounds are passed through as strings; nothing checks that maxX is not below minX or
		// maxY is not below minY.
		paramsMap.put("maxX", maxX);
		paramsMap.put("minX", minX);
		paramsMap.put("maxY", maxY);
		paramsMap.put("minY", minY);
		paramsMap.put("pageSize", pageSize);
		paramsMap.put("pageNumber", pageNumber);
		// Query-string parameter carrying all fifteen keys.
		m_requestParams.addQueryStringParameter("reqStr",
				getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				fragment.getGrc());
	}

	/**
	 * 获取充电站列表
	 * 
	 * @param userId
	 *            用户编码
	 * @param coordinateX
	 *            当前横坐标
	 * @param coordinateY
	 *            当前纵坐标
	 * @param pkStation
	 *            充电站编码
	 * @param stationName
	 *            充电站名称
	 * @param address
	 *            地址
	 * @param openFlag
	 *            是否开通，1是、0否
	 * @param collectionFlag
	 *            是否收藏，1是、0否
	 * @param city
	 *            城市
	 * @param pageSize
	 *            每页个数
	 * @param pageNumber
	 *            页码
	 * 
	 * */
	public static void doGetChargingStationList(String userId,
			String coordinateX, String coordinateY, String pkStation,
			String stationName, String address, String openFlag,
			String collectionFlag, String city, String pageSize,
			String pageNumber, BaseActivity activity) {
		// Activity variant of the station list: same request code as the fragment overload but
		// without the bounding-box keys, so its JSON has eleven keys instead of fifteen.
		String requestID = "10201";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		activity.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", userId);
		paramsMap.put("coordinateX", coordinateX);
		paramsMap.put("coordinateY", coordinateY);
		paramsMap.put("pkStation", pkStation);
		paramsMap.put("stationName", stationName);
		paramsMap.put("address", address);
		paramsMap.put("openFlag", openFlag);
		paramsMap.put("collectionFlag", collectionFlag);
		paramsMap.put("city", city);
		paramsMap.put("pageSize", pageSize);
		paramsMap.put("pageNumber", pageNumber);
		// Query-string parameter.
		m_requestParams.addQueryStringParameter("reqStr",
				getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				activity.getGrc());
	}

	/**
	 * 获取充电站详单
	 * 
	 * @param pkStation
	 *            充电站编码
	 * @param userId
	 *            用户编码
	 * 
	 * */
	public static void doGetChargingStationDetails(String pkStation,
			String userId, BaseActivity activity) {
		// Fetches one station by pkStation; userId is sent alongside it.
		String requestID = "10202";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		activity.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("pkStation", pkStation);
		paramsMap.put("userId", userId);
		// Query-string parameter holding pkStation and userId.
		m_requestParams.addQueryStringParameter("reqStr",
				getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				activity.getGrc());
	}

	/**
	 * 获取充电记录列表
	 * 
	 * @param userId
	 *            用户编码
	 * @param orderId
	 *            订单编码
	 * @param status
	 *            充电状态
	 * @param submitDateStart
	 *            提交开始日期
	 * @param submitDateEnd
	 *            提交结束日期
	 * @param pkStation
	 *            充电站编码
	 * @param pkStake
	 *            充电桩编码
	 * @param pageSize
	 *            一页显示多少个
	 * @param pageNumber
	 *            当前页码
	 * 
	 * */
	public static void doGetChargeRecordList(String userId, String orderId,
			String status, String submitDateStart, String submitDateEnd,
			String pkStation, String pkStake, String pageSize,
			String pageNumber, BaseFragment fragment) {
		// Fragment variant of the charge-record list; apart from where the code is stored and
		// where the callback comes from, it matches the activity overload below field for field.
		String requestID = "10301";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		fragment.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", userId);
		paramsMap.put("orderId", orderId);
		paramsMap.put("status", status);
		paramsMap.put("submitDateStart", submitDateStart);
		paramsMap.put("submitDateEnd", submitDateEnd);
		paramsMap.put("pkStation", pkStation);
		paramsMap.put("pkStake", pkStake);
		paramsMap.put("pageSize", pageSize);
		paramsMap.put("pageNumber", pageNumber);
		// Query-string parameter; submitDateStart and submitDateEnd are sent as given, with no
		// format or order check.
		m_requestParams.addQueryStringParameter("reqStr",
				getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				fragment.getGrc());
	}

	/**
	 * 获取充电记录列表
	 * 
	 * @param userId
	 *            用户编码
	 * @param orderId
	 *            订单编码
	 * @param status
	 *            充电状态
	 * @param submitDateStart
	 *            提交开始日期
	 * @param submitDateEnd
	 *            提交结束日期
	 * @param pkStation
	 *            充电站编码
	 * @param pkStake
	 *            充电桩编码
	 * @param pageSize
	 *            一页显示多少个
	 * @param pageNumber
	 *            当前页码
	 * 
	 * */
	public static void doGetChargeRecordList(String userId, String orderId,
			String status, String submitDateStart, String submitDateEnd,
			String pkStation, String pkStake, String pageSize,
			String pageNumber, BaseActivity activity) {
		// Activity variant of the charge-record list, sending the same nine keys under the same
		// code as the fragment overload.
		String requestID = "10301";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		activity.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", userId);
		paramsMap.put("orderId", orderId);
		paramsMap.put("status", status);
		paramsMap.put("submitDateStart", submitDateStart);
		paramsMap.put("submitDateEnd", submitDateEnd);
		paramsMap.put("pkStation", pkStation);
		paramsMap.put("pkStake", pkStake);
		paramsMap.put("pageSize", pageSize);
		paramsMap.put("pageNumber", pageNumber);
		// Query-string parameter.
		m_requestParams.addQueryStringParameter("reqStr",
				getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				activity.getGrc());
	}

	/**
	 * 获取充电记录详情
	 * 
	 * @param userId
	 *            用户编码
	 * @param orderId
	 *            订单编码
	 * 
	 * */
	public static void doGetChargeRecordDetails(String userId, String orderId,
			BaseActivity activity) {
		// Fetches a single charge record by userId and orderId for an activity.
		String requestID = "10302";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		activity.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", userId);
		paramsMap.put("orderId", orderId);
		// Query-string parameter.
		m_requestParams.addQueryStringParameter("reqStr",
				getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				activity.getGrc());
	}

	/**
	 * 获取充电记录详情
	 * 
	 * @param userId
	 *            用户编码
	 * @param orderId
	 *            订单编码
	 * 
	 * */
	public static void doGetChargeRecordDetails(String userId, String orderId,
			BaseFragment fragment) {
		// Fragment variant of the record-detail request; the data sent is identical to the
		// activity overload above.
		String requestID = "10302";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		fragment.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", userId);
		paramsMap.put("orderId", orderId);
		// Query-string parameter.
		m_requestParams.addQueryStringParameter("reqStr",
				getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				fragment.getGrc());
	}

	/**
	 * 开始充电、暂停充电、停止充电
	 * 
	 * @param userId
	 *            用户编码
	 * @param stakeNo
	 *            充电桩编码
	 * @param pkStation
	 *            充电站编码
	 * @param pkStake
	 *            充电桩编码
	 * @param oprType
	 *            00开始充电,01暂停充电,02停止充电
	 * @param orderId
	 *            订单编码
	 * @param chargeTime
	 *            预计充电时间
	 * @param coordinateX
	 *            用户定位X坐标
	 * @param coordinateY
	 *            用户定位Y坐标
	 * 
	 * */
	public static void doStartOrStopCharging(String userId, String stakeNo,
			String pkStation, String pkStake, String oprType, String orderId,
			String chargeTime, String coordinateX, String coordinateY,
			BaseFragment fragment) {
		// Start, pause and stop share request code 10303; the operation is carried only in
		// oprType, for example "00" for start or "02" for stop, and it is forwarded without
		// validation.
		String requestID = "10303";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		// Stored on the fragment, whose getGrc() receives the reply below.
		fragment.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", userId);
		paramsMap.put("stakeNo", stakeNo);
		paramsMap.put("pkStation", pkStation);
		paramsMap.put("pkStake", pkStake);
		paramsMap.put("oprType", oprType);
		paramsMap.put("orderId", orderId);
		paramsMap.put("chargeTime", chargeTime);
		paramsMap.put("coordinateX", coordinateX);
		paramsMap.put("coordinateY", coordinateY);
		// Query-string parameter carrying nine keys, including the user's coordinates.
		m_requestParams.addQueryStringParameter("reqStr",
				getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				fragment.getGrc());
	}

	/**
	 * 开始充电、暂停充电、停止充电
	 * 
	 * @param userId
	 *            用户编码
	 * @param stakeNo
	 *            充电桩编码
	 * @param pkStation
	 *            充电站编码
	 * @param pkStake
	 *            充电桩编码
	 * @param oprType
	 *            00开始充电,01暂停充电,02停止充电
	 * @param orderId
	 *            订单编码
	 * @param chargeTime
	 *            预计充电时间
	 * @param coordinateX
	 *            用户定位X坐标
	 * @param coordinateY
	 *            用户定位Y坐标
	 * 
	 * */
	public static void doStartOrStopCharging(String userId, String stakeNo,
			String pkStation, String pkStake, String oprType, String orderId,
			String chargeTime, String coordinateX, String coordinateY,
			BaseActivity activity) {
		// Activity variant of the charging control request; the same nine keys are sent under the
		// same code.
		String requestID = "10303";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		activity.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", userId);
		paramsMap.put("stakeNo", stakeNo);
		paramsMap.put("pkStation", pkStation);
		paramsMap.put("pkStake", pkStake);
		paramsMap.put("oprType", oprType);
		paramsMap.put("orderId", orderId);
		paramsMap.put("chargeTime", chargeTime);
		paramsMap.put("coordinateX", coordinateX);
		paramsMap.put("coordinateY", coordinateY);
		// Query-string parameter.
		m_requestParams.addQueryStringParameter("reqStr",
				getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				activity.getGrc());
	}

	/**
	 * 查询充电状态
	 * 
	 * @param userId
	 *            用户编码
	 * 
	 * */
	public static void doQueryChargingStatus(String userId,
			BaseActivity activity) {
		// Polls charging status for a user from an activity; the JSON holds only userId.
		String requestID = "10304";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		activity.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", userId);
		// Query-string parameter.
		m_requestParams.addQueryStringParameter("reqStr",
				getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				activity.getGrc());
	}

	/**
	 * 微信支付
	 * 
	 * @param userId
	 *            用户编码
	 * @param orderId
	 *            订单编码
	 * 
	 * */
	public static void doGetWeChatSign(String userId, String orderId,
			BaseActivity activity) {
		// Requests a payment signature for an order; it differs from doGetAlipaySign only in its
		// request code.
		String requestID = "10309";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		activity.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", userId);
		paramsMap.put("orderId", orderId);
		// Query-string parameter with userId and orderId.
		m_requestParams.addQueryStringParameter("reqStr",
				getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				activity.getGrc());
	}

	/**
	 * 支付宝支付
	 * 
	 * @param userId
	 *            用户编码
	 * @param orderId
	 *            订单编码
	 * 
	 * */
	public static void doGetAlipaySign(String userId, String orderId,
			BaseActivity activity) {
		// Same two fields as doGetWeChatSign, sent under a different request code.
		String requestID = "10310";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		activity.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", userId);
		paramsMap.put("orderId", orderId);
		// Query-string parameter.
		m_requestParams.addQueryStringParameter("reqStr",
				getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				activity.getGrc());
	}

	/**
	 * 银联支付
	 * 
	 * @param userId
	 *            用户编码
	 * @param orderId
	 *            订单编码
	 * @param idNumber
	 *            身份证号
	 * @param name
	 *            姓名
	 * @param cardNo
	 *            卡号
	 * @param bankName
	 *            银行名称
	 * @param bankCode
	 *            银行编码
	 * @param urlReturn
	 *            返回路径
	 * 
	 * */
	public static void doGetUnionpaySign(String userId, String orderId,
			String idNumber, String name, String cardNo, String bankName,
			String bankCode, String urlReturn, BaseActivity activity) {
		// Payment-sign request that adds identity number, name, card number, bank details and a
		// return URL to the order fields.
		String requestID = "10311";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		activity.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", userId);
		paramsMap.put("orderId", orderId);
		paramsMap.put("idNumber", idNumber);
		paramsMap.put("name", name);
		paramsMap.put("cardNo", cardNo);
		paramsMap.put("bankName", bankName);
		paramsMap.put("bankCode", bankCode);
		paramsMap.put("urlReturn", urlReturn);
		// Query-string parameter, so the card and identity fields are URL-encoded into the request
		// URL along with the rest.
		m_requestParams.addQueryStringParameter("reqStr",
				getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				activity.getGrc());
	}

	/**
	 * 查询充电状态
	 * 
	 * @param userId
	 *            用户编码
	 * 
	 * */
	public static void doQueryChargingStatus(String userId,
			BaseFragment fragment) {
		// Fragment variant of doQueryChargingStatus; it uses the same code and sends the same
		// single key.
		String requestID = "10304";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		fragment.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", userId);
		// Query-string parameter.
		m_requestParams.addQueryStringParameter("reqStr",
				getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				fragment.getGrc());
	}

	/**
	 * 查询推送消息
	 * 
	 * @param messageType
	 *            消息类型
	 * @param userId
	 *            用户编码
	 * @param queryTime
	 *            查询时间
	 * @param pageSize
	 *            一页显示多少个
	 * @param pageNumber
	 *            当前页码
	 * 
	 * */
	public static void doQueryPushMessageList(String messageType,
			String userId, String queryTime, String pageSize,
			String pageNumber, BaseActivity activity) {
		// Activity variant of the message query; queryTime and the paging values are forwarded as
		// strings without parsing.
		String requestID = "10512";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		activity.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("messageType", messageType);
		paramsMap.put("userId", userId);
		paramsMap.put("queryTime", queryTime);
		paramsMap.put("pageSize", pageSize);
		paramsMap.put("pageNumber", pageNumber);
		// Query-string parameter with five keys.
		m_requestParams.addQueryStringParameter("reqStr",
				getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				activity.getGrc());
	}

	/**
	 * 查询推送消息
	 * 
	 * @param messageType
	 *            消息类型
	 * @param userId
	 *            用户编码
	 * @param queryTime
	 *            查询时间
	 * @param pageSize
	 *            一页显示多少个
	 * @param pageNumber
	 *            当前页码
	 * 
	 * */
	public static void doQueryPushMessageList(String messageType,
			String userId, String queryTime, String pageSize,
			String pageNumber, BaseFragment fragment) {
		// Fragment variant of the message query; it has the same code and the same five keys as
		// the activity overload.
		String requestID = "10512";
		m_requestParams = new RequestParams();
		m_requestParams.addQueryStringParameter("TXNCODE", requestID);
		// Stored on the fragment, so the reply reaches fragment.getGrc() rather than any activity.
		fragment.setmRequestID(requestID);
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("messageType", messageType);
		paramsMap.put("userId", userId);
		paramsMap.put("queryTime", queryTime);
		paramsMap.put("pageSize", pageSize);
		paramsMap.put("pageNumber", pageNumber);
		// Query-string parameter.
		m_requestParams.addQueryStringParameter("reqStr",
				getJsonString(paramsMap));
		m_httpUtils.send(HttpRequest.HttpMethod.POST, URL_STRING, m_requestParams,
				fragment.getGrc());
	}
}
