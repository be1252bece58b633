/*
 * Incoming doorbell call screen. It keeps the screen on, shows over the lock screen, marks the
 * doorbell client as busy, and shows the label of the device looked up by argument "uid".
 * Answering forwards all arguments to DoorbellActivity and finishes. Refusing, by button or back
 * key, clears the busy flag and closes the call identified by argument "sid".
 */
package com.dalravex.assistance.control.devices.doorbell;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseFragment;
import com.dalravex.assistance.my.equesdoorbeel.DoorbellHttp;
import com.dalravex.assistance_core.dbbean.DevicesEntity;

/**
 * 猫眼来电：提示有人按门铃，接听时转到视频通话界面（DoorbellActivity），拒绝时关闭这次呼叫
 */
public class DealDoorbellFragment extends BaseFragment {

    private static final String TAG = "DealDoorbellFragment";

    private DoorbellHttp doorbellHttp;
    private String sid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags go on the host activity's window so the call appears even on a locked device.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        doorbellHttp = DoorbellHttp.getInstance(activity);
        // 来电界面显示期间不再打开新的来电界面
        doorbellHttp.setIsTask(true);
        sid = getArguments().getString("sid");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deal_doorbell, container, false);
        TextView name = view.findViewById(R.id.deal_doorbell_name);
        DevicesEntity devicesEntity = (DevicesEntity) AppContext.getZytCore().getmDBManager()
                .getSingleDevicesEntity(getArguments().getString("uid"));
        name.setText(devicesEntity.getLabel());
        Button answer = view.findViewById(R.id.btn_answer);
        answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer();
            }
        });
        Button refuse = view.findViewById(R.id.btn_refuse);
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refuse();
                // The button path finishes the activity here, while refuse itself only talks to
                // the doorbell client.
                activity.finish();
            }
        });
        return view;
    }

    /**
     * 接听：把来电参数交给视频通话界面
     */
    private void answer() {
        Intent intent = new Intent(activity, DoorbellActivity.class);
        // Passes the whole argument bundle, including sid and uid, so the call screen receives the
        // same call data.
        intent.putExtras(getArguments());
        startActivity(intent);
        activity.finish();
    }

    /**
     * 拒绝：关闭这次呼叫
     */
    private void refuse() {
        Log.e(TAG, "refuse: " + sid);
        // Clears the busy flag set in onCreate before closing the call, so later calls can open
        // this screen again.
        doorbellHttp.setIsTask(false);
        doorbellHttp.equesCloseCall(sid);
    }

    @Override
    public boolean onPressBack() {
        // 返回键等同拒绝，由宿主结束界面
        refuse();
        // Returning false leaves the back press to the host after the call has been closed.
        return false;
    }
}
