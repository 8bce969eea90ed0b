/*
 * STAND-IN. Not the SlidingMenu library (jfeinstein10's com.jeremyfeinstein.slidingmenu.lib), which no
 * package registry serves. A small working sliding menu written from this app's callers: the menu
 * lies behind on the left, the content lies above it and slides right to show the menu, by a
 * horizontal drag or by showMenu()/showContent(). Only the members the app calls exist.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A view holding the menu (behind) and the content (above). The content slides right by the menu's
 * width, which is the view's width less the behind offset.
 */
public class SlidingMenu extends FrameLayout {

	/** Menu on the left, the only mode the app uses. */
	public static final int LEFT = 0;
	/** Drags start anywhere on the content. */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout behind;
	private final FrameLayout above;
	private final Paint fadePaint = new Paint();
	private final int touchSlop;

	private int behindOffset;
	/**
	 * These start at 0 and false here, so nothing fades and the menu does not move until the
	 * setters run; the library starts with fading on, at a degree of 0.33, and a behind scroll
	 * scale of 0.33.
	 */
	private float fadeDegree;
	private boolean fadeEnabled;
	private float behindScrollScale;
	private int touchModeAbove;
	private Drawable shadow;

	/** How far the menu is open: 0 shows the content, 1 shows the menu. */
	private float openFraction;
	private boolean menuShowing;
	private ValueAnimator animator;

	private float downX;
	private float downY;
	private float downFraction;
	private boolean dragging;
	private boolean touchAllowed;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		fadePaint.setColor(Color.BLACK);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	/** Puts the content view above the menu. */
	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Puts the menu view behind the content. */
	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Only {@link #LEFT} is laid out. */
	public void setMode(int mode) {
		// The library also lays out RIGHT and LEFT_RIGHT menus and throws IllegalStateException
		// only for other modes; this stub throws for anything but LEFT.
		if (mode != LEFT) {
			throw new IllegalArgumentException("this stand-in lays out a left menu only");
		}
	}

	/** The part of the content that stays visible while the menu shows, from a dimension. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getContext().getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/** How dark the menu is while closed, 0 to 1; applies when fading is enabled. */
	public void setFadeDegree(float degree) {
		if (degree < 0 || degree > 1) {
			// The library throws IllegalStateException for such a degree, not
			// IllegalArgumentException.
			throw new IllegalArgumentException("fade degree must be between 0 and 1");
		}
		fadeDegree = degree;
		invalidate();
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
		invalidate();
	}

	/** How far the menu moves along with the content: 0 stays put, 1 moves as far as the content. */
	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
		applyFraction();
	}

	/** {@link #TOUCHMODE_FULLSCREEN}, the only mode the app sets; with any other no drag starts on the content. */
	public void setTouchModeAbove(int touchMode) {
		// Any value is stored here; the library throws IllegalStateException for values other than
		// its margin, fullscreen and none modes, and in margin mode it still starts drags near the
		// left edge, where this stub starts none.
		touchModeAbove = touchMode;
	}

	/** The shadow drawn along the left edge of the content. */
	public void setShadowDrawable(int resId) {
		shadow = getContext().getResources().getDrawable(resId);
		invalidate();
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		menuShowing = true;
		animateTo(1f);
	}

	public void showContent() {
		menuShowing = false;
		animateTo(0f);
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void animateTo(float target) {
		if (animator != null) {
			animator.cancel();
		}
		if (getWidth() == 0) {
			setFraction(target);
			return;
		}
		animator = ValueAnimator.ofFloat(openFraction, target);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setFraction((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void setFraction(float fraction) {
		openFraction = Math.max(0f, Math.min(1f, fraction));
		applyFraction();
	}

	private void applyFraction() {
		int width = menuWidth();
		above.setTranslationX(openFraction * width);
		behind.setTranslationX(-(1f - openFraction) * width * behindScrollScale);
		// The menu takes no touches while it is hidden behind the content.
		behind.setVisibility(openFraction > 0f ? VISIBLE : INVISIBLE);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The menu was measured to its own width in onMeasure, so it is laid out that wide.
		super.onLayout(changed, left, top, right, bottom);
		if (animator == null || !animator.isRunning()) {
			setFraction(menuShowing ? 1f : 0f);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = Math.max(0, getMeasuredWidth() - behindOffset);
		behind.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int edge = (int) above.getTranslationX();
		if (edge <= 0) {
			return;
		}
		if (fadeEnabled && fadeDegree > 0f) {
			fadePaint.setAlpha((int) (255 * fadeDegree * (1f - openFraction)));
			canvas.drawRect(0, 0, edge, getHeight(), fadePaint);
		}
		if (shadow != null) {
			int shadowWidth = Math.max(1, shadow.getIntrinsicWidth());
			shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
			shadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downFraction = openFraction;
			dragging = false;
			if (menuShowing) {
				// A touch on the visible strip of content closes the menu; the menu keeps its own.
				touchAllowed = downX >= above.getTranslationX();
				return touchAllowed;
			}
			touchAllowed = touchModeAbove == TOUCHMODE_FULLSCREEN;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (touchAllowed && startsDrag(ev)) {
				dragging = true;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	private boolean startsDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		return Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return touchAllowed;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && touchAllowed && startsDrag(ev)) {
				dragging = true;
			}
			if (dragging && menuWidth() > 0) {
				if (animator != null) {
					animator.cancel();
				}
				setFraction(downFraction + (ev.getX() - downX) / menuWidth());
			}
			return touchAllowed;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				if (openFraction > 0.5f) {
					showMenu();
				} else {
					showContent();
				}
			} else if (menuShowing && touchAllowed) {
				showContent();
			}
			dragging = false;
			return touchAllowed;
		default:
			return touchAllowed;
		}
	}
}
