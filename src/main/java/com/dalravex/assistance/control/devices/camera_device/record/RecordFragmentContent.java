/*
 * Builds a two-tab pager on the child fragment manager: page 0 lists local videos and page 1 lists
 * device recordings. Each page receives this fragment's arguments unchanged, and the second tab's
 * title comes from argument "label", with a default. Both pages are kept in fields so update can
 * refresh the local list and switch pages. instantiateItem corrects those fields to the instances
 * the pager actually shows.
 */
package com.dalravex.assistance.control.devices.camera_device.record;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.widget.PagerSlidingTabStrip;
import com.dalravex.assistance.control.devices.camera_device.RecordListFragment;

/**
 * 摄像头录像：两页，第0页手机上的本地视频（ShowViedoFragment），第1页设备录像（RecordListFragment，标题为参数label）。
 * 两页都拿到本界面的参数（params等）。
 */
public class RecordFragmentContent extends Fragment {

    private ViewPager pager;
    private ShowViedoFragment showViedoFragment;
    private RecordListFragment recordListFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record_content, container, false);
        pager = view.findViewById(R.id.record_pager);
        PagerSlidingTabStrip tabs = view.findViewById(R.id.record_tabs);
        showViedoFragment = new ShowViedoFragment();
        showViedoFragment.setArguments(getArguments());
        recordListFragment = new RecordListFragment();
        recordListFragment.setArguments(getArguments());
        // Falls back to "录像" when "label" is absent; the length of this array also fixes the page
        // count at two.
        final String[] titles = {"本地视频", getArguments().getString("label", "录像")};
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? showViedoFragment : recordListFragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After recreation the adapter reuses fragments already held by the child manager
                // instead of calling getItem. The fields are therefore reassigned to the attached
                // instances; otherwise update would refresh a fragment that is not on screen.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                if (position == 0) {
                    showViedoFragment = (ShowViedoFragment) fragment;
                } else {
                    recordListFragment = (RecordListFragment) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabs.setViewPager(pager);
        // Keeps the tab titles in their given case.
        tabs.setAllCaps(false);
        return view;
    }

    /**
     * 有新录像后刷新本地视频并切到第position页
     */
    public void update(int position) {
        // Precondition: onCreateView must already have run, since both fields are set there.
        // Position 0 shows local videos and 1 shows device recordings.
        showViedoFragment.update();
        pager.setCurrentItem(position);
    }
}
