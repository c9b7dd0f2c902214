/*
 * Stacks a full-size BrowserImageView and a two-line caption TextView in a RelativeLayout, then
 * passes bitmaps and caption text straight to those two children. The constructor builds both
 * children, so the setters work as soon as the view exists.
 */
package com.android.browserImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.net.frame.utils.Util;
import com.norralin.act.R;

public class BrowserExpandImageView extends RelativeLayout {

    BrowserImageView image;
    TextView text;

    public BrowserExpandImageView(Context context) {
        super(context);
        Init();
    }

    private void Init() {
        // These are Gallery.LayoutParams rather than RelativeLayout ones because they are read by
        // the parent that holds this view, not by this layout.
        this.setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams i_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        image = new BrowserImageView(getContext());
        image.setLayoutParams(i_params);
        this.addView(image);

        LayoutParams tv_Params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the caption to the bottom, and since it is added after the image it draws on top
        // of it.
        tv_Params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        text = new TextView(getContext());
        text.setLayoutParams(tv_Params);
        text.setBackgroundResource(R.drawable.info_cover);
        text.setGravity(Gravity.CENTER_VERTICAL);
        // The caption keeps two lines of height for an empty or a long message alike. It has 10 dp
        // side padding, and its text size is in sp.
        text.setLines(2);
        text.setPadding(Util.dipTopx(getContext(), 10.0F), 0,
                Util.dipTopx(getContext(), 10.0F), 0);
        text.setTextSize(12.0F);
        this.addView(text);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.image.setImageBitmap(bitmap);
    }

    public void setText(String message) {
        text.setText(message);
    }

}
