/*
 * Shows the current user's level page. onCreate sets the layout and calls initViews, which reads
 * level, experience and user type from AccountManager, fills a ClipDrawable progress bar, sets up
 * to six level icons, shows the days left to the next level, and loads one of two Intent-supplied
 * URLs into a WebView with JavaScript enabled. A pre-draw listener places a marker image along the
 * bar, because the bar's width is only known after layout. The back button finishes the activity.
 */
package com.android.mtalk.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mtalk.R;
import com.android.mtalk.common.AccountManager;
import com.android.mtalk.common.LevelIcons;

import java.util.List;

/**
 * <PRE>
 * 等级特权页面activity
 * </PRE>
 */
public class LevelPrivilegeActivity extends Activity implements View.OnClickListener{

	private Button backButton;
	private TextView gradeText;// 等级
	private TextView updateText;// 升级剩余天数
	private TextView explainText;// 等级说明
	ImageView levelImage;// 等级进度条
	private AccountManager userManager;
	private int level;// 当前用户等级
	private float experience;// 当前用户积分
	/**
	 * Left margin of the marker in pixels, set by the pre-draw listener.
	 */
	int marginLeft;
	ImageView positionImage;// 标识地
	private ImageView starImage1, starImage2, starImage3, starImage4,
			starImage5, starImage6;// 等级星星图标
	private WebView levelWebView;
	/**
	 * Bar progress from 0 to 100, computed by levelToProgress and read again by the pre-draw
	 * listener.
	 */
	int levelProgress;
	private int daysToNextLevel;// 升级还需天数
	private int userType;// 用户VIP类型
	private String userUrl;
	private String vipUrl;
	private int screenWidth;

	/**
	 * 从level转换为进度条进度, 用于使用户数据与进度条对应, 最大为100
	 */
	private int levelToProgress(int level) {
		// Maps a level to a piecewise bar position: level 2 gives 9, 10 gives 22, 20 gives
		// (int)(33 + 4 * 1.2) = 37, 40 gives 68, 50 gives 87, and 56 or above gives maxProgress. A
		// negative level fails the first test and falls into level + 12.
		if (level >= 0 && level < 4) {
			return level + 7;
		} else if (level < 16) {
			return level + 12;
		} else if (level < 32) {
			return (int) (33.0 + (level - 16) * 1.2);
		} else if (level < 48) {
			return (int) (57.0 + (level - 32) * 1.4);
		} else if (level < 56) {
			return (int) (84.0 + (level - 48) * 1.6);
		}
		return maxProgress;
	}

	/**
	 * Field initializers run at construction, before any method call, so levelToProgress can read
	 * this even though it is declared afterwards. It is also the divisor for the marker position.
	 */
	int maxProgress = 100;

	private void initViews() {
		levelImage = (ImageView) findViewById(R.id.pb_level_image);
		userManager = AccountManager.getInstance(this);
		level = userManager.getLevel();
		experience = userManager.getExperience();
		userType = userManager.getUserType();

		levelProgress = levelToProgress(level);
		Intent intent = getIntent();
		ClipDrawable levelImageDrawable = (ClipDrawable) levelImage
				.getDrawable();
		// A ClipDrawable's level runs from 0 to 10000, so progress 37 becomes 3700 and shows 37%
		// of the bar.
		levelImageDrawable.setLevel(levelProgress * 100);
		levelImageDrawable.invalidateSelf();

		positionImage = (ImageView) findViewById(R.id.iv_position);
		gradeText = (TextView) findViewById(R.id.tv_grade);
		gradeText.setText(new StringBuilder(String.valueOf(level)).toString());
		updateText = (TextView) findViewById(R.id.tv_update);

		starImage1 = (ImageView) findViewById(R.id.imageView1);
		starImage2 = (ImageView) findViewById(R.id.imageView2);
		starImage3 = (ImageView) findViewById(R.id.imageView3);
		starImage4 = (ImageView) findViewById(R.id.imageView4);
		starImage5 = (ImageView) findViewById(R.id.imageView5);
		starImage6 = (ImageView) findViewById(R.id.imageView6);
		// Must run after the six star views are found, because it writes images into them.
		updateLevelStars();
		// 计算升级还需天数
		daysToNextLevel = (level + 1 + 4) * (level + 1) - (int) experience;

		// The days come from (level + 5) * (level + 1) minus the experience truncated to int;
		// level 3 with 20 experience gives 8 * 4 - 20 = 12.
		updateText.setText("升级还需" + daysToNextLevel + "天");

		explainText = (TextView) findViewById(R.id.tv_level_explain);
		levelWebView = (WebView) findViewById(R.id.wb_grade);
		levelWebView.getSettings().setJavaScriptEnabled(true);
		// Both URLs come from the launching Intent's extras, "user_url" and "vip_url".
		userUrl = intent.getStringExtra("user_url");
		vipUrl = intent.getStringExtra("vip_url");

		// Type 0 gets the normal explanation and user URL; types 1 and 2 share the VIP explanation
		// and VIP URL; any other type loads the user URL and leaves the hint as the layout set it.
		switch (userType) {
		case 0:
			explainText.setHint(R.string.normal_explain);// 普通用户展示等级说明
			levelWebView.loadUrl(userUrl);// 普通用户显示url
			break;
		case 1:
		case 2:
			explainText.setHint(R.string.vip_explain);// vip1或vip2用户展示等级说明
			levelWebView.loadUrl(vipUrl);// VIP用户显示url
			break;
		default:
			levelWebView.loadUrl(userUrl);// 默认为普通用户
		}

		levelImage.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					// Stays false until the bar reports a nonzero width and height, so the marker
					// is repositioned on every pre-draw until layout is done, and not after that.
					private boolean laidOut;
					private final LevelPrivilegeActivity activity = LevelPrivilegeActivity.this;

					@Override
					public boolean onPreDraw() {

						if (!laidOut) {
							final int levelBarWidth = activity.levelImage
									.getWidth();
							final int levelBarLeft = activity.levelImage
									.getLeft();
							final int levelBarHeight = activity.levelImage
									.getHeight();

							final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activity.positionImage
									.getLayoutParams();
							// Multiplying before dividing keeps integer precision; a 600 px bar at
							// progress 37 gives 600 * 37 / 100 = 222 px.
							activity.marginLeft = levelBarWidth
									* activity.levelProgress
									/ activity.maxProgress;
							// The margin is applied to the marker's existing LinearLayout params,
							// offsetting it 10 px from the top as well.
							layoutParams.setMargins(activity.marginLeft, 10, 0,
									0);
							activity.positionImage.setLayoutParams(layoutParams);

							laidOut = !(0 == levelBarWidth || 0 == levelBarHeight);
						}

						// Returning true lets the current draw go ahead.
						return true;
					}
				});

		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		
		
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		 
	}

	/** 按等级加载图标(最多6个，图标类型1-4) */
	private void updateLevelStars() {
		// An empty list leaves all six stars as the layout set them.
		List<Integer> icons = LevelIcons.getLevelIcons(level);
		if (icons.isEmpty()) {
			return;
		}
		// Only six star views exist, so any icons beyond the sixth are ignored.
		int count = Math.min(icons.size(), 6);
		int iconType;
		for (int i = 0; i < count; i++) {
			iconType = icons.get(i);
			// Icon types 1 to 4 pick drawables level1 to level4 for the star at position i; any
			// other value leaves that star unchanged.
			switch (iconType) {
			case 1:
				if (i == 0) {
					starImage1
							.setImageResource(R.drawable.level1);
				} else if (i == 1) {
					starImage2
							.setImageResource(R.drawable.level1);
				} else if (i == 2) {
					starImage3
							.setImageResource(R.drawable.level1);
				}else if (i == 3) {
					starImage4
							.setImageResource(R.drawable.level1);
				}else if (i == 4) {
					starImage5
							.setImageResource(R.drawable.level1);
				}else if (i == 5) {
					starImage6
							.setImageResource(R.drawable.level1);
				}
				break;

			case 2:
				if (i == 0) {
					starImage1
							.setImageResource(R.drawable.level2);
				} else if (i == 1) {
					starImage2
							.setImageResource(R.drawable.level2);
				} else if (i == 2) {
					starImage3
							.setImageResource(R.drawable.level2);
				}else if (i == 3) {
					starImage4
					        .setImageResource(R.drawable.level2);
				}else if (i == 4) {
					starImage5
							.setImageResource(R.drawable.level2);
				}else if (i == 5) {
					starImage6
							.setImageResource(R.drawable.level2);
				}
				break;

			case 3:
				if (i == 0) {
					starImage1
							.setImageResource(R.drawable.level3);
				} else if (i == 1) {
					starImage2
							.setImageResource(R.drawable.level3);
				} else if (i == 2) {
					starImage3
							.setImageResource(R.drawable.level3);
				}else if (i == 3) {
					starImage4
					        .setImageResource(R.drawable.level3);
				}else if (i == 4) {
					starImage5
							.setImageResource(R.drawable.level3);
				}else if (i == 5) {
					starImage6
							.setImageResource(R.drawable.level3);
				}
				break;

			case 4:
				if (i == 0) {
					starImage1
							.setImageResource(R.drawable.level4);
				} else if (i == 1) {
					starImage2
							.setImageResource(R.drawable.level4);
				} else if (i == 2) {
					starImage3
							.setImageResource(R.drawable.level4);
				}else if (i == 3) {
					starImage4
					        .setImageResource(R.drawable.level4);
				}else if (i == 4) {
					starImage5
							.setImageResource(R.drawable.level4);
				}else if (i == 5) {
					starImage6
							.setImageResource(R.drawable.level4);
				}
				break;

			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_level_privilege);
		// initViews looks up views by id, so it must follow setContentView.
		initViews();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

}
