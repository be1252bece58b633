package com.dalravex.assistance.web;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

/**
 * 网页上传文件时选择图片：拍照或从相册选择，结果在onActivityResult中以Uri返回
 */
public class ImagePick {

    private static final int REQUEST_CAMERA = 0x101;
    private static final int REQUEST_ALBUM = 0x102;

    private Activity activity;
    private MyDismiss myDismiss;
    private Uri cameraUri;

    public ImagePick(Activity activity) {
        this.activity = activity;
    }

    public void setCancel(MyDismiss myDismiss) {
        this.myDismiss = myDismiss;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            takePhoto();
                        } else {
                            pickAlbum();
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // 未选择任何图片，通知网页取消
                        if (myDismiss != null) {
                            myDismiss.dismiss();
                        }
                    }
                })
                .show();
    }

    private void takePhoto() {
        cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void pickAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, MyUri myUri) {
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                myUri.getUri(cameraUri);
            } else {
                if (cameraUri != null) {
                    activity.getContentResolver().delete(cameraUri, null, null);
                    cameraUri = null;
                }
                notifyDismiss();
            }
        } else if (requestCode == REQUEST_ALBUM) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                myUri.getUri(data.getData());
            } else {
                notifyDismiss();
            }
        }
    }

    private void notifyDismiss() {
        if (myDismiss != null) {
            myDismiss.dismiss();
        }
    }

    public interface MyUri {
        void getUri(Uri uri);
    }

    public interface MyDismiss {
        void dismiss();
    }
}
