/*
 * Drives the contacts list in Main against a DeviceProvider that holds the phone's contacts and
 * SMS, and an MtalkServer that holds the account. Each test fixes the account's contact mode with
 * open, which waits until the menu set-up has copied that mode from the server before it builds
 * Main. The helpers then tap a contact, pick an item from the dialog menu it opens and confirm.
 * Rows 0 and 1 of the list are the two fixed entries, and device contacts follow from row 2 in
 * sort_key order, so BlackListManager index i is list row i + 2. ContactsFragment keeps
 * multiSelectMode and refreshHandler in static fields, which the tests read and drive directly.
 */
package com.android.mtalk.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import com.android.mtalk.Await;
import com.android.mtalk.Helpers;
import com.android.mtalk.R;
import com.android.mtalk.common.AccountManager;
import com.android.mtalk.common.MenuController;
import com.android.mtalk.common.SmsDetailBean;
import com.android.mtalk.dao.Contact;
import com.android.mtalk.dao.DatabaseHelper;
import com.android.mtalk.data.BlackListManager;
import com.android.mtalk.entity.MessageDetail.SenderType;
import com.android.mtalk.server.MtalkServer;
import com.google.gson.Gson;

@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {

	/**
	 * The same number is both the saved account and the server's account, so the app's requests
	 * name an account the server knows.
	 */
	private static final String ACCOUNT = "13800138000";

	private MtalkServer server;
	private Application app;
	private DeviceProvider device;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = MtalkServer.start();
		server.addAccount(ACCOUNT, "123456");
		app = RuntimeEnvironment.getApplication();
		Helpers.saveAccount(ACCOUNT);
		device = DeviceProvider.register();
		// The two numbers carry a space and dashes, and later assertions expect them as
		// 13900000001 and 13900000002 with the separators removed. The sort keys put id 2 before
		// id 1, so id 2 is row 2 and id 1 is row 3.
		device.addContact(1, "Zhang San", "139 0000 0001", "zhang san");
		device.addContact(2, "Li Si", "139-0000-0002", "li si");
	}

	/** Opens Main once the menu set-up has fetched the account's contact mode from the server. */
	private void open(int contactMode) throws Exception {
		server.accounts.get(ACCOUNT).contactMode = contactMode;
		MenuController.getInstance(app).initLeftMenu(null);
		// The wait ends only once AccountManager reports the mode just put on the server, so Main
		// is built after that value has arrived. Calling open twice in one test builds a fresh
		// Main and repoints list to the new activity.
		Await.until(() -> AccountManager.getInstance(app).getContactMode() == contactMode);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		list = (ListView) main.findViewById(R.id.contact_list);
	}

	/** Taps the list row and returns the menu it opens. */
	private ListView menuOf(int row) {
		list.performItemClick(null, row, row);
		// Every call taps the row again, so each returned ListView is the content of a newly
		// opened dialog.
		return (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
	}

	private void choose(int row, int item) {
		menuOf(row).performItemClick(null, item, item);
	}

	private void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The main looper is run after the click so the confirmed action's toast and list reload
		// are in place before the caller's assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Contact contact(int index) {
		// Indexes follow the sort order: 0 is id 2 (sort key li si) and 1 is id 1, which the list
		// shows at row 3.
		return BlackListManager.getInstance(app).getContacts().get(index);
	}

	@Test
	public void theListShowsTheDeviceContactsByNameBelowNewFriendsAndAddContact() throws Exception {
		// Ids 3 to 9 bring the device to nine contacts; with the two fixed rows, the adapter
		// counts 11.
		for (int i = 3; i < 10; i++) {
			device.addContact(i, "Zhao " + i, "1370000000" + i, "zhao " + i);
		}
		open(0);
		assertEquals(11, list.getAdapter().getCount());
		Contact first = (Contact) list.getAdapter().getItem(2);
		assertEquals("Li Si", first.getName());
		assertEquals("13900000002", first.getPhoneNum());
		assertEquals("Zhang San", ((Contact) list.getAdapter().getItem(3)).getName());
		// Selecting row 2 puts the first contact at the top, and the fast scroller's currentLetter
		// then follows its sort key li si, giving L.
		list.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("L", ReflectionHelpers.getField(list.getRootView().findViewById(R.id.fast_scroller), "currentLetter"));

		// Row 0 opens the new-friends screen; row 1 starts the system's contact insert.
		list.performItemClick(null, 0, 0);
		assertEquals(ContactNewFriendsActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 1, 1);
		assertEquals(Intent.ACTION_INSERT, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void theMenuFollowsTheContactModeAndTheCloudFlag() throws Exception {
		Contact cloud = contact(1);
		cloud.setIsCloudPhone(true);
		BlackListManager.getInstance(app).updateContact(cloud);
		open(0);
		// Mode 0 gives the cloud contact a 7-item menu. In mode 1 a plain contact gets an eighth
		// item to set a cloud number, and the cloud contact gets two: quit cloud number at 7 and
		// message sync at 8.
		assertEquals(7, menuOf(3).getCount());
		open(1);
		ListView plain = menuOf(2);
		assertEquals(8, plain.getCount());
		assertEquals(app.getString(R.string.set_cloud_phonenumber), plain.getAdapter().getItem(7));
		ListView cloudMenu = menuOf(3);
		assertEquals(9, cloudMenu.getCount());
		assertEquals(app.getString(R.string.quit_cloud_phonenumber), cloudMenu.getAdapter().getItem(7));
		assertEquals(app.getString(R.string.cloud_msg_sync), cloudMenu.getAdapter().getItem(8));
	}

	@Test
	public void callDetailsMoveGroupAndAuthorityOpenTheirScreensForTheContact() throws Exception {
		open(0);
		// Menu items by index, as these tests use them: 0 call, 1 send message, 2 details, 3
		// delete this contact, 4 delete several, 5 move group, 6 authority, 7 set or quit cloud
		// number in mode 1, and 8 cloud message sync.
		choose(3, 0);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The tel: URI carries the number without its spaces, and the details URI ends with
		// contact_id 1.
		assertEquals("tel:13900000001", call.getDataString());
		choose(3, 2);
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, details.getAction());
		assertEquals("content://com.android.contacts/contacts/1", details.getDataString());
		choose(3, 5);
		Intent move = shadowOf(app).getNextStartedActivity();
		assertEquals(MoveGroupActivity.class.getName(), move.getComponent().getClassName());
		assertEquals("Zhang San", ((Contact) move.getSerializableExtra("com.mtalk.CONTACT")).getName());
		choose(3, 6);
		Intent authority = shadowOf(app).getNextStartedActivity();
		assertEquals(FriendsAuthorityActivity.class.getName(), authority.getComponent().getClassName());
		// The authority screen receives the contact as Gson JSON in the content extra, unlike move
		// group's serializable extra.
		assertEquals("13900000001",
				new Gson().fromJson(authority.getStringExtra("content"), Contact.class).getPhoneNum());
	}

	@Test
	public void sendMessageOpensTheConversationOfTheNumbersThread() throws Exception {
		// The SMS address has a +86 prefix that the contact's number lacks; the bean's thread id
		// of 7 shows the two are still matched.
		device.addSms("7", "+8613900000001");
		open(0);
		choose(3, 1);
		Intent send = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageBoxListActivity.class.getName(), send.getComponent().getClassName());
		SmsDetailBean bean = (SmsDetailBean) send.getSerializableExtra("com.mtalk.SMS_BEAN");
		assertEquals("7", bean.getThreadId());
		assertEquals("Zhang San", bean.getName());
		assertEquals("13900000001", bean.getPhoneNumber());
	}

	@Test
	public void aNumberAddedOnThePhoneShowsAndDeleteOneRemovesTheContactsEveryNumber() throws Exception {
		open(0);
		ContentValues values = new ContentValues();
		values.put("contact_id", 2);
		values.put("display_name", "Li Si");
		values.put("data1", "13700000002");
		values.put("sort_key", "li si");
		// The insert goes through the content resolver, so DeviceProvider notifies observers and
		// the list reloads. Id 2 now has two numbers, which gives 2 fixed rows plus 3 number rows,
		// or 5.
		app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, list.getCount());
		// Row 2 is one of id 2's numbers, and deleting it must remove both of them, leaving 3 rows
		// and only id 1 in BlackListManager.
		choose(2, 3);
		confirm();
		assertEquals("该联系人已经被删除.", ShadowToast.getTextOfLatestToast());
		assertEquals(3, list.getCount());
		assertEquals(Collections.singletonList("Zhang San"), names());
	}

	@Test
	public void deleteSeveralDeletesTheSelectedContactsInMultiSelect() throws Exception {
		open(0);
		// Entering multi-select hides the two fixed rows, so the list holds only the 2 contacts
		// and row 0 is id 2.
		choose(2, 4);
		assertTrue(ContactsFragment.multiSelectMode);
		assertEquals(2, list.getCount());
		// A delete with nothing selected only shows a toast.
		list.getRootView().findViewById(R.id.contact_btn_delete_more).performClick();
		assertEquals("未选中任何的联系人", ShadowToast.getTextOfLatestToast());

		// After the check_layout click and the tap on row 0, the deletion leaves only id 2. The
		// selection at delete time was therefore id 1 alone.
		list.getRootView().findViewById(R.id.check_layout).performClick();
		list.performItemClick(null, 0, 0);
		list.getRootView().findViewById(R.id.contact_btn_delete_more).performClick();
		confirm();
		assertEquals("选择的联系人已经被删除.", ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.singletonList("Li Si"), names());
		assertFalse(ContactsFragment.multiSelectMode);
		assertEquals(3, list.getCount());
		// Once the deletion ends multi-select, the fixed rows return: 2 of them plus the one
		// remaining contact gives 3.
		assertEquals(View.GONE, list.getRootView().findViewById(R.id.contact_delete_title).getVisibility());
	}

	@Test
	public void setThenCancelACloudNumberFollowsTheServersAnswer() throws Exception {
		open(1);
		// Row 3 is id 1, which is not yet a cloud contact, so item 7 sets its number. The second
		// tap on item 7 quits it, because the menu follows the cloud flag.
		choose(3, 7);
		Await.toast("设置云服务号码成功！");
		assertEquals(Collections.singleton("13900000001"), server.contacts.cloudNumbers.get(ACCOUNT));
		assertTrue(contact(1).getIsCloudPhone());

		choose(3, 7);
		Await.toast("取消云服务号码成功！");
		assertTrue(server.contacts.cloudNumbers.get(ACCOUNT).isEmpty());
		assertFalse(contact(1).getIsCloudPhone());
	}

	@Test
	public void aCloudNumberPastTheQuotaOrForAnUnknownAccountIsRefused() throws Exception {
		// A quota of 0 makes the server refuse the first cloud number, so the contact stays plain
		// and its menu keeps 8 items.
		server.contacts.cloudQuota = 0;
		open(1);
		choose(3, 7);
		Await.toast("超过云服务号码个数");
		assertTrue(server.contacts.cloudNumbers.get(ACCOUNT).isEmpty());
		assertFalse(contact(1).getIsCloudPhone());
		ListView menu = menuOf(3);
		assertEquals(8, menu.getCount());

		// With the account removed, item 7 of the dialog that is still open is tapped again.
		// Await.until can time out, hence the separate assertion after it.
		server.accounts.remove(ACCOUNT);
		menu.performItemClick(null, 7, 7);
		Await.until(() -> ShadowToast.showedToast("设置云服务号码失败！"));
		assertTrue(ShadowToast.showedToast("设置云服务号码失败！"));
		assertFalse(contact(1).getIsCloudPhone());
	}

	@Test
	public void pullingCloudMessagesStoresThemAsSmsReceivedOrSent() throws Exception {
		Contact cloud = contact(1);
		cloud.setIsCloudPhone(true);
		BlackListManager.getInstance(app).updateContact(cloud);
		// The last argument sets the direction: the true message is expected as RECEIVE_READ and
		// the false one as SEND_SUCCESS_OM. The message for 13900000002 is for a number other than
		// the synced contact's and must not be stored, so 2 rows are expected.
		server.contacts.addCloudMessage(ACCOUNT, "13900000001", "2015-03-01 10:00:00", "hello", true);
		server.contacts.addCloudMessage(ACCOUNT, "13900000001", "2015-03-01 10:05:00", "hi back", false);
		server.contacts.addCloudMessage(ACCOUNT, "13900000002", "2015-03-01 11:00:00", "other", true);
		open(1);
		choose(3, 8);
		SQLiteDatabase db = DatabaseHelper.getInstance(app).getReadableDatabase();
		Await.until(() -> DatabaseUtils.queryNumEntries(db, "message") > 0);
		// Ordering by date puts the earlier message, hello, first.
		Cursor rows = db.rawQuery("SELECT phonenumber, messagecontent, state FROM message ORDER BY date", null);
		assertEquals(2, rows.getCount());
		rows.moveToFirst();
		assertEquals(Arrays.asList("13900000001", "hello", SenderType.getIndex(SenderType.RECEIVE_READ) + ""),
				Arrays.asList(rows.getString(0), rows.getString(1), rows.getString(2)));
		rows.moveToNext();
		assertEquals(Arrays.asList("hi back", SenderType.getIndex(SenderType.SEND_SUCCESS_OM) + ""),
				Arrays.asList(rows.getString(1), rows.getString(2)));
		rows.close();
	}

	@Test
	public void theRefreshHandlerReloadsOrLeavesMultiSelect() throws Exception {
		open(0);
		// addContact does not notify, so only the handler message makes the list reload. Each of
		// what 1 to 5 adds one row, going from 4 rows (2 fixed, 2 contacts) up to 9.
		for (int what = 1; what <= 5; what++) {
			device.addContact(10 + what, "New " + what, "1370000000" + what, "new " + what);
			ContactsFragment.refreshHandler.sendEmptyMessage(what);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(4 + what, list.getCount());
		}
		// This selects row 0 (id 2) in multi-select. Message 6 must then leave multi-select and
		// clear that contact's selection. The contact is at row 2 again, because the sort keys new
		// 1 to new 5 follow li si.
		choose(2, 4);
		list.performItemClick(null, 0, 0);
		ContactsFragment.refreshHandler.sendEmptyMessage(6);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ContactsFragment.multiSelectMode);
		assertEquals(9, list.getCount());
		assertFalse(((Contact) list.getAdapter().getItem(2)).isSelected());
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (Contact contact : BlackListManager.getInstance(app).getContacts()) {
			names.add(contact.getName());
		}
		return names;
	}
}
