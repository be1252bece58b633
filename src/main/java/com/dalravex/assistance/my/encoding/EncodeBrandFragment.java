/*
 * Brand picker for the device type in the fragment arguments. Each onStart shows a modal progress
 * dialog and fetches the brands for "type_id" on a pooled thread. handler turns the result into a
 * list of names for SortView, or shows a toast and pops the screen on failure. A tap reads
 * list_device_brand at the position SortView reports, adds brand_id and brand_name to the same
 * argument bundle and opens EncodeModelFragment.
 */
package com.dalravex.assistance.my.encoding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalravex.assistance.R;
import com.dalravex.assistance.commom.basefragment.BaseTitleFragment;
import com.dalravex.assistance.commom.util.ThreadPoolUtil;
import com.dalravex.assistance.commom.util.ToastUtil;
import com.dalravex.assistance.commom.util.UIHelper;
import com.dalravex.assistance.commom.widget.ProgressBarDialog;
import com.dalravex.assistance.commom.widget.sortlistview.SortView;
import com.dalravex.assistance_core.httphelper.YkanHttp;
import com.dalravex.assistance_core.utils.LogUtil;
import com.dalravex.assistance_core.yaokanbean.BrandsByTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：品牌选择
 */

public class EncodeBrandFragment extends BaseTitleFragment implements SortView.OnItemClickListener {

    @BindView(R.id.sort_view)
    SortView sortView;

    /**
     * Message code shared by the pooled task in initData and handler.
     */
    private final int GET_DEVICE_BRAND = 1;
    private Unbinder unbinder;
    private ThreadPoolUtil.ThreadPoolProxy threadPoolProxy;
    private ProgressBarDialog progress;
    private Bundle bundle;

    /**
     * Brands from the last successful fetch; OnItemClick indexes into it, so it must be set before
     * any tap.
     */
    private List<BrandsByTypeBean.BrandsByType> list_device_brand;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        threadPoolProxy = ThreadPoolUtil.getDownloadPool();
        progress = new ProgressBarDialog(getActivity(), R.style.DialogStyle);
        // Not cancelable, so the user cannot dismiss it while the fetch runs; handler always
        // dismisses it.
        progress.setCancelable(false);

        bundle = getArguments();
    }

    @Override
    public void addView(LayoutInflater inflater, ViewGroup container) {
        // With a non-null root, inflate attaches the layout to container and returns container,
        // which ButterKnife then searches.
        View view = inflater.inflate(R.layout.fragment_encode_brand, container);
        unbinder = ButterKnife.bind(this, view);

        showBackBtn(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleTextV.setText("品牌选择");

        sortView.setOnItemClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning from the model screen fetches the brand list again.
        initData();
    }

    /**
     * 描述：查询品牌列表
     */
    private void initData() {
        progress.show();

        threadPoolProxy.execute(new Runnable() {
            @Override
            public void run() {
                // Bundle.getInt returns 0 when "type_id" is missing, so that value is then sent as
                // the type.
                BrandsByTypeBean brandsByTypeBean = YkanHttp.getInstance().getBrandsByType(bundle.getInt("type_id"));
                Message message = handler.obtainMessage();
                message.what = GET_DEVICE_BRAND;
                message.obj = brandsByTypeBean;
                handler.sendMessage(message);
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DEVICE_BRAND: //获取设备品牌
                    BrandsByTypeBean brandsByTypeBean = (BrandsByTypeBean) msg.obj;
                    // A null result means the request failed; the screen shows a toast and leaves.
                    if (brandsByTypeBean == null) {
                        ToastUtil.showMessage(getActivity(), "获取品牌失败");
                        getFragmentManager().popBackStack();
                    } else {
                        list_device_brand = brandsByTypeBean.getRs();
                        List<String> list_brand = new ArrayList<>();
                        // Names are added in the order of the response, so index i of list_brand
                        // is brand i of list_device_brand.
                        for (BrandsByTypeBean.BrandsByType brand : list_device_brand) {
                            list_brand.add(brand.getName());
                        }
                        sortView.updateData(list_brand);
                    }
                    break;
            }
            // Dismissed after any message, including one with an unknown code.
            progress.dismiss();
        }
    };

    @Override
    public void back() {
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    public void OnItemClick(View view, int position) {
        // Written into the shared argument bundle, so later screens receive type and brand keys
        // together.
        bundle.putInt("brand_id", list_device_brand.get(position).getBid());
        bundle.putString("brand_name", list_device_brand.get(position).getName());
        UIHelper.addFragmentToBack(getActivity(), R.id.fl_content_mine, EncodeModelFragment.class.getName(), bundle);
        LogUtil.e("onItemClick", list_device_brand.get(position).getName() + "--" + position);
    }
}
