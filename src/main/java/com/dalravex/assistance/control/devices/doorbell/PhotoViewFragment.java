/*
 * Shows a swipeable gallery of images whose paths come from the fragment arguments. It opens at a
 * given index and labels each page with a position counter and a time string. The pager adapter
 * builds one zoomable PhotoView per path and loads it through Glide. A page-change listener keeps
 * the counter in step as the user swipes, and tapping any image finishes the host activity.
 */
package com.dalravex.assistance.control.devices.doorbell;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;

import java.util.ArrayList;

public class PhotoViewFragment extends BaseTitleFragment {

    private TextView tvPage;
    private TextView tvLocation;
    private TextView tvDate;
    private TextView tvTime;

    private PhotoViewPager viewPager;
    private MyImageAdapter adapter;
    private int currentPosition;

    private ArrayList<String> dirPaths;
    private String time;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_photo_view, container, false);
        showBackBtn(true);



        container.addView(viewGroup);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        titleTextV.setText("查看详情");
        // initView must run before initData, because initData writes into the pager and text views
        // that initView looks up.
        initView(view);
        initData();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View viewGroup) {
        viewPager = (PhotoViewPager) viewGroup.findViewById(R.id.view_pager_photo);
        tvPage = (TextView) viewGroup.findViewById(R.id.page);
        tvTime = (TextView) viewGroup.findViewById(R.id.time);
    }

    private void initData() {
        Bundle bundle = getArguments();
        // Without arguments nothing is set up: no adapter is attached, so the pager stays empty
        // and the labels keep their layout text.
        if (bundle != null) {
            currentPosition = bundle.getInt("currentPosition");
            dirPaths = bundle.getStringArrayList("list");
            adapter = new MyImageAdapter(dirPaths, getActivity());
            viewPager.setAdapter(adapter);

           time = bundle.getString("time");
            // The start page is set only after the adapter is attached, since the pager has no
            // items before that; false jumps there without a scroll animation.
            viewPager.setCurrentItem(currentPosition, false);
            // Integer addition happens before string concatenation, so index 0 with three paths
            // shows "1/3".
            tvPage.setText(currentPosition + 1 + "/" + dirPaths.size());
            tvTime.setText("时间："+time);

            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // currentPosition follows the selected page so the counter matches each swipe.
                    currentPosition = position;
                    tvPage.setText(currentPosition + 1 + "/" + dirPaths.size());
                    tvTime.setText(time);

                }
            });
        }


    }


    /**
     * Pages are PhotoView objects created on demand. Each page's key object is the view itself,
     * which isViewFromObject compares by identity and destroyItem removes from the container.
     */
    private class MyImageAdapter extends PagerAdapter {
        private ArrayList<String> imageUrls;
        private Context context;

        public MyImageAdapter(ArrayList<String> imageUrls, Context context) {
            this.imageUrls = imageUrls;
            this.context = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            PhotoView photoView = new PhotoView(context);
            container.addView(photoView);

            String imgPath = imageUrls.get(position);
            Glide.with(getActivity())
                    .load(imgPath)
                    .into(photoView);

            // Tapping an image finishes the host activity, which closes the viewer.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
            return photoView;
        }

        @Override
        public int getCount() {
            // A null path list counts as zero pages.
            return imageUrls != null ? imageUrls.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page whenever the adapter
            // reports a data change, instead of keeping existing views.
            return PagerAdapter.POSITION_NONE;
        }
    }

    @Override
    public boolean onPressBack() {
        return false;
    }


}
