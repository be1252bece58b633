/*
 * Builds the community home page. It sets the title and fills two containers with child fragments:
 * a SensorNewFragment in the sensor slot and a DataListFragment in the data slot. The children are
 * added through the activity's fragment manager and tagged with their class names. onDestroy looks
 * them up by those tags and removes them itself.
 */
package com.dalravex.assistance.home.community;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalravex.assistance.GlobalVariable;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;

/**
 * 社区用户主页
 */

public class HomeManagerCommunityFragment extends BaseTitleFragment {
    /**
     * Set once the children are added, so onDestroy removes them only if onViewCreated ran.
     */
    private boolean isLoaded;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_home_manager2, container, false);
        titleTextV.setText("主页");
        container.addView(viewGroup);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both recognised application types embed the same sensor fragment class.
        if (GlobalVariable.applicationType == GlobalVariable.zytType) {
            replaceFg(R.id.fl_sensor_content, SensorNewFragment.class.getName());
        } else if (GlobalVariable.applicationType == GlobalVariable.communityZytType) {
            replaceFg(R.id.fl_sensor_content, SensorNewFragment.class.getName());
        }
        replaceFg(R.id.fl_data_content, DataListFragment.class.getName());
        isLoaded = true;
    }

    /**
     * Creates the fragment by class name through its no-argument constructor. It then replaces
     * whatever the container holds, using the class name as the tag that onDestroy searches for.
     */
    private void replaceFg(int res, String fName) {
        FragmentTransaction ft = this.getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fg = Fragment.instantiate(this.getActivity(), fName);
        ft.replace(res, fg, fName);
        ft.commit();
    }

    @Override
    public void onDestroy() {
        if (isLoaded) {
            FragmentManager fm = this.activity.getSupportFragmentManager();
                    Fragment fragment1 = fm.findFragmentByTag(SensorNewFragment.class.getName());
                    Fragment fragment2 = fm.findFragmentByTag(DataListFragment.class.getName());
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.remove(fragment1);
                    ft.remove(fragment2);
                    // commitAllowingStateLoss lets the removal go through even when onDestroy runs
                    // after the activity's state was saved.
                    ft.commitAllowingStateLoss();
            isLoaded = false;
        }
        super.onDestroy();
    }


}
