/*
 * Checks the screen that puts a contact into contact groups, backed by BlackListManager. setUp
 * registers one device contact, creates Family holding that contact, and creates Friends. open
 * passes the contact to the screen. List row 0 adds a new group through a dialog, and the rows
 * after it tick or untick existing groups. Ticks reach the manager only when the screen pauses,
 * while a new group takes the contact at once.
 */
package com.android.mtalk.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.android.mtalk.R;
import com.android.mtalk.dao.Contact;
import com.android.mtalk.dao.ContactGroup;
import com.android.mtalk.data.BlackListManager;

@RunWith(RobolectricTestRunner.class)
public class MoveGroupActivityTest {

	private Application app;
	private BlackListManager manager;
	private Contact contact;
	private ActivityController<MoveGroupActivity> screen;
	private ListView list;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		DeviceProvider.register().addContact(1, "Zhang San", "13900000001", "zhang san");
		manager = BlackListManager.getInstance(app);
		// The contact registered through DeviceProvider is the only one, so index 0 is that
		// contact.
		contact = manager.getContacts().get(0);
		manager.addContactToGroup(manager.createGroup("Family").getId(), contact);
		manager.createGroup("Friends");
	}

	private void open() {
		Intent intent = new Intent(app, MoveGroupActivity.class).putExtra("com.mtalk.CONTACT", contact);
		screen = Robolectric.buildActivity(MoveGroupActivity.class, intent).setup();
		list = (ListView) screen.get().findViewById(R.id.move_group_list);
	}

	private void tap(int row) {
		// Clicking by position and id runs the list's item listener without needing a row view.
		list.performItemClick(null, row, row);
	}

	private void addGroup(String name) {
		tap(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's posted work finish before the list is checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> savedGroups() {
		List<String> names = new ArrayList<String>();
		for (ContactGroup group : manager.getContactGroups(contact.getId())) {
			names.add(group.getName());
		}
		return names;
	}

	@Test
	public void aNewGroupTakesTheContactAndTicksAreSavedWhenTheScreenPauses() {
		open();
		addGroup("Work");
		// The add row plus Family, Friends and Work make four rows; row 1 is Family and row 2
		// Friends.
		assertEquals(4, list.getCount());
		tap(2);
		tap(1);
		// Work holds the contact from the moment it was made, while the two ticks are not yet
		// stored.
		assertEquals(Arrays.asList("Family", "Work"), savedGroups());
		screen.pause();
		assertEquals(Arrays.asList("Friends", "Work"), savedGroups());
		// The groupsChanged flag is still false after the save on pause and only turns true on
		// stop.
		assertFalse((Boolean) ReflectionHelpers.getField(manager, "groupsChanged"));
		screen.stop();
		assertTrue((Boolean) ReflectionHelpers.getField(manager, "groupsChanged"));
	}

	@Test
	public void emptyExistingAndTooLongGroupNamesAreRefused() {
		open();
		addGroup("  ");
		assertEquals(app.getString(R.string.group_name_not_null), ShadowToast.getTextOfLatestToast());
		addGroup("Family");
		assertEquals(app.getString(R.string.group_name_exist), ShadowToast.getTextOfLatestToast());
		// This name has 22 characters and is too long; none of the three refused names adds a row
		// or a group.
		addGroup("0123456789012345678901");
		assertEquals("超过有效长度！", ShadowToast.getTextOfLatestToast());
		assertEquals(3, list.getCount());
		// The size stays at 2, as it was after setUp.
		assertEquals(2, manager.getGroupContacts().size());
	}

	@Test
	public void theContactsLastGroupCannotBeUntickedButAnUngroupedContactCanBeTicked() {
		open();
		// Family is the contact's only group, so unticking it is refused with a toast and the
		// pause changes nothing.
		tap(1);
		assertEquals("联系人必须至少属于某一个分组，不能再移除分组了！", ShadowToast.getTextOfLatestToast());
		screen.pause();
		assertEquals(Arrays.asList("Family"), savedGroups());

		// Once the contact is in no group, ticking Friends on a fresh screen is allowed and saved.
		manager.removeContactFromAllGroups(contact.getId());
		open();
		tap(2);
		screen.pause();
		assertEquals(Arrays.asList("Friends"), savedGroups());
	}
}
