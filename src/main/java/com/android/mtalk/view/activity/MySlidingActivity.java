package com.android.mtalk.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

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
		android.support.v4.app.u transaction = f().a();
		transaction.b(R.id.content_frame, getContentFragment());
		// 设置左侧Sliding菜单区域
		a(R.layout.menu_left_layout);

		transaction.b(R.id.main_left_fragment, new LeftSlidingMenu());
		transaction.a();
		slidingMenu = h();
		slidingMenu.c(0);
		slidingMenu.e(R.dimen.slidingmenu_offset);
		slidingMenu.b(0.35f);
		slidingMenu.g(1);
		slidingMenu.i(R.drawable.shadow);
		slidingMenu.d(true);
		slidingMenu.a(0.333f);
	}

	public abstract Fragment getContentFragment();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupSlidingMenu();
	}
}
