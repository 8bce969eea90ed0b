/*
 * Shows the signed-in user's profile: avatar, nickname, a VIP badge, up to six level icons, a
 * fixed list of VIP perks, and whether monthly or yearly VIP is open. All values are read from
 * AccountManager once, in initViews, which onCreate calls after setting the layout. Tapping the
 * monthly or yearly row calls openRecharge with type 1 or 2. openRecharge posts a recharge-list
 * query, and when the server answers with state 1 it opens OpenVipActivity with the package list
 * as JSON and the chosen type.
 */
package com.android.mtalk.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.mtalk.R;
import com.android.mtalk.common.AccountManager;
import com.android.mtalk.common.ActionCallback;
import com.android.mtalk.common.DialogHelper;
import com.android.mtalk.common.ErrorHandler;
import com.android.mtalk.common.LevelIcons;
import com.android.mtalk.entity.RechargePackageListEntity;
import com.android.mtalk.entity.RechargePageInfo;
import com.android.mtalk.request.QueryRechargeListRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.http.HttpClient;
import com.tcd.commons.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;

/**
 * @description 用户个人详细信息界面
 * 
 */
public class UserDetailActivity extends Activity implements View.OnClickListener {
	/**
	 * Tag passed to ErrorHandler from this class.
	 */
	static String TAG = "UserDetailActivity";
	// 返回
	private Button backButton;
	// 个人图像
	private ImageView userPhoto;
	// 我要充值
	private View vipMonthLayout;
	/**
	 * Yearly row; a tap queries recharge packages with type 2.
	 */
	private View vipYearLayout;
	// 账户名称
	private TextView accountName;
	// 开通状态
	private TextView monthStatus;
	/**
	 * Shows the yearly status; only vipState 2 changes it to 已开通.
	 */
	private TextView yearStatus;

	// VIP 等级图标
	private ImageView vipBadge;
	// 等级图标
	private ImageView levelIcon1;
	/**
	 * levelIcon1 to levelIcon6 are filled by updateLevelIcons, in list order.
	 */
	private ImageView levelIcon2;
	private ImageView levelIcon3;
	private ImageView levelIcon4;
	private ImageView levelIcon5;
	private ImageView levelIcon6;
	// 帐号等级

	private int vipLevel;
	/**
	 * Input to LevelIcons.getLevelIcons; the returned list decides which slots get which drawable.
	 */
	private int level;
	/**
	 * Value 0 marks both rows as 未开通 and shows the notvip badge; 1 and 2 select the badge by
	 * vipLevel and mark the monthly or the yearly row. Any other value leaves the badge and both
	 * texts as the layout sets them.
	 */
	private int vipState;
	// 账户管理
	private AccountManager userManager;

	/**
	 * Assigned only by a state-1 recharge response; otherwise it stays null.
	 */
	List<RechargePackageListEntity> rechargePackages;

	private void openRecharge(final Context context, final int vip) {

		DialogHelper.showLoading(context);
		// rc is carried inside the request; the response handler below decodes the reply itself.
		final ResponseCallback rc = new ResponseCallback(this, null);
		byte[] bytes = new QueryRechargeListRequest(vip, rc).encode().toByteArray();
		ByteArrayEntity entity = new ByteArrayEntity(bytes);

		// Posted to the finance_manage_url resource; the loading dialog shown above is dismissed
		// only in onFinish().
		HttpClient.post(this, context.getString(R.string.finance_manage_url), entity, null, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0,
					org.apache.http.Header[] arg1, byte[] arg2) {
				// A null body is ignored here. The loading dialog is still closed by onFinish().
				if (arg2 != null) {
					try {
						String content = new String(arg2, "UTF-8");
						RechargePageInfo info = JsonUtils.fromJson(content,
								RechargePageInfo.class);
						int state = info.getState();
						if (state == 1) {
							// The package list is serialised again with Gson so it fits in one
							// string extra; OpenVipActivity also receives vip as vipType.
							rechargePackages = info.getRechargePackageLists();

							com.google.gson.Gson f = new com.google.gson.Gson();
							// The string returned by f.toJson is passed unchanged as the "content"
							// extra.
							String json = f.toJson(rechargePackages);
							Intent i = new Intent(UserDetailActivity.this,OpenVipActivity.class);
							i.putExtra("content", json);
							i.putExtra("vipType", vip);
							startActivity(i);
						} else if (state == -16 || state == -300701) {
							DialogHelper.showAlert(UserDetailActivity.this, "温馨提示",
									"请先登录", UserDetailActivity.this,
									new ActionCallback() {
										@Override
										public void onAction() {

										}
									});
						}
					} catch (Exception ex) {
						// Decoding or parsing errors are only printed; the dialog still closes in
						// onFinish().
						ex.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int arg0, org.apache.http.Header[] arg1, byte[] arg2, Throwable arg3) {
				// Transport failures are reported with the fixed code -555 rather than the HTTP
				// status.
				ErrorHandler.handleErrorCode(UserDetailActivity.this, TAG, -555);
			}

			@Override
			public void onFinish() {
				// The superclass call runs first, then the dialog opened by openRecharge is
				// dismissed.
				super.onFinish();
				DialogHelper.dismissLoading();
			}
		});

	}

	/**
	 * Each map's keys image, name and detail match the from-array that initViews gives
	 * SimpleAdapter, in the same order. SimpleAdapter binds them to the image view and the two
	 * text views of vip_service_layout.
	 */
	private ArrayList<HashMap<String, Object>> buildServiceList() {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> listitem = new HashMap<String, Object>();
		listitem.put("image", R.drawable.grade_speed);
		listitem.put("name", "等级加速");
		listitem.put("detail", "最高可获1.9倍等级加速");
		list.add(listitem);

		HashMap<String, Object> listitem2 = new HashMap<String, Object>();
		listitem2.put("image", R.drawable.group_privilege_upgrade);
		listitem2.put("name", "群特权全面升级");
		listitem2.put("detail", "轻松创建1000人群");
		list.add(listitem2);

		HashMap<String, Object> listitem3 = new HashMap<String, Object>();
		listitem3.put("image", R.drawable.group_anonymous);
		listitem3.put("name", "炫酷群匿名聊天");
		listitem3.put("detail", "有机会获得1000人群");
		list.add(listitem3);

		HashMap<String, Object> listitem4 = new HashMap<String, Object>();
		listitem4.put("image", R.drawable.amount_cloud_service);
		listitem4.put("name", "海量云服务");
		listitem4.put("detail", "漫游聊天，最多可享35人服务特权");
		list.add(listitem4);

		HashMap<String, Object> listitem5 = new HashMap<String, Object>();
		listitem5.put("image", R.drawable.data_save);
		listitem5.put("name", "尊贵资料长效存储");
		listitem5.put("detail", "消息记录，通讯录保存长达半年");
		list.add(listitem5);
		return list;

	}

	/** 更新VIP标志 */
	private void updateVipBadge() {

		// Two separate ifs rather than else-if; a vipState outside 0 to 2 leaves the badge
		// unchanged.
		if (vipState == 0) {
			vipBadge.setImageResource(R.drawable.notvip);
		}
		// For vipState 1 or 2, vipLevel 1 to 7 picks vip1 to vip7; any other level, such as 0 or
		// 8, falls back to vip7.
		if (vipState == 1 || vipState == 2) {
			switch (vipLevel) {
			case 1:
				vipBadge.setImageResource(R.drawable.vip1);
				break;
			case 2:
				vipBadge.setImageResource(R.drawable.vip2);
				break;
			case 3:
				vipBadge.setImageResource(R.drawable.vip3);
				break;
			case 4:
				vipBadge.setImageResource(R.drawable.vip4);
				break;
			case 5:
				vipBadge.setImageResource(R.drawable.vip5);
				break;
			case 6:
				vipBadge.setImageResource(R.drawable.vip6);
				break;
			case 7:
				vipBadge.setImageResource(R.drawable.vip7);
				break;
			default:
				vipBadge.setImageResource(R.drawable.vip7);
				break;
			}
		}

	}

	/** 更新等级图标 */
	private void updateLevelIcons() {

		// Each list entry is the icon type for one slot: entry i goes to levelIcon(i+1), and types
		// 1 to 4 select drawables level1 to level4. For example, [3, 1] sets levelIcon1 to level3
		// and levelIcon2 to level1, and leaves the other four as they were. An empty list changes
		// nothing.
		List<Integer> list = LevelIcons.getLevelIcons(level);
		if (!list.isEmpty()) {
			int size = list.size();
			// Only six ImageViews exist, so entries after the sixth are ignored.
			size = Math.min(size, 6);
			// 从第一个开始
			for (int i = 0; i < size; i++) {
				Integer type = list.get(i);
				switch (type) {
				case 1:
					if (i == 0) {
						levelIcon1.setImageResource(R.drawable.level1);
					} else if (i == 1) {
						levelIcon2.setImageResource(R.drawable.level1);
					} else if (i == 2) {
						levelIcon3.setImageResource(R.drawable.level1);
					} else if (i == 3) {
						levelIcon4.setImageResource(R.drawable.level1);
					} else if (i == 4) {
						levelIcon5.setImageResource(R.drawable.level1);
					} else if (i == 5) {
						levelIcon6.setImageResource(R.drawable.level1);
					}
					break;
				case 2:
					if (i == 0) {
						levelIcon1.setImageResource(R.drawable.level2);
					} else if (i == 1) {
						levelIcon2.setImageResource(R.drawable.level2);
					} else if (i == 2) {
						levelIcon3.setImageResource(R.drawable.level2);
					} else if (i == 3) {
						levelIcon4.setImageResource(R.drawable.level2);
					} else if (i == 4) {
						levelIcon5.setImageResource(R.drawable.level2);
					} else if (i == 5) {
						levelIcon6.setImageResource(R.drawable.level2);
					}
					break;
				case 3:
					if (i == 0) {
						levelIcon1.setImageResource(R.drawable.level3);
					} else if (i == 1) {
						levelIcon2.setImageResource(R.drawable.level3);
					} else if (i == 2) {
						levelIcon3.setImageResource(R.drawable.level3);
					} else if (i == 3) {
						levelIcon4.setImageResource(R.drawable.level3);
					} else if (i == 4) {
						levelIcon5.setImageResource(R.drawable.level3);
					} else if (i == 5) {
						levelIcon6.setImageResource(R.drawable.level3);
					}
					break;
				case 4:
					if (i == 0) {
						levelIcon1.setImageResource(R.drawable.level4);
					} else if (i == 1) {
						levelIcon2.setImageResource(R.drawable.level4);
					} else if (i == 2) {
						levelIcon3.setImageResource(R.drawable.level4);
					} else if (i == 3) {
						levelIcon4.setImageResource(R.drawable.level4);
					} else if (i == 4) {
						levelIcon5.setImageResource(R.drawable.level4);
					} else if (i == 5) {
						levelIcon6.setImageResource(R.drawable.level4);
					}
					break;
				// An unknown type leaves that slot's image unchanged.
				default:
					break;
				}
			}
		}

	}

	/**
	 * Must run after setContentView. It assigns vipBadge and the six level icons before calling
	 * the update methods that use them.
	 */
	public void initViews() {
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		userPhoto = (ImageView) findViewById(R.id.userphoto);
		vipMonthLayout = findViewById(R.id.vipmonth_layout);
		vipMonthLayout.setOnClickListener(this);
		vipYearLayout = findViewById(R.id.vipyear_layout);
		vipYearLayout.setOnClickListener(this);

		monthStatus = (TextView) findViewById(R.id.tv_openmonth);
		yearStatus = (TextView) findViewById(R.id.tv_openyear);
		// vipLevel, level and vipState are copied here once; the screen does not refresh them
		// later.
		userManager = AccountManager.getInstance(this);
		vipLevel = userManager.getVipLevel();
		level = userManager.getLevel();
		vipState = userManager.getVipState();
		// A null or empty head URL shows the bundled logo82 image instead of loading through
		// ImageLoader.
		if (!TextUtils.isEmpty(userManager.getHeadUrl())) {
			ImageLoader.getInstance().displayImage(userManager.getHeadUrl(), userPhoto);
		} else {
			userPhoto.setImageResource(R.drawable.logo82);
		}
		accountName = (TextView) findViewById(R.id.accountname);

		// 更新VIP图标
		vipBadge = (ImageView) findViewById(R.id.iv_vip);
		// vipBadge is assigned on the line above; calling this any earlier would dereference null.
		updateVipBadge();
		if (!TextUtils.isEmpty(userManager.getNickname())) {
			accountName.setText(userManager.getNickname());
		} else {
			accountName.setText("未设置昵称");
		}
		// 更新等级图标
		levelIcon1 = (ImageView) findViewById(R.id.imageView1);
		levelIcon2 = (ImageView) findViewById(R.id.imageView2);
		levelIcon3 = (ImageView) findViewById(R.id.imageView3);
		levelIcon4 = (ImageView) findViewById(R.id.imageView4);
		levelIcon5 = (ImageView) findViewById(R.id.imageView5);
		levelIcon6 = (ImageView) findViewById(R.id.imageView6);
		// Runs only after all six icon views above are assigned.
		updateLevelIcons();
		// VIP列表
		ListView listView = (ListView) findViewById(R.id.vipservice_listView);

		ArrayList<HashMap<String, Object>> list = buildServiceList();
		// The key array and the view-id array pair up by position: image to iv_serviceimage, name
		// to tv_servicename, detail to tv_servicedetail.
		SimpleAdapter mAdapter = new SimpleAdapter(this, list,
				R.layout.vip_service_layout, new String[] { "image", "name",
						"detail" }, new int[] { R.id.iv_serviceimage,
						R.id.tv_servicename, R.id.tv_servicedetail });

		listView.setAdapter(mAdapter);
		// State 1 changes only the monthly text and state 2 only the yearly one; the other row
		// keeps its text from the layout.
		switch (vipState) {
		case 0:

			monthStatus.setText("未开通");
			yearStatus.setText("未开通");
			break;
		case 1:
			monthStatus.setText("已开通");
			monthStatus.setTextColor(Color.RED);
			break;

		case 2:
			yearStatus.setText("已开通");
			yearStatus.setTextColor(Color.RED);
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.vipmonth_layout:
			// The value 1 or 2 becomes both the query's vip argument and OpenVipActivity's vipType
			// extra.
			openRecharge(this, 1);
			break;

		case R.id.vipyear_layout:
			openRecharge(this, 2);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_info);
		initViews();
	}

}
