/*
 * Security screen with four tiles: clear alarm, disarm, perimeter arm and indoor arm. onCreate
 * creates a SecurityControlManager and registers both its gateway listener and a local broadcast
 * receiver. onStart then asks the gateway for the current status. Clear-alarm and disarm open a
 * bottom password popup and send their command only when the MD5 of the entered password matches
 * the gateway's stored security password. The two arm tiles send at once. Each result broadcast
 * updates the status text, tile enablement and colours from its "ext" label, then toasts its
 * message. onDestroy undoes both registrations.
 */
package com.dalravex.assistance.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solrono.assistance.HA_ATTRID_E;
import com.solrono.assistance.HA_ATTR_E;
import com.solrono.assistance.HA_CMDID_E;
import com.solrono.assistance.zyt;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.TypefaceUtil;
import com.dalravex.assistance.commom.widget.PasswordView;
import com.dalravex.assistance_core.dbbean.GatewayEntity;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.manager.ZytCore;
import com.dalravex.assistance_core.utils.FontUtil;
import com.dalravex.assistance_core.utils.UUIDUtil;

/**
 * 安防页面：
 */
public class SecurityFragment extends BaseTitleFragment implements View.OnClickListener{

    private LinearLayout line_clear_security;//清除报警界面
    private LinearLayout line_close_security;//撤防设置界面
    private LinearLayout line_around_security;//周界布防设置界面
    private LinearLayout line_family_security;//室内布防设置界面
    private TextView font_clear_security;//清除报警图标
    private TextView font_close_security;//撤防图标
    private TextView font_around_security;//周界布防图标
    private TextView font_family_security;//室内布防图标
    private TextView label_clear_security;//清除报警文字

    private TextView label_close_security;//撤防文字
    private TextView label_around_security;//周界布防文字
    private TextView label_family_security;//室内布防文字
    private TextView security_status;//显示当前安防状态
    /**
     * Holds the disarm tile's enabled state as last set by a status broadcast. The popup disables
     * that tile while open, and on dismiss it is restored from this value rather than always
     * re-enabled.
     */
    private boolean closeAllowed = true;//消警窗口关闭后撤防是否可点

    private ViewGroup viewGroup;//布局
    /**
     * Read in onCreate; the width sizes the tiles in onViewCreated and sets the popup width.
     */
    private int screenWidth,screenHeight;//屏幕宽高
    private SecurityControlManager securityControlManager;
    private ZytCore mZytCore;
    private DBManager mDBManager;
    private FontUtil mFontUtil;
    /**
     * Both registrations happen here, before onStart sends the first read, so its reply broadcast
     * has a receiver.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFontUtil = FontUtil.getInstance(getActivity());
        securityControlManager = new SecurityControlManager(getActivity());
        //注册接收网关报文消息监听
        securityControlManager.registerLister();
        mZytCore = AssistanceManager.getmAssistanceManager().getmZytCore();
        mDBManager = mZytCore.getmDBManager();
        register();
        getScreenSize();
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching, then added to the container by hand at the end of this
        // method.
        viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_security, container, false);
        line_clear_security = (LinearLayout)viewGroup.findViewById(R.id.line_clear_security);
        line_close_security = (LinearLayout)viewGroup.findViewById(R.id.line_close_security);
        line_around_security = (LinearLayout)viewGroup.findViewById(R.id.line_around_security);
        line_family_security = (LinearLayout)viewGroup.findViewById(R.id.line_family_security);
        font_clear_security = (TextView)viewGroup.findViewById(R.id.font_clear_security);
        font_close_security = (TextView)viewGroup.findViewById(R.id.font_close_security);
        font_around_security = (TextView)viewGroup.findViewById(R.id.font_around_security);
        font_family_security = (TextView)viewGroup.findViewById(R.id.font_family_security);
        label_clear_security = (TextView)viewGroup.findViewById(R.id.label_clear_security);
        label_close_security = (TextView)viewGroup.findViewById(R.id.label_close_security);
        label_around_security = (TextView)viewGroup.findViewById(R.id.label_around_security);
        label_family_security = (TextView)viewGroup.findViewById(R.id.label_family_security);
        security_status = (TextView)viewGroup.findViewById(R.id.security_status);
        showBackBtn(true);
        container.addView(viewGroup);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("安防");
        font_clear_security.setTypeface(TypefaceUtil.getFontTypeface());
        font_close_security.setTypeface(TypefaceUtil.getFontTypeface());
        font_around_security.setTypeface(TypefaceUtil.getFontTypeface());
        font_family_security.setTypeface(TypefaceUtil.getFontTypeface());
        int width,height;
        // Integer arithmetic gives a square tile side. For example, a screen width of 1080 gives
        // (1080 - 10) / 5 = 214, then 214 * 2 = 428 px, with a 10 px right and bottom margin.
        width = height = (screenWidth - 10) / 5 * 2;
        LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(width,height);
        layoutParams.setMargins(0, 0, 10, 10);
        line_clear_security.setLayoutParams(layoutParams);
        line_close_security.setLayoutParams(layoutParams);
        line_around_security.setLayoutParams(layoutParams);
        line_family_security.setLayoutParams(layoutParams);
        line_clear_security.setOnClickListener(this);
        line_close_security.setOnClickListener(this);
        line_around_security.setOnClickListener(this);
        line_family_security.setOnClickListener(this);

    }

    //读取安防状态
    @Override
    public void onStart() {
        super.onStart();
        // Re-reads the status each time the fragment starts. If an earlier request is still
        // pending, the user sees the busy error instead.
        securityControlManager.sendMsg(HA_CMDID_E.HA_CMDID_IAS_READ, HA_ATTRID_E.HA_ATTRID_INVALID,"");
    }

    private void getScreenSize(){
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * Shows the password popup along the bottom at full screen width and dims the activity window
     * to alpha 0.5. While it is open, the clear and disarm tiles are disabled so a second popup
     * cannot be opened from them. On dismiss, the dimming is undone, clear-alarm is re-enabled and
     * disarm follows closeAllowed.
     */
    private void drawPopupWindow(ViewGroup viewGroup,final PopupWindow popupWindow){
        TextView cancel_popup = (TextView)viewGroup.findViewById(R.id.cancel_popup);
        cancel_popup.setVisibility(View.VISIBLE);
        cancel_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        line_clear_security.setEnabled(false);
        line_close_security.setEnabled(false);
        popupWindow.setContentView(viewGroup);
        popupWindow.setWidth(screenWidth);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Outside touches do not dismiss it and it takes no focus, so it closes through the cancel
        // text or once password input is finished.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.popupWindow);
        popupWindow.showAtLocation(viewGroup,Gravity.BOTTOM, 0, 0);
        final WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.5f;
        getActivity().getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
                line_clear_security.setEnabled(true);
                line_close_security.setEnabled(closeAllowed);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A fresh popup layout, password view and window are built on every click, even for the
        // arm tiles that never show them.
        final ViewGroup viewGroup = (ViewGroup)View.inflate(getActivity(), R.layout.popwindow, null);
        final PasswordView passwordView = (PasswordView)viewGroup.findViewById(R.id.popup_password);
        final PopupWindow popupWindow = new PopupWindow(getActivity());
        switch (v.getId()){
            case R.id.line_clear_security:
                drawPopupWindow(viewGroup,popupWindow);
                passwordView.setOnInputFinishListener(new PasswordView.OnInputFinishListener() {
                    @Override
                    public void inputFinish() {
                        String password = passwordView.getPassword();
                        // A wrong password only shows a toast; the popup closes either way.
                        if (passwordIsRight(password)) {
                            securityControlManager.sendMsg(HA_CMDID_E.HA_CMDID_IAS_ALERM_CANCEL, HA_ATTRID_E.HA_ATTRID_INVALID,"");
                        }
                        else{
                            Toast.makeText(getActivity(),"密码错误",Toast.LENGTH_SHORT).show();
                        }
                        popupWindow.dismiss();
                    }

                });
                break;
            case R.id.line_close_security:
                drawPopupWindow(viewGroup,popupWindow);
                passwordView.setOnInputFinishListener(new PasswordView.OnInputFinishListener() {
                    @Override
                    public void inputFinish() {
                        String password = passwordView.getPassword();
                        if (passwordIsRight(password)) {
                            // Disarm sends SET with the CANCEL status string, which notifyView
                            // reports as "未布防".
                            securityControlManager.sendMsg(HA_CMDID_E.HA_CMDID_IAS_SET, HA_ATTRID_E.HA_ATTRID_IAS_STATUS,zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_IAS_CANCEL));
                        }
                        else{
                            Toast.makeText(getActivity(),"密码错误",Toast.LENGTH_SHORT).show();
                        }
                        popupWindow.dismiss();
                    }

                });
                break;
            case R.id.line_around_security:
                // The two arm tiles send without a password. Indoor arming sends the NORMAL
                // status, which is reported back as "已布防".
                securityControlManager.sendMsg(HA_CMDID_E.HA_CMDID_IAS_SET, HA_ATTRID_E.HA_ATTRID_IAS_STATUS,zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_IAS_AROUND));
                break;
            case R.id.line_family_security:
                securityControlManager.sendMsg(HA_CMDID_E.HA_CMDID_IAS_SET,HA_ATTRID_E.HA_ATTRID_IAS_STATUS,zyt.ha_attr2str(HA_ATTR_E.HA_ATTR_IAS_NORMAL));
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the gateway record for the current gateway id and hashes the input with
     * UUIDUtil.MD5. It then compares the hash with the stored security password by exact string
     * equality, so the stored value must use the same hash format and letter case.
     */
    private boolean passwordIsRight(String password){
        String gateway_uuid = mZytCore.getmZytInfo().getGwID();
        GatewayEntity gatewayEntity = mDBManager.queryGateway(gateway_uuid);
        String security_password = gatewayEntity.getSecurity_password();
        String password_md5 = UUIDUtil.MD5(password);
        if(security_password.equals(password_md5))
            return true;
        else
            return false;
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("dalravex.security.read.control.notify")){
                intent.getIntExtra("result",0);
                String status = intent.getStringExtra("ext");
                String msg = intent.getStringExtra("msg");
                // An empty ext comes from errors, alarm cancel, or a read with an unknown status.
                // It leaves the status text and tiles as they were, since the switch falls to
                // default, but the message is still toasted.
                if(!status.isEmpty()){
                    security_status.setText("当前状态："+status);
                }
                switch(status){
                    // Any armed label disables both arm tiles and enables disarm, keeping
                    // closeAllowed in step with it.
                    case "已布防":
                    case "室内布防":
                    case "周界布防":
                        line_around_security.setEnabled(false);
                        line_family_security.setEnabled(false);
                        line_close_security.setEnabled(true);
                        closeAllowed = true;
                        font_close_security.setTextColor(getResources().getColor(R.color.content_security_close_clickable));
                        label_close_security.setTextColor(getResources().getColor(R.color.content_security_label));
                        font_around_security.setTextColor(getResources().getColor(R.color.content_security_around_unclickable));
                        font_family_security.setTextColor(getResources().getColor(R.color.content_security_family_unclickable));
                        label_around_security.setTextColor(getResources().getColor(R.color.content_security_family_unclickable));
                        label_family_security.setTextColor(getResources().getColor(R.color.content_security_family_unclickable));
                        break;
                    // Disarmed is the reverse: arm tiles enabled, disarm disabled, and
                    // closeAllowed false so a popup dismiss keeps it disabled.
                    case "未布防":
                        line_around_security.setEnabled(true);
                        line_family_security.setEnabled(true);
                        line_close_security.setEnabled(false);
                        closeAllowed = false;
                        font_close_security.setTextColor(getResources().getColor(R.color.content_security_close_unclickable));
                        label_close_security.setTextColor(getResources().getColor(R.color.content_security_close_unclickable));
                        font_around_security.setTextColor(getResources().getColor(R.color.content_security_around_clickable));
                        font_family_security.setTextColor(getResources().getColor(R.color.content_security_family_clickable));
                        label_around_security.setTextColor(getResources().getColor(R.color.content_security_label));
                        label_family_security.setTextColor(getResources().getColor(R.color.content_security_label));
                        break;
                    default:
                        break;
                }
                // Shown for every broadcast, including timeouts and the busy error.
                Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
            }
        }
    };

    //注册用于接收网关返回消息的广播
    private void register(){
        // A local broadcast, so only in-process senders such as SecurityControlManager.notifyView
        // reach this receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("dalravex.security.read.control.notify");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate. removeLister also wakes any worker thread still
        // waiting for a reply.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        //取消接收网关安防回复报文消息监听
        securityControlManager.removeLister();
    }
}
