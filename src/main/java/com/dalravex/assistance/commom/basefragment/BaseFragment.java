/*
 * Base fragment that keeps its host as an AppCompatActivity and takes the shared FontUtil when
 * attached. On each start it registers itself with a host that implements BackHandlerInterf, so
 * the host can route the back key to this fragment's onPressBack.
 */
package com.dalravex.assistance.commom.basefragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.dalravex.assistance.commom.interf.BackHandlerInterf;
import com.dalravex.assistance_core.utils.FontUtil;

/**
 * 所有Fragment的基类：持有宿主Activity和图标字体，并把自己登记为宿主的返回键处理者
 */
public abstract class BaseFragment extends Fragment {

    protected AppCompatActivity activity;
    protected FontUtil fontUtil;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails unless the host is an AppCompatActivity.
        activity = (AppCompatActivity) context;
        fontUtil = FontUtil.getInstance(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration happens in onStart, so the fragment that started most recently becomes the
        // back handler.
        if (getActivity() instanceof BackHandlerInterf) {
            ((BackHandlerInterf) getActivity()).setSelectedBack(this);
        }
    }

    /**
     * 返回键：true表示由宿主弹出回退栈
     */
    public boolean onPressBack() {
        return true;
    }
}
