/*
 * Shows a user settings menu with three entries, and each one replaces this screen with another
 * fragment in the fl_content_mine container. addView inflates the layout, binds the views and
 * applies the shared font typeface to the six bound TextViews. onViewCreated then sets the title
 * and sends taps on the three rows to onClick, which picks the next fragment by view id.
 */
package com.dalravex.assistance.my.user;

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
import butterknife.Unbinder;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.TypefaceUtil;
import com.dalravex.assistance.commom.util.UIHelper;

import java.util.List;

public class UserSettingFragment extends BaseTitleFragment implements View.OnClickListener {
    @BindView(R.id.ll_child_user_setting)
    LinearLayout ll_child_user_setting;
    @BindView(R.id.ll_main_user_setting)
    LinearLayout ll_main_user_setting;
    @BindView(R.id.ll_door_password_setting)
    LinearLayout ll_door_password_setting;
    /**
     * Six TextViews collected so that one apply call can give them all the same typeface.
     */
    @BindViews({R.id.tv_font_child_user_setting, R.id.tv_font_child_user_more, R.id.tv_font_main_user_setting, R.id.tv_font_main_user_more, R.id.tv_font_door_password_setting, R.id.tv_font_door_password_more})
    List<TextView> list_tv_font;
    @BindView(R.id.content_layout)
    LinearLayout content_layout;
    private Unbinder unbinder;
    /**
     * Setter handed to ButterKnife.apply. It is called once for each TextView in list_tv_font with
     * the typeface passed to apply, and it ignores the index.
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
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_user_setting, container);
        showBackBtn(true);
        unbinder = ButterKnife.bind(this, view);
        // Must come after bind, since list_tv_font stays null until binding fills it.
        ButterKnife.apply(list_tv_font, SET_TYPEFACE, TypefaceUtil.getFontTypeface());
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("用户设置");
        ll_child_user_setting.setOnClickListener(this);
        ll_main_user_setting.setOnClickListener(this);
        ll_door_password_setting.setOnClickListener(this);
    }

    @Override
    public void back() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; the click listeners are set again in onViewCreated whenever the
        // view is recreated.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Each row id matches at most one of the checks below, and a tap on any other view does
        // nothing.
        int viewID=view.getId();
        if (viewID==R.id.ll_child_user_setting){
            /*点击子用户设置*/
            UIHelper.replaceFragmentRightInLeftOut(getActivity(), R.id.fl_content_mine, ChildUserSettingFragment.class.getName(), null);
        }
        if (viewID==R.id.ll_main_user_setting){
            /*点击主用户更换*/
            UIHelper.replaceFragmentRightInLeftOut(getActivity(), R.id.fl_content_mine, MainUserChangeFragment.class.getName(), null);
        }
        if (viewID==R.id.ll_door_password_setting){
            /*点击门锁密码*/
            UIHelper.replaceFragmentRightInLeftOut(getActivity(), R.id.fl_content_mine, DoorPasswordChangeFragment.class.getName(), null);
        }
    }
}
