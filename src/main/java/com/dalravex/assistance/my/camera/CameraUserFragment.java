/*
 * Lets the user replace the camera user bound to the gateway. onStart loads the currently bound
 * user and shows its phone number. The confirm button runs a chain of background requests, each
 * posting its result to mHandler: list the devices for the current camera token; if there are
 * none, check whether the entered name gets a camera token; then set that name as the gateway's
 * camera user. A name that gets no token opens the registration screen with the name in a bundle.
 * Network failures and a refused switch show a message, re-enable the button and dismiss the
 * progress dialog.
 */
package com.dalravex.assistance.my.camera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.util.UIHelper;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance_core.camerabean.DeviceListBean;
import com.dalravex.assistance_core.camerabean.UserTokenBean;
import com.dalravex.assistance_core.httpbaen.CameraUserBean;
import com.dalravex.assistance_core.httphelper.CameraHttp;
import com.dalravex.assistance_core.httphelper.LoginHttp;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.utils.LogUtil;

import java.util.List;

/**
 * 添加摄像头用户
 */
public class CameraUserFragment extends BaseTitleFragment {

    @BindView(R.id.text_cur_userName)
    TextView text_cur_userName;
    @BindView(R.id.edit_newUser)
    EditText edit_newUser;
    @BindView(R.id.btn_certain)
    Button btn_certain;

    private Unbinder unbinder;
    /**
     * Starts as the app user's name and is replaced by the entered text on each confirm. This is
     * the name that is checked, set and passed to registration.
     */
    private String userName = "";
    /**
     * Argument bundle for the registration screen. After a confirm it holds the entered userName
     * and isUser set to true.
     */
    private Bundle bundle;

    /**
     * Codes carried in msg.what, one per background request, so mHandler knows how to cast
     * msg.obj.
     */
    private final int GET_USER_INFO = 0;
    private final int SET_USER_INFO = 1;
    private final int CHECK_USER_REGISTER = 2;
    private final int CHECK_NEXT_CAMERA = 3;

    private ProgressBarDialog progress;
    private CameraHttp cameraHttp;
    /**
     * The last GET_USER_INFO reply, or null if that request failed. onClick uses it to refuse a
     * switch when a phone number is already bound.
     */
    private CameraUserBean cameraUserBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraHttp = CameraHttp.getInstance();
        progress = new ProgressBarDialog(getActivity(), R.style.DialogStyle);
        userName = AppContext.getZytInfo().getUserName();
        bundle = new Bundle();
        bundle.putString("userName", userName);
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_camera_user, container);
        unbinder = ButterKnife.bind(this, view);
        showBackBtn(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("添加摄像头用户");
    }

    /**
     * 查询用户信息
     */
    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, so the shown user is refreshed when coming
        // back from another screen.
        getCameraUserInfo();
    }

    @Override
    public void back() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void getCameraUserInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The reply is posted even when null. GET_USER_INFO then leaves the label
                // unchanged.
                CameraUserBean cameraUserBean = LoginHttp.getInstance().getCameraUser(AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().getGwID(), AppContext.getZytInfo().getUserToken());
                Message msg = mHandler.obtainMessage();
                msg.what = GET_USER_INFO;
                msg.obj = cameraUserBean;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Sets the given name as the camera user of this gateway. The reply, possibly null, goes to
     * SET_USER_INFO.
     */
    private void setCameraUserInfo(final String userName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraUserBean cameraUserBean = LoginHttp.getInstance().setCameraUser(AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().getGwID(), userName, AppContext.getZytInfo().getUserToken());
                if (cameraUserBean != null) {
                    LogUtil.e("setCameraUserInfo", cameraUserBean.getResult() + "----" + cameraUserBean.getMsg());
                }
                Message msg = mHandler.obtainMessage();
                msg.what = SET_USER_INFO;
                msg.obj = cameraUserBean;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Uses a token request for the phone number as a registration check. A reply with code "0"
     * counts as registered, any other code as unregistered, and null as a network failure.
     */
    private void checkUserRegister(final String phoneNum) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserTokenBean userTokenBean = cameraHttp.getUserToken(phoneNum);
                LogUtil.e("checkUserRegister", String.valueOf(userTokenBean));
                Message msg = mHandler.obtainMessage();
                msg.what = CHECK_USER_REGISTER;
                msg.obj = userTokenBean;
                mHandler.sendMessage(msg);
            }
        }).start();
    }


    /**
     * Lists the devices of the current camera token so the handler can tell whether any cameras
     * remain.
     */
    private void checkNextCamera(final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceListBean deviceListBean = cameraHttp.deviceList("1-50", token);
                LogUtil.e("checkNextCamera", String.valueOf(deviceListBean));
                Message msg = mHandler.obtainMessage();
                msg.what = CHECK_NEXT_CAMERA;
                msg.obj = deviceListBean;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_USER_INFO:
                    cameraUserBean = (CameraUserBean) msg.obj;
                    // text_cur_userName is null once the view is unbound, so a late reply only
                    // updates the stored bean.
                    if (cameraUserBean != null && text_cur_userName != null) {
                        text_cur_userName.setText("当前绑定用户：" + cameraUserBean.getExtdata().getPhoneNum());
                    }
                    break;
                case SET_USER_INFO:
                    CameraUserBean cameraUser = (CameraUserBean) msg.obj;
                    // A result of 1 means success. In that case, if the reply's phone number is
                    // empty, the entered userName is saved as the phone number; otherwise the
                    // server's number is saved. For example, entering "abc" with an empty returned
                    // number stores "abc".
                    if (cameraUser == null || cameraUser.getResult() != 1) {
                        ToastUtil.showMessage("用户切换失败");
                        btn_certain.setEnabled(true);
                    } else {
                        if ("".equals(cameraUser.getExtdata().getPhoneNum())) {
                            AppContext.getZytCore().getmCameraManager().setPhoneNumber(userName);
                        } else {
                            AppContext.getZytCore().getmCameraManager().setPhoneNumber(cameraUser.getExtdata().getPhoneNum());
                        }
                        ToastUtil.showMessage("用户切换成功");
                        // getFragmentManager returns null once the fragment is detached, and back
                        // would then fail.
                        if (getFragmentManager() != null) {
                            back();
                        }
                    }
                    progress.dismiss();
                    break;
                case CHECK_USER_REGISTER:
                    UserTokenBean userTokenBean = (UserTokenBean) msg.obj;
                    if (userTokenBean == null) {
                        ToastUtil.showMessage("网络不给力");
                        btn_certain.setEnabled(true);
                        progress.dismiss();
                        return;
                    }
                    // Any code other than "0" sends the user to register, using the bundle filled
                    // in onClick. The button stays disabled because this screen is being replaced.
                    if (!userTokenBean.getResult().getCode().equals("0")) {
                        ToastUtil.showMessage("请先注册");
                        UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine, CameraRegisterUserFragment.class.getName(), bundle);
                        progress.dismiss();
                        return;
                    }
                    // The progress dialog stays visible; SET_USER_INFO dismisses it when the
                    // switch reply arrives.
                    setCameraUserInfo(userName);//直接修改用户信息
                    break;
                case CHECK_NEXT_CAMERA:
                    DeviceListBean deviceListBean = (DeviceListBean) msg.obj;
                    if (deviceListBean == null) {
                        ToastUtil.showMessage("网络不给力");
                        btn_certain.setEnabled(true);
                        progress.dismiss();
                        return;
                    }
                    List<DeviceListBean.Result.Data.Devices> devices = "0".equals(deviceListBean.getResult().getCode())
                            ? deviceListBean.getResult().getData().getDevices() : null;
                    // The camera user can be switched only when the current account has no
                    // devices. A null device list, or a refused token's reply without data, is
                    // treated as empty.
                    if (devices != null && devices.size() != 0) {
                        // When any device is listed, for example two cameras, the switch is
                        // refused and the screen closes without contacting the registration check.
                        ToastUtil.showMessage("请先删除所有摄像头");
                        if (getFragmentManager() != null) {
                            back();
                        }
                        progress.dismiss();
                    } else {
                        // No devices remain, so the chain continues with the registration check
                        // for the entered name.
                        checkUserRegister(userName);
                    }
                    break;
            }
        }
    };

    @OnClick(R.id.btn_certain)
    public void onClick() {
        // The entered text replaces userName. An empty string is rejected before the button is
        // disabled or any request is made.
        userName = edit_newUser.getText().toString();
        if (userName.isEmpty()) {
            ToastUtil.showMessage("用户名不能为空");
        } else {
            btn_certain.setEnabled(false);
            // If the gateway already has a bound phone number, the screen closes without starting
            // any request.
            if (cameraUserBean != null && !cameraUserBean.getExtdata().getPhoneNum().isEmpty()) {
                ToastUtil.showMessage("此网关已有摄像头用户，无需重新添加");
                this.getFragmentManager().popBackStack();
            } else {
                // The chain starts with the current camera token. The bundle is filled right after
                // this call, before any reply is handled, because mHandler cannot process the
                // reply until this click handler returns.
                checkNextCamera(AssistanceManager.getmAssistanceManager().getmZytCore().getmCameraManager().getToken());
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("userName", userName);
                bundle.putBoolean("isUser", true);
                progress.show();
            }

        }
    }
}
