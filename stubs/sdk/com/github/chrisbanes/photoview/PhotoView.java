// Stand-in for the PhotoView library (a zoomable ImageView): a plain ImageView, as its one caller
// only shows an image in it and listens for clicks.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }
}
