/*
 * Shows the settings menu, a list of rows that each replace the content area fl_content_mine with
 * a settings screen. Views are bound with ButterKnife in addView and unbound in onDestroyView. In
 * onViewCreated the row labels get the app's font, and the user row is revealed only for user type
 * 0.
 */
package com.dalravex.assistance.my;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalravex.assistance.GlobalVariable;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.TypefaceUtil;
import com.dalravex.assistance.commom.util.UIHelper;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance.my.airenergy.AirEnergyListFragment;
import com.dalravex.assistance.my.camera.CameraSettingFragment;
import com.dalravex.assistance.my.camerazhaoge.CameraListZhaoGeSetting;
import com.dalravex.assistance.my.encoding.EncodeSettingFragment;
import com.dalravex.assistance.my.equesdoorbeel.DoorbellSettingFragment;
import com.dalravex.assistance.my.user.UserListFragment;

import java.util.List;

/**
 * 设置
 */

public class SettingFragment extends BaseTitleFragment {

    /**
     * Labels that receive the shared typeface; ButterKnife passes each one's position here as the
     * index, which typefaceSetter ignores.
     */
    @BindViews({R.id.tv_font_camera_setting,R.id.tv_font_camera_more,R.id.tv_font_encoding_setting,R.id.tv_font_encoding_more,
            R.id.tv_font_other_setting,R.id.tv_font_other_more,R.id.tv_font_doorbell_setting,R.id.tv_font_doorbell_more,
            R.id.tv_font_user_setting,R.id.tv_font_user_more,R.id.tv_font_air_energy_setting,R.id.tv_font_air_energy_more
            ,R.id.tv_font_camera_zg_setting,R.id.tv_font_camrera_zg_more})
    List<TextView> list_tv_font;
    @BindView(R.id.ll_other_setting)
    LinearLayout ll_other_setting;
    @BindView(R.id.ll_user_setting)
    LinearLayout ll_user_setting;


    private Unbinder unbinder;

    private ProgressBarDialog progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progress=new ProgressBarDialog(getActivity(), R.style.DialogStyle);
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_my_setting, container);
        // onViewCreated reads list_tv_font and ll_user_setting, so the binding must be in place by
        // then; the Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, viewGroup);
        showBackBtn(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("设置");
        // Applies the typeface from TypefaceUtil to every view in list_tv_font through
        // typefaceSetter.
        ButterKnife.apply(list_tv_font, typefaceSetter, TypefaceUtil.getFontTypeface());

        if(GlobalVariable.applicationType!=GlobalVariable.communityZytType){
            if(GlobalVariable.applicationType==GlobalVariable.zytType){
            }
        }

        // Shown only for user type 0; for other types the row keeps the visibility set in the
        // layout.
        if(AppContext.getZytInfo().getUserType()==0){
            ll_user_setting.setVisibility(View.VISIBLE);
        }

    }

    /**
     * One handler for all seven rows; the switch chooses the target fragment by view ID and passes
     * null as its arguments.
     */
    @OnClick({R.id.ll_encoding_setting, R.id.ll_camera_setting,R.id.ll_doorbell_setting, R.id.ll_other_setting,R.id.ll_user_setting,R.id.ll_air_energy_setting
        ,R.id.ll_camera_zg_setting})
    public void onClick(View view) {
        switch (view.getId()) {
            // This row and the air-energy row use replaceFragmentToBack; the other five use
            // replaceFragmentRightInLeftOut. All of them place the new fragment in
            // fl_content_mine.
            case R.id.ll_camera_zg_setting:
                /**
                 *  进入设备列表
                 * **/
                UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine, CameraListZhaoGeSetting.class.getName(), null);
                break;

            case R.id.ll_air_energy_setting://空气能
                /**气能列表和设置*/
                UIHelper.replaceFragmentToBack(getActivity(), R.id.fl_content_mine, AirEnergyListFragment.class.getName(), null);

                break;
            case R.id.ll_encoding_setting:
                /**编码设置*/
                UIHelper.replaceFragmentRightInLeftOut(getActivity(), R.id.fl_content_mine, EncodeSettingFragment.class.getName(), null);
                break;
            case R.id.ll_camera_setting:
                /**
                 * 摄像头设置
                 * **/
                UIHelper.replaceFragmentRightInLeftOut(getActivity(), R.id.fl_content_mine, CameraSettingFragment.class.getName(), null);
                break;
            case R.id.ll_doorbell_setting:
                /**
                 * 可视门铃
                 * **/
                UIHelper.replaceFragmentRightInLeftOut(getActivity(), R.id.fl_content_mine, DoorbellSettingFragment.class.getName(), null);
                break;

            case R.id.ll_user_setting:
                //为管理员才可以进入
                //添加用户账号
                UIHelper.replaceFragmentRightInLeftOut(getActivity(), R.id.fl_content_mine, UserListFragment.class.getName(), null);
                break;
            // Opens the WebView-based OtherSettingFragment, whose page decides when to pop back to
            // this menu.
            case R.id.ll_other_setting:
                /**
                 * 其它设置
                 * **/
                UIHelper.replaceFragmentRightInLeftOut(getActivity(), R.id.fl_content_mine, OtherSettingFragment.class.getName(), null);
                break;
        }
    }

    /**
     * Static, so one instance is shared by all fragments; it sets the given typeface on each view,
     * whatever its index.
     */
    private static final ButterKnife.Setter<TextView, Typeface> typefaceSetter = new ButterKnife.Setter<TextView, Typeface>() {
        @Override
        public void set(@NonNull TextView view, Typeface value, int index) {
            view.setTypeface(value);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super releases the bound view references so they do not outlive the view
        // hierarchy.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onPressBack() {
        // Returns false for every back press and does nothing else here.
        return false;
    }

}
