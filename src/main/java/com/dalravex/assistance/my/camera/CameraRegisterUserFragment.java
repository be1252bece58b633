/*
 * Registers a phone number as the camera user and stores the resulting token in the camera
 * manager. The user asks for a verification code (message 1), which starts a 60-second countdown
 * on getBtn, then submits the code (message 2). On success the phone number is stored, and
 * getToken sends the account with the gateway id and then fetches a token (message 3). Each
 * network call runs on its own thread and reports back through handler on the main thread. When a
 * token arrives, the countdown is reset and the back stack is popped to the screen chosen from the
 * arguments.
 */
package com.dalravex.assistance.my.camera;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.util.TypefaceUtil;
import com.dalravex.assistance_core.camerabean.UserBindBean;
import com.dalravex.assistance_core.camerabean.UserTokenBean;
import com.dalravex.assistance_core.httpbaen.CameraUserBean;
import com.dalravex.assistance_core.httphelper.CameraHttp;
import com.dalravex.assistance_core.httphelper.LoginHttp;
import com.dalravex.assistance_core.manager.AssistanceManager;

public class CameraRegisterUserFragment extends BaseTitleFragment {
    private Unbinder unbinder;
    @BindView(R.id.font_userName)
    TextView font_userName;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.userNameEditT)
    EditText userNameEditT;
    @BindView(R.id.getBtn)
    Button getBtn;
    private Bundle bundle;
    /**
     * Blocks a second SMS request while the 60-second countdown runs. It is cleared in onFinish,
     * when a token is stored and when the fragment stops.
     */
    private boolean isRun = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be null, and onStart and the token reply both check for that. A userName
        // argument pre-fills the account field, and isUser selects where to pop once a token is
        // stored.
        bundle = getArguments();
    }

    @Override
    public void addView(LayoutInflater inf, ViewGroup mContentView) {
        View mView = inf.inflate(R.layout.fragment_camera_register_user, mContentView);
        unbinder = ButterKnife.bind(this, mView);
        showBackBtn(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("注册摄像头用户");
        font_userName.setTypeface(TypefaceUtil.getFontTypeface());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a returning user sees the argument's userName again even after
        // editing the field.
        if (bundle != null) {
            String userName = bundle.getString("userName", "");
            if (!userName.isEmpty()) {
                userNameEditT.setText(userName);
            }
        }
    }

    @OnClick({R.id.getBtn,R.id.okBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.getBtn:
                // An empty account shows a toast and starts nothing. Otherwise the flag is raised
                // before the timer and request start, so repeat taps do nothing until it is
                // lowered.
                if (TextUtils.isEmpty(userNameEditT.getText().toString())){
                    Toast.makeText(getActivity(), "登录账号不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    if (!isRun){
                        isRun = true;
                        timer.start();
                        getIdentifyingCode();
                    }
                }
                break;
            case R.id.okBtn:
                // Both the account and the code must be non-empty before the bind request is sent.
                if (TextUtils.isEmpty(userNameEditT.getText().toString()) || TextUtils.isEmpty(editText.getText().toString())){
                    Toast.makeText(getActivity(), "登录账号/验证码不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    userBind();
                }
                break;
        }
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

    /**
     * Reads the account text on the worker thread and posts the reply, possibly null, as message 1
     * unless the fragment is being removed.
     */
    private void getIdentifyingCode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserBindBean data = CameraHttp.getInstance().userBindSms(userNameEditT.getText().toString());
                if (!isRemoving()) {
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Sends the account and code; the reply arrives as message 2, which on success stores the
     * phone number and continues with getToken.
     */
    private void userBind() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserBindBean data = CameraHttp.getInstance().userBind(userNameEditT.getText().toString(), editText.getText().toString());
                if (!isRemoving()) {
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Counts down 60 seconds in 1-second ticks and shows the remaining seconds on getBtn. With
     * 42,300 ms left, the cast and integer division give 42, so the button reads "42后重试".
     */
    public CountDownTimer timer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            int tmpTime = (int) millisUntilFinished / 1000;
            getBtn.setText(tmpTime + "后重试");
        }

        public void onFinish() {
            getBtn.setText("获取验证码");
            isRun = false;
        }

    };

    //设置摄像头用户，
    private void getToken() {
        // Two calls run in sequence on one thread. setCameraUser gets the gateway id, this account
        // and the app's user token, and only when it returns result 1 is the camera token
        // requested. Any other outcome posts a null tokenBean as message 3, which handler passes
        // over without a message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CameraUserBean data = LoginHttp.getInstance().setCameraUser(AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().getGwID(), userNameEditT.getText().toString(), AppContext.getZytInfo().getUserToken());
                UserTokenBean tokenBean = null;
                if (data != null) {
                    if (data.getResult() == 1) {
                        tokenBean = CameraHttp.getInstance().getUserToken(userNameEditT.getText().toString());
                    }
                }
                if (!isRemoving()) {
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    msg.obj = tokenBean;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Runs on the main thread and handles replies by code: 1 for the verification-code request, 2
     * for the bind, 3 for the token.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                UserBindBean userBindBean = (UserBindBean) msg.obj;
                Log.e("Stone", "handleMessage(CameraRegisterUserFragment.java:194)-->>" + userBindBean);
                // A null reply, or any code other than "TK1001" and "0", shows a generic failure
                // toast. "TK1001" shows the server's own message, and "0" shows nothing. In none
                // of these cases is the countdown reset.
                if (userBindBean == null){
                    ToastUtil.showMessage("获取验证码失败！");
                } else {
                    if (userBindBean.getResult().getCode().equals("TK1001")){
                        ToastUtil.showMessageLong(getActivity(),userBindBean.getResult().getMsg());
                    } else if (userBindBean.getResult().getCode().equals("0")){

                    } else {
                        ToastUtil.showMessage("获取验证码失败！");
                    }
                }

            }
            if (msg.what == 2) {
                UserBindBean userBindBean = (UserBindBean) msg.obj;
                if (userBindBean != null){
                    // Stores the trimmed account as the camera manager's phone number, which
                    // CameraListFragment later passes to getUserToken, then starts getToken.
                    if (userBindBean.getResult().getCode().equals("0")){
                        AssistanceManager.getmAssistanceManager().getmZytCore().getmCameraManager().setPhoneNumber(userNameEditT.getText().toString().trim());
                        getToken();
                    } else {
                        Toast.makeText(getActivity(), "验证失败！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "验证失败！", Toast.LENGTH_SHORT).show();
                }
            }
            if (msg.what == 3) {
                UserTokenBean data = (UserTokenBean) msg.obj;
                if (data != null) {
                    if (data.getResult().getCode().equals("0")) {
                        AssistanceManager.getmAssistanceManager().getmZytCore().getmCameraManager().setToken(data.getResult().getData().getUserToken());
                        // Stops the countdown and resets the button text and flag, so the screen
                        // is ready for a new request if it stays visible.
                        timer.cancel();
                        getBtn.setText("获取验证码");
                        isRun = false;
                        // With arguments, the stack pops to CameraUserFragment only when isUser is
                        // true and otherwise stays here. Without arguments it pops to
                        // CameraListFragment. Flag 0 keeps the named entry on the stack, so that
                        // screen shows again.
                        if (bundle != null) {
                            boolean isUser = bundle.getBoolean("isUser", false);
                            if (isUser) {
                                if (getFragmentManager() != null) {
                                    getFragmentManager().popBackStack(CameraUserFragment.class.getName(), 0);
                                }
                            }
                        } else {
                            if (getFragmentManager() != null) {
                                getFragmentManager().popBackStack(CameraListFragment.class.getName(), 0);
                            }
                        }
                    } else {
                        // A non-"0" token code shows the server's message; the countdown keeps
                        // running.
                        ToastUtil.showMessage(data.getResult().getMsg());
                    }
                }
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        timer.cancel();
        getBtn.setText("获取验证码");
        isRun = false;
        Log.e("test", "onStop");
    }

    @Override
    public void onDestroy() {
        Log.e("test", "onDestroy");
        super.onDestroy();
    }
}
