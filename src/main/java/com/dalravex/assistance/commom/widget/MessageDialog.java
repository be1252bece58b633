/*
 * Wraps one AlertDialog.Builder to show a non-cancelable notice with a confirm button and, on
 * request, a cancel button, and receives the button clicks itself. Cancel dismisses the dialog;
 * confirm is passed to the registered OnDialogClickListener, if one is set.
 */
package com.dalravex.assistance.commom.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MessageDialog implements DialogInterface.OnClickListener {

    private AlertDialog.Builder builder;
    private OnDialogClickListener listener;

    public MessageDialog(Context context) {
        this.builder = new AlertDialog
                .Builder(context);
        // Not cancelable, so back presses and outside taps do not close it; only a button does.
        this.builder.setCancelable(false);
        this.builder.setPositiveButton("确定", this);
        this.builder.setTitle("注意");
    }

    /**
     * 显示对话框
     */
    public void show(String msg, boolean hasNegative) {
        if (hasNegative)
            this.builder.setNegativeButton("取消", this);
        this.builder.setMessage(msg);
        // Each call builds and shows a new dialog from the same builder.
        this.builder.show();
    }

    /**
     * 对话框点击事件回调
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case AlertDialog.BUTTON_NEGATIVE:// 取消
                dialog.dismiss();
                break;
            case AlertDialog.BUTTON_POSITIVE:// 确定
                if (listener != null)
                    this.listener.OnDialogClick(dialog, which);
                break;
            default:
                break;
        }
    }

    /**
     * 设置Dialog点击监听器
     *
     * @param listener OnDialogClickListener
     */
    public void setListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    /**
     * Dialog点击响应接口
     */
    public interface OnDialogClickListener {

        void OnDialogClick(DialogInterface dialog, int which);

    }
}
