package com.android.mtalk.view.adapter;

/**
 * Uris for UIL's ImageLoader as the adapters of this package hand them on.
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
}
