/*
 * Pairs one tab's TextView and ImageView. Both references are final and set once in the
 * constructor, so a Tab never swaps its views.
 */
package com.obrarel.pojo;

import android.widget.ImageView;
import android.widget.TextView;

/** A bottom tab's label and icon. */
public class Tab {
    private final TextView textView;
    private final ImageView imageView;

    public Tab(TextView textView, ImageView imageView) {
        this.textView = textView;
        this.imageView = imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
