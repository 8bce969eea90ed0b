/*
 * Shows one friends-circle post with its praises and comments, and lets the user praise it,
 * withdraw a praise and comment on it. The post comes from the launching intent's serialized
 * poster, or is fetched by topic id, or both. Every server call encodes a request object to bytes,
 * posts it to the same friends_group_url and parses the JSON reply in a TextHttpResponseHandler.
 * Replies update the shared posters list and refresh the PosterAdapter. State passes through view
 * tags: popup items carry the list position and comment id, and the comment action copies them
 * onto the send button before onClickHandler reads them.
 */
package com.android.mtalk.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.mtalk.R;
import com.android.mtalk.common.AccountManager;
import com.android.mtalk.common.ErrorHandler;
import com.android.mtalk.entity.Comment;
import com.android.mtalk.entity.FriendsCommentRespMsg;
import com.android.mtalk.entity.Poster;
import com.android.mtalk.entity.Praise;
import com.android.mtalk.entity.PraiseThemeResponseInfo;
import com.android.mtalk.request.CommentThemeRequest;
import com.android.mtalk.request.GetThemeDetailMessage;
import com.android.mtalk.request.PraiseThemeRequest;
import com.android.mtalk.view.CommentPopwinItem;
import com.android.mtalk.view.PraisePopupWindow;
import com.android.mtalk.view.adapter.PosterAdapter;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.http.HttpClient;
import com.tcd.commons.util.JsonUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

/**
 * 朋友圈列表详情页。
 */
public class FriendsDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Passed to ErrorHandler as the tag when server error codes are reported.
	 */
	static String logTag = "FriendsDetailActivity";
	InputMethodManager inputMethodManager;
	private LinearLayout commentLayout;
	private EditText commentEditText;
	PosterAdapter adapter;
	ListView listView;
	/**
	 * Backing list shared with the PosterAdapter. It is filled from the intent extra and from the
	 * detail request, and positions taken from view tags index into it.
	 */
	List<Poster> posters = new ArrayList<Poster>();
	ProgressDialog progressDialog;
	private Button sendButton;
	/**
	 * A new popup is built on each comment-icon tap, and onClick dismisses the current one, so a
	 * popup must have been shown before onClick runs.
	 */
	private PraisePopupWindow actionPopup;
	private View noNetworkLayout;
	private AccountManager currentUser;

	/**
	 * 显示无网络提示布局。
	 */
	final void showNoNetworkLayout() {
		// Only the failure path of loadDetail shows this layout; initViews hides it at start.
		noNetworkLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_detail);

		initViews();
	}

	/**
	 * 初始化界面控件，并加载传入的帖子。
	 */
	private void initViews() {
		noNetworkLayout = findViewById(R.id.friends_no_network_layout);
		noNetworkLayout.setVisibility(View.GONE);
		currentUser = AccountManager.getInstance(this);
		Intent intent = getIntent();
		Poster poster = (Poster) intent
				.getSerializableExtra("friends_poster_key");
		// A topic id of 0, which is also the default when the extra is missing, skips the fetch.
		// The fetch is asynchronous, and its callback uses listView and adapter, which are
		// assigned further down.
		int id = intent.getIntExtra("topic_id", 0);
		if (id != 0) {
			loadDetail(id);
		}

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		
		sendButton = (Button) findViewById(R.id.comment_send_bt);
		commentLayout = (LinearLayout) findViewById(R.id.detail_comment_et_layout);
		commentEditText = (EditText) findViewById(R.id.comment_et);

		listView = (ListView) findViewById(R.id.friends_detail_list);
		adapter = new PosterAdapter(this, commentLayout, null, posters, true,
				false, null);
		// The adapter is attached here only when a poster came with the intent; otherwise the
		// success path of loadDetail attaches it.
		if (poster != null) {
			posters.add(poster);
			preparePosters(posters, this);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 点赞或取消点赞
	 * 
	 * @param position
	 * @param type
	 *            1 点赞，0 取消点赞
	 */
	private void updatePraise(final int position, final int type) {
		// position indexes the local list; the request carries only the post's topic id.
		int targetId = posters.get(position).getId();
		final ResponseCallback callback = new ResponseCallback(this, null);

		byte[] body = new PraiseThemeRequest(targetId,

		type, callback).encode().toByteArray();
		ByteArrayEntity data = new ByteArrayEntity(body);

		HttpClient.post(this, getString(R.string.friends_group_url), data, null,
				new TextHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json) {
						// 首先更改List返回结果，根据返回码显示点赞或评论提示信息
						if (!TextUtils.isEmpty(json)) {
							try {
								PraiseThemeResponseInfo res = JsonUtils.fromJson(json,
										PraiseThemeResponseInfo.class);
								int status = res.getState();
								// State 1 means success. Only then, and only when the praise id is
								// non-empty, are the local list and the fragment updated.
								if (status == 1) {
									List<Praise> list = null;
									String pId = res.getPraiseId();
									if (!TextUtils.isEmpty(pId)) {
										if (type == 1) {
											// 点赞
											Praise praise = new Praise(pId,
													AccountManager.getInstance(
															FriendsDetailActivity.this)
															.getPhone());
											praise.setName(AccountManager.getInstance(
													FriendsDetailActivity.this)
													.getUserName());
											list = posters.get(position)
													.getPraiseList();
											list.add(praise);
											adapter.notifyDataSetChanged();

										} else if (type == 0) {
											// 点赞的人取消点赞
											list = posters.get(position)
													.getPraiseList();
											// Removes the first praise whose phone matches the
											// current account and then stops, so at most one entry
											// goes.
											for (Iterator<Praise> iterator = list
													.iterator(); iterator
													.hasNext();) {
												Praise praise = iterator.next();
												if (TextUtils
														.equals(AccountManager
																.getInstance(FriendsDetailActivity.this)
																.getPhone(), praise
																.getPhone())) {
													iterator.remove();
													adapter.notifyDataSetChanged();
													break;
												}
											}
										}

										// 并发一则消息给FriendsFragment，告诉它列表对应元素的状态。
										if (FriendsFragment.handler != null) {
											Message msg = new Message();
											msg.what = 6;
											msg.arg1 = type;
											msg.arg2 = posters.get(position)
													.getId();
											Bundle bundle = new Bundle();
											bundle.putString("praiseId", pId);
											msg.setData(bundle);

											FriendsFragment.handler
													.sendMessage(msg);
										}
									}

								} else {
									// Any other state is passed on to ErrorHandler with the
									// server's code.
									ErrorHandler.handleErrorCode(
											FriendsDetailActivity.this,
											logTag,
											status);
								}

							} catch (Exception e) {
								e.printStackTrace();
								ErrorHandler.logException(
										FriendsDetailActivity.this, json, e);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String json, Throwable error) {
						// Transport failures report the fixed code -300, not the HTTP status.
						ErrorHandler.handleErrorCode(FriendsDetailActivity.this, logTag, -300);
					}

				});
	}

	/**
	 * 加载朋友圈详细内容
	 */
	private void loadDetail(int id) {
		// Kept in a field so that onFinish can dismiss it after both success and failure.
		progressDialog = ProgressDialog.show(this, null, "数据加载中...");
		final ResponseCallback callback = new ResponseCallback(this, null);
		byte[] body = new GetThemeDetailMessage(id, callback).encode().toByteArray();
		ByteArrayEntity data = new ByteArrayEntity(body);

		HttpClient.post(this, getString(R.string.friends_group_url), data, null,
				new TextHttpResponseHandler() {
					@Override
					public void onFinish() {
						progressDialog.dismiss();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String json) {
						if (!TextUtils.isEmpty(json)) {
							try {
								Poster poster = JsonUtils
										.fromJson(json,
												Poster.class);
								int status = poster.getState();
								// Any state other than 1 reuses onFailure, which shows the
								// no-network layout.
								if (status == 1) {
									posters.add(poster);
									// The result of preparePosters replaces the posters field.
									posters = preparePosters(posters,
											FriendsDetailActivity.this);
									listView.setAdapter(adapter);
								} else {
									onFailure(status, null, "", null);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String json, Throwable error) {
						showNoNetworkLayout();
					}

				});

	}

	/**
	 * 发送评论。
	 */
	private void sendComment(final List<Comment> comments, final Comment comment) {
		final ResponseCallback callback = new ResponseCallback(this, null);

		byte[] body = new CommentThemeRequest(comment.getTopicid(), comment
				.getCommentId(), comment.getToPhone(), comment.getContent(),
				callback).encode().toByteArray();

		ByteArrayEntity data = new ByteArrayEntity(body);
		HttpClient.post(this, getString(R.string.friends_group_url), data, null,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String json) {
						// The server's comment id overwrites the local one only when it is
						// positive. A reply that can't be parsed is logged, and the comment is
						// still appended below.
						try {
							FriendsCommentRespMsg resp = JsonUtils.fromJson(json,
									FriendsCommentRespMsg.class);
							int id = resp.getCommentId();
							if (id > 0) {
								comment.setCommentId(id);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// The comment is appended locally on every HTTP success, whatever the
						// parsed reply says.
						comments.add(comment);
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String json, Throwable error) {
						ErrorHandler.handleErrorCode(FriendsDetailActivity.this, logTag, -300);

					}

				});
	}

	/**
	 * 判断当前用户是否点赞
	 * 
	 * @param v
	 * @return
	 */
	private boolean hasCurrentUserPraised(View v) {
		// The plain tag of the view must hold an Integer list position, or the cast fails.
		int pos = (Integer) v.getTag();
		List<Praise> list = posters.get(pos).getPraiseList();
		// A null praise list counts as not praised.
		if (list != null) {
			for (Iterator<Praise> iterator = list.iterator(); iterator
					.hasNext();) {
				Praise praise = iterator.next();
				if (TextUtils.equals(AccountManager.getInstance(this)
						.getPhone(), praise.getPhone())) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void onClickHandler(View v) {
		switch (v.getId()) {
		case R.id.comment_send_bt:
			// Send always targets the first poster in the list; the tag_first position written by
			// the comment action is not read here.
			Poster p = posters.get(0);
			// The comment action sets tag_second to "", so comments opened from the popup have an
			// empty recipient phone.
			String toFriendPhone = (String) v.getTag(R.id.tag_second);

			List<Comment> list = p.getCommentList();
			String content = commentEditText.getText().toString();
			// Unboxing needs the comment action to have set tag_forth before send is tapped.
			int parentId = (Integer) v.getTag(R.id.tag_forth);

			if (!TextUtils.isEmpty(content)) {
				final Comment comment = new Comment(false, p.getId(),
						currentUser.getPhone(), "", parentId, content, "刚刚");
				comment.setFromName(currentUser.getUserName());
				comment.setToPhone(toFriendPhone);
				comment.setParentId(parentId + "");
				comment
						.setToName(getContactName(toFriendPhone, this));
				// The list is created on the first comment so that sendComment has somewhere to
				// append.
				if (list == null) {
					list = new ArrayList<Comment>();
					p.setCommentList(list);
				}
				sendComment(list, comment);

				commentEditText.setText("");
				commentLayout.setVisibility(View.GONE);
				// 隐藏键盘
				if (inputMethodManager.isActive()) {
					// Hidden outright: HIDE_NOT_ALWAYS would keep the keyboard that the comment box
					// showed with SHOW_FORCED.
					inputMethodManager.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
				}
			} else {
				Toast.makeText(FriendsDetailActivity.this, "评论内容不能为空",
						Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.comment_iv:
			// Anchor rectangle in window coordinates: an icon at (40, 300) that is 60 wide and 30
			// high gives Rect(40, 300, 100, 330).
			int[] location = new int[2];
			View anchor = v;
			anchor.getLocationInWindow(location);
			int position = (Integer) v.getTag();
			Rect anchorRect = new Rect(location[0], location[1], location[0]
					+ anchor.getWidth(), location[1] + anchor.getHeight());

			actionPopup = new PraisePopupWindow(this, anchor, anchorRect);
			// The first item toggles between cancel and approve depending on whether the current
			// account already praised the post; the second item is always comment.
			if (hasCurrentUserPraised(v)) {
				actionPopup.addItem(getResources().getDrawable(
						R.drawable.friends_like_bt), R.string.cancel,
						position, "", "", 0, this);
			} else {
				actionPopup.addItem(getResources().getDrawable(
						R.drawable.friends_like_bt), R.string.approve,
						position, "", "", 0, this);
			}
			actionPopup.addItem(getResources().getDrawable(
					R.drawable.friends_answer_bt), R.string.comment, position,
					"", "", 0, this);
			actionPopup.build();
			actionPopup.show();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back while the comment box is open only closes the box and the keyboard and consumes
			// the key; the activity stays.
			if (commentLayout.getVisibility() == View.VISIBLE) {
				commentLayout.setVisibility(View.INVISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
				return true;
			} else {
				// Otherwise Main is sent what 4 before finish, and the key event still goes on to
				// super.
				if (Main.handler != null) {
					Message msg = Message.obtain();
					msg.what = 4;
					Main.handler.sendMessage(msg);
				}
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Every popup item is a CommentPopwinItem, and the text resource id of the tapped item
		// selects the action.
		CommentPopwinItem item = (CommentPopwinItem) v;
		int action = item.getTextResId();
		int position = item.getPosition();
		int id = item.getCommentId();
		List<Praise> list = posters.get(position).getPraiseList();
		// The list is created so that a later praise reply has a list to add to.
		if (list == null) {
			list = new ArrayList<Praise>();
			posters.get(position).setPraiseList(list);
		}

		switch (action) {
		case R.string.approve:
			// 点赞，若为自己的帖子
			if (TextUtils.equals(posters.get(position).getTopicPhone(),
					AccountManager.getInstance(this).getPhone())) {
				Toast.makeText(FriendsDetailActivity.this, "不能对自己发的帖子点赞！",
						Toast.LENGTH_SHORT).show();
			} else {
				updatePraise(position, 1);
			}
			actionPopup.dismiss();

			break;
		case R.string.cancel: // 取消点赞
			// The withdraw request is sent only if the current account's praise is found locally.
			if (list != null) {
				for (Iterator<Praise> iterator = list.iterator(); iterator
						.hasNext();) {
					Praise praise = iterator.next();
					if (TextUtils.equals(
							AccountManager.getInstance(this).getPhone(), praise.getPhone())) {
						updatePraise(position, 0);
						break;
					}
				}

			}
			actionPopup.dismiss();
			break;
		case R.string.comment:
			commentLayout.setVisibility(View.VISIBLE);

			// SHOW_FORCED opens the keyboard for the comment box; the send path hides it again.
			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.SHOW_FORCED);

			commentEditText.setFocusableInTouchMode(true);
			commentEditText.requestFocus();
			// 把item列表的Postion赋值给tag，供“发送”按钮识别
			sendButton.setTag(R.id.tag_first, position);
			sendButton.setTag(R.id.tag_second, "");
			sendButton.setTag(R.id.tag_forth, id);
			actionPopup.dismiss();
			break;
		default:
			// Any other item only closes the popup.
			actionPopup.dismiss();
			break;
		}
	}

}
