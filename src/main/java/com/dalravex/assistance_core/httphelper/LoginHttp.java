/*
 * Wraps the app's server calls for registration, login, password reset, verification codes,
 * gateway binding and admin changes, menus and icon styles, camera call recipients and cloud
 * binding, home and sensor data, and infrared code upload and download. Every request method fills
 * a HashMap of parameters and passes it, together with a URL and a token, to the shared
 * HttpHelper.getRequest. Only when the HTTP status is 200 does it read the body through HttpHelper
 * and turn it into a bean, using fastjson everywhere except userLogin, which uses Gson. Most
 * methods catch every failure and report it as null, an empty string or false instead of throwing,
 * and each call blocks on network I/O until the response arrives. The class is a lazily created
 * singleton, and its one mutable field, cmdStr, is written by getEncoding and read by getCmdStr,
 * so getCmdStr only has a value after a getEncoding call gets far enough.
 */
package com.dalravex.assistance_core.httphelper;

import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.dalravex.assistance_core.httpbaen.AppIconStyleEntity;
import com.dalravex.assistance_core.httpbaen.AppMenuEntity;
import com.dalravex.assistance_core.httpbaen.AppSubMenuEntity;
import com.dalravex.assistance_core.httpbaen.BindGatewayEntity;
import com.dalravex.assistance_core.httpbaen.CameraUserBean;
import com.dalravex.assistance_core.httpbaen.CameraUserInfoBean;
import com.dalravex.assistance_core.httpbaen.CodeAuthorizeEntity;
import com.dalravex.assistance_core.httpbaen.CodeBean;
import com.dalravex.assistance_core.httpbaen.EncodeCloudBean;
import com.dalravex.assistance_core.httpbaen.GetPasswordEntity;
import com.dalravex.assistance_core.httpbaen.HomeDataEntity;
import com.dalravex.assistance_core.httpbaen.HomeSensorDataEntity;
import com.dalravex.assistance_core.httpbaen.OfficeHomeDataEntity;
import com.dalravex.assistance_core.httpbaen.ResetPasswordEntity;
import com.dalravex.assistance_core.httpbaen.UserByGatewayEntity;
import com.dalravex.assistance_core.httpbaen.UserLoginEntity;
import com.dalravex.assistance_core.httpbaen.UserRegisterEntity;
import com.dalravex.assistance_core.utils.LogUtil;
import com.dalravex.assistance_core.utils.UrlUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.InflaterInputStream;

/**
 * 登陆相关接口
 */
public class LoginHttp {
  /**
   * Volatile so that the double-checked lock in getInstance publishes a fully built instance;
   * without it another thread could see a non-null reference to an object whose mHttpHelper is not
   * yet set.
   */
  private static volatile LoginHttp mLoginHttp;
  /**
   * HttpHelper that opens every connection and converts response streams to text for all methods
   * here; it is fetched once in the constructor and never replaced.
   */
  private HttpHelper mHttpHelper;
  private static String TAG = "LoginHttp";
  /**
   * One Gson instance shared by the whole class; only userLogin uses it, while every other parse
   * goes through fastjson's static JSON methods.
   */
  private static Gson gson = new Gson();

  private LoginHttp() {
    this.mHttpHelper = HttpHelper.getInstance();
  }

  /**
   * The first null check skips the lock once the instance exists. The second check, inside the
   * lock, stops two threads that both saw null from each creating their own instance.
   */
  public static LoginHttp getInstance() {
    if (mLoginHttp == null) {
      synchronized (LoginHttp.class) {
        if (mLoginHttp == null) {
          mLoginHttp = new LoginHttp();
        }
      }
    }
    return mLoginHttp;
  }

  /**
   * 用户注册
   *
   * @param userName 用户名
   * @param password 密码
   * @param deviceID 设备id
   * @param code     验证码
   * @return 注册结果
   */
  public UserRegisterEntity userRegister(String userName, String password, String deviceID, String code) {
    // The map keys are the exact field names sent to the server, so renaming a key changes the
    // request. An empty token is passed because registration happens before there is any login
    // token.
    HashMap<String, Object> paramMap = new HashMap<>();
    paramMap.put("userName", userName);
    paramMap.put("password", password);
    paramMap.put("deviceID", deviceID);
    paramMap.put("code", code);
    String userRegisterUrl = UrlUtils.USER_REGISTER;
    LogUtil.e("userRegisterUrl=", userRegisterUrl);
    HttpURLConnection conn = mHttpHelper.getRequest(userRegisterUrl, paramMap, "");
    InputStream is = null;
    UserRegisterEntity userRegisterEntity = null;
    try {
      // The body is read only for status 200. Any other status, a thrown I/O error or a body
      // fastjson cannot parse all leave the result null, so the caller cannot tell these cases
      // apart.
      if (conn.getResponseCode() == 200) {
        is = conn.getInputStream();
        String str = mHttpHelper.inputStreamToString(is);
        Log.d(TAG, "userRegister=" + str);
        userRegisterEntity = JSON.parseObject(str, UserRegisterEntity.class);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return userRegisterEntity;
  }

  /**
   * 重置密码
   *
   * @param userName 用户名
   * @param password 新密码
   * @param deviceID 设备id
   * @param code     验证码
   * @return 重置结果
   */
  public ResetPasswordEntity resetPassword(String userName, String password, String deviceID, String code) {
    // Same request shape as userRegister, but sent to the reset URL. The reply is parsed into
    // ResetPasswordEntity, a type that several later methods also reuse as a general result
    // holder.
    HashMap<String, Object> paramMap = new HashMap<>();
    paramMap.put("userName", userName);
    paramMap.put("password", password);
    paramMap.put("deviceID", deviceID);
    paramMap.put("code", code);
    String resetPasswordUrl = UrlUtils.USER_RESET_PASSWORD;
    LogUtil.e("resetPasswordUrl", resetPasswordUrl);
    HttpURLConnection conn = mHttpHelper.getRequest(resetPasswordUrl, paramMap, "");
    InputStream is = null;
    ResetPasswordEntity resetPasswordEntity = null;
    try {
      if (conn.getResponseCode() == 200) {
        is = conn.getInputStream();
        String str = mHttpHelper.inputStreamToString(is);
        Log.d(TAG, "resetPassword=" + str);
        resetPasswordEntity = JSON.parseObject(str, ResetPasswordEntity.class);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return resetPasswordEntity;
  }

  /**
   * 获取验证码
   *
   * @param userName 用户名
   * @param deviceID 设备id
   * @param type     类型
   * @return 获取结果
   */
  public CodeAuthorizeEntity codeAuthorize(String userName, String deviceID, int type) {
    // type is sent as a number with no check on its range; it is added to the map as an Integer,
    // not as text.
    HashMap<String, Object> paramMap = new HashMap<>();
    paramMap.put("userName", userName);
    paramMap.put("deviceID", deviceID);
    paramMap.put("type", type);
    String codeAuthorizeUrl = UrlUtils.USER_CODE_AUTHORIZE;
    Log.e("codeAuthorizeUrl=", codeAuthorizeUrl);
    HttpURLConnection conn = mHttpHelper.getRequest(codeAuthorizeUrl, paramMap, "");
    InputStream is = null;
    CodeAuthorizeEntity codeAuthorizeEntity = null;
    try {
      if (conn.getResponseCode() == 200) {
        is = conn.getInputStream();
        String str = mHttpHelper.inputStreamToString(is);
        Log.d(TAG, "codeAuthorize=" + str);
        codeAuthorizeEntity = JSON.parseObject(str, CodeAuthorizeEntity.class);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return codeAuthorizeEntity;
  }

  /**
   * 用户登陆
   *
   * @param userName    用户名
   * @param password    密码
   * @param packageType 包类型
   * @param SN          手机的SN号
   * @return 登陆结果
   */
  public UserLoginEntity userLogin(String userName, String password, int packageType, String SN) {
    // The serial number goes under the upper-case key "SN", unlike the camel-case keys used for
    // the other fields.
    HashMap<String, Object> paramMap = new HashMap<>();
    paramMap.put("userName", userName);
    paramMap.put("password", password);
    paramMap.put("packageType", packageType);
    paramMap.put("SN", SN);
    String userLoginUrl = UrlUtils.USER_LOGIN;
    Log.e("userLoginUrl=", userLoginUrl);
    HttpURLConnection conn = mHttpHelper.getRequest(userLoginUrl, paramMap, "");
    InputStream is = null;
    UserLoginEntity userLoginEntity = null;
    try {
      if (conn.getResponseCode() == 200) {
        is = conn.getInputStream();
        String str = mHttpHelper.inputStreamToString(is);
        Log.e(TAG, "userLogin=" + str);
        // Gson maps JSON keys onto UserLoginEntity's fields by name. For an empty body it returns
        // null, which the method then returns as it would for a failure.
        userLoginEntity = gson.fromJson(str, UserLoginEntity.class);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return userLoginEntity;
  }

  /**
   * 获取主菜单目录
   *
   * @param userName    用户名
   * @param packageType 包类型
   * @param token       Token验证码
   * @return 主菜单目录
   */
  public AppMenuEntity getAppMenu(String userName, int packageType, String token) {
    // This is the first method here that sends a real token; packageType and userName select which
    // menu the server returns.
    HashMap<String, Object> paramMap = new HashMap<>();
    paramMap.put("packageType", packageType);
    paramMap.put("userName", userName);
    String getAppMenu = UrlUtils.APP_MENU;
    Log.e("getAppMenu", "url=" + getAppMenu);
    HttpURLConnection conn = mHttpHelper.getRequest(getAppMenu, paramMap, token);
    InputStream is = null;
    AppMenuEntity appMenuEntity = null;
    try {
      // getResponseCode is called twice in a row. HttpURLConnection keeps the status after the
      // first call, so the second call does not send the request again.
      Log.e(TAG, "getAppMenu=" + conn.getResponseCode());
      if (conn.getResponseCode() == 200) {
        is = conn.getInputStream();
        String str = mHttpHelper.inputStreamToString(is);
        Log.e(TAG, "getAppMenu=" + str);
        appMenuEntity = JSON.parseObject(str, AppMenuEntity.class);
        // The entity is assigned before this log line. If getIndexMenu() returns null, the
        // NullPointerException is caught below and the already-parsed entity is still returned.
        Log.e(TAG, "getAppMenu=" + appMenuEntity.getIndexMenu().toString());
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return appMenuEntity;
  }

  /**
   * 获取图标按钮样式
   *
   * @param themeUUID 主题UUID
   * @return 图标按钮样式
   */
  public AppIconStyleEntity getIconStyle(String themeUUID, String token) {
    // Only themeUUID is sent, along with the caller's token.
    HashMap<String, Object> paramMap = new HashMap<>();
    paramMap.put("themeUUID", themeUUID);
    String getIconStyle = UrlUtils.ICON_STYLE;
    Log.e("getIconStyle", "url=" + getIconStyle);
    HttpURLConnection conn = mHttpHelper.getRequest(getIconStyle, paramMap, token);
    InputStream is = null;
    AppIconStyleEntity appIconStyleEntity = null;
    try {
      if (conn.getResponseCode() == 200) {
        is = conn.getInputStream();
        String str = mHttpHelper.inputStreamToString(is);
        Log.d(TAG, "getIconStyle=" + str);
        appIconStyleEntity = JSON.parseObject(str, AppIconStyleEntity.class);
        // If parseObject returned null for an empty body, this toString throws. The exception is
        // caught and the method returns that same null.
        Log.d(TAG, "getIconStyle=" + appIconStyleEntity.toString());
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return appIconStyleEntity;
  }

  /**
   * 获取家庭导航场景文件配置信息
   *
   * @param gatewayID 网关ID
   * @param token     Token验证码
   * @return 场景文件配置信息
   */
  public String downloadConfig(String gatewayID, String token) {
    HashMap<String, Object> paramMap = new HashMap<>();
    // The gateway id is sent under the key "deviceID", not "gwid".
    paramMap.put("deviceID", gatewayID);
    String getIconStyle = UrlUtils.DOWNLOAD_CONFIG;
    ByteArrayOutputStream baos = null;
    Log.e("downloadConfig", "url=" + getIconStyle);
    HttpURLConnection conn = mHttpHelper.getRequest(getIconStyle, paramMap, token);
    InputStream is = null;
    InflaterInputStream is2 = null;
    // Starts as an empty string, so a non-200 status or any failure returns "" rather than null.
    String str = "";
    try {
      Log.e("TEST", conn.getResponseCode() + "");
      if (conn.getResponseCode() == 200) {
        is = conn.getInputStream();
        // 配置数据为压缩流，需解压读取
        is2 = new InflaterInputStream(is);
        str = mHttpHelper.inputStreamToString2(is2);
        Log.e("TEST", str);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (is2 != null) {
        try {
          is2.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (baos != null) {
        try {
          baos.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return str;
  }

  /**
   * 绑定设备
   *
   * @param gwid       网关ID
   * @param userName   用户名
   * @param password   用户密码
   * @param type       增减类型
   * @param permission 附加权限
   * @param token      Token验证码
   * @return 绑定结果
   */
  public BindGatewayEntity bindGatewayById(String gwid, String userName, String password, int type, String permission, String token) {
    HashMap<String, Object> paramMap = new HashMap<>();
    // The gateway id, the user's credentials, the int type (under "user_type") and the permission
    // string all go in one request with the caller's token.
    paramMap.put("deviceID", gwid);
    paramMap.put("userName", userName);
    paramMap.put("password", password);
    paramMap.put("user_type", type);
    paramMap.put("permission", permission);
    String bindGatewayByIdUrl = UrlUtils.USER_ADD_GW;
    LogUtil.e("bindGatewayByIdUrl=", bindGatewayByIdUrl);
    HttpURLConnection conn = mHttpHelper.getRequest(bindGatewayByIdUrl, paramMap, token);
    InputStream is = null;
    BindGatewayEntity bindGatewayEntity = null;
    try {
      if (conn.getResponseCode() == 200) {
        is = conn.getInputStream();
        String str = mHttpHelper.inputStreamToString(is);
        LogUtil.e(TAG, "bindGatewayById=" + str);
        bindGatewayEntity = JSON.parseObject(str, BindGatewayEntity.class);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return bindGatewayEntity;
  }

  /**
   * 获取管理员
   *
   * @param deviceID 设备id
   * @param token    Token
   * @return 管理员
   */
  public UserByGatewayEntity getPhoneByDevice(String deviceID, String token) {
    // Queries by device id alone. Unlike its neighbours, this method also writes the exception
    // text through LogUtil before printing the stack trace.
    HashMap<String, Object> paramMap = new HashMap<>();
    paramMap.put("deviceID", deviceID);
    String getPhoneByDeviceUrl = UrlUtils.GW_USER;
    LogUtil.e("getPhoneByDevice=", getPhoneByDeviceUrl);
    HttpURLConnection conn = mHttpHelper.getRequest(getPhoneByDeviceUrl, paramMap, token);
    InputStream is = null;
    UserByGatewayEntity userByGatewayEntity = null;
    try {
      if (conn.getResponseCode() == 200) {
        is = conn.getInputStream();
        String str = mHttpHelper.inputStreamToString(is);
        LogUtil.e(TAG, "bindGatewayById=" + str);
        userByGatewayEntity = JSON.parseObject(str, UserByGatewayEntity.class);
      }
    } catch (Exception e) {
      // e.toString() includes the exception class and message, so the log shows which step failed.
      LogUtil.e(TAG, "异常===" + e.toString());
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return userByGatewayEntity;
  }

  /**
   * 删除用户
   *
   * @param deviceID 网关ID
   * @param userName 用户名
   * @return 删除结果
   */
  public ResetPasswordEntity removeUser(String deviceID, String userName, String token) {
    // The target user and the gateway are identified by the "deviceID" and "userName" keys. The
    // reply is parsed into the shared ResetPasswordEntity type.
    HashMap<String, Object> paramMap = new HashMap<>();
    paramMap.put("deviceID", deviceID);
    paramMap.put("userName", userName);
    String removeUserUrl = UrlUtils.GW_REMOVE_USER;
    LogUtil.e("removeUser=", removeUserUrl);
    HttpURLConnection conn = mHttpHelper.getRequest(removeUserUrl, paramMap, token);
    InputStream is = null;
    ResetPasswordEntity resetPasswordEntity = null;
    try {
      if (conn.getResponseCode() == 200) {
        is = conn.getInputStream();
        String str = mHttpHelper.inputStreamToString(is);
        LogUtil.e(TAG, "removeUser=" + str);
        resetPasswordEntity = JSON.parseObject(str, ResetPasswordEntity.class);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return resetPasswordEntity;
  }

  /**
   * 管理员更改
   *
   * @param deviceID   网关ID
   * @param username   手机号
   * @param code       验证码
   * @param remove     删除添加
   * @param token      Token
   * @return 更改结果
   */
  public ResetPasswordEntity changeAdmin(String deviceID, String username, String code, boolean remove, String token) {
    // The field names sent here are "username" and "Code", spelled exactly as shown and differing
    // in case from the "userName" and "code" keys in the other methods.
    HashMap<String, Object> paramMap = new HashMap<>();
    paramMap.put("deviceID", deviceID);
    paramMap.put("username", username);
    paramMap.put("Code", code);
    // The boolean is sent as an int, because the request carries 1 or 0 rather than true or false;
    // for example, remove = true sends 1.
    paramMap.put("remove", remove ? 1 : 0);
    String removeUserUrl = UrlUtils.GW_ADMIN_CHANGE;
    LogUtil.e("changeAdmin=", removeUserUrl);
    HttpURLConnection conn = mHttpHelper.getRequest(removeUserUrl, paramMap, token);
    InputStream is = null;
    ResetPasswordEntity resetPasswordEntity = null;
    try {
      if (conn.getResponseCode() == 200) {
        is = conn.getInputStream();
        String str = mHttpHelper.inputStreamToString(is);
        LogUtil.e(TAG, "changeAdmin=" + str);
        resetPasswordEntity = JSON.parseObject(str, ResetPasswordEntity.class);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return resetPasswordEntity;
  }

  /**
   * 发送验证码
   *
   * @param deviceID 网关ID
   * @param token    Token
   * @return 验证码
   */
  public ResetPasswordEntity sendCode(String deviceID, String token) {
    // Only the device id and token are sent. Any code the server issues comes back inside
    // ResetPasswordEntity, not as a plain string.
    HashMap<String, Object> paramMap = new HashMap<>();
    paramMap.put("deviceID", deviceID);
    String removeUserUrl = UrlUtils.GET_ADMIN_CODE;
    LogUtil.e("sendCode=", removeUserUrl);
    HttpURLConnection conn = mHttpHelper.getRequest(removeUserUrl, paramMap, token);
    InputStream is = null;
    ResetPasswordEntity resetPasswordEntity = null;
    try {
      if (conn.getResponseCode() == 200) {
        is = conn.getInputStream();
        String str = mHttpHelper.inputStreamToString(is);
        LogUtil.e(TAG, "sendCode=" + str);
        resetPasswordEntity = JSON.parseObject(str, ResetPasswordEntity.class);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return resetPasswordEntity;
  }

  /**
   * 修改密码
   *
   * @param deviceID 设备Id
   * @param password 密码
   * @param token    Token
   * @return 修改密码结果
   */
  public ResetPasswordEntity changeDoorPassword(String deviceID, String password, String token) {
    // The new password is put into the request map as given, without any encoding in this method.
    HashMap<String, Object> paramMap = new HashMap<>();
    paramMap.put("deviceID", deviceID);
    paramMap.put("password", password);
    String removeUserUrl = UrlUtils.CHANGE_DEVICE_PASSWORD;
    LogUtil.e("changeDoorPassword=", removeUserUrl);
    HttpURLConnection conn = mHttpHelper.getRequest(removeUserUrl, paramMap, token);
    InputStream is = null;
    ResetPasswordEntity resetPasswordEntity = null;
    try {
      if (conn.getResponseCode() == 200) {
        is = conn.getInputStream();
        String str = mHttpHelper.inputStreamToString(is);
        LogUtil.e(TAG, "changeDoorPassword=" + str);
        resetPasswordEntity = JSON.parseObject(str, ResetPasswordEntity.class);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return resetPasswordEntity;
  }

  /**
   * 查询密码
   *
   * @param deviceID 设备ID
   * @param token    Token
   * @return 密码
   */
  public GetPasswordEntity getDoorPassword(String deviceID, String token) {

    // Same request pattern, but the reply is parsed into GetPasswordEntity, and the body is not
    // logged here.
    HashMap<String, Object> paramMap = new HashMap<>();
    paramMap.put("deviceID", deviceID);

    String removeUserUrl = UrlUtils.GET_DEVICE_PASSWORD;
    LogUtil.e("changeDoorPassword=", removeUserUrl);
    HttpURLConnection conn = mHttpHelper.getRequest(removeUserUrl, paramMap, token);
    InputStream is = null;
    GetPasswordEntity resetPasswordEntity = null;
    try {
      if (conn.getResponseCode() == 200) {
        is = conn.getInputStream();
        String str = mHttpHelper.inputStreamToString(is);
        resetPasswordEntity = JSON.parseObject(str, GetPasswordEntity.class);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return resetPasswordEntity;
  }


  /**
   * 获取二级菜单和OSD
   *
   * @param menuUUID 一级菜单的UUID
   * @return 二级菜单和OSD
   */
  public AppSubMenuEntity getSubMenu(String menuUUID) {
    // Sent with an empty token and only menuUUID as a parameter.
    HashMap<String, Object> paramMap = new HashMap<>();
    paramMap.put("menuUUID", menuUUID);
    String getAppMenu = UrlUtils.GW_USER;
    HttpURLConnection conn = mHttpHelper.getRequest(getAppMenu, paramMap, "");
    InputStream is = null;
    AppSubMenuEntity appSubMenuEntity = null;
    try {
      if (conn.getResponseCode() == 200) {
        is = conn.getInputStream();
        String str = mHttpHelper.inputStreamToString(is);
        Log.d(TAG, "getAppMenu=" + str);
        appSubMenuEntity = JSON.parseObject(str, AppSubMenuEntity.class);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return appSubMenuEntity;
  }


  /**
   * 摄像头通知接听电话人
   * @param gwid   网关ID
   * @param token
   * @return 网关ID以及接听该电话的人
   */
  public CameraUserBean getCameraUser(String gwid, String token) {
    // The gateway is keyed as "gwid" for the camera endpoints, unlike the "deviceID" key used by
    // the gateway user methods above.
    HashMap<String, Object> paramMap = new HashMap<>();
    paramMap.put("gwid", gwid);
    String getAppMenu = UrlUtils.GET_CAMERA_USER;
    LogUtil.e("getCameraUser=", getAppMenu);
    HttpURLConnection conn = mHttpHelper.getRequest(getAppMenu, paramMap, token);
    InputStream is = null;
    CameraUserBean cameraUserBean = null;
    try {
      if (conn.getResponseCode() == 200) {
        is = conn.getInputStream();
        String str = mHttpHelper.inputStreamToString(is);
        LogUtil.e(TAG, "getCameraUser=" + str);
        cameraUserBean = JSON.parseObject(str, CameraUserBean.class);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return cameraUserBean;
  }


  /**
   * 摄像头通知保存接听电话人
   * @param gwid   网关ID
   * @param token
   * @return 网关ID以及接听该电话的人
   */
  public CameraUserBean setCameraUser(String gwid, String phoneNum, String token) {
    // Adds phoneNum to the gwid and sends both to the set-user URL. The reply is parsed into the
    // same CameraUserBean type that getCameraUser returns.
    HashMap<String, Object> paramMap = new HashMap<>();
    paramMap.put("gwid", gwid);
    paramMap.put("phoneNum", phoneNum);
    String getAppMenu = UrlUtils.SET_CAMERA_USER;
    LogUtil.e("setCameraUser=", getAppMenu);
    HttpURLConnection conn = mHttpHelper.getRequest(getAppMenu, paramMap, token);
    InputStream is = null;
    CameraUserBean cameraUserBean = null;
    try {
      if (conn.getResponseCode() == 200) {
        is = conn.getInputStream();
        String str = mHttpHelper.inputStreamToString(is);
        LogUtil.e(TAG, "setCameraUser=" + str);
        cameraUserBean = JSON.parseObject(str, CameraUserBean.class);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return cameraUserBean;
  }


  /**
   * 云存储绑定
   *
   * @param sn       摄像头cloud ID
   * @param phoneNum 手机号
   * @param gwid     网关ID
   * @return CameraUserInfoBean网关ID以及接听该电话的人
   */
  public CameraUserInfoBean saveCameraUser(String sn, String phoneNum, String gwid, String token) {
    // Uses the same URL constant as setCameraUser but also sends the camera "sn". The reply is
    // parsed into CameraUserInfoBean instead.
    HashMap<String, Object> paramMap = new HashMap<>();
    paramMap.put("sn", sn);
    paramMap.put("phoneNum", phoneNum);
    paramMap.put("gwid", gwid);
    String getAppMenu = UrlUtils.SET_CAMERA_USER;
    HttpURLConnection conn = mHttpHelper.getRequest(getAppMenu, paramMap, token);
    CameraUserInfoBean cameraUserInfoBean = null;
    InputStream is = null;
    try {
      if (conn.getResponseCode() == 200) {
        is = conn.getInputStream();
        String str = mHttpHelper.inputStreamToString(is);
        Log.e(TAG, "saveCameraUser=" + str);
        cameraUserInfoBean = JSON.parseObject(str, CameraUserInfoBean.class);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return cameraUserInfoBean;
  }

  /**
   * 扫描二维码或手动输入SN获取网关接听电话
   *
   * @param sn 摄像头SN
   * @return CameraUserInfoBean网关ID以及接听该电话的人
   */
  public CameraUserInfoBean getCameraUserBySN(String sn, String token) {
    // Looks up by camera SN alone. As in saveCameraUser, only IOException is caught, so a parse
    // failure propagates to the caller.
    HashMap<String, Object> paramMap = new HashMap<>();
    paramMap.put("sn", sn);
    String getAppMenu = UrlUtils.CAMERA_INFO_BY_SN;
    HttpURLConnection conn = mHttpHelper.getRequest(getAppMenu, paramMap, token);
    CameraUserInfoBean cameraUserInfoBean = null;
    InputStream is = null;
    try {
      if (conn.getResponseCode() == 200) {
        is = conn.getInputStream();
        String str = mHttpHelper.inputStreamToString(is);
        Log.e(TAG, "getCameraUserBySN=" + str);
        cameraUserInfoBean = JSON.parseObject(str, CameraUserInfoBean.class);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return cameraUserInfoBean;
  }


  /**
   * 云存储解除绑定
   *
   * @param sn
   * @return
   */
  public CameraUserInfoBean unBinding(String sn, String token) {
    // Sends only the SN. Its error handling is the same as getCameraUserBySN, catching IOException
    // only.
    HashMap<String, Object> paramMap = new HashMap<>();
    paramMap.put("sn", sn);
    String getAppMenu = UrlUtils.UNBUNDING_CAMERA;
    HttpURLConnection conn = mHttpHelper.getRequest(getAppMenu, paramMap, token);
    CameraUserInfoBean cameraUserInfoBean = null;
    InputStream is = null;
    try {
      if (conn.getResponseCode() == 200) {
        is = conn.getInputStream();
        String str = mHttpHelper.inputStreamToString(is);
        Log.e(TAG, "getCameraUserBySN=" + str);
        cameraUserInfoBean = JSON.parseObject(str, CameraUserInfoBean.class);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return cameraUserInfoBean;
  }


  /**
   * 异常上传
   *
   * @param userName 用户名
   * @param msg      异常信息
   * @return 异常上传结果
   */
  public boolean updataException(String userName, String msg) {
    // Sends a user name and message text with no token. The URL below is a fixed literal rather
    // than a UrlUtils constant.
    HashMap<String, Object> paramMap = new HashMap<>();
    paramMap.put("username", userName);
    paramMap.put("msg", msg);
    String bindGatewayByIdUrl = "http://bugtracker.example/bugtracker/bugtracker.aspx";
    HttpURLConnection conn = mHttpHelper.getRequest(bindGatewayByIdUrl, paramMap, "");
    boolean uploadExceptionMsgResult = false;
    try {
      // Success is decided by the status code alone; the response body is never read or parsed.
      if (conn.getResponseCode() == 200) {
        uploadExceptionMsgResult = true;
      } else {
        // This second getResponseCode call reuses the status that HttpURLConnection already holds,
        // so it only adds the number to the log.
        LogUtil.e("uploadExceptionMsg", "uploadExceptionMsg result failed http status: " + conn.getResponseCode());
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
    return uploadExceptionMsgResult;
  }

  /**
   * 获取首页数据
   *
   * @param userName 用户名
   * @param type     类型
   * @param token    Token
   * @return 首页数据
   */
  public OfficeHomeDataEntity getHomeData(String userName, int type, String queryTime, int pageSize, int subType, String token) {
    // queryTime, pageSize and subType are passed through unchanged for the server to use,
    // presumably for paging. The method itself does no date formatting or range checks.
    HashMap<String, Object> paramMap = new HashMap<>();
    paramMap.put("userName", userName);
    paramMap.put("type", type);
    paramMap.put("queryTime", queryTime);
    paramMap.put("pageSize", pageSize);
    paramMap.put("subType", subType);
    String bindGatewayByIdUrl = UrlUtils.GET_INFO;
    LogUtil.e("getHomeData   url=",bindGatewayByIdUrl);
    HttpURLConnection conn = mHttpHelper.getRequest(bindGatewayByIdUrl, paramMap, token);
    InputStream is = null;
    OfficeHomeDataEntity officeHomeDataEntity = null;
    try {
      if (conn.getResponseCode() == 200) {
        is = conn.getInputStream();
        String str = mHttpHelper.inputStreamToString(is);
        LogUtil.e("HomedDataEntity=",str);
          officeHomeDataEntity=JSON.parseObject(str,OfficeHomeDataEntity.class);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return officeHomeDataEntity;
  }


  /**
   * 下拉
   *
   * @param userName 用户名
   * @param queryTime 查询时间 yyyy-MM-dd
   */
  public HomeDataEntity refresh(String userName, int type, String queryTime,  String token) {
    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
    sdf1.format(new Date());
    // queryTime goes into the request exactly as the caller gave it. This method sends no page
    // size or subType, and the reply is parsed into HomeDataEntity instead of
    // OfficeHomeDataEntity.
    HashMap<String, Object> map = new HashMap<>();
    map.put("userName", userName);
    map.put("type", type);
    map.put("queryTime", queryTime);
    LogUtil.e("refresh url=",UrlUtils.GET_NEW_INFO);
    InputStream is = null;
    HomeDataEntity homeDataEntity = null;
    HttpURLConnection conn = mHttpHelper.getRequest(UrlUtils.GET_NEW_INFO, map, token);
    try {
      Log.e("test", "conn.getResponseCode()=" + conn.getResponseCode());
      if (conn.getResponseCode() == 200) {
        is = conn.getInputStream();
        String str = mHttpHelper.inputStreamToString(is);
        LogUtil.e("refresh data=",str);
        homeDataEntity = JSON.parseObject(str, HomeDataEntity.class);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return homeDataEntity;
  }

  /**
   * 编码上传
   *
   * @param type   1.保存编码
   * @param v
   * @param token
   *
   */
  public CodeAuthorizeEntity saveEncoding(String type, String v, String token) {
    // Only the type goes in directly; v is Base64-encoded first. getEncoding reverses this when it
    // reads the data back.
    HashMap<String, Object> map = new HashMap<>();
    map.put("type", type);
    try {
      // With the DEFAULT flag, Android's encoder wraps long output and ends it with a newline. For
      // example, the text "ab" becomes "YWI=" followed by a line break.
      v = Base64.encodeToString(v.getBytes("UTF-8"), Base64.DEFAULT);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    map.put("v", v);
    LogUtil.e("url=",UrlUtils.ADD_INFRARED_CODE);
    InputStream is = null;
    CodeAuthorizeEntity codeAuthorizeEntity = null;
    HttpURLConnection conn = mHttpHelper.getRequest(UrlUtils.ADD_INFRARED_CODE, map, token);
    try {
      if (conn.getResponseCode() == 200) {
        is = conn.getInputStream();
        String str = mHttpHelper.inputStreamToString(is);
        LogUtil.e("refresh data=",str);
        codeAuthorizeEntity = JSON.parseObject(str, CodeAuthorizeEntity.class);

      }else{
        Log.e("Stone",conn.getResponseCode()+"");
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return codeAuthorizeEntity;
  }



  /**
   * 编码下载
   *
   * @param type
   * @param token
   */
  public Map<String,CodeBean> getEncoding(String type, String token) {
    // Downloads the stored codes for a type, unwraps the Base64 field and returns them as a map
    // keyed by the server's top-level JSON keys, or null on any failure.
    HashMap<String, Object> map = new HashMap<>();
    map.put("type", type);
    LogUtil.e("url=", UrlUtils.GET_INFRARED_CODE);
    HttpURLConnection conn = mHttpHelper.getRequest(UrlUtils.GET_INFRARED_CODE, map, token);
    Map<String,CodeBean> hashMap=null;
    InputStream is = null;
    try {
      if (conn.getResponseCode() == 200) {
        is = conn.getInputStream();
        String str = mHttpHelper.inputStreamToString(is);
        LogUtil.e("getEncoding=",str);
        EncodeCloudBean encodeCloudBean=JSON.parseObject(str,EncodeCloudBean.class);
        // A result of 0 returns null at once. Because this return is inside the try, the finally
        // block still closes the stream and disconnects.
        if(encodeCloudBean.getResult()==0){
          return null;
        }
        // If getExdata() is null, this line throws NullPointerException, which the catch turns
        // into a null return.
        String value=encodeCloudBean.getExdata().getV();
        //解码
        byte[] bs=Base64.decode(value, Base64.DEFAULT);
        value = new String(bs,"UTF-8");
        Log.e("Stone","getEncoding(LoginHttp.java:772)-->>编码："+value);
        // A payload starting with '[' is a JSON array, such as an empty array, and is treated as
        // having no codes; cmdStr keeps its earlier value in that case. An empty decoded string
        // throws StringIndexOutOfBoundsException, which is caught and gives null.
        if(value.charAt(0)=='['){//空字符
          return null;
        }
        // cmdStr is set before parsing, so it holds the raw decoded text even if the object parse
        // or a CodeBean parse below fails.
        cmdStr = value;
        JSONObject object = JSON.parseObject(value);
        //获取键值对  通过entrySet()方法（返回键值对集合）
        if(object == null){
          return null;
        }
        hashMap = new HashMap<String, CodeBean>();
        // Each top-level entry becomes one map entry. For example, {"k1":{...},"k2":{...}} gives a
        // map with keys k1 and k2. e.getValue() + "" turns each nested JSONObject back into JSON
        // text, which parseObject then reads as a CodeBean.
        for(Map.Entry<String,Object> e : object.entrySet()){
          String e2 = e.getValue()+"";
          CodeBean codeBean = JSON.parseObject(e2,CodeBean.class);
          hashMap.put(e.getKey(), codeBean);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      // Any failure throws away the map built so far, so the caller gets either a complete map or
      // null, never a partly filled one.
      hashMap = null;
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return hashMap;
  }

  /**
   * Holds the last decoded code text from getEncoding. Since the class is a singleton, all callers
   * share this one value, and it stays null until getEncoding reaches the assignment at least
   * once.
   */
  private String cmdStr;

  /**
   * Meaningful only after a getEncoding call. It returns whatever that call, or an earlier one,
   * last stored.
   */
  public String getCmdStr(){
    return cmdStr;
  }

  /**
   * 获取传感器数据
   * @param gwid  网关ID
   * @param eq_id  设备
   * @param token
   * @return
   */
  public HomeSensorDataEntity getSensorData(String gwid, String eq_id ,String token) {
    // Sends the gateway id as "gwid" and the device as "eq_id". The reply is parsed into
    // HomeSensorDataEntity, even though the local variable is named appMenuEntity.
    HashMap<String, Object> paramMap = new HashMap<>();
    paramMap.put("gwid", gwid);
    paramMap.put("eq_id", eq_id);
    String getAppMenu = UrlUtils.GET_SENSOR_INFO;
    LogUtil.e("getSensorData","url="+getAppMenu);
    HttpURLConnection conn = mHttpHelper.getRequest(getAppMenu, paramMap, token);
    InputStream is = null;
    HomeSensorDataEntity appMenuEntity = null;
    try {
      if (conn.getResponseCode() == 200) {
        is = conn.getInputStream();
        String str = mHttpHelper.inputStreamToString(is);
        LogUtil.e(TAG,"getSensorData="+str);
        appMenuEntity = JSON.parseObject(str, HomeSensorDataEntity.class);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return appMenuEntity;
  }


  /**
   * 上数数据:uuid  下载对应编码
   * @param uuid
   * @param token
   * @return
   */
  public String getEcodeUuid( String uuid,String token) {
    // Returns the raw response text without parsing it: the body for status 200, otherwise "".
    HashMap<String, Object> map = new HashMap<>();
    map.put("uuid", uuid);
    String str="";
    LogUtil.e("url=", UrlUtils.GET_INFRARED_UUID);
    HttpURLConnection conn = mHttpHelper.getRequest(UrlUtils.GET_INFRARED_UUID, map, token);
    // 15 * 1000 = 15000 milliseconds, the connect timeout applied to this connection object after
    // getRequest has returned it.
    conn.setConnectTimeout(15*1000);
    InputStream  is = null;
    try {
      // Unlike the entity methods, there is no parse step here, so any 200 body, even one the
      // caller cannot use, comes back as-is.
      if (conn.getResponseCode() == 200) {
        is = conn.getInputStream();
        str = mHttpHelper.inputStreamToString(is);
        Log.e("LoginHttp","获取到的uuid情况："+str);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (conn != null) {
        conn.disconnect();
      }
    }
    return str;
  }





}
