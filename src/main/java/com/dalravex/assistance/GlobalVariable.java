/*
 * Holds app-wide settings as public static fields: server base addresses and web paths, broadcast
 * action names, project type codes and provider authorities, and the status strings that mark
 * device grid cells. Most fields are not final, so code elsewhere can switch the active project by
 * reassigning authorities and applicationType, which start at the zyt values.
 */
package com.dalravex.assistance;

public class GlobalVariable {

	public static String HOST = "http://cloud.example/";
	public static String HOST_TEST = "http://192.168.4.250:8887/";
	public static String WEB = "NewAssistanceWeb/";// 智云通项目
	public static String OFFICE_WEB = "NewAssistanceWeb/";// 智赢未来项目
	public static String COMMNUITY_WEB = "NewIcos/";// 社区团购项目
	public static String ShortcutId = "shortcutId";//快捷ID
	public static int ReadTaskWaitTime = 15000;// 智云通基地读取信息任务等待时间
	public static final String BROADCAST_ADD_EQUIPMENT = "dalravex.assistance.control.add";
	/**
	 * These heat pump URLs are built from HOST once, when the class is initialised; assigning a
	 * new HOST later does not change them.
	 */
	public static final String SET_AIR_ENERGY = HOST + "HeatPump/SendCmd";
	public static final String ADD_AIR_ENERGY = HOST + "HeatPump/SetHeatPump";
	public static final String DELETE_AIR_ENERGY = HOST
			+ "HeatPump/UnbundlingHeatpump";
	public static final String GET_INFO_AIR_ENERGY = HOST + "HeatPump/GetMonitorDetail";
	public static final String GET_BIND_INFO = HOST + "HeatPump/getHeatpump";

	/**
	 * Project type codes; applicationType below holds the one in use, and authorities the matching
	 * provider authority.
	 */
	public static int zytType = 5;//智云通项目
	public static int officeZytType = 9;//智赢未来项目
	public static int communityZytType = 6;//社区团购项目

	public static String authoritiesZyt = "com.dalravex.assistance.zyt";//智云通authorities
	public static String authoritiesCommunity = "com.dalravex.assistance.community";//社区团购authorities
	public static String authoritiesSgai = "com.dalravex.assistance.sgai";//空调测试authorities
    public static String authoritiesOffice = "com.dalravex.assistance.office";//智赢未来authorities
    public static String authoritiesShz = "com.dalravex.assistance.shz";//锁管家authorities

	/**
	 * AppContext.logout resets this to false.
	 */
	public static boolean isEnter = false;// 判断是否进入主页面，主页面销毁后设为false,用于判断如果是被杀死会去登陆
	public static String authorities = authoritiesZyt;//智云通authorities
	public static int applicationType = zytType;//智云通项目
	public static final String BROADCAST_SWITCH_GATEWAY_ACTION1 = "dalravex.switch.gateway.action1";// 切换网关
	public static final String BROADCAST_SWITCH_GATEWAY_ACTION2 = "dalravex.switch.gateway.action2";// 切换网关
	public static final String BROADCAST_DEVICES_READ_CONTROL_NOTIFY_ACTION = "dalravex.devices.read.control.notify";// 读取各个设备信息
	public static final String BROADCAST_SECURITY_READ_CONTROL_NOTIFY_ACTION = "dalravex.security.read.control.notify";// 读取安防各个设备信息
	public static final String BROADCAST_ADD_SCENES = "dalravex.assistance.scene.add";//添加情景
	public static final String BROADCAST_DEVICE_BIND_ACTION1 = "dalravex.device.bind.action";// 密码绑定设备
	/**
	 * AppContext.logout sends this action before it opens the login screen.
	 */
	public static final String BROADCAST_LOGOUT = "dalravex.logout"; // 点按钮退出登陆
	/**
	 * Cell state markers compared with equals; GridViewAdapter pads rows with Devices_default and
	 * hides and disables those cells.
	 */
	public static String Devices_wait = "wait";//设备未初始化
	public static String Devices_open = "open";//开灯
	public static String Devices_close = "close";//关灯
	public static String Devices_lock_open = "lock_open";//强电开
	public static String Devices_lock_close = "lock_close";//强电关
	public static String Devices_bind = "bind";//未绑定
	public static String Devices_binded_open = "binded_open";//绑定开
	public static String Devices_binded_close = "binded_close";//绑定关
	public static String Devices_default = "default";//均未定义信息，在最后添加GridView添加，保持界面统一

}
