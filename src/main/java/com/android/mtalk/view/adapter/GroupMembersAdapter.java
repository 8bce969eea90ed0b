/*
 * Lists group members from a list the caller owns. getItem returns members.get(position), so it is
 * only valid below getCount. Row listeners are attached once when a row is inflated and stay as
 * rows recycle. They find the member through the row's R.id.tag_second tag, which every bind
 * rewrites.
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
import com.android.mtalk.entity.GroupMemberListEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One row per group member: head, nickname, card and role (owner or manager). Each row carries its
 * member under the tag key R.id.tag_second and sends taps and long presses to the given listeners.
 */
public class GroupMembersAdapter extends BaseAdapter {

	private final List<GroupMemberListEntity> members;
	private final View.OnClickListener clickListener;
	private final View.OnLongClickListener longClickListener;
	private final LayoutInflater inflater;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions headOptions;

	public GroupMembersAdapter(Context context, List<GroupMemberListEntity> members,
			View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
		this.members = members;
		this.clickListener = clickListener;
		this.longClickListener = longClickListener;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
		this.headOptions = ImageLoaders.showing(R.drawable.default_head);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of failing.
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int position) {
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_members_item, parent, false);
			// Set once per inflated row; which member was tapped comes from the tag, not from the
			// listener.
			convertView.setOnClickListener(clickListener);
			convertView.setOnLongClickListener(longClickListener);
		}
		ImageView head = (ImageView) convertView.findViewById(R.id.group_members_item_head);
		TextView nick = (TextView) convertView.findViewById(R.id.group_members_item_nick);
		TextView card = (TextView) convertView.findViewById(R.id.group_members_item_card);
		TextView role = (TextView) convertView.findViewById(R.id.group_members_item_role);

		GroupMemberListEntity member = members.get(position);
		// Rewritten on every bind, so a recycled row never reports the previous member.
		convertView.setTag(R.id.tag_second, member);
		imageLoader.displayImage(ImageLoaders.toUri(member.getgHeadUrl()), head, headOptions);
		String nickName = member.getgNickName();
		// Falls back to the phone number when the member has no nickname.
		nick.setText(TextUtils.isEmpty(nickName) ? member.getPhone() : nickName);
		String cardText = member.getgCard();
		card.setText(cardText);
		// Hidden when empty, so a recycled row doesn't keep a blank card line.
		card.setVisibility(TextUtils.isEmpty(cardText) ? View.GONE : View.VISIBLE);
		// Roles: 1 owner, 2 manager, 0 member (no label).
		switch (member.getGRole()) {
		case 1:
			role.setText(R.string.group_role_owner);
			role.setVisibility(View.VISIBLE);
			break;
		case 2:
			role.setText(R.string.group_role_manager);
			role.setVisibility(View.VISIBLE);
			break;
		// Role 0 and any unknown role hide the label that a recycled row may have shown.
		default:
			role.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}
}
