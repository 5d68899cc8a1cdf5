/*
 * Resolves an image URL to a file in Glide's disk cache for PictureSelector, downloading the image
 * if needed. One shared instance is created lazily under a lock.
 */
package com.galvenor.wcb.enterprise.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.CacheResourcesEngine;

import java.io.File;

/**
 * PictureSelector取图片缓存：返回Glide磁盘缓存中的文件路径，取不到时返回""
 */
public class GlideCacheEngine implements CacheResourcesEngine {

    private static GlideCacheEngine instance;

    public static synchronized GlideCacheEngine createCacheEngine() {
        if (instance == null) {
            instance = new GlideCacheEngine();
        }
        return instance;
    }

    private GlideCacheEngine() {
    }

    @Override
    public String onCachePath(Context context, String url) {
        try {
            // submit().get() blocks the calling thread until the download ends. Any exception,
            // including interruption or a failed load, is caught below.
            File file = Glide.with(context).downloadOnly().load(url).submit().get();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
