/*
 * Singleton that calls a camera open-platform web service for device info, online status, pan-tilt
 * control and queries of recordings stored on the device. Each public call starts a new thread and
 * builds a key-sorted parameter map that includes the session token. It passes that map to
 * request, which signs it, sends it and unwraps the JSON reply; the result goes back as a Message
 * to the caller's Handler. getCameraInfo must succeed before AsynControlPtz, because it stores the
 * channel that pan-tilt commands target. queryRecordNum computes the index range that
 * queryRecordList then fetches.
 */
package com.dalravex.assistance.control.devices.camera_device;

import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance_core.camerabean.DeviceOnlineBean;
import com.dalravex.assistance_core.camerabean.RequestBean;
import com.dalravex.assistance_core.httphelper.CameraHttp;
import com.dalravex.assistance_core.httphelper.CameraHttpHelper;
import com.dalravex.assistance_core.manager.ZytCore;
import com.dalravex.assistance_core.utils.UUIDUtil;
import com.google.gson.Gson;
import com.lechange.opensdk.api.bean.DeviceOnline;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 摄像头开放平台业务：设备信息、在线状态、云台控制、设备录像查询。
 * 所有请求在子线程执行，结果发送到调用者的Handler（what==0 成功）。
 */
public class CameraUtil {

    private static final String TAG = "CameraUtil";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile CameraUtil mCameraUtil;

    private CameraHttpHelper mCameraHttpHelper = CameraHttpHelper.getInstance();
    private Gson gson = new Gson();

    /**
     * 最近一次getCameraInfo取到的通道，云台控制作用于它
     */
    private CameraParams mCameraParams;

    private List<RecordInfo> mRecordInfoList = new ArrayList<>();

    public static CameraUtil getInstance() {
        // The first check avoids locking once the instance exists; the second, under the lock,
        // keeps two racing threads from each creating one.
        if (mCameraUtil == null) {
            synchronized (CameraUtil.class) {
                if (mCameraUtil == null) {
                    mCameraUtil = new CameraUtil();
                }
            }
        }
        return mCameraUtil;
    }

    public ZytCore getZytCore() {
        return AppContext.getZytCore();
    }

    /**
     * Read anew for every request, from the camera manager of the core held by AppContext.
     */
    private String getToken() {
        return getZytCore().getmCameraManager().getToken();
    }

    /**
     * 请求结果
     */
    public static class RetObject {
        /**
         * Failure text, set only on the error paths.
         */
        public String mMsg;
        /**
         * Payload on success; only checkOnline fills it.
         */
        public Object resp;
    }

    /**
     * 设备通道参数
     */
    public static class CameraParams implements Parcelable {

        /**
         * Channel states derived from the numeric status in getCameraInfo.
         */
        public enum ChannelState {
            Online, Offline, Upgrade
        }

        private String mDeviceId;
        private int mIndex;
        private String mName;
        private ChannelState mState;
        private String mAbilities;
        private String mBackgroudImgURL;

        public CameraParams(String deviceId, int index, String name, ChannelState state, String abilities, String backgroudImgURL) {
            this.mDeviceId = deviceId;
            this.mIndex = index;
            this.mName = name;
            this.mState = state;
            this.mAbilities = abilities;
            this.mBackgroudImgURL = backgroudImgURL;
        }

        /**
         * Fields must be read in the same order writeToParcel writes them; the state travels as
         * its enum name or as null.
         */
        protected CameraParams(Parcel in) {
            mDeviceId = in.readString();
            mIndex = in.readInt();
            mName = in.readString();
            String state = in.readString();
            // Null round-trips as null; any other string must match a constant name, or valueOf
            // throws.
            mState = state == null ? null : ChannelState.valueOf(state);
            mAbilities = in.readString();
            mBackgroudImgURL = in.readString();
        }

        public static final Creator<CameraParams> CREATOR = new Creator<CameraParams>() {
            @Override
            public CameraParams createFromParcel(Parcel in) {
                return new CameraParams(in);
            }

            @Override
            public CameraParams[] newArray(int size) {
                return new CameraParams[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mDeviceId);
            dest.writeInt(mIndex);
            dest.writeString(mName);
            dest.writeString(mState == null ? null : mState.name());
            dest.writeString(mAbilities);
            dest.writeString(mBackgroudImgURL);
        }

        public String getDeviceId() {
            return mDeviceId;
        }

        public int getIndex() {
            return mIndex;
        }

        public String getName() {
            return mName;
        }

        public ChannelState getState() {
            return mState;
        }

        public String getAbilities() {
            return mAbilities;
        }

        public String getBackgroudImgURL() {
            return mBackgroudImgURL;
        }
    }

    /**
     * 获取设备信息：what=1，obj=Map(设备id→通道参数)；找不到设备时what=0
     */
    public void getCameraInfo(final String deviceId, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // TreeMap keeps the keys sorted, and request relies on that order for the
                // signature string.
                Map<String, Object> params = new TreeMap<>();
                params.put("deviceId", deviceId);
                params.put("token", getToken());
                JSONObject data = request("bindDeviceInfo", params);
                // A failed request or a non-zero code sends what 0 with no object, while success
                // uses what 1.
                if (data == null) {
                    handler.obtainMessage(0).sendToTarget();
                    return;
                }
                CameraParams.ChannelState state;
                // optInt gives 0 for a missing status. 1 maps to Online, 3 to Upgrade, and every
                // other value, including 0, to Offline.
                switch (data.optInt("status")) {
                    case 1:
                        state = CameraParams.ChannelState.Online;
                        break;
                    case 3:
                        state = CameraParams.ChannelState.Upgrade;
                        break;
                    default:
                        state = CameraParams.ChannelState.Offline;
                        break;
                }
                CameraParams cameraParams = new CameraParams(deviceId, data.optInt("channelId"),
                        data.optString("name"), state, data.optString("ability"), data.optString("picUrl"));
                // Stored for AsynControlPtz; a later call for another device replaces it.
                mCameraParams = cameraParams;
                Map<String, CameraParams> map = new HashMap<>();
                map.put(deviceId, cameraParams);
                handler.obtainMessage(1, map).sendToTarget();
            }
        }).start();
    }

    /**
     * 设备是否在线：what=0，obj=RetObject(resp=DeviceOnline.Response)；失败what=1
     */
    public void checkOnline(final String deviceId, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RetObject retObject = new RetObject();
                DeviceOnlineBean bean = CameraHttp.getInstance().deviceOnline(deviceId, getToken());
                // Success needs a reply, a result code of "0" and a data object; anything else is
                // treated as a failure.
                if (bean != null && "0".equals(bean.getResult().getCode()) && bean.getResult().getData() != null) {
                    DeviceOnline.Response response = new DeviceOnline.Response();
                    response.data = new DeviceOnline.Response.Data();
                    response.data.onLine = bean.getResult().getData().getOnLine();
                    retObject.resp = response;
                    handler.obtainMessage(0, retObject).sendToTarget();
                } else {
                    // A null bean gets a fixed network-failure message instead of the service's
                    // message.
                    retObject.mMsg = bean != null ? bean.getResult().getMsg() : "网络请求失败";
                    handler.obtainMessage(1, retObject).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * 云台控制：what=0成功，否则obj=RetObject(mMsg)
     */
    public void AsynControlPtz(final ChannelPTZInfo info, final Handler handler) {
        // The channel is read on the calling thread before the worker starts. It must already be
        // set by a successful getCameraInfo, because its index and device id are used without a
        // check.
        final CameraParams cameraParams = mCameraParams;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new TreeMap<>();
                params.put("channelId", String.valueOf(cameraParams.getIndex()));
                params.put("deviceId", cameraParams.getDeviceId());
                // Direction may be null and is then sent as an empty string. Duration and
                // operation are required and are sent as lowercased enum names.
                params.put("direction", info.getmDirection() == null ? "" : info.getmDirection().name().toLowerCase());
                params.put("duration", info.getmDuration().name().toLowerCase());
                params.put("operation", info.getmOperation().name().toLowerCase());
                params.put("token", getToken());
                RetObject retObject = new RetObject();
                JSONObject data = request("controlPTZ", params);
                if (data != null) {
                    handler.obtainMessage(0, retObject).sendToTarget();
                } else {
                    retObject.mMsg = "云台控制失败";
                    handler.obtainMessage(1, retObject).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * 查询时间段内的设备录像数：what=0，arg1=要取的最后一条序号，arg2=第一条序号（从1起）；失败what=1，obj=错误码。
     * 刷新取全部，否则取最新的10条。
     */
    public void queryRecordNum(final boolean isRefresh, final CameraParams cameraParams, final String startTime,
                               final String endTime, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new TreeMap<>();
                params.put("beginTime", startTime);
                params.put("channelId", String.valueOf(cameraParams.getIndex()));
                params.put("deviceId", cameraParams.getDeviceId());
                params.put("endTime", endTime);
                params.put("token", getToken());
                // The one-element array lets request report its error code back through the
                // parameter.
                String[] code = new String[1];
                JSONObject data = request("queryLocalRecordNum", params, code);
                if (data == null) {
                    handler.obtainMessage(1, code[0]).sendToTarget();
                    return;
                }
                int num = data.optInt("recordNum");
                // Refresh always starts at 1; otherwise the newest ten are chosen. recordNum 25
                // gives 16..25, 5 gives 1..5 because of the max, and 0 gives the range 1..0.
                int start = isRefresh ? 1 : Math.max(1, num - 9);
                handler.obtainMessage(0, num, start).sendToTarget();
            }
        }).start();
    }

    /**
     * 查询设备录像列表（序号startIndex..endIndex）：what=0，obj=List&lt;RecordInfo&gt;（新的在前）；失败what=1，obj=错误码
     */
    public void queryRecordList(final CameraParams cameraParams, final String startTime, final String endTime,
                                final int startIndex, final int endIndex, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> params = new TreeMap<>();
                params.put("beginTime", startTime);
                params.put("channelId", String.valueOf(cameraParams.getIndex()));
                params.put("deviceId", cameraParams.getDeviceId());
                params.put("endTime", endTime);
                // The range is sent as "start-end", for example "16-25" from the queryRecordNum
                // case.
                params.put("queryRange", startIndex + "-" + endIndex);
                params.put("token", getToken());
                String[] code = new String[1];
                JSONObject data = request("queryLocalRecords", params, code);
                if (data == null) {
                    handler.obtainMessage(1, code[0]).sendToTarget();
                    return;
                }
                // A new formatter is made per call, because SimpleDateFormat is not thread-safe
                // and each query runs on its own thread.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                List<RecordInfo> list = new ArrayList<>();
                JSONArray records = data.optJSONArray("records");
                // A missing records array yields an empty list, which is still reported as
                // success.
                for (int i = 0; records != null && i < records.length(); i++) {
                    JSONObject record = records.optJSONObject(i);
                    // A record whose times fail to parse is logged and skipped, so the list can be
                    // shorter than the requested range.
                    try {
                        list.add(new RecordInfo(record.optString("recordId"),
                                df.parse(record.optString("beginTime")).getTime(),
                                df.parse(record.optString("endTime")).getTime(), null));
                    } catch (ParseException e) {
                        Log.e(TAG, "queryRecordList: " + e.getMessage());
                    }
                }
                Collections.reverse(list);
                handler.obtainMessage(0, list).sendToTarget();
            }
        }).start();
    }

    public void setRecordInfoList(List<RecordInfo> recordInfoList) {
        this.mRecordInfoList = recordInfoList;
    }

    /**
     * Shorter form for callers that do not need the error code.
     */
    private JSONObject request(String method, Map<String, Object> params) {
        return request(method, params, new String[1]);
    }

    /**
     * 调用开放平台接口，params按键名排序后参与签名；成功（code为"0"）返回data，否则返回null，code[0]为错误码
     */
    private JSONObject request(String method, Map<String, Object> params, String[] code) {
        StringBuilder sign = new StringBuilder();
        // Keys come in map order, which is sorted for a TreeMap: {deviceId=D1, token=T} gives
        // "deviceId:D1,token:T", joined by commas with no trailing comma.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (sign.length() > 0) {
                sign.append(",");
            }
            sign.append(entry.getKey()).append(":").append(entry.getValue());
        }
        RequestBean requestBean = new RequestBean();
        requestBean.setId(UUIDUtil.getRandom());
        // The signature string is used only to build the system block through the helper; the
        // params themselves are added to the request unchanged.
        requestBean.setSystem(mCameraHttpHelper.getSystem(sign.toString()));
        requestBean.getParams().putAll(params);
        HttpURLConnection connection = mCameraHttpHelper.getRequest(mCameraHttpHelper.getService_url() + method,
                gson.toJson(requestBean));
        // "-1" remains the code when the status is not 200, or when the reply fails before a code
        // is read.
        code[0] = "-1";
        try {
            if (connection.getResponseCode() == 200) {
                InputStream stream = connection.getInputStream();
                String body = mCameraHttpHelper.inputStreamToString(stream);
                stream.close();
                Log.e(TAG, method + "=" + body);
                // A body without a result object throws, lands in the catch and makes the method
                // return null.
                JSONObject result = new JSONObject(body).getJSONObject("result");
                code[0] = result.optString("code");
                if ("0".equals(code[0])) {
                    JSONObject data = result.optJSONObject("data");
                    // Code "0" with no data still counts as success, because an empty object is
                    // returned rather than null.
                    return data != null ? data : new JSONObject();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, method + ": " + e.getMessage());
        } finally {
            // The connection is released on every path, including after a return from inside the
            // try.
            connection.disconnect();
        }
        return null;
    }
}
