/*
 * An AlertDialog subclass that inflates its own layout once, at construction, and sends the
 * standard setters (title, message, icon, buttons, custom view) to views inside that layout
 * instead of the framework's built-in dialog views. Both constructors call create(), so every
 * setter can be used before show(). onCreate then installs the pre-built tree as the content view.
 * All three button handlers share one busy flag, which guards against re-entry while a listener is
 * still running.
 */
package com.dalravex.assistance.elian;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravex.assistance.R;

/**
 * 自定義Dialog窗口
 */
public class DalraVexDialog extends AlertDialog {
    /**
     * Root of the inflated layout_dialog. Every setter finds its target by id inside this tree, so
     * it must already be set, and create() in both constructors ensures that.
     */
    private View mView;

    // 为true时内容宽度包裹内容，否则填满父布局
    private Boolean mIsWapcontent = false;
    /**
     * Caller-owned data kept only for getTag/setTag; the dialog itself never reads it.
     */
    private Object mTag;
    // 设置按钮是否可以响应,为true时不可以响应，为false时可以响应,默认可以响应
    private Boolean isButtonRun = false;

    /**
     * Uses the DalraVex dialog theme and inflates the layout at once, leaving mIsWapcontent false
     * so views passed to setView fill the width.
     */
    public DalraVexDialog(Context context) {
        super(context, R.style.DalraVex_Theme_Dialog);
        create();
    }

    /**
     * Same as above, but isWapcontent decides whether a view passed to setView wraps its width or
     * fills it.
     */
    public DalraVexDialog(Context context, Boolean isWapcontent) {
        super(context, R.style.DalraVex_Theme_Dialog);
        mIsWapcontent = isWapcontent;
        create();
    }

    @Override
    public void create() {
        mView = getLayoutInflater().inflate(R.layout.layout_dialog, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the stock AlertDialog layout with the pre-inflated tree, keeping any text,
        // icons and listeners set before show().
        setContentView(mView);
        // Clearing these two window flags lets the dialog take focus, so editable views added
        // through setView can receive input from the soft keyboard.
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    @Override
    public void setButton(CharSequence text, final OnClickListener listener) {
        TextView tv = (TextView) mView.findViewById(R.id.ok);
        tv.setVisibility(View.VISIBLE);
        tv.setText(text);
        if (listener != null) {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isButtonRun is shared by all three buttons: it is set before the callback
                    // and cleared after it, so a click that arrives while any button's listener is
                    // still running is ignored.
                    if (!isButtonRun) {
                        isButtonRun = true;
                        // Passes this dialog and BUTTON_POSITIVE, as stock AlertDialog buttons do;
                        // nothing here dismisses the dialog, so the listener must do that if
                        // needed.
                        listener.onClick(DalraVexDialog.this, DialogInterface.BUTTON_POSITIVE);
                        isButtonRun = false;
                    }
                }
            });
        }
        tv.setFocusable(true);
    }

    @Override
    public void setButton2(CharSequence text, final OnClickListener listener) {
        TextView tv = (TextView) mView.findViewById(R.id.close);
        tv.setVisibility(View.VISIBLE);
        tv.setText(text);
        if (listener != null) {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isButtonRun) {
                        isButtonRun = true;
                        listener.onClick(DalraVexDialog.this, DialogInterface.BUTTON_NEGATIVE);
                        isButtonRun = false;
                    }

                }
            });
        }
        tv.setFocusable(true);
        tv.findFocus();
    }

    @Override
    public void setButton3(CharSequence text, final OnClickListener listener) {
        TextView tv = (TextView) mView.findViewById(R.id.custom);
        tv.setVisibility(View.VISIBLE);
        tv.setText(text);
        if (listener != null) {
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isButtonRun) {
                        isButtonRun = true;
                        listener.onClick(DalraVexDialog.this, DialogInterface.BUTTON_NEUTRAL);
                        isButtonRun = false;
                    }
                }
            });
        }
    }

    /**
     * Places the drawable on the left of the neutral button and shows the button, even if no text
     * has been set.
     */
    public void setButton3Icon(int resourceid) {
        TextView tv = (TextView) mView.findViewById(R.id.custom);
        tv.setVisibility(View.VISIBLE);
        tv.setCompoundDrawablesWithIntrinsicBounds(resourceid, 0, 0, 0);
    }

    @Override
    public void setTitle(CharSequence text) {
        // Writes to the layout's own title view; the framework's title area is not part of this
        // dialog's content.
        TextView tv = (TextView) mView.findViewById(R.id.zyt_dialog_title);
        tv.setText(text);
    }

    @Override
    public void setTitle(int titleId) {
        TextView tv = (TextView) mView.findViewById(R.id.zyt_dialog_title);
        tv.setText(titleId);
    }

    @Override
    public void show() {
        // super.show() runs onCreate the first time, which attaches mView; the dialog container is
        // made visible after every show, whatever state it has in the layout.
        super.show();
        View contentView = mView.findViewById(R.id.dialog);
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setMessage(CharSequence message) {
        // Unlike the other setters, this one checks for null, so a layout without a message view
        // makes the call a no-op.
        TextView tv = (TextView) mView.findViewById(R.id.zyt_dialog_message);
        if (tv != null) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(message);
        }
    }

    @Override
    public void setView(View view) {
        // A null view is ignored and the current content is kept.
        if (view != null) {
            LinearLayout ll = (LinearLayout) mView
                    .findViewById(R.id.zyt_dialog_content);
            // Clearing first means only one custom view exists at a time, which getListView relies
            // on by reading child 0.
            ll.removeAllViews();
            ll.removeAllViewsInLayout();
            // Width wraps or fills according to the constructor flag; height always wraps.
            if (mIsWapcontent) {
                ll.addView(view,
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                ll.addView(view, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            ll.findFocus();
        }
    }

    @Override
    public ListView getListView() {
        LinearLayout ll = (LinearLayout) mView
                .findViewById(R.id.zyt_dialog_content);
        // Returns the content's first child only if it is a ListView passed through setView. With
        // empty content, getChildAt(0) is null, instanceof fails, and the result is null.
        return ll.getChildAt(0) instanceof ListView ? (ListView) ll.getChildAt(0)
                : null;
    }

    @Override
    public void setIcon(Drawable icon) {
        // The icon view is made visible only once an icon is set.
        ImageView iv = (ImageView) mView.findViewById(R.id.zyt_dialog_image);
        iv.setImageDrawable(icon);
        iv.setVisibility(View.VISIBLE);
    }

    @Override
    public void setIcon(int resourceid) {
        ImageView iv = (ImageView) mView.findViewById(R.id.zyt_dialog_image);
        iv.setImageResource(resourceid);
        iv.setVisibility(View.VISIBLE);
    }

    /**
     * BUTTON_POSITIVE maps to ok and BUTTON_NEGATIVE to close. Any other value, for example
     * BUTTON_NEUTRAL or 0, falls through to custom.
     */
    public View getButtonView(int mode) {
        if (mode == BUTTON_POSITIVE) {
            return mView.findViewById(R.id.ok);
        }
        if (mode == BUTTON_NEGATIVE) {
            return mView.findViewById(R.id.close);
        }
        return mView.findViewById(R.id.custom);
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object mTag) {
        this.mTag = mTag;
    }

}
