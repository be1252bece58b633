/*
 * Runs a doorbell video call inside a DoorbellActivity. onCreate reads the call arguments, works
 * out the door-lock extfield and switches audio to the speaker. surfaceCreated then logs in
 * through DoorbellHttp and starts a 45 s call timeout. Every DoorbellHttp callback is wrapped in a
 * Message for mHandler, which drives the sequence login, device list, bdylist, then opening the
 * call on the surface; it also reacts to playing, close, offline and disconnect events. Hanging up
 * sends a close request, then finishes the activity either 3 s after the device confirms the close
 * or after a 7 s timeout. The flags callId, isHangUp, isTimeOut and isLoad are shared by the
 * handler, the timers and the button listeners.
 */
package com.dalravex.assistance.control.devices.doorbell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eques.icvss.utils.ELog;
import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.control.devices.AbstraceEqtFragment;
import com.dalravex.assistance.my.equesdoorbeel.DoorbellHttp;
import com.dalravex.assistance_core.dbbean.DevicesEntity;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.manager.ZytCore;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ListenerDoorbell so that onCreate can register this fragment as DoorbellHttp's
 * listener. The callbacks do no UI work themselves; each one only posts a Message to mHandler.
 */
public class VideoCallFragment extends AbstraceEqtFragment implements DoorbellHttp.ListenerDoorbell {

    //获取到sn后的handler标识
    public static final int GETED_DEVICE_LIST = 4;
    /**
     * 超时关闭
     */
    public static final int HANG_UP_TIME_OUT = 3;
    /**
     * 延迟关闭
     */
    public static final int HANG_UP_DELAY_TIME = 2;
    /**
     * 呼叫超时
     */
    private static final int CALL_TIME_OUT = 1;
    /**
     * mhandler传递的状态
     */
    private static final int HANDLER_WAHT_MSGRESP = 0;
    /**
     * What-code that carries the Integer code from onDisconnect. Codes 0 to 5 are the distinct
     * message types handled by mHandler; GETED_DEVICE_LIST is posted by the handler to itself.
     */
    private static final int HANDLER_WAHT_ONDISCONNECT = 5;

    private SurfaceView surfaceView;
    private RelativeLayout relativeLayout;
    private ImageButton btnCapture;
    //让视频充满全屏时所需的变量
    private int screenWidthDip;
    /**
     * Holds the pixel size from DisplayMetrics, together with screenWidthDip. Both are filled in
     * setVideoSize and used to fix the size of the surface buffer.
     */
    private int screenHeightDip;
    /**
     * Set in surfaceCreated. GETED_DEVICE_LIST passes its Surface to equesOpenCall, and login is
     * only started from surfaceCreated, so the holder exists before a call is opened.
     */
    private SurfaceHolder surfaceHolder;
    //获取AudioManager对象,控制音量
    private AudioManager audioManager;
    // 获取原始的媒体音量
    private int current;
    // 当前的媒体音量
    private int currVolume;
    //设备类型
    private int devType = 0;
    int width = 640;
    /**
     * Changed to 360 by the capture button when devType is 9.
     */
    int height = 480;
    /**
     * Shows the call duration. It starts from a fresh base when "videoplay_status_playing" arrives
     * and stops when the call is closed or hung up.
     */
    private Chronometer timer;
    /**
     * Talk-mode toggle flipped by the btn_soundSwitch case in MyOnClickListener and passed to
     * callSpeakerSetting.
     */
    private boolean isSoundSwitch;
    /**
     * Instance obtained through DoorbellHttp.getInstance in onCreate. setIsTask(true) turns its
     * data listening on, and hangUpCall and onDestroyView turn it off.
     */
    private DoorbellHttp doorbellHttp;
    ///handler中callId标识
    private String callId;
    /***视频是否已开始播放*/
    private boolean isLoad;
    /***呼叫是否超时*/
    private boolean isTimeOut;
    /***是否正在挂断*/
    private boolean isHangUp;
    /**
     * Read from the arguments. GETED_DEVICE_LIST opens the call only when this is true.
     */
    private boolean hasVideo;
    /**
     * Each Timer here is one-shot and is created anew before scheduling, because a cancelled
     * java.util.Timer cannot schedule further tasks.
     */
    private Timer mHangUpTimeOutTimer;
    /**
     * Shared by all three timers and overwritten on each schedule, so it only references the most
     * recently created task.
     */
    private TimerTask mTimerTask;
    private Timer mCallTimer;
    private Timer mHangUpDelayTimer;
    /**
     * 45,000 ms allowed between surfaceCreated and the playing status before CALL_TIME_OUT ends
     * the screen.
     */
    private long callTimeOut = 45 * 1000;
    /**
     * After the device confirms the close, the activity finishes 3,000 ms later.
     */
    private long hangUpDelayTime = 3 * 1000;
    /**
     * If no close confirmation arrives, HANG_UP_TIME_OUT finishes the activity 7,000 ms after the
     * close request.
     */
    private long hangUpTimeOut = 7 * 1000;
    /**
     * Maps bid to uid from the "onlines" array of the last bdylist message, rebuilt on each one. A
     * missing uid is stored as null.
     */
    private HashMap<String, String> onlines;
    /**
     * Maps bid to name from the "bdylist" array, with the name defaulting to "".
     */
    private HashMap<String, String> bdylists;
    /**
     * Filled from the "uid" argument key and used as the lookup key into onlines.
     */
    private String bid;
    /**
     * Taken from the arguments; getCamPath puts it into the capture directory.
     */
    private String sn;
    /**
     * The uid resolved from onlines for bid; equesOpenCall needs it.
     */
    private String uid;
    private ProgressBar progressBar;
    private TextView progressBarTitle;
    private View closeBackground;
    private ImageButton btnMute;
    private ImageButton btnHangupCall;
    private String from;
    private Button btnSoundSwitch;
    private ImageButton btnOpenDoor;
    /**
     * True means muted; it is only toggled once callId exists.
     */
    private boolean isMuteFlag;
    private LinearLayout linear_padding;
    /**
     * Set in onAttach. onCreate, the audio helpers and finishActivity all use it.
     */
    private DoorbellActivity doorbellActivity;
    private ConnectionReceiver receiver;
    /**
     * Extfield of the bound door lock. An empty value makes the lock button show an error instead
     * of sending a command.
     */
    private String doorExtfield = "";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a DoorbellActivity; any other host throws
        // ClassCastException. onCreate runs after onAttach, so the field is set before it is used
        // there.
        doorbellActivity = (DoorbellActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and shows the window over the lock screen, so the call is visible on
        // a locked device.
        doorbellActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        doorbellHttp = com.dalravex.assistance.my.equesdoorbeel.DoorbellHttp
                .getInstance(doorbellActivity);
        // Routes onMeaasgeResponse, onDisconnect and onPingPong of the shared instance to this
        // fragment.
        doorbellHttp.setListenerDoorbell(this);
        /***数据处理开启数据监听*/
        doorbellHttp.setIsTask(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            bid = bundle.getString("uid");
            sn = bundle.getString("sn");
            hasVideo = bundle.getBoolean("hasVideo");
            // The two-argument getString returns "" when the key is absent or maps to null, which
            // keeps the isEmpty check below safe.
            doorExtfield = bundle.getString("extfield", "");
            from = bundle.getString("from");
            /**获取门锁指令extfield*/
            if (doorExtfield.isEmpty()) {
                // Falls back to the stored DevicesEntity for bid and takes its extfield when the
                // arguments did not supply one.
                ZytCore mZytCore = AppContext.getZytCore();
                DBManager dbManager = mZytCore.getmDBManager();
                DevicesEntity devicesEntity = (DevicesEntity) dbManager.getSingleDevicesEntity(bid);
                if (devicesEntity != null) {
                    doorExtfield = devicesEntity.getExtfield();
                }
            }

            // Hands the base fragment a minimal entity with a fixed haid and the lock extfield,
            // plus the host context. actionCMD later sends lock commands through the base action
            // method.
            DevicesEntity devicesEntity=new DevicesEntity();
            devicesEntity.setHaid("01040314");
            devicesEntity.setExtfield(doorExtfield);
            setDevicesEntity(devicesEntity);
           setmContext(getActivity());

        }

        audioManager = (AudioManager) doorbellActivity.getSystemService(Context.AUDIO_SERVICE);
        // current keeps the music volume from before the call. onDestroyView and unmuting in
        // setAudioMute restore it.
        current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Writes back the same level it just read, so the volume does not change here.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
        currVolume = current;
        Log.e("Stone", "onCreate(VideoCallFragment.java:149)-->>获取的门锁name：" + doorExtfield);
        //设置默认为扬声器播放
        boolean hasHeadset = audioManager.isWiredHeadsetOn();  // 是否有线耳机
        // Routes audio to the speaker only when no wired headset is plugged in.
        if (!hasHeadset) {
            openSpeaker();
        }
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the toolbar that the base fragment provides; the call screen has its own controls.
        toolbar.setVisibility(View.GONE);
        initUI(view);
        // The value is computed once, right after initUI. With the base near the current time the
        // division gives 0 and the format becomes "00:%s", so a running chronometer shows for
        // example "00:01:23".
        int hour = (int) (((SystemClock.elapsedRealtime() - timer.getBase())) / 1000 / 60);
        timer.setFormat("0" + String.valueOf(hour) + ":%s");

    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching, then added to the container explicitly.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_doorbell_videocall, container, false);
        showBackBtn(false);
        container.addView(viewGroup);
    }


    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment, so all of
     * the reactions below run on that thread. UI changes and finishActivity depend on this.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Both hangup messages share one path. Whichever fires first finishes the activity
                // and clears isHangUp, so the later one does nothing.
                case HANG_UP_TIME_OUT://挂断超时
                case HANG_UP_DELAY_TIME://挂断延迟
                    if (isHangUp) {
                        progressBar.setVisibility(View.GONE);
                        progressBarTitle.setVisibility(View.GONE);
                        finishActivity();
                        isHangUp = false;
                    }
                    break;
                case CALL_TIME_OUT://超时
                    // isTimeOut makes any later hangUpCall finish right away, without sending a
                    // close request.
                    isTimeOut = true;
                    Log.e("Stone", "handleMessage(VideoCallFragment.java:183)-->>呼叫超时");
                    progressBar.setVisibility(View.GONE);
                    //取消呼叫计时
                    mCallTimer.cancel();
                    ToastUtil.showMessage(getActivity(), "视频加载异常");
                    finishActivity();
                    break;
                case HANDLER_WAHT_MSGRESP:
                    // The JSON comes from onMeaasgeResponse and is dispatched on its "method"
                    // string. The checks are separate ifs, but each compares to a different
                    // literal, so at most one branch runs.
                    JSONObject json = (JSONObject) msg.obj;
                    String method = json.optString("method");
                    Log.e("Stone", "handleMessage(VideoCallFragment.java:105)-->>方法名：" + method);
                    //对讲呼叫返回
                    if ("call".equals(method)) {
                        // Only the "close" state of a call reply is acted on; "ok" and any other
                        // state are ignored.
                        String state = json.optString("state");
                        //判断是否对讲成功
                        if (!"ok".equals(state)) {
                            //关闭对讲
                            if ("close".equals(state)) {
                                String sid = json.optString("sid");
                                // A close for our own call during a hangup is the confirmation.
                                // The 7 s timeout is cancelled and the 3 s delay timer takes over.
                                // A close for our call without a hangup means the other side ended
                                // it, so the activity finishes at once.
                                if (sid.equals(callId) && isHangUp) {
                                    // This timer exists here because hangUpCall sets isHangUp with
                                    // a non-null callId only on the branch that creates it.
                                    mHangUpTimeOutTimer.cancel();
                                    mHangUpDelayTimer = new Timer();
                                    mTimerTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                            Message message = new Message();
                                            message.what = HANG_UP_DELAY_TIME;
                                            mHandler.sendMessage(message);
                                        }
                                    };
                                    mHangUpDelayTimer.schedule(mTimerTask, hangUpDelayTime);
                                } else if (sid.equals(callId)) {
                                    timer.stop();
                                    ToastUtil.showMessage(getActivity(), "猫眼视频被挂断");
                                    finishActivity();
                                }
                            }
                        }
                    }
                    //正在播放视频
                    if ("videoplay_status_playing".equals(method)) {
                        Log.e("Stone", "handleMessage(VideoCallFragment.java:159)-->>正在播放视频");
                        // isLoad marks that video has started; HANDLER_WAHT_ONDISCONNECT only
                        // hangs up when it is set.
                        isLoad = true;
                        // Playing status arrived in time, so the pending CALL_TIME_OUT is
                        // cancelled.
                        mCallTimer.cancel();
                        progressBar.setVisibility(View.GONE);
                        progressBarTitle.setVisibility(View.GONE);
                        timer.setVisibility(View.VISIBLE);
                        // Resetting the base starts the displayed duration from zero at the moment
                        // playback begins.
                        timer.setBase(SystemClock.elapsedRealtime());
                        timer.start();
                    }
                    //设备上下线通知
                    if ("devst".equals(method)) {
                        int status = json.optInt("status");
                        // Any status other than 1 is treated as the device going offline and
                        // starts a normal hangup.
                        if (status != 1) {
                            ToastUtil.showMessage(getActivity(), "设备已离线");
                            hangUpCall();
                        }
                    }
                    //登录回调
                    if ("login".equals(method)) {
                        int code = json.optInt("code");
                        ELog.e("ContentValues", "code: ", code);
                        // Code 4000 continues to the device list request. Any other code shows an
                        // error and closes the screen.
                        if (code == 4000) {
                            doorbellHttp.equesGetDeviceList();
                        } else {
                            ToastUtil.showMessage(getActivity(), "获取智能猫眼信息失败");
                            finishActivity();
                        }
                    }
                    // The bdylist reply fills both maps, then posts GETED_DEVICE_LIST so the uid
                    // lookup runs as its own message after this one.
                    if (method.equals("bdylist")) {
                        JSONArray onlinesJsA = json.optJSONArray("onlines");
                        onlines = new HashMap<>();
                        for (int i = 0; i < onlinesJsA.length(); i++) {
                            JSONObject bdyObj = onlinesJsA.optJSONObject(i);
                            String bid = bdyObj.optString("bid");
                            // Passing null as the default means an entry without a uid maps to
                            // null, which GETED_DEVICE_LIST then reports as a failure.
                            String uid = bdyObj.optString("uid", null);
                            Log.e("Stone", "handleMessage(VideoCallFragment.java:212)-->>online:bid" + i + ":" + bid + " uid" + i + ":" + uid);
                            onlines.put(bid, uid);
                        }
                        JSONArray bdylistsJsA = json.optJSONArray("bdylist");
                        bdylists = new HashMap<>();
                        for (int i = 0; i < bdylistsJsA.length(); i++) {
                            JSONObject bdyObj = bdylistsJsA.optJSONObject(i);
                            String bid = bdyObj.optString("bid");
                            String name = bdyObj.optString("name", "");
                            Log.e("Stone", "handleMessage(VideoCallFragment.java:223)-->>online:bid" + i + ":" + bid + " sn" + i + ":" + name);
                            bdylists.put(bid, name);
                        }
                        Message message = new Message();
                        message.what = GETED_DEVICE_LIST;
                        mHandler.sendMessage(message);
                    }
                    break;
                /**获取到SN后回调*/
                case GETED_DEVICE_LIST:
                    // Example: onlines holds b1 mapped to u9 and bid is b1, so uid becomes u9 and
                    // the call opens with the surface. If bid is not a key, get returns null and
                    // the null-uid branch shows the error and finishes.
                    Log.e("Stone", "handleMessage(VideoCallFragment.java:257)-->>传递过来的bid:" + bid);
                    Log.e("Stone", "handleMessage(VideoCallFragment.java:258)-->>获取到的SN:" + sn);
                    if (onlines.size() > 0) {
                        uid = onlines.get(bid);
                        Log.e("Stone", "handleMessage(VideoCallFragment.java:262)-->>获取到的uid:" + uid);
                    } else {
                        ToastUtil.showMessage(getActivity(), "获取视频失败");
                        finishActivity();
                    }
                    if (uid == null) {
                        ToastUtil.showMessage(getActivity(), "获取视频失败");
                        finishActivity();
                    } else {
                        //开始呼叫
                        if (hasVideo) {
                            Log.e("Stone", "surfaceCreated(VideoCallFragment.java:234)-->>得到的uid:" + uid);
                            // The returned id is used for every later per-call operation: close,
                            // audio play or record, and matching the sid of "close" replies.
                            callId = doorbellHttp.equesOpenCall(uid, surfaceHolder.getSurface());
                            if (callId == null) {
                                progressBar.setVisibility(View.GONE);
                                // Marks the session as failed so that a later hangUpCall only
                                // finishes.
                                isTimeOut = true;
                                ToastUtil.showMessage(getActivity(), "获取视频失败");
                                timer.stop();
                                finishActivity();
                            }
                            Log.e("Stone", "surfaceCreated(VideoCallFragment.java:236)-->>callId:" + callId);
                        }
                    }
                    break;
                case HANDLER_WAHT_ONDISCONNECT:
                    // Unboxes the Integer that onDisconnect put into msg.obj.
                    int code = (int) msg.obj;
                    // Only code 4003 is handled, and only after video has started playing.
                    if (code == 4003) {
                        if (isLoad) {
                            ToastUtil.showMessage(getActivity(), "网络异常");
                            hangUpCall();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen sends a close request for an open call, without the progress overlay
        // or the hangup timers.
        hangUpCallFinsh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the audio changes of the call: unmutes the music stream, restores the original
        // volume, stops data listening and turns the speaker off.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
        if (doorbellHttp != null) {
            doorbellHttp.setIsTask(false);
        }
        closeSpeaker();
    }

    @Override
    public void back() {
        // Back navigation goes through the same guarded hangup as the hang-up button.
        hangUpCall();
    }

    /**
     * 挂断呼叫
     */
    private void hangUpCallFinsh() {
        // Sends the close request only when a call was opened; there is no UI or timer work here.
        if (callId != null) {
            doorbellHttp.equesCloseCall(callId);
        }
    }

    /**
     * 挂断
     */
    public void hangUpCall() {
        // isHangUp blocks re-entry, so repeated taps during a hangup are ignored until it
        // finishes.
        if (!isHangUp) {
            doorbellHttp.setIsTask(false);
            isLoad = false;
            // There are three outcomes. After a timeout it finishes at once. Without a callId it
            // finishes at once. Otherwise it shows the closing overlay, sends close and arms the 7
            // s timeout.
            if (!isTimeOut) {
                if (mCallTimer != null) {
                    mCallTimer.cancel();
                }
                Log.e("Stone", "hangUpCall(VideoCallFragment.java:311)-->>取消呼叫计时");
                closeBackground.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                progressBarTitle.setVisibility(View.VISIBLE);
                // The overlay stays up until HANG_UP_TIME_OUT or HANG_UP_DELAY_TIME finishes the
                // activity.
                progressBarTitle.setText("关闭中...");
                isHangUp = true;
                if (callId != null) {
                    doorbellHttp.equesCloseCall(callId);
                    timer.stop();
                    mHangUpTimeOutTimer = new Timer();
                    mTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            message.what = HANG_UP_TIME_OUT;
                            mHandler.sendMessage(message);
                        }
                    };
                    mHangUpTimeOutTimer.schedule(mTimerTask, hangUpTimeOut);
                } else {
                    isHangUp = false;
                    progressBar.setVisibility(View.GONE);
                    finishActivity();
                }
            } else {
                finishActivity();
            }
        }
    }

    /**
     * 界面初始化
     */
    private void initUI(View view) {
        surfaceView = (SurfaceView) view.findViewById(R.id.surface_view);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_surf);
        btnCapture = (ImageButton) view.findViewById(R.id.btn_capture);
        // Each button gets its own listener instance; onClick dispatches on the view id.
        btnCapture.setOnClickListener(new MyOnClickListener());
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressBarTitle = (TextView) view.findViewById(R.id.progress_title);
        closeBackground = view.findViewById(R.id.close_background);
        btnMute = (ImageButton) view.findViewById(R.id.btn_mute);
        btnMute.setOnClickListener(new MyOnClickListener());
        btnHangupCall = (ImageButton) view.findViewById(R.id.btn_hangupCall);
        btnHangupCall.setOnClickListener(new MyOnClickListener());
        btnSoundSwitch = (Button) view.findViewById(R.id.btn_soundSwitch);
        // The talk button uses a touch listener, so talking lasts only while it is pressed.
        btnSoundSwitch.setOnTouchListener(new MyOnTouchListener());
        btnOpenDoor = (ImageButton) view.findViewById(R.id.btn_lock);
        btnOpenDoor.setOnClickListener(new MyOnClickListener());
        timer = (Chronometer) view.findViewById(R.id.timer);
        LinearLayout relative_videocall = (LinearLayout) view.findViewById(R.id.relative_videocall);
        relative_videocall.setOnClickListener(new MyOnClickListener());
        // The session starts only once the surface exists, because the surface is needed later by
        // equesOpenCall.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                // The gateway id of the core info is used as the doorbell login user name.
                String userName = AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().getGwID();
                doorbellHttp.login(userName);
                Log.e("Stone", "handleMessage(VideoCallFragment.java:474)-->>开始拨打计时");
                // Armed right after the login request; it is cancelled by the playing status or by
                // hangUpCall.
                mCallTimer = new Timer();
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = CALL_TIME_OUT;
                        mHandler.sendMessage(message);
                    }
                };
                mCallTimer.schedule(mTimerTask, callTimeOut);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        // setVideoSize also calls setAudioMute. With isMuteFlag still false, that unmutes,
        // restores the volume and puts the call into listen mode.
        setVideoSize();
        // The spinner stays visible until the playing status hides it.
        progressBar.setVisibility(View.VISIBLE);

    }

    /**
     * 拍照存储路径
     */
    public String getCamPath() {
        String rootPath = getRootFilePath();
        // Example: with the root "/storage/emulated/0/" and sn "S1", the result is
        // "/storage/emulated/0/Doorbell/S1/capture/". The trailing separator lets a file name be
        // appended directly.
        return rootPath + "Doorbell/" + sn + "/capture" + File.separator;
    }

    /**
     * 获取保存照片的根路径
     */
    public String getRootFilePath() {
        // Uses the external storage root when it is mounted, and the data directory otherwise.
        // Both results end with "/".
        if (hasSDCard()) {
            return android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        } else {
            return android.os.Environment.getDataDirectory().getAbsolutePath() + "/";
        }
    }

    /**
     * @return : 是否有SD卡
     */
    public boolean hasSDCard() {
        String status = android.os.Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; states such as read-only or removed return false.
        if (status.equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 创建目录
     */
    public boolean createDirectory(String filePath) {
        // Returns false for null, true when the path already exists, and otherwise the result of
        // mkdirs, which creates any missing parents.
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        } else {
            return file.mkdirs();
        }
    }


    @Override
    public void onDisconnect(int code) {
        Log.e("Stone", "onDisconnect(VideoCallFragment.java:293)-->>" + code);
        // Posts the code to mHandler instead of acting here, so disconnect handling runs on the
        // handler's thread.
        Message msg = new Message();
        msg.what = HANDLER_WAHT_ONDISCONNECT;
        msg.obj = code;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onPingPong(int num) {
        // The heartbeat count is only logged.
        Log.e("Stone", "onPingPong(VideoCallFragment.java:298)-->>" + num);
    }


    @Override
    public void onMeaasgeResponse(JSONObject jsonObject) {
        Log.e("Stone", "onMeaasgeResponse(VideoCallFragment.java:317)-->>" + jsonObject.toString());
        // Every response is passed to mHandler unfiltered; the handler decides what to do by its
        // "method" field.
        Message msg = new Message();
        msg.obj = jsonObject;
        msg.what = HANDLER_WAHT_MSGRESP;
        mHandler.sendMessage(msg);
    }

    /**
     * 关闭扬声器
     */
    public void closeSpeaker() {
        try {
            if (audioManager != null) {
                // Acts only when the speakerphone is on. It re-applies the music volume read just
                // before switching, so the level stays the same across the route change.
                // Exceptions are only printed.
                if (audioManager.isSpeakerphoneOn()) {
                    currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 打开扬声器
     */
    public void openSpeaker() {
        try {
            // Fetches the AudioManager again before reading the volume, then switches to the
            // speaker only when it is not already on.
            audioManager = (AudioManager) doorbellActivity.getSystemService(Context.AUDIO_SERVICE);
            currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume,
                        0);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 控制对讲
     */
    private void callSpeakerSetting(boolean isTalk) {
        // Talking turns the call's microphone on, turns its playback off and switches the speaker
        // off. Listening reverses this and turns the speaker back on unless a headset is plugged
        // in. Call audio is only changed when callId exists, but local routing always changes.
        if (isTalk) {
            btnSoundSwitch.setText("松开 结束");
            /***开启麦克风*/
            if (callId != null) {
                doorbellHttp.equesAudioRecordEnable(true, callId);
                /***关闭音频*/
                doorbellHttp.equesAudioPlayEnable(false, callId);
            }
            closeSpeaker();
        } else {
            btnSoundSwitch.setText("按住 说话");
            /***开启音频*/
            if (callId != null) {
                doorbellHttp.equesAudioPlayEnable(true, callId);
                /**关闭麦克风*/
                doorbellHttp.equesAudioRecordEnable(false, callId);
            }
            if (!audioManager.isWiredHeadsetOn()) {
                openSpeaker();
            }
        }

    }

    /**
     * 控制声音开关
     */
    private void setAudioMute() {
        // Muted state mutes the music stream and stops both directions of call audio. Unmuting
        // restores the original volume and goes back to listen mode through callSpeakerSetting.
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMuteFlag);//true为close
        if (isMuteFlag) {
            if (callId != null) {
                doorbellHttp.equesAudioPlayEnable(false, callId);
                doorbellHttp.equesAudioRecordEnable(false, callId);
            }

        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
            callSpeakerSetting(false);
        }

    }

    /**
     * 设置视频大小
     */
    private void setVideoSize() {
        DisplayMetrics dm = new DisplayMetrics();
        doorbellActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // These are physical pixels, despite the field names.
        screenWidthDip = dm.widthPixels;
        screenHeightDip = dm.heightPixels;
        setAudioMute();
        // Landscape fills the whole screen; portrait keeps the screen width and derives the height
        // from the aspect ratio.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            surfaceView.getHolder().setFixedSize(screenWidthDip, screenHeightDip);
        } else {
            getVerticalPixel();
        }
    }


    /**
     * 设置竖屏时的视频窗口大小
     */
    private void getVerticalPixel() {
        int verticalHeight = 0;
        // devType 9 uses 16:9 and everything else uses 4:3. Example with width 1080: 4:3 gives
        // 1080*3/4 = 810, and 16:9 gives 1080*9/16 = 607 after integer division. devType starts at
        // 0.
        if (devType == 9) {
            verticalHeight = screenWidthDip * 9 / 16;
        } else {
            verticalHeight = screenWidthDip * 3 / 4;
        }
        surfaceView.getHolder().setFixedSize(screenWidthDip, verticalHeight);
    }

    /**
     * 自定义toast
     *
     * @param content  : 文本内容
     * @param idbitmap : 图片id
     */
    private void toastWithImg(String content, int idbitmap) {
        //判断当前activity是否结束
        if (doorbellActivity == null || doorbellActivity.isFinishing()) {
            // Skips the toast when the host is gone or finishing.
            return;
        }
        Toast toast = Toast.makeText(doorbellActivity, content, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Relies on the default toast view being a LinearLayout; the image goes in at index 0,
        // above the text.
        LinearLayout toastView = (LinearLayout) toast.getView();
        ImageView imageCodeProject = new ImageView(doorbellActivity);
        imageCodeProject.setImageResource(idbitmap);
        toastView.addView(imageCodeProject, 0);
        toast.show();
    }


    /**
     * 门锁控制
     */
    private void actionCMD(String action, String extfield) {
        // Builds a request message with the DEV_ON_OFF command, names the target device by its
        // extfield and sets its on/off status to action. The base fragment's action method sends
        // it.
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML attributeMap = pm.getAttrEditable();
        attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_ON_OFF);
        attributeMap.setEqName(extfield);
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, action);
        action(pm);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels all three timers and removes queued messages, so no pending timeout or delay can
        // finish the activity after the fragment is destroyed.
        if (mCallTimer != null) {
            mCallTimer.cancel();
        }
        if (mHangUpTimeOutTimer != null) {
            mHangUpTimeOutTimer.cancel();
        }
        if (mHangUpDelayTimer != null) {
            mHangUpDelayTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 关闭activity
     */
    private void finishActivity() {
        // Closes the whole host activity, not just this fragment.
        if (doorbellActivity != null) {
            doorbellActivity.finish();
        }
    }

    /***连接广播*/
    private class ConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectMgr = (ConnectivityManager) getActivity()
                    .getSystemService(getActivity().CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectMgr
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }
    }


    /***判断网络是否有链接*/
    public static boolean isNetworkAvailable(Context context) {
        // Returns true as soon as any network reports CONNECTED. It returns false when there is no
        // ConnectivityManager, no network info, or no connected network.
        ConnectivityManager conne_Mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conne_Mgr == null) {
            Log.i("NetWorkState", "Unavailabel");
        } else {
            NetworkInfo[] info = conne_Mgr.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        Log.i("NetWorkState", "Availabel");
                        return true;

                    }

                }

            }

        }
        return false;
    }

    class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                //抓拍
                case R.id.btn_capture:
                    // Ensures the capture directory exists, then names the file after the current
                    // time as yyyyMMddHHmmss plus ".jpg".
                    String path = getCamPath();
                    Log.e("Stone", "onClick(VideoCallFragment.java:432)-->>猫眼图片存储位置：" + path);
                    boolean isCreateOk = createDirectory(path);
                    if (isCreateOk) {
                        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
                        Calendar calendar = Calendar.getInstance();
                        String imageName = df.format(calendar.getTime());
                        path = StringUtils.join(new String[]{path, imageName, ".jpg"});
                        if (devType == 9) {
                            height = 360;
                        }
                        doorbellHttp.equesSnapCapture(5, path);
                        // The success toast is shown as soon as the capture request is issued.
                        ELog.showToastLong(doorbellActivity, "抓拍成功");
                    } else {
                        ELog.showToastLong(doorbellActivity, "抓拍失败");
                    }
                    break;
                //挂断视频
                case R.id.btn_hangupCall:
                    hangUpCall();
                    break;
                //门锁开关
                case R.id.btn_lock:
                    // Without a lock extfield, from the arguments or the database, no command can
                    // be addressed, so an error is shown instead.
                    if (doorExtfield.isEmpty()) {
                        ToastUtil.showMessage(getActivity(), "获取门锁绑定信息失败，请确定是否绑定门锁");
                    } else {
                        // Sends the ON attribute string as the on/off value for the bound lock.
                        actionCMD(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON), doorExtfield);
                    }
                    break;
                //静音开关
                case R.id.btn_mute:
                    // Mute is only available once a call has been opened.
                    if (callId != null) {
                        isMuteFlag = !isMuteFlag;
                        if (isMuteFlag) {
                            btnMute.setBackgroundResource(R.mipmap.doorbell_soundoff);
                            ToastUtil.showMessage(getActivity(), "静音模式");
                        } else {
                            btnMute.setBackgroundResource(R.mipmap.doorbell_soundon);
                            ToastUtil.showMessage(getActivity(), "外放模式");
                        }
                        setAudioMute();
                    }
                    break;
                case R.id.btn_soundSwitch:
                    // Flips talk mode, updates the icon and toast, then applies the new mode to
                    // the call audio.
                    isSoundSwitch = !isSoundSwitch;
                    if (isSoundSwitch) {
                        toastWithImg("开始对讲", R.mipmap.video_pic_talkback);
                        btnSoundSwitch.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.menu_talkon_hor), null, null);
                    } else {
                        toastWithImg("对讲关闭", R.mipmap.video_pic_talkback);
                        btnSoundSwitch.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.menu_talkoff_hor), null, null);
                    }
                    //语音对讲
                    callSpeakerSetting(isSoundSwitch);
                    break;
            }
        }
    }


    /**
     * 对讲OnTouchListener
     */
    private class MyOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A press switches to talk mode and a release switches back to listen mode. Returning
            // true consumes the whole gesture so that the ACTION_UP event is delivered here.
            switch (event.getAction()) {
                //按下说话
                case MotionEvent.ACTION_DOWN:
                    callSpeakerSetting(true);
                    break;
                //松开结束
                case MotionEvent.ACTION_UP:
                    callSpeakerSetting(false);
                    break;
            }
            return true;
        }
    }

}
