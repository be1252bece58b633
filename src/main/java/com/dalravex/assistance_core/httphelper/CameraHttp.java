/*
 * Wraps a camera service's HTTP endpoints in blocking calls, one public method per endpoint, and
 * every method follows the same sequence. A method builds a RequestBean from a random id, a system
 * value that CameraHttpHelper.getSystem derives from a "key:value" string of the arguments, and
 * the same arguments as params. Gson turns the bean into JSON, which goes with the service URL
 * plus the endpoint name to CameraHttpHelper.getRequest to obtain a connection. On status 200 the
 * body is read to a string and parsed into a bean; any other status or an IOException leaves the
 * result null. Each call opens and disconnects its own connection, so calls share only the
 * singleton, its helpers and the Gson instance.
 */
package com.dalravex.assistance_core.httphelper;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.dalravex.assistance_core.camerabean.CameraInfoBean;
import com.dalravex.assistance_core.camerabean.CheckDeviceBindOrNotBean;
import com.dalravex.assistance_core.camerabean.DeviceListBean;
import com.dalravex.assistance_core.camerabean.DeviceOnlineBean;
import com.dalravex.assistance_core.camerabean.FrameReverseStatusBean;
import com.dalravex.assistance_core.camerabean.RequestBean;
import com.dalravex.assistance_core.camerabean.UserBindBean;
import com.dalravex.assistance_core.camerabean.UserTokenBean;
import com.dalravex.assistance_core.utils.LogUtil;
import com.dalravex.assistance_core.utils.UUIDUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * @port http访问接口
 */

public class CameraHttp {

    /**
     * Supplies everything the endpoint methods need from outside this class: the service URL, the
     * system value, the prepared connection and the conversion of the response stream to a string.
     */
    private CameraHttpHelper mCameraHttpHelper;
    private HttpHelper mHttpHelper;

    /**
     * Declared volatile so that the double-checked locking in getInstance never hands another
     * thread a reference to a partly constructed instance.
     */
    private static volatile CameraHttp mCameraHttp;
    /**
     * A single Gson instance serializes every request, and getUserToken also uses it to parse its
     * response. Gson instances are thread-safe, so concurrent calls on the singleton can share it.
     */
    private static Gson gson = new Gson();

    /**
     * Private so that getInstance is the only way to create the object. Both helpers are fetched
     * once here and kept for the life of the singleton.
     */
    private CameraHttp(){
        mCameraHttpHelper = CameraHttpHelper.getInstance();
        mHttpHelper = HttpHelper.getInstance();
    }

    private static String TAG = "CameraHttp";


    /**
     * Double-checked locking: the outer null test avoids taking the lock once the instance exists,
     * and the inner test stops a second thread that waited on the lock from creating another
     * instance.
     */
    public static CameraHttp getInstance(){
        if(mCameraHttp == null){
            synchronized (CameraHttp.class){
                if(mCameraHttp == null){
                    mCameraHttp = new CameraHttp();
                }
            }
        }
        return mCameraHttp;
    }

    /**
     * Requests a user token for a phone number. Unlike the other endpoint methods, it parses the
     * response with Gson instead of fastjson. It returns null when the status is not 200 or an
     * IOException occurs.
     */
    public UserTokenBean getUserToken(String phone){
        // A fresh id comes from UUIDUtil for every request. Nothing here checks it against ids
        // used earlier.
        int id = UUIDUtil.getRandom();
        RequestBean requestBean = new RequestBean();

        requestBean.setId(id);
        // For phone "p", getSystem receives "phone:p". Each method passes the same key/value pairs
        // it puts into params, so the two stay consistent.
        requestBean.setSystem(mCameraHttpHelper.getSystem("phone:" + phone));
        requestBean.getParams().put("phone", phone);

        // Serialization has to come after every setter and params put. A value added to the bean
        // after this line would not appear in the JSON that is sent.
        String data = gson.toJson(requestBean);
        String url = mCameraHttpHelper.getService_url() + "userToken";
        Log.e(TAG, "url=" + url);

        UserTokenBean result = null;
        InputStream stream = null;
        // The connection is obtained outside the try, so the status check and the stream read
        // below are the only steps covered by the IOException handler.
        HttpURLConnection connection = mCameraHttpHelper.getRequest(url, data);

        Log.e(TAG, "getUserToken=" + data);
        try {
            // getResponseCode blocks until the server answers. Because of this, none of these
            // methods can run on Android's main thread. Any status other than 200 skips parsing,
            // and the method returns null without an exception.
            if (connection.getResponseCode() == 200) {
                stream = connection.getInputStream();
                String fa = mCameraHttpHelper.inputStreamToString(stream);
                Log.e(TAG, "getUserToken response received");
                // A body that is not valid JSON makes Gson throw an unchecked exception. The
                // IOException catch does not handle it, so it reaches the caller after the finally
                // block has run.
                result = gson.fromJson(fa, UserTokenBean.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is still null when the status was not 200 or getInputStream threw. Only a
            // stream that was actually opened is closed, and always before the connection is
            // disconnected.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Asks the service to send an SMS code to the phone. The code is later passed to userBind. The
     * result is null on a non-200 status or an IOException.
     */
    public UserBindBean userBindSms(String phone){
        int id = UUIDUtil.getRandom();
        RequestBean requestBean = new RequestBean();

        requestBean.setId(id);
        requestBean.setSystem(mCameraHttpHelper.getSystem("phone:" + phone));
        requestBean.getParams().put("phone", phone);

        String data = gson.toJson(requestBean);
        String url = mCameraHttpHelper.getService_url() + "userBindSms";
        // Logs the full URL and the JSON request body through LogUtil, where the other methods use
        // Log with TAG.
        LogUtil.e("userBindSms", url + "----" + data);

        UserBindBean result = null;
        InputStream stream = null;
        HttpURLConnection connection = mCameraHttpHelper.getRequest(url, data);

        try {
            if (connection.getResponseCode() == 200) {
                stream = connection.getInputStream();
                String fa = mCameraHttpHelper.inputStreamToString(stream);
                Log.e(TAG, "userBindSms=" + fa);
                // fastjson maps the body onto UserBindBean. Malformed JSON throws fastjson's
                // unchecked exception, which this method does not catch.
                result = JSON.parseObject(fa, UserBindBean.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Completes the user binding with the phone and the SMS code received after userBindSms. Its
     * response shares the UserBindBean type with the device-management calls below.
     */
    public UserBindBean userBind(String phone, String smsCode){
        int id = UUIDUtil.getRandom();
        RequestBean requestBean = new RequestBean();

        requestBean.setId(id);
        // For phone "p" and code "c", the string is "phone:p,smsCode:c". Every method lists its
        // keys in alphabetical order here, whatever order it uses for params; keep to that order
        // when adding a key.
        requestBean.setSystem(mCameraHttpHelper.getSystem("phone:" + phone + ",smsCode:" + smsCode));
        requestBean.getParams().put("phone", phone);
        requestBean.getParams().put("smsCode", smsCode);

        String data = gson.toJson(requestBean);
        String url = mCameraHttpHelper.getService_url() + "userBind";

        UserBindBean result = null;
        InputStream stream = null;
        HttpURLConnection connection = mCameraHttpHelper.getRequest(url, data);

        try {
            if (connection.getResponseCode() == 200) {
                stream = connection.getInputStream();
                String fa = mCameraHttpHelper.inputStreamToString(stream);
                Log.e(TAG, "userBind=" + fa);
                result = JSON.parseObject(fa, UserBindBean.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }


    /**
     * Asks whether a device is bound for the given token. The caller must treat a null return as
     * "no answer" because it is not a "not bound" result.
     */
    public CheckDeviceBindOrNotBean checkDeviceBindOrNot(String deviceId, String token){
        int id = UUIDUtil.getRandom();
        RequestBean requestBean = new RequestBean();

        requestBean.setId(id);
        requestBean.setSystem(mCameraHttpHelper.getSystem("deviceId:" + deviceId + ",token:" + token));
        requestBean.getParams().put("deviceId", deviceId);
        requestBean.getParams().put("token", token);

        String data = gson.toJson(requestBean);
        String url = mCameraHttpHelper.getService_url() + "checkDeviceBindOrNot";

        CheckDeviceBindOrNotBean result = null;
        InputStream stream = null;
        HttpURLConnection connection = mCameraHttpHelper.getRequest(url, data);

        try {
            if (connection.getResponseCode() == 200) {
                stream = connection.getInputStream();
                String fa = mCameraHttpHelper.inputStreamToString(stream);
                Log.e(TAG, "checkDeviceBindOrNot=" + fa);
                result = JSON.parseObject(fa, CheckDeviceBindOrNotBean.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Queries the online state of a device. It sends the same deviceId and token pair as
     * checkDeviceBindOrNot, but to the deviceOnline endpoint.
     */
    public DeviceOnlineBean deviceOnline(String deviceId, String token){
        int id = UUIDUtil.getRandom();
        RequestBean requestBean = new RequestBean();

        requestBean.setId(id);
        requestBean.setSystem(mCameraHttpHelper.getSystem("deviceId:" + deviceId + ",token:" + token));
        requestBean.getParams().put("deviceId", deviceId);
        requestBean.getParams().put("token", token);

        String data = gson.toJson(requestBean);
        String url = mCameraHttpHelper.getService_url() + "deviceOnline";

        DeviceOnlineBean result = null;
        InputStream stream = null;
        HttpURLConnection connection = mCameraHttpHelper.getRequest(url, data);

        try {
            if (connection.getResponseCode() == 200) {
                stream = connection.getInputStream();
                String fa = mCameraHttpHelper.inputStreamToString(stream);
                Log.e(TAG, "deviceOnline=" + fa);
                result = JSON.parseObject(fa, DeviceOnlineBean.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }


    /**
     * Binds a device to the account behind the token using the code argument. The response is
     * parsed as UserBindBean, the same type the user-binding calls return.
     */
    public UserBindBean bindDevice(String code, String deviceId, String token){
        int id = UUIDUtil.getRandom();
        RequestBean requestBean = new RequestBean();

        requestBean.setId(id);
        // For code "c", device "d" and token "t", the string is "code:c,deviceId:d,token:t", with
        // keys in alphabetical order.
        requestBean.setSystem(mCameraHttpHelper.getSystem("code:" + code + ",deviceId:" + deviceId + ",token:" + token));
        requestBean.getParams().put("code", code);
        requestBean.getParams().put("deviceId", deviceId);
        requestBean.getParams().put("token", token);

        String data = gson.toJson(requestBean);
        String url = mCameraHttpHelper.getService_url() + "bindDevice";

        UserBindBean result = null;
        InputStream stream = null;
        HttpURLConnection connection = mCameraHttpHelper.getRequest(url, data);

        try {
            if (connection.getResponseCode() == 200) {
                stream = connection.getInputStream();
                String fa = mCameraHttpHelper.inputStreamToString(stream);
                Log.e(TAG, "bindDevice=" + fa);
                result = JSON.parseObject(fa, UserBindBean.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Unbinds a device. Its request carries the same two keys as deviceOnline, and its response is
     * parsed like bindDevice.
     */
    public UserBindBean unBindDevice(String deviceId, String token){
        int id = UUIDUtil.getRandom();
        RequestBean requestBean = new RequestBean();

        requestBean.setId(id);
        requestBean.setSystem(mCameraHttpHelper.getSystem("deviceId:" + deviceId + ",token:" + token));
        requestBean.getParams().put("deviceId", deviceId);
        requestBean.getParams().put("token", token);

        String data = gson.toJson(requestBean);
        String url = mCameraHttpHelper.getService_url() + "unBindDevice";

        UserBindBean result = null;
        InputStream stream = null;
        HttpURLConnection connection = mCameraHttpHelper.getRequest(url, data);

        try {
            if (connection.getResponseCode() == 200) {
                stream = connection.getInputStream();
                String fa = mCameraHttpHelper.inputStreamToString(stream);
                Log.e(TAG, "unBindDevice=" + fa);
                result = JSON.parseObject(fa, UserBindBean.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Renames a device channel. The channelId, deviceId, name and token arguments are sent as four
     * params and are also folded into the system value.
     */
    public UserBindBean modifyDeviceName(String channelId, String deviceId, String name, String token){
        int id = UUIDUtil.getRandom();
        RequestBean requestBean = new RequestBean();

        requestBean.setId(id);
        // With channel "1", device "d", name "n" and token "t", the string becomes
        // "channelId:1,deviceId:d,name:n,token:t". The line split is purely cosmetic.
        requestBean.setSystem(mCameraHttpHelper.getSystem("channelId:" + channelId + ",deviceId:" + deviceId
                + ",name:" + name + ",token:" + token));
        requestBean.getParams().put("channelId", channelId);
        requestBean.getParams().put("deviceId", deviceId);
        requestBean.getParams().put("name", name);
        requestBean.getParams().put("token", token);

        String data = gson.toJson(requestBean);
        String url = mCameraHttpHelper.getService_url() + "modifyDeviceName";

        UserBindBean result = null;
        InputStream stream = null;
        HttpURLConnection connection = mCameraHttpHelper.getRequest(url, data);

        try {
            if (connection.getResponseCode() == 200) {
                stream = connection.getInputStream();
                String fa = mCameraHttpHelper.inputStreamToString(stream);
                Log.e(TAG, "modifyDeviceName=" + fa);
                result = JSON.parseObject(fa, UserBindBean.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Fetches the device list. queryRange is passed through unchanged as a string in both the
     * system value and params; this class does not interpret it.
     */
    public DeviceListBean deviceList(String queryRange, String token){
        int id = UUIDUtil.getRandom();
        RequestBean requestBean = new RequestBean();

        requestBean.setId(id);
        requestBean.setSystem(mCameraHttpHelper.getSystem("queryRange:" + queryRange + ",token:" + token));
        requestBean.getParams().put("queryRange", queryRange);
        requestBean.getParams().put("token", token);

        String data = gson.toJson(requestBean);
        String url = mCameraHttpHelper.getService_url() + "deviceList";

        DeviceListBean result = null;
        InputStream stream = null;
        HttpURLConnection connection = mCameraHttpHelper.getRequest(url, data);

        try {
            if (connection.getResponseCode() == 200) {
                stream = connection.getInputStream();
                String fa = mCameraHttpHelper.inputStreamToString(stream);
                Log.e(TAG, "deviceList=" + fa);
                result = JSON.parseObject(fa, DeviceListBean.class);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Fetches details of a bound device. The Java method name differs from the endpoint name,
     * which is "bindDeviceInfo".
     */
    public CameraInfoBean getDeviceInfo(String deviceId, String token){
        Log.e("test", "deviceId==" + deviceId);
        int id = UUIDUtil.getRandom();
        RequestBean requestBean = new RequestBean();

        requestBean.setId(id);
        requestBean.setSystem(mCameraHttpHelper.getSystem("deviceId:" + deviceId + ",token:" + token));
        requestBean.getParams().put("deviceId", deviceId);
        requestBean.getParams().put("token", token);

        String data = gson.toJson(requestBean);
        String url = mCameraHttpHelper.getService_url() + "bindDeviceInfo";

        CameraInfoBean result = null;
        InputStream stream = null;
        HttpURLConnection connection = mCameraHttpHelper.getRequest(url, data);

        try {
            if (connection.getResponseCode() == 200) {
                stream = connection.getInputStream();
                String fa = mCameraHttpHelper.inputStreamToString(stream);
                Log.e(TAG, "getDeviceInfo=" + fa);
                // Returns the parsed bean, which is null only when the status was not 200 or an
                // IOException occurred.
                result = JSON.parseObject(fa, CameraInfoBean.class);
                // result is logged only after a 200 response has been parsed.
                LogUtil.e("CameraInfoBean", String.valueOf(result));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Reads the frame-reverse state of a device channel. The parameter order here is token,
     * deviceId, channelId, which differs from the order in the other methods, so callers must pass
     * the arguments in that order.
     */
    public FrameReverseStatusBean getFrameStatus(String token, String deviceId, String channelId){
        int id = UUIDUtil.getRandom();
        RequestBean requestBean = new RequestBean();

        requestBean.setId(id);
        // The params below are put in argument order, but this string still lists keys
        // alphabetically: "channelId:…,deviceId:…,token:…".
        requestBean.setSystem(mCameraHttpHelper.getSystem("channelId:" + channelId + ",deviceId:" + deviceId + ",token:" + token));
        requestBean.getParams().put("token", token);
        requestBean.getParams().put("deviceId", deviceId);
        requestBean.getParams().put("channelId", channelId);

        String data = gson.toJson(requestBean);
        String url = mCameraHttpHelper.getService_url() + "frameReverseStatus";

        FrameReverseStatusBean result = null;
        InputStream stream = null;
        HttpURLConnection connection = mCameraHttpHelper.getRequest(url, data);

        try {
            if (connection.getResponseCode() == 200) {
                stream = connection.getInputStream();
                String fa = mCameraHttpHelper.inputStreamToString(stream);
                Log.e(TAG, "getFrameStatus=" + fa);
                result = JSON.parseObject(fa, FrameReverseStatusBean.class);
                // Logs the parsed bean through LogUtil. String.valueOf writes "null" if parsing
                // produced no object.
                LogUtil.e("FrameReverseStatusBean", String.valueOf(result));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * Changes the frame-reverse direction for a channel. It returns nothing, so a caller cannot
     * tell whether the status was 200 or whether an IOException occurred. The direction string is
     * sent unchanged.
     */
    public void setFrameStatus(String token, String deviceId, String channelId, String direction){
        int id = UUIDUtil.getRandom();
        RequestBean requestBean = new RequestBean();

        requestBean.setId(id);
        // Adds direction between deviceId and token so that the four keys stay in alphabetical
        // order.
        requestBean.setSystem(mCameraHttpHelper.getSystem("channelId:" + channelId + ",deviceId:" + deviceId + ",direction:" +
                direction + ",token:" + token));
        requestBean.getParams().put("channelId", channelId);
        requestBean.getParams().put("deviceId", deviceId);
        requestBean.getParams().put("direction", direction);
        requestBean.getParams().put("token", token);

        String data = gson.toJson(requestBean);
        String url = mCameraHttpHelper.getService_url() + "modifyFrameReverseStatus";

        InputStream stream = null;
        HttpURLConnection connection = mCameraHttpHelper.getRequest(url, data);

        try {
            if (connection.getResponseCode() == 200) {
                stream = connection.getInputStream();
                // The body is read only so that it can be logged. It is never parsed, and it has
                // no effect on what the caller sees.
                String fa = mCameraHttpHelper.inputStreamToString(stream);
                Log.e(TAG, "setFrameStatus=" + fa);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Disconnect runs in every path, after the stream close, so no connection from this
            // call is left open for reuse by a later request.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
