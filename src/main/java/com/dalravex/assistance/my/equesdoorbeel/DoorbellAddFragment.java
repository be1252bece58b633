/*
 * Binds a doorbell over Wi-Fi in two parts. First it builds a QR code from the gateway id, the
 * entered SSID and the password, and shows it on screen. Then it reacts to the doorbell messages
 * that DoorbellHttp delivers through the listener callbacks. Each message is passed to mHandler:
 * on_addbdy_req stores the device and request ids and acknowledges the request, and
 * on_addbdy_result either opens the detail screen with the stored device id or reports why binding
 * failed. The detail screen relies on equId from the earlier request message, so on_addbdy_req has
 * to arrive before a successful result.
 */
package com.dalravex.assistance.my.equesdoorbeel;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.util.UIHelper;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.mobile.MobilePhoneNetworkManager;

import org.json.JSONObject;

public class DoorbellAddFragment extends BaseTitleFragment implements DoorbellHttp.ListenerDoorbell {

    private static final int HANDLER_WAHT_MSGRESP = 0;
    @BindView(R.id.code_image)
    ImageView codeImage;
    @BindView(R.id.get_code)
    Button getCode;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.ssid)
    EditText ssid;
    private Unbinder unbinder;
    private DoorbellHttp doorbellHttp;
    private int addBdyCode = 4004;
    private String equId;
    private String reqId;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doorbellHttp = DoorbellHttp.getInstance(getActivity());
        // The fragment registers for callbacks as soon as it is created, before its view exists,
        // and the handler checks only that an activity is still attached.
        doorbellHttp.setListenerDoorbell(this);
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_doorbell_add, container);
        unbinder = ButterKnife.bind(this, view);
        showBackBtn(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("设备绑定");

        // Prefills the SSID with the network the phone is connected to now, which the user can
        // still edit.
        ssid.setText(MobilePhoneNetworkManager.getCurrentSSID(getActivity()));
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued doorbell messages so that none of them are handled after the fragment
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @OnClick(R.id.get_code)
    public void onViewClicked(View view) {
        String wifiSsid = ssid.getText().toString();
        String wifiPwd = password.getText().toString();
        // Both fields must be non-empty before a QR code is built, and whitespace alone counts as
        // non-empty.
        if (wifiPwd.isEmpty() || wifiSsid.isEmpty()) {
            ToastUtil.showMessage(getActivity(), "无线网络和者密码不能为空！");
            return;
        }
        // The gateway id from the core manager is used as the user name encoded in the QR code.
        String userName = AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().getGwID();
        Bitmap bitmap = doorbellHttp.equesCreateQrcode(userName, wifiSsid, wifiPwd);
        // A null bitmap means the QR code could not be created, and the previous image is left in
        // place.
        if (bitmap != null)
            codeImage.setImageBitmap(bitmap);
        else
            ToastUtil.showMessage(getActivity(), "生成二维码失败！");
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_WAHT_MSGRESP:
                    if (getActivity() == null) {
                        break;
                    }
                    JSONObject json = (JSONObject) msg.obj;
                    String method = json.optString("method");
                    // optString returns an empty string for a missing key, so a message without a
                    // method matches neither branch and is ignored.
                    if (method.equals("on_addbdy_req")) {
                        addBdyCode = 4000;
                        equId = json.optString("bid");// bid 绑定的设备
                        Log.e("DoorbellDev", "handleMessage(DoorbellAddFragment.java:72)-->>" + "设备ID：" + equId);
                        reqId = json.optString("reqid");// reqid 请求id
                        Log.e("DoorbellDev", "handleMessage(DoorbellAddFragment.java:74)-->>" + "请求ID：" + reqId);
                        // Acknowledges the request by its reqid, and the value 1 is passed as the
                        // response argument.
                        doorbellHttp.equesAckAddResponse(reqId, 1);
                    } else if (method.equals("on_addbdy_result")) {
                        // optInt returns 0 for a missing or non-numeric code, which falls through
                        // to the generic failure toast.
                        int code = json.optInt("code");
                        if (code == 4000) {
                            Bundle bundle = new Bundle();
                            // equId is the bid saved from the earlier on_addbdy_req, and it is
                            // null if that message never arrived.
                            bundle.putString("devicesID", equId);
                            bundle.putString("name", "");
                            bundle.putBoolean("isAdd", true);
                            ToastUtil.showMessage(getActivity(), "绑定成功");
                            // This replaces the current screen rather than adding on top of it,
                            // and the bundle carries the device id with an empty name.
                            UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine, DoorbellDetailedFragment.class.getName(), bundle);

                        } else if (code == 4407) {
                            // Code 4407 gets its own message saying the device is already bound;
                            // every other code except 4000 shows the general failure.
                            ToastUtil.showMessage(getActivity(), "设备已与用户绑定");
                        } else {
                            ToastUtil.showMessage(getActivity(), "绑定设备失败");
                        }

                    }
                    break;
            }
        }
    };

    @Override
    public void onDisconnect(int reason) {
        Log.e("DoorbellDev", "onDisconnect(DoorbellAddFragment.java:149)-->>" + reason);
    }

    @Override
    public void onPingPong(int state) {
        Log.e("DoorbellDev", "onPingPong(DoorbellAddFragment.java:154)-->>" + state);
    }

    @Override
    public void onMeaasgeResponse(JSONObject jsonObject) {
        // Handing the JSON to mHandler means all the handling runs on the handler's looper thread,
        // whichever thread DoorbellHttp calls back on.
        Message msg = new Message();
        msg.obj = jsonObject;
        msg.what = HANDLER_WAHT_MSGRESP;
        mHandler.sendMessage(msg);
        Log.e("DoorbellDev", "onMeaasgeResponse(DoorbellAddFragment.java:149)-->>" + jsonObject.toString());
    }
}
