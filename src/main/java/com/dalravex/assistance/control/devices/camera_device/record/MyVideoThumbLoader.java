/*
 * Shows thumbnails of local video files. A cached bitmap is set at once; otherwise a background
 * task extracts a frame, caches it, and sets it only if the ImageView's tag still equals the path.
 * Callers must tag the view with the path before calling, or the loaded result is dropped.
 */
package com.dalravex.assistance.control.devices.camera_device.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

/**
 * 本地视频缩略图：后台取帧，内存缓存；ImageView的tag仍是该路径时才显示（列表复用）
 */
public class MyVideoThumbLoader {

    /**
     * The budget is one eighth of the heap limit in bytes; for example, a 256 MB limit gives about
     * 32 MB. sizeOf counts each bitmap's bytes, so eviction follows that budget.
     */
    private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public void showThumbByAsynctack(String path, ImageView imageView, Context context) {
        Bitmap bitmap = mCache.get(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            new ThumbTask(path, imageView).execute();
        }
    }

    private class ThumbTask extends AsyncTask<Void, Void, Bitmap> {
        private String path;
        private ImageView imageView;

        ThumbTask(String path, ImageView imageView) {
            this.path = path;
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            // A file with no extractable frame yields null, which is not cached, so the next call
            // tries again.
            if (bitmap != null) {
                mCache.put(path, bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The tag check stops a recycled list row from showing another video's thumbnail.
            if (bitmap != null && path.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
