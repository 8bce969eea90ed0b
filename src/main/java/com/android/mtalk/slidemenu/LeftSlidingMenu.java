/*
 * Fragment for the app's left sliding menu. onActivityCreated finds the views, wires the clicks,
 * and makes the photo and header handlers, then asks for a first header draw. Each click shows a
 * loading dialog where work follows, and passes a listener to the menu controller or posts a
 * protocol request whose reply handler gets this menu as owner. The avatar is picked, cropped
 * through ImageChooser and onActivityResult, and handed to PhotoHandler. The static handler is
 * shared, so onDestroyView clears it only when it is still this menu's own.
 */
package com.android.mtalk.slidemenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.android.mtalk.common.DialogHelper;
import com.android.mtalk.common.DisplayUtils;
import com.android.mtalk.common.ImageChooser;
import com.android.mtalk.common.MenuController;
import com.android.mtalk.dao.Contact;
import com.android.mtalk.data.BlackListManager;
import com.android.mtalk.entity.BackupContacts;
import com.android.mtalk.entity.Constants.OnOff;
import com.android.mtalk.request.BackupContactsRequest;
import com.android.mtalk.request.BaseProtocolMessage;
import com.android.mtalk.request.CloudMsgSetRequest;
import com.android.mtalk.request.GetSysSettingMessage;
import com.android.mtalk.view.PhotoChoicePopup;
import com.android.mtalk.view.activity.SignActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.http.HttpClient;
import com.tcd.commons.util.SimCardUtils;

import org.apache.http.entity.ByteArrayEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The left sliding menu: a header with the account's avatar, nickname, signature, level and
 * real-time toggle, then rows for the account, the level page, cloud message sync and data sync.
 * The avatar opens the photo choice, the signature SignActivity. Its handlers and listeners hold
 * it in their field owner: the static {@link #handler} (HeaderHandler) redraws the header on
 * what 1, and the menu's own photo handler (PhotoHandler) prepares the avatar photo files
 * (what 1) and refreshes the avatar (what 4).
 */
public class LeftSlidingMenu extends Fragment implements View.OnClickListener {

	/** The cropType of the avatar photo, handed to ImageChooser. */
	static final int HEAD_CROP = 1;

	/**
	 * Indexed by VIP level minus one, so level 1 maps to vip1 and level 7 to vip7.
	 */
	private static final int[] VIP_BADGES = { R.drawable.vip1, R.drawable.vip2, R.drawable.vip3, R.drawable.vip4,
			R.drawable.vip5, R.drawable.vip6, R.drawable.vip7 };

	/** Redraws the header on what 1; set while the menu's views exist, null otherwise. */
	public static Handler handler;

	Activity activity;
	Context context;
	/** The account the avatar files and preference keys are named after. */
	String userId;
	/**
	 * The crop's output, and the photo that is finally handed to ImageChooser.
	 */
	Uri imageUri;
	/**
	 * Where the camera's photo is taken before it is cropped into imageUri.
	 */
	Uri imageUriTemp;
	/**
	 * The private app_config preferences, opened in onActivityCreated.
	 */
	SharedPreferences prefs;
	AccountManager userManager;
	ImageLoader imageLoader;
	/**
	 * Options for loading images: logo82 while loading, for an empty URL and on failure, cached in
	 * memory and on disk.
	 */
	DisplayImageOptions displayOptions;
	ImageView avatarView;
	TextView nicknameView;
	TextView signatureView;
	TextView levelView;
	View toggleView;
	TextView accountView;
	ImageView vipView;
	/** The menu's own handler for the avatar photo. */
	Handler photoHandler;

	/**
	 * This menu's own header handler, kept so onDestroyView can tell whether the static field
	 * still points at it.
	 */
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
		prefs = activity.getSharedPreferences("app_config", Context.MODE_PRIVATE);
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.logo82)
				.showImageForEmptyUri(R.drawable.logo82).showImageOnFail(R.drawable.logo82)
				.cacheInMemory(true).cacheOnDisk(true).build();

		// Views are looked up before the handlers are made, since HeaderHandler writes into them.
		View view = getView();
		avatarView = (ImageView) view.findViewById(R.id.left_menu_avatar);
		nicknameView = (TextView) view.findViewById(R.id.left_menu_nickname);
		signatureView = (TextView) view.findViewById(R.id.left_menu_signature);
		levelView = (TextView) view.findViewById(R.id.left_menu_level);
		toggleView = view.findViewById(R.id.left_menu_toggle);
		accountView = (TextView) view.findViewById(R.id.left_menu_account_name);
		vipView = (ImageView) view.findViewById(R.id.left_menu_vip);
		for (int id : new int[] { R.id.left_menu_avatar, R.id.left_menu_signature, R.id.left_menu_account,
				R.id.left_menu_level_item, R.id.left_menu_cloud_sync, R.id.left_menu_sync }) {
			view.findViewById(id).setOnClickListener(this);
		}

		photoHandler = new PhotoHandler(this);
		headerHandler = new HeaderHandler(this);
		handler = headerHandler;
		// The redraw is queued, not run here; it draws once the message is handled on the main
		// thread.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A newer menu may have replaced the handler already; only this menu's own is cleared.
		if (handler == headerHandler) {
			handler = null;
		}
		// Dropped so this menu no longer holds its handler once its views are gone.
		headerHandler = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu_avatar:
			// The popup gets photoHandler, so the photo it leads to comes back through
			// PhotoHandler.
			new PhotoChoicePopup(activity, photoHandler).show(null, getView());
			break;
		case R.id.left_menu_signature:
			startActivity(new Intent(activity, SignActivity.class));
			break;
		case R.id.left_menu_level_item:
			DialogHelper.showLoading(activity);
			// The reply to the settings request goes to SysSettingResponseHandler, which gets this
			// menu as owner.
			post(new GetSysSettingMessage(new ResponseCallback(activity, null)), new SysSettingResponseHandler(this));
			break;
		case R.id.left_menu_account:
			DialogHelper.showLoading(activity);
			// The three rows below show the loading dialog, and their listener decides what
			// follows once the menu controller answers.
			MenuController.getInstance(activity).initLeftMenu(new UserDetailListener(this, new Intent()));
			break;
		case R.id.left_menu_cloud_sync:
			DialogHelper.showLoading(activity);
			MenuController.getInstance(activity).initLeftMenu(new CloudSyncListener(this));
			break;
		case R.id.left_menu_sync:
			DialogHelper.showLoading(activity);
			MenuController.getInstance(activity).initLeftMenu(new DataSyncListener(this));
			break;
		default:
			break;
		}
	}

	/**
	 * The camera's photo (in imageUriTemp) or the gallery's is cropped into imageUri, which then
	 * goes to ImageChooser with the photo handler. A cancelled step changes nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK, such as a cancelled camera, gallery or crop, leaves everything
		// unchanged.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == ImageChooser.REQUEST_CROP) {
			ImageChooser.handleCropResult(activity, HEAD_CROP, imageUri, photoHandler);
		} else {
			// The camera writes to imageUriTemp, so its result comes from there; the gallery's is
			// the intent's data URI.
			Uri source = requestCode == ImageChooser.REQUEST_CAMERA ? imageUriTemp : data.getData();
			// The crop is square, 200 dp converted to pixels on each side.
			int size = DisplayUtils.dpToPx(activity, 200f);
			ImageChooser.startCrop(null, this, source, imageUri, size, size, HEAD_CROP);
		}
	}

	/** Shows the account in its row. */
	void refreshUserInfo() {
		accountView.setText(userManager.getAccount());
	}

	/** Shows the VIP badge of the account row: none, or the badge of the VIP level (1 to 7). */
	void refreshBadges() {
		if (userManager.getVipState() == 0) {
			vipView.setImageResource(R.drawable.notvip);
		} else {
			// The level is clamped to 1..7 before indexing, e.g. level 0 shows vip1 and level 9
			// shows vip7.
			vipView.setImageResource(VIP_BADGES[Math.min(Math.max(userManager.getVipLevel(), 1), 7) - 1]);
		}
	}

	/** Turns on cloud message sync (CloudMsgSetRequest), once the VIP check has passed. */
	void enableCloudSync() {
		post(new CloudMsgSetRequest(OnOff.OPEN, new ResponseCallback(activity, null)), new CloudMsgSetResponseHandler(this));
	}

	/** Backs the device's contacts up to the server, then closes the loading dialog. */
	void startSync() {
		List<BackupContacts> contacts = new ArrayList<BackupContacts>();
		for (Contact contact : BlackListManager.getInstance(activity).getContacts()) {
			contacts.add(new BackupContacts(contact.getName(), contact.getPhoneNum()));
		}
		post(new BackupContactsRequest(contacts, new ResponseCallback(activity, null)), new BackupContactsResponseHandler(this));
		// The post is asynchronous, so the dialog closes right after sending, before the reply
		// arrives.
		DialogHelper.dismissLoading();
	}

	private void post(BaseProtocolMessage request, AsyncHttpResponseHandler handler) {
		// Every request is encoded to its protocol bytes and posted to the user management URL
		// with a null content type.
		HttpClient.post(activity, getString(R.string.user_manage_url),
				new ByteArrayEntity(request.encode().toByteArray()), null, handler);
	}
}
