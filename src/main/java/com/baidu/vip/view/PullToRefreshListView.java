/*
 * A ListView with a pull-down header that drives a refresh. The header is the list's first header
 * view, hidden by a top padding of minus its height. onTouchEvent turns the drag distance from the
 * top of the list into state changes through setState, which updates the hint text, animates the
 * header or starts refreshing. No touch leaves the refreshing state, so the owner must call
 * finishRefresh or resetState after its onRefresh work to collapse the header.
 */
package com.baidu.vip.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.vip.R;

public class PullToRefreshListView extends ListView {
    /**
     * Plain ids for the states; only equality is tested, so the values carry no order.
     */
    private static final int STATE_IDLE = 3;
    private static final int STATE_REFRESING = 2;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_RELEASE = 0;
    private TextView statusText;
    LoadingProgressDrawable progressDrawable;
    private PullRefreshListener refreshListener;
    private int state = STATE_IDLE;
    private int startY;
    private boolean dragging;
    /**
     * Full header height in pixels; a top padding of -headerHeight hides the header and 0 shows
     * all of it.
     */
    int headerHeight;
    View headerView;
    private View contentView;
    private ValueAnimator animator;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    /**
     * Called while the finger drags; it cancels any header animation so the finger alone sets the
     * padding.
     */
    private void updateHeaderOffset(int offset) {
        if (animator != null) {
            animator.cancel();
        }
        headerView.setPadding(0, offset, 0, 0);
        // Progress runs from 0 when hidden to 1 when fully shown; height 200 with padding -100
        // gives 0.5.
        float progress = (headerHeight + offset) * 1.0f / headerHeight;
        progressDrawable.setProgress(progress);
    }

    private void animateHeaderTo(int fromTopMargin) {
        if (animator != null) {
            animator.cancel();
        }
        // Animates from the current top padding to the target, with each animated value going to
        // HeaderAnimatorListener.
        animator = ValueAnimator.ofFloat(headerView.getPaddingTop(),
                fromTopMargin);
        animator.addUpdateListener(new HeaderAnimatorListener( this ));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    private void initHeader() {
        headerHeight = getResources().getDimensionPixelSize(
                R.dimen.pull_down_refresh_header_height);
        headerView = LayoutInflater.from(getContext()).inflate(
                R.layout.pull_down_refresh_header, null, false);
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, 0));
        contentView = headerView
                .findViewById(R.id.pull_down_refresh_header_content);
        headerView.setPadding(0, -headerHeight, 0, 0);
        statusText = (TextView) headerView
                .findViewById(R.id.pull_down_refresh_header_status);
        progressDrawable = (LoadingProgressDrawable) headerView.findViewById(R.id.pull_down_refresh_header_loading_progress);
        addHeaderView(headerView);
        state = STATE_IDLE;
    }

    private void showReleaseHint() {
        statusText.setText(getResources().getString(
                R.string.pull_down_release_hint));
    }

    private void showPullDownHint() {
        statusText.setText(getResources().getString(
                R.string.pull_down_refresh_hint));
    }

    private void collapseHeader() {
        animateHeaderTo(headerHeight * -1);
    }

    private void startRefreshing() {
        // The target padding leaves only the content part of the header in view.
        animateHeaderTo(contentView.getMeasuredHeight() - headerHeight);
        // Without a listener the header still moves to its loading spot, but no refresh runs and
        // the text stays, until finishRefresh or resetState.
        if ( refreshListener != null ) {
            refreshListener.onRefresh();
            if (progressDrawable != null) {
                progressDrawable.startLoading();
            }
            statusText.setText(getResources().getString(
                    R.string.pull_down_refreshing_hint));
        }
    }

    private void setState(int state) {
        this.state = state;

        switch (state) {
            // show release hint
            case STATE_RELEASE:
                showReleaseHint();
                break;

            // show pull hint
            case STATE_PULL_DOWN:
                showPullDownHint();
                break;

            // move the header to its loading position and notify the listener.
            case STATE_REFRESING:
                startRefreshing();
                break;

            // hide the header.
            case STATE_IDLE:
                collapseHeader();
                break;
        }
    }

    public void finishRefresh() {
        setState(STATE_IDLE);
    }

    /**
     * reset the state and hide the header.
     */
    public void resetState() {
        setState(STATE_IDLE);
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag starts only when the list's first row, the header, is visible; otherwise
                // the list scrolls as usual.
                if (getFirstVisiblePosition() == 0 && !dragging) {
                    dragging = true;
                    startY = (int) ev.getY();
                }
                break;

            case MotionEvent.ACTION_UP:
                // Releasing a short pull collapses the header and releasing past the threshold
                // starts the refresh; during refreshing a release changes nothing.
                if (state != STATE_REFRESING) {
                    if (state == STATE_PULL_DOWN) {
                        setState(STATE_IDLE);
                    }

                    if (state == STATE_RELEASE) {
                        setState(STATE_REFRESING);
                    }
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getY();

                // check first visible start
                if (!dragging && getFirstVisiblePosition() == 0) {
                    dragging = true;
                    startY = moveY;
                }

                // start moving
                int offSet = moveY - startY;
                if (state != STATE_REFRESING && dragging) {
                    // check if pulled back below the release distance
                    if (state == STATE_RELEASE) {
                        // Leaving RELEASE needs offSet/2 below the full header height, while
                        // entering it needs offSet/2 of at least the content height; pulling back
                        // to or above the start returns to idle.
                        if ((offSet / 2) < headerHeight && offSet > 0) {
                            setState(STATE_PULL_DOWN);
                        } else if (offSet <= 0) {
                            setState(STATE_IDLE);
                        }
                    }

                    // check if pulled far enough to release
                    if (state == STATE_PULL_DOWN) {
                        // E.g. with a 120 px content area, the hint switches to release once the
                        // finger has travelled 240 px.
                        if (offSet / 2 >= contentView.getMeasuredHeight()) {
                            setState(STATE_RELEASE);
                        } else if (offSet <= 0) {
                            setState(STATE_IDLE);
                        }
                    }

                    // check if pull down
                    if (state == STATE_IDLE) {
                        if (offSet > 0) {
                            setState(STATE_PULL_DOWN);
                        }
                    }

                    // add margin
                    if (state == STATE_PULL_DOWN) {
                        // With height 200 and 150 px of travel the padding is -125, showing 75 px
                        // of header.
                        updateHeaderOffset(-1 * headerHeight + offSet / 2);
                    } else if (state == STATE_RELEASE) {
                        updateHeaderOffset(-1 * headerHeight + offSet / 2);
                    }
                }
                break;
        }
        // The event always reaches ListView as well, so scrolling still works during a pull.
        return super.onTouchEvent(ev);
    }

    public void setonRefreshListener(PullRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

}
