/*
 * Static helpers shared by the adapters. toUri turns absolute paths into file uris before they
 * reach UIL, and showing builds display options that use one drawable as the placeholder.
 */
package com.android.mtalk.view.adapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Uris and display options for UIL's ImageLoader as the adapters of this package hand them on.
 */
final class ImageLoaders {

	private ImageLoaders() {
	}

	/** A local file path as a UIL uri (file://...); urls and other uris stay as they are. */
	static String toUri(String pathOrUrl) {
		if (pathOrUrl != null && pathOrUrl.startsWith("/")) {
			return "file://" + pathOrUrl;
		}
		return pathOrUrl;
	}

	/** Shows the drawable while loading, for no uri and on failure; caches in memory and on disk. */
	static DisplayImageOptions showing(int drawable) {
		return new DisplayImageOptions.Builder().showImageOnLoading(drawable).showImageForEmptyUri(drawable)
				.showImageOnFail(drawable).cacheInMemory(true).cacheOnDisk(true).build();
	}
}
