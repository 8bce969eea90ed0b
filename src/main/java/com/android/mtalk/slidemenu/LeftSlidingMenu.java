package com.android.mtalk.slidemenu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mtalk.R;
import com.android.mtalk.common.AccountManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tcd.commons.util.SimCardUtils;

/**
 * The left sliding menu: a header with the account's avatar, nickname, signature, level and
 * real-time toggle. Its pieces are the classes LeftSlidingMenu$N, which hold it in their field
 * owner: the static {@link #handler} (LeftSlidingMenu$11) redraws the header on what 1, and the
 * menu's own photo handler (LeftSlidingMenu$1) prepares the avatar photo files (what 1) and
 * refreshes the avatar (what 4).
 */
public class LeftSlidingMenu extends Fragment {

	/** Redraws the header on what 1; set while the menu's views exist, null otherwise. */
	public static Handler handler;

	Activity activity;
	Context context;
	/** The account the avatar files and preference keys are named after. */
	String userId;
	Uri imageUri;
	Uri imageUriTemp;
	SharedPreferences prefs;
	AccountManager userManager;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	ImageView avatarView;
	TextView nicknameView;
	TextView signatureView;
	TextView levelView;
	View toggleView;
	/** The menu's own handler for the avatar photo. */
	Handler photoHandler;

	private Handler headerHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.left_sliding_menu, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		context = activity;
		userManager = AccountManager.getInstance(activity);
		userId = SimCardUtils.getUserAccount(activity);
		prefs = activity.getSharedPreferences("app_config", 0);
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.logo82)
				.showImageForEmptyUri(R.drawable.logo82).showImageOnFail(R.drawable.logo82)
				.cacheInMemory(true).cacheOnDisk(true).build();

		View view = getView();
		avatarView = (ImageView) view.findViewById(R.id.left_menu_avatar);
		nicknameView = (TextView) view.findViewById(R.id.left_menu_nickname);
		signatureView = (TextView) view.findViewById(R.id.left_menu_signature);
		levelView = (TextView) view.findViewById(R.id.left_menu_level);
		toggleView = view.findViewById(R.id.left_menu_toggle);

		photoHandler = new LeftSlidingMenu$1(this);
		headerHandler = new LeftSlidingMenu$11(this);
		handler = headerHandler;
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A newer menu may have replaced the handler already; only this menu's own is cleared.
		if (handler == headerHandler) {
			handler = null;
		}
		headerHandler = null;
	}

	/** Refreshes the account details shown below the header. */
	void refreshUserInfo() {
		// TODO(menu): the account details rows of the menu.
	}

	/** Refreshes the unread counts on the menu's rows. */
	void refreshBadges() {
		// TODO(menu): the unread counts of the menu's rows.
	}

	/** Turns on cloud message sync, once the VIP check has passed. */
	void enableCloudSync() {
		// TODO(menu): the cloud message sync setting.
	}

	/** Starts syncing the account's data with the server. */
	void startSync() {
		// TODO(menu): the data sync of the menu.
	}
}
