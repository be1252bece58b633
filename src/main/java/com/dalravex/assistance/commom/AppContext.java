/*
 * Sets up process-wide services when the app starts and gives static access to them. onCreate
 * stores the application as the shared instance, installs the crash handler and crash reporter,
 * registers the cloud push channel, prepares QR scan display settings and creates the
 * AssistanceManager. The static getters then reach the core, database, fonts and login helper
 * through their own singletons, so they should be used only after onCreate has run. logout ends a
 * session: it clears saved credentials and the gateway, stops the remote link, broadcasts the
 * logout and opens the login screen.
 */
package com.dalravex.assistance.commom;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.pgyersdk.crash.PgyCrashManager;
import com.dalravex.assistance.GlobalVariable;
import com.dalravex.assistance.crashhandler.CrashHandler;
import com.dalravex.assistance.libzxing.commom.ZXingLibrary;
import com.dalravex.assistance.login.LoginActivity;
import com.dalravex.assistance.my.equesdoorbeel.DoorbellHttp;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.httphelper.LoginHttp;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.manager.WorkConfig;
import com.dalravex.assistance_core.manager.ZytCore;
import com.dalravex.assistance_core.manager.ZytInfo;
import com.dalravex.assistance_core.utils.FontUtil;

public class AppContext extends Application {

	/**
	 * Set in onCreate and null before it, so getDBManager and getFontUtil rely on onCreate having
	 * run.
	 */
	private static AppContext instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = (AppContext) getApplicationContext();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
		//蒲公英异常上报工具初始化
		PgyCrashManager.register(this);
		initCloudChannel(this);
		ZXingLibrary.initDisplayOpinion(this);
		// The new manager is not kept in a field; the getters below reach it through
		// AssistanceManager.getmAssistanceManager().
		new AssistanceManager(this);
	}

	public static AppContext getInstance() {
		return instance;
	}
	/**
	 * 此方法可以获取智云通所有信息,设备,情景等等
	 * 
	 * @return mZytCore
	 */
	public static ZytCore getZytCore() {
		return AssistanceManager.getmAssistanceManager().getmZytCore();
	}

	public static DBManager getDBManager() {
		return DBManager.getDbManager(instance);
	}

	/**
	 * 获取智云通info信息
	 * 
	 */
	public static ZytInfo getZytInfo() {
		return AssistanceManager.getmAssistanceManager().getmZytCore()
				.getmZytInfo();
	}

	/**
	 * 字体文件管理
	 * 
	 */
	public static FontUtil getFontUtil() {
		return FontUtil.getInstance(instance);

	}

	/**
	 * 获取登陆 LoginHttp
	 */
	public static LoginHttp getLoginHttp() {
		return LoginHttp.getInstance();
	}

	public static AssistanceManager getAssistanceManager() {
		return AssistanceManager.getmAssistanceManager();
	}

	/**
	 * 初始化阿里云推送通道
	 */
	private void initCloudChannel(Context applicationContext) {
		PushServiceFactory.init(applicationContext);
		CloudPushService pushService = PushServiceFactory.getCloudPushService();
		// Registration reports back through the callback and its result is only logged, so a
		// failure does not stop startup.
		pushService.register(applicationContext, new CommonCallback() {
			@Override
			public void onSuccess(String response) {
				Log.d("AppMonitorDelegate", "init cloudchannel success");
			}

			@Override
			public void onFailed(String errorCode, String errorMessage) {
				Log.d("AppMonitorDelegate",
						"init cloudchannel failed -- errorcode:" + errorCode
								+ " -- errorMessage:" + errorMessage);
			}
		});
	}

    /**
     * 用于退出登陆
     * @param context
     */
    public void logout(Context context) {
        // Empty strings, not removed keys, mark the user, password and gateway as unset.
        WorkConfig.setValuesString(context, WorkConfig.USER_NAME, "");
        WorkConfig.setValuesString(context, WorkConfig.USER_PASSWORD, "");
        WorkConfig.setValuesString(context, WorkConfig.GW_ID, "");
        // 停止远程连接
        GlobalVariable.isEnter = false;
        // The gateway id on the message manager is cleared before the remote link is stopped.
        AppContext.getZytCore().getmMessageManager().setGatewayID("");
        AppContext.getZytCore().getmMessageManager().stopRemote();

        Intent broadcastIntent = new Intent(GlobalVariable.BROADCAST_LOGOUT);
        context.sendBroadcast(broadcastIntent);
        // 跳转到登录界面
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TOP finishes any activities above an existing login activity in the task, so back
        // does not return into the logged-out screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
		// 门铃后台退出登陆
		DoorbellHttp mDoorbellHttp = DoorbellHttp.getInstance(context);
		mDoorbellHttp.equesUserLogOut();
    }

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install runs here, before onCreate, so classes in secondary dex files can be
		// loaded on devices without native multidex support.
		MultiDex.install(this);
	}
}
