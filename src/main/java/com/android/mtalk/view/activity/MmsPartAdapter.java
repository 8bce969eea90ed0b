/*
 * Adapter that draws the parts of the owning screen's MMS; it reads the screen's parts list and
 * shares its mediaPlayer and currentPlayer fields. Each row is one recycled layout: all four of
 * its views are hidden, then the one that fits the part is shown again. Play taps go to
 * togglePlay, which records the playing path. notifyDataSetChanged then redraws every row, so only
 * that row's button reads stop.
 */
package com.android.mtalk.view.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.mtalk.R;
import com.android.mtalk.common.MmsAttachment;

import java.io.IOException;

/**
 * The parts of the MMS shown by {@link MessageShowMmsActivity}, one row each, by the part's type:
 * text is read from the file, an image is shown, audio and video get a play button that plays the
 * file through the screen's MediaPlayer (a second tap stops it); a video's picture goes to the row's
 * surface.
 */
class MmsPartAdapter extends BaseAdapter {

	/** Longest side an image part is decoded to. */
	private static final int MAX_IMAGE_SIZE = 1024;

	private final MessageShowMmsActivity owner;
	private final LayoutInflater inflater;
	/** Path of the part now playing, or null. */
	private String playingPath;

	MmsPartAdapter(MessageShowMmsActivity owner) {
		this.owner = owner;
		this.inflater = LayoutInflater.from(owner);
	}

	@Override
	public int getCount() {
		return owner.parts == null ? 0 : owner.parts.size();
	}

	@Override
	public Object getItem(int position) {
		return owner.parts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mms_part_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.mms_part_text);
		ImageView image = (ImageView) convertView.findViewById(R.id.mms_part_image);
		Button play = (Button) convertView.findViewById(R.id.mms_part_play);
		SurfaceView video = (SurfaceView) convertView.findViewById(R.id.mms_part_video);
		// Rows are recycled, so every view is hidden first; otherwise a row could keep the image
		// or button of the part it showed before.
		text.setVisibility(View.GONE);
		image.setVisibility(View.GONE);
		play.setVisibility(View.GONE);
		video.setVisibility(View.GONE);

		MmsAttachment part = owner.parts.get(position);
		// The path is both the file to read and the key that marks which part is playing.
		final String path = part.getFile().getPath();
		switch (part.getType()) {
		case MmsAttachment.TYPE_TEXT:
			text.setText(MessageShowMmsActivity.readFileContent(path));
			text.setVisibility(View.VISIBLE);
			break;
		case MmsAttachment.TYPE_IMAGE:
			image.setImageBitmap(decodeImage(path));
			image.setVisibility(View.VISIBLE);
			break;
		case MmsAttachment.TYPE_AUDIO:
		case MmsAttachment.TYPE_VIDEO:
			// Audio gets no display, which also leaves the surface hidden.
			final SurfaceHolder display = part.getType() == MmsAttachment.TYPE_VIDEO
					? video.getHolder() : null;
			if (display != null) {
				video.setVisibility(View.VISIBLE);
			}
			// The label is rebuilt from playingPath on every bind, which is how a finished or
			// switched playback shows play again.
			play.setText(path.equals(playingPath) ? R.string.mms_part_stop : R.string.mms_part_play);
			play.setVisibility(View.VISIBLE);
			play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					togglePlay(path, display);
				}
			});
			break;
		default:
			// A part of any other type shows just its file path.
			text.setText(path);
			text.setVisibility(View.VISIBLE);
			break;
		}
		return convertView;
	}

	/** Shows no part as playing: the screen's player is released. */
	void clearPlaying() {
		owner.currentPlayer = null;
		playingPath = null;
		notifyDataSetChanged();
	}

	/** Decodes the image, halved until its longer side fits MAX_IMAGE_SIZE; null if unreadable. */
	private static Bitmap decodeImage(String path) {
		// The first decode reads only the size, and the loop doubles sample until the longer side
		// fits. For example, 3000 by 2000 goes through 1, 2 and 4 and decodes at 750 by 500. An
		// unreadable file gives a size no larger than the limit, so sample stays 1 and the decode
		// returns null.
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		int sample = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_IMAGE_SIZE) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Plays the part, showing its picture on display if not null, or stops it if it is the one
	 * playing; another part playing is stopped.
	 */
	private void togglePlay(String path, SurfaceHolder display) {
		MediaPlayer player = owner.mediaPlayer;
		// Read before the current playback is stopped, because stopping clears playingPath.
		boolean wasPlaying = path.equals(playingPath);
		// Any playback is stopped first, so a tap on a second part switches to it.
		if (owner.currentPlayer != null) {
			owner.currentPlayer.stop();
			owner.currentPlayer = null;
		}
		playingPath = null;
		if (!wasPlaying) {
			try {
				// The one player is reused: reset returns it to idle so a new source can be set,
				// and prepare runs on this thread before start.
				player.reset();
				player.setDisplay(display);
				player.setDataSource(path);
				player.prepare();
				player.start();
				// currentPlayer and playingPath are set only after start succeeds; on an exception
				// both stay null and the row shows play.
				owner.currentPlayer = player;
				playingPath = path;
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						clearPlaying();
					}
				});
			} catch (IOException | IllegalStateException e) {
				Log.w("MmsPartAdapter", "cannot play " + path, e);
				Toast.makeText(owner, R.string.mms_part_play_failed, Toast.LENGTH_SHORT).show();
			}
		}
		// Redraws all rows so every button label matches playingPath.
		notifyDataSetChanged();
	}
}
