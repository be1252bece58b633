/*
 * Shows the gateway's ID and version as two rows, each with an icon glyph and a value. The views
 * are looked up once in addView. onViewCreated sets the glyphs and their colours from the FontUtil
 * entries keyed "number" and "versioncode". onStart reads the text values from
 * AppContext.getZytInfo(), so they are refreshed each time the fragment becomes visible.
 */
package com.dalravex.assistance.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.TypefaceUtil;
import com.dalravex.assistance_core.utils.FontUtil;

public class AboutGatewayFragment extends BaseTitleFragment {

    private TextView font_gateway_num, label_gateway_mine, font_gateway_version, label_gateway_version;
    private FontUtil fontUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched in onCreate, ahead of the view callbacks, because onViewCreated dereferences it
        // to style both icons.
        fontUtil = AppContext.getFontUtil();
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot false and attached explicitly at the end, so every field is
        // bound before the layout joins the container.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fragment_about_gateway, container, false);
        showBackBtn(true);

        font_gateway_num = (TextView) layout.findViewById(R.id.font_gateway_num);
        label_gateway_mine = (TextView) layout.findViewById(R.id.label_gateway_mine);
        font_gateway_version = (TextView) layout.findViewById(R.id.font_gateway_version);
        label_gateway_version = (TextView) layout.findViewById(R.id.label_gateway_version);

        container.addView(layout);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("关于网关");

        font_gateway_num.setTypeface(TypefaceUtil.getFontTypeface());
        // The same key drives both the glyph and its colour, and each call repeats the lookup
        // rather than keeping the entity.
        font_gateway_num.setText(fontUtil.getIcon(fontUtil.getMyGWIcon("number").getNews_image()));
        font_gateway_num.setTextColor(fontUtil.getColor(fontUtil.getMyGWIcon("number").getDef_color()));

        font_gateway_version.setTypeface(TypefaceUtil.getFontTypeface());
        font_gateway_version.setText(fontUtil.getIcon(fontUtil.getMyGWIcon("versioncode").getNews_image()));
        font_gateway_version.setTextColor(fontUtil.getColor(fontUtil.getMyGWIcon("versioncode").getDef_color()));
    }

    @Override
    public void onStart() {
        super.onStart();

        initData();
    }

    /**
     * Runs on every onStart, so an ID or version that changed while the fragment was stopped shows
     * on return.
     */
    private void initData(){
        label_gateway_mine.setText(AppContext.getZytInfo().getGwID());
        label_gateway_version.setText(AppContext.getZytInfo().getGwVersion());
    }

    @Override
    public boolean onPressBack() {
        return false;
    }

}
