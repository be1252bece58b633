// Stand-in for the doorbell SDK: a user's session with the doorbell service. It reaches no
// doorbell server. Every request is logged (tag "ICVSSUserInstance"). A login is answered, on the
// main thread, with a "login" message whose code is not the success code 4000, as a login that
// finds no server ends; so no session opens, requests get no reply, a call cannot be opened and
// no file addresses are known. The Wi-Fi QR code is made here, from the values given.
package com.eques.icvss.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ICVSSUserInstance {

    private static final String TAG = "ICVSSUserInstance";

    /** The stand-in's own login result code: no doorbell server was reached. */
    private static final int CODE_NO_SERVER = -1;

    private final ICVSSListener mListener;

    public ICVSSUserInstance(ICVSSListener listener) {
        mListener = listener;
    }

    public void equesLogin(Context context, String distributeUrl, String userName, String appKey) {
        Log.i(TAG, "equesLogin " + distributeUrl + " " + userName);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject result = new JSONObject();
                try {
                    result.put("method", "login");
                    result.put("code", CODE_NO_SERVER);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                mListener.onMeaasgeResponse(result);
            }
        });
    }

    public boolean equesIsLogin() {
        return false;
    }

    public void equesUserLogOut() {
        Log.i(TAG, "equesUserLogOut");
    }

    public Bitmap equesCreateQrcode(String ssid, String password, String keyId, String userName,
                                    int mode, int size) {
        Log.i(TAG, "equesCreateQrcode " + ssid + " " + userName + " " + mode + " " + size);
        try {
            JSONObject content = new JSONObject();
            content.put("ssid", ssid);
            content.put("password", password);
            content.put("keyId", keyId);
            content.put("userName", userName);
            BitMatrix matrix = new QRCodeWriter().encode(content.toString(), BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (JSONException | WriterException e) {
            Log.e(TAG, "equesCreateQrcode failed: " + e.getMessage());
            return null;
        }
    }

    public void equesAckAddResponse(String reqId, int res) {
        Log.i(TAG, "equesAckAddResponse " + reqId + " " + res);
    }

    public void equesGetDeviceList() {
        Log.i(TAG, "equesGetDeviceList");
    }

    public void equesDelDevice(String uid) {
        Log.i(TAG, "equesDelDevice " + uid);
    }

    public void equesSetDeviceNick(String uid, String nick) {
        Log.i(TAG, "equesSetDeviceNick " + uid + " " + nick);
    }

    public String equesOpenCall(String uid, Surface surface) {
        Log.i(TAG, "equesOpenCall " + uid);
        return null;
    }

    public void equesCloseCall(String sid) {
        Log.i(TAG, "equesCloseCall " + sid);
    }

    public void equesSnapCapture(int buddyType, String path) {
        Log.i(TAG, "equesSnapCapture " + buddyType + " " + path);
    }

    public void equesAudioPlayEnable(boolean enable, String sid) {
        Log.i(TAG, "equesAudioPlayEnable " + enable + " " + sid);
    }

    public void equesAudioRecordEnable(boolean enable, String sid) {
        Log.i(TAG, "equesAudioRecordEnable " + enable + " " + sid);
    }

    public void equesGetRingRecordList(String bid, long startTime, long endTime, int limit) {
        Log.i(TAG, "equesGetRingRecordList " + bid + " " + startTime + " " + endTime + " " + limit);
    }

    public URL equesGetRingPicture(String fid, String bid) {
        Log.i(TAG, "equesGetRingPicture " + fid + " " + bid);
        return null;
    }

    public void equesDelRingRecord(String bid, String[] fids, int delAll) {
        Log.i(TAG, "equesDelRingRecord " + bid + " " + delAll);
    }

    public void equesGetAlarmMessageList(String bid, long startTime, long endTime, int limit) {
        Log.i(TAG, "equesGetAlarmMessageList " + bid + " " + startTime + " " + endTime + " " + limit);
    }

    public URL equesGetThumbUrl(String pvid, String bid) {
        Log.i(TAG, "equesGetThumbUrl " + pvid + " " + bid);
        return null;
    }

    public URL equesGetAlarmfileUrl(String fid, String bid) {
        Log.i(TAG, "equesGetAlarmfileUrl " + fid + " " + bid);
        return null;
    }

    public void equesDelAlarmMessage(String bid, String[] alarmIds, int delAll) {
        Log.i(TAG, "equesDelAlarmMessage " + bid + " " + delAll);
    }

    public void equesGetDeviceInfo(String uid) {
        Log.i(TAG, "equesGetDeviceInfo " + uid);
    }

    public void equesSetPirEnable(String uid, int enable) {
        Log.i(TAG, "equesSetPirEnable " + uid + " " + enable);
    }

    public void equesRestartDevice(String uid) {
        Log.i(TAG, "equesRestartDevice " + uid);
    }

    public void equesUpgradeDevice(String uid) {
        Log.i(TAG, "equesUpgradeDevice " + uid);
    }

    public void equesSetDevicePirInfo(String uid, int senseTime, int senseSensitivity, int ringtone,
                                      int volume, int captureNum, int format) {
        Log.i(TAG, "equesSetDevicePirInfo " + uid + " " + senseTime + " " + senseSensitivity + " "
                + ringtone + " " + volume + " " + captureNum + " " + format);
    }

    public void equesGetDevicePirInfo(String uid) {
        Log.i(TAG, "equesGetDevicePirInfo " + uid);
    }
}
