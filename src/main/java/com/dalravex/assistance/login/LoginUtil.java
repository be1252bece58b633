/*
 * Runs the account login for the app: it checks the network, authenticates with the app server,
 * refreshes the stored menu and icon-style tables when the server reports a newer sync version,
 * records the user's gateways and their configuration, picks a current gateway, opens the remote
 * connection, and then fetches the camera phone number and token. Control passes from login
 * through downloadBaseTable, then bindGW (which drives the per-gateway downloads), then
 * connectRemote and insertUserInfo, and each failing stage ends the chain with its own result code
 * in a LoginEntity. The ZytCore obtained at construction holds the shared state: its info object
 * carries the user name and token that later HTTP calls read, and its DBManager receives every
 * table write. Stored preferences for user name, password and gateway id let autoLogin repeat a
 * login without user input.
 */
package com.dalravex.assistance.login;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.dalravex.assistance.GlobalVariable;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance_core.camerabean.UserTokenBean;
import com.dalravex.assistance_core.dbbean.GatewayEntity;
import com.dalravex.assistance_core.dbbean.IconStyleEntity;
import com.dalravex.assistance_core.dbbean.MenuEntity;
import com.dalravex.assistance_core.dbbean.UserEntity;
import com.dalravex.assistance_core.dbbean.UserGateways;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.httpbaen.AppIconStyleEntity;
import com.dalravex.assistance_core.httpbaen.AppMenuEntity;
import com.dalravex.assistance_core.httpbaen.CameraUserBean;
import com.dalravex.assistance_core.httpbaen.ConfigEntity;
import com.dalravex.assistance_core.httpbaen.UserLoginEntity;
import com.dalravex.assistance_core.httphelper.CameraHttp;
import com.dalravex.assistance_core.httphelper.LoginHttp;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.manager.WorkConfig;
import com.dalravex.assistance_core.manager.ZytCore;
import com.dalravex.assistance_core.mobile.MobilePhoneInfo;
import com.dalravex.assistance_core.mobile.MobilePhoneNetworkManager;
import com.dalravex.assistance_core.utils.LogUtil;
import com.dalravex.assistance_core.utils.UUIDUtil;

import java.util.List;

public class LoginUtil {
    /**
     * The constructor stores its argument here, and getInstance passes this same field back into
     * the constructor when it first creates the instance.
     */
    private static Context context;

    /**
     * Result codes that login puts into LoginEntity.setResult; autoLogin counts only loginOK as
     * success, and every other code names the stage that stopped the login.
     */
    public static int noNetwork = -1;
    public static int loginFail = 0;
    public static int loginOK = 1;
    public static int downloadBaseTableFail = 2;
    public static int noBindGateway = 3;
    public static int downloadGatewayTableFail = 4;
    public static int connectRemoteFail = 5;


    private static LoginUtil loginUtil = null;
    /**
     * Monitor for getInstance, so the singleton is built at most once even when several threads
     * call getInstance together.
     */
    private static final Object lock = new Object();

    private ZytCore zytCore = null;
    private DBManager dbManager = null;

    /**
     * Reads the ZytCore and its DBManager once; every later method reuses these two fields instead
     * of fetching them again.
     */
    private LoginUtil(Context context) {
        LoginUtil.context = context;
        zytCore = AppContext.getZytCore();
        dbManager = zytCore.getmDBManager();
    }

    /**
     * Lazy singleton: the second null check inside the lock stops a thread that passed the first
     * check while another thread was still constructing from building a second instance.
     */
    public static LoginUtil getInstance() {
        if (loginUtil == null) {
            synchronized (lock) {
                if (loginUtil == null) {
                    loginUtil = new LoginUtil(context);
                }
            }
        }
        return loginUtil;
    }

    /**
     * Repeats a full login with the name and password that login saved after its last successful
     * gateway binding. An empty stored name skips the login and returns false. This always runs as
     * a non-inside login, so the push account binding also runs.
     */
    public boolean autoLogin(Context context) {
        boolean result = false;

        String userName = WorkConfig.getValuesString(context, WorkConfig.USER_NAME);
        String password = WorkConfig.getValuesString(context, WorkConfig.USER_PASSWORD);

        if (!userName.equals("")) {
            LoginEntity loginEntity = login(context, userName, password, false);
            if (loginEntity != null && loginEntity.getResult() == loginOK) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 登录业务，从appserver获取下载基本表，网关列表，然后遍历网关列表，下载网关配置表，然后远程连接网关
     * @param isInsideLogin 是否是内网登陆
     */
    public LoginEntity login(Context context, String userName, String password, boolean isInsideLogin) {
        //给阿里云推送设置accout
        if (!isInsideLogin) {
            // The push binding is asynchronous and its callbacks only log, so login carries on
            // without waiting, and a failed binding never changes the login result.
            PushServiceFactory.getCloudPushService().bindAccount(userName, new CommonCallback() {

                @Override
                public void onSuccess(String arg0) {
                    Log.d("pushBind", arg0);
                }

                @Override
                public void onFailed(String arg0, String arg1) {
                    Log.d("pushBind", arg0);
                }
            });
        }

        //登录返回值
        LoginEntity loginEntity = new LoginEntity();

        //检测网络可用性
        if (MobilePhoneNetworkManager.isInvalidConnected(context)) {
            // With no usable connection, login returns at once with noNetwork and makes no server
            // calls.
            loginEntity.setResult(noNetwork);
            loginEntity.setMsg("没有连接网络");
        } else {
            /********************************访问appserver获取下载表及网关列表**************************************/
            //登录appserver，获取下载表列表，uuid编号,网关列表
            UserLoginEntity userLoginEntity = LoginHttp.getInstance().userLogin(userName, password, GlobalVariable.applicationType, MobilePhoneInfo.getMobilePhoneBRAND_MODEL(context));
            if (userLoginEntity == null) {
                loginEntity.setResult(loginFail);
                loginEntity.setMsg("登录失败");
                Log.e("test", "userLoginEntity == null 登录失败");
            } else if (userLoginEntity.getResult() == 0) {
                loginEntity.setResult(loginFail);
                loginEntity.setMsg(userLoginEntity.getMsg());
                Log.e("test", "userLoginEntity == 0 登录失败");
            } else if (userLoginEntity.getResult() == 1) {
                // These values must be stored before the downloads below, because
                // downloadMenuData, downloadIconData and downloadGateway read the user name and
                // token from this shared info instead of taking them as parameters.
                zytCore.getmZytInfo().setUserName(userName);
                zytCore.getmZytInfo().setPassword(password);
                zytCore.getmZytInfo().setUserToken(userLoginEntity.getUserToken());

                /******************************访问appserver，下载菜单、图标基本表**************************************/

                if (!downloadBaseTable(userLoginEntity.getSync(), userLoginEntity.getTheme())) {
                    // A failed base-table download ends the login before any gateway data or
                    // preference is written.
                    loginEntity.setResult(downloadBaseTableFail);
                    loginEntity.setMsg("下载数据失败!");
                    Log.e("test", "返回下载基本表失败的信息 下载数据失败 登录失败");
                } else {
                    //绑定网关
                    LoginEntity bindGatewayResult = bindGW(userLoginEntity, loginEntity);
                    // bindGW returns null only when every gateway step succeeded; otherwise it
                    // returns the same entity it was given, with noBindGateway or
                    // downloadGatewayTableFail set.
                    if (bindGatewayResult != null) {
                        //如果绑定返回有值，说明绑定网关出错
                        loginEntity = bindGatewayResult;
                    } else {
                        //保存用户信息到本地
                        String OldUserName = WorkConfig.getValuesString(context, WorkConfig.USER_NAME);
                        // Picks the current gateway. If the same user logs in again and the saved
                        // gateway is still in the server list, it is kept; otherwise the first
                        // listed gateway is used. Example: saved user "a" with gateway G2, server
                        // list [G1, G2]: G2 is kept. A different user, or a list without G2, gives
                        // G1. get(0) cannot hit an empty list because bindGW has already rejected
                        // that case.
                        String gwID = WorkConfig.getValuesString(context, WorkConfig.GW_ID);
                        if (OldUserName.equals(userName)) {
                            boolean isOldGw = false;
                            for (int i = 0; i < userLoginEntity.getGateway().size(); i++) {
                                if (gwID.equals(userLoginEntity.getGateway().get(i).getGateway())) {
                                    //保存网关信息到本地
                                    insertInfo(userLoginEntity.getGateway().get(i));
                                    isOldGw = true;
                                    break;
                                }
                            }
                            if (!isOldGw) {
                                //将用户名下所位列第一的网关设置为当前可用网关
                                gwID = userLoginEntity.getGateway().get(0).getGateway();
                                //保存网关信息到本地
                                insertInfo(userLoginEntity.getGateway().get(0));
                            }
                        } else {
                            //需将用户名下所位列第一的网关设置为当前可用网关
                            gwID = userLoginEntity.getGateway().get(0).getGateway();
                            //保存网关信息到本地
                            insertInfo(userLoginEntity.getGateway().get(0));
                        }
                        //保存用户信息 登录上一个网关要使用
                        WorkConfig.setValuesString(context, WorkConfig.USER_NAME, userName);
                        // These values are written before connectRemote, so a remote connection
                        // failure still leaves the new user, password and gateway stored for the
                        // next autoLogin.
                        WorkConfig.setValuesString(context, WorkConfig.USER_PASSWORD, password);
                        WorkConfig.setValuesString(context, WorkConfig.GW_ID, gwID);

                        //如果是内网登陆则断开远程长连接
                        if (isInsideLogin) {
                            // For an inside login, the gateway id is cleared and the existing
                            // remote link is stopped before connectRemote is called below.
                            zytCore.getmMessageManager().setGatewayID("");
                            zytCore.getmMessageManager().stopRemote();
                        }

                        //连接远程
                        if (!connectRemote(userName, password, gwID)) {
                            // When the remote connection fails, the user table is not rewritten
                            // and no camera data is fetched.
                            loginEntity.setResult(connectRemoteFail);
                            loginEntity.setMsg("远程连接失败");
                        } else {
                            //保存用户信息到本地
                            insertUserInfo(gwID);
                            //登录成功
                            loginEntity.setResult(loginOK);
                            // The result is already loginOK here; the camera lookups below can
                            // only change the camera manager's state and never the login result.
                            loginEntity.setMsg("登录成功");

                            //获取账号信息
                            CameraUserBean cameraUserBean = LoginHttp.getInstance().getCameraUser(gwID, userLoginEntity.getUserToken());

                            // Every failure path sets the phone number and token to empty strings,
                            // so values from an earlier login do not stay in the camera manager.
                            if (cameraUserBean != null && cameraUserBean.getResult() == 1) {
                                //设置手机号
                                zytCore.getmCameraManager().setPhoneNumber(cameraUserBean.getExtdata().getPhoneNum());
                                if (!TextUtils.isEmpty(cameraUserBean.getExtdata().getPhoneNum())) {
                                    //获取摄像头token
                                    UserTokenBean userTokenBean = CameraHttp.getInstance().getUserToken(zytCore.getmCameraManager().getPhoneNumber());
                                    // The camera service signals success with the code string "0";
                                    // any other code, or a null reply, leaves an empty token.
                                    if (userTokenBean != null && userTokenBean.getResult().getCode().equals("0")) {
                                        zytCore.getmCameraManager().setToken(userTokenBean.getResult().getData().getUserToken());
                                    } else {
                                        zytCore.getmCameraManager().setToken("");
                                    }
                                } else {
                                    zytCore.getmCameraManager().setToken("");
                                }
                            } else {
                                zytCore.getmCameraManager().setPhoneNumber("");
                                zytCore.getmCameraManager().setToken("");
                            }

                        }
                    }
                }
            }
        }
        // Exactly one LoginEntity comes back on every path, either the one built above or the one
        // returned by bindGW.
        return loginEntity;
    }

    /**
     * 下载基本表，返回true表示没有错误，返回false表示有错误，下载失败
     * 在该函数中实际上只下载APP_INDEX_MENU 、 APP_ICON_STYLE
     */
    private boolean downloadBaseTable(List<UserLoginEntity.SyncData> syncDataList, UserLoginEntity.Theme theme) {
        // Only APP_INDEX_MENU and APP_ICON_STYLE entries trigger work, and other table names are
        // skipped. The loop stops at the first null name or failed download. An empty sync list
        // returns true, and theme.getUuid() is read only when an icon entry is present.
        boolean isOk = true;

        //逐个遍历下载需要下载的基本表
        for (int i = 0; i < syncDataList.size(); i++) {
            String tableName = syncDataList.get(i).getTableName();
            if (tableName == null) {
                isOk = false;
                break;
            }
            Log.e("tableName", tableName);
            int version = syncDataList.get(i).getVersion();

            if (tableName.equals("APP_INDEX_MENU")) {//下载菜单
                Log.e("test", "downloadBaseTable APP_INDEX_MENU");
                if (!downloadMenu(dbManager, version)) {
                    isOk = false;
                    break;
                }
            }
            if (tableName.equals("APP_ICON_STYLE")) { //下载图标
                Log.e("test", "downloadBaseTable APP_ICON_STYLE");
                if (!downloadIcon(dbManager, version, theme.getUuid())) {
                    isOk = false;
                    break;
                }
            }
        }

        Log.e("download:", String.valueOf(isOk));

        return isOk;
    }

    /**
     * 本地APP_INDEX_MENU表是否需要更新
     */
    private boolean downloadMenu(DBManager dbManager, int version) {
        boolean isOk = true;
        boolean isDownload = false;

        // Every row is written with the same sync version in downloadMenuData, so the first row
        // stands for the whole table. Example: stored version 3 with server version 4 downloads,
        // while server version 3 skips. An empty table always downloads.
        MenuEntity menuEntity = (MenuEntity) dbManager.getFirstEntity(MenuEntity.class);
        if (menuEntity != null) {
            if (version > menuEntity.getSync_version()) {
                isDownload = true;
            }
        } else {
            isDownload = true;
        }

        //更新APP_INDEX_MENU表
        if (isDownload) {
            if (!downloadMenuData(dbManager, version)) {
                isOk = false;
            }
        }

        return isOk;
    }

    //更新APP_INDEX_MENU表
    private boolean downloadMenuData(DBManager dbManager, int version) {
        boolean isOk = true;

        // The table is cleared only after a non-null reply, so a failed request returns false and
        // leaves the old menu rows in place.
        AppMenuEntity appMenuEntity = LoginHttp.getInstance().getAppMenu(zytCore.getmZytInfo().getUserName(), GlobalVariable.applicationType, AppContext.getZytInfo().getUserToken());
        if (appMenuEntity != null) {
            // The whole table is replaced instead of merged, and each new row gets the server
            // version, which downloadMenu then compares on the next login.
            dbManager.deletAllEntityData(MenuEntity.class);

            List<AppMenuEntity.IndexMenus> indexMenuList = appMenuEntity.getIndexMenu();

            //遍历添加menu表
            for (int i = 0; i < indexMenuList.size(); i++) {
                AppMenuEntity.IndexMenus indexMenus = indexMenuList.get(i);
                MenuEntity menuEntity = new MenuEntity();

                Log.e("test", "uuid=" + indexMenus.getUuid());

                menuEntity.setUuid(indexMenus.getUuid());
                menuEntity.setLabel(indexMenus.getLabel());
                menuEntity.setIcon(indexMenus.getIcon());
                menuEntity.setHandler(indexMenus.getHandler());
                menuEntity.setRole(indexMenus.getRole());
                menuEntity.setEnable(indexMenus.isEnable());
                menuEntity.setSort(indexMenus.getSort());
                menuEntity.setIs_pad(indexMenus.is_pad());
                menuEntity.setSync_version(version);

                dbManager.addEntity(MenuEntity.class, menuEntity);
                Log.e("indexMenus", indexMenus.toString());
            }
        } else {
            isOk = false;
        }

        return isOk;
    }

    /**
     * Same version check as downloadMenu, applied to the icon style table: download when the table
     * is empty or the server version is greater than the first row's sync_version.
     */
    private boolean downloadIcon(DBManager dbManager, int version, String themeUUID) {
        boolean isOk = true;
        boolean isDownload = false;

        IconStyleEntity iconStyleEntity = (IconStyleEntity) dbManager.getFirstEntity(IconStyleEntity.class);
        if (iconStyleEntity != null) {
            if (version > iconStyleEntity.getSync_version()) {
                isDownload = true;
            }
        } else {
            isDownload = true;
        }

        //更新APP_ICON_STYLE表
        if (isDownload) {
            if (!downloadIconData(dbManager, version, themeUUID)) {
                isOk = false;
            }
        }

        return isOk;
    }

    //更新APP_ICON_STYLE表
    private boolean downloadIconData(DBManager dbManager, int version, String themeUUID) {
        boolean isOk = true;

        // Icon styles are requested for the theme uuid from the login reply, and each stored row
        // is tagged with that uuid through setTheme_uuid.
        AppIconStyleEntity appIconStyleEntity = LoginHttp.getInstance().getIconStyle(themeUUID, AppContext.getZytInfo().getUserToken());
        if (appIconStyleEntity != null) {
            // As with the menu, old rows are deleted only once a non-null reply has arrived.
            dbManager.deletAllEntityData(IconStyleEntity.class);

            List<AppIconStyleEntity.IconStyles> iconStylesList = appIconStyleEntity.getIconStyle();

            //遍历添加图标样式表
            for (int i = 0; i < iconStylesList.size(); i++) {
                AppIconStyleEntity.IconStyles iconStyles = iconStylesList.get(i);
                IconStyleEntity iconStyleEntity = new IconStyleEntity();

                iconStyleEntity.setUuid(iconStyles.getUuid());
                iconStyleEntity.setDef_color(iconStyles.getDefColor());
                iconStyleEntity.setHeight_color(iconStyles.getHeightColor());
                iconStyleEntity.setFont_size(iconStyles.getFontSize());
                iconStyleEntity.setBackground_color(iconStyles.getBackgroundColor());
                iconStyleEntity.setBackground_size(iconStyles.getBackgroundSize());
                iconStyleEntity.setBackground_type(iconStyles.getBackgroundType());
                iconStyleEntity.setSelect_color(iconStyles.getSelectColor());
                iconStyleEntity.setSync_version(version);
                iconStyleEntity.setHandler_name(iconStyles.getHandlerName());
                String action_item_image = iconStyles.getActionItemImage();
                // A null action image is stored as the literal "test" instead of null.
                if (action_item_image == null) {
                    action_item_image = "test";
                }
                iconStyleEntity.setAction_item_image(action_item_image);
                iconStyleEntity.setNews_image(iconStyles.getNewsImage());
                iconStyleEntity.setTheme_uuid(themeUUID);

                dbManager.addEntity(IconStyleEntity.class, iconStyleEntity);
            }
        } else {
            isOk = false;
        }

        return isOk;
    }

    //绑定网关
    private LoginEntity bindGW(UserLoginEntity userLoginEntity, LoginEntity loginEntity) {
        // Returning null signals success to login. An empty gateway list gives noBindGateway and
        // touches no gateway table at all.
        if (userLoginEntity.getGateway().size() == 0) {//没有绑定网关
            loginEntity.setResult(noBindGateway);
            loginEntity.setMsg("没有绑定网关!");
            Log.e("test", "没有绑定网关 登录失败");
        } else {
            //下载网关配置表
            if (!downloadGatewayTableList(userLoginEntity.getGateway())) {
                loginEntity.setResult(downloadGatewayTableFail);
                loginEntity.setMsg("下载数据失败!");
                Log.e("test", "下载数据失败 网关数据 登录失败");
            }else{
                loginEntity = null;
            }
        }

        return loginEntity;
    }

    //下载网关配置表
    private boolean downloadGatewayTableList(List<UserLoginEntity.GatewayData> gatewayDataList) {
        // The current user's USER_GATEWAYS rows are removed first, so afterwards the table holds
        // exactly the gateways in this reply. The loop does not stop on a failure: every gateway
        // is processed, and one failure makes the whole call return false.
        boolean isOk = true;

        //清空当前用户的USER_GATEWAYS表数据
        dbManager.deleteUserGateways(zytCore.getmZytInfo().getUserName());

        //依次遍历所有网关
        for (int i = 0; i < gatewayDataList.size(); i++) {
            //更新USER_GATEWAYS 表
            insertUserGateways(gatewayDataList.get(i));
            //更新gateway表，xml表
            if (!downloadGatewayTable(gatewayDataList.get(i))) {
                isOk = false;
            }
        }

        return isOk;
    }

    //更新USER_GATEWAYS表
    private void insertUserGateways(UserLoginEntity.GatewayData gatewayData) {
        UserGateways userGateways = new UserGateways();

        // Each link row gets a fresh uuid, and a null permission is stored as an empty string.
        userGateways.setUuid(UUIDUtil.getUUID());
        userGateways.setUser_username(zytCore.getmZytInfo().getUserName());
        userGateways.setGateways_gateway_uuid(gatewayData.getGateway());
        userGateways.setUser_type(gatewayData.getUser_type());
        String permission = gatewayData.getPermission();
        if (permission == null) {
            permission = "";
        }
        userGateways.setPermission(permission);

        dbManager.addEntity(UserGateways.class, userGateways);
    }

    /**
     * 更新gateway表，xml表
     */
    private boolean downloadGatewayTable(UserLoginEntity.GatewayData gatewayData) {
        boolean isOk = true;
        boolean isDownload = false;

        //查询gateway表 是否存在对应gateway
        List<GatewayEntity> gatewayEntityList = dbManager.getList(GatewayEntity.class);
        GatewayEntity gatewayEntity = null;
        for (int i = 0; i < gatewayEntityList.size(); i++) {
            gatewayEntity = gatewayEntityList.get(i);
            if (gatewayEntity.getGateway_uuid().equals(gatewayData.getGateway())) {

                break;
            } else {
                gatewayEntity = null;
            }
        }

        // A row that already exists is always deleted and rewritten with fresh server fields, but
        // the configuration is downloaded again only when its stored xml version is lower.
        // Example: stored 5 with server 6 downloads, while stored 6 only refreshes label, device
        // id and the other fields. The old security password carries over into the new row.
        if (gatewayEntity != null) {
            //若当前网关存在，则删除该网关记录
            dbManager.deleteData(GatewayEntity.class, gatewayEntity.getGateway_uuid());

            // 更新gateway表，xml表
            if (gatewayEntity.getXml_version() < gatewayData.getConfigVersion()) {
                isDownload = true;
            }
        } else {
            isDownload = true;
        }

        //将网关配置信息存入 Gateway 表，安防密码沿用上次配置中的
        insertGatewayEntity(gatewayData, gatewayEntity == null ? "" : gatewayEntity.getSecurity_password());

        // The download runs after the insert because downloadGateway updates security_password on
        // the row matching gateway_uuid, so that row has to exist first.
        if (isDownload) {
            if (!downloadGateway(gatewayData)) {
                isOk = false;
            }
        }

        return isOk;
    }

    //将网关配置信息存入 Gateway 表
    private void insertGatewayEntity(UserLoginEntity.GatewayData gatewayData, String securityPassword) {
        // Network code and local IP are always reset to empty strings when a gateway row is
        // rebuilt.
        GatewayEntity newGatewayEntity = new GatewayEntity();

        newGatewayEntity.setGateway_uuid(gatewayData.getGateway());
        newGatewayEntity.setXml_version(gatewayData.getConfigVersion());
        newGatewayEntity.setLabel(gatewayData.getLabel());
        newGatewayEntity.setDevice_id(gatewayData.getDeviceID());
        newGatewayEntity.setGateway_version(gatewayData.getGatewayVersion());
        newGatewayEntity.setSecurity_password(securityPassword);
        newGatewayEntity.setNet_code("");
        newGatewayEntity.setLocal_ip("");

        LogUtil.e("GatewayEntity", newGatewayEntity.toString());
        dbManager.addEntity(GatewayEntity.class, newGatewayEntity);
    }

    private boolean downloadGateway(UserLoginEntity.GatewayData gatewayData) {
        boolean isOk = true;

        // An empty response counts as a failed download. Otherwise ConfigEntity parses and writes
        // the configuration, and its security password is copied into this gateway's row,
        // replacing the value carried over in insertGatewayEntity.
        String downLoadData = LoginHttp.getInstance().downloadConfig(gatewayData.getGateway(), AppContext.getZytInfo().getUserToken());
        Log.e("GatewayEntity", "下载数据为=" + downLoadData);
        if (downLoadData.isEmpty()) {
            Log.e("GatewayEntity", "下载数据为空");
            isOk = false;
        } else {
            ConfigEntity configEntity = new ConfigEntity();
            configEntity.init(downLoadData, gatewayData.getGateway());
            configEntity.writeData();
            // 配置中的安防密码存入 Gateway 表，撤防时比对
            ContentValues where = new ContentValues();
            where.put("gateway_uuid", gatewayData.getGateway());
            ContentValues values = new ContentValues();
            values.put("security_password", configEntity.getSecutityPass());
            dbManager.update(GatewayEntity.class, where, values);
        }

        return isOk;
    }

    //将网关信息存入zytcore，方便调用
    public void insertInfo(UserLoginEntity.GatewayData gatewayData) {
        // Copies the chosen gateway's version, label, id, device id and user type into the shared
        // ZytCore info; login calls this only for the gateway it selects as current.
        zytCore.getmZytInfo().setGwVersion(gatewayData.getGatewayVersion());
        zytCore.getmZytInfo().setGwName(gatewayData.getLabel());
        zytCore.getmZytInfo().setGwID(gatewayData.getGateway());
        zytCore.getmZytInfo().setDeviceID(gatewayData.getDeviceID());
        zytCore.getmZytInfo().setUserType(gatewayData.getUser_type());
    }

    //更新user表
    public void insertUserInfo(String gwId) {
        // The user's old row is deleted before the new one is added, keeping one row per user
        // name; the delete result is only logged.
        LogUtil.e("delete", String.valueOf(dbManager.deleteUser(zytCore.getmZytInfo().getUserName())));

        UserEntity userEntity = new UserEntity();

        userEntity.setUsername(zytCore.getmZytInfo().getUserName());
        userEntity.setPassword(zytCore.getmZytInfo().getPassword());
        // The row is always marked as remembered and stores the token from this login as the
        // session id, so insertUserInfo must run after login has set the token.
        userEntity.setRemember(true);
        userEntity.setGateway_uuid(gwId);
        userEntity.setSession_id(zytCore.getmZytInfo().getUserToken());
        userEntity.setImage("");
        userEntity.setUser_alias("");
        userEntity.setDesc("");
        userEntity.setDef_room_no("");

        Log.e("test", userEntity.toString());

        dbManager.addEntity(UserEntity.class, userEntity);
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public int getVersionCode(Context mContext) {
        int versionCode = 0;

        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionCode = pi.versionCode;
            LogUtil.e("versionCode", versionCode + "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;

    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    public String getVersionName(Context mContext) {
        String versionName = "";

        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("LoginBusinessHelper", "获取版本号错误，请检查");
        }

        return versionName;
    }

    /**
     * Delegates to the AssistanceManager singleton; a false result makes login report
     * connectRemoteFail.
     */
    private boolean connectRemote(String username, String password, String loginGWID) {
        AssistanceManager mAssistanceManager = AssistanceManager.getmAssistanceManager();
        return mAssistanceManager.connectRemote(username, password, loginGWID);
    }
}
