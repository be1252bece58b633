/*
 * Resets a forgotten password: the user enters the account name, new password and verification
 * code, asks for a code with one button and confirms with the other. ButterKnife wires the views
 * and both clicks. Each click copies the inputs into fields and starts a background thread that
 * calls LoginHttp and posts the returned entity to ResetHandler. A sent code starts a 60-second
 * TimeCount on btnCode, and a successful reset pops this fragment.
 */
package com.dalravex.assistance.login;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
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
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance_core.httpbaen.CodeAuthorizeEntity;
import com.dalravex.assistance_core.httpbaen.ResetPasswordEntity;
import com.dalravex.assistance_core.httphelper.LoginHttp;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.manager.ZytCore;
import com.dalravex.assistance_core.utils.FontUtil;
import com.dalravex.assistance_core.utils.LogUtil;

import java.lang.ref.WeakReference;

public class ResetPasswordFragment extends BaseTitleFragment implements View.OnClickListener {

    /**
     * The what codes for Messages posted to mResetHandler; they select how msg.obj is cast.
     */
    private static final int OBTAIN_CODE = 0;
    private static final int RESET_CONFIRM = 1;
    @BindView(R.id.font_account)
    TextView font_account;
    @BindView(R.id.edit_userName)
    EditText edit_userName;
    @BindView(R.id.edit_password)
    EditText edit_password;
    @BindView(R.id.edit_code)
    EditText edit_code;
    private Unbinder unbinder;
    private Typeface typeface;
    private FragmentManager fm;
    private LoginHttp mLoginHttp;
    private String userName;
    private String password;
    private String code;
    private String deviceID;
    private ZytCore mZytCore;
    /**
     * Created in a field initializer, so it binds to the looper of the constructing thread and
     * holds the fragment only weakly.
     */
    private ResetHandler mResetHandler = new ResetHandler(this);
    @BindView(R.id.btn_obtain_code)
    Button btnCode;
    private TimeCount timeCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fm = getFragmentManager();
        typeface = FontUtil.getInstance(getActivity()).getmTypeface();
        mZytCore = AssistanceManager.getmAssistanceManager().getmZytCore();
        // The client ID is kept as deviceID and sent with both the code request and the reset
        // request.
        deviceID = mZytCore.getmZytInfo().getClientID();
        mLoginHttp = LoginHttp.getInstance();
        timeCount=new TimeCount(60000,1000);
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        // With a non-null root and no attachToRoot argument, inflate attaches the layout to
        // container and returns container, which ButterKnife then searches for the bound ids.
        View view = inflater.inflate(R.layout.fragment_reset_password, container);
        unbinder = ButterKnife.bind(this, view);
        showBackBtn(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("忘记密码");
        font_account.setTypeface(typeface);

    }

    @Override
    public void back() {
        getFragmentManager().popBackStack();
    }

    /**
     * ButterKnife routes clicks on both ids here; each button starts its request directly from the
     * current input text.
     */
    @OnClick({R.id.btn_confirm, R.id.btn_obtain_code})
    @Override
    public void onClick(View view) {
        userName = edit_userName.getText().toString();
        password = edit_password.getText().toString();
        code = edit_code.getText().toString();
        switch (view.getId()) {
            case R.id.btn_confirm:
                new Thread(new ResetPassword()).start();
                break;
            case R.id.btn_obtain_code:
                new Thread(new ObtainCode()).start();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind clears the bound view fields, which is why the handler checks btnCode before
        // starting the timer; cancelling stops further ticks on the button.
        unbinder.unbind();
        timeCount.cancel();
    }

    /**
     * 重置密码Handler
     */
    private class ResetHandler extends Handler {
        WeakReference<ResetPasswordFragment> mWeakReference;
        public ResetHandler(ResetPasswordFragment mFragment) {
            mWeakReference = new WeakReference<ResetPasswordFragment>(mFragment);

        }

        @Override
        public void handleMessage(Message msg) {
            ResetPasswordFragment mFragment = mWeakReference.get();
            switch (msg.what) {
                case RESET_CONFIRM:
                    ResetPasswordEntity resetPasswordEntity = (ResetPasswordEntity) msg.obj;
                    if (resetPasswordEntity != null) {
                        // Results 1 and 0 are tested in separate ifs; any other value shows
                        // nothing.
                        if (resetPasswordEntity.getResult() == 1) {
                            LogUtil.e("resetPasswordEntity", resetPasswordEntity.toString());
                            ToastUtil.showMessage("密码重置成功");
                            // These are the credentials captured when this reset was requested.
                            LoginFragment.mUserName = msg.getData().getString("userName");
                            LoginFragment.mPassword = msg.getData().getString("password");
                            // This is the enclosing fragment's manager, which is null after
                            // detach, so the pop is skipped then.
                            FragmentManager manager = getFragmentManager();
                            if (manager != null) {
                                manager.popBackStack();
                            }
                        }
                        if (resetPasswordEntity.getResult() == 0) {
                            LogUtil.e("resetPasswordEntity", resetPasswordEntity.toString());
                            ToastUtil.showMessage(resetPasswordEntity.getMsg());
                        }
                    } else {
                        ToastUtil.showMessage("服务器连接失败");
                    }
                    break;
                case OBTAIN_CODE:
                    // Drops the code reply when the fragment is collected or no longer attached to
                    // an activity.
                    if (mFragment == null || mFragment.getActivity() == null) {
                        break;
                    }
                    CodeAuthorizeEntity codeAuthorizeEntity = (CodeAuthorizeEntity) msg.obj;
                    if (codeAuthorizeEntity!=null){
                        LogUtil.e("GET_IDENTIFY_CODE", codeAuthorizeEntity.toString());
                        if (codeAuthorizeEntity.getResult()==0){
                            Toast.makeText(mFragment.getActivity(),codeAuthorizeEntity.getMsg(),Toast.LENGTH_SHORT).show();
                        }else if (codeAuthorizeEntity.getResult()==1){
                            // btnCode is null after unbind in onDestroyView, so the countdown only
                            // starts while the view is bound.
                            if (btnCode != null) {
                                timeCount.start();
                            }
                            Toast.makeText(mFragment.getActivity(),"验证码发送成功",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(mFragment.getActivity(),"服务器连接失败",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * 重置密码
     */
    class ResetPassword implements Runnable {
        /**
         * Inputs are copied when the runnable is built on the click thread; the Bundle carries the
         * same name and password that were sent.
         */
        private final String resetUserName = userName;
        private final String resetPwd = password;
        private final String resetCode = code;
        @Override
        public void run() {
            ResetPasswordEntity resetPasswordEntity = mLoginHttp.resetPassword(resetUserName, resetPwd, deviceID, resetCode);
            Message msg = mResetHandler.obtainMessage(RESET_CONFIRM, resetPasswordEntity);
            Bundle data = new Bundle();
            data.putString("userName", resetUserName);
            data.putString("password", resetPwd);
            msg.setData(data);
            mResetHandler.sendMessage(msg);
        }
    }

    /**
     * 获取验证码
     */
    class ObtainCode implements Runnable{
        @Override
        public void run() {
            // userName is read when this thread runs; the third argument is 1 here and 0 in the
            // register flow.
            CodeAuthorizeEntity codeAuthorizeEntity = mLoginHttp.codeAuthorize(userName,deviceID,1);
            Message msg = mResetHandler.obtainMessage(OBTAIN_CODE, codeAuthorizeEntity);
            mResetHandler.sendMessage(msg);
        }
    }

    /**
     * 定时器
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnCode.setClickable(false);
            // Shows whole seconds left; for example, 7900 ms shows "(7)". The button is kept
            // unclickable on every tick.
            btnCode.setText("(" + millisUntilFinished / 1000 + ") 秒后再获取");
        }

        @Override
        public void onFinish() {
            // onFinish can run after detach, so the button is only restored while an activity is
            // attached.
            if (getActivity()!=null){
                btnCode.setText("重新获取验证码");
                btnCode.setClickable(true);
            }
        }
    }

}
