package com.baidu.vip.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;

/**
 * Pictures loaded into views through Glide.
 */
public class ImageLoader {

    /**
     * The listener hears whether the picture came or failed before Glide shows it.
     */
    @SuppressWarnings("unchecked")
    public static void load(ImageView view, String url, RequestListener listener) {
        Glide.with(view.getContext()).load(url).listener(listener).into(view);
    }
}
