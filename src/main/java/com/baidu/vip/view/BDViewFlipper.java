/*
 * A ViewFlipper that changes item on a horizontal fling, can auto-advance, reports each change of
 * displayed child to one listener and forwards taps to a click listener. Subclasses must load all
 * four slide animations in initAnimation, which init calls during construction; init throws if any
 * is null. Every touch passes through dispatchTouchEvent, which keeps the parent from intercepting
 * unless a move turns mostly vertical, and then feeds the gesture detector, whose onFling and
 * onSingleTapUp do the work. A fling stops the built-in timer, and mHandler restarts it one
 * interval later; the fling direction decides which way later auto steps go.
 */
package com.baidu.vip.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

public abstract class BDViewFlipper extends ViewFlipper implements
        GestureDetector.OnGestureListener {
    GestureDetectorCompat detector;

    public interface OnSlideChildClickListener {
        void onSlideClick(View v);
    }

    interface OnChildDisplayListener {
        boolean onDisplayChild(int childIndex, View child, int lastChildIndex, View lastChild);
    }

    private OnChildDisplayListener mOnChildDisplayListener;
    private OnSlideChildClickListener mOnSlideChildClickListener;

    /**
     * Stays -1 until a child is reported; while it is -1 or out of range, for example after
     * children are removed, the listener gets null as lastChild.
     */
    private int mLastDisplayedChild = -1;
    /**
     * Direction of the last fling; false makes auto steps in showNext go backward.
     */
    private boolean isLeftToRight = true;
    private boolean isCheckChildClick = false;
    /**
     * Milliseconds, used both as the flip interval and as the restart delay after a fling.
     */
    private int timeInterval = 4000;
    /**
     * Fires once, timeInterval after a fling: it advances one step and hands control back to the
     * built-in flipping.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showNext();
            startFlipping();
        }
    };

    Animation prevInAnimation;
    Animation prevOutAnimation;
    Animation nextInAnimation;
    Animation nextOutAnimation;

    public BDViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BDViewFlipper(Context context) {
        super(context);
        init();
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        super.setDisplayedChild(whichChild);
        int childIndex = getDisplayedChild();
        // The listener sees the wrapped index from getDisplayedChild, so showNext from the last of
        // 3 children requests 3 but reports 0, with lastChildIndex 2.
        if (mLastDisplayedChild != whichChild) {
            if (mOnChildDisplayListener != null) {
                mOnChildDisplayListener
                        .onDisplayChild(
                                childIndex,
                                getChildAt(childIndex),
                                mLastDisplayedChild,
                                mLastDisplayedChild == -1
                                        || mLastDisplayedChild >= getChildCount() ? null
                                        : getChildAt(mLastDisplayedChild));
            }
            mLastDisplayedChild = childIndex;
        }
    }

    public void setCheckChildClick(boolean isCheckChildClick) {
        this.isCheckChildClick = isCheckChildClick;
    }

    /**
     * Lets a caller that marked child 0 itself skip a duplicate report, while the next change
     * still clears that mark.
     */
    public void resetLastDisplayedChildToFirst() {
        mLastDisplayedChild = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending post-fling restart so it cannot fire on a detached view.
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
        setFlipInterval(timeInterval);
    }

    protected void init() {
        detector = new GestureDetectorCompat(getContext(), this);
        setFlipInterval(timeInterval);
        initAnimation();
        // Enforces the subclass contract: a subclass that leaves any animation unset fails at
        // construction.
        if (prevInAnimation == null || prevOutAnimation == null || nextInAnimation == null
                || nextOutAnimation == null) {
            throw new RuntimeException(" you must init animation ");
        }
        this.setInAnimation(nextInAnimation);
        this.setOutAnimation(nextOutAnimation);
        // Minimum horizontal travel, used both for a fling and for judging whether a move is
        // mostly vertical.
        distance = ViewConfiguration.get(getContext())
                .getScaledOverscrollDistance();
    }

    protected abstract void initAnimation();

    public void setChildDisplayListener(OnChildDisplayListener listener) {
        mOnChildDisplayListener = listener;
    }

    @Override
    public void showNext() {
        // After a rightward fling, auto steps call showPrevious; this needs isAutoStart, so with
        // auto start off showNext always moves forward.
        if (!isLeftToRight && isAutoStart()) {
            showPrevious();
        } else {
            super.showNext();
        }

    }

    private int distance;
    private int mLastX;
    private int mLastY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastX = 0;
                mLastY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A value of 0 means no start point yet, so the first MOVE records it, since DOWN
                // does not; an x of exactly 0 also counts as unset.
                if (mLastX > 0) {
                    int x = (int) ev.getX();
                    int offsetX = Math.abs(mLastX - x);
                    // Example: with distance 6, a move of 10 across and 20 down is mostly
                    // vertical, so the parent may take the gesture and this flipper returns false.
                    if (offsetX >= distance) {
                        int y = (int) ev.getY();
                        int offsetY = Math.abs(mLastY - y);
                        // mostly vertical movement: let the parent handle it
                        if (offsetY > offsetX) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                            return false;
                        }
                    }
                } else {
                    mLastX = (int) ev.getX();
                    mLastY = (int) ev.getY();
                }
                break;
            default:
                break;
        }

        // Every other event claims the gesture, so a scrolling parent does not steal horizontal
        // swipes.
        getParent().requestDisallowInterceptTouchEvent(true);
        detector.onTouchEvent(ev);
        // Returning true keeps the rest of the gesture coming here, even though onDown returns
        // false.
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        View touchChild = getCurrentView();
        // With this flag on and the current item a ViewGroup, the tap goes to the first direct
        // child whose bounds hold the point.
        if (isCheckChildClick && touchChild instanceof ViewGroup) {
            ViewGroup target = (ViewGroup) touchChild;
            int clickX = (int) e.getX();
            int clickY = (int) e.getY();
            int childCount = target.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = target.getChildAt(i);
                if (clickX >= child.getLeft() && clickX <= child.getRight()
                        && clickY >= child.getTop()
                        && clickY <= child.getBottom()) {
                    doPerformClick(child);
                    return true;
                }
            }
        } else {
            doPerformClick(touchChild);
        }
        // A miss inside a ViewGroup clicks nothing; the return is false even after a whole-item
        // click.
        return false;
    }

    private void doPerformClick(View child) {
        if (mOnSlideChildClickListener != null) {
            mOnSlideChildClickListener.onSlideClick(child);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        boolean isFling = false;
        // A positive deltaX is a drag to the right, which shows the previous item.
        int deltaX = (int) (e2.getX() - e1.getX());
        if (deltaX > distance) {
            isLeftToRight = false;
            // Stops the pending restart and the built-in timer so the fling's own step is not
            // doubled; with auto start on, the handler resumes flipping one timeInterval later.
            mHandler.removeMessages(0);
            stopFlipping();
            setInAnimation(prevInAnimation);
            setOutAnimation(prevOutAnimation);
            // With one item nothing is shown, but the direction and animations still change.
            if (getChildCount() > 1) {
                showPrevious();
                if (isAutoStart())
                    mHandler.sendEmptyMessageDelayed(0, timeInterval);
            }
            isFling = true;
        } else if (deltaX < -distance) {
            isLeftToRight = true;
            mHandler.removeMessages(0);
            stopFlipping();
            setInAnimation(nextInAnimation);
            setOutAnimation(nextOutAnimation);
            if (getChildCount() > 1) {
                showNext();
                if (isAutoStart())
                    mHandler.sendEmptyMessageDelayed(0, timeInterval);
            }
            isFling = true;

        }
        // Swipes no longer than distance return false and change nothing.
        return isFling;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    public void setOnSlideChildClickListener(OnSlideChildClickListener onSlideChildClickListener) {
        mOnSlideChildClickListener = onSlideChildClickListener;
    }
}
