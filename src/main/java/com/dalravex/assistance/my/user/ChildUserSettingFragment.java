/*
 * Screen for adding a sub-user to the current gateway. The user types a name, three switches set
 * per-feature strings, and the add button starts a bind request. The request runs on a new worker
 * thread that calls LoginHttp.bindGatewayById with the gateway ID and token from AppContext. The
 * result goes to the fragment's Handler as a message tagged ADD_USER. The handler turns the result
 * code into a toast and, on success, pops this fragment off the back stack.
 */
package com.dalravex.assistance.my.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance_core.httpbaen.BindGatewayEntity;
import com.dalravex.assistance_core.httphelper.LoginHttp;

//添加子用户
public class ChildUserSettingFragment extends BaseTitleFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private LoginHttp loginHttp;
    private Unbinder unbinder;
    @BindView(R.id.userNameEditT)
    EditText userNameEditT;
    @BindView(R.id.switch_btn_door)
    SwitchCompat switch_btn_door;
    @BindView(R.id.switch_btn_window)
    SwitchCompat switch_btn_window;
    @BindView(R.id.switch_btn_camer)
    SwitchCompat switch_btn_camer;
    @BindView(R.id.btn_child_add)
    Button btn_child_add;
    /**
     * Permission parts, joined in onClick in the order door, window, camer; onCheckedChanged
     * rewrites them when a switch flips.
     */
    private String door = "",window = "", camer = "";
    /**
     * Message tag that pairs the worker-thread reply with its branch in handleMessage.
     */
    private static int ADD_USER = 1001;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared LoginHttp singleton used by the background request; it is set here so it exists
        // before any click can start one.
        loginHttp = LoginHttp.getInstance();
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_user_child_setting, container);
        showBackBtn(true);
        // Binding after inflating fills the @BindView fields; the returned Unbinder is kept so
        // onDestroyView can clear them.
        unbinder = ButterKnife.bind(this,view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("添加子用户");
        // All three switches share onCheckedChanged, which tells them apart by view ID.
        switch_btn_door.setOnCheckedChangeListener(this);
        switch_btn_window.setOnCheckedChangeListener(this);
        switch_btn_camer.setOnCheckedChangeListener(this);
        btn_child_add.setOnClickListener(this);
    }


    @Override
    public void back() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so the fragment drops its references to the destroyed view.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btn_child_add){
            final String username = userNameEditT.getText().toString();
            // Names shorter than 11 characters are rejected with a prompt, so for example a
            // 10-character entry never reaches the network.
            if(username.length() < 11){
                ToastUtil.showMessage("请输入子用户名");
            }else{
                // The parts are joined with two commas in a fixed order; for example, parts a, b
                // and c give a,b,c.
                final String permissiion = door+","+window+","+camer;
                // The network call runs off the main thread; username and permission are final
                // locals so the Runnable can capture them.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Gateway ID and token are read from AppContext on the worker thread; a
                        // null result is treated by the handler as a failure.
                        BindGatewayEntity bindGatewayEntity = loginHttp.bindGatewayById(AppContext.getZytInfo().getGwID(),username,"",0,permissiion,AppContext.getZytInfo().getUserToken());
                        // obtainMessage returns a Message already aimed at this handler, so
                        // sendMessage delivers it to handleMessage on the handler's thread.
                        Message message = handler.obtainMessage();
                        message.what = ADD_USER;
                        message.obj = bindGatewayEntity;
                        handler.sendMessage(message);
                    }
                }).start();
            }
        }

    }
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment, where the UI can be updated.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == ADD_USER){
                BindGatewayEntity bindGatewayEntity = (BindGatewayEntity) msg.obj;
                if(bindGatewayEntity != null){
                    // Result 1 is success and closes the screen; 4 is reported as the user already
                    // being on the gateway; any other code, or a null entity, shows a generic
                    // failure toast.
                    if(bindGatewayEntity.getResult() == 1){
                        ToastUtil.showMessage("添加子用户成功");
                        // The fragment may have been detached while the request was in flight;
                        // getFragmentManager then returns null and the pop is skipped.
                        if(getFragmentManager() != null){
                            getFragmentManager().popBackStack();
                        }
                    }else if(bindGatewayEntity.getResult() == 4){
                        ToastUtil.showMessage("智能网关已经添加该用户");
                    }else{
                        ToastUtil.showMessage("添加智能网关失败");
                    }
                }else{
                    ToastUtil.showMessage("添加智能网关失败");
                }
            }
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Dispatches on the switch's view ID; b is the new checked state.
        int bID = compoundButton.getId();
        switch (bID){
            case R.id.switch_btn_door:
                if(b){
                    door = "";
                }else{
                    door = "";
                }
                break;
            case R.id.switch_btn_window:
                if(b){
                    window = "";
                }else{
                    window = "";
                }
                break;
            case R.id.switch_btn_camer:
                if(b){
                    camer = "";
                }else{
                    camer = "";
                }
                break;
        }
    }
}
