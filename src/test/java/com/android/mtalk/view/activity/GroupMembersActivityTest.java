/*
 * Drives the crowd members screen against a local MtalkServer. setUp logs ME in and creates a
 * crowd owned by OWEN, with ANN as manager and BOB as member. open then gives ME a role, loads the
 * members into ChatActivity's static list and builds the screen on them. Taps check the card each
 * row opens, and long-presses check which roles are offered a removal confirm. The screen and
 * these assertions share ChatActivity.memberList and currentGroup, so open must run before any row
 * is touched.
 */
package com.android.mtalk.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.android.mtalk.Await;
import com.android.mtalk.R;
import com.android.mtalk.server.GroupsArea;
import com.android.mtalk.server.GroupsArea.Crowd;
import com.android.mtalk.server.MtalkServer;

@RunWith(RobolectricTestRunner.class)
public class GroupMembersActivityTest {

	private static final String OWEN = "13900000009", ANN = "13900000001", BOB = "13900000002";

	private final Application app = RuntimeEnvironment.getApplication();
	private MtalkServer server;
	private Crowd crowd;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = MtalkServer.start();
		Groups.login();
		// The crowd lives on the server side, and its roles map keyed by account sets each
		// member's rights in the tests below.
		crowd = server.groups.addCrowd("Hikers", OWEN);
		crowd.roles.put(ANN, GroupsArea.MANAGER);
		crowd.roles.put(BOB, GroupsArea.MEMBER);
	}

	/** Opens the members screen with ME in the given role, members loaded: OWEN, ANN, BOB, ME. */
	private void open(int myRole) throws Exception {
		crowd.roles.put(Groups.ME, myRole);
		ChatActivity.loadMembers(Groups.view(crowd), app, 0);
		// Members load asynchronously, so the screen is only built once all four are in the static
		// list.
		assertTrue(Await.until(() -> ChatActivity.memberList.size() == 4));
		GroupMembersActivity screen = Robolectric.buildActivity(GroupMembersActivity.class).setup().get();
		list = (ListView) screen.findViewById(R.id.activity_group_members_general_list);
		// Robolectric lays out no list rows on its own, and populateItems creates the child views
		// that getChildAt reads.
		shadowOf(list).populateItems();
	}

	/** Long-presses the member in row; true when a confirm dialog came up. */
	private boolean longPressAsks(int row) {
		Dialog before = ShadowAlertDialog.getLatestDialog();
		list.getChildAt(row).performLongClick();
		// Only a new dialog object counts as asked; comparing with the previous latest ignores a
		// dialog left over from an earlier press.
		return ShadowAlertDialog.getLatestDialog() != before;
	}

	@Test
	public void aTapOpensTheMembersCard() throws Exception {
		open(GroupsArea.OWNER);
		list.getChildAt(1).performClick();
		Intent card = shadowOf(app).getNextStartedActivity();
		assertEquals(GroupCardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals(crowd.id, card.getIntExtra("group_id", 0));
		assertEquals(ChatActivity.memberList.get(1).getgMId(), card.getIntExtra("user_id", 0));
		// Row 1 is ANN, a manager, which gives type_role 1; row 3 is ME, which gives 0.
		assertEquals(1, card.getIntExtra("type_role", -1));
		list.getChildAt(3).performClick();
		assertEquals(0, shadowOf(app).getNextStartedActivity().getIntExtra("type_role", -1));
	}

	@Test
	public void theOwnerRemovesAMemberAfterConfirming() throws Exception {
		open(GroupsArea.OWNER);
		assertTrue(longPressAsks(2));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming removes row 2, BOB, through the server: the list drops to three, the group
		// count follows, and no screen is opened.
		assertTrue(Await.until(() -> ChatActivity.memberList.size() == 3));
		assertFalse(crowd.roles.containsKey(BOB));
		assertEquals(3, ChatActivity.currentGroup.getGMCount());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void whoMayRemoveWhom() throws Exception {
		open(GroupsArea.MANAGER);
		// As a manager, ME may remove only the plain member in row 2, not the owner, the other
		// manager or itself.
		assertFalse(longPressAsks(0));
		assertFalse(longPressAsks(1));
		assertTrue(longPressAsks(2));
		assertFalse(longPressAsks(3));
		// A role change on currentGroup counts without rebuilding the screen: a member can remove
		// no one, and the owner can also remove the manager in row 1.
		ChatActivity.currentGroup.setGRole(GroupsArea.MEMBER);
		assertFalse(longPressAsks(2));
		ChatActivity.currentGroup.setGRole(GroupsArea.OWNER);
		assertTrue(longPressAsks(1));
	}
}
