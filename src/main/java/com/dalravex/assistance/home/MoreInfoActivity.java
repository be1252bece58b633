/*
 * Hosts MoreInfoFragment, passes it the subType and default_img this activity was started with,
 * and closes with its own exit animation when Back is pressed.
 */
package com.dalravex.assistance.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.baseactivity.BaseActivity;

/**
 * 更多信息主页
 */
public class MoreInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_info);
        getIntent().getParcelableArrayListExtra("datas");
        // Both extras default to 0 when the starting Intent leaves them out.
        int subType = getIntent().getIntExtra("subType",0);
        int default_img = getIntent().getIntExtra("default_img",0);

        //加载详情数据的页面
        Bundle bundle = new Bundle();
        bundle.putInt("subType",subType);
        bundle.putInt("default_img",default_img);
        loadFragment(MoreInfoFragment.class.getName(),bundle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key is consumed here: finish, then no enter animation and anim_content_out as
        // the exit animation.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            overridePendingTransition(0,R.anim.anim_content_out);
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    /**
     * 加载fragment页面
     *
     * @param name
     * @param args
     */
    private void loadFragment(String name, Bundle args){

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Fragment.instantiate builds the class by name through its no-argument constructor; the
        // arguments are set before commit so the fragment's onCreate can read them.
        Fragment fragment = Fragment.instantiate(this,name);

        fragment.setArguments(args);

        // replace swaps out whatever fragment the container already holds, including one restored
        // after the activity is recreated.
        fragmentTransaction.replace(R.id.frameLayout_more_info,fragment);

        fragmentTransaction.commit();
    }
}
