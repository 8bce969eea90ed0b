/*
 * Builds the friends-circle list from a shared posters list. In the circle list it adds one head
 * row at position 0; headCount() is that offset, and every poster position is reduced by it.
 * getItemViewType picks the head, poster or empty layout, and getView hands each to its builder. A
 * poster row rebinds all its views on each bind and rebuilds the image grid, praise line and
 * comment rows, because a recycled row still holds the previous poster's. Clicks travel through
 * view tags set in each bind; only the images and the head's background picture get listeners
 * here.
 */
package com.android.mtalk.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.mtalk.R;
import com.android.mtalk.common.AccountManager;
import com.android.mtalk.entity.Comment;
import com.android.mtalk.entity.FriendHead;
import com.android.mtalk.entity.Poster;
import com.android.mtalk.entity.Praise;
import com.android.mtalk.view.activity.ImageScanActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Rows of the friends circle: optionally the user's own head (background picture, photo, name) on
 * top, then one row per poster with the author's photo and name, the text, the images, the time,
 * the names of those who praised it and its comments. A delete link shows on the user's own posts
 * in the circle list. The clickable views (poster_photo_iv, poster_name_tv: tag Poster; comment_iv,
 * poster_delete_tv: tag poster position; comment_from_tv, comment_to_tv; photo_iv: tag FriendHead)
 * go through android:onClick="onClickHandler" to the screen. An image opens ImageScanActivity; the
 * head's background picture asks the handler (what 2) to pick a new one. In empty mode the only
 * poster is a placeholder and a notice row stands in for it.
 */
public class PosterAdapter extends BaseAdapter {

	/**
	 * getViewTypeCount returns 3, so the list only recycles a view into a row of the same type.
	 */
	private static final int TYPE_HEAD = 0;
	private static final int TYPE_POSTER = 1;
	private static final int TYPE_EMPTY = 2;

	/** Images per line in a poster row. */
	private static final int IMAGES_PER_LINE = 3;

	private final Context context;
	private final LayoutInflater inflater;
	private final LinearLayout commentLayout;
	/**
	 * Not final, because setFriendHead replaces it.
	 */
	private FriendHead friendHead;
	private final List<Poster> posters;
	private final boolean showActions;
	private final boolean circleList;
	private final Handler handler;
	/**
	 * Toggled by setEmpty; it changes both the count and the row type of every non-head row.
	 */
	private boolean empty;

	private final ImageLoader imageLoader;
	private final DisplayImageOptions headOptions;
	private final DisplayImageOptions imageOptions;

	/**
	 * @param commentLayout the screen's comment box, closed when an image is opened
	 * @param friendHead the user's own head, shown on top in the circle list
	 * @param posters shared with the screen, which calls notifyDataSetChanged after changes
	 * @param showActions whether rows show the praise/comment button (comment_iv)
	 * @param circleList true for the circle list: the head row on top and a delete link on the
	 *            user's own posts
	 * @param handler gets what 2 when the head's background picture is tapped; may be null
	 */
	public PosterAdapter(Context context, LinearLayout commentLayout, FriendHead friendHead,
			List<Poster> posters, boolean showActions, boolean circleList, Handler handler) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.commentLayout = commentLayout;
		this.friendHead = friendHead;
		this.posters = posters;
		this.showActions = showActions;
		this.circleList = circleList;
		this.handler = handler;
		this.imageLoader = ImageLoader.getInstance();
		this.headOptions = ImageLoaders.showing(R.drawable.default_head);
		this.imageOptions = ImageLoaders.showing(R.drawable.loading_icon);
	}

	/** Replaces the head shown on top and redraws. */
	public void setFriendHead(FriendHead friendHead) {
		this.friendHead = friendHead;
		// Redraws at once, because the head row binds from this field.
		notifyDataSetChanged();
	}

	/** In empty mode the posters list holds only a placeholder, shown as a notice row. */
	public void setEmpty(boolean empty) {
		// Nothing is redrawn here; the caller calls notifyDataSetChanged once the posters list
		// holds the placeholder.
		this.empty = empty;
	}

	private int headCount() {
		return circleList ? 1 : 0;
	}

	@Override
	public int getCount() {
		// Empty mode shows one notice row whatever the list holds: 2 rows in the circle list, 1
		// elsewhere.
		if (empty) {
			return headCount() + 1;
		}
		// Example: the circle list with 5 posters gives 6 rows, the head at 0 and the posters at
		// positions 1 to 5.
		return headCount() + (posters == null ? 0 : posters.size());
	}

	@Override
	public Object getItem(int position) {
		// Position 3 in the circle list gives posters.get(2). Position 0 there gives the head,
		// even when friendHead is null. In empty mode the non-head row returns the placeholder
		// poster.
		int index = position - headCount();
		if (index < 0) {
			return friendHead;
		}
		return posters.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		if (position < headCount()) {
			return TYPE_HEAD;
		}
		// In empty mode every non-head row is a notice, but getCount allows only one.
		return empty ? TYPE_EMPTY : TYPE_POSTER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		case TYPE_HEAD:
			return getHeadView(convertView, parent);
		case TYPE_EMPTY:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.poster_empty_item, parent, false);
			}
			return convertView;
		default:
			// The builder takes the poster index, not the list position.
			return getPosterView(position - headCount(), convertView, parent);
		}
	}

	private View getHeadView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.poster_head, parent, false);
			// Attached once per inflated head. The handler decides what message 2 does, and with a
			// null handler the tap does nothing.
			convertView.findViewById(R.id.poster_head_bg_iv).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (handler != null) {
								handler.sendEmptyMessage(2);
							}
						}
					});
		}
		ImageView background = (ImageView) convertView.findViewById(R.id.poster_head_bg_iv);
		ImageView photo = (ImageView) convertView.findViewById(R.id.photo_iv);
		TextView name = (TextView) convertView.findViewById(R.id.poster_head_name_tv);
		// Set on every bind, null included, so the photo's click handler reads the current head.
		photo.setTag(friendHead);
		if (friendHead != null) {
			imageLoader.displayImage(ImageLoaders.toUri(friendHead.getPictureBgUrl()), background,
					imageOptions);
			imageLoader.displayImage(ImageLoaders.toUri(friendHead.getIconUrl()), photo,
					headOptions);
			name.setText(friendHead.getUserName());
		} else {
			// Without a head, the recycled images and name are reset to defaults so an old head
			// doesn't stay on screen.
			background.setImageResource(R.drawable.loading_icon);
			photo.setImageResource(R.drawable.default_head);
			name.setText("");
		}
		return convertView;
	}

	private View getPosterView(int index, View convertView, ViewGroup parent) {
		PosterViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.poster_list_item, parent, false);
			holder = new PosterViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.poster_photo_iv);
			holder.name = (TextView) convertView.findViewById(R.id.poster_name_tv);
			holder.content = (TextView) convertView.findViewById(R.id.poster_content_tv);
			holder.images = (LinearLayout) convertView.findViewById(R.id.poster_images_layout);
			holder.time = (TextView) convertView.findViewById(R.id.poster_time_tv);
			holder.delete = (TextView) convertView.findViewById(R.id.poster_delete_tv);
			holder.action = convertView.findViewById(R.id.comment_iv);
			holder.praises = (TextView) convertView.findViewById(R.id.poster_praise_tv);
			holder.comments = (LinearLayout) convertView.findViewById(R.id.poster_comments_layout);
			convertView.setTag(holder);
		} else {
			holder = (PosterViewHolder) convertView.getTag();
		}

		Poster poster = posters.get(index);
		// The tags hold the poster itself, so a tap on the photo or name needs no lookup.
		holder.photo.setTag(poster);
		holder.name.setTag(poster);
		imageLoader.displayImage(ImageLoaders.toUri(poster.getTopicHeadUrl()), holder.photo,
				headOptions);
		String name = poster.getTopicName();
		// Falls back to the author's phone when the author has no name.
		holder.name.setText(TextUtils.isEmpty(name) ? poster.getTopicPhone() : name);

		String content = poster.getContent();
		holder.content.setText(content);
		holder.content.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

		bindImages(holder.images, poster.getImages());
		holder.time.setText(poster.getTopicTime());

		String myPhone = AccountManager.getInstance(context).getPhone();
		// A post counts as the user's own only when the signed-in phone is non-empty and equals
		// the author's phone.
		boolean own = !TextUtils.isEmpty(myPhone)
				&& TextUtils.equals(myPhone, poster.getTopicPhone());
		// Delete and action carry the poster index, not the list position, so the screen can read
		// posters.get(tag) without subtracting the head row.
		holder.delete.setTag(index);
		holder.delete.setVisibility(circleList && own ? View.VISIBLE : View.GONE);
		holder.action.setTag(index);
		holder.action.setVisibility(showActions ? View.VISIBLE : View.GONE);

		bindPraises(holder.praises, poster.getPraiseList());
		bindComments(holder.comments, poster.getCommentList());
		return convertView;
	}

	private void bindImages(LinearLayout layout, List<String> images) {
		// Cleared first, because a recycled row still holds the previous poster's images.
		layout.removeAllViews();
		if (images == null || images.isEmpty()) {
			layout.setVisibility(View.GONE);
			return;
		}
		layout.setVisibility(View.VISIBLE);
		final String[] all = images.toArray(new String[images.size()]);
		// 80dp converted to pixels: at density 2 that is 160 px, with an 8 px margin on each side.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
				context.getResources().getDisplayMetrics());
		int margin = size / 20;
		LinearLayout line = null;
		for (int i = 0; i < all.length; i++) {
			// A new line starts at every third image, so 7 images make lines of 3, 3 and 1.
			if (i % IMAGES_PER_LINE == 0) {
				line = new LinearLayout(context);
				line.setOrientation(LinearLayout.HORIZONTAL);
				layout.addView(line);
			}
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(margin, margin, margin, margin);
			line.addView(image, lp);
			imageLoader.displayImage(ImageLoaders.toUri(all[i]), image, imageOptions);
			// Each listener keeps its own index and the full array, so the viewer opens on the
			// tapped image with all the poster's images around it.
			final int index = i;
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openImages(all, index);
				}
			});
		}
	}

	/** Shows the images full screen from the tapped one, with page dots (display type 0). */
	private void openImages(String[] images, int index) {
		if (commentLayout != null) {
			// The comment box is hidden before the viewer opens.
			commentLayout.setVisibility(View.GONE);
		}
		Intent intent = new Intent(context, ImageScanActivity.class);
		intent.putExtra("posterImgs", images);
		intent.putExtra("index", index);
		intent.putExtra("display_type", 0);
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
		// startActivity throws.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private void bindPraises(TextView view, List<Praise> praises) {
		if (praises == null || praises.isEmpty()) {
			view.setVisibility(View.GONE);
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (Praise praise : praises) {
			// The separator goes only between names: A, B and C give A, separator, B, separator,
			// C.
			if (sb.length() > 0) {
				sb.append(context.getString(R.string.poster_praise_separator));
			}
			String name = praise.getName();
			// A praiser with no name shows as their phone number.
			sb.append(TextUtils.isEmpty(name) ? praise.getPhone() : name);
		}
		view.setText(sb);
		view.setVisibility(View.VISIBLE);
	}

	private void bindComments(LinearLayout layout, List<Comment> comments) {
		// Cleared first, so a recycled row doesn't add comment rows to the previous poster's.
		layout.removeAllViews();
		if (comments == null || comments.isEmpty()) {
			layout.setVisibility(View.GONE);
			return;
		}
		layout.setVisibility(View.VISIBLE);
		for (Comment comment : comments) {
			// Inflated against the layout to get its layout params, but added by hand below, after
			// binding.
			View row = inflater.inflate(R.layout.poster_comment_item, layout, false);
			TextView from = (TextView) row.findViewById(R.id.comment_from_tv);
			TextView reply = (TextView) row.findViewById(R.id.comment_reply_tv);
			TextView to = (TextView) row.findViewById(R.id.comment_to_tv);
			TextView content = (TextView) row.findViewById(R.id.comment_content_tv);
			String fromName = comment.getFromName();
			from.setText(TextUtils.isEmpty(fromName) ? comment.getFromPhone() : fromName);
			// Both name views carry the whole comment, so the screen can tell which comment and
			// which person was tapped.
			from.setTag(comment);
			// "A 回复 B" only for an answer to someone; a comment on the post shows "A".
			String toName = comment.getToName();
			boolean answer = !TextUtils.isEmpty(toName) || !TextUtils.isEmpty(comment.getToPhone());
			reply.setVisibility(answer ? View.VISIBLE : View.GONE);
			to.setVisibility(answer ? View.VISIBLE : View.GONE);
			// Set even when hidden; a reply to a user with no name shows their phone.
			to.setText(TextUtils.isEmpty(toName) ? comment.getToPhone() : toName);
			to.setTag(comment);
			content.setText(comment.getContent());
			layout.addView(row);
		}
	}

	/** Views of one poster row, kept as the row's tag. */
	static class PosterViewHolder {
		ImageView photo;
		TextView name;
		TextView content;
		LinearLayout images;
		TextView time;
		TextView delete;
		View action;
		TextView praises;
		LinearLayout comments;
	}
}
