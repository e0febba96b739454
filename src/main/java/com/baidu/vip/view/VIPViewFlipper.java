/*
 * Slides between child pages with four subclass-supplied animations, switching pages on a
 * horizontal fling and, when auto-start is on, on timed flips. Every touch goes to a gesture
 * detector rather than to the children, so page changes come from onFling and taps come out of
 * onSingleTapUp as slide-click callbacks. A fling stops ViewFlipper's own flipping, points the
 * animations in the fling's direction and, with auto-start on, posts a delayed message to a
 * FlipHandler. The direction it remembers then steers later flips through showNext.
 * setDisplayedChild tracks the previous index so it can report each page change to a
 * ChildDisplayListener.
 */
package com.baidu.vip.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

public abstract class VIPViewFlipper extends ViewFlipper implements
		GestureDetector.OnGestureListener {

	/**
	 * Where the current gesture's first move landed; 0 means not yet recorded, and both
	 * coordinates reset to 0 on up or cancel.
	 */
	private int downX;
	private int downY;
	/**
	 * Index last reported to the listener; -1 means none yet, and the listener then gets a null
	 * previous view.
	 */
	private int lastDisplayedChild = -1;
	android.support.v4.view.GestureDetectorCompat gestureDetector;
	Animation prevInAnimation, prevOutAnimation, nextInAnimation,
			nextOutAnimation;
	/**
	 * Direction of the latest fling: false after a rightward fling, which makes showNext go
	 * backwards while auto-start is on.
	 */
	private boolean forward = true;
	private ChildDisplayListener childDisplayListener;
	private SlideClickListener slideClickListener;
	Handler handler = new FlipHandler(this);
	private boolean checkChildClick = false;
	/**
	 * Milliseconds; setTimeInterval keeps it equal to ViewFlipper's interval, and it is reused as
	 * the delay posted after a fling.
	 */
	private int flipInterval = 4000;
	private int overscrollDistance;

	public VIPViewFlipper(Context context, AttributeSet attSet) {
		super(context, attSet);
		init();
	}

	public VIPViewFlipper(Context context) {
		super(context);
		init();
	}
	private void dispatchChildClick(View child) {
		if (slideClickListener != null) {
			slideClickListener.onSlideChildClick(child);
		}
	}

	/**
	 * 重置子view
	 */
	public void resetChildIndex() {
		// After this, a request for index 0 raises no display callback, because it matches the
		// stored value.
		lastDisplayedChild = 0;
	}

	protected abstract void initAnimations();

	/**
	 * Order matters: initAnimations must fill all four animation fields before they are checked,
	 * and the next pair is then installed as the default. Runs from both constructors.
	 */
	protected void init() {
		gestureDetector = new android.support.v4.view.GestureDetectorCompat(
				getContext(), this);
		setFlipInterval(flipInterval);
		initAnimations();
		if (prevInAnimation == null || prevOutAnimation == null
				|| nextInAnimation == null|| nextOutAnimation == null) {
			throw new RuntimeException(" you must init animation ");
		}
		setInAnimation(nextInAnimation);
		setOutAnimation(nextOutAnimation);
		overscrollDistance = ViewConfiguration.get(getContext())
				.getScaledOverscrollDistance();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			// 滑动冲突处理：X轴移动达到指定距离且Y轴移动更大时，返回false
			if (downX > 0) {
				int moveX = (int) ev.getX();
				int absDistanceX = Math.abs(downX - moveX);
				// For example, with a threshold of 8 px, down at (100, 50) and a move to (90, 70):
				// dx 10 reaches the threshold and dy 20 is larger, so the parent is allowed to
				// intercept.
				if (absDistanceX >= overscrollDistance) {
					int moveY = (int) ev.getY();
					int absDistanceY = Math.abs(downY - moveY);
					if (absDistanceY > absDistanceX) {
						getParent().requestDisallowInterceptTouchEvent(false);
						// 以纵向滑动为主,交给父控件处理
						return false;
					}
				}
			} else {
				// The start point is taken from the first move, because ACTION_DOWN records
				// nothing.
				downX = (int) ev.getX();
				downY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downX = 0;
			downY = 0;
		}

		// 禁止父控件拦截事件,交给手势检测处理
		getParent().requestDisallowInterceptTouchEvent(true);
		// super.dispatchTouchEvent is never called, so children get no touches; every event that
		// reaches here goes to the detector and is reported as consumed.
		gestureDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			// Pending handler messages are dropped before detaching; if the superclass throws
			// IllegalArgumentException, it is caught and flipping is stopped instead.
			handler.removeCallbacksAndMessages(null);
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {
			stopFlipping();
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * 快速滑动的处理
	 * 向右滑动时,动画=prevIn/prevOut,显示前一个view
	 * 向左滑动时,动画=nextIn/nextOut,显示后一个view
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean handled = false;
		// Only horizontal distance counts, and velocity is ignored. With a threshold of 8, a 30 px
		// rightward drag gives moveX 30 and shows the previous page; a 5 px drag in either
		// direction is not handled.
		int moveX = (int) (e2.getX() - e1.getX());
		if (moveX > overscrollDistance) {
			// 向右滑动
			forward = false;
			// Clears any pending what-0 message and ViewFlipper's own flipping, so the only timed
			// work left is the message posted below.
			handler.removeMessages(0);
			stopFlipping();
			setInAnimation(prevInAnimation);
			setOutAnimation(prevOutAnimation);
			handled = true;
			// With one child the fling is still reported as handled and the animations stay
			// switched, but no page changes and nothing is posted.
			if (getChildCount() > 1) {
				showPrevious();
				if (isAutoStart()) {
					handler.sendEmptyMessageDelayed(0, flipInterval);
				}
			}
		} else if (moveX < -overscrollDistance) {
			// 向左滑动
			forward = true;
			handler.removeMessages(0);
			stopFlipping();
			setInAnimation(nextInAnimation);
			setOutAnimation(nextOutAnimation);
			handled = true;
			if (getChildCount() > 1) {
				showNext();
				if (isAutoStart()) {
					handler.sendEmptyMessageDelayed(0, flipInterval);
				}
			}
		}
		return handled;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		boolean handled = false;
		View currentView = getCurrentView();
		// 从指定的点进行遍历子view一一判断view的区域
		if (checkChildClick && currentView instanceof ViewGroup) {
			ViewGroup currentGroup = (ViewGroup) currentView;
			// Tap coordinates are compared as they are with each child's left, top, right and
			// bottom; the first child whose bounds contain the point wins, and only then is true
			// returned.
			int tapX = (int) e.getX();
			int tapY = (int) e.getY();

			int childCount = currentGroup.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View childView = currentGroup.getChildAt(i);
				if (tapX >= childView.getLeft()
						&& tapX <= childView.getRight()
						&& tapY >= childView.getTop()
						&& tapY <= childView.getBottom()) {
					dispatchChildClick(childView);
					handled = true;
					break;
				}
			}
		} else {
			// Without child checking, or when the page is not a ViewGroup, the whole page is
			// reported and the method returns false.
			dispatchChildClick(currentView);
		}
		return handled;
	}

	public void setCheckChildClick(boolean checkChildClick) {
		this.checkChildClick = checkChildClick;
	}

	/**
	 * 页面改变的监听事件
	 */
	public void setChildDisplayListener(ChildDisplayListener childDisplayListener) {
		this.childDisplayListener = childDisplayListener;
	}

	@Override
	public void setDisplayedChild(int whichChild) {
		// The change test compares the requested index, not the wrapped one, with the stored
		// value. For 3 children with last 2, showNext requests 3, super wraps it to 0, and the
		// listener gets (0, child 0, 2, child 2); the stored value becomes 0.
		super.setDisplayedChild(whichChild);
		int currentChildIndex = getDisplayedChild();
		if (lastDisplayedChild != whichChild) {
			if (childDisplayListener != null) {
				View kidView = getChildAt(currentChildIndex);
				View lastKidView = (lastDisplayedChild == -1 || lastDisplayedChild >= getChildCount()) ? null
						: getChildAt(lastDisplayedChild);
				childDisplayListener.onChildDisplay(currentChildIndex, kidView, lastDisplayedChild, lastKidView);
			}
			this.lastDisplayedChild = currentChildIndex;
		}
	}

	public void setOnSlideChildClickListener(SlideClickListener slideClickListener) {
		this.slideClickListener = slideClickListener;
	}

	/**
	 * 设置切换视图的时间间隔
	 * @param time ms
	 */
	public void setTimeInterval(int time) {
		// Both are set because the field also times the message posted after a fling.
		this.flipInterval = time;
		setFlipInterval(time);
	}

	@Override
	public void showNext() {
		// ViewFlipper's timed flips call showNext, so after a rightward fling with auto-start on
		// they run backwards until a leftward fling sets forward again.
		if (!forward && isAutoStart()) {
			showPrevious();
		} else {
			super.showNext();
		}
	}
}
