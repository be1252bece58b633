/*
 * The home screen fragment. On creation it adds three child fragments into the activity's home
 * container (a sensor fragment, then security-info and booking-info InfoModelFragments) and
 * registers each one as an Observer. On pull-to-refresh it passes the refresh layout to every
 * observer so each can update. Each child is tagged with its index in the observer list, and
 * notifyDataChange looks each one up again by that tag so the list holds whatever instance the
 * FragmentManager currently has.
 */
package com.dalravex.assistance.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.basefragment.BaseRefreshFragment;
import com.dalravex.assistance_core.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentOfficeManager extends BaseRefreshFragment {

    /**
     * Every loaded fragment class must implement this, because loadFragment casts to it and the
     * cast fails otherwise.
     */
    interface Observer {
        void updateUI(SwipeRefreshLayout swipeRefreshLayout);
    }


    /**
     * Index i matches tag observerTag(i); order is load order.
     */
    private List<Observer> observers = new ArrayList<>();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // The sensor fragment gets an empty title and icon, subType 0 and no default image.
        loadFragment(OfficeSensorFragment.class.getName(), "", "", 0, 0);
        loadFragment(InfoModelFragment.class.getName(), "安防信息", "\ue705", 1, R.mipmap.home_security_new);
        loadFragment(InfoModelFragment.class.getName(), "预约信息", "\ue6a7", 2, R.mipmap.home_meeting_new);

    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without a parent, then added by hand to the container supplied by the base
        // class.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.home_fragment_manager, null, false);
        container.addView(root);
    }

    @Override
    public void refresh() {
        notifyDataChange();
        LogUtil.e("HomeFragmentOfficeManager", "refresh" + mPtrFrame.isRefreshing());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        titleTextV.setText("主页");
    }

    /**
     * Builds the argument bundle, creates the fragment by class name, registers it as an observer,
     * then adds it to the activity's support FragmentManager in R.id.linearLayout_home_page.
     */
    private void loadFragment(String fragmentName, String title, String icon, int subType, int defaultID) {
        //传递参数
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("icon", icon);
        bundle.putInt("subType", subType);
        bundle.putInt("default_img", defaultID);
        // Begin the transaction
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = Fragment.instantiate(getActivity(), fragmentName);
        fragment.setArguments(bundle);
        // Must run before the tag is computed: size() - 1 is the index just added. For example,
        // the third call yields "…HomeFragmentOfficeManager#2".
        attach((Observer) fragment);
        // Add the fragment to the home page container
        fragmentTransaction.add(R.id.linearLayout_home_page, fragment, observerTag(observers.size() - 1));
        // commit() runs asynchronously, so findFragmentByTag may not see the fragment until the
        // transaction executes.
        fragmentTransaction.commit();
    }

    private void notifyDataChange() {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // The first pass swaps in any instance the FragmentManager now holds under each tag; a tag
        // with no match keeps the stored reference.
        for (int i = 0; i < observers.size(); i++) {
            Fragment current = fragmentManager.findFragmentByTag(observerTag(i));
            if (current instanceof Observer) {
                observers.set(i, (Observer) current);
            }
        }
        // The second pass hands every observer the shared refresh layout.
        for (Observer observer : observers) {
            observer.updateUI(mPtrFrame);
        }
    }

    private void attach(Observer observer) {
        observers.add(observer);
    }

    private static String observerTag(int index) {
        return HomeFragmentOfficeManager.class.getName() + "#" + index;
    }
}
