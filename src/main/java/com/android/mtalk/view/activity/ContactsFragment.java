/*
 * Shows the user's contacts in an alphabetically indexed list, with a per-contact action menu,
 * single and multi-select deletion, and a way to set, cancel or sync a contact's cloud number over
 * HTTP. onCreateView only inflates the layout. onActivityCreated then runs loadContacts, which
 * fills the contacts list and creates the refresh handler, and after it initViews, which looks up
 * the views and builds the adapter over that same list. The contacts list, the static
 * multiSelectMode flag and the adapter are shared by the click handlers, the handler and the
 * delete dialogs. Network replies arrive through AsyncHttpResponseHandler callbacks, and
 * syncCloudNumbers reports its result back through a CloudPhoneCallback.
 */
package com.android.mtalk.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.mtalk.R;
import com.android.mtalk.common.AccountManager;
import com.android.mtalk.common.ConfirmCallback;
import com.android.mtalk.common.DialogHelper;
import com.android.mtalk.common.ErrorHandler;
import com.android.mtalk.common.OnDialogItemClickListener;
import com.android.mtalk.common.ServerTimeManager;
import com.android.mtalk.common.SmsDetailBean;
import com.android.mtalk.dao.Contact;
import com.android.mtalk.dao.impl.MessageDaoImpl;
import com.android.mtalk.data.BlackListManager;
import com.android.mtalk.entity.CommonSyncResponse;
import com.android.mtalk.entity.MessageDaoEntity;
import com.android.mtalk.entity.MessageDetail;
import com.android.mtalk.entity.QueryCloudMsgEntity;
import com.android.mtalk.entity.QueryCloudMsgResponseInfo;
import com.android.mtalk.request.QueryCloudMsgRequest;
import com.android.mtalk.request.SetCloudPhoneRequest;
import com.android.mtalk.view.QuickAlphabeticBar;
import com.android.mtalk.view.adapter.ContactAdapter;
import com.android.mtalk.view.adapter.ContactViewHolder;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tcd.commons.DateFormats;
import com.tcd.commons.callback.ResponseCallback;
import com.tcd.commons.http.HttpClient;
import com.tcd.commons.util.JsonUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

/**
 * 通讯录主页
 */
@SuppressLint("HandlerLeak")
public class ContactsFragment extends Fragment {

	// 显示通讯录列表
	ListView contactListView;

	// 单击label,出现一个A-Z的控制器,用于选择联系人
	QuickAlphabeticBar fastScroller;

	// 联系人的数据集
	ContactAdapter contactAdapter;

	// 用户偏好设置
	SharedPreferences preferences;

	// 全选
	CheckBox checkAllBox;

	// 选择全选
	private RelativeLayout checkLayout;

	// 删除标题布局
	private RelativeLayout deleteTitleLayout;

	// 更多删除按钮
	private Button deleteMoreButton;

	// 滑动布局
	private RelativeLayout slidingLayout;

	// 周围的activity.
	Activity activity;

	// 通讯录的数据源
	BlackListManager contactDao;

	// 是否处于多选删除状态
	public static boolean multiSelectMode = false;

	// 联系人的数据源
	List<Contact> contacts = new ArrayList<Contact>();

	/**
	 * Replaced on every loadContacts call. It is static so it can be reached without a reference
	 * to the fragment. Messages with what 1, 2, 4 or 5 reload the contacts, 3 reloads and then
	 * calls onDataRefreshed, 6 leaves multi-select mode, and any other value is ignored. It is
	 * created with no Looper argument, so it handles messages on the thread that ran loadContacts.
	 */
	public static Handler refreshHandler;

	/**
	 * Views are not looked up here. initViews uses activity.findViewById, which only finds them
	 * once this layout is attached to the activity, so that work waits for onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 在onCreateView中得到父类的activity
		View v = inflater
				.inflate(R.layout.contacts_normal_all, container, false);
		// Captured here because loadContacts and initViews, run later from onActivityCreated, both need it.
		activity = getActivity();
		return v;
	}

	/**
	 * The order matters: loadContacts must fill contacts and set contactDao before initViews,
	 * through setupListView, hands the contacts list to the ContactAdapter.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		loadContacts();
		initViews();
	}

	/**
	 * Called by the refresh handler after a what == 3 reload, once the adapter has been notified.
	 */
	@SuppressLint("SimpleDateFormat")
	public void onDataRefreshed() {
	}

	// 离开页面时退出多选删除状态
	@Override
	public void onResume() {
		super.onResume();
		// Each resume drops multi-select mode, so the delete bar never survives leaving and
		// returning to the page.
		multiSelectMode = false;
		if (contactAdapter != null) {
			contactAdapter.setMultiSelectMode(multiSelectMode);
			contactAdapter.notifyDataSetChanged();
		}
		// exitMultiSelect has no null check. It depends on initViews having already set
		// deleteTitleLayout and slidingLayout, which onActivityCreated does before any onResume.
		exitMultiSelect();
		System.gc();
	}

	public void loadContacts() {

		// The handler is built before contactDao is assigned further down. Messages are only
		// dispatched after this method returns on the same looper, so contactDao is set by the
		// time handleMessage reads it.
		refreshHandler = new Handler() {

			@Override
			public void handleMessage(Message message) {
				super.handleMessage(message);
				switch (message.what) {
				case 1:
				case 2:
				case 4:
				case 5:
					// The list is refilled in place rather than replaced, because it is the same
					// object passed to ContactAdapter and read through the contacts field by every
					// click handler.
					contacts.clear();
					contacts.addAll(contactDao.getContacts());
					// The adapter is null if a message is handled before setupListView has run.
					if (contactAdapter != null) {
						contactAdapter.notifyDataSetChanged();
					}
					break;
				case 3:
					contacts.clear();
					contacts.addAll(contactDao.getContacts());
					if (contactAdapter != null) {
						contactAdapter.notifyDataSetChanged();
					}
					onDataRefreshed();
					break;

				case 6:
					// Every selection flag is cleared here as well, so the next time multi-select
					// is entered no row starts out checked.
					multiSelectMode = false;
					contactAdapter.setMultiSelectMode(multiSelectMode);
					for (int i = 0; i < contacts.size(); i++) {
						contacts.get(i).setSelected(false);
					}
					exitMultiSelect();
					contactAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};

		// Contacts are loaded synchronously on this thread.
		contactDao = BlackListManager.getInstance(activity);
		contacts.clear();
		contacts.addAll(contactDao.getContacts());
		// This preferences file is only written when multi-select is entered, where "isSync" is
		// set to false.
		preferences = activity.getSharedPreferences("ManagerFriend",
				Context.MODE_PRIVATE);
	}

	/**
	 * Resolves the views through the activity, so it must run after the fragment's view is
	 * attached. It ends with setupListView, which creates contactAdapter.
	 */
	public void initViews() {
		contactListView = (ListView) activity.findViewById(R.id.contact_list);
		fastScroller = (QuickAlphabeticBar) activity.findViewById(R.id.fast_scroller);

		deleteMoreButton = (Button) activity.findViewById(R.id.contact_btn_delete_more);

		deleteMoreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Counts the selected contacts. For example, with three contacts and one selected,
				// checkCount is 1 and the confirm dialog opens; with none selected, only the toast
				// is shown.
				int checkCount = 0;
				Contact contact;
				// 查看选中了多少联系人，如果为0，就不可以删除了；
				for (Iterator iterator = contacts.iterator(); iterator
						.hasNext();) {
					contact = (Contact) iterator.next();
					if (contact.isSelected()) {
						checkCount++;
					}
				}
				if (checkCount > 0) {
					// 弹出对话警告框
					confirmDeleteSelected();
				} else {
					Toast.makeText(activity, "未选中任何的联系人", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		// 全选
		checkAllBox = (CheckBox) activity.findViewById(R.id.contact_check_all);
		// The box is neither focusable nor clickable, so taps fall through to checkLayout, which
		// toggles it by hand. If the box were clickable it would take the touch itself and the
		// selection loop below would never run.
		checkAllBox.setFocusable(false);
		checkAllBox.setClickable(false);
		checkLayout = (RelativeLayout) activity.findViewById(R.id.check_layout);
		checkLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The box is flipped first, and its new state is then applied to every contact.
				// For example, if it was unchecked and there are five contacts, it becomes checked
				// and all five are marked selected.
				if (checkAllBox.isChecked()) {
					checkAllBox.setChecked(false);
				} else {
					checkAllBox.setChecked(true);
				}
				if (checkAllBox.isChecked()) {
					for (int i = 0; i < contacts.size(); i++) {
						contacts.get(i).setSelected(true);
					}
				} else {
					for (int i = 0; i < contacts.size(); i++) {
						contacts.get(i).setSelected(false);
					}
				}
				// contactAdapter is created at the end of initViews, before any tap on this layout
				// can be handled.
				contactAdapter.notifyDataSetChanged();
			}
		});
		slidingLayout = (RelativeLayout) activity.findViewById(R.id.contact_sliding_layout);
		deleteTitleLayout = (RelativeLayout) activity.findViewById(R.id.contact_delete_title);
		setupListView();
	}

	private void setupListView() {
		// The scroller gets the activity and the list so it can move the list to a chosen letter.
		// The adapter is also given the scroller.
		fastScroller.setActivity(activity);
		fastScroller.setListView(contactListView);
		fastScroller.setVisibility(View.VISIBLE);

		contactAdapter = new ContactAdapter(activity, contacts,
				fastScroller);
		contactListView.setAdapter(contactAdapter);
		// 列表的点击事件

		contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// In multi-select mode a tap only toggles that row's selected flag and redraws.
				if (multiSelectMode) {
					Contact contact = contacts.get(position);
					contact.setSelected(!contact.isSelected());
					contactAdapter.notifyDataSetChanged();
				} else {
					// 跳到新的好友界面
					if (position == 0) {
						Intent intent = new Intent(activity,
								ContactNewFriendsActivity.class);
						activity.startActivity(intent);
					} else if (position == 1) {// 添加联系人
						addContact();
					} else {// 显示操作菜单

						Contact contact = contacts.get(position - 2);
						showContactMenu(contact, position - 2);
					}
				}
			}
		});

		contactListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// Idle, fling and touch-scroll all take the same path. The top visible row's
				// holder sortKey, upper-cased with Locale.CHINA, becomes the scroller's current
				// letter. Rows whose view carries no tag are skipped.
				case SCROLL_STATE_IDLE:
				case SCROLL_STATE_FLING:
				case SCROLL_STATE_TOUCH_SCROLL:
					View itemView = contactListView.getChildAt(0);
					Object tag = itemView.getTag();
					if (tag != null) {
						ContactViewHolder holder = (ContactViewHolder) tag;
						fastScroller.setCurrentLetter(holder.sortKey.toUpperCase(Locale.CHINA));
					}

					break;

				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// onScroll can fire before any rows are laid out, so a missing first child ends
				// the call early.
				View itemView = contactListView.getChildAt(0);
				if (itemView == null) {
					return;
				}
				Object tag = itemView.getTag();
				if (tag != null) {
					ContactViewHolder holder = (ContactViewHolder) tag;
					fastScroller.setCurrentLetter(holder.sortKey.toUpperCase(Locale.CHINA));
				}

			}
		});

	}

	/**
	 * Opens the platform's new-contact screen with ACTION_INSERT on the contacts URI. It is
	 * started through the fragment with request code 1008, so any result is routed to this
	 * fragment.
	 */
	final void addContact() {
		Intent addIntent = new Intent(Intent.ACTION_INSERT,
				ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(addIntent, 1008);
	}

	/**
	 * Unchecks select-all, shows the delete title bar, and places slidingLayout below that bar
	 * with fresh MATCH_PARENT params. Replacing the params drops any layout rules the XML had set
	 * on slidingLayout.
	 */
	final void enterMultiSelect() {
		checkAllBox.setChecked(false);
		deleteTitleLayout.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, R.id.contact_delete_title);
		slidingLayout.setLayoutParams(lp);
	}

	/**
	 * Hides the delete bar and gives slidingLayout new params with no BELOW rule, so the list
	 * fills the space again.
	 */
	final void exitMultiSelect() {
		deleteTitleLayout.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		slidingLayout.setLayoutParams(lp);
	}
	
	/**
	 * Converts one cloud message into a local SMS record. Both phone number fields get the same
	 * number. If the time string does not parse, the date is left at the entity's default and the
	 * message is still built.
	 */
	private MessageDaoEntity buildMessage(String phoneNumber, QueryCloudMsgEntity entity){
		MessageDaoEntity message = new MessageDaoEntity();
		try {
			message.setDate(DateFormats.DATE_TIME_FORMAT.parse(entity.getMsgTime()).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		message.setMessagecontent(entity.getContent());
		message.setPhonenumber(phoneNumber);
		message.setPhonenumber2(phoneNumber);
		message.setSmstype(MessageDaoEntity.MessageType.SMS);
		message.setMsgmode(MessageDaoEntity.MessageMode.OMMSG);
		message.setOutDate(false);
		message.setMmsUrl("");
		// A toSelf value of exactly "1" stores the message as received and read. Any other value,
		// including null, stores it as sent successfully.
		if(TextUtils.equals(entity.getToSelf(), "1")){
			message.setState(MessageDetail.SenderType.RECEIVE_READ);
		} else {
			message.setState(MessageDetail.SenderType.SEND_SUCCESS_OM);
		}
		return message;
	}

	/**
	 * A single-column projection, so cursor column 0 in queryThreadId is thread_id.
	 */
	public static String[] threadIdProjection = new String[] {
		"thread_id"
	};
	
	/**
	 * Matches with LIKE '%number%', so a partial number also matches. For example, 12345 matches
	 * the address +8612345 and also 9123456. No sort order is given, so the first row is whatever
	 * the provider returns first. Returns "" when the cursor is null or empty, and closes the
	 * cursor on both paths.
	 */
	private String queryThreadId(String phoneNum) {
		final ContentResolver cr = activity.getContentResolver();
		
		Cursor cursor = cr.query(Uri.parse("content://sms"), threadIdProjection,
				" address like ? ", new String[] { "%" + phoneNum + "%" }, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String threadId = cursor.getString(0);
			cursor.close();
			return threadId;
		} else {
			if (cursor != null) {
				cursor.close();
			}
			return "";
		}
	}

	// 确定删除的对话框
	private void confirmDeleteContact(final long contactId, final int position) {
		// position is the contacts index captured when the menu opened. It assumes the list has
		// not changed between opening the menu and confirming the delete.
		DialogHelper.showConfirmDialog(
				getString(R.string.delete),
				getString(R.string.delete_contact),
				activity, new ConfirmCallback() {
					@Override
					public void onConfirm() {
						// The single contact is wrapped in a list so the batch delete and notify
						// calls can be reused. It is removed from storage first, then from the
						// in-memory list, then the view is redrawn, and the store is notified
						// last.
						List<Contact> contactList = new ArrayList<Contact>();
						contactList.add(contacts.get(position));
						contactDao.deleteContacts(contactList);
						contacts.removeAll(contactList);
						contactAdapter.notifyDataSetChanged();
						contactDao.notifyContactsDeleted(contactList);
						Toast.makeText(activity, "该联系人已经被删除.",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * Only reachable from the delete-more button after it has counted at least one selected
	 * contact, so contactList is not empty here.
	 */
	final void confirmDeleteSelected() {
		DialogHelper.showConfirmDialog(
				getString(R.string.delete),
				getString(R.string.delete_contact),
				activity, new ConfirmCallback() {
					@Override
					public void onConfirm() {
						List<Contact> contactList = new ArrayList<Contact>();
						for (int i = 0; i < contacts.size(); i++) {
							Contact contact = contacts.get(i);
							if (contact.isSelected()) {
								contactList.add(contact);
							}
						}
						contactDao.deleteContacts(contactList);
						contacts.removeAll(contactList);
						// Leaving multi-select here mirrors what refresh message 6 does, so the
						// bar and the row checkboxes disappear after the delete.
						multiSelectMode = false;
						contactAdapter.setMultiSelectMode(multiSelectMode);
						contactAdapter.notifyDataSetChanged();
						exitMultiSelect();
						contactDao.notifyContactsDeleted(contactList);
						Toast.makeText(activity, "选择的联系人已经被删除.",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * 显示联系人操作菜单
	 */
	private void showContactMenu(final Contact contact, final int position) {
		// Contact mode 0 gets the seven base actions. In any other mode, a cloud contact gets nine
		// actions (7 quits the cloud number, 8 syncs cloud messages), and any other contact gets
		// eight (7 sets it as a cloud number). Each switch index must match its menu array order,
		// so inserting a string shifts every case after it.
		if (AccountManager.getInstance(activity).getContactMode() == 0) {
			String[] menu = new String[] { getString(R.string.call_phone),
					getString(R.string.send_msg), getString(R.string.lookover_detail),
					getString(R.string.delete), getString(R.string.delete_all),
					getString(R.string.move_group), getString(R.string.set_friends_circle_authority) };
			DialogHelper.showListDialog(
					activity, menu, true,
					new OnDialogItemClickListener() {

						@Override
						public void onItemClick(View view, String aName, int which) {
							switch (which) {
							case 0:// 电话
								Uri uri = Uri.parse("tel:" + contact.getPhoneNum());
								// ACTION_CALL places the call directly instead of opening the
								// dialer, which requires the CALL_PHONE permission.
								Intent intent = new Intent(Intent.ACTION_CALL, uri);
								startActivity(intent);
								break;
							case 1:// 信息
								// threadId is "" when no SMS thread matches this number.
								String threadId = queryThreadId(contact.getPhoneNum());
								SmsDetailBean smsDetailBean = new SmsDetailBean();
								smsDetailBean.setPhoneNumber(contact.getPhoneNum());
								smsDetailBean.setName(contact.getName());
								smsDetailBean.setThreadId(threadId);
								Intent sendMessage = new Intent(activity,
										MessageBoxListActivity.class);
								sendMessage.putExtra("com.mtalk.SMS_BEAN", smsDetailBean);
								activity.startActivity(sendMessage);
								break;
							case 2:// 查看详细信息
								uri = ContentUris.withAppendedId(
										ContactsContract.Contacts.CONTENT_URI, contact.getContactId());
								Intent viewContact = new Intent();
								viewContact.setAction(Intent.ACTION_VIEW);
								viewContact.setData(uri);
								startActivity(viewContact);
								break;
							case 3:// 删除
								confirmDeleteContact(contact.getContactId(), position);
								break;
							case 4:// 更多删除
								multiSelectMode = true;
								enterMultiSelect();
								contactAdapter.setMultiSelectMode(multiSelectMode);
								contactAdapter.notifyDataSetChanged();
								// commit writes the preference synchronously on this thread.
								preferences.edit().putBoolean("isSync", false).commit();
								break;
							case 5: {
								Intent i = new Intent(activity, MoveGroupActivity.class);
								// The Contact is placed in the Intent as an extra, so it must be
								// Serializable or Parcelable.
								i.putExtra("com.mtalk.CONTACT", contact);
								startActivity(i);
							} break;
							case 6:
								// 设置朋友圈权限
								String json = new Gson().toJson(contact);
								Intent i = new Intent();
								i.putExtra("content", json);
								i.setClass(activity, FriendsAuthorityActivity.class);
								startActivity(i);
								break;
							default:
								break;
							}
						}
					});

		} else {
			// 判断是不是云服务号码
			if (contact.getIsCloudPhone()) { 
				String[] menu = new String[] { getString(R.string.call_phone),
						getString(R.string.send_msg), getString(R.string.lookover_detail),
						getString(R.string.delete), getString(R.string.delete_all),
						getString(R.string.move_group),
						getString(R.string.set_friends_circle_authority),
						getString(R.string.quit_cloud_phonenumber),
						getString(R.string.cloud_msg_sync)};
				DialogHelper.showListDialog(
						activity, menu, true,
						new OnDialogItemClickListener() {

							@Override
							public void onItemClick(View view, String aName, int which) {
								switch (which) {
								case 0:// 电话
									Uri uri = Uri.parse("tel:" + contact.getPhoneNum());
									Intent intent = new Intent(Intent.ACTION_CALL, uri);
									startActivity(intent);
									break;
								case 1:// 信息
									String threadId = queryThreadId(contact.getPhoneNum());
									SmsDetailBean smsDetailBean = new SmsDetailBean();
									smsDetailBean.setPhoneNumber(contact.getPhoneNum());
									smsDetailBean.setName(contact.getName());
									smsDetailBean.setThreadId(threadId);
									Intent sendMessage = new Intent(activity,
											MessageBoxListActivity.class);
									sendMessage.putExtra("com.mtalk.SMS_BEAN",
											smsDetailBean);
									activity.startActivity(sendMessage);
									break;
								case 2:// 查看详细信息
									uri = ContentUris.withAppendedId(
											ContactsContract.Contacts.CONTENT_URI, contact.getContactId());
									Intent viewContact = new Intent();
									viewContact.setAction(Intent.ACTION_VIEW);
									viewContact.setData(uri);
									startActivity(viewContact);
									break;
								case 3:// 删除
									confirmDeleteContact(contact.getContactId(), position);
									break;
								case 4:// 更多删除
									multiSelectMode = true;
									enterMultiSelect();
									contactAdapter.setMultiSelectMode(multiSelectMode);
									contactAdapter.notifyDataSetChanged();
									preferences.edit().putBoolean("isSync", false).commit();
									break;
								case 5:
								{ // 移动分组
									Intent i = new Intent(activity, MoveGroupActivity.class);
									i.putExtra("com.mtalk.CONTACT", contact);
									startActivity(i);
								} break;
								case 6:
									// 设置朋友圈权限
									String json = new Gson().toJson(contact);
									Intent i = new Intent();
									i.putExtra("content", json);
									i.setClass(activity, FriendsAuthorityActivity.class);
									startActivity(i);
									break;
								case 7:
									// 取消云服务
									setCloudPhone(contact, 2);
									break;
								case 8:
									// 云服务号码同步消息
									syncCloudMessages(activity, contact.getPhoneNum());
									break;
								default:
									break;
								}
							}
						});
				
			} else {
				String[] menu = new String[] { getString(R.string.call_phone),
						getString(R.string.send_msg), getString(R.string.lookover_detail),
						getString(R.string.delete), getString(R.string.delete_all),
						getString(R.string.move_group),
						getString(R.string.set_friends_circle_authority),
						getString(R.string.set_cloud_phonenumber)};
				DialogHelper.showListDialog(
						activity, menu, true,
						new OnDialogItemClickListener() {
		
							@Override
							public void onItemClick(View view, String aName, int which) {
								switch (which) {
								case 0:// 电话
									Uri uri = Uri.parse("tel:" + contact.getPhoneNum());
									Intent intent = new Intent(Intent.ACTION_CALL, uri);
									startActivity(intent);
									break;
								case 1:// 信息
									String threadId = queryThreadId(contact.getPhoneNum());
									SmsDetailBean smsDetailBean = new SmsDetailBean();
									smsDetailBean.setPhoneNumber(contact.getPhoneNum());
									smsDetailBean.setName(contact.getName());
									smsDetailBean.setThreadId(threadId);
									Intent sendMessage = new Intent(activity,
											MessageBoxListActivity.class);
									sendMessage.putExtra("com.mtalk.SMS_BEAN", smsDetailBean);
									activity.startActivity(sendMessage);
									break;
								case 2:// 查看详细信息
									uri = ContentUris.withAppendedId(
											ContactsContract.Contacts.CONTENT_URI, contact.getContactId());
									Intent viewContact = new Intent();
									viewContact.setAction(Intent.ACTION_VIEW);
									viewContact.setData(uri);
									startActivity(viewContact);
									break;
								case 3:// 删除
									confirmDeleteContact(contact.getContactId(), position);
									break;
								case 4:// 更多删除
									multiSelectMode = true;
									enterMultiSelect();
									contactAdapter.setMultiSelectMode(multiSelectMode);
									contactAdapter.notifyDataSetChanged();
									preferences.edit().putBoolean("isSync", false).commit();
									break;
								case 5:
								{ // 移动分组
									Intent i = new Intent(activity, MoveGroupActivity.class);
									i.putExtra("com.mtalk.CONTACT", contact);
									startActivity(i);
								} break;
								case 6:
									// 设置朋友圈权限
									String json = new Gson().toJson(contact);
									Intent i = new Intent();
									i.putExtra("content", json);
									i.setClass(activity, FriendsAuthorityActivity.class);
									startActivity(i);
									break;
								case 7:
									// 添加云服务
									setCloudPhone(contact, 1);
									break;
								default:
									break;
								}
							}
						});
			}
		}
	}
	
	/**
	 * The single number is wrapped in a list for the batch endpoint. On success the in-memory flag
	 * is flipped every time, but it is only saved through updateContact when the number is
	 * non-empty. On failure only a toast is shown.
	 */
	private void setCloudPhone(final Contact contact, final int type) {
		final String phoneNum = contact.getPhoneNum();
		List<String> numbers = new ArrayList<String>();
		numbers.add(phoneNum);
		syncCloudNumbers(activity,numbers,type,new CloudPhoneCallback() {
			
			@Override
			public void onSuccess(){
				if(type == 1){
					Toast.makeText(activity, "设置云服务号码成功！", Toast.LENGTH_SHORT).show();
					contact.setIsCloudPhone(true);
				}else{
					Toast.makeText(activity, "取消云服务号码成功！", Toast.LENGTH_SHORT).show();
					contact.setIsCloudPhone(false);
				}
				if(TextUtils.isEmpty(phoneNum)) return;
				BlackListManager.getInstance(activity).updateContact(contact);
			}
			
			@Override
			public void onFailure(int errorCode){
				if(type == 1){
					Toast.makeText(activity, "设置云服务号码失败！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(activity, "取消云服务号码失败！", Toast.LENGTH_SHORT).show();
				}
			}

		});
	}
	
	/**
	 * Shows a loading dialog, encodes a SetCloudPhoneRequest to bytes, and POSTs it to
	 * user_manage_url. onFinish dismisses the dialog whatever the outcome.
	 */
	public static void syncCloudNumbers(final Context context,List<String> numbers,int operNum,final CloudPhoneCallback callback) {
		DialogHelper.showLoading(context);
		final ResponseCallback responseCallback = new ResponseCallback(context, null);
		
		byte[] bytes =new SetCloudPhoneRequest(operNum,numbers,responseCallback).encode().toByteArray();
		ByteArrayEntity entity = new ByteArrayEntity(bytes);
		
		String url = context.getResources().getString(R.string.user_manage_url);
		HttpClient.post(context, url,entity, null, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFinish() {
				DialogHelper.dismissLoading();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					if (responseBody != null) {
						String infoStr = new String(responseBody, "UTF-8");
						if (!TextUtils.isEmpty(infoStr)) {
							CommonSyncResponse responseInfo = JsonUtils
									.fromJson(infoStr,
											CommonSyncResponse.class);
							// State 1 calls onSuccess. State -19 only shows a toast and calls
							// neither callback method. Any other state calls onFailure(0) and
							// passes the state to ErrorHandler.
							int state = responseInfo.getState();
							if(state == 1){
								callback.onSuccess();
							} else if(state == -19){
								Toast.makeText(context, "超过云服务号码个数",
										Toast.LENGTH_SHORT).show();
							}else{
								callback.onFailure(0);
								ErrorHandler.handleErrorCode(context,	"ContactsActivity", state);
							}
							// The server time is recorded for every parsed response, successful or
							// not.
							ServerTimeManager.getInstance(context).setServerTime(
									responseInfo.getServerTime());
						} else {
							// An empty body counts as failure. A null body falls through and calls
							// neither callback method.
							callback.onFailure(0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception while decoding or parsing is reported to the caller as failure
					// code 0.
					callback.onFailure(0);
					ErrorHandler.logException(context, "ContactsActivity", e);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Transport failures pass the HTTP status to the callback, and -300 goes to
				// ErrorHandler.
				callback.onFailure(statusCode);
				ErrorHandler.handleErrorCode(context,	"ContactsActivity", -300);
			}
		});
	}

	
	/**
	 * Posts a QueryCloudMsgRequest for this number to the same endpoint as syncCloudNumbers,
	 * stores the returned messages locally, and then signals the open message screens. Errors are
	 * only logged or passed to ErrorHandler, and nothing is reported back to the caller.
	 */
	final void syncCloudMessages(final Context context, final String phoneNumber) {
		DialogHelper.showLoading(context);
		final ResponseCallback responseCallback = new ResponseCallback(context, null);
		
		byte[] bytes = new QueryCloudMsgRequest(1, 1000, phoneNumber.length(), phoneNumber, responseCallback).encode().toByteArray();
		ByteArrayEntity entity = new ByteArrayEntity(bytes);
		
		String url = context.getResources().getString(R.string.user_manage_url);
		HttpClient.post(context, url, entity, null, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFinish() {
				DialogHelper.dismissLoading();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					if (responseBody != null) {
						String infoStr = new String(responseBody, "UTF-8");
						if (!TextUtils.isEmpty(infoStr)) {
							QueryCloudMsgResponseInfo responseInfo = JsonUtils
									.fromJson(infoStr, QueryCloudMsgResponseInfo.class);
							int state = responseInfo.getState();
							if(state == 1){
								ArrayList<MessageDaoEntity> lists = new ArrayList<MessageDaoEntity>();
								// The loop count comes from totalCount in the response and is used
								// directly as the index into getMsgList().
								int totalCount = responseInfo.getTotalCount();
								for (int i = 0; i < totalCount; i++) {
									QueryCloudMsgEntity cloudMsgEntity = responseInfo.getMsgList().get(i);
									lists.add(buildMessage(phoneNumber, cloudMsgEntity));
								}
								if (lists.size() > 0) {
									// 添加信息到数据库
									MessageDaoImpl.getInstance(activity).addMessage(lists);
									if (HomeActivity.handler != null) {
										// 通知聊天消息到达
										Message msg = new Message();
										msg.what = 2;
										HomeActivity.handler.sendMessage(msg);
									}
									if (MessageBoxListActivity.handler != null) {
										// 通知短信对话列表聊天消息到达
										Message msg = new Message();
										msg.what = 1;
										MessageBoxListActivity.handler.sendMessage(msg);
									}
								}
							} else {
								
								ErrorHandler.handleErrorCode(context,	"ContactsActivity", state);
							}
							
							// As in syncCloudNumbers, the server time is updated whatever the
							// state was.
							ServerTimeManager.getInstance(context).setServerTime(responseInfo.getServerTime());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ErrorHandler.logException(context, "ContactsActivity", e);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ErrorHandler.handleErrorCode(context,	"ContactsActivity", -300);
			}
		});
	}
}
