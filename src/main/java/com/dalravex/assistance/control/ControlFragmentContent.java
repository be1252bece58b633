/*
 * Builds one pager tab for each space of the current gateway. init reads the spaces once and keeps
 * titles and page class names in parallel lists, using ShortcutControlListFragment for the
 * shortcut space and SpaceControlListFragment for the rest. The adapter creates page fragments
 * lazily with the space name and index as arguments and records each live position in map;
 * destroyItem prunes it. Every page selection sends a broadcast carrying the index, and onDestroy
 * removes every page fragment still recorded in map.
 */
package com.dalravex.assistance.control;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalravex.assistance.GlobalVariable;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.AppContext;
import com.dalravex.assistance.commom.basefragment.BaseFragment;
import com.dalravex.assistance.commom.widget.PagerSlidingTabStrip;
import com.dalravex.assistance_core.dbbean.SpacesEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ControlFragmentContent extends BaseFragment implements ViewPager.OnPageChangeListener {
    private static String TAG = "ControlFragmentContent";
    @BindView(R.id.control_pager)
    ViewPager pager;

    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    private Unbinder unbinder;
    private List<String> titles;
    private List<String> fg_names;
    private MyViewPagerAdapter myViewPagerAdapter;
    /**
     * Positions whose page fragment the adapter currently holds, with key and value both the
     * position. getItem adds entries, destroyItem removes them, and onDestroy walks them.
     */
    private HashMap<Integer, Integer> map = new HashMap<>();
    /**
     * getItem reads a space's name from here by page index; the indices match titles and fg_names
     * because all three come from the same loop.
     */
    private List<SpacesEntity> spacesList;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        fg_names = new ArrayList<>();
        titles = new ArrayList<>();

        // Tab order follows the order of this list.
        spacesList = AppContext.getDBManager().getSpacesList(AppContext.getZytInfo().getGwID(), true);
        Log.e(TAG, "init(ControlFragmentContent.java:76)-->>网关ID：" + AppContext.getZytInfo().getGwID());
        for (int i = 0; i < spacesList.size(); i++) {
            SpacesEntity spacesEntity = spacesList.get(i);

            // Only the space whose uuid equals the shortcut id gets the shortcut page class.
            if (spacesEntity.getUuid().equals(GlobalVariable.ShortcutId)) {
                fg_names.add(ShortcutControlListFragment.class.getName());
            } else {
                fg_names.add(SpaceControlListFragment.class.getName());
            }
            titles.add(spacesEntity.getLabel());
        }


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_control, container, false);
        unbinder = ButterKnife.bind(this, viewGroup);


        pager.addOnPageChangeListener(this);
        // getFragmentManager() is the manager this fragment itself lives in, so the page fragments
        // sit beside it rather than as children. That is why onDestroy removes them explicitly
        // through the same manager.
        myViewPagerAdapter = new MyViewPagerAdapter(getFragmentManager(), titles, fg_names);
        pager.setAdapter(myViewPagerAdapter);
        tabs.setViewPager(pager);
        tabs.setAllCaps(false);
        pager.setCurrentItem(0);

        return viewGroup;

    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // For each recorded position, FragmentStatePagerAdapter.instantiateItem hands back the
        // fragment it already holds for that page. Each fragment is removed in its own
        // transaction, with commitAllowingStateLoss so the removal can run after the state is
        // saved.
        Iterator<Integer> rIt = map.keySet().iterator();
        while (rIt.hasNext()) {
            int key = rIt.next(), val = map.get(key);
            Log.e(TAG, "key---" + key + "--val--" + val);

            AbstractControlFragment someFragment = (AbstractControlFragment) myViewPagerAdapter.instantiateItem(pager, val);

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.remove(someFragment);
            ft.commitAllowingStateLoss();
        }
        super.onDestroy();
    }

    /**
     * Being a FragmentStatePagerAdapter, it destroys pages far from the current one and recreates
     * them through getItem, so map entries come and go as the user swipes.
     */
    private class MyViewPagerAdapter extends FragmentStatePagerAdapter {
        private List<String> fg_names;
        private List<String> titles;

        public MyViewPagerAdapter(FragmentManager fm, List<String> titles, List<String> fg_names) {
            super(fm);
            this.titles = titles;
            this.fg_names = fg_names;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {

            // The cast requires every class named in fg_names to extend AbstractControlFragment.
            AbstractControlFragment fragment = (AbstractControlFragment) Fragment.instantiate(getActivity(), fg_names.get(position));


            // AbstractControlFragment.onCreate reads "spaceName" and "position" from this bundle;
            // the name, not the uuid, is passed.
            String spaceName = spacesList.get(position).getName();
            Bundle bundle = new Bundle();
            bundle.putString("spaceName", spaceName);
            bundle.putInt("position", position);
            fragment.setArguments(bundle);

            map.put(position, position);
            return fragment;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Dropping the position stops onDestroy from trying to remove a page that is already
            // gone.
            map.remove(position);
        }

        @Override
        public int getCount() {
            // One page for each space read in init.
            return titles.size();
        }
    }

    /**
     * 当页面状态发生改变时调用
     * state==1的时候表示正在滑动，state==2的时候表示滑动完毕了，state==0的时候表示什么都没做就是停在那
     */
    @Override
    public void onPageScrollStateChanged(int state) {

        Log.e(TAG, "========onPageScrollStateChanged state=" + state);
    }

    /**
     * @param position             表示当前页面的索引
     * @param positionOffset       表示滑动的偏移比例
     * @param positionOffsetPixels 表示偏移的像素
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * 页面被选择的时候调用的方法，position表示的是选择的页面的索引
     */
    @Override
    public void onPageSelected(final int position) {
        Log.e(TAG, "===========================================================================" + "onPageSelected position=" + position);

        // Sent with sendBroadcast, not through LocalBroadcastManager as ControlFragment's security
        // notify is.
        Intent intent = new Intent("dalravex.devices.readall");
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        intent.putExtra("bundle", bundle);
        // Each tab change broadcasts "dalravex.devices.readall". The selected index is inside a
        // nested bundle under "bundle", with key "position".
        activity.sendBroadcast(intent);
    }
}
