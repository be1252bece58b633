/*
 * Hosts the control screen. onCreate registers a local broadcast receiver and a
 * SecurityControlManager, then loads ControlFragmentContent into R.id.fl_content. The toolbar's
 * right label toggles arming, and the left label opens SwitchGatewayActivity. Every start sends an
 * IAS read; the receiver writes the "ext" text of the notify broadcast into the right label, and
 * that text decides which IAS status the next click sends. onDestroy removes the content fragment,
 * resets AbstractControlFragment's shared static state and undoes both registrations.
 */
package com.dalravex.assistance.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.zyt;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.basefragment.BaseFragment;
import com.dalravex.assistance.security.SecurityControlManager;

public class ControlFragment extends BaseFragment {

    private static String TAG = "ControlFragment";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private Unbinder unbinder;
    @BindView(com.dalravex.assistance.zyt.R.id.titleTextV)
    TextView titleTextV;
    @BindView(R.id.label_settingBtn)
    TextView label_settingBtn;
    @BindView(R.id.label_back_btn)
    TextView label_back_btn;
    /**
     * Set once the view is inflated. onDestroy removes the content fragment and resets shared
     * state only while it is true, then clears it.
     */
    private boolean isLoaded;

    private SecurityControlManager mSecurityControlManager;
    /**
     * Static flag read and cleared in onStart; while true, the content fragment is replaced with a
     * new instance.
     */
    public static boolean isSwitch = false;

    /**
     * register() runs here, before onStart sends the first read, so the reply broadcast finds the
     * receiver in place.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        register();
        mSecurityControlManager = new SecurityControlManager(getActivity());
        mSecurityControlManager.registerLister();
        loadFragment(R.id.fl_content, ControlFragmentContent.class.getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_ctrl_office, container, false);
        unbinder = ButterKnife.bind(this, viewGroup);

        toolbar.setTitle("");
        // The toolbar becomes the action bar with an empty title; the visible title is set on
        // titleTextV instead.
        activity.setSupportActionBar(toolbar);
        isLoaded = true;
        return viewGroup;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("电器");
        label_settingBtn.setVisibility(View.VISIBLE);
        label_settingBtn.setText("未布防");
        label_settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text serves as the arming state. With the initial text set above, a
                // click sends the IAS normal status; any other text sends the cancel status. The
                // click itself leaves the label as is, and only the notify broadcast changes it.
                if (label_settingBtn.getText().toString().trim().equals("未布防")) {
                    mSecurityControlManager.sendMsg(HA_CMDID_E.HA_CMDID_IAS_SET, HA_ATTRID_E.HA_ATTRID_IAS_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_IAS_NORMAL));
                } else {
                    mSecurityControlManager.sendMsg(HA_CMDID_E.HA_CMDID_IAS_SET, HA_ATTRID_E.HA_ATTRID_IAS_STATUS, zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_IAS_CANCEL));
                }

            }
        });


        label_back_btn.setVisibility(View.VISIBLE);
        label_back_btn.setText("切换网关");
        label_back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.e(TAG, "网关切换");
                switchGateway();
            }
        });

    }


    @Override
    public void onStart() {
        super.onStart();
        Log.e("test", "ControlFragment onStart");
        // A new ControlFragmentContent reads the spaces again for the gateway AppContext currently
        // reports, so the tabs are rebuilt.
        if (isSwitch) {
            loadFragment(R.id.fl_content, ControlFragmentContent.class.getName());
            isSwitch = false;
        }

        // Sent with an invalid attribute id and an empty value on every start; the label is
        // updated through the receiver.
        mSecurityControlManager.sendMsg(HA_CMDID_E.HA_CMDID_IAS_READ, HA_ATTRID_E.HA_ATTRID_INVALID, "");
    }

    /**
     * 进入切换网关界面
     */
    private void switchGateway() {
        Intent intent = new Intent(getActivity(), SwitchGatewayActivity.class);
        this.getActivity().startActivity(intent);

    }


    /**
     * Replaces whatever the container holds and tags the new fragment with its class name, which
     * onDestroy uses to find it. Plain commit() means this must run before the activity saves its
     * state.
     */
    private void loadFragment(int res, String name) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        Fragment fragment = Fragment.instantiate(activity, name);
        ft.replace(res, fragment, name);
        ft.commit();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("dalravex.security.read.control.notify");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    /**
     * Copies the "ext" extra into the arming label; an empty extra leaves the label unchanged.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case "dalravex.security.read.control.notify":
                    String ext = intent.getStringExtra("ext");
                    if (!ext.isEmpty()) {
                        label_settingBtn.setText(ext);
                    }
                    break;


            }
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        // Resetting isFirst lets the next shortcut page build read all device statuses again.
        // commitAllowingStateLoss lets the removal go through even if the state has already been
        // saved.
        if (isLoaded) {
            AbstractControlFragment.isFirst = true;
            AbstractControlFragment.currentView = 0;
            FragmentManager fm = activity.getSupportFragmentManager();
            Fragment contentFragment = fm.findFragmentByTag(ControlFragmentContent.class.getName());
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(contentFragment);
            ft.commitAllowingStateLoss();
            isLoaded = false;
        }

        // This pairs with register() in onCreate: SecurityControlManager sends the state locally.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        // Pairs with registerLister in onCreate.
        mSecurityControlManager.removeLister();
        super.onDestroy();
    }
}
