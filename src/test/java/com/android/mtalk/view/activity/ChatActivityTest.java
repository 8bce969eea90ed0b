/*
 * Checks that ChatActivity.loadGroup copies a crowd the server lists for the logged-in user into
 * the local CrowdDetail store, with its name, the user's role and its member count. The load
 * completes later than the call, so the test polls the DAO before it reads the row.
 */
package com.android.mtalk.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;

import com.android.mtalk.Await;
import com.android.mtalk.dao.CrowdDetail;
import com.android.mtalk.dao.impl.CrowdDetailDaoImpl;
import com.android.mtalk.server.GroupsArea;
import com.android.mtalk.server.GroupsArea.Crowd;
import com.android.mtalk.server.MtalkServer;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	@Test
	public void aJoinedCrowdIsLoadedIntoTheLocalStore() throws Exception {
		MtalkServer server = MtalkServer.start();
		Groups.login();
		Crowd crowd = server.groups.addCrowd("Hikers", "13900000009");
		crowd.roles.put(Groups.ME, GroupsArea.MEMBER);
		Application app = RuntimeEnvironment.getApplication();
		CrowdDetailDaoImpl dao = CrowdDetailDaoImpl.getInstance(app);
		ChatActivity.loadGroup(crowd.id, app);
		// The DAO is keyed by the group id as a string, hence the concatenation. The expected
		// member count of 2 matches the two numbers this test attaches to the crowd: the one
		// passed to addCrowd and Groups.ME.
		assertTrue(Await.until(() -> dao.getCrowdByGroupId("" + crowd.id) != null));
		CrowdDetail stored = dao.getCrowdByGroupId("" + crowd.id);
		assertEquals("Hikers", stored.getGName());
		assertEquals(GroupsArea.MEMBER, stored.getGRole());
		assertEquals(2, stored.getGMCount());
	}
}
