/*
 * Sets up the Universal Image Loader singleton. Memory and disk caching are on by default for
 * every display call, and the disk cache in the given folder has no size limit.
 */
package com.welrira.subject.configs;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 图片加载器配置
 */
public class ImageLoaderConfig {

	public static void initImageLoader(Context context, String cacheDirPath) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
		// UnlimitedDiscCache puts no size cap on cacheDirPath, so the files there grow until
		// something removes them.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.discCache(new UnlimitedDiscCache(new File(cacheDirPath))).defaultDisplayImageOptions(options).build();
		// This must run before any ImageLoader display call, because the library refuses use
		// before init.
		ImageLoader.getInstance().init(config);
	}
}
