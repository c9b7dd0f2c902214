package com.android.browserImage;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image of one browser page, fitted into the page.
 */
public class BrowserImageView extends ImageView {

    public BrowserImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
