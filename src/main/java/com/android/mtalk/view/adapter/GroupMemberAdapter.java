/*
 * Builds the group info list from a CrowdDetail and the loaded member list. getItemViewType maps
 * position 0 to the group row, 2 to the members row and the rest to one shared item layout, and
 * getView dispatches to the matching builder. The group's role decides whether the sixth row,
 * management, exists. The member list feeds the head strip, the shown member count and, through
 * the signed-in phone from AccountManager, the user's own card. Images go through the shared UIL
 * ImageLoader with the options built in the constructor.
 */
package com.android.mtalk.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.mtalk.R;
import com.android.mtalk.common.AccountManager;
import com.android.mtalk.dao.CrowdDetail;
import com.android.mtalk.entity.GroupMemberListEntity;
import com.android.mtalk.view.AlwaysMarqueeTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of the group info screen, in the order its item clicks expect: 0 the group (icon, name, id,
 * introduction), 1 the user's card in the group, 2 the members (count, the first heads and an "add
 * member" cell, group_info_item_member5, whose click goes to the given listener), 3 message
 * records, 4 message settings (showing the current receive mode) and, for the owner and managers,
 * 5 group management.
 */
public class GroupMemberAdapter extends BaseAdapter {

	private static final int TYPE_GROUP = 0;
	private static final int TYPE_MEMBERS = 1;
	private static final int TYPE_ITEM = 2;

	/**
	 * Up to four member heads are shown; the strip uses as many of these as there are loaded
	 * members.
	 */
	private static final int[] HEAD_IDS = { R.id.group_info_item_member1,
			R.id.group_info_item_member2, R.id.group_info_item_member3,
			R.id.group_info_item_member4 };

	private final CrowdDetail group;
	private final Context context;
	private final View.OnClickListener listener;
	private final List<GroupMemberListEntity> members;
	private final LayoutInflater inflater;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions groupOptions;
	private final DisplayImageOptions headOptions;

	public GroupMemberAdapter(CrowdDetail group, Context context, View.OnClickListener listener,
			List<GroupMemberListEntity> members) {
		this.group = group;
		this.context = context;
		this.listener = listener;
		this.members = members;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
		// The group icon shows the loading drawable while loading, but falls back to the default
		// group icon on an empty uri or a failure, unlike ImageLoaders.showing, which uses one
		// drawable for all three.
		this.groupOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_icon)
				.showImageForEmptyUri(R.drawable.default_group_icon)
				.showImageOnFail(R.drawable.default_group_icon).cacheInMemory(true)
				.cacheOnDisk(true).build();
		this.headOptions = ImageLoaders.showing(R.drawable.default_head);
	}

	@Override
	public int getCount() {
		// Without a group no row is built, which keeps the builders, which read group unchecked,
		// from running.
		if (group == null) {
			return 0;
		}
		// Members (role 0) have no management row.
		return group.getGRole() == 0 ? 5 : 6;
	}

	@Override
	public Object getItem(int position) {
		return group;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Three layouts, so a recycled view is only reused for a row of the same kind.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_GROUP;
		}
		return position == 2 ? TYPE_MEMBERS : TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case TYPE_GROUP:
			return getGroupView(convertView, parent);
		case TYPE_MEMBERS:
			return getMembersView(convertView, parent);
		default:
			return getItemView(position, convertView, parent);
		}
	}

	private View getGroupView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_info_item_group, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.group_info_item1_icon);
		AlwaysMarqueeTextView name = (AlwaysMarqueeTextView) convertView
				.findViewById(R.id.group_info_item1_name);
		TextView id = (TextView) convertView.findViewById(R.id.group_info_item1_id);
		TextView intro = (TextView) convertView.findViewById(R.id.group_info_item1_introduction);
		imageLoader.displayImage(ImageLoaders.toUri(group.getGIcoUrl()), icon, groupOptions);
		name.setText(group.getGName());
		id.setText(context.getString(R.string.group_info_id, group.getGId()));
		intro.setText(group.getGIntro());
		return convertView;
	}

	private View getMembersView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_info_item_members, parent, false);
			// The add-member listener is set once per inflated view; a recycled members view
			// already has it.
			convertView.findViewById(R.id.group_info_item_member5).setOnClickListener(listener);
		}
		TextView count = (TextView) convertView.findViewById(R.id.group_info_item_members_count);
		int memberCount = members == null ? 0 : members.size();
		// Shows the larger of the group's own count and the loaded list size: 30 and 12 give 30; 0
		// with 3 loaded gives 3.
		count.setText(String.valueOf(Math.max(group.getGMCount(), memberCount)));
		for (int i = 0; i < HEAD_IDS.length; i++) {
			ImageView head = (ImageView) convertView.findViewById(HEAD_IDS[i]);
			// Heads beyond the loaded members are hidden, so with 2 members the third and fourth
			// heads are gone.
			if (i < memberCount) {
				head.setVisibility(View.VISIBLE);
				imageLoader.displayImage(ImageLoaders.toUri(members.get(i).getgHeadUrl()), head,
						headOptions);
			} else {
				head.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_info_item, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.group_info_item_title);
		TextView value = (TextView) convertView.findViewById(R.id.group_info_item_value);
		// Reset because rows 1, 3, 4 and 5 share this layout and only rows 1 and 4 set a value.
		value.setText("");
		switch (position) {
		case 1:
			title.setText(R.string.group_info_my_card);
			value.setText(myCard());
			break;
		case 3:
			title.setText(R.string.group_info_msg_record);
			break;
		case 4:
			title.setText(R.string.group_info_msg_setting);
			// Receive modes: 0 notify, 2 receive silently, 1 shield.
			switch (group.getGIsHideMsg()) {
			case 1:
				value.setText(R.string.msg_shield);
				break;
			case 2:
				value.setText(R.string.msg_only_rec);
				break;
			// Any mode other than 1 or 2, including 0, shows the notice text.
			default:
				value.setText(R.string.msg_rec_notice);
				break;
			}
			break;
		// Position 5, which exists only when the role is not 0.
		default:
			title.setText(R.string.group_info_manage);
			break;
		}
		return convertView;
	}

	/** The user's card in this group, from the member list; "" if not there. */
	private String myCard() {
		if (members == null) {
			return "";
		}
		// The card is matched by phone. An empty signed-in phone matches nobody, so "" comes back.
		String phone = AccountManager.getInstance(context).getPhone();
		for (GroupMemberListEntity member : members) {
			if (!TextUtils.isEmpty(phone) && TextUtils.equals(phone, member.getPhone())) {
				String card = member.getgCard();
				return card == null ? "" : card;
			}
		}
		return "";
	}
}
