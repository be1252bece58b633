/*
 * Shows the status screen for one door-viewer device. On start it logs in through the shared
 * DoorbellHttp instance with the gateway ID. Each server reply arriving through onMeaasgeResponse
 * is posted to a main-looper Handler, so parsing and view updates run on the UI thread. A
 * successful login reply requests the device list, and the list reply fills the online and name
 * maps. A follow-up message turns those maps into bid, sn, uid, remoteupg and the online flag, and
 * getDoorbellInfo then refreshes the views and requests record counts and device info. Clicks open
 * DoorbellActivity or MessageInfoActivity, passing the collected fields as extras.
 */
package com.dalravex.assistance.control.devices.doorbell;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eques.icvss.utils.ELog;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.control.devices.AbstraceEqtFragment;
import com.dalravex.assistance.my.equesdoorbeel.DoorbellHttp;
import com.dalravex.assistance_core.manager.AssistanceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 智能猫眼
 */
public class IntelligentCatEyeFragment extends AbstraceEqtFragment implements DoorbellHttp.ListenerDoorbell, View.OnClickListener {
    /**
     * What codes for the handler: 0 carries a server JSON reply in obj, and 1 means the device
     * maps are filled so the current device can be resolved.
     */
    public  static final int HANDLER_WAHT_MSGRESP = 0;
    public  static final int GETED_DEVICE_LIST = 1;
    private DoorbellHttp doorbellHttp;
    private String bid;  //猫眼的设备ID
    private String uid;  //猫眼临时ID
    private String sn;   //猫眼唯一序列号
    private String remoteupg;     //猫眼的升级标志
    private boolean isOnline; //设备是否在线
    /**
     * Last alarm_enable value from a deviceinfo_result reply, where 1 shows as enabled; it is
     * passed to MessageInfoActivity as the "alarm_enable" extra and stays 0 until that reply
     * arrives.
     */
    private int alarmEnable;
    /**
     * Full paths of image files found in the capture folder by getDoorbellInfo, handed on as the
     * "list" extra; it stays empty while that folder does not exist.
     */
    private ArrayList<String> dirPaths = new ArrayList<>();
    /**
     * Totals shown in the alarm and ring text views, set from the "max" field of almlist and
     * ringlist replies; alarmCount also rises by one for each newalm push that matches bid.
     */
    private int alarmCount = 0;
    private int callCount = 0;

    /**
     * onlines maps bid to uid for online entries, and a missing uid is stored as null; remoteupgs
     * maps bid to its upgrade flag, and bdylists maps bid to name. All three are rebuilt on each
     * bdylist reply and read by the GETED_DEVICE_LIST case.
     */
    private HashMap<String, String> onlines;
    private HashMap<String, String>  bdylists;
    private HashMap<String, String> remoteupgs;
    private TextView tvAlarmCount, tvRingCount, tvImageCount;
    private TextView tvStatus, tvBattStatus, tvAlarmEnable, tvWifiLevel;
    private ImageButton callImage;
    private ImageView imageWifiLevel;
    private LinearLayout llMessage, llRecord, llInfo, llBattery, llWifiLevet;
    /**
     * Created once in onCreate on the main looper; every reply and the device-resolve step pass
     * through it.
     */
    private IntelligentCatEyeHandler mHandler = null;

    class IntelligentCatEyeHandler extends Handler{
        protected IntelligentCatEyeHandler(Looper mainLooper) {
            super(mainLooper);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case HANDLER_WAHT_MSGRESP:
                    JSONObject json = (JSONObject) msg.obj;
                    // The method checks are separate ifs on distinct strings, so at most one
                    // branch runs; after it, the two count views are rewritten for every reply,
                    // whatever its method.
                    String method = json.optString("method");

                    Log.e("Stone","handleMessage(IntelligentCatEyeFragment.java:53)-->>方法名："+ method);

                    if ("login".equals(method)) {
                        int code = json.optInt("code");
                        ELog.e("ContentValues","code: ",code);
                        // Only code 4000 moves on to the device-list request; any other code shows
                        // a failure toast and closes the hosting activity.
                        if (code == 4000){
                            doorbellHttp.equesGetDeviceList();
                        } else {
                            ToastUtil.showMessage(getActivity(),"获取智能猫眼信息失败");
                            getActivity().finish();
                        }
                    }

                    if (method.equals("bdylist")) {
                        // Fresh maps are built from the onlines array. onlines.get(bid) later
                        // returns null both when bid is absent and when its entry had no uid.
                        JSONArray onlinesJsA = json.optJSONArray("onlines");
                        onlines = new HashMap<>();
                        remoteupgs = new HashMap<>();
                        for (int i = 0; i <onlinesJsA.length() ; i++) {
                            JSONObject bdyObj = onlinesJsA.optJSONObject(i);
                            String bid = bdyObj.optString("bid");
                            String uid = bdyObj.optString("uid", null);
                            String remoteupg = bdyObj.optString("remoteupg");
                            Log.e("Stone","handleMessage(IntelligentCatEyeFragment.java:75)-->>online:bid"+i+":"+bid+" uid"+i+":"+uid);
                            onlines.put(bid,uid);
                            remoteupgs.put(bid, remoteupg);
                        }
                        // Each bid is mapped to its name, defaulting to the empty string; the
                        // GETED_DEVICE_LIST case reads this name into sn.
                        JSONArray bdylistsJsA = json.optJSONArray("bdylist");
                        bdylists = new HashMap<>();
                        for (int i = 0; i < bdylistsJsA.length() ; i++) {
                            JSONObject bdyObj = bdylistsJsA.optJSONObject(i);
                            String bid = bdyObj.optString("bid");
                            String name = bdyObj.optString("name","");
                            Log.e("Stone","handleMessage(IntelligentCatEyeFragment.java:76)-->>online:bid"+i+":"+bid+" sn"+i+":"+name);
                            bdylists.put(bid,name);
                        }

                        // Resolving the current device is posted as its own message instead of run
                        // inline, so it runs after this reply is fully handled, including the
                        // count refresh.
                        Message message = new Message();
                        message.what = GETED_DEVICE_LIST;
                        mHandler.sendMessage(message);
                    }

                    // Only the "max" total of these replies is used; the requests in
                    // getDoorbellInfo ask for them with the arguments 0, 0, 1.
                    if ("ringlist".equals(method)) {
                        callCount = json.optInt("max");
                    }
                    if ("almlist".equals(method)) {
                        alarmCount = json.optInt("max");
                    }
                    if ("deviceinfo_result".equals(method)) {
                        // Missing fields read as 0. Levels 1 to 3 get their own icon, and any
                        // other value, for example 0 or 5, shows the level-4 icon.
                        int battLevel = json.optInt("battery_level");
                        int enable = json.optInt("alarm_enable");
                        alarmEnable = enable;
                        int wifiLevel = json.optInt("wifi_level");
                        tvBattStatus.setText(battLevel + "%");
                        tvWifiLevel.setText("猫眼WiFi等级");
                        if (wifiLevel==1) {
                            imageWifiLevel.setImageResource(R.mipmap.wifi_level_1);
                        } else if (wifiLevel==2) {
                            imageWifiLevel.setImageResource(R.mipmap.wifi_level_2);
                        } else if (wifiLevel==3) {
                            imageWifiLevel.setImageResource(R.mipmap.wifi_level_3);
                        } else {
                            imageWifiLevel.setImageResource(R.mipmap.wifi_level_4);
                        }
                        // The battery row becomes visible only here, once device info has arrived;
                        // getDoorbellInfo hides it when offline but never shows it.
                        llBattery.setVisibility(View.VISIBLE);
                        tvAlarmEnable.setText(1 == enable ? "智能人体检测 已开启" : "智能人体检测 已关闭");

                    }
                    // An alarm push is counted only when its uid equals this device's bid; a push
                    // without uid reads as "error" and so does not match a real bid.
                    if ("newalm".equals(method)) {
                        String uid = json.optString("uid", "error");
                        if(uid.equals(bid)){
                            alarmCount++;
                        }
                    }
                    if ("call".equals(method)) {
                        String fromBdy = json.optString("from", "error");
                        if(fromBdy.equals(bid)){

                        }
                    }
                    // Status 1 requests the device list again, which reruns the whole
                    // resolve-and-refresh path. Any other status marks the device offline with the
                    // same view changes getDoorbellInfo makes for an offline device.
                    if ("devst".equals(method)) {
                        int status = json.optInt("status");
                        if (status == 1) {
                            doorbellHttp.equesGetDeviceList();
                        } else {
                            isOnline = false;
                            callImage.getBackground().setAlpha(80);
                            tvStatus.setVisibility(View.VISIBLE);
                            tvAlarmEnable.setVisibility(View.GONE);
                            llBattery.setVisibility(View.GONE);
                            llWifiLevet.setVisibility(View.GONE);
                            tvStatus.setText("设备不在线");
                        }
                    }
                    tvAlarmCount.setText(String.valueOf(alarmCount));
                    tvRingCount.setText(String.valueOf(callCount));
                    break;
                case GETED_DEVICE_LIST:
                    // bid comes from the hosting device entity, not from the reply; sn is null
                    // when the list has no entry for that bid.
                    bid = getDevicesEntity().getInside_id();
                    Log.e("ContentValues","handleMessage(IntelligentCatEyeFragment.java:165)-->>设备bid："+bid);
                    sn = bdylists.get(bid);
                    Log.e("Stone","onCreate(IntelligentCatEyeFragment.java:99)-->>获取到的SN:"+sn);

                    // An empty onlines map means nothing is online. Otherwise a missing or null
                    // uid for this bid also leaves the device offline through the check below.
                    if (onlines.size()>0){
                        uid = onlines.get(bid);
                        Log.e("Stone","onCreate(IntelligentCatEyeFragment.java:105)-->>获取到的uid:"+uid);
                    }else {
                        isOnline = false;
                        uid = null;
                    }

                    if (uid == null) {
                        isOnline = false;
                    } else {
                        isOnline = true;
                        // The upgrade flag is read only for an online device; when offline,
                        // remoteupg keeps its earlier value, which is null on first load.
                        remoteupg = remoteupgs.get(bid);
                        Log.e("Stone","handleMessage(IntelligentCatEyeFragment.java:227)-->>获取到的升级标志： "+ remoteupg);
                    }
                    Log.e("Stone","onCreate(IntelligentCatEyeFragment.java:101)-->>设备是否在线："+isOnline);
                    getDoorbellInfo();
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is not set here; onStart sets it, so each start binds replies to this
        // fragment again.
        doorbellHttp = DoorbellHttp.getInstance(getActivity());
        if (mHandler == null){
            mHandler = new IntelligentCatEyeHandler(Looper.getMainLooper());
        }
    }

    @Override
    public boolean isSingle() {
        return true;
    }

    @Override
    public boolean isRead() {
        return false;
    }

    @Override
    public int showType() {
        return 2;
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated unattached so that initView can bind its children before it is
        // added to container; titleTextV and showBackBtn are inherited from the base class.
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_doorbell_control, container, false);
        titleTextV.setText(getDevicesEntity().getLabel());
        initView(v);
        showBackBtn(true);
        container.addView(v);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is set before login so that the login reply reaches onMeaasgeResponse.
        // Login repeats on every start and restarts the whole chain.
        doorbellHttp.setListenerDoorbell(this);

        //登录请求
        String userName = AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().getGwID();
        doorbellHttp.login(userName);
    }

    @Override
    public void onDestroy() {
        // Pending replies are dropped so that no queued message updates views after the fragment
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onDisconnect(int errorId) {
        Log.e("Stone","onDisconnect(IntelligentCatEyeFragment.java:264)-->>"+errorId);

    }

    @Override
    public void onPingPong(int retCode) {
        Log.e("Stone","onPingPong(IntelligentCatEyeFragment.java:269)-->>"+retCode);

    }

    /**消息体*/
    @Override
    public void onMeaasgeResponse(JSONObject jobj) {
        Log.e("Stone","onMeaasgeResponse(IntelligentCatEyeFragment.java:116)-->>"+jobj.toString());
        // This method only forwards: it wraps the reply as a HANDLER_WAHT_MSGRESP message, and all
        // parsing happens in the handler.
        Message msg = new Message();
        msg.obj = jobj;
        msg.what = HANDLER_WAHT_MSGRESP;
        mHandler.sendMessage(msg);
    }

    /**
     * Binds the layout's views and routes their clicks to onClick; iconSetting is a base-class
     * view, made visible here as the settings entry.
     */
    private void initView(ViewGroup v) {
        callImage = (ImageButton) v.findViewById(R.id.image_call);
        llMessage = (LinearLayout) v.findViewById(R.id.alarm_message);
        llRecord = (LinearLayout) v.findViewById(R.id.visitor_record);
        llInfo = (LinearLayout) v.findViewById(R.id.image_info);
        llBattery = (LinearLayout) v.findViewById(R.id.view);
        llWifiLevet = (LinearLayout) v.findViewById(R.id.wifi_level);
        tvAlarmCount = (TextView) v.findViewById(R.id.alarm_count);
        tvRingCount = (TextView) v.findViewById(R.id.visitor_count);
        tvImageCount = (TextView) v.findViewById(R.id.image_count);
        tvStatus = (TextView) v.findViewById(R.id.status);
        tvBattStatus = (TextView) v.findViewById(R.id.battery_level);
        tvAlarmEnable = (TextView) v.findViewById(R.id.alarm_enable);
        tvWifiLevel =(TextView) v.findViewById(R.id.wifi_tv);
        imageWifiLevel = (ImageView) v.findViewById(R.id.wifi_image);

        callImage.setOnClickListener(this);
        llMessage.setOnClickListener(this);
        llRecord.setOnClickListener(this);
        llInfo.setOnClickListener(this);
        iconSetting.setVisibility(View.VISIBLE);
        iconSetting.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Call and settings require the online flag. The alarm, visitor and image screens open
        // regardless, using whatever bid and uid have been resolved so far.
        switch (v.getId()){
            case R.id.image_call:
                if (!isOnline) {
                    ToastUtil.showMessage(getActivity(), "设备不在线");
                } else {
                    checkMonitorVideo();
                }
                break;
            case R.id.icon_settiing:
                if (!isOnline) {
                    ToastUtil.showMessage(getActivity(), "设备不在线");
                } else {
                    checkMessageInfo("setting", "猫眼设置");
                }
                break;
            case R.id.alarm_message:
                checkMessageInfo("alarm", "报警消息");
                break;
            case R.id.visitor_record:
                checkMessageInfo("visitor", "访客记录");
                break;
            case R.id.image_info:
                checkMessageInfo("image", "抓拍记录");
                break;
            default:
                break;
        }
    }

    private void checkMonitorVideo() {
        Intent intent = new Intent(getActivity(), DoorbellActivity.class);
        // bid is sent as both the "uid" extra and the "sn" extra, and hasVideo is always true.
        intent.putExtra("uid", bid);
        intent.putExtra("fragment", "doorbellcall");
        intent.putExtra("extfield", getDevicesEntity().getExtfield());
        intent.putExtra("sn", bid);
        intent.putExtra("hasVideo", true);

        startActivity(intent);

    }

    /**报警信息界面*/
    private void checkMessageInfo(String fragment, String label) {
        //alarm报警   visitor访客   image抓拍   setting猫眼设置
        Intent intent = new Intent(getActivity(), MessageInfoActivity.class);
        // Sends the currently resolved state; values not yet set, such as uid before the list
        // reply, go as null.
        intent.putExtra("bid", bid);
        intent.putExtra("uid", uid);
        intent.putExtra("remoteupg", remoteupg);
        intent.putExtra("alarm_enable", alarmEnable);
        intent.putExtra("fragment", fragment);
        intent.putExtra("label", label);
        intent.putExtra("deviceName", getDevicesEntity().getLabel());
        intent.putStringArrayListExtra("list", dirPaths);
        startActivity(intent);

    }

    // 获取猫眼的图片路径
    public String getCamPath() {
        String rootPath = getRootFilePath();
        return rootPath + "Doorbell/" + bid + "/capture" + File.separator;
    }

    public String getRootFilePath() {
        // Falls back to the data directory whenever external storage is not mounted.
        if (hasSDCard()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        } else {
            return Environment.getDataDirectory().getAbsolutePath() + "/";
        }
    }

    /*
    检查是否有SD卡
     */
    public boolean hasSDCard() {
        String status = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so a read-only mount or any other state returns false.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public boolean directoryExists(String dir) {
        boolean bool;
        // A null path yields false without constructing a File.
        if (dir == null) {
            bool = false;
        } else {
            File f = new File(dir);
            bool = f.exists(); // 判断
        }
        return bool;
    }

    // 统计图片数量
    private int getImageCount(String pathDir) {
        int count = 0;
        File file = new File(pathDir);// 获取其file对象
        File[] fs = file.listFiles();// 遍历path路径下的所有文件
        for (int i = 0; i < fs.length; i++) {
            String fileName = fs[i].getName();
            if (fs[i].isDirectory()) { // 若是文件夹
                String filePath = fs[i].toString().toLowerCase();
                filePath = filePath + "/";
                getImageCount(filePath);
            } else if (fs[i].isFile() & fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".bmp") ||
                    fileName.endsWith(".gif") || fileName.endsWith(".jpeg")) { // 后缀为这几个的图片文件
                Log.e("Stone","getImageCount(IntelligentCatEyeFragment.java:287)-->>FileName===" +fs[i].getName());
                count++;
            }
        }
        return count;
    }

    // 从目录中找图片
    private ArrayList<String> getImagePathFromSD(String folderName) {
        ArrayList<String> imagePathList = new ArrayList<String>();
        File fileAll = new File(folderName);

        // Only the direct children are scanned, with no recursion; getDoorbellInfo checks that the
        // folder exists before calling this.
        File[] files = fileAll.listFiles();

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (checkIsImageFile(file.getPath())) {
                imagePathList.add(file.getPath());
            }
        }
        return imagePathList;
    }

    @SuppressLint("DefaultLocale")
    private boolean checkIsImageFile(String fName) {
        boolean isImageFile = false;
        // 获取扩展名
        String FileEnd = fName.substring(fName.lastIndexOf(".") + 1,
                fName.length()).toLowerCase();
        if (FileEnd.equals("jpg") || FileEnd.equals("png") || FileEnd.equals("gif") ||
                FileEnd.equals("jpeg") || FileEnd.equals("bmp")) {
            isImageFile = true;
        } else {
            isImageFile = false;
        }
        return isImageFile;
    }

    private void getDoorbellInfo() {
        // Alpha 80 out of 255 dims the call button while offline; online restores it to 255.
        if (!isOnline) {    //设备不在线
            callImage.getBackground().setAlpha(80);
            tvStatus.setVisibility(View.VISIBLE);
            tvAlarmEnable.setVisibility(View.GONE);
            llBattery.setVisibility(View.GONE);
            llWifiLevet.setVisibility(View.GONE);
            tvStatus.setText("设备不在线");
        } else {
            callImage.getBackground().setAlpha(255);
            tvStatus.setVisibility(View.GONE);
            tvAlarmEnable.setVisibility(View.VISIBLE);
            llWifiLevet.setVisibility(View.VISIBLE);
        }
        //猫眼来电的消息数量
        doorbellHttp.equesGetRingRecordList(bid, 0, 0, 1);
        //猫眼告警消息数
        doorbellHttp.equesGetAlarmMessageList(bid, 0, 0, 1);

        //抓拍图片数
        String path = getCamPath();
        // When the capture folder is absent, dirPaths and the image count keep their previous
        // values.
        if (directoryExists(path)) {
            dirPaths = getImagePathFromSD(path);
            int dlen = dirPaths.size();
            tvImageCount.setText(String.valueOf(dlen));
        }
        //猫眼的状态信息
        if (isOnline) {
            // Device info is requested by uid rather than bid, and only while online; its
            // deviceinfo_result reply fills the battery, WiFi and detection views.
            doorbellHttp.equesGetDeviceInfo(uid);
        }
    }
}
