/*
 * Shows a friends-circle feed held in one posters list, which PosterAdapter renders and the HTTP
 * callbacks change in place. Every request (list, praise, comment, delete) is an encoded message
 * posted to the same URL, with a callback class that updates posters and redraws the adapter. Call
 * order matters: onCreateView sets activity and accountManager, then onActivityCreated creates the
 * handler before the views, because the adapter and photo popup are given that handler. Refresh
 * resets lastPosterId to 0; load-more sends the id of the last poster received as a paging cursor.
 * Shielded friends' posts, comments and praises are removed after each load.
 */
package com.android.mtalk.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mtalk.R;
import com.android.mtalk.cache.PosterCache;
import com.android.mtalk.common.AccountManager;
import com.android.mtalk.common.DialogHelper;
import com.android.mtalk.common.DisplayUtils;
import com.android.mtalk.common.ImageChooser;
import com.android.mtalk.common.ShieldManager;
import com.android.mtalk.request.CommentThemeRequest;
import com.android.mtalk.request.DeleteThemeRequest;
import com.android.mtalk.request.GetHistoryListThemeMessage;
import com.android.mtalk.request.PraiseThemeRequest;
import com.android.mtalk.entity.Comment;
import com.android.mtalk.entity.Constants.FriendsCircleSetType;
import com.android.mtalk.entity.FriendHead;
import com.android.mtalk.entity.Poster;
import com.android.mtalk.entity.PosterResponse;
import com.android.mtalk.entity.Praise;
import com.android.mtalk.view.CommentPopwinItem;
import com.android.mtalk.view.PhotoChoicePopup;
import com.android.mtalk.view.PraisePopupWindow;
import com.android.mtalk.view.RefreshLoadListener;
import com.android.mtalk.view.XListView;
import com.android.mtalk.view.adapter.PosterAdapter;
import com.tcd.commons.DateFormats;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.http.HttpClient;
import com.tcd.commons.util.SimCardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;

public class FriendsFragment extends Fragment implements View.OnClickListener,
		RefreshLoadListener {

	/**
	 * Captured in onCreateView. The handler and every callback use it through owner.activity, so
	 * it must be set before onActivityCreated runs.
	 */
	Activity activity;
	InputMethodManager inputManager;

	/**
	 * Public and static, so it can be reached without a fragment reference. Each initHelpers call
	 * replaces it with a FriendsHandler bound to the newest fragment.
	 */
	public static Handler handler;
	public static boolean firstLoad = true;

	protected AccountManager accountManager;

	PosterAdapter adapter;
	
	XListView listView;
	
	private Button sendButton;
	private EditText commentEdit;
	private LinearLayout commentLayout;
	private TextView titleView;
	private ImageView posterButton;
	/**
	 * Passed by reference to PosterAdapter, so any change must be followed by
	 * adapter.notifyDataSetChanged. When nothing has loaded, it holds a single blank Poster and
	 * the adapter is in empty mode.
	 */
	List<Poster> posters = new ArrayList<Poster>();
	private PraisePopupWindow commentPopup;

	FriendHead friendHead;
	PosterCache posterCache;
	/**
	 * Most recent parsed list reply, written by PosterListCallback.
	 */
	PosterResponse posterResponse;

	String userAccount = "";
	SharedPreferences prefs;
	PhotoChoicePopup photoPopup;
	/**
	 * Crop output file. FriendsHandler message 1 sets it to mtalk/<account>.jpg on external
	 * storage, so each new image overwrites the previous one.
	 */
	Uri imageUri;
	Uri tempImageUri;
	/**
	 * Set to 2 by handler message 2 and passed unchanged to every ImageChooser crop call.
	 */
	int cropType;
	
	ProgressDialog progressDialog ;
	
	Date lastRefreshTime;// 最后刷新时间,用于加载下拉更多数据
	/**
	 * 0 means fetch from the top. PosterListCallback then clears the cache and the list before
	 * adding the page.
	 */
	int lastPosterId;//最后一贴的id
	/**
	 * Load-more continues only while this is 20 or more.
	 */
	int lastPageSize;//最后取到的贴子数量

	/**
	 * Set by loadPosters and cleared by stopRefreshing. onRefresh does nothing while it is true;
	 * onLoadMore does not check it.
	 */
	private boolean loading = false; // 是否正在加载
	
	// 初始化帮助类
	@SuppressLint("HandlerLeak")
	private void initHelpers() {
		// loadUserHead reads accountManager, so this needs onCreateView to have run first.
		loadUserHead();
		posterCache = PosterCache.getInstance();
		handler = new FriendsHandler(this);
		// handler must exist before this line, because the popup keeps the reference it receives
		// here.
		photoPopup = new PhotoChoicePopup(activity, handler);
	}
	
	private void loadUserHead() {
		// Preference keys are per account. A missing value comes back as an empty string.
		userAccount = SimCardUtils.getUserAccount(activity);
		prefs = activity.getSharedPreferences("app_config", Context.MODE_PRIVATE);
		String url = prefs.getString("background_image_" + userAccount, "");
		String headUrl = prefs.getString("person_photo_" + userAccount, "");
		friendHead = new FriendHead();
		friendHead.setIconUrl(headUrl);
		friendHead.setPictureBgUrl(url);
		friendHead.setUserName(accountManager.getUserName());
	}

	private void initViews() {
		titleView = (TextView) activity.findViewById(R.id.friends_list_title);
		titleView.setText(R.string.circle_of_friends);

		posterButton = (ImageView) activity.findViewById(R.id.friends_poster_bt);
		
		sendButton = (Button) activity.findViewById(R.id.comment_send_bt);
		inputManager=(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		commentEdit = (EditText) activity.findViewById(R.id.comment_et);
		commentLayout = (LinearLayout) activity.findViewById(R.id.comment_et_layout);
		
		listView = (XListView) activity.findViewById(R.id.frends_xlist);
		listView.setLoadMoreEnabled(true); //远程加载数据
		listView.setRefreshEnabled(true); //显示下拉刷新条
		listView.setRefreshLoadListener(this);// 下拉与加载更多监听
		
		listView.setOnItemClickListener(new PosterItemClickListener(this));
		// The adapter receives posters by reference plus the handler, which is why initHelpers
		// runs before initViews.
		adapter = new PosterAdapter(activity, commentLayout, friendHead, posters, true, true, handler);
		posterButton.setOnLongClickListener(new PosterLongClickListener(this));
		
		// A stale cache is dropped and the first page fetched behind a progress dialog; otherwise
		// cached posters are shown, without shielded friends, with no list request.
		if (posterCache.needsRefresh()) {
			posterCache.clear();
			
			// Dismissed in PosterListCallback.onFinish once the request ends.
			progressDialog = ProgressDialog.show(activity,activity.getString(R.string.circle_of_friends), activity.getString(R.string.data_loading));
			
			loadPosters();
		} else {
			posters.addAll(posterCache.getPosters());
			// In the refresh branch the adapter is attached later, by the first list reply.
			listView.setAdapter(adapter);
			loadShieldList();
		}
	}
	
	/**
	 * Called from PosterListCallback.onFinish and when load-more finds no more pages. It resets
	 * loading so the next refresh is accepted.
	 */
	final void stopRefreshing() {
		loading = false;
		listView.stopRefresh();// 停止刷新data
		listView.stopLoadMore();// 停止加载更多
		// lastRefreshTime stays null until onRefresh or handler message 7 sets it, so the first
		// load shows no refresh time.
		if (lastRefreshTime != null) {
			listView.setRefreshTime(DateFormats.TIME_FORMAT.format(lastRefreshTime));// 更新刷新时间数据
		}
	}
	
	/**
	 * Sends lastPosterId as the cursor (0 means the first page). The reply is handled by
	 * PosterListCallback, not by the ResponseCallback given to the message.
	 */
	final void loadPosters() {
		loading = true;
		
		ResponseCallback responseCallback = new ResponseCallback(activity, null);
		GetHistoryListThemeMessage msg = new GetHistoryListThemeMessage(lastPosterId, responseCallback);
		byte[] data = msg.encode().toByteArray();
		ByteArrayEntity entity = new ByteArrayEntity(data);
		
		String url = activity.getString(R.string.friends_group_url);
		HttpClient.post(activity, url, entity, null, new PosterListCallback(this));
	}
	
	/**
	 * If a stored shield list exists, even an empty one, it is applied at once. Only a null list
	 * triggers a server request, whose result ShieldSetCallback applies.
	 */
	final void loadShieldList() {
		//获取屏蔽列表
		String[] shieldedPhones = ShieldManager.getInstance(activity).getShieldList();
		//加载屏蔽好友列表
		if(shieldedPhones != null){
			removeShieldedPosts(shieldedPhones);
			return;
		}
		
		ShieldManager.getInstance(activity).requestShieldList(activity, FriendsCircleSetType.SHIELD_SET.getIndex(), new ShieldSetCallback(this));
	}
	
	//设置是否显示评论框
	private void showCommentBox(){
		commentLayout.setVisibility(View.VISIBLE);
		commentEdit.setFocusableInTouchMode(true);
		commentEdit.requestFocus();
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		
	}
	
	/**
	 * INVISIBLE keeps the box's space in the layout. The keyboard is hidden only when the box was
	 * showing.
	 */
	final void hideCommentBox(){
		if(commentLayout.getVisibility()==View.VISIBLE){
			commentLayout.setVisibility(View.INVISIBLE);
			inputManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
		}
	}
	
	/**
	 * Reached on list state -16. When logged out, it shows a login alert; when logged in, it logs
	 * out, wipes the account preferences and shows the exit prompt. It returns the login state
	 * from before any logout.
	 */
	final boolean checkLogin() {
		// 检查此时是否已经登录，如果不是则去登录或直接出
		boolean login = accountManager.isLoggedIn();
		if(!login){
			//未登录
			DialogHelper.showAlert(activity, "私密圈",
					"私密圈获取失败，请先登录！", activity, new LoginRedirectListener(this));
		}else{
			//清除账户信息
			AccountManager.getInstance(activity).logout();
			SharedPreferences settings = activity.getSharedPreferences("com.android.mtalk.account_prefs", Context.MODE_PRIVATE);
			settings.edit().clear().commit();
			//弹出退出提示
			DialogHelper.showConfirmDialog(activity
					.getString(R.string.exit_title), activity
					.getString(R.string.exit_t_content), activity, new ExitDialogListener(this));
		}
		return login;
	}
	
	/**
	 * flag 1 adds a praise and 0 removes one. PraiseCallback captures the poster at position now,
	 * so a later shift in rows does not change its target.
	 */
	private void sendPraise(int position, int flag) {
		ResponseCallback responseCallback = new ResponseCallback(activity, null);
		PraiseThemeRequest msg = new PraiseThemeRequest(posters.get(position).getId(), flag, responseCallback);
		byte[] data = msg.encode().toByteArray();
		ByteArrayEntity entity = new ByteArrayEntity(data);
		
		String url = activity.getString(R.string.friends_group_url);
		HttpClient.post(activity, url, entity, null, new PraiseCallback(this, flag, position));
	}
	
	/**
	 * The poster is removed from posters only when the server reports success; the callback takes
	 * the poster at position now.
	 */
	void deletePoster(Poster poster, int position) {
		ResponseCallback responseCallback = new ResponseCallback(activity, null);
		DeleteThemeRequest msg = new DeleteThemeRequest(poster.getId(), responseCallback);
		byte[] data = msg.encode().toByteArray();
		ByteArrayEntity entity = new ByteArrayEntity(data);
		
		String url = activity.getString(R.string.friends_group_url);
		HttpClient.post(activity, url, entity, null, new DeletePosterCallback(this, position));
	}
	
	/**
	 * The comment joins commentList only when SendCommentCallback receives a success reply.
	 */
	private void sendComment(List<Comment> commentList, Comment comment) {
		ResponseCallback responseCallback = new ResponseCallback(activity, null);
		CommentThemeRequest msg = new CommentThemeRequest(comment.getTopicid(), comment.getCommentId(),
				comment.getToPhone(), comment.getContent(), responseCallback);
		byte[] data = msg.encode().toByteArray();
		ByteArrayEntity entity = new ByteArrayEntity(data);
		
		String url = activity.getString(R.string.friends_group_url);
		HttpClient.post(activity, url, entity, null, new SendCommentCallback(this, comment, commentList));
	}
	
	/**
	 * Example: with shieldedPhones {"A"}, a poster whose topic phone is A is dropped, and a poster
	 * by B loses only its comments and praises from A. A null array changes nothing.
	 */
	void removeShieldedPosts(String[] shieldedPhones) {
		if(shieldedPhones == null)
			return;

		Iterator<Poster> it = this.posters.iterator();
		while(it.hasNext()){
			Poster poster = it.next();
			boolean removed = false;
			for(int i=0; i<shieldedPhones.length; i++){
				if(TextUtils.equals(poster.getTopicPhone(),shieldedPhones[i])){
					// Removal goes through the iterator, so the list can shrink while it is being
					// walked.
					it.remove();
					removed = true;
					break;
				}
			}
			if(!removed){
				List<Comment> cmtList = poster.getCommentList();
				if(cmtList != null) {
					Iterator<Comment> cit = cmtList.iterator();
					while(cit.hasNext()){
						Comment comment = cit.next();
						for(int i=0; i<shieldedPhones.length; i++){
							if(TextUtils.equals(comment.getFromPhone(),shieldedPhones[i])){
								cit.remove();
								break;
							}
						}
						
					}
				}
				List<Praise> pList = poster.getPraiseList();
				if(pList != null) {
					Iterator<Praise> pit = pList.iterator();
					while(pit.hasNext()){
						Praise pr = pit.next();
						for(int i=0; i<shieldedPhones.length; i++){
							if(TextUtils.equals(pr.getPhone(),shieldedPhones[i])){
								pit.remove();
								break;
							}
						}
						
					}
				}
			}
		}
		
		// The adapter is null until initViews creates it, for example when a shield result arrives
		// first.
		if(this.adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The view's tag is the row index. The method returns true when any praise on that poster has
	 * the current account's phone.
	 */
	private boolean hasPraised(View v){
		int position = (Integer) v.getTag();
		List<Praise> pList = posters.get(position).getPraiseList();
		if(pList!=null){
			for(Praise praise:pList){
				if(TextUtils.equals(AccountManager.getInstance(activity).getPhone(), praise.getPhone())){
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.friends_list, container, false);
		// Stored here so initHelpers and initViews can use it when onActivityCreated runs.
		activity = this.getActivity();
		accountManager = AccountManager.getInstance(activity);
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 1 is camera, 2 is gallery, 3 is crop. Both the camera and gallery
		// branches crop to the decor view width and a height of 200dp.
		int w = 0;
		int h = 0;

		switch (requestCode) {
		// 拍照返回
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				Log.i("FriendsActivity", "拍照成功！");
				w = activity.getWindow().getDecorView().getWidth();
				h = DisplayUtils.dpToPx(activity,
						200.0F);
				// The camera writes to imageUri and the crop reads from and writes back to that
				// same file.
				ImageChooser.startCrop(null, this, imageUri, imageUri, w, h, cropType);
			} else {
				Log.i("FriendsActivity", "拍照失败！");
			}
			break;

		// 从图库选择返回
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				Log.i("FriendsActivity", "从图库获取图片成功！");
				if(data != null){
					Uri uri = data.getData();
					// Resolves the picked content Uri to a file path through the DATA column. A
					// null cursor, or a cursor with no rows, only logs and starts no crop.
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = activity.getContentResolver().query(uri, proj,
							null, null, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							String path = cursor.getString(cursor.getColumnIndex(proj[0]));
							Log.i("FriendsActivity", "选择的图片的路径：" + path);
							tempImageUri = Uri.fromFile(new File(path));
							w = activity.getWindow().getDecorView().getWidth();
							h = DisplayUtils.dpToPx(activity, 200.0F);
							// The crop result goes to imageUri, leaving the picked gallery file
							// untouched.
							ImageChooser.startCrop(null, this, tempImageUri, imageUri, w, h, cropType);
						}
						cursor.close();
					} else {
						Log.i("FriendsActivity", "读取数据库失败！");
					}
				}else{
					Log.i("FriendsActivity", "读取数据库失败！");
				}

			} else {
				Log.i("FriendsActivity", "从图库获取图片失败！");
			}
			break;
		// 裁剪后取得数据
		case 3:
			if (resultCode == Activity.RESULT_OK) {
				// Forwards the cropped file to ImageChooser with the handler for follow-up
				// messages.
				ImageChooser.handleCropResult(activity, cropType, imageUri,
						handler);
			}
			break;
		default:
			break;
		}

	}                                   
	
	@Override
	public void onRefresh() {
		//刷新操作【刷新页面】
		if (!this.loading) {
			// Ignored while a load is running. Otherwise it records the refresh time, re-enables
			// load-more, and resets the cursor to 0 so the reply replaces the whole list.
			lastRefreshTime = new Date();

			listView.setLoadMoreEnabled(true); //远程加载数据
			
			// 从服务器拉取数据
			lastPosterId = 0;
			loadPosters();
		}
	}
	
	@Override
	public void onLoadMore() {
		// Example: if the last page had 20 posters, the next page is requested after lastPosterId;
		// if it had 12, load-more is switched off and the footer stops.
		if(lastPageSize >= 20) {
			// 加载更多
			loadPosters();	
		} else {
			listView.setLoadMoreEnabled(false); //关闭加载更多
			stopRefreshing();
		}
		

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// This order is required: initViews uses the handler, friendHead and posterCache that
		// initHelpers creates.
		initHelpers();// 初始化所需帮助管理器
		initViews();// 加载本地缓存数据,及刷新界面
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Rereads the head from preferences on every resume, so values saved while the fragment
		// was paused are shown.
		loadUserHead();
		if (adapter != null) adapter.setFriendHead(friendHead);
	}

	/**
	 * Called by the praise/comment popup items. v must be a CommentPopwinItem carrying the row
	 * position and the parent comment id.
	 */
	@Override
	public void onClick(View v) {
		CommentPopwinItem item = (CommentPopwinItem) v;
		int action = item.getTextResId();
		int position = item.getPosition();
		int commentId = item.getCommentId();

		List<Praise> pList = posters.get(position).getPraiseList();
		// Creating the praise list here lets PraiseCallback add to it later without a null check.
		if(pList==null){
			pList = new ArrayList<Praise>();
			posters.get(position).setPraiseList(pList);
		}

		switch (action) {
		case R.string.approve: {
			//点赞
			
			//自己不能对自己点赞
			if(TextUtils.equals(posters.get(position).getTopicPhone(),AccountManager.getInstance(activity).getPhone())){
				Toast.makeText(activity, "不能对自己发的帖子点赞！", Toast.LENGTH_SHORT).show();
			}else{
				sendPraise(position, 1);
			}
			break;
		}
		case R.string.cancel: {
			//取消点赞
			if(pList != null){
				for(Praise praise: pList){
					if(TextUtils.equals(AccountManager.getInstance(activity).getPhone(), praise.getPhone())){
						sendPraise(position, 0);
						break;
					}
				}
			}
			break;
		}
		case R.string.comment: {
			//点击评论打开评论框
			showCommentBox();
			
			// These tags are read back by the comment_send_bt case: tag_first is the row,
			// tag_second is the reply-to phone (empty for a reply to the poster), and tag_forth is
			// the parent comment id.
			sendButton.setTag(R.id.tag_first, position);
			sendButton.setTag(R.id.tag_second, "");
			sendButton.setTag(R.id.tag_forth, commentId);
			
			listView.setSelection(position + 1);
			 
			break;
		}
		default:
			break;
		}

		// commentPopup is created only in the comment_iv case, which comes before any of these
		// item clicks.
		commentPopup.dismiss();
	}
	
	/**
	 * Dispatches on the clicked view's id. Each view carries its data in tags: a Poster, a
	 * FriendHead, or an Integer row index.
	 */
	public void onClickHandler(View view) {
		int id = view.getId();
		switch (id) {
		// 头像及名字跳转
		case R.id.poster_photo_iv:
		case R.id.poster_name_tv:
			Intent intent = new Intent(activity, FriendsPersonalActivity.class);
			intent.setAction("com.android.mtalk.ACTION_ITEM_JUMP");
			intent.putExtra("friends_poster", (Poster) view.getTag());
			activity.startActivity(intent);
			break;
		case R.id.comment_from_tv://发表评论跳转
		case R.id.comment_to_tv://被评论人跳转
			System.out.println(id);

			break;
		case R.id.comment_iv: {
			//显示赞与评论
			int[] mLocations = new int[2];
			view.getLocationInWindow(mLocations);
			// The tag is the row index, passed to the popup items so onClick knows which poster
			// they refer to.
			int position = (Integer) view.getTag();
			
			Rect mRect = new Rect(mLocations[0], mLocations[1],
					mLocations[0] + view.getWidth(),
					mLocations[1] + view.getHeight());

			commentPopup = new PraisePopupWindow(activity, view, mRect);

			Resources res = activity.getResources();
			// Shows the cancel item when the user has already praised the post, and the approve
			// item otherwise.
			if(this.hasPraised(view)){
				commentPopup.addItem(res.getDrawable(R.drawable.friends_like_bt),
						R.string.cancel, position, "", "",0, this);
			}else{
				commentPopup.addItem(res.getDrawable(R.drawable.friends_like_bt),
						R.string.approve, position, "", "",0, this);
			}

			commentPopup.addItem(
					res.getDrawable(R.drawable.friends_answer_bt),
					R.string.comment, position, "", "", 0, this);
			commentPopup.build();
			commentPopup.show();

			break;
		}
		//删除帖子
		case R.id.poster_delete_tv:
			//弹出框提示 是否删除
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// The confirm listener receives the clicked view so it can read the row index from its
			// tag.
			builder.setTitle(R.string.prompt).setMessage(R.string.sure_delete)
					.setNeutralButton(R.string.sure, new DeleteConfirmListener(this, view))
					.setNegativeButton(R.string.cancel, new DeleteCancelListener(this));
			builder.create().show();
			break;
		case R.id.comment_send_bt: {
			//评论发送
			int position = (Integer) view.getTag(R.id.tag_first);
			Poster p = posters.get(position);
			String toPhone = (String) view.getTag(R.id.tag_second);
			List<Comment> cList = p.getCommentList();
			String content = commentEdit.getText().toString();
			int parentId = (Integer) view.getTag(R.id.tag_forth);
			
			// Empty text shows a toast and sends nothing.
			if(!TextUtils.isEmpty(content)){
				Comment com = new Comment(false, p.getId(), accountManager.getPhone(), //活动ID,用户号码
						"", parentId, content, "刚刚");
				com.setFromName(accountManager.getUserName());
				com.setToPhone(toPhone);
				// The parent id is stored again as a string in addition to the numeric constructor
				// argument.
				com.setParentId(parentId+"");
				com.setToName(BaseActivity.getContactName(toPhone, activity));
				// SendCommentCallback appends to this list, so it must exist and be attached to
				// the poster before sending.
				if(cList == null){
					cList = new ArrayList<Comment>();
					p.setCommentList(cList);
				}
				// The input is cleared and hidden right away, before the server replies.
				sendComment(cList, com);
				// 清除文字编辑框
				commentEdit.setText("");
				// 隐藏布局
				hideCommentBox();
				
				listView.setSelection(position + 1);
			}else{
				Toast.makeText(activity, "评论内容不能为空",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		// 背景图的跳转
		case R.id.photo_iv:
			Intent headIntent =new Intent(activity,FriendsPersonalActivity.class);
			headIntent.setAction("com.android.mtalk.ACTION_HEAD_JUMP");
			headIntent.putExtra("friends_head", (FriendHead) view.getTag());
			activity.startActivity(headIntent);
			break;
		// 拍照或图库添贴
		case R.id.friends_poster_bt:
			Intent photoListIntent = new Intent(activity, FriendsPhotoListActivity.class);
			activity.startActivity(photoListIntent);
			break;

		default:
			break;
		}

	}

}
