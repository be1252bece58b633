// Stand-in for the doorbell SDK: a user's session with the doorbell service. It speaks the stand-in's
// own JSON over HTTPS to the service named at login (stubs/servers/standin/DoorbellCloud): each
// request goes out in order on one worker thread, and the messages the service answers, or pushes
// to the session while logged in, reach the listener on the main thread (none after a logout). A
// call's video and sound are a device's: no picture is drawn; once the doorbell accepts a call the
// session reports "videoplay_status_playing" as the player would, and a snapshot saves a plain
// picture of the call. The Wi-Fi QR code is made here, from the values given. Every request is
// logged (tag "ICVSSUserInstance").
package com.eques.icvss.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ICVSSUserInstance {

    private static final String TAG = "ICVSSUserInstance";
    private static final int CODE_OK = 4000;

    private final ICVSSListener mListener;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final ExecutorService mRequests = Executors.newSingleThreadExecutor();
    private final String mSession = UUID.randomUUID().toString();
    private volatile String mServer;
    private volatile boolean mLogin;
    /** Set by a logout: answers still on their way are not handed to the listener. */
    private volatile boolean mClosed;
    private volatile Thread mEvents;
    private int mCalls;

    public ICVSSUserInstance(ICVSSListener listener) {
        mListener = listener;
    }

    private static JSONObject request(String method, Object... keysAndValues) {
        JSONObject req = new JSONObject();
        try {
            req.put("method", method);
            for (int i = 0; i < keysAndValues.length; i += 2) {
                req.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return req;
    }

    /** Sends a request on the worker thread and hands the answer's messages to the listener. */
    private void send(final JSONObject req) {
        Log.i(TAG, req.toString());
        mRequests.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    req.put("session", mSession);
                    HttpURLConnection c = (HttpURLConnection) new URL(mServer + "/icvss").openConnection();
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setConnectTimeout(5000);
                    c.setReadTimeout(5000);
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(req.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    deliver(read(c));
                } catch (IOException | JSONException e) {
                    Log.e(TAG, req.optString("method") + ": " + e);
                    if ("login".equals(req.optString("method"))) {
                        deliver(new JSONArray().put(request("login", "code", -1)));
                    }
                }
            }
        });
    }

    private static JSONArray read(HttpURLConnection c) throws IOException, JSONException {
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            return new JSONObject(body.toString("UTF-8")).getJSONArray("messages");
        }
    }

    private void deliver(JSONArray messages) {
        for (int i = 0; i < messages.length(); i++) {
            final JSONObject m = messages.optJSONObject(i);
            if ("login".equals(m.optString("method")) && m.optInt("code") == CODE_OK) {
                mLogin = true;
                listen();
            }
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    if (!mClosed) {
                        mListener.onMeaasgeResponse(m);
                    }
                }
            });
            if ("call".equals(m.optString("method")) && "ok".equals(m.optString("state"))) {
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mClosed) {
                            mListener.onMeaasgeResponse(request("videoplay_status_playing", "sid", m.optString("sid")));
                        }
                    }
                });
            }
        }
    }

    /** While logged in, fetches what the service pushes to this session. */
    private synchronized void listen() {
        if (mEvents != null) {
            return;
        }
        mEvents = new Thread(new Runnable() {
            @Override
            public void run() {
                while (mLogin) {
                    try {
                        HttpURLConnection c = (HttpURLConnection) new URL(mServer + "/icvss/events?session=" + mSession)
                                .openConnection();
                        c.setReadTimeout(5000);
                        deliver(read(c));
                    } catch (IOException | JSONException e) {
                        Log.e(TAG, "events: " + e);
                        mLogin = false;
                    }
                }
                mEvents = null;
            }
        }, TAG);
        mEvents.setDaemon(true);
        mEvents.start();
    }

    private URL file(String kind, String bid, String id) {
        try {
            return new URL(mServer + "/files/" + kind + "/" + bid + "/" + id);
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void equesLogin(Context context, String distributeUrl, String userName, String appKey) {
        mServer = "https://" + distributeUrl;
        mClosed = false;
        send(request("login", "user", userName));
    }

    public boolean equesIsLogin() {
        return mLogin;
    }

    public void equesUserLogOut() {
        if (mServer != null) {
            send(request("logout"));
        }
        mLogin = false;
        mClosed = true;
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
        send(request("addbdy_ack", "reqid", reqId, "res", res));
    }

    public void equesGetDeviceList() {
        send(request("devicelist"));
    }

    public void equesDelDevice(String uid) {
        send(request("rmbdy", "uid", uid));
    }

    public void equesSetDeviceNick(String uid, String nick) {
        send(request("setnick", "uid", uid, "nick", nick));
    }

    /** Returns the call's id at once; the doorbell's answer comes as a "call" message. */
    public String equesOpenCall(String uid, Surface surface) {
        String sid = uid.replaceFirst("^u-", "") + "/" + (++mCalls);
        send(request("call_open", "uid", uid, "sid", sid));
        return sid;
    }

    public void equesCloseCall(String sid) {
        send(request("call_close", "sid", sid));
    }

    /** Saves a picture of the call at path. */
    public void equesSnapCapture(int buddyType, String path) {
        Log.i(TAG, "equesSnapCapture " + buddyType + " " + path);
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(0x15, 0x65, 0xC0));
        try (OutputStream out = new FileOutputStream(path)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "equesSnapCapture: " + e);
        }
    }

    public void equesAudioPlayEnable(boolean enable, String sid) {
        send(request("audio", "sid", sid, "play", enable));
    }

    public void equesAudioRecordEnable(boolean enable, String sid) {
        send(request("audio", "sid", sid, "record", enable));
    }

    public void equesGetRingRecordList(String bid, long startTime, long endTime, int limit) {
        send(request("ringlist", "bid", bid, "start", startTime, "end", endTime, "limit", limit));
    }

    public URL equesGetRingPicture(String fid, String bid) {
        return file("ring", bid, fid);
    }

    public void equesDelRingRecord(String bid, String[] fids, int delAll) {
        send(request("delring", "bid", bid, "ids", new JSONArray(Arrays.asList(fids)), "delall", delAll));
    }

    public void equesGetAlarmMessageList(String bid, long startTime, long endTime, int limit) {
        send(request("almlist", "bid", bid, "start", startTime, "end", endTime, "limit", limit));
    }

    public URL equesGetThumbUrl(String pvid, String bid) {
        return file("thumb", bid, pvid);
    }

    public URL equesGetAlarmfileUrl(String fid, String bid) {
        return file("alarm", bid, fid);
    }

    public void equesDelAlarmMessage(String bid, String[] alarmIds, int delAll) {
        send(request("delalm", "bid", bid, "ids", new JSONArray(Arrays.asList(alarmIds)), "delall", delAll));
    }

    public void equesGetDeviceInfo(String uid) {
        send(request("deviceinfo", "uid", uid));
    }

    public void equesSetPirEnable(String uid, int enable) {
        send(request("pir_enable", "uid", uid, "enable", enable));
    }

    public void equesRestartDevice(String uid) {
        send(request("restart", "uid", uid));
    }

    public void equesUpgradeDevice(String uid) {
        send(request("upgrade", "uid", uid));
    }

    public void equesSetDevicePirInfo(String uid, int senseTime, int senseSensitivity, int ringtone,
                                      int volume, int captureNum, int format) {
        send(request("pir_set", "uid", uid, "sense_time", senseTime, "sense_sensitivity", senseSensitivity,
                "ringtone", ringtone, "volume", volume, "capture_num", captureNum, "format", format));
    }

    public void equesGetDevicePirInfo(String uid) {
        send(request("pir_get", "uid", uid));
    }
}
