/*
 * Dialog that shows an animated loading image with a caption. Both constructors inflate the same
 * layout as its content and keep the caption view, so setProgressName can change it later from a
 * string or a string resource.
 */
package com.dalravex.assistance.commom.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravex.assistance.R;

/**
 * 自定义加载光标
 */

public class ProgressBarDialog  extends  Dialog{

    private TextView progressName;

    public ProgressBarDialog(Context context) {
        super(context);
        initView(context);
    }

    public ProgressBarDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }


    private void initView(Context context){
        ViewGroup progress_group= (ViewGroup) View.inflate(context,R.layout.progress_bar_dialog,null);
        ImageView progress_bar= (ImageView) progress_group.findViewById(R.id.progress_bar);
        progressName= (TextView) progress_group.findViewById(R.id.progress_name);
        // The image view's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        final AnimationDrawable ad= (AnimationDrawable) progress_bar.getDrawable();
        // The animation starts 100 ms later through the image view's message queue instead of
        // immediately.
        progress_bar.postDelayed(new Runnable() {
            @Override
            public void run() {
                ad.start();
            }
        },100);

        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,300);

        setContentView(progress_group);
    }

    /**
     * 加载进度文字
     */
    public void setProgressName(String name){
        progressName.setText(name);
    }

    /**
     * 加载进度文字
     */
    public void   setProgressName(@StringRes int id){
        // Resolves the resource through the dialog's own context, then reuses the String overload.
        String name=getContext().getResources().getString(id);
        setProgressName(name);
    }


}
