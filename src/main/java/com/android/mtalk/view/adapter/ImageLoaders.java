package com.android.mtalk.view.adapter;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The UIL ImageLoader used by the adapters of this package, set up with the default configuration
 * if the app has not done so yet (UIL refuses to display before init).
 */
final class ImageLoaders {

	private ImageLoaders() {
	}

	static ImageLoader get(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return loader;
	}

	/** A local file path as a UIL uri (file://...); urls and other uris stay as they are. */
	static String toUri(String pathOrUrl) {
		if (pathOrUrl != null && pathOrUrl.startsWith("/")) {
			return "file://" + pathOrUrl;
		}
		return pathOrUrl;
	}
}
