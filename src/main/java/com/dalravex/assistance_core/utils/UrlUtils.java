/*
 * Builds every endpoint URL once, when the class loads, by joining HOST, a service prefix and an
 * endpoint path with StringBuilder. None of these fields is final, but assigning HOST or a prefix
 * later does not rebuild the URLs already built at load time.
 */
package com.dalravex.assistance_core.utils;

public class UrlUtils {
	public static String HOST = "http://cloud.example/";
	public static String HOST_TEST = "http://192.168.4.250:8887/";

	/**
	 * Account, App and Device endpoints hang off USER_SERVICE, while the camera, message, infrared
	 * and sensor endpoints use MSG_SERVICE.
	 */
	public static String USER_SERVICE = "service/userService/";
	public static String MSG_SERVICE = "service/messageService/";

	/**
	 * Static fields initialize top to bottom, so HOST and the prefixes must stay declared above
	 * the fields that use them. If they moved below, they would be read as null and the text
	 * "null" appended. Here USER_LOGIN is HOST + "service/userService/" + "Service/UserLogin".
	 */
	public static String USER_LOGIN = new StringBuilder(HOST).append(
			USER_SERVICE).append("Service/UserLogin").toString();
	public static String USER_REGISTER = new StringBuilder(HOST).append(
			USER_SERVICE).append("Service/UserRegister").toString();

	public static String USER_RESET_PASSWORD = new StringBuilder(HOST).append(
			USER_SERVICE).append("Service/ResetPassword").toString();
	public static String USER_CODE_AUTHORIZE = new StringBuilder(HOST).append(
			USER_SERVICE).append("Service/CodeAuthorize").toString();
	
	/**
	 * App endpoints share the "Service/App/" segment after USER_SERVICE.
	 */
	public static String APP_MENU = new StringBuilder(HOST).append(
			USER_SERVICE).append("Service/App/Menu").toString();
	public static String ICON_STYLE = new StringBuilder(HOST).append(
			USER_SERVICE).append("Service/App/IconStyle").toString();
	/**
	 * Device endpoints also reuse USER_SERVICE, giving paths such as HOST +
	 * "service/userService/Device/Download".
	 */
	public static String DOWNLOAD_CONFIG = new StringBuilder(HOST).append(
			USER_SERVICE).append("Device/Download").toString();
	public static String USER_ADD_GW =  new StringBuilder(HOST).append(
			USER_SERVICE).append("Device/Binding2").toString();
	
	public static String GW_USER = new StringBuilder(HOST).append(
			USER_SERVICE).append("Device/getPhoneByDevice").toString();
	public static String GW_REMOVE_USER = new StringBuilder(HOST).append(
			USER_SERVICE).append("Device/removeUser").toString();
	public static String GW_ADMIN_CHANGE = new StringBuilder(HOST).append(
			USER_SERVICE).append("Device/changeAdmin").toString();
	
	public static String GET_ADMIN_CODE = new StringBuilder(HOST).append(
			USER_SERVICE).append("Device/sendCode").toString();
	
	public static String CHANGE_DEVICE_PASSWORD = new StringBuilder(HOST).append(
			USER_SERVICE).append("Device/changeDevicePassword").toString();
	
	public static String GET_DEVICE_PASSWORD = new StringBuilder(HOST).append(
			USER_SERVICE).append("Device/getDevicePassword").toString();
	
	//获取摄像头用户
	public static String GET_CAMERA_USER = new StringBuilder(HOST).append(MSG_SERVICE).append("mobileAuthorize/getCameraUser").toString();
	//添加摄像头用户
	public static String SET_CAMERA_USER = new StringBuilder(HOST).append(MSG_SERVICE).append("mobileAuthorize/setCameraUser").toString();
	//查询摄像头信息 通过SN
	public static String CAMERA_INFO_BY_SN = new StringBuilder(HOST).append(MSG_SERVICE).append("mobileAuthorize/getCameraUserBySN").toString();
	//解绑摄像头
	public static String UNBUNDING_CAMERA = new StringBuilder(HOST).append(MSG_SERVICE).append("mobileAuthorize/unbundling").toString();
	
	//获取消息
	public static String GET_INFO = new StringBuilder(HOST).append(MSG_SERVICE).append("OfficeService/getInfo").toString();
	//获取最新消息
	public static String GET_NEW_INFO = new StringBuilder(HOST).append(MSG_SERVICE).append("push/msg/getNewInfo").toString();
	
	//添加红外码
	public static String ADD_INFRARED_CODE = new StringBuilder(HOST).append(MSG_SERVICE).append("infrared/add").toString();
	
	//获取红外码
	public static String GET_INFRARED_CODE = new StringBuilder(HOST).append(MSG_SERVICE).append("infrared/get").toString();
	
	//获取引入文件的唯一标识
	public static String GET_INFRARED_UUID = new StringBuilder(HOST).append(MSG_SERVICE).append("infrared/uuid").toString();
	
	//获取传感器数据
	public static String GET_SENSOR_INFO = new StringBuilder(HOST).append(MSG_SERVICE).append("sensor/getinfo").toString();

}
