/*
 * Screen for handing the main-user role of the current device to a chosen sub-user. Three
 * worker-thread requests post their results to one shared Handler, which tells them apart by
 * message.what: listing the device's users, sending a verification code, and changing the admin.
 * The expected order is to pick a sub-user from the picker filled by the list request, then
 * request a code, which starts a 60-second countdown on the code button, then submit the code. A
 * successful change logs out and finishes the activity.
 */
package com.dalravex.assistance.my.user;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bigkoo.pickerview.OptionsPickerView;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.util.TypefaceUtil;
import com.dalravex.assistance_core.httpbaen.ResetPasswordEntity;
import com.dalravex.assistance_core.httpbaen.UserByGatewayEntity;
import com.dalravex.assistance_core.httphelper.LoginHttp;

import java.util.ArrayList;
import java.util.List;

//主用户变更
public class MainUserChangeFragment extends BaseTitleFragment implements View.OnClickListener {
    @BindView(R.id.tv_child_user)
    TextView tv_child_user;
    @BindView(R.id.identifyEdit)
    EditText identifyEdit;
    @BindView(R.id.identifyBtn)
    Button identifyBtn;
    @BindView(R.id.ll_child_user_setting)
    LinearLayout ll_child_user_setting;
    @BindView(R.id.btn_main_user_change)
    Button btn_main_user_change;
    private OptionsPickerView pickerView;
    private LoginHttp loginHttp;
    private Unbinder unbinder;
    /**
     * The views listed here get the app's font typeface in addView through SET_TYPEFACE.
     */
    @BindViews({R.id.tv_font_child_user_more})
    List<TextView> list_tv_font;
    /**
     * Distinct what codes 1001, 1002 and 1003 let the single handler route each reply.
     */
    private static int PHONE_BY_GATEWAY = 1001;
    /**
     * Phone numbers of the sub-users from the last list request; the list is cleared and refilled
     * on each reply and shown in the picker.
     */
    private List<String> childUserList = new ArrayList<>();
    private static int SEND_CODE = 1002;
    private static int CHANGE_ADMIN = 1003;
    private TimeCount timeCount;
    /**
     * Setter used with ButterKnife.apply to set one typeface on every view in list_tv_font.
     */
    private ButterKnife.Setter<TextView, Typeface> SET_TYPEFACE = new ButterKnife.Setter<TextView, Typeface>() {
        @Override
        public void set(@NonNull TextView view, Typeface value, int index) {
            view.setTypeface(value);
        }
    };
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginHttp = LoginHttp.getInstance();
        // Runs for 60 000 ms in total and ticks every 1 000 ms.
        timeCount = new TimeCount(60*1000,1000);
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_user_main_change, container);
        showBackBtn(true);
        unbinder = ButterKnife.bind(this,view);
        // Must run after binding, because list_tv_font is only filled by ButterKnife.bind.
        ButterKnife.apply(list_tv_font,SET_TYPEFACE, TypefaceUtil.getFontTypeface());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("主用户变更");
        ll_child_user_setting.setOnClickListener(this);
        identifyBtn.setOnClickListener(this);
        btn_main_user_change.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the countdown before unbinding, so onTick no longer writes to identifyBtn after
        // the field is nulled.
        timeCount.cancel();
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
        int vID = view.getId();
        if(vID == R.id.ll_child_user_setting){
            getChildUser();
        }
        if(vID == R.id.identifyBtn){
            // A code can only be requested once a sub-user is chosen, read from the text the
            // picker writes.
            String user = tv_child_user.getText().toString().trim();
            if(user.length() <= 0){
                ToastUtil.showMessage("请先选定子用户");
            }else {
                getVerifyCode();
            }

        }
        // Submitting needs both a chosen sub-user and a non-empty trimmed code; only then does the
        // change request start.
        if(vID == R.id.btn_main_user_change){
            String user = tv_child_user.getText().toString().trim();
            if(user.length() == 0){
                ToastUtil.showMessage("请先选定子用户");
            }else {
                String code = identifyEdit.getText().toString().trim();
                if(code.length() == 0){
                    ToastUtil.showMessage("请输入验证码");
                }else {
                    changeAdminDialog();
                }
            }
        }

    }

    /**
     * Fetches the users of the device; the reply is handled under PHONE_BY_GATEWAY.
     */
    private void getChildUser(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserByGatewayEntity userByGatewayEntity = loginHttp.getPhoneByDevice(AppContext.getZytInfo().getDeviceID(),AppContext.getZytInfo().getUserToken());
                Message message =handler.obtainMessage();
                message.what = PHONE_BY_GATEWAY;
                message.obj = userByGatewayEntity;
                handler.sendMessage(message);
            }
        }).start();
    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == PHONE_BY_GATEWAY){
                UserByGatewayEntity userByGatewayEntity = (UserByGatewayEntity) msg.obj;
                if(userByGatewayEntity != null){
                    if(userByGatewayEntity.getResult() == 1){
                        ArrayList<UserByGatewayEntity.ExtData.Data> data = userByGatewayEntity.getExtdata().getData();
                        // An empty list and a list with no sub-users get different toasts.
                        if(data.size() == 0){
                            ToastUtil.showMessage("该智能网关没有子用户");
                        }else {
                            childUserList.clear();
                            for(int i=0;i<data.size();i++){
                                // Only entries whose isUser_type is true are kept; for example,
                                // one main user plus two sub-users yields two picker options.
                                if(data.get(i).isUser_type()){//为子用户的集合
                                    childUserList.add(data.get(i).getPhone());
                                }
                            }
                            if(childUserList.size() > 0){
                                showPickerView(childUserList,"子用户");
                            }else{
                                ToastUtil.showMessage("没有子用户可选，请先添加子用户");
                            }
                        }
                    }else{
                        ToastUtil.showMessage("获取失败");
                    }
                }else{
                    ToastUtil.showMessage("获取失败");
                }
            }
            if(msg.what == SEND_CODE){
                ResetPasswordEntity sendCodeEntity =(ResetPasswordEntity) msg.obj;
                if(sendCodeEntity != null){
                    if(sendCodeEntity.getResult() == 1){
                        ToastUtil.showMessage("发送获取验证码成功");
                        // The countdown only starts while the button is still bound, since onTick
                        // writes to it.
                        if(identifyBtn != null) {
                            timeCount.start();
                        }
                    }else{
                        ToastUtil.showMessage("获取验证码失败");
                    }
                }else{
                    ToastUtil.showMessage("获取验证码失败");
                }
            }
            if(msg.what == CHANGE_ADMIN){
                ResetPasswordEntity changeEntity = (ResetPasswordEntity) msg.obj;
                if(changeEntity != null){
                    if(changeEntity.getResult() == 1){
                        // On success the session is logged out through AppContext and the hosting
                        // activity is finished; if the fragment has already left its activity,
                        // nothing happens.
                        if(getActivity() != null) {
                            AppContext.getInstance().logout(getActivity());
                            getActivity().finish();
                        }
                    }else {
                        ToastUtil.showMessage(changeEntity.getMsg());
                    }
                }else{
                    ToastUtil.showMessage("变更失败");
                }
            }
        }
    };
    /**
     * Builds a single-column picker over the given list; choosing index i writes
     * options1Items.get(i) into tv_child_user, which later requests read back. Taps outside the
     * picker do not dismiss it.
     */
    private void showPickerView(final List<String> options1Items,String title){
        pickerView = new OptionsPickerView.Builder(getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                tv_child_user.setText(options1Items.get(options1));
            }
        })
                .setTitleText(title)
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();
        pickerView.setPicker(options1Items);
        pickerView.show();
    }

    private void getVerifyCode(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResetPasswordEntity sendCodeEntity = loginHttp.sendCode(AppContext.getZytInfo().getDeviceID(),AppContext.getZytInfo().getUserToken());
                Message msg = handler.obtainMessage();
                msg.what = SEND_CODE;
                msg.obj = sendCodeEntity;
                handler.sendMessage(msg);
            }
        }).start();
    }
    // 倒计时器
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disables the button on every tick so no new code can be requested during the
            // countdown; for example, with 42 500 ms left the label shows (42).
            identifyBtn.setClickable(false);
            identifyBtn.setText("(" + millisUntilFinished / 1000 + ") 秒后再获取");

        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // The finish callback can fire after the fragment has left its activity; the check
            // keeps the button update from running then.
            if(getActivity() != null) {
                identifyBtn.setText("重新获取验证码");
                identifyBtn.setClickable(true);
            }
        }
    }

    /**
     * Starts the change with remove fixed to false.
     */
    private void changeAdminDialog(){
        changeAdmin(false);
    }
    /**
     * Reads the chosen sub-user and the code on the calling thread, then sends them with the
     * device ID and token from a worker thread; the reply is handled under CHANGE_ADMIN.
     */
    private void changeAdmin(final boolean remove){
        final String user = tv_child_user.getText().toString().trim();
        final String code = identifyEdit.getText().toString().trim();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResetPasswordEntity changeEntity = loginHttp.changeAdmin(AppContext.getZytInfo().getDeviceID(),user,code,remove,AppContext.getZytInfo().getUserToken());
                Message msg = handler.obtainMessage();
                msg.what = CHANGE_ADMIN;
                msg.obj = changeEntity;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
