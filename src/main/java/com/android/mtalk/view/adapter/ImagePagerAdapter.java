/*
 * Supplies ViewPager pages from an array of image urls or paths. Each page is a new ImageView
 * added to the container in instantiateItem and used as its own key, so isViewFromObject compares
 * by identity and destroyItem removes that same view.
 */
package com.android.mtalk.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.mtalk.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Pages of the full-screen image viewer: one ImageView per image url or file path, loaded through
 * the UIL ImageLoader.
 */
public class ImagePagerAdapter extends PagerAdapter {

	private final String[] images;
	/**
	 * The loading drawable also shows for a missing uri and on failure.
	 */
	private final DisplayImageOptions options = ImageLoaders.showing(R.drawable.loading_icon);

	public ImagePagerAdapter(String[] images) {
		this.images = images;
	}

	@Override
	public int getCount() {
		// A null array gives no pages.
		return images == null ? 0 : images.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = new ImageView(container.getContext());
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Each path goes through toUri, so local files and urls can be mixed in one array.
		ImageLoader.getInstance().displayImage(ImageLoaders.toUri(images[position]),
				view, options);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
