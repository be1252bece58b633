/*
 * Builds the "me" tab: it shows the user name, icon-font glyphs, and a logo chosen from the global
 * application type and authority. Tapping the gateway or app rows opens MyInfoActivity straight
 * away. Tapping settings first has to reach the gateway on the local network: a progress dialog
 * shows while a worker thread runs broadcast discovery. If nothing is found, a second thread pings
 * an IP parsed from the gateway name. Results come back through a main-thread Handler, which
 * reuses the Intent built in onClick. The shared isRun flag lets a dialog cancel or view
 * destruction suppress the final navigation.
 */
package com.dalravex.assistance.my;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalravex.assistance.GlobalVariable;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.manager.GatewayInfoEntity;
import com.dalravex.assistance_core.manager.ZytCore;
import com.dalravex.assistance_core.utils.FontUtil;
import com.dalravex.assistance_core.utils.LogUtil;
import com.dalravex.assistance_core.utils.UUIDUtil;

public class MyFragment extends BaseTitleFragment {
    @BindView(R.id.font_about_gateway)
    TextView font_about_gateway;
    @BindView(R.id.font_about_zyt)
    TextView font_about_zyt;
    @BindView(R.id.my_label)
    TextView my_label;
    private Unbinder unbinder;
    private Intent intent;
    private int timeout = 15000;
    private Typeface typeface;
    private ProgressBarDialog progress;
    /**
     * Holds the discovery thread so the dialog's cancel listener can interrupt it.
     */
    private Thread mThread = null;
    private Thread thread = null;
    /**
     * SETTING_CODE carries the discovery result in msg.obj, where null means not found. OK and
     * ERROR report the outcome of the fallback ping.
     */
    private static final int SETTING_CODE = 0;

    private static final int OK = 1;
    private static final int ERROR = 2;

    /**
     * True while a settings connection attempt is live. Dialog cancel, onDestroyView and the
     * navigation step clear it, and the worker threads and the handler check it before acting.
     */
    private boolean isRun;
    private GatewayInfoEntity gatewayInfoEntityMsg;
    private FontUtil fontUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, with its dialog, handler and fields, across configuration changes.
        setRetainInstance(true);
        typeface = FontUtil.getInstance(getActivity()).getmTypeface();
        fontUtil	 =FontUtil.getInstance(getActivity());
        progress = new ProgressBarDialog(getActivity(), R.style.DialogStyle);
        // Interrupting the thread makes a pending sleep throw. That exception is caught, so
        // polling continues to its end, but because isRun is false the result is never posted.
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (mThread != null) {
                    isRun = false;
                    mThread.interrupt();
                    mThread = null;
                }
            }
        });
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup viewContent) {
        View view_layout = inflater.inflate(R.layout.fragment_my, viewContent);
        // Binding must happen before the bound TextViews are styled below.
        unbinder = ButterKnife.bind(MyFragment.this, view_layout);
        TextView font_gateway_more = (TextView) view_layout.findViewById(R.id.font_gateway_more);
        TextView font_zyt_more = (TextView) view_layout.findViewById(R.id.font_zyt_more);
        TextView font_setting = (TextView) view_layout.findViewById(R.id.font_setting);
        TextView font_setting_more = (TextView) view_layout.findViewById(R.id.font_setting_more);

        font_about_gateway.setTypeface(typeface);
        font_gateway_more.setTypeface(typeface);
        font_about_zyt.setTypeface(typeface);
        font_zyt_more.setTypeface(typeface);
        font_setting.setTypeface(typeface);
        font_setting_more.setTypeface(typeface);
        ImageView imageView = (ImageView) view_layout.findViewById(R.id.my_logo);
        // These checks are independent. If no branch matches, the image from the layout stays in
        // place.
        if (GlobalVariable.applicationType == GlobalVariable.communityZytType) {

            if (GlobalVariable.authorities.equals(GlobalVariable.authoritiesCommunity)) {
                imageView.setImageResource(R.mipmap.community_logo);
            }
            if (GlobalVariable.authorities.equals(GlobalVariable.authoritiesSgai)) {
                imageView.setImageResource(R.mipmap.sgai_logo);

            }
            if (GlobalVariable.authorities.equals(GlobalVariable.authoritiesShz)) {
                imageView.setImageResource(R.mipmap.shz_logo);

            }

        }
        if (GlobalVariable.applicationType == GlobalVariable.zytType) {

            imageView.setImageResource(R.mipmap.asia_logo);


        }
        if (GlobalVariable.applicationType == GlobalVariable.officeZytType) {

            imageView.setImageResource(R.mipmap.office_logo);

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("我");
        // The display name comes from the core's shared info object, not from fragment arguments.
        my_label.setText(AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().getUserName());
        // The glyph and its colour are both looked up by key in FontUtil, so the icon and its tint
        // stay paired.
        font_about_gateway.setText(fontUtil.getIcon(fontUtil.getMyIcon("aboutGW").getNews_image()));
        font_about_gateway.setTextColor(fontUtil.getColor(fontUtil.getMyIcon("aboutGW").getDef_color()));
        font_about_zyt.setText(fontUtil.getIcon(fontUtil.getMyIcon("aboutAPP").getNews_image()));
        font_about_zyt.setTextColor(fontUtil.getColor(fontUtil.getMyIcon("aboutAPP").getDef_color()));
    }

    @OnClick({R.id.line_gateway, R.id.line_zyt, R.id.line_setting})
    public void onClick(View view) {
        // Stored in a field because the settings path completes later in the handler, which adds
        // the extra and starts this same Intent.
        intent = new Intent(getActivity(), MyInfoActivity.class);
        switch (view.getId()) {
            case R.id.line_gateway:
                intent.putExtra("fragment", "gateway");
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                break;
            case R.id.line_zyt:
                intent.putExtra("fragment", "zyt");
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
                break;
            case R.id.line_setting:
                // No navigation happens here; the handler decides once discovery or the ping
                // finishes.
                progress.show();
                connectLocal();
                break;
        }
    }


    //从网关名【】中解析网关IP地址
    private String getLocalIp(){
        ZytCore zytCore = AssistanceManager.getmAssistanceManager().getmZytCore();
        String gwName = zytCore.getmZytInfo().getGwName();
        Log.e("MyFragment","getLocalIp(MyFragment.java:178)-->>"+"网关名字："+gwName);
        int index1 = 0;
        int index2 = 0;
        for(int i=0;i<gwName.length();i++){
            if('【'==gwName.charAt(i)){
                index1 = i+1;//保存【的下标
            }
            if('】'==gwName.charAt(i)){
                index2 = i;//保存】的下标
            }
        }
        // A 】 that comes before the 【 would make substring throw, so an empty result is returned
        // instead.
        if (index2 < index1) {
            return "";
        }
        String substring = gwName.substring(index1, index2);
        return  substring;
    }



    private void ping(final String ip){
        // A cancelled or destroyed attempt never starts the ping.
        if (!isRun) {
            return;
        }

        isRun = true;

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Defaults to ERROR, so any ping that does not succeed is reported as a failure.
                Message msg = new Message();
                msg.what = ERROR;

                if(UUIDUtil.ping(ip)){
                    msg.what = OK;
                }

                handler.sendMessage(msg);
            }
        }).start();
    }




    /**
     * 广播查找本地网关
     */
    private void connectLocal() {
        // Set before the thread starts, so the worker and the handler treat this attempt as live.
        isRun = true;

        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ZytCore mZytCore = AssistanceManager.getmAssistanceManager().getmZytCore();
                String gwID = mZytCore.getmZytInfo().getGwID();
                Log.e("test","gwID"+gwID);
                // Any broadcast already running is stopped before a new one starts.
                mZytCore.getmLocalQueryManager().stopIPBroadCast();
                GatewayInfoEntity gatewayInfoEntity = null;
                mZytCore.getmLocalQueryManager().startIPBroadCast();

                // Polls up to 60 times at 100 ms, which is about 6 seconds. It stops at the first
                // online match, whose IP becomes the local host IP.
                for (int i = 1; i <= 60 ; i++) {
                    try {
                        Thread.sleep(100);
                        gatewayInfoEntity = mZytCore.getmLocalQueryManager().getOnLineGateway(gwID);
                        if(gatewayInfoEntity != null){
                            LogUtil.e("gatewayInfoEntity", gatewayInfoEntity.toString());
                            mZytCore.getmZytInfo().setmGwLocalhostIP(gatewayInfoEntity.getIP());
                            break;
                        }
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
                // The broadcast is stopped whether or not a gateway was found.
                mZytCore.getmLocalQueryManager().stopIPBroadCast();
                // The result is posted only if the attempt is still live and the fragment is still
                // attached to an activity.
                if(isRun && getActivity() != null){
                    Message msg = new Message();
                    msg.what = SETTING_CODE;
                    msg.obj = gatewayInfoEntity;
                    handler.sendMessage(msg);
                }
            }
        });
        mThread.start();

    }

    /**
     * Created on the main thread, so handleMessage runs there and can dismiss the dialog and start
     * activities.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SETTING_CODE:

                    gatewayInfoEntityMsg =(GatewayInfoEntity) msg.obj;
                    Log.e("MyFragment","handleMessage(MyFragment.java:283)-->>"+"组播到的GatewayInfoEntity："+gatewayInfoEntityMsg);
                    //没有查找到
                    if (gatewayInfoEntityMsg == null){

                        //从网关名中获取网关内网IP地址
                        String ip = getLocalIp();
                        // Fallback when discovery finds nothing: use the IP embedded in the
                        // gateway name.
                        Log.e("MyFragment","IP = "+ip);
                        //如果是""
                        if (ip.length() == 0){
                            progress.dismiss();
                            ToastUtil.showMessage("连接内网失败，请重试！");
                            return;
                        }

                        //连网关
                        AppContext.getZytCore().getmZytInfo().setmGwLocalhostIP(ip);
                        // The ping reports back as OK or ERROR, so this return skips navigation
                        // for now.
                        ping(ip);
                        return;

                    }else{
                        //查找到了
                        progress.dismiss();
                        // The gateway was found, so control falls through to the shared navigation
                        // step below.
                        intent.putExtra("fragment", "setting");
                    }
                    break;
                case ERROR:
                    Log.e("test",  "ping 错误");
                    progress.dismiss();
                    // The failure toast is shown only if the attempt was not cancelled.
                    if (isRun)
                        ToastUtil.showMessage("连接内网失败，请重试！");
                    return;
                case OK:
                    progress.dismiss();
                    intent.putExtra("fragment", "setting");
                    break;
                default:
                    break;
            }
            // This is the single navigation point. isRun is cleared before starting the activity,
            // so a later message cannot launch it a second time.
            if (isRun) {
                isRun = false;
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
            }
        }

        ;
    };

    @Override
    public void onDestroyView() {
        unbinder.unbind();
        // Clearing isRun keeps late results from the worker threads from navigating after the view
        // is gone.
        isRun = false;
        super.onDestroyView();
    }

}
