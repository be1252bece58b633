/*
 * Builds the menu bar from database rows and swaps the content fragment when an item is chosen.
 * The selected item's index survives recreation through saved state. onCreate loads the menus, and
 * createMenu inflates one view per visible entry while picking the default index. menuClick then
 * highlights that child and replaces the fragment with the class named by the entry's handler.
 * onStart re-registers this activity as the doorbell listener and logs in with the gateway ID when
 * needed. The logout receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.dalravex.assistance.commom.baseactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pgyersdk.update.PgyUpdateManager;
import com.dalravex.assistance.GlobalVariable;
import com.dalravex.assistance.R;
import com.dalravex.assistance.my.equesdoorbeel.DoorbellHttp;
import com.dalravex.assistance_core.dbbean.IconStyleEntity;
import com.dalravex.assistance_core.dbbean.MenuEntity;
import com.dalravex.assistance_core.dbbean.ViewConfigEntity;
import com.dalravex.assistance_core.dbhelper.DBManager;
import com.dalravex.assistance_core.manager.AssistanceManager;
import com.dalravex.assistance_core.utils.FontUtil;
import com.dalravex.assistance_core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Main screen. It builds the menu bar from MenuEntity rows whose is_pad() is false and shows the
 * fragment named by the clicked item's handler. It keeps the doorbell logged in and closes on the
 * "dalravex.logout" broadcast.
 */
public class MainActivity extends BaseActivity implements DoorbellHttp.ListenerDoorbell {
    private DBManager mDBManager;
    private FontUtil mFontUtil;
    private LinearLayout mMenuConten;
    private List<MenuEntity> mMenuList;

    /**
     * Filled by createMenu in the same order as the views it adds, because menuClick reads child i
     * of mMenuConten for entry i of this list.
     */
    private List<MenuEntity> mMenuShowList = new ArrayList<>();
    /**
     * The currently highlighted child, compared by reference so that clicking the same item again
     * does nothing.
     */
    private View selectView;
    private Fragment previousFragment = new Fragment();

    /**
     * Child index of the selected item, or -1 while none is chosen.
     */
    private int selectedMenu = -1;

    private DoorbellHttp doorbellHttp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here and cleared by the double-press exit in BaseActivity.
        GlobalVariable.isEnter = true;
        setContentView(R.layout.activity_main);
        mDBManager = AssistanceManager.getmAssistanceManager().getmZytCore().getmDBManager();
        mFontUtil = FontUtil.getInstance(this);

        mMenuList = mDBManager.getList(MenuEntity.class);
        mMenuConten = (LinearLayout) this.findViewById(R.id.menuContents);
        createMenu();
        // createMenu has already run, so a saved index overrides the default; for example, a
        // default of 0 and a saved value of 2 shows item 2.
        if (savedInstanceState != null) {
            selectedMenu = savedInstanceState.getInt("selectedMenu");
        }
        if (selectedMenu != -1) {
            // An index beyond the current child count makes getChildAt return null, and
            // menuClick(null) returns at once while selectView is still null, so no fragment is
            // shown.
            menuClick(mMenuConten.getChildAt(selectedMenu));
        }
        // Registers the update check using the same authorities value the splash uses to pick its
        // image.
        PgyUpdateManager.register(this, GlobalVariable.authorities);

        startServiceReceiver();
    }

    private void startServiceReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("dalravex.logout");
        registerReceiver(receiver,intentFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        doorbellHttp = DoorbellHttp.getInstance(this);
        doorbellHttp.setListenerDoorbell(MainActivity.this);
        if (!doorbellHttp.equesIsLogin()) {
            // The gateway ID of the core info serves as the doorbell user name.
            String userName = AssistanceManager.getmAssistanceManager().getmZytCore().getmZytInfo().getGwID();
            doorbellHttp.login(userName);
        }

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so the same menu item is reselected after recreation.
        outState.putInt("selectedMenu", selectedMenu);
        LogUtil.e("MainActivity", "onSaveInstanceState");
    }

    private void createMenu() {
        // Rebuilt from scratch because its indexes must line up with the child views added below.
        mMenuShowList.clear();

        for (int i = 0; i < mMenuList.size(); i++) {
            MenuEntity menuEntity = mMenuList.get(i);
            if (!menuEntity.is_pad()) {
                mMenuShowList.add(menuEntity);
                Log.e("test", getDefaultSelect() + "---" + menuEntity.getUuid());
                // Only the first match is taken while nothing is selected; for example, with rows
                // A (pad), B and C and a default uuid of C, the shown list is [B, C] and
                // selectedMenu becomes 1.
                if (selectedMenu == -1 && getDefaultSelect().equals(menuEntity.getUuid())) {
                    // index of the menu view about to be added
                    selectedMenu = mMenuShowList.size() - 1;
                }
                RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.menu_item, mMenuConten, false);
                // Weight 1 on every item splits the bar's spare width equally among them.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                relativeLayout.setLayoutParams(layoutParams);
                TextView menuImage = (TextView) relativeLayout.findViewById(R.id.menuImage);
                // The icon style supplies both the glyph, drawn with the icon typeface, and the
                // default color shared by glyph and label.
                IconStyleEntity iconStyleEntity = mFontUtil.getMenuIcon(menuEntity.getIcon());
                menuImage.setText(mFontUtil.getIcon(iconStyleEntity.getNews_image()));
                menuImage.setTextColor(mFontUtil.getColor(iconStyleEntity.getDef_color()));
                menuImage.setTypeface(mFontUtil.getmTypeface());
                TextView menuTextV = (TextView) relativeLayout.findViewById(R.id.menuTextV);
                menuTextV.setTextColor(mFontUtil.getColor(iconStyleEntity.getDef_color()));
                menuTextV.setText(menuEntity.getLabel());
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is read at click time from the view's position, so it stays
                        // correct after the bar is rebuilt.
                        selectedMenu = mMenuConten.indexOfChild(v);
                        menuClick(v);
                    }
                });
                mMenuConten.addView(relativeLayout);
            }
        }

    }

    /**
     * Scans the view-config rows for the first one keyed DEFAULT_SELECT_MENU and returns its
     * value; when no row has that key, the empty string is returned and the default check in
     * createMenu uses that.
     */
    private String getDefaultSelect() {
        List<ViewConfigEntity> mViewConfigList = mDBManager.getList(ViewConfigEntity.class);
        String str = "";
        for (int i = 0; i < mViewConfigList.size(); i++) {
            ViewConfigEntity viewConfigEntity = mViewConfigList.get(i);
            if (viewConfigEntity.getKey().equals("DEFAULT_SELECT_MENU")) {
                str = viewConfigEntity.getValue();
                break;
            }
        }
        return str;
    }

    /**
     * Recolors every item on each change: the clicked child gets the common blue color and the
     * others go back to their icon style's default color. The clicked entry's handler becomes the
     * fragment class name.
     */
    private void menuClick(View v) {
        if (v == selectView) {
            return;
        }
        selectView = v;

        String fragmentClassName = null;
        for (int i = 0; i < mMenuShowList.size(); i++) {
            MenuEntity menuEntity = mMenuShowList.get(i);
            IconStyleEntity iconStyleEntity = mFontUtil.getMenuIcon(menuEntity.getIcon());
            TextView menuImage = (TextView) mMenuConten.getChildAt(i).findViewById(R.id.menuImage);
            TextView menuTextV = (TextView) mMenuConten.getChildAt(i).findViewById(R.id.menuTextV);
            if (v == mMenuConten.getChildAt(i)) {
                fragmentClassName = menuEntity.getHandler();
                menuImage.setTextColor(getResources().getColor(R.color.common_blue_font_color));
                menuTextV.setTextColor(getResources().getColor(R.color.common_blue_font_color));
            } else {
                menuImage.setTextColor(mFontUtil.getColor(iconStyleEntity.getDef_color()));
                menuTextV.setTextColor(mFontUtil.getColor(iconStyleEntity.getDef_color()));
            }
        }

        // The name stays null when v is not one of the first mMenuShowList.size() children, and
        // then the content is left as it is.
        if (fragmentClassName != null) {
            replaceFragment(fragmentClassName);
        }
    }

    /**
     * The class name doubles as the fragment tag, so an existing instance is reused; otherwise one
     * is created reflectively from the name. The replace removes whatever else is in
     * R.id.contents.
     */
    private void replaceFragment(String className) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment curFragment = fm.findFragmentByTag(className);
        if (curFragment == null) {
            curFragment = Fragment.instantiate(this, className);
        }
        ft.replace(R.id.contents, curFragment, className);
        // commit() is asynchronous, so the new fragment is attached on a later pass of the main
        // thread.
        ft.commit();
    }

    private void addFragment(String className) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment curFragment = fm.findFragmentByTag(className);

        if (curFragment == null)
            curFragment = Fragment.instantiate(this, className);

        if (!curFragment.isAdded()) {
            ft.hide(previousFragment).add(R.id.contents, curFragment, className);
        } else {
            ft.hide(previousFragment).show(curFragment);
        }
        previousFragment = curFragment;
        ft.commit();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onDisconnect(int i) {
        Log.e("Stone", "onDisconnect(MainActivity.java:199)-->>" + i);
    }

    @Override
    public void onPingPong(int i) {

        Log.e("Stone", "onPingPong(MainActivity.java:204)-->>" + i);
    }

    @Override
    public void onMeaasgeResponse(JSONObject jsonObject) {

        Log.e("Stone", "onMeaasgeResponse(MainActivity.java:207)-->>" + jsonObject.toString());
    }

    /**
     * Only this activity is finished on the logout action; other activities in the stack are left
     * alone.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("dalravex.logout")) {
                Log.e("TEST", "MainActivity reciver");
                MainActivity.this.finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, pairing with the registration made in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
