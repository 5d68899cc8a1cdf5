/*
 * Banner image loader that treats each banner item as a Map, builds a JPEG URL from its "id"
 * entry, and loads it with Glide using a placeholder color and full disk caching.
 */
package com.galvenor.wcb.enterprise.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvenor.wcb.enterprise.R;
import com.youth.banner.loader.ImageLoader;

import java.util.Map;

public class ImageBannerLoader extends ImageLoader
{
    @Override
    public void displayImage(Context context, Object path, ImageView imageView)
    {
        // Any path that is not a Map throws ClassCastException, and a missing "id" puts the text
        // "null" into the URL.
        String ADPath = "https://app.example/make/ad/img/" + ((Map) path).get("id") + ".jpg";
        Glide.with(context)
                .load(ADPath)
                .placeholder(R.color.app_color_f6)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }
}
