/*
 * Robolectric tests for GroupManageActivity, the screen where a crowd's join validation and
 * anonymity are changed, against a fresh MtalkServer. setUp creates a crowd owned by ME with
 * validation mode 3. The screen helper marks the member count as unset, opens the screen and waits
 * for the reload answer that overwrites it. chooseValidation clicks the validation row, whose
 * position depends on the viewer's role, and then an item of its popup. In these tests popup item
 * 2 sets mode 1, item 3 sets mode 2, and item 1 matches the starting mode 3, so it sends nothing.
 */
package com.android.mtalk.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.widget.ListView;
import android.widget.TextView;

import com.android.mtalk.Await;
import com.android.mtalk.Helpers;
import com.android.mtalk.R;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.android.mtalk.server.GroupsArea;
import com.android.mtalk.server.GroupsArea.Crowd;
import com.android.mtalk.server.MtalkServer;

@RunWith(RobolectricTestRunner.class)
public class GroupManageActivityTest {

	private MtalkServer server;
	private Crowd crowd;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		server = MtalkServer.start();
		Groups.login();
		crowd = server.groups.addCrowd("Hikers", Groups.ME);
		// Starting from mode 3 lets each test tell a real change apart from the initial value.
		crowd.validate = 3;
	}

	/** Opens the settings screen on the crowd being viewed once its reload is answered. */
	private GroupManageActivity screen() throws Exception {
		// The answer sets the member count, which nothing here reads.
		ChatActivity.currentGroup.setGMCount(-1);
		GroupManageActivity screen = Robolectric.buildActivity(GroupManageActivity.class).setup().get();
		// The wait's result is ignored, so a reload that never answers does not fail here by
		// itself.
		Await.until(() -> ChatActivity.currentGroup.getGMCount() != -1);
		list = (ListView) screen.findViewById(R.id.activity_group_manage_list);
		shadowOf(list).populateItems();
		return screen;
	}

	private void chooseValidation(int item) {
		// The owner's list has one more row above validation than a manager's, so validation is
		// row 2 for the owner and row 1 otherwise.
		shadowOf(list).performItemClick(GroupsArea.OWNER == ChatActivity.currentGroup.getGRole() ? 2 : 1);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item)
				.performClick();
	}

	@Test
	public void theValidationPopupSetsTheJoinMode() throws Exception {
		Groups.view(crowd);
		screen();
		chooseValidation(R.id.pop_window_item2);
		assertTrue(Await.until(() -> ChatActivity.currentGroup.getGValidate() == 1));
		assertEquals(1, crowd.validate);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theToggleSwitchesAnonymity() throws Exception {
		Groups.view(crowd);
		screen();
		// Row 0 holds the anonymity toggle; one click turns it from 0 to 1.
		list.getChildAt(0).findViewById(R.id.group_manage_item1_toggle).performClick();
		assertTrue(Await.until(() -> ChatActivity.currentGroup.getGIsAnonymous() == 1));
		assertEquals(1, crowd.anonymous);
	}

	@Test
	public void anUnchangedModeIsNotSent() throws Exception {
		Groups.view(crowd);
		screen();
		chooseValidation(R.id.pop_window_item1);
		// Helpers.count counts received requests of a given type; none of type MANAGER_SET_CROWD
		// may arrive for an unchanged mode.
		assertFalse(Await.until(() -> Helpers.count(server, MtalkRequestIndentity.MANAGER_SET_CROWD) > 0));
	}

	@Test
	public void aManagersValidationRowIsTheSecond() throws Exception {
		// The role is changed before the view is built so the screen sees ME as manager.
		crowd.roles.put(Groups.ME, GroupsArea.MANAGER);
		Groups.view(crowd);
		screen();
		chooseValidation(R.id.pop_window_item3);
		assertTrue(Await.until(() -> crowd.validate == 2));
	}

	@Test
	public void openingReloadsTheCrowdFromTheServer() throws Exception {
		Groups.view(crowd);
		// These values change on the server after the local view was built, so only the reload can
		// bring them to the screen.
		crowd.validate = 2;
		crowd.anonymous = 1;
		GroupManageActivity screen = screen();
		assertTrue(Await.until(() -> ChatActivity.currentGroup.getGValidate() == 2));
		assertTrue(screen.isAnonymous);
		// Rows are rebuilt after the reload so they show the updated values.
		shadowOf(list).populateItems();
		TextView value = (TextView) list.getChildAt(2).findViewById(R.id.group_manage_item_value);
		// Validation mode 2 is shown with the group_manage_forbid label.
		assertEquals(screen.getString(R.string.group_manage_forbid), value.getText().toString());
	}
}
