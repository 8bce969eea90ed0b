/*
 * Robolectric tests for GroupInfoActivity, the screen listing a crowd's members and its settings
 * rows, run against a fresh MtalkServer while logged in as Groups.ME. The open helper seeds a
 * three-member crowd with a chosen owner and saves its detail locally. It then starts the screen
 * and waits until the static ChatActivity.memberList holds all three members. List rows 1 to 5
 * lead to the group card, the member list, the record screen, the receive-mode popup and
 * management, in that order. ChatActivity.memberList and ChatActivity.currentGroup are static and
 * shared between the screen and the tests, which is why one test reopens the screen to check that
 * a failed load clears the earlier members.
 */
package com.android.mtalk.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.mtalk.Await;
import com.android.mtalk.R;
import com.android.mtalk.common.AccountManager;
import com.android.mtalk.dao.DatabaseHelper;
import com.android.mtalk.dao.GroupMsg;
import com.android.mtalk.dao.impl.CrowdDetailDaoImpl;
import com.android.mtalk.dao.impl.GroupMsgsDaoImpl;
import com.android.mtalk.server.GroupsArea;
import com.android.mtalk.server.GroupsArea.Crowd;
import com.android.mtalk.server.MtalkServer;

@RunWith(RobolectricTestRunner.class)
public class GroupInfoActivityTest {

	/**
	 * Phones of the two members besides the logged-in account.
	 */
	private static final String ANN = "13900000001", BOB = "13900000002";

	private final Application app = RuntimeEnvironment.getApplication();
	private MtalkServer server;
	private Crowd crowd;
	private GroupInfoActivity screen;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = MtalkServer.start();
		Groups.login();
	}

	/** Opens the info screen on a crowd of ME, ANN and BOB, owned by owner, once its members load. */
	private void open(String owner) throws Exception {
		crowd = server.groups.addCrowd("Hikers", owner);
		for (String phone : new String[] { Groups.ME, ANN, BOB }) {
			// putIfAbsent keeps the role addCrowd gave the owner, so ME stays owner in open(ME)
			// and is a plain member in open(ANN).
			crowd.roles.putIfAbsent(phone, GroupsArea.MEMBER);
		}
		CrowdDetailDaoImpl.getInstance(app).addCrowds(Collections.singletonList(Groups.view(crowd)));
		screen = Robolectric.buildActivity(GroupInfoActivity.class).setup().get();
		// Members load asynchronously from the server; waiting for all three keeps the member row
		// from rendering a partial grid.
		assertTrue(Await.until(() -> ChatActivity.memberList.size() == 3));
		list = (ListView) screen.findViewById(R.id.activity_group_info_xlist);
		// populateItems makes the ListView create its child views, which getChildAt and
		// performItemClick need.
		shadowOf(list).populateItems();
	}

	private Intent clickRow(int position) {
		shadowOf(list).performItemClick(position);
		// Returns null when the click started no activity, as the receive-mode row does.
		return shadowOf(app).getNextStartedActivity();
	}

	private android.widget.PopupWindow popup() {
		return shadowOf(app).getLatestPopupWindow();
	}

	private void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void showsTheMembersTheServerHas() throws Exception {
		open(Groups.ME);
		assertEquals(Arrays.asList(Groups.ME, ANN, BOB),
				Arrays.asList(ChatActivity.memberList.stream().map(m -> m.getPhone()).toArray()));
		// Row 2 is the member grid: with three members the third slot shows and the fourth is
		// hidden.
		View members = list.getChildAt(2);
		assertEquals(View.VISIBLE, members.findViewById(R.id.group_info_item_member3).getVisibility());
		assertEquals(View.GONE, members.findViewById(R.id.group_info_item_member4).getVisibility());
	}

	@Test
	public void rowsOpenTheCardMembersRecordSettingsAndManagement() throws Exception {
		open(Groups.ME);
		Intent card = clickRow(1);
		assertEquals(GroupCardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(crowd.id, card.getIntExtra("group_id", 0));
		// The card opens on the first member, ME, who as owner is passed type_role 0.
		assertEquals(ChatActivity.memberList.get(0).getgMId(), card.getIntExtra("user_id", 0));
		assertEquals(0, card.getIntExtra("type_role", -1));
		assertEquals(GroupMembersActivity.class.getName(), clickRow(2).getComponent().getClassName());
		assertEquals(crowd.id, clickRow(3).getIntExtra("group_id", 0));
		// Row 4 starts nothing; it opens the receive-mode popup instead.
		assertNull(clickRow(4));
		assertTrue(popup().isShowing());
		assertEquals(View.VISIBLE, screen.popupLayout.getVisibility());
		assertEquals(GroupManageActivity.class.getName(), clickRow(5).getComponent().getClassName());
	}

	@Test
	public void theReceiveModeIsSetOnTheServerAndSaved() throws Exception {
		open(Groups.ME);
		clickRow(4);
		popup().getContentView().findViewById(R.id.pop_window_item2)
				.performClick();
		// Picking the second popup item sets mode 2; once the screen's copy changes, the server
		// and the local store must agree with it.
		assertTrue(Await.until(() -> ChatActivity.currentGroup.getGIsHideMsg() == 2));
		assertEquals(2, (int) crowd.receiveModes.get(Groups.ME));
		assertEquals(2, CrowdDetailDaoImpl.getInstance(app).getCrowdByGroupId("" + crowd.id).getGIsHideMsg());
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutANetworkTheModeIsNotSent() throws Exception {
		open(Groups.ME);
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing both the wifi and the mobile network info makes the app see no connection at
		// all.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		clickRow(4);
		popup().getContentView().findViewById(R.id.pop_window_item3)
				.performClick();
		assertEquals("亲,网络不给力,请检查你的网络连接", ShadowToast.getTextOfLatestToast());
		// The mode must never reach the server, so no entry appears for ME.
		assertFalse(Await.until(() -> crowd.receiveModes.containsKey(Groups.ME)));
	}

	@Test
	public void addingAMemberOpensTheInviteScreenOnlyWhenLoggedIn() throws Exception {
		open(Groups.ME);
		// Slot 5 of the member row is the add button; it is found before logging out so the same
		// view is clicked in both states.
		View add = list.getChildAt(2).findViewById(R.id.group_info_item_member5);
		AccountManager.getInstance(app).logout();
		add.performClick();
		assertEquals("亲,你还没有登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
		Groups.login();
		add.performClick();
		Intent invite = shadowOf(app).getNextStartedActivity();
		assertEquals(GroupInviteUserActivity.class.getName(), invite.getComponent().getClassName());
		assertEquals(crowd.id, invite.getIntExtra("CROWDID", 0));
		assertEquals(Arrays.asList(Groups.ME, ANN, BOB), invite.getStringArrayListExtra("PHONELIST"));
		// As owner, ME is passed to the invite screen with role 1, together with every current
		// member's phone.
		assertEquals(1, invite.getIntExtra("USERROLE", 0));
	}

	@Test
	public void aCrowdWhoseMembersFailToLoadShowsNoneOfTheCrowdSeenBefore() throws Exception {
		open(Groups.ME);
		Crowd gone = server.groups.addCrowd("Gone", ANN);
		// Pointing the current group at a crowd and then deleting it from the server makes the new
		// screen's member load fail.
		ChatActivity.currentGroup = gone.detailFor(Groups.ME);
		server.groups.crowds.remove(gone.id);
		// The request count is taken now so the wait below detects the new screen's request rather
		// than older ones.
		int sent = server.received.size();
		screen = Robolectric.buildActivity(GroupInfoActivity.class).setup().get();
		assertTrue(Await.until(() -> server.received.size() > sent));
		list = (ListView) screen.findViewById(R.id.activity_group_info_xlist);
		shadowOf(list).populateItems();
		View members = list.getChildAt(2);
		// The count falls back to the one member the failed crowd's detail reports, and the invite
		// list is empty, so none of Hikers' three members carry over from the static list.
		assertEquals("1", ((TextView) members.findViewById(R.id.group_info_item_members_count)).getText().toString());
		members.findViewById(R.id.group_info_item_member5).performClick();
		assertTrue(shadowOf(app).getNextStartedActivity().getStringArrayListExtra("PHONELIST").isEmpty());
	}

	@Test
	public void theOwnerDissolvesTheCrowdAfterConfirming() throws Exception {
		open(Groups.ME);
		GroupMsg mine = new GroupMsg(), other = new GroupMsg();
		mine.setGroupId("" + crowd.id);
		// A message of another group must survive the dissolve, which is why exactly one row is
		// left.
		other.setGroupId("7");
		GroupMsgsDaoImpl.getInstance(app).addGroupMsg(mine);
		GroupMsgsDaoImpl.getInstance(app).addGroupMsg(other);
		screen.findViewById(R.id.activity_group_info_exit_dimiss_btn).performClick();
		confirm();
		assertTrue(Await.until(screen::isFinishing));
		assertTrue(server.groups.crowds.isEmpty());
		assertNull(CrowdDetailDaoImpl.getInstance(app).getCrowdByGroupId("" + crowd.id));
		// Only the other group's message remains, so the dissolve deleted just this crowd's
		// messages.
		assertEquals(1, DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(app).getReadableDatabase(),
				DatabaseHelper.TABLE_GROUP_MSG));
	}

	@Test
	public void aMemberLeavesTheCrowdAfterConfirming() throws Exception {
		// With ANN as owner, the same button makes ME leave the crowd instead of dissolving it.
		open(ANN);
		screen.findViewById(R.id.activity_group_info_exit_dimiss_btn).performClick();
		confirm();
		assertTrue(Await.until(screen::isFinishing));
		assertFalse(crowd.roles.containsKey(Groups.ME));
		assertNull(CrowdDetailDaoImpl.getInstance(app).getCrowdByGroupId("" + crowd.id));
	}
}
