/*
 * Lets the user add, rename or delete one camera, or unbind a camera by its SN, by chaining
 * blocking calls to the camera, login and device services. onClick picks a chain. Each step runs
 * its request on a new background thread and posts the result to handler under its own code. The
 * handler's case for that code starts the next step or stops with a toast. Steps share the
 * fragment's fields and read the SN and name fields again whenever they run. A successful add,
 * modify or delete ends by downloading the configuration, rewriting it locally and popping back to
 * CameraSettingFragment.
 */
package com.dalravex.assistance.my.camera;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.PropertiesUtil;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.util.TypefaceUtil;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance_core.camerabean.CheckDeviceBindOrNotBean;
import com.dalravex.assistance_core.camerabean.UserBindBean;
import com.dalravex.assistance_core.camerabean.UserTokenBean;
import com.dalravex.assistance_core.dbbean.SpacesEntity;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.httpbaen.CameraUserInfoBean;
import com.dalravex.assistance_core.httpbaen.ConfigEntity;
import com.dalravex.assistance_core.httphelper.CameraHttp;
import com.dalravex.assistance_core.httphelper.DevicesHttp;
import com.dalravex.assistance_core.httphelper.HttpMessageEntity;
import com.dalravex.assistance_core.httphelper.LoginHttp;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.manager.ZytCore;
import com.dalravex.assistance_core.utils.UUIDUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for adding or editing one camera, whose server calls are chained through the handler
 * field.
 */
public class CameraDetailedFragment extends BaseTitleFragment {

    private String devicesId;               //设备ID
    private String name;                    //设备配置名称
    private String label;                  //设备显示名称
    /**
     * Spaces of the current gateway, loaded once in onCreate and used only to fill the two
     * parallel arrays below.
     */
    private List<SpacesEntity> list;        //本地空间数据

    /**
     * Index i in this array and in mSpacesLabelItems refers to the same space, so a spinner
     * position can be turned back into a space name.
     */
    private String[] mSpacesNameItems = null;   //空间名字数组
    private String[] mSpacesLabelItems = null;  //空间label数组

    private ZytCore mZytCore;
    private DBManager dbManager;               //数据库操作类
    private ProgressBarDialog progress;        //进度条

    /**
     * Starts as the spatialName argument and is replaced on each spinner pick; saveEquipment sends
     * it as spatialname.
     */
    private String spacesName;              //用户选择的空间名
    private int spaceIndex;                 //选择的空间下标
    /**
     * Chooses the chain that onClick starts and what the MODIFY_DEVICE and UNBIND_BY_SN cases do
     * with a success.
     */
    private boolean isAdd;                  //页面显示是添加还是修改方式

    /**
     * Message codes for handler; each background request posts its result under exactly one of
     * these.
     */
    private final static int CHECK_DEVICE_BIND = 1;
    private final static int BIND_DEVICE = 2;
    private final static int MODIFY_DEVICE = 3;
    private final static int ADD_DEVICE = 4;
    private final static int DELETE_DEVICE = 5;
    private final static int SAVE_DEVICE = 6;
    private final static int UNBIND_DEVICE = 7;
    private final static int SAVE_CAMERA_USER = 8;
    private final static int GET_CAMERA_USER = 9;
    private final static int GAT_TOKEN = 10;
    private final static int UNBIND_BY_SN = 11;
    /**
     * Request code checked in onActivityResult for a scan result.
     */
    public static final int SCAN_QR_CODE = 12;

    @BindView(R.id.devicesID)
    EditText deviceIDEditT;//设备SN码

    @BindView(R.id.nameEidtT)
    EditText nameEditT;
    @BindView(R.id.spinner)
    Spinner spinner;
    @BindView(R.id.et_security_code)
    EditText securityCodeEdit;          //设备验证码


    @BindView(R.id.deleteBtn)
    Button deleteBtn;

    @BindView(R.id.font_scan_code)
    TextView tvScanCode;

    /**
     * Read from the properties file in onCreate. When the name field equals this value, saving in
     * add mode unbinds the camera instead of adding it.
     */
    private String cameraUnbindPassword;  //配置文件摄像头解绑密码

    private Unbinder unbinder;

    /**
     * Loads the spaces, reads the arguments and resolves the starting spinner index before any
     * view exists, so onViewCreated can use them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取核心类和数据库操作类
        mZytCore = AssistanceManager.getmAssistanceManager().getmZytCore();
        dbManager = mZytCore.getmDBManager();

        //获取空间数据
        list = dbManager.getSpacesList(mZytCore.getmZytInfo().getGwID());


        //初始化空间名称数组
        mSpacesNameItems = new String[list.size()];
        // Both arrays are filled in list order, which keeps each label at the same index as its
        // name.
        mSpacesLabelItems = new String[list.size()];
        for(int i = 0;i < list.size();i++){
            mSpacesLabelItems[i] = list.get(i).getLabel();
            mSpacesNameItems[i] = list.get(i).getName();
        }

        //获取启动参数
        Bundle bundle = getArguments();
        // There is no default for devicesID, so it is null when the caller leaves it out, and
        // setText(null) then leaves the SN field empty.
        devicesId = bundle.getString("devicesID");
        name = bundle.getString("name","");
        label = bundle.getString("label","摄像头");
        // Without an isAdd argument the screen opens in add mode.
        isAdd = bundle.getBoolean("isAdd",true);
        // If no space is given, the space named "1" is selected when it exists. For names
        // ["1","2","3"] and spatialName "2", indexOf gives 1. For "9" it gives -1, which the next
        // lines replace with 0.
        spacesName = bundle.getString("spatialName","1");

        //获取spatialName对应下拉框下标
        spaceIndex = Arrays.asList(mSpacesNameItems).indexOf(spacesName);
        //下标异常,下标赋值为0防止崩溃
        if(spaceIndex == -1)
            spaceIndex = 0;

        // One dialog for the whole chain. It is shown on click and dismissed by whichever handler
        // case ends the chain.
        progress = new ProgressBarDialog(getActivity(),R.style.DialogStyle);

        cameraUnbindPassword = PropertiesUtil.getInstance(getActivity()).getProperty("cameraUnbindPassword");

    }

    /**
     * Inflates into the container given by the base class and binds the ButterKnife fields.
     * unbinder is kept for onDestroyView.
     */
    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_camera_detailed, container);
        unbinder = ButterKnife.bind(this, view);
        tvScanCode.setTypeface(TypefaceUtil.getFontTypeface());

        showBackBtn(true);
    }

    /**
     * Sets up the mode-dependent widgets and the spinner after addView has bound the views.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(isAdd){
            //隐藏删除按钮
            deleteBtn.setVisibility(View.GONE);
            //设置标题栏名字
            titleTextV.setText("添加摄像头");
        }else{
            //显示删除按钮
            deleteBtn.setVisibility(View.VISIBLE);
            //设置标题栏名字
            titleTextV.setText("修改摄像头");
            // In modify mode the SN names the existing device, so it cannot be edited.
            deviceIDEditT.setEnabled(false);

            // Only bindDevice sends the security code, and the modify chain never calls it, so the
            // field is filled with a space and locked.
            securityCodeEdit.setText(" ");
            securityCodeEdit.setEnabled(false);
            tvScanCode.setVisibility(View.INVISIBLE);
        }
        //设置设备ID和名称
        deviceIDEditT.setText(devicesId);
        nameEditT.setText(label);

        //加载下拉列表数据
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, mSpacesLabelItems);
        // 设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 将adapter 添加到spinner中
        spinner.setAdapter(adapter);

        // 设置默认值
        spinner.setSelection(spaceIndex);

        // Keeps spacesName in step with the spinner. setSelection above also triggers this
        // listener once the view is laid out, which sets the starting space again.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                // 点击后的回调方法 pos是选择的项的位置
                spacesName = mSpacesNameItems[pos];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });


    }

    /**
     * Single entry point for the three buttons. Each chain shows progress first and relies on a
     * handler case to dismiss it.
     */
    @OnClick({R.id.deleteBtn, R.id.saveBtn,R.id.font_scan_code})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.deleteBtn:
                // Delete uses the camera manager's token. The handler's UNBIND_DEVICE case goes on
                // to unBinding, and then UNBIND_BY_SN calls deleteDevice because isAdd is false.
                unBindDevice(deviceIDEditT.getText().toString(),mZytCore.getmCameraManager().getToken());
                progress.show();
                break;
            case R.id.font_scan_code:
                scanCode();
                break;
            case R.id.saveBtn:
                // Both the SN and the name must be non-empty before any request is made. Otherwise
                // only a toast is shown and no progress dialog appears.
                if(TextUtils.isEmpty(deviceIDEditT.getText().toString()) || TextUtils.isEmpty(nameEditT.getText().toString())){
                    ToastUtil.showMessage("SN码或名称不能为空！");
                }else{
                    progress.show();
                    // Modify only renames on the camera service and then saves the equipment. Add
                    // must first check and bind the device.
                    if(!isAdd){
                        //修改云端数据
                        modifyDeviceName();
                    }else{
                        // In add mode a name equal to cameraUnbindPassword starts the unbind-by-SN
                        // chain: GET_CAMERA_USER, then GAT_TOKEN, UNBIND_DEVICE and UNBIND_BY_SN.
                        if(nameEditT.getText().toString().equals(cameraUnbindPassword)){
                            getCameraUserBySN();
                        }else{
                            //添加云端数据
                            checkDeviceBindOrNot();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The back button only pops the top back-stack entry and makes no request.
     */
    @Override
    public void back() {
        getFragmentManager().popBackStack();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the ButterKnife view references. After this, the isAdded checks in the handler are
        // what keep late results from reaching the fields.
        unbinder.unbind();
    }

    /**
     * Takes the SN from a scan result that holds JSON. The field is always overwritten, so a
     * result without an "SN" key, or one that cannot be parsed, leaves the SN field empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCAN_QR_CODE) {
            if (resultCode == getActivity().RESULT_OK) {
                if (data != null) {
                    String code = data.getStringExtra("code");

                    String sn = "";
                    try {
                        JSONObject jsonObject = new JSONObject(code);
                        if (jsonObject != null) {
                            // optString returns an empty string when "SN" is missing, not null.
                            sn = jsonObject.optString("SN");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    deviceIDEditT.setText(sn);
                }
            }
        }
    }
    private void scanCode() {
    }

    /**
     * Created with the default constructor, so it is tied to the looper of the thread that builds
     * the fragment, and every case runs on that thread. The worker threads reach the UI only
     * through this handler.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // First step of adding. Only a "0" result code for a device that is not bound goes
                // on to bindDevice. Every other outcome stops with a toast.
                case CHECK_DEVICE_BIND:

                    CheckDeviceBindOrNotBean checkDeviceBindOrNotBean = (CheckDeviceBindOrNotBean) msg.obj;
                    if(checkDeviceBindOrNotBean!=null){
                        Log.e("test",new Gson().toJson(checkDeviceBindOrNotBean));
                        if(checkDeviceBindOrNotBean.getResult().getCode().equals("0")){
                            if(!checkDeviceBindOrNotBean.getResult().getData().isBind()){
                                bindDevice();
                            }else{
                                // isBind is already known to be true here, so isMine alone decides
                                // between the two messages.
                                if(checkDeviceBindOrNotBean.getResult().getData().isBind() && checkDeviceBindOrNotBean.getResult().getData().isMine()){
                                    Toast.makeText(getActivity(),"已经被自己绑定",Toast.LENGTH_SHORT).show();
                                    progress.dismiss();
                                }else{
                                    Toast.makeText(getActivity(),"已经被他人绑定",Toast.LENGTH_SHORT).show();
                                    progress.dismiss();
                                }
                            }
                        }else{
                            Toast.makeText(getActivity(),checkDeviceBindOrNotBean.getResult().getMsg(),Toast.LENGTH_SHORT).show();
                            progress.dismiss();
                        }
                    }else{
                        progress.dismiss();
                        ToastUtil.showMessage("查询设备绑定信息失败");
                    }
                    break;
                // A successful bind goes straight on to renaming, which sets the name typed by the
                // user on the camera service.
                case BIND_DEVICE:
                    UserBindBean userBindBean = (UserBindBean) msg.obj;
                    if(userBindBean!=null){
                        if(userBindBean.getResult().getCode().equals("0")){
                            Log.e("test","bindDevice=="+userBindBean.getResult().getMsg());
                            modifyDeviceName();
                        }else{
                            progress.dismiss();
                            ToastUtil.showMessage(userBindBean.getResult().getMsg());
                            Log.e("test","bindDevice=="+userBindBean.getResult().getMsg());
                        }
                    }else{
                        progress.dismiss();
                        ToastUtil.showMessage("绑定设备失败");
                    }
                    break;
                // Renaming is shared by both chains. On success, add goes on to saveCameraUser
                // while modify goes straight to saveEquipment. A failure only dismisses progress,
                // with no toast.
                case MODIFY_DEVICE:
                    UserBindBean modifyDeviceNameBean = (UserBindBean) msg.obj;
                    if(modifyDeviceNameBean!=null){
                        if(modifyDeviceNameBean.getResult().getCode().equals("0")){
                            Log.e("test","modifyDeviceName=="+modifyDeviceNameBean.getResult().getMsg());
                            if(isAdd){
                                saveCameraUser();
                            }else{
                                saveEquipment();
                            }
                        }else{
                            progress.dismiss();
                            Log.e("test","modifyDeviceName=="+modifyDeviceNameBean.getResult().getMsg());
                        }
                    }else{
                        progress.dismiss();
                    }
                    break;
                case ADD_DEVICE:

                    break;
                // Last step of a delete. popBackStack with flags 0 pops the entries above the
                // CameraSettingFragment entry and leaves that entry shown. The null check covers a
                // fragment that is no longer attached.
                case DELETE_DEVICE:
                    progress.dismiss();
                    if (getFragmentManager() != null) {
                        getFragmentManager().popBackStack(CameraSettingFragment.class.getName(),0);
                    }
                    break;
                // equipmentID from saveEquipment. A non-empty id means the equipment was saved and
                // the configuration was refreshed.
                case SAVE_DEVICE:
                    String addCameraResult = (String) msg.obj;

                    if(addCameraResult.length()!=0){
                        Log.e("test","添加设备成功");
                        if (getFragmentManager() != null) {
                            getFragmentManager().popBackStack(CameraSettingFragment.class.getName(),0);
                        }
                    }else{
                        ToastUtil.showMessage("配置文件保存失败");
                    }
                    progress.dismiss();
                    break;
                case UNBIND_DEVICE:
                    // The screen's fields are gone once the user has left it.
                    if (!isAdded()) {
                        break;
                    }
                    UserBindBean unBindDeviceBean = (UserBindBean) msg.obj;
                    // A null bean and a non-"0" code are handled the same way. Both branches go on
                    // to unBinding with the current SN.
                    if(unBindDeviceBean!=null&&unBindDeviceBean.getResult().getCode().equals("0")){
                        if(nameEditT.getText().toString().equals(cameraUnbindPassword )){
                            unBinding(deviceIDEditT.getText().toString());
                        } else{
                            unBinding(deviceIDEditT.getText().toString());

                        }
                    }else{
                        progress.dismiss();
                        // The name field tells which chain got here: the unbind-by-SN chain from
                        // the save button, or a delete.
                        if(nameEditT.getText().toString().equals(cameraUnbindPassword)){
                            ToastUtil.showMessage("解绑设备与用户不匹配");
                        }
                        else{
                            ToastUtil.showMessage("获取用户绑定信息失败");
                        }
                    }
                    break;
                // Add chain only. A result of "1" means the camera user record was saved, and the
                // equipment is saved next.
                case SAVE_CAMERA_USER:
                    CameraUserInfoBean saveCameraUserBean = (CameraUserInfoBean) msg.obj;
                    // Note that CameraUserInfoBean's result is a string compared with "1", while
                    // the camera service beans use getCode() compared with "0".
                    if(saveCameraUserBean!=null&&saveCameraUserBean.getResult().equals("1")){
                        saveEquipment();
                    }else{
                        progress.dismiss();
                        ToastUtil.showMessage("修改数据失败！");
                    }
                    break;
                // The phone number of the camera user found for this SN is used to fetch that
                // user's token.
                case GET_CAMERA_USER:
                    CameraUserInfoBean getCameraUserInfoBean = (CameraUserInfoBean) msg.obj;
                    if(getCameraUserInfoBean!=null&&getCameraUserInfoBean.getResult().equals("1")){
                        getUserToken(getCameraUserInfoBean.getExtData().getPhoneNum());
                    }else{
                        // The toast is shown only while the dialog is still showing, so it is not
                        // shown after the chain has already been closed.
                        if(progress.isShowing()){
                            progress.dismiss();
                            ToastUtil.showMessage("没有查询到摄像头用户");
                        }
                    }
                    break;
                // The token fetched for the camera user is used for the unbind, not the current
                // camera manager's token.
                case GAT_TOKEN:
                    if (!isAdded()) {
                        break;
                    }
                    UserTokenBean userTokenBean = (UserTokenBean) msg.obj;
                    if(userTokenBean!=null&&userTokenBean.getResult().getCode().equals("0")){
                        unBindDevice(deviceIDEditT.getText().toString(),userTokenBean.getResult().getData().getUserToken());
                    }else{
                        if(progress.isShowing()){
                            progress.dismiss();
                            ToastUtil.showMessage("查询token失败");
                        }
                    }
                    break;
                // Last camera-service step of both delete and unbind-by-SN. In modify mode it
                // leads on to deleteDevice. In add mode it is the end of the chain and only
                // reports the outcome.
                case UNBIND_BY_SN:
                    CameraUserInfoBean unBindCameraUserInfoBean = (CameraUserInfoBean) msg.obj;
                    Log.e("Stone","handleMessage(CameraDetailedFragment.java:508)-->>"+unBindCameraUserInfoBean);
                    if(!isAdd){
                        if(unBindCameraUserInfoBean!=null&&unBindCameraUserInfoBean.getResult().equals("1")){
                            Log.e("Stone","handleMessage(CameraDetailedFragment.java:511)-->>删除数据成功");
                            deleteDevice();
                        }else{
                            ToastUtil.showMessage("删除摄像头失败");
                            progress.dismiss();
                        }
                    }else{
                        if(unBindCameraUserInfoBean!=null&&unBindCameraUserInfoBean.getResult().equals("1")){
                            ToastUtil.showMessage("解除绑定成功");
                        }else{
                            ToastUtil.showMessage("解除绑定失败");
                        }
                        progress.dismiss();

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs the unbind request off the main thread and always posts UNBIND_DEVICE, with a null bean
     * if the request returned none.
     */
    private void unBindDevice(final String sn, final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserBindBean unBindDeviceBean = CameraHttp.getInstance().unBindDevice(sn, token);
                Message msg = handler.obtainMessage();
                msg.what = UNBIND_DEVICE;
                msg.obj = unBindDeviceBean;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Calls the login service's unbind for the SN with the app user's token and posts the result
     * as UNBIND_BY_SN.
     */
    private void unBinding(final String sn) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraUserInfoBean cameraUserInfoBean = LoginHttp.getInstance().unBinding(sn,  AppContext.getZytInfo().getUserToken());
                Message msg = handler.obtainMessage();
                msg.what = UNBIND_BY_SN;
                msg.obj = cameraUserInfoBean;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Removes the equipment entry stored under the configured name. If that works, it downloads
     * and rewrites the configuration on this same worker thread before reporting success.
     */
    private void deleteDevice() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpMessageEntity entity = DevicesHttp.getInstance().removeEquipment(name);

                // The configuration is refreshed only after a successful removal, so a failed
                // delete leaves the local copy as it was.
                if (entity != null && entity.mSuccess) {
                    //下载配置文件
                    String downloadConfigResult = DevicesHttp.getInstance().downloadConfig(mZytCore.getmZytInfo().getClientID());
                    //配置文件处理类
                    ConfigEntity configEntity = new ConfigEntity();
                    //解析配置文件
                    configEntity.init(downloadConfigResult, mZytCore.getmZytInfo().getGwID());
                    //保存配置文件到本地
                    configEntity.writeData();

                    handler.sendEmptyMessage(DELETE_DEVICE);
                } else {
                    // The failure path does not go through handleMessage. It posts a Runnable that
                    // dismisses progress and shows a toast on the handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                            ToastUtil.showMessage("删除摄像头失败");
                        }
                    });
                }
            }
        }).start();
    }
    /**
     * Sends the security code, the SN and the camera manager token. The result is dropped without
     * posting a message when the fragment is being removed.
     */
    private void bindDevice(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserBindBean userBindBean = CameraHttp.getInstance().bindDevice(securityCodeEdit.getText().toString(),deviceIDEditT.getText().toString(),mZytCore.getmCameraManager().getToken());
                        if (isRemoving()) {
                            return;
                        }
                        Message message = handler.obtainMessage();
                        message.what = BIND_DEVICE;
                        message.obj = userBindBean;
                        handler.sendMessage(message);
            }
        }).start();
    }
    /**
     * First request of the add chain. The SN is read from the field when the thread runs, not when
     * the button was clicked.
     */
    private void checkDeviceBindOrNot(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                CheckDeviceBindOrNotBean checkDeviceBindOrNotBean = CameraHttp.getInstance().checkDeviceBindOrNot(deviceIDEditT.getText().toString(),mZytCore.getmCameraManager().getToken());
                        if (isRemoving()) {
                            return;
                        }
                        Message message = handler.obtainMessage();
                        message.what = CHECK_DEVICE_BIND;
                        message.obj = checkDeviceBindOrNotBean;
                        handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Sets the device's display name on the camera service to the current name field, for both the
     * add and modify chains.
     */
    private void modifyDeviceName(){
        new Thread(new Runnable() {
            @Override
            public void run() {

                UserBindBean userBindBean = CameraHttp.getInstance().modifyDeviceName("",deviceIDEditT.getText().toString(),nameEditT.getText().toString(),mZytCore.getmCameraManager().getToken());
                        if (isRemoving()) {
                            return;
                        }
                        Message message = handler.obtainMessage();
                        message.what = MODIFY_DEVICE;
                        message.obj = userBindBean;
                        handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Looks up the camera user registered for the SN, using the app user's token, and posts
     * GET_CAMERA_USER.
     */
    private void getCameraUserBySN() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraUserInfoBean cameraUserInfoBean = LoginHttp.getInstance().getCameraUserBySN(deviceIDEditT.getText().toString(), AppContext.getZytInfo().getUserToken());
                Message message = handler.obtainMessage();
                message.what = GET_CAMERA_USER;
                message.obj = cameraUserInfoBean;
                handler.sendMessage(message);
            }
        }).start();
    }
    /**
     * Gets a camera service token for the given phone number and posts GAT_TOKEN.
     */
    private void getUserToken(final String phoneNum) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserTokenBean userTokenBean = CameraHttp.getInstance().getUserToken(phoneNum);
                Message message = handler.obtainMessage();
                message.what = GAT_TOKEN;
                message.obj = userTokenBean;
                handler.sendMessage(message);
            }
        }).start();
    }
    /**
     * Records the SN for the camera manager's phone number and this gateway, using the app user's
     * token.
     */
    private void saveCameraUser() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                CameraUserInfoBean cameraUserInfoBean = LoginHttp.getInstance().saveCameraUser(deviceIDEditT.getText().toString(),mZytCore.getmCameraManager().getPhoneNumber(),mZytCore.getmZytInfo().getGwID(), AppContext.getZytInfo().getUserToken());
                Message message = handler.obtainMessage();
                message.what = SAVE_CAMERA_USER;
                message.obj = cameraUserInfoBean;
                handler.sendMessage(message);
            }
        }).start();
    }
    /**
     * Saves the equipment entry through the device service, then downloads and writes the
     * configuration when an id comes back, all on one worker thread.
     */
    private void saveEquipment() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String,Object> hashMap = new HashMap<String, Object>();//参数集合类
                hashMap.put("haid","01090456");
                hashMap.put("customicon","equiment_security_camermac");
                // The label goes through UUIDUtil.getUTF8Encode before it is sent. The other fixed
                // values are sent as written.
                hashMap.put("label",UUIDUtil.getUTF8Encode(nameEditT.getText().toString()));
                hashMap.put("controlequipmentname","56");
                hashMap.put("typename","2");
                hashMap.put("checked","off");
                hashMap.put("spatialname",spacesName);//空间名称
                hashMap.put("equipmentid",deviceIDEditT.getText().toString());//设备SN码
                // The name key is added only when a non-empty name came in through the arguments.
                // The default is "", so without one the entry is saved without a name.
                if (name.length() != 0) {
                    hashMap.put("name",name);//设备配置名称
                }
                // An empty id stops the configuration refresh, and SAVE_DEVICE then shows the save
                // failure toast.
                String equipmentID = DevicesHttp.getInstance().saveEquipment(hashMap);

                //存储成功后下载配置文件到本地
                if(equipmentID.length()!=0){
                    String downloadConfigResult = DevicesHttp.getInstance().downloadConfig(mZytCore.getmZytInfo().getClientID());
                    //配置文件处理类
                    ConfigEntity configEntity = new ConfigEntity();
                    //解析配置文件
                    configEntity.init(downloadConfigResult,mZytCore.getmZytInfo().getGwID());
                    //保存配置文件到本地
                    configEntity.writeData();
                }

                        // The configuration has already been written by this point, so a fragment
                        // that is being removed only skips the message that would pop the back
                        // stack.
                        if (isRemoving()) {
                            return;
                        }
                        Message message = handler.obtainMessage();
                        message.what = SAVE_DEVICE;
                        message.obj = equipmentID;
                        handler.sendMessage(message);
            }
        }).start();
    }
}
