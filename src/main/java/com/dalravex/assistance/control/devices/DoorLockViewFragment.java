/*
 * Door lock screen that keeps the open and close buttons hidden until the user enters the right
 * password. The first completed entry fetches the stored hash over HTTP on a background thread.
 * DoorLockHandler, running on the main looper, receives the result, stores the hash, sets finish
 * and then checks the entry. While finish is true, later entries are checked locally against the
 * MD5 of the input; onDestroyView clears finish so the next view fetches the hash again. Open and
 * close send an on/off command, refresh sends a read, and updateUI writes lock and battery status
 * from reports.
 */
package com.dalravex.assistance.control.devices;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrono.assistance.ControlXML;
import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.MSG_TYPE_E;
import com.solrono.assistance.ProtocolMessage;
import com.solrono.assistance.zyt;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.widget.PasswordView;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.httpbaen.GetPasswordEntity;
import com.dalravex.assistance_core.httphelper.LoginHttp;
import com.dalravex.assistance_core.utils.UUIDUtil;

/**
 * 门锁界面的fragment
 */
public class DoorLockViewFragment extends AbstraceEqtFragment implements View.OnClickListener {
    /**
     * This value tags the message that carries the fetch result from the worker thread to the
     * handler.
     */
    private static final int GET_PASSWORD = 1001;
    private LinearLayout line_door;
    private ImageView img_door_open, img_door_close, img_door_refresh;
    private PasswordView door_password;
    private TextView door_lock_status, door_battery_status; // 门锁状态，电池状态
    private DoorLockHandler mHandler;
    private DBManager mDbManager;
    private LoginHttp loginHttp;
    /**
     * Holds the hash returned by the server. It is null until the first successful fetch.
     */
    private String doorPassword;//门锁密码
    private String password = "";//输入的密码
    private ProgressBarDialog progressBarDialog;
    /**
     * Set to true only after a fetched hash has been stored. It decides whether an entry is
     * checked locally or triggers a fetch.
     */
    private boolean finish;

    @Override
    public int showType() {
        return 2;
    }

    @Override
    public boolean isRead() {
        return false;
    }

    @Override
    public boolean isSingle() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDbManager = zytCore.getmDBManager();
        progressBarDialog = new ProgressBarDialog(getActivity(), R.style.progress_bar_dialog);
        loginHttp = LoginHttp.getInstance();
        // The handler is bound to the main looper so that handleMessage can touch views and show
        // dialogs.
        if (mHandler == null) {
            mHandler = new DoorLockHandler(Looper.getMainLooper());
        }
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.equipment_door_lock, container, false);
        door_lock_status = (TextView) view.findViewById(R.id.door_lock_status);
        door_battery_status = (TextView) view.findViewById(R.id.door_battery_status);
        line_door = (LinearLayout) view.findViewById(R.id.line_door);
        door_password = (PasswordView) view.findViewById(R.id.door_password);
        img_door_open = (ImageView) view.findViewById(R.id.img_door_open);
        img_door_close = (ImageView) view.findViewById(R.id.img_door_close);
        img_door_refresh = (ImageView) view.findViewById(R.id.img_door_refresh);

        showBackBtn(true);
        container.addView(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText(getDevicesEntity().getLabel());

        img_door_open.setOnClickListener(this);
        img_door_close.setOnClickListener(this);
        img_door_refresh.setOnClickListener(this);

        door_password.setOnInputFinishListener(new PasswordView.OnInputFinishListener() {
            @Override
            public void inputFinish() {
                // The entry is kept in a field so the handler can check it once the fetch
                // completes.
                password = door_password.getPassword();
                if (finish) {
                    if (passwordIsRight(password, doorPassword)) {
                        door_password.setVisibility(View.GONE);
                        line_door.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getActivity(), "密码错误", Toast.LENGTH_SHORT).show();
                        door_password.cleanPassword();
                    }
                } else {
                    // No check happens here: the handler compares the saved entry after the hash
                    // arrives.
                    getPassword();
                }
            }
        });

    }

    /**
     * 判断用户输入的密码是否正确
     */
    private boolean passwordIsRight(String password, String getPassword) {
        // The MD5 of the input is compared to the stored value with a case-sensitive equals, so
        // both must use the same hex case.
        String password_md5 = UUIDUtil.MD5(password);

        return getPassword.equals(password_md5);
    }

    @Override
    public void onClick(View v) {
        // The close button sends the OFF value, the open button sends ON, and refresh sends a read
        // request.
        switch (v.getId()) {
            case R.id.img_door_close://关门
                actionCMD(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_OFF));
                break;
            case R.id.img_door_open://开门
                actionCMD(zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_ON));
                break;
            case R.id.img_door_refresh://刷新
                readStatus();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag forces a fresh fetch of the hash the next time this view is shown.
        finish = false;
    }

    /**
     * 开门关门指令
     */
    private void actionCMD(String action) {
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML attributeMap = pm.getAttrEditable();
        attributeMap.setCmdId(HA_CMDID_E.HA_CMDID_DEV_ON_OFF);
        attributeMap.setEqName(getDevicesEntity().getName());
        attributeMap.setValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS, action);
        action(pm);
    }

    /**
     * 读取门锁状态
     */
    private void readStatus() {
        ProtocolMessage pm = new ProtocolMessage(MSG_TYPE_E.MSG_REQUEST);
        ControlXML ctl = pm.getAttrEditable();
        // The read request carries no attributes; the reply arrives through updateUI.
        ctl.setCmdId(HA_CMDID_E.HA_CMDID_DEV_READ);
        ctl.setEqName(getDevicesEntity().getName());
        action(pm);
    }

    @Override
    public void updateUI(ProtocolMessage report) {
        super.updateUI(report);
        if (report != null) {
            ControlXML mAttr = report.getAttr();
            if (mAttr != null) {
                //获取门锁状态
                String on_off = mAttr.getValue(HA_ATTRID_E.HA_ATTRID_ON_OFF_STATUS);
                // Status values other than on and off leave the lock text unchanged.
                HA_ATTR_E e_status = zyt.str2ha_attr(on_off);
                if (e_status == HA_ATTR_E.HA_ATTR_ON) {
                    if (door_lock_status != null) {
                        door_lock_status.setText("门锁状态:打开");
                    }
                } else if (e_status == HA_ATTR_E.HA_ATTR_OFF) {
                    if (door_lock_status != null) {
                        door_lock_status.setText("门锁状态:关闭");
                    }
                }
                //获取电量状态
                String low_battery = mAttr.getValue(HA_ATTRID_E.HA_ATTRID_BATTERY_LOW);
                if (door_battery_status != null) {
                    // Any non-empty battery-low value shows the low-voltage text.
                    if (TextUtils.isEmpty(low_battery)) {
                        door_battery_status.setText("电池状态:正常");
                    } else {
                        door_battery_status.setText("电池状态:低电压");
                    }
                }
            }
        }
    }

    private void getPassword() {
        progressBarDialog.show();
        // The HTTP call runs on a plain thread, and the result is handed back through a handler
        // message. The message's obj is null when the call returns nothing, and the handler
        // handles that case.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetPasswordEntity passwordEntity = loginHttp.getDoorPassword(AppContext.getZytInfo().getDeviceID(),
                        AppContext.getZytInfo().getUserToken());
                Message msg = mHandler.obtainMessage();
                msg.what = GET_PASSWORD;
                msg.obj = passwordEntity;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    private class DoorLockHandler extends Handler {

        public DoorLockHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_PASSWORD:
                    // The user has left the door lock screen: its dialog and views are gone.
                    if (!isAdded()) {
                        break;
                    }
                    progressBarDialog.dismiss();
                    GetPasswordEntity passwordEntity = (GetPasswordEntity) msg.obj;
                    if (passwordEntity != null) {
                        // Only a result of "1" stores the hash and checks the entry. Any other
                        // result shows the server's message and clears the input.
                        if ("1".equals(passwordEntity.getResult())) {
                            doorPassword = passwordEntity.getExtdata();
                            finish = true;

                            // This checks the entry that was saved when input finished, which
                            // triggered this fetch.
                            if (passwordIsRight(password, doorPassword)) {
                                door_password.setVisibility(View.GONE);
                                line_door.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(getActivity(), "密码错误", Toast.LENGTH_SHORT).show();
                                door_password.cleanPassword();
                            }
                        } else {
                            ToastUtil.showMessage(passwordEntity.getMsg());
                            door_password.cleanPassword();
                        }
                    } else {
                        ToastUtil.showMessage("获取密码失败");
                        door_password.cleanPassword();
                    }
                    break;
            }
        }
    }


}
