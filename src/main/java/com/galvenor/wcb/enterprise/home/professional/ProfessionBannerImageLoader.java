/*
 * Supplies the banner widget's image loading: each banner path is turned into a full address by
 * ConfigUtils.getProfessionIconUrl and loaded by Glide with a solid-colour placeholder, caching
 * both the source data and the transformed image on disk.
 */
package com.galvenor.wcb.enterprise.home.professional;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvenor.wcb.enterprise.R;
import com.galvenor.wcb.enterprise.util.ConfigUtils;
import com.youth.banner.loader.ImageLoader;

/**
 * @Title: ProfessionBannerImageLoader.java
 * @Package com.galvenor.wcb.enterprise.home.professional
 * @Description: 专业讲堂-广告
 */
public class ProfessionBannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        String ADPath = ConfigUtils.getProfessionIconUrl(path.toString());
        Glide.with(context).load(ADPath).placeholder(R.color.app_color_f6).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

}
