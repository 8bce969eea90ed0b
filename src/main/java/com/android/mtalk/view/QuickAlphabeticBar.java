/*
 * Keeps a map from letter to list position, the current letter and an overlay TextView made on
 * first use. The activity, the list and the map come from setters; when one is absent, the step
 * that needs it is skipped. Touch positions map linearly onto 27 equal slots, which drawing uses
 * too. A jump falls back to earlier letters when a letter has no rows.
 */
package com.android.mtalk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The A-Z bar beside the contact list. Touching a letter scrolls the list to the first row of that
 * letter (rows given by {@link #setLetterPositions(Map)}) and shows the letter large in the middle
 * of the activity while the finger is down; {@link #setCurrentLetter(String)} marks the letter of
 * the rows on top of the list.
 */
public class QuickAlphabeticBar extends View {

	/** Letters of the bar; "#" stands for every key that does not start with A-Z. */
	static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private static final int COLOR_LETTER = Color.rgb(0x66, 0x66, 0x66);
	private static final int COLOR_CURRENT = Color.rgb(0x2B, 0x7B, 0xD6);

	private Activity activity;
	private ListView listView;
	/**
	 * Never null: the setter replaces null with an empty map.
	 */
	private Map<String, Integer> letterPositions = new HashMap<String, Integer>();
	private String currentLetter;
	private TextView overlay;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public QuickAlphabeticBar(Context context) {
		super(context);
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The activity whose content shows the touched letter. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/** The list this bar scrolls. */
	public void setListView(ListView listView) {
		this.listView = listView;
	}

	/** For each letter, the list position of its first row (set by the list's adapter). */
	public void setLetterPositions(Map<String, Integer> positions) {
		letterPositions = positions == null ? new HashMap<String, Integer>() : positions;
	}

	/** Marks the letter of the rows now on top of the list. */
	public void setCurrentLetter(String letter) {
		String l = toBarLetter(letter);
		// Redraws only when the letter changes, so repeated calls with the same letter cost
		// nothing; l is never null, so the first call always redraws.
		if (!l.equals(currentLetter)) {
			currentLetter = l;
			invalidate();
		}
	}

	/** The bar letter a sort key belongs to: its first letter upper-cased, or "#". */
	public static String toBarLetter(String key) {
		if (key == null || key.length() == 0) {
			return "#";
		}
		// e.g. "zhang" gives "Z", while "3com" or a first character outside A-Z, accented letters
		// included, gives "#".
		char c = Character.toUpperCase(key.charAt(0));
		if (c >= 'A' && c <= 'Z') {
			return String.valueOf(c);
		}
		return "#";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// With no room inside the padding nothing is drawn, and the slot size below would be zero
		// or negative.
		if (height <= 0) {
			return;
		}
		// Each letter gets an equal slot, e.g. 540 px over 27 letters gives 20 px.
		float slot = height / (float) LETTERS.length;
		paint.setTextAlign(Paint.Align.CENTER);
		// Text is 80% of a slot, capped at 12sp, so letters shrink on a short bar but never grow
		// past 12sp.
		paint.setTextSize(Math.min(slot * 0.8f, TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics())));
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			boolean current = LETTERS[i].equals(currentLetter);
			paint.setColor(current ? COLOR_CURRENT : COLOR_LETTER);
			paint.setFakeBoldText(current);
			// drawText takes a baseline, so subtracting half of descent plus ascent puts the
			// glyph's middle on the slot's middle.
			float y = getPaddingTop() + slot * i + slot / 2f - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			int height = getHeight() - getPaddingTop() - getPaddingBottom();
			if (height > 0) {
				// e.g. y 130 with no padding on a 540-px bar gives 130/540*27 = 6.5, truncated to
				// 6, which is "F"; the next line clamps touches above or below the bar to "#" or
				// "Z".
				int index = (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
				index = Math.max(0, Math.min(LETTERS.length - 1, index));
				// Every move jumps again, even within the same slot.
				jumpTo(LETTERS[index]);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			hideOverlay();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** Scrolls to the first row of the letter, or of the nearest letter before it that has rows. */
	private void jumpTo(String letter) {
		setCurrentLetter(letter);
		showOverlay(letter);
		if (listView == null) {
			return;
		}
		// Walks backwards from the letter, e.g. with no rows for C a touch on C goes to B's first
		// row; if no letter at or before it has rows, the list does not move.
		for (int i = indexOf(letter); i >= 0; i--) {
			Integer position = letterPositions.get(LETTERS[i]);
			if (position != null) {
				listView.setSelection(position);
				return;
			}
		}
	}

	private static int indexOf(String letter) {
		for (int i = 0; i < LETTERS.length; i++) {
			if (LETTERS[i].equals(letter)) {
				return i;
			}
		}
		// An unknown letter counts as index 0, "#".
		return 0;
	}

	private void showOverlay(String letter) {
		if (activity == null) {
			return;
		}
		if (overlay == null) {
			// The overlay goes into the activity's content frame so it floats over the whole
			// content; it is created once and then reused.
			ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
			if (root == null) {
				return;
			}
			// The overlay is a 72dp square.
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72,
					getResources().getDisplayMetrics());
			overlay = new TextView(activity);
			overlay.setGravity(Gravity.CENTER);
			overlay.setTextColor(Color.WHITE);
			overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
			overlay.setBackgroundColor(Color.argb(0xB0, 0x33, 0x33, 0x33));
			// The content root is a FrameLayout, so these params with CENTER gravity place the box
			// in the middle.
			root.addView(overlay, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
		}
		overlay.setText(letter);
		overlay.setVisibility(View.VISIBLE);
	}

	private void hideOverlay() {
		if (overlay != null) {
			// GONE keeps the view in the layout for the next touch, so it is only shown again, not
			// rebuilt.
			overlay.setVisibility(View.GONE);
		}
	}
}
