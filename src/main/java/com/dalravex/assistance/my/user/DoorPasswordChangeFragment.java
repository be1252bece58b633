/*
 * Screen for changing the door-lock password of the current device. A click checks the length of
 * the entered password. changePassword then sends the MD5 value, the device ID and the user token
 * through LoginHttp on a worker thread. The reply comes back to the fragment's Handler, tagged
 * CHANG_PASSWORD. On success the screen closes; otherwise the server's message or a generic
 * failure toast is shown. Bound views are released in onDestroyView through the Unbinder kept from
 * addView.
 */
package com.dalravex.assistance.my.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance_core.httpbaen.ResetPasswordEntity;
import com.dalravex.assistance_core.httphelper.LoginHttp;
import com.dalravex.assistance_core.utils.UUIDUtil;

//门锁修改密码
public class DoorPasswordChangeFragment extends BaseTitleFragment implements View.OnClickListener {
    @BindView(R.id.door_password)
    EditText door_password;
    @BindView(R.id.btn_door_password_change)
    Button btn_door_password_change;
    private LoginHttp loginHttp;
    private Unbinder unbinder;
    /**
     * Message tag matched in handleMessage to recognise the password reply.
     */
    private static int CHANG_PASSWORD = 1001;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginHttp = LoginHttp.getInstance();
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_user_door_password_change, container);
        showBackBtn(true);
        unbinder = ButterKnife.bind(this,view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("修改门锁密码");
        btn_door_password_change.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void back() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_door_password_change){
            String password = door_password.getText().toString().trim();
            // Trimmed input of fewer than 6 characters is rejected; anything of 6 or more passes,
            // so for example an 8-character password is sent.
            if(password.length() < 6){
                ToastUtil.showMessage("请输入6位密码");
            }else {
                changePassword();
            }
        }

    }
    private void changePassword(){
        // Re-reads and trims the field instead of taking the value from onClick; the final local
        // lets the Runnable capture it.
        final String password = door_password.getText().toString().trim();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the value returned by UUIDUtil.MD5 is sent, not the typed text; device ID
                // and token come from AppContext.
                ResetPasswordEntity changPasswordEntity = loginHttp.changeDoorPassword(AppContext.getZytInfo().getDeviceID(), UUIDUtil.MD5(password),AppContext.getZytInfo().getUserToken());
                Message message = handler.obtainMessage();
                message.what = CHANG_PASSWORD;
                message.obj = changPasswordEntity;
                handler.sendMessage(message);
            }
        }).start();
    }
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment and lets the worker's reply update the UI.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == CHANG_PASSWORD){
                ResetPasswordEntity changPasswordEntity = (ResetPasswordEntity) msg.obj;
                if(changPasswordEntity != null){
                    // Result 1 is success; any other code shows the message carried in the entity,
                    // and a null entity shows a generic failure.
                    if(changPasswordEntity.getResult() == 1){
                        ToastUtil.showMessage("修改成功");
                        // Skips the pop when the fragment was detached before the reply arrived.
                        if (getFragmentManager() != null) {
                            getFragmentManager().popBackStack();
                        }
                    }else{
                        ToastUtil.showMessage(changPasswordEntity.getMsg());
                    }
                }else{
                    ToastUtil.showMessage("修改失败");
                }
            }
        }
    };
}
