/*
 * Shows a swipeable gallery of the image strings passed in the launching Intent, opening at a
 * given index. onCreate reads the images, start index and display type from the extras, gives the
 * images to the pager's adapter, and sets up one indicator: a row of radio dots for type 0 or an
 * "n/total" text for type 1. onPageSelected then updates whichever indicator that type chose,
 * using the displayType, posterImages and pageCount fields that onCreate filled.
 */
package com.android.mtalk.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.mtalk.R;
import com.android.mtalk.view.HackyViewPager;
import com.android.mtalk.view.adapter.ImagePagerAdapter;

/**<PRE>
 *  图片浏览Activity
 * </PRE>
 */
public class ImageScanActivity extends Activity implements ViewPager.OnPageChangeListener{
	
	
	private ViewPager viewPager;
	private ImagePagerAdapter adapter;
	/**
	 * Stays null when the Intent has no "posterImgs" extra, and pageCount then stays 0.
	 */
	private String[] posterImages;
	/** 显示类型*/
	private int displayType;
	/** 总页数*/
	private int pageCount;
	/** 显示总页数当前所在页的控件*/
	private TextView pageIndicator;
	
	private RadioGroup markGroup = null;
	
	
	
	/** 页面切换时更新页标 */
	@Override
	public void onPageSelected(int position) {
		if(displayType == 0) {
			// The dots get ids 0..length-1 in onCreate, so the modulo maps any pager position onto
			// one of them; with 5 images, position 7 checks dot 2.
			markGroup.check(position % posterImages.length);
		} else {
			// Evaluated left to right, so position+1 is an integer sum before it becomes text;
			// position 0 with 4 pages shows "1/4".
			pageIndicator.setText(position+1 + "/" + pageCount);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pic_gallery);
		
		//从Intent中取出图片集合
		Bundle extras = getIntent().getExtras();
		posterImages = extras.getStringArray("posterImgs");
		// Bundle.getInt returns 0 when the key is absent, so a missing index opens the first page.
		int index = extras.getInt("index");
		//取出显示类型参数
		displayType = extras.getInt("display_type");

		if(posterImages != null) {
			pageCount = posterImages.length;
		}
		
		adapter = new ImagePagerAdapter(posterImages);
		// The cast requires the layout's view with this id to be a HackyViewPager.
		viewPager = (HackyViewPager) findViewById(R.id.img_scan_view_pager);
		viewPager.setAdapter(adapter);
		//设置初始页标
		viewPager.setCurrentItem(index);
		//添加页面变化监听器
		viewPager.setOnPageChangeListener(this);
		
		//添加图片页标，并选中当前页
		markGroup =(RadioGroup) findViewById(R.id.app_intro_gallery_mark);
		pageIndicator = (TextView) findViewById(R.id.chat_image_mark);
		// Type 0 shows dots and type 1 shows the "n/total" text; any other value, or type 0 without
		// images, leaves both views as the layout set them.
		if(displayType == 0 && posterImages != null) {
			markGroup.setVisibility(View.VISIBLE);
			pageIndicator.setVisibility(View.GONE);
			for(int i=0;i<posterImages.length;i++){
				RadioButton rb=new RadioButton(this);
				// Using the index as the id lets check(i) select the dot for page i.
				rb.setId(i);
				rb.setButtonDrawable(R.drawable.adv_gallery_mark_selector);
				// The dots only reflect paging and can't be tapped to change the selection.
				rb.setClickable(false);
				markGroup.addView(rb);
			}
			markGroup.check(index % posterImages.length);
		}else if(displayType == 1) {
			//设置指示器可见
			markGroup.setVisibility(View.GONE);
			pageIndicator.setVisibility(View.VISIBLE);
			pageIndicator.setText(index + 1 + "/" + pageCount);
		}
	}


}
