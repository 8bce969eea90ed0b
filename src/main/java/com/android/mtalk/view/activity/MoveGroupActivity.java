package com.android.mtalk.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.mtalk.R;
import com.android.mtalk.common.DialogHelper;
import com.android.mtalk.common.InputCallback;
import com.android.mtalk.dao.Contact;
import com.android.mtalk.dao.ContactGroup;
import com.android.mtalk.data.BlackListManager;
import com.android.mtalk.entity.GroupContacts;
import com.android.mtalk.view.adapter.MoveGroupAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动到分组界面
 * 
 */

public class MoveGroupActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private Contact contact; //待分组的联系人

	private Button backButton;
	private ListView listView;
	private MoveGroupAdapter adapter;
	private List<GroupContacts> groupContacts;

	private BlackListManager dataManager;

	List<ContactGroup> contactGroups;

	private boolean modified = false;

	private void initViews() {
		dataManager = BlackListManager.getInstance(this);
		Intent intent = getIntent();
		if (intent != null) {
			contact = (Contact) intent.getSerializableExtra("com.mtalk.CONTACT");
		}

		contactGroups = dataManager.getContactGroups(contact.getId());
		contact.setGroupList(contactGroups);

		groupContacts = dataManager.getGroupContacts();

		backButton = (Button) findViewById(R.id.back_button);
		listView = (ListView) findViewById(R.id.move_group_list);
		adapter = new MoveGroupAdapter(this, groupContacts, contact);
		listView.setAdapter(adapter);

		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	private void showAddGroupDialog(int position) {
		// 点击的是添加分组
		if (position == 0) {
			String title = getString(R.string.add_group);
			String content = getString(R.string.add_group_content);
			DialogHelper.showInputDialog(title, content, this, new InputCallback() {

				@Override
				public void onCancel(String content) {
					// 点击取消什么都不做
				}

				@Override
				public void onConfirm(String content) {
					if (content.length() > 21) {
						Toast.makeText(MoveGroupActivity.this, "超过有效长度！",Toast.LENGTH_SHORT).show();
					} else {
						addGroup(content.trim());
					}
				}
			});
		}
	}

	private void addGroup(String groupName) {
		if (TextUtils.isEmpty(groupName)) {
			Toast.makeText(MoveGroupActivity.this, R.string.group_name_not_null, Toast.LENGTH_SHORT).show();
		} else {
			if (dataManager.isGroupNameExists(groupName)) {
				Toast.makeText(this, R.string.group_name_exist, Toast.LENGTH_SHORT).show();
			} else {
				// 先创建联系人列表
				List<Contact> contacts = new ArrayList<Contact>();
				contacts.add(contact);

				// 新建分组，将联系人加入该分组，并添加到groupContacts中
				ContactGroup contactGroup = dataManager.createGroup(groupName);
				dataManager.addContactToGroup(contactGroup.getId(), contact);
				contactGroups.add(contactGroup);
				GroupContacts groupContact = new GroupContacts(contactGroup, contacts);
				groupContacts.add(groupContact);

				// 通知编辑联系人的分组名单已改变
				adapter.notifyDataSetChanged();
				modified = true;
			}
		}
	}

	private void removeFromGroup(int position) {
		// 获取分组名称
		GroupContacts groupContact = groupContacts.get(position - 1);
		ContactGroup contactGroup = groupContact.getGroup();
		String groupName = contactGroup.getName();

		// 按名称查找联系人所属的分组
		int count = contactGroups.size();
		if (count == 0) {
			contactGroups.add(contactGroup);
		}
		for (int i = 0; i < count; i++) {
			if (TextUtils.equals(groupName, contactGroups.get(i).getName())) {
				if (count == 1) {
					Toast.makeText(this, "联系人必须至少属于某一个分组，不能再移除分组了！", Toast.LENGTH_SHORT).show();
				} else {
					// 移除该分组
					contactGroups.remove(i);
				}
				break;
			} else if (i == count - 1) {
				// 不属于该分组时加入该分组
				contactGroups.add(contactGroup);
			}
		}
		// 通知更新
		adapter.notifyDataSetChanged();

		modified = true;
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_move_group);

		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// 判断点击事件的类型（是添加分组还是移除分组）
		if (position == 0) {// 点击添加分组的操作

			showAddGroupDialog(position);
		} else {// 点击的removeFromGroup
			removeFromGroup(position);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		dataManager.removeContactFromAllGroups(contact.getId());
		for (ContactGroup contactGroup : contactGroups) {
			dataManager.addContactToGroup(contactGroup.getId(), contact);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (modified) {
			dataManager.setGroupsChanged(true);
			modified = false;
		}
	}
}
