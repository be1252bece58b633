/*
 * Lets the user read and change the server addresses a gateway uses, exchanging small
 * single-element XML messages with it over UDP and then registering the gateway with a web
 * service. onStart sends a query of type 8, and the OK button sends a set request of type 7 that
 * carries the three field values plus any update server learned from the query. Replies come
 * through onReceiveMessage, are matched to the latest request by id and are passed to the handler.
 * The handler fills the fields, or after a successful set binds the gateway on a background thread
 * and posts that result back as ADD_GW. isTask and a 30-second timer stop requests from
 * overlapping.
 */
package com.dalravex.assistance.elian;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance.control.SwitchGatewayFragment;
import com.dalravex.assistance.login.LoginFragment;
import com.dalravex.assistance_core.httpbaen.BindGatewayEntity;
import com.dalravex.assistance_core.httphelper.LoginHttp;
import com.dalravex.assistance_core.utils.UUIDUtil;

import java.util.HashMap;

public class ServicesSettingFragment extends BaseTitleFragment implements View.OnClickListener, UDPUtil.OnReceiveUDPListener {
    @BindView(R.id.serverCloud)
    EditText serverCloud;
    @BindView(R.id.serverProperty)
    EditText serverProperty;
    @BindView(R.id.serverManagerment)
    EditText serverManagerment;
    @BindView(R.id.okBtn)
    Button okBtn;

    /**
     * Update server address taken from a type 8 reply. It is sent back unchanged in the type 7
     * request and stays empty if the gateway gave none.
     */
    private String serverUpdate = "";
    /**
     * Id of the most recent request. Replies carrying any other id are dropped, so only the latest
     * request is answered.
     */
    private String uuid = "";
    private ProgressBarDialog waitingDialog;
    /**
     * True from sending a request until its reply is handled or the timer fires. While it is true,
     * OK clicks only show a wait message.
     */
    private boolean isTask = false;
    private Unbinder unbinder;

    /**
     * Fragment arguments. The handler reads gwID, userName, password and isLogin from them.
     */
    private Bundle bundle;

    //官网返回消息
    private static int ADD_GW = 1002;
    private LoginHttp loginHttp;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.bundle = getArguments();
        // The dialog is set up here and cancelled by the timer's onFinish.
        this.waitingDialog = new ProgressBarDialog(getActivity(), R.style.progress_bar_dialog);
        this.waitingDialog.setCanceledOnTouchOutside(false);
        this.loginHttp = LoginHttp.getInstance();
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_services_setting, container);
        showBackBtn(true);
        // Views are bound here rather than in onCreateView, and the unbinder is released in
        // onDestroyView.
        this.unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("添加智能网关");
        // These defaults stay in the fields until a type 8 reply replaces them with the gateway's
        // own values.
        serverCloud.setText("service.example");
        serverProperty.setText("service.example");
        serverManagerment.setText("service.example:80");
        this.okBtn.setOnClickListener(this);
        // Registering here comes before onStart, so a listener is already in place for the reply
        // to the query that onStart sends.
        UDPUtil.getInstance().setOnReceiveUDPListener(this);
        UDPUtil.getInstance().startReceiveData();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.init();
    }

    /**
     * Starts a type 8 query for the gateway's current servers. It marks a request as pending,
     * starts the timeout, and sends a root element that holds only a fresh id and the type. It
     * runs on every onStart, so returning to the fragment queries again.
     */
    private void init() {
        this.isTask = true;
        this.countDownTimer.start();
        this.uuid = UUIDUtil.getUUID();
        String data = "<zyt id=\"" + this.uuid + "\" type=\"8\"></zyt>";
        UDPUtil.getInstance().sendData(data);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.okBtn) {
            // Only one request may be pending at a time, so a click during a pending query or set
            // is turned away.
            if (this.isTask) {
                Toast.makeText(getActivity(), "正在访问中，请稍后。。。", Toast.LENGTH_SHORT).show();
            } else {
                this.isTask = true;
                this.countDownTimer.start();
                this.uuid = UUIDUtil.getUUID();
                // Each field is trimmed and placed into its attribute as it is. For example, a
                // cloud field of " a.example " is sent as cloudserver="a.example".
                String data = "<zyt id=\"" + this.uuid + "\" type=\"7\" cloudserver=\"" + this.serverCloud.getText().toString().trim() + "\" propertyserver=\"" + this.serverProperty.getText().toString().trim() + "\" managementserver=\"" + this.serverManagerment.getText().toString().trim() + "\" updateserver=\"" + this.serverUpdate + "\" ></zyt>";
                UDPUtil.getInstance().sendData(data);
            }

        }
    }

    //接收到通知
    @Override
    public void onReceiveMessage(String result) {
        // A reply with another id is ignored. So is one that cannot be parsed, because
        // getAttribute then returns an empty string.
        String newUUID = SettingUtil.getAttribute(result, "id");
        if (uuid.equals(newUUID)) {
            String type = SettingUtil.getAttribute(result, "type");
            // A type other than 8 or 7 leaves what at 0, which the handler does not act on.
            // Posting the message moves the work onto the handler's thread before any view is
            // touched.
            Message message = this.handler.obtainMessage();
            if (type.equals("8")) {
                message.what = 1;
            }
            if (type.equals("7")) {
                message.what = 2;
            }
            message.obj = result;
            this.handler.sendMessage(message);
        }
    }

    /**
     * Handles three kinds of message: 1 is a query reply, 2 is a set reply, and ADD_GW is the web
     * binding result. The first two end the pending request and stop the timer.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String result = (String) msg.obj;
                isTask = false;
                countDownTimer.cancel();
                // Only a root attribute result="true" counts as success. A failed query leaves the
                // fields unchanged.
                if (!TextUtils.isEmpty(result) && SettingUtil.getSetResult(result)) {
                    HashMap<String, Object> getHashMap = SettingUtil.getServerInfo(result);
                    String cloudserver = getHashMap.get("cloudserver").toString().trim();
                    // An empty value keeps the current field text, so a server the gateway does
                    // not report keeps the default shown.
                    if (!TextUtils.isEmpty(cloudserver)) {
                        serverCloud.setText(cloudserver);
                    }
                    String propertyserver = getHashMap.get("propertyserver").toString().trim();
                    if (!TextUtils.isEmpty(propertyserver)) {
                        serverProperty.setText(propertyserver);
                    }
                    String managementserver = getHashMap.get("managementserver").toString().trim();
                    if (!TextUtils.isEmpty(managementserver)) {
                        serverManagerment.setText(managementserver);
                    }
                    if (getHashMap.containsKey("updateserver")) {
                        String updateserver = getHashMap.get("updateserver").toString().trim();
                        if (!TextUtils.isEmpty(updateserver)) {
                            serverUpdate = updateserver;
                        }
                    }
                }
            }


            if (msg.what == 2) {
                String result = (String) msg.obj;
                isTask = false;
                countDownTimer.cancel();

                if (!TextUtils.isEmpty(result) && SettingUtil.getSetResult(result)) {
                    // gwID, userName and password come from the fragment arguments, and a missing
                    // key yields null.
                    final String gwid = bundle.getString("gwID");
                    //设置完产生请求
                    Toast.makeText(getActivity(), "智能网关配置完成", Toast.LENGTH_SHORT).show();
                    // The binding call runs off the handler's thread. Its result is posted back as
                    // ADD_GW, so handling that result runs on the handler's thread again.
                    Thread thread = new Thread( new Runnable() {
                        @Override
                        public void run() {

                            BindGatewayEntity result = loginHttp.bindGatewayById(gwid, bundle.getString("userName"), bundle.getString("password"),
                                    1, "", AppContext.getZytInfo().getUserToken());
                            Message message = handler.obtainMessage();
                            message.what = ADD_GW;
                            message.obj = result;
                            handler.sendMessage(message);
                        }
                    });
                    thread.start();
                } else {
                    Toast.makeText(getActivity(), "智能网关配置失败", Toast.LENGTH_SHORT).show();
                }
            }
            //向官网请求返回消息通知
            if (msg.what == ADD_GW) {
                BindGatewayEntity result = (BindGatewayEntity) msg.obj;
                // A null result only shows a failure message. The UDP receiver keeps running and
                // the fragment stays on screen.
                if (result != null) {
                    if (!result.getMsg().isEmpty()) {
                        ToastUtil.showMessage(result.getMsg());
                    }
                    //关闭通讯通道
                    UDPUtil.getInstance().stopReceiveData();
                    int iResult = result.getResult();
                    // Code 1 stores the credentials in LoginFragment, or marks
                    // SwitchGatewayFragment as logged in, depending on isLogin. Every other code
                    // (3, 4, 5 or anything else) shows its own message and clears the same state.
                    if (iResult == 1) {
                        if (bundle.getBoolean("isLogin")){
                            LoginFragment.mUserName = bundle.getString("userName");
                            LoginFragment.mPassword = bundle.getString("password");
                        }else {
                            SwitchGatewayFragment.isLogin = true;
                        }
                    } else if (iResult == 3) {
                        ToastUtil.showMessage("由于添加智能网关时没有配置完信息，请重新添加智能网关完成配置");
                        if (bundle.getBoolean("isLogin")){
                            LoginFragment.mUserName = "";
                            LoginFragment.mPassword = "";
                        }else {
                            SwitchGatewayFragment.isLogin = false;
                        }
                    } else if (iResult == 4) {
                        ToastUtil.showMessage("智能网关已经被该用户添加");
                        if (bundle.getBoolean("isLogin")){
                            LoginFragment.mUserName = "";
                            LoginFragment.mPassword = "";
                        }else {
                            SwitchGatewayFragment.isLogin = false;
                        }
                    } else if (iResult == 5) {
                        ToastUtil.showMessage("请联系" + result.getExtdata() + "该用户授权");
                        if (bundle.getBoolean("isLogin")){
                            LoginFragment.mUserName = "";
                            LoginFragment.mPassword = "";
                        }else {
                            SwitchGatewayFragment.isLogin = false;
                        }
                    } else {
                        ToastUtil.showMessage("添加智能网关失败");
                        if (bundle.getBoolean("isLogin")){
                            LoginFragment.mUserName = "";
                            LoginFragment.mPassword = "";
                        }else {
                            SwitchGatewayFragment.isLogin = false;
                        }
                    }
                    // Reached for any non-null result. Popping with null and INCLUSIVE clears the
                    // whole back stack, not just this fragment.
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                } else {
                    ToastUtil.showMessage("添加智能网关失败");
                }
            }
        }
    };

    //30秒后超时
    public CountDownTimer countDownTimer = new CountDownTimer(30000, 30000) {
        // onTick is left empty, and only onFinish acts, after 30 seconds without a cancel.
        @Override
        public void onTick(long l) {

        }

        // Runs only if no reply cancelled the timer within 30 seconds, and clears isTask so OK
        // works again. A late reply with the matching id is still handled afterwards, because uuid
        // and the listener are unchanged.
        @Override
        public void onFinish() {
            //这里去掉等待框
            waitingDialog.cancel();
            countDownTimer.cancel();
            isTask = false;
            Toast.makeText(getActivity(), "访问超时", Toast.LENGTH_SHORT).show();
            Log.e("test", "访问超时");
        }
    };

    @Override
    public void back() {
        // Pops only this entry, unlike the full clear after binding.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // Stops the timer so that onFinish cannot fire after the fragment is destroyed.
        this.countDownTimer.cancel();
        super.onDestroy();
    }
}
