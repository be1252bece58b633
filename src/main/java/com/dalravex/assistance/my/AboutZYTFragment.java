/*
 * Builds the about-application screen as one ListView whose rows are small maps with "font",
 * "label" and "tag" keys. initDate fills the shared list in onCreate, and the inner ListAdapter
 * renders it, choosing one of four row layouts by tag. onItemClick dispatches on the row's label
 * text. The two help rows open HelpInfoActivity with an "info" code. The exit row shows a
 * confirmation dialog that logs out through AppContext and finishes the host activity, and the
 * isRun flag keeps a repeated tap from stacking a second dialog.
 */
package com.dalravex.assistance.my;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.TypefaceUtil;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance_core.dbbean.IconStyleEntity;
import com.dalravex.assistance_core.manager.ZytCore;
import com.dalravex.assistance_core.utils.FontUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 关于应用
 */
public class AboutZYTFragment extends BaseTitleFragment implements AdapterView.OnItemClickListener {

    private FontUtil fontUtil;
    private ProgressBarDialog progress;
    private ZytCore mZytCore;

    private ListView listView;
    /**
     * Row model handed to ListAdapter by reference. Only initDate adds to it, and that runs in
     * onCreate before addView creates the adapter.
     */
    private List<HashMap<String, Object>> list = new ArrayList<>();
    /**
     * Empty when the package version is missing or unreadable, in which case getView shows a fixed
     * fallback string instead.
     */
    private String versionName;
    /**
     * Set when the exit dialog opens and cleared by either dialog button; while true, further taps
     * on the exit row do nothing.
     */
    private boolean isRun = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fetched in onAttach so both helpers are ready before onCreate and before the adapter's
        // getView dereferences them.
        fontUtil = AppContext.getFontUtil();
        mZytCore = AppContext.getZytCore();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before addView hands the list to the adapter. It also calls getActivity() to
        // read the version name, so it needs an attached fragment.
        initDate();
        progress = new ProgressBarDialog(getActivity(), R.style.progress_bar_dialog);
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fragment_about_zyt, container, false);
        showBackBtn(true);

        listView = (ListView) layout.findViewById(R.id.listView_about_zyt_mine);
        listView.setAdapter(new ListAdapter(list, getActivity()));
        listView.setOnItemClickListener(this);

        container.addView(layout);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("关于应用");

    }

    @Override
    public boolean onPressBack() {
        return false;
    }

    /**
     * Tags select the row layout: 0 shows two divider views, 1 shows one divider, 2 shows an icon
     * with a label and a value, and 3 shows an icon, a label and a second glyph. The font value
     * doubles as the icon name passed to fontUtil.getMyAppIcon. This sequence yields 11 rows, and
     * only the rows labelled 功能介绍, 帮助反馈 and 退出 match a case in onItemClick.
     */
    private void initDate() {
        addListItem("", "", 0);
        addListItem("netstatus", "网络状态：", 2);
        addListItem("", "", 1);


        addListItem("versioncode", "版本号：", 2);

        addListItem("", "", 0);

        addListItem("help", "功能介绍", 3);
        addListItem("", "", 1);
        addListItem("feedback", "帮助反馈", 3);
        addListItem("", "", 1);

        addListItem("exit", "退出", 3);

        addListItem("", "", 0);

        versionName = getAppVersionName(getActivity());
    }


    /**
     * Returns the installed package's versionName, or an empty string when it is null or empty or
     * when the lookup throws, so callers never receive null.
     */
    private static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * Each row gets a fresh map. The tag is boxed to Integer, which is why getItemViewType and
     * getView unbox it with an int cast.
     */
    private void addListItem(String font, String label, int tag) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("font", font);
        map.put("label", label);
        map.put("tag", tag);
        list.add(map);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The displayed label text is the dispatch key, so a label edited in initDate must be
        // edited here too or its row stops reacting; spacer rows with an empty label match no
        // case.
        String label = (String) list.get(position).get("label");
        switch (label) {
            case "功能介绍":
                help(label);
                break;
            case "帮助反馈":
                suggestion(label);
                break;
            case "帮助":
                function();
                break;
            case "退出":
                // isRun stays true until a dialog button resets it. The dialog is not cancelable,
                // so dismissal goes through one of those buttons.
                if (!isRun) {
                    isRun = true;
                    exitGW();
                }
                break;
        }
    }

    private void function() {
    }

    /**
     * Both help screens share HelpInfoActivity: info 0 and 1 pick which page it loads, and label
     * becomes its title.
     */
    private void help(String label) {
        Intent intent = new Intent(getActivity(), HelpInfoActivity.class);
        intent.putExtra("info", 0);
        intent.putExtra("label", label);
        startActivity(intent);
    }

    private void suggestion(String label) {
        Intent intent = new Intent(getActivity(), HelpInfoActivity.class);
        intent.putExtra("info", 1);
        intent.putExtra("label", label);
        startActivity(intent);

    }


    private void loadFragment(String className, Bundle mBundle) {
        Fragment mFragment = Fragment.instantiate(getActivity(), className, mBundle);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.setCustomAnimations(0, R.anim.anim_out_500);
        ft.replace(R.id.fl_content_mine, mFragment);
        ft.commit();
    }


    /**
     * Logout and finish happen only on the positive button, while the negative button just resets
     * isRun and closes the dialog.
     */
    protected void exitGW() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle("退出登录");
        builder.setMessage("确定要退出登录吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                isRun = false;
                // getActivity() is read here before finish is called, while the fragment is still
                // attached.
                AppContext.getInstance().logout(getActivity());
                dialog.dismiss();
                getActivity().finish();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isRun = false;
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Holds the same list object as the fragment, so both see identical rows and positions line up
     * with onItemClick.
     */
    class ListAdapter extends BaseAdapter {


        private Context context;
        private List<HashMap<String, Object>> list;

        public ListAdapter(List<HashMap<String, Object>> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * getItemViewType returns the tag directly, so every tag used in initDate must stay within
         * 0 to 3 to match this count.
         */
        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            return (int) list.get(position).get("tag");
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HashMap<String, Object> map = list.get(position);
            String font = (String) map.get("font");
            String label = (String) map.get("label");
            // Looked up for every row, including spacer rows whose icon name is empty, though only
            // tags 2 and 3 use the result.
            IconStyleEntity iconStyleEntity = fontUtil.getMyAppIcon(font);
            int tag = (int) map.get("tag");


            ViewHolder holder;
            // Recycling is per view type, so a non-null convertView was inflated for the same tag.
            // Tag 0 and 1 rows never call setTag, so their holder comes back null; that is
            // harmless because the bind switch below skips those tags.
            if (convertView == null) {
                //通过tag来选择要inflate的布局
                holder = new ViewHolder();
                // Tags 0 and 1 share one layout, and each makes only its own divider views
                // visible.
                switch (tag) {
                    case 0:
                        convertView = LayoutInflater.from(context).inflate(R.layout.about_zyt_list_item01, null);
                        holder.divider00 = convertView.findViewById(R.id.text_divider00_mine);
                        holder.divider01 = convertView.findViewById(R.id.text_divider01_mine);
                        holder.divider00.setVisibility(View.VISIBLE);
                        holder.divider01.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        convertView = LayoutInflater.from(context).inflate(R.layout.about_zyt_list_item01, null);
                        holder.divider02 = convertView.findViewById(R.id.text_divider02_mine);
                        holder.divider02.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        convertView = LayoutInflater.from(context).inflate(R.layout.about_zyt_list_item02, null);
                        holder.font_icon = (TextView) convertView.findViewById(R.id.img_list_item01_mine);
                        holder.label = (TextView) convertView.findViewById(R.id.label_01_list_item01_mine);
                        holder.content = (TextView) convertView.findViewById(R.id.label_02_list_item_mine);
                        convertView.setBackgroundColor(Color.parseColor("#ffffff"));
                        convertView.setTag(holder);

                        break;
                    case 3:
                        convertView = LayoutInflater.from(context).inflate(R.layout.about_zyt_list_item03, null);
                        holder.font_icon = (TextView) convertView.findViewById(R.id.img_list_item02_mine);
                        holder.font_more = (TextView) convertView.findViewById(R.id.list_item_02_more);
                        holder.label = (TextView) convertView.findViewById(R.id.label_list_item_mine);
                        convertView.setTag(holder);
                        break;
                    default:
                        break;
                }

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Binding runs for new and recycled views alike, so every field a row shows must be
            // set here on each call.
            switch (tag) {
                case 2:
                    holder.font_icon.setText(fontUtil.getIcon(iconStyleEntity.getNews_image()));
                    holder.font_icon.setTextColor(fontUtil.getColor(iconStyleEntity.getDef_color()));
                    holder.font_icon.setTypeface(TypefaceUtil.getFontTypeface());
                    holder.label.setText(label);

                    // Network state is read at bind time, so it reflects the connection when the
                    // row is drawn, not later changes.
                    if ("网络状态：".equals(label)) {
                        String networkState;
                        if (mZytCore.getmMessageManager().isRemoteConnect()) {
                            networkState = "互联网在线";
                        } else {
                            networkState = "不在线";
                        }
                        holder.content.setText(networkState);
                    } else if ("版本号：".equals(label)) {
                        // versionName is never null, as getAppVersionName guarantees, so isEmpty
                        // is enough to choose the fixed fallback.
                        if (versionName.isEmpty()) {
                            holder.content.setText("2.0.1");
                        } else {
                            holder.content.setText(versionName);
                        }
                    }
                    break;

                case 3:
                    holder.font_icon.setText(fontUtil.getIcon(iconStyleEntity.getNews_image()));
                    holder.font_icon.setTextColor(fontUtil.getColor(iconStyleEntity.getDef_color()));
                    holder.font_icon.setTypeface(TypefaceUtil.getFontTypeface());
                    holder.font_more.setTypeface(TypefaceUtil.getFontTypeface());
                    holder.label.setText(label);
                    break;
            }
            return convertView;
        }
    }

    /**
     * Only the fields for a row's tag are assigned; the rest stay null in that holder.
     */
    class ViewHolder {
        View divider00, divider01, divider02;

        TextView font_icon, font_more, label, content;

    }

}
