/*
 * Signs up a new account: the user asks for a verification code for an 11-character user name,
 * then submits the name, password and code. Each network call runs on a new background thread
 * through LoginHttp and posts its entity back to RegisterHandler. The handler processes replies on
 * its looper and shows toasts. When a code is sent, it starts a 60-second TimeCount that locks the
 * code button. The inputs are re-read on every click before a request starts, and a successful
 * registration pops this fragment off the back stack.
 */
package com.dalravex.assistance.login;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance_core.httpbaen.CodeAuthorizeEntity;
import com.dalravex.assistance_core.httpbaen.UserRegisterEntity;
import com.dalravex.assistance_core.httphelper.LoginHttp;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.manager.ZytCore;
import com.dalravex.assistance_core.utils.FontUtil;
import com.dalravex.assistance_core.utils.LogUtil;

import java.lang.ref.WeakReference;

public class RegisterFragment extends BaseTitleFragment implements View.OnClickListener {
    /**
     * The what codes for Messages sent to bindHandler; handleMessage switches on them to decide
     * which entity type msg.obj holds.
     */
    private static final int GET_IDENTIFY_CODE = 0;
    private static final int REGISTER = 1;
    /**
     * Created once in onCreate, started by each successful code reply and cancelled in
     * onDestroyView.
     */
    private TimeCount timeCount;
    private Button identifyBtn;
    private String userName;
    private String password;
    private String identifyCode;
    private EditText passwordEditT;
    private EditText userNameEditT;
    private EditText identifyEdit;
    /**
     * Built in a field initializer, so the no-argument Handler binds to the looper of the thread
     * that constructs the fragment; it reaches the fragment only through a WeakReference.
     */
    private RegisterHandler bindHandler = new RegisterHandler(this);
    private LoginHttp loginHttp;
    /**
     * Read once in onCreate and sent with both the code request and the register request.
     */
    private String clientID;
    private Typeface typeface;
    private ZytCore mZytCore;
    private FontUtil fontUtil;
    private LoginActivity loginActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 60000 ms in total with a tick every 1000 ms, so the code button stays locked for about a
        // minute after a code is sent.
        timeCount = new TimeCount(60000, 1000);
        // The host must be a LoginActivity, or this cast throws ClassCastException.
        loginActivity= (LoginActivity) getActivity();
        fontUtil = FontUtil.getInstance(loginActivity);
        typeface = fontUtil.getmTypeface();
        loginHttp = LoginHttp.getInstance();
        mZytCore = AssistanceManager.getmAssistanceManager().getmZytCore();
        clientID = mZytCore.getmZytInfo().getClientID();
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot false, so the view is attached by the explicit
        // container.addView at the end of this method.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_register, container, false);
        showBackBtn(true);
        TextView font_userName=(TextView) viewGroup.findViewById(R.id.font_userName);
        TextView font_password=(TextView) viewGroup.findViewById(R.id.font_password);
        font_userName.setTypeface(typeface);
        font_password.setTypeface(typeface);
        userNameEditT = (EditText) viewGroup.findViewById(R.id.userNameEditT);
        passwordEditT = (EditText) viewGroup.findViewById(R.id.passwordEditT);
        identifyEdit = (EditText) viewGroup.findViewById(R.id.identifyEdit);
        identifyBtn=(Button) viewGroup.findViewById(R.id.identifyBtn);
        Button registerBtn = (Button) viewGroup.findViewById(R.id.registerBtn);
        identifyBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        container.addView(viewGroup);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("注册");
    }

    @Override
    public void back() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onClick(View v) {
        // All three inputs are read before the switch, so identify() and register() see the text
        // as it was at this click.
        userName = userNameEditT.getText().toString();
        password = passwordEditT.getText().toString();
        identifyCode=identifyEdit.getText().toString();
        switch (v.getId()) {
            case R.id.identifyBtn:
                identify();
                break;
            case R.id.registerBtn:
                register();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so no later onTick or onFinish touches identifyBtn after the view is
        // gone.
        timeCount.cancel();
    }

    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            identifyBtn.setClickable(false);
            // Integer division truncates; for example, 42300 ms left shows "(42)". The button is
            // set unclickable again on every tick.
            identifyBtn.setText("(" + millisUntilFinished / 1000 + ") 秒后再获取");
        }

        @Override
        public void onFinish() {
            // onFinish can fire after the fragment detaches, so the button is only reset while an
            // activity is still attached.
            if (getActivity()!=null){
                identifyBtn.setText("重新获取验证码");
                identifyBtn.setClickable(true);
            }
        }
    }

    /**
     * Only a non-empty name of exactly 11 characters starts a request; a 10-character entry gets
     * the 11-digit toast and no network call.
     */
    private void identify() {
        if (!userName.isEmpty()) {
            if (userName.length()==11){
                new Thread(new IdentifyRunnable()).start();
            }else {
                Toast.makeText(getActivity(),"请输入11位电话号码",Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "请输入用户名", Toast.LENGTH_SHORT).show();
        }
    }

    private void register() {
        // The first three branches each toast for a missing password, code or both; only when both
        // are non-empty does a register thread start.
        if ((password.isEmpty()) & (!identifyCode.isEmpty())) {
            Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!password.isEmpty() & identifyCode.isEmpty()) {
            Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_SHORT).show();
        }else if (password.isEmpty() & identifyCode.isEmpty()) {
            Toast.makeText(getActivity(), "密码和验证码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            new Thread(new RegisterRunnable()).start();
        }
    }

    /**
     * 注册的Handler
     */
    class RegisterHandler extends Handler {
        WeakReference<RegisterFragment> mFragment;

        public RegisterHandler(RegisterFragment registerFragment) {
            mFragment = new WeakReference<>(registerFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the fragment has been garbage-collected, the message is dropped.
            RegisterFragment registerFragment = mFragment.get();
            if (registerFragment != null) {
                switch (msg.what) {
                    case GET_IDENTIFY_CODE:
                        if (registerFragment.getActivity() == null) {
                            break;
                        }
                        CodeAuthorizeEntity codeAuthorizeEntity= (CodeAuthorizeEntity) msg.obj;
                       if (codeAuthorizeEntity!=null){
                           LogUtil.e("GET_IDENTIFY_CODE",codeAuthorizeEntity.toString());
                           // Result 0 shows the server's own message; result 1 starts the
                           // countdown and confirms. Any other result shows nothing.
                           if (codeAuthorizeEntity.getResult()==0){
                               Toast.makeText(registerFragment.getActivity(),codeAuthorizeEntity.getMsg(),Toast.LENGTH_SHORT).show();
                           }else if (codeAuthorizeEntity.getResult()==1){
                               timeCount.start();
                               Toast.makeText(registerFragment.getActivity(),"验证码发送成功",Toast.LENGTH_SHORT).show();
                           }
                       }else {
                           Toast.makeText(registerFragment.getActivity(),"服务器连接失败",Toast.LENGTH_SHORT).show();
                       }
                        break;
                    case REGISTER:
                        UserRegisterEntity userRegisterEntity = (UserRegisterEntity) msg.obj;
                        if (userRegisterEntity != null) {
                            // Same result scheme as the code reply: 0 shows the server message, 1
                            // is success, and other values are ignored.
                            if (userRegisterEntity.getResult() == 0)
                                ToastUtil.showMessage(userRegisterEntity.getMsg());
                            else if (userRegisterEntity.getResult() == 1) {
                                ToastUtil.showMessage("注册成功");
                                // On success, the credentials this registration sent go into
                                // LoginFragment's static fields before this screen is popped.
                                LoginFragment.mUserName = msg.getData().getString("userName");
                                LoginFragment.mPassword = msg.getData().getString("password");
                                // getFragmentManager() returns null once the fragment is detached,
                                // so the pop is skipped in that case.
                                if (getFragmentManager() != null) {
                                    getFragmentManager().popBackStack();
                                }
                            }
                        }else {
                            ToastUtil.showMessage("服务器连接失败");
                        }
                        break;
                }
            }
        }
    }

    class IdentifyRunnable implements Runnable{

        @Override
        public void run() {
            // Blocks this background thread until the request returns. The register flow passes 0
            // as the third argument and the reset flow passes 1. A null entity is posted as is and
            // shown as a connection failure.
            CodeAuthorizeEntity codeAuthorizeEntity=loginHttp.codeAuthorize(userName,clientID,0);
            Message msg = bindHandler.obtainMessage(GET_IDENTIFY_CODE, codeAuthorizeEntity);
            bindHandler.sendMessage(msg);
        }
    }

    /**
     * 注册的线程
     */
    class RegisterRunnable implements Runnable {
        /**
         * Name and password are copied when the runnable is built on the click thread, so the
         * Bundle carries the same values that were sent.
         */
        private final String registerUserName = userName;
        private final String registerPwd = password;

        @Override
        public void run() {
            UserRegisterEntity userEntity = loginHttp.userRegister(registerUserName, registerPwd,clientID,identifyCode);
            Message msg = bindHandler.obtainMessage(REGISTER, userEntity);
            Bundle data = new Bundle();
            data.putString("userName", registerUserName);
            data.putString("password", registerPwd);
            msg.setData(data);
            // The handler reads the Bundle on its own looper; this thread never touches views.
            bindHandler.sendMessage(msg);
        }
    }

}
