package com.android.mtalk.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.android.mtalk.R;
import com.android.mtalk.slidemenu.LeftSlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * 基础的SlidingActivity
 * 
 */
public abstract class MySlidingActivity extends SlidingFragmentActivity {

	protected SlidingMenu slidingMenu;

	private void setupSlidingMenu() {
		// 设置内容区域
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_frame, getContentFragment());
		// 设置左侧Sliding菜单区域
		setBehindContentView(R.layout.menu_left_layout);

		transaction.replace(R.id.main_left_fragment, new LeftSlidingMenu());
		transaction.commit();
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setFadeEnabled(true);
		slidingMenu.setBehindScrollScale(0.333f);
	}

	public abstract Fragment getContentFragment();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupSlidingMenu();
	}
}
