/*
 * Hosts a header area above a ViewPager whose pages hold ListViews. It sizes the pager to fill the
 * screen height left after the status bar and fixed bars. Each vertical drag is split between this
 * view's own scroll and the current page's list. A pull-to-refresh header is driven by moving its
 * top margin. onInterceptTouchEvent records the down position and whether the touch began inside
 * the pager, and that decides which branch onTouchEvent takes. One-shot flags (scrollLocked,
 * flingLocked) set in onTouchEvent suppress the next onOverScrolled or fling call.
 * setPtrHeaderView must be called before any pull tracking, and setState drives header text,
 * progress and the refresh listener.
 */
package com.baidu.vip.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.vip.R;
import com.baidu.vip.home.adapter.CategoryPagerAdapter;
import com.baidu.vip.home.fragment.CategoryFragment;

public class HomePageScrollView extends ScrollView {

    /**
     * Found in onFinishInflate; measuring, touch routing and list lookup all dereference it.
     */
    private ViewPager viewPager;
    /**
     * Used only by expandListView, which cuts off any running instance before starting a new one.
     */
    private ValueAnimator valueAnimator;

    /**
     * Recomputed on every touch event and cleared by the next onOverScrolled, which skips
     * ScrollView's own scroll while it is true.
     */
    private boolean scrollLocked ;
    /**
     * Set on ACTION_UP when the list took the gesture; the next fling call is skipped and the flag
     * cleared.
     */
    private boolean flingLocked ;
    /**
     * Decided once at ACTION_DOWN in onInterceptTouchEvent and kept for the whole gesture.
     */
    private boolean isTouchAtViewPager ;
    /**
     * True once the synthetic down/move pair has been sent to the list during the current gesture;
     * reset on ACTION_UP.
     */
    private boolean isDownEventDelivered;

    /**
     * The five heights below are subtracted from the display height in calViewPageHeight;
     * categoryMenuBarHeight is also used to detect when the pager is pinned under the menu.
     */
    private int statusBarHeight;
    private int baseTopBarHeight;
    private int mainDockBarHeight;
    private int categoryMenuBarHeight;
    private int mainDockBarDividerHeight;

    private VelocityTracker mVelocityTracker ;
    /**
     * The pager height is set only once, on the first measure pass that finds the category menu
     * view.
     */
    private boolean isViewPagerReady;

    private View ptrHeaderView;
    private View ptrHeaderViewContainer;
    /**
     * Resting top margin of the header; the pull distance is measured as topMargin minus this
     * value.
     */
    private int maxPTRHeaderViewHeight;
    private LoadingProgressDrawable loadingProgressDrawable;
    private OnRefreshListener onRefreshListener;

    private State mState = State.RESET;
    /**
     * Baseline for the pull direction inside the pager branch; lastPullDownY is the separate
     * baseline for header deltas. Both are set at ACTION_DOWN and set to -1 on ACTION_UP.
     */
    private float lastTouchDownY ;
    private float lastPullDownY ;

    /**
     * While dragging, updateHeaderView picks PULL_TO_REFRESH or RELEASE_TO_REFRESH. On release,
     * releaseStatus maps these to RESET or REFRESHING. REFRESHING returns to RESET only through
     * onRefreshComplete or onRefreshFailed.
     */
    public enum State {

        /**
         * When the UI is in a state which means that user is not interacting
         * with the Pull-to-Refresh function.
         */
        RESET(0x0),

        /**
         * When the UI is in a state which means that the user has begin to pull
         * to refresh
         */
        PULL_TO_REFRESH(0x1),

        /**
         * When the UI is in a state which means that the user is Releasing to
         * Refresh.
         */
        RELEASE_TO_REFRESH(0x2),

        /**
         * When the UI is currently refreshing.
         */
        REFRESHING(0x8);

        private int intValue;

        State(int intValue) {
            this.intValue = intValue;
        }
    }

    /**
     * Called synchronously from refreshing() when the state enters REFRESHING.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    public HomePageScrollView(final Context context) {
        super(context);
    }

    public HomePageScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePageScrollView(final Context context, final AttributeSet attrs,
                              final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The pager is looked up first as a direct ViewPager child of the single scroll child, then by
     * two fallback ids. The cast of child 0 requires this view to hold a ViewGroup child.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        statusBarHeight = getStatusBarHeight() ;
        baseTopBarHeight = getResources().getDimensionPixelSize(R.dimen.home_top_bar_height);
        mainDockBarHeight = getResources().getDimensionPixelSize(R.dimen.main_dock_bar_height);
        maxPTRHeaderViewHeight = getResources().getDimensionPixelSize(R.dimen.max_ptr_header_view_height);
        mainDockBarDividerHeight = getResources().getDimensionPixelSize(R.dimen.main_dock_bar_divider_height);
        ViewGroup container = (ViewGroup) getChildAt(0);
        for (int i=0;i< container.getChildCount();i++){
            View child = container.getChildAt(i);
            if ( child instanceof ViewPager){
                viewPager = (ViewPager) child ;
                break;
            }
        }
        if ( viewPager == null){
            viewPager = (ViewPager) findViewById(R.id.home_view_pager);
        }
        if ( viewPager == null){
            viewPager = (ViewPager) findViewById(R.id.preferential_view_pager);
        }
        // The real value is measured later in calViewPageHeight, once the menu view has been
        // measured.
        categoryMenuBarHeight = 0;
    }

    /**
     * Runs after ScrollView's measure so the menu's measured height is available. A result of 0
     * means the menu view was not found, so the height is retried on the next pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // set viewPage height
        if ( !isViewPagerReady ) {
            int viewPagerHeight = calViewPageHeight() ;
            if ( viewPagerHeight != 0) {
                ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                layoutParams.height = viewPagerHeight;
                viewPager.setLayoutParams(layoutParams);
                isViewPagerReady = true ;
            }
        }
    }

    /**
     * Reads the platform's "status_bar_height" dimension and returns 0 when the resource id is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Example: display 1920, status 60, top bar 150, dock 140, menu 100, divider 2 gives
     * 1920-60-150-140-100-2 = 1468. Returns 0 without changing categoryMenuBarHeight when the
     * home_rebate_base view is absent.
     */
    private int calViewPageHeight(){
        View categoryMenuView = findViewById(R.id.home_rebate_base);
        int viewPagerHeight = 0 ;
        if (categoryMenuView == null ){
            return viewPagerHeight ;
        }
        int displayHeight = getResources().getDisplayMetrics().heightPixels ;
        categoryMenuBarHeight = categoryMenuView.getMeasuredHeight();
        viewPagerHeight = displayHeight
                - statusBarHeight
                - baseTopBarHeight
                - mainDockBarHeight
                - categoryMenuBarHeight
                - mainDockBarDividerHeight;
        Log.i("calViewPageHeight", "calViewPageHeight viewPagerHeight " + viewPagerHeight);
        return viewPagerHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Overrides without calling super, so a child gaining focus does not make the ScrollView
     * scroll to bring it into view.
     */
    public void requestChildFocus(View child, View focused) {
        return;
    }

    /**
     * Only records state; whether to intercept is still left to ScrollView. On DOWN it captures
     * the pager test, both Y baselines and a fresh velocity tracker; other actions just feed the
     * tracker.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                isTouchAtViewPager = isTouchAtViewPager(ev.getY());
                lastTouchDownY = ev.getY();
                lastPullDownY = ev.getY();
                initVelocityTracker ();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                trackMovement(ev);
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuits while refreshing, so the header is neither moved nor released during a
        // refresh. Otherwise the outer scroll is locked whenever the header is displaced from
        // rest.
        scrollLocked = !isRefreshing() && isPullDownRefresh(ev);
        boolean isConsumed = false ;
        // Touch began above the pager. If the list's first child is not aligned to the list top,
        // the event is not given to ScrollView and false is returned. When the pager starts below
        // this view's bottom and scroll is 0, the list is smoothly scrolled back to its first row.
        if ( !isTouchAtViewPager ){
            if ( getFirstVisibleListItemViewTop() != 0 ) {
                isConsumed = false ;
                if ( isViewPagerOutofWindow() ){
                    if ( getScrollY() == 0){
                        ListView listView = getListView();
                        if ( listView != null){
                            listView.smoothScrollToPosition(0);
                        }
                    }
                }
            } else {
                isConsumed = super.onTouchEvent(ev);
            }
        } else{
            final int action = ev.getAction() ;
            final long now = SystemClock.uptimeMillis();
            ListView listView;
            switch (action){
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    trackMovement(ev);
                    float currentY = ev.getY();
                    boolean isPullDown = (currentY - lastTouchDownY) > 0 ;
                    lastTouchDownY = ev.getY();
                    int listItemViewTop = getFirstVisibleListItemViewTop();
                    // The pager is pinned when its top sits exactly categoryMenuBarHeight below
                    // the current scroll. Example: pager top 800 and menu 100 means scrollY 700.
                    // Only then are moves forwarded to the list.
                    if ( viewPager.getTop() == getScrollY() + categoryMenuBarHeight ) {
                        listView = getListView();
                        if ( listView != null ) {
                            // the list never saw the down event, so send a synthetic one first
                            if ( !isDownEventDelivered){
                            MotionEvent downEvent = MotionEvent.obtain(now, now,
                                MotionEvent.ACTION_DOWN, ev.getX(), ev.getY(), 0);
                            listView.onInterceptTouchEvent(downEvent);
                            downEvent.recycle();
                            MotionEvent moveEvent = MotionEvent.obtain(now, now,
                                MotionEvent.ACTION_MOVE, ev.getX(), ev.getY(), 0);
                            listView.onInterceptTouchEvent(moveEvent);
                            moveEvent.recycle();
                                // Set once, so later moves in the same gesture skip the synthetic
                                // pair and go straight to onTouchEvent.
                                isDownEventDelivered = true ;
                            }
                            listView.onTouchEvent(ev);

                            // This overrides the value from the pull check. The outer view may
                            // scroll only when the list is at its top and the finger moves down,
                            // letting the header area come back into view.
                            if ( listItemViewTop == 0 && isPullDown) {
                                scrollLocked = false;
                            } else {
                                scrollLocked = true;
                            }
                        }
                    }
                    break;
                // If the list took this gesture and is not at its top, it gets the UP to run its
                // own fling. The ScrollView's fling triggered by the same UP is then suppressed
                // through flingLocked.
                case MotionEvent.ACTION_UP:
                    lastTouchDownY = -1;
                    trackMovement(ev);
                    listView = getListView();
                    if ( listView != null && isDownEventDelivered && getFirstVisibleListItemViewTop() != 0){
                        flingLocked = true ;
                        listView.onTouchEvent(ev);
                    }
                    isDownEventDelivered = false ;
                    break;
                // Forwards the cancel to the list, then recycles the tracker. Later trackMovement
                // calls do nothing until the next DOWN obtains a new one.
                case MotionEvent.ACTION_CANCEL:
                    if ( isTouchAtViewPager ){
                        listView = getListView();
                        if ( listView != null){
                            listView.onTouchEvent(ev);
                        }
                    }
                    trackMovement(ev);
                    if ( mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    break;
            }
            // ScrollView still sees every event in this branch; its movement is blocked only
            // through scrollLocked in onOverScrolled.
            isConsumed = super.onTouchEvent(ev);
        }
        return isConsumed ;
    }

    /**
     * ScrollView applies drag scrolling through this callback, so skipping super leaves the scroll
     * position unchanged. The lock is cleared after one call and must be set again on each touch
     * event.
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        if ( !scrollLocked ){
            super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }
        scrollLocked = false ;
    }

    /**
     * No-op before the first DOWN and after a CANCEL has recycled the tracker.
     */
    private void trackMovement( MotionEvent event){
        if ( mVelocityTracker == null){
            return;
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Recycles the previous tracker first, so only one is held at a time.
     */
    private void initVelocityTracker (){
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
        }
        mVelocityTracker = VelocityTracker.obtain();
    }

    /**
     * The lock is one-shot: it is cleared whether or not the fling was skipped.
     */
    @Override
    public void fling(int velocityY) {
        if ( !flingLocked ){
            super.fling(velocityY);
        }
        flingLocked = false ;
    }

    /**
     * The range is padded by 10 px. Example: scroll range 2000 and extent 1800 give 210, so
     * downward returns true while offset is below 209, including the maximum offset of 200.
     */
    public boolean canScrollVertically(int direction) {
        final int offset = computeVerticalScrollOffset();
        final int range = computeVerticalScrollRange() - computeVerticalScrollExtent() + 10;
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }

    /**
     * pager top minus scrollY is the pager's top within this view, compared against the view-local
     * event Y. Example: top 800 and scrollY 300 give 500; a touch at 600 returns true, a touch at
     * 500 returns false.
     */
    private boolean isTouchAtViewPager (float eventYInWindow){
        float listHeaderVisibleHeight = viewPager.getTop() - getScrollY();
        return listHeaderVisibleHeight - eventYInWindow < 0 ;
    }

    /**
     * Returns the negated top of the list's first child. Example: a child top of -40 gives 40. It
     * returns 0 when there is no list, no child, or the child is aligned with the list top.
     */
    private int getFirstVisibleListItemViewTop (){
        ListView listView = getListView();
        int listItemViewTop = 0;
        if ( listView != null){
            View listItemView = listView.getChildAt(0);
            if ( listItemView != null ){
                listItemViewTop = -listItemView.getTop() ;
            }
        }
        return listItemViewTop;
    }

    /**
     * Casts the adapter to CategoryPagerAdapter, so any other adapter type throws
     * ClassCastException. Returns null when there is no adapter or the current fragment's view
     * does not exist yet.
     */
    private ListView getListView(){
        ListView listView = null ;
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if ( pagerAdapter != null){
            int currentIndex = viewPager.getCurrentItem();
            CategoryPagerAdapter categoryPagerAdapter = (CategoryPagerAdapter) pagerAdapter;
            CategoryFragment fragment = categoryPagerAdapter.getItem(currentIndex);
            if ( fragment.getView() != null ) {
                listView = (ListView) fragment.getView().findViewById(R.id.home_list_view);
            }
        }
        return listView ;
    }

    /**
     * Back to the top: the current page's list to its first row and this view to its top.
     */
    public void scrollToTop() {
        // setSelection jumps the list without animation, while this view's own scroll is animated.
        ListView listView = getListView();
        if (listView != null) {
            listView.setSelection(0);
        }
        smoothScrollTo(0, 0);
    }

    /**
     * Does nothing when scrollY already equals the pager top. Otherwise it animates scrollY from
     * its current value to the pager top over 500 ms, calling smoothScrollTo on each frame.
     */
    public void expandListView(){
        if ( getScrollY() != viewPager.getTop() ) {
            if (valueAnimator != null) {
                // Zeroing the duration before cancel stops the old animation at once, so two
                // animators never drive scrolling together.
                valueAnimator.setDuration(0);
                valueAnimator.cancel();
                valueAnimator = null;
            }
            valueAnimator = ValueAnimator.ofFloat(getScrollY(), viewPager.getTop());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    smoothScrollTo(0, (int) value);
                }
            });

            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            valueAnimator.setDuration(500);
            valueAnimator.start();
        }
    }

    /**
     * Moves the pull-to-refresh header and updates the refresh state.
     * @param deltaY vertical movement added to the header's top margin
     */
    private void updateHeaderView(int deltaY){
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ptrHeaderView.getLayoutParams();
        int topMargin = marginLayoutParams.topMargin + deltaY;
        // Keeps the margin at no less than maxPTRHeaderViewHeight and no more than 0. Example: if
        // maxPTRHeaderViewHeight were -200, margin -150 plus delta 80 gives -70, which lies inside
        // both bounds.
        topMargin = Math.min(Math.max(maxPTRHeaderViewHeight, topMargin), 0);
        marginLayoutParams.topMargin = topMargin;
        ptrHeaderView.setLayoutParams(marginLayoutParams);

        // Pull distance is margin minus the resting value. Continuing the example, -70 - (-200) =
        // 130; with a container height of 100, 130 > 100 selects RELEASE_TO_REFRESH.
        if ( (marginLayoutParams.topMargin - maxPTRHeaderViewHeight) > ptrHeaderViewContainer.getMeasuredHeight() ){
            setState(State.RELEASE_TO_REFRESH);
        }else{
            setState(State.PULL_TO_REFRESH);
        }
        // Progress is pull distance over container height, so 130/100 = 1.3. Values above 1 pass
        // through unclamped.
        updateLoadingProgress((marginLayoutParams.topMargin - maxPTRHeaderViewHeight) * 1.0f / ptrHeaderViewContainer.getMeasuredHeight());
    }

    private void updateLoadingProgress(float progress){
        if (loadingProgressDrawable != null){
            loadingProgressDrawable.setProgress(progress);
        }
    }

    private int getHeaderViewTopMargin(){
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ptrHeaderView.getLayoutParams();
        return marginLayoutParams.topMargin;
    }

    /**
     * Compares the pager's content-coordinate top with this view's height, ignoring scroll: it is
     * true when the pager starts below the visible area at scroll 0.
     */
    private boolean isViewPagerOutofWindow() {
        return viewPager.getTop() >= getMeasuredHeight();
    }

    /**
     * Returns whether the header is displaced from its resting margin, or false when no header has
     * been set. ACTION_CANCEL leaves the header and state untouched.
     */
    private boolean isPullDownRefresh(MotionEvent ev){
        boolean isPullDownRefresh = false ;
        if ( ptrHeaderView == null ){
            return isPullDownRefresh ;
        }
        final int action = ev.getAction();
        switch ( action ){
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY= ev.getY();
                float deltaY = moveY - lastPullDownY ;
                boolean isPullDown = deltaY > 0 ;
                lastPullDownY = ev.getY();
                // The header follows the finger when it is at rest, the drag is downward and this
                // view is at its top. Once displaced, it follows moves in either direction, so
                // pushing up retracts it.
                if ( (getHeaderViewTopMargin() == maxPTRHeaderViewHeight && isPullDown && getScrollY() == 0) || (getHeaderViewTopMargin() != maxPTRHeaderViewHeight) ){
                    updateHeaderView((int) deltaY);
                }
                break;
            case MotionEvent.ACTION_UP:
                lastPullDownY = -1 ;
                releaseStatus();
                break;
            default:
                break;
        }
        // Evaluated after any move or release handling, so the result reflects the updated margin.
        isPullDownRefresh = getHeaderViewTopMargin() != maxPTRHeaderViewHeight ;
        return isPullDownRefresh ;
    }

    /**
     * RESET and REFRESHING are left unchanged, so a release during a refresh does not restart it.
     */
    private void releaseStatus(){
        switch (mState){
            case PULL_TO_REFRESH:
                setState(State.RESET);
                break;
            case RELEASE_TO_REFRESH:
                setState(State.REFRESHING);
                break;
            default:
                break;
        }
    }

    /**
     * Must be called before any touch or state change that reaches the header. The header's layout
     * params must be MarginLayoutParams, and the ptr_container child's measured height sets the
     * release threshold.
     */
    public void setPtrHeaderView (View headerView){
        ptrHeaderView = headerView;
        ptrHeaderViewContainer = ptrHeaderView.findViewById(R.id.ptr_container);
    }

    /**
     * Runs the handler for the new state even when the state is unchanged; during a drag this
     * resets the label on every move.
     */
    final void setState(State state) {
        mState = state;
        switch (mState) {
            case RESET:
                onReset();
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
                refreshing();
                break;
        }
    }

    private void onReleaseToRefresh (){
        TextView pullToRefreshTextView = (TextView)ptrHeaderView. findViewById(R.id.pull_to_refresh_text);
        pullToRefreshTextView.setText(getResources().getString(R.string.refresh_release_label));
    }

    private void onPullToRefresh (){
        TextView pullToRefreshTextView = (TextView)ptrHeaderView. findViewById(R.id.pull_to_refresh_text);
        pullToRefreshTextView.setText(getResources().getString(R.string.refresh_pull_label));
    }

    /**
     * The listener runs before the header animates to container height plus resting margin.
     * Example: -200 + 100 = -100, which leaves the container showing.
     */
    private void refreshing (){
        if (loadingProgressDrawable != null){
            loadingProgressDrawable.startLoading();
        }
        TextView pullToRefreshTextView = (TextView)ptrHeaderView. findViewById(R.id.pull_to_refresh_text);
        pullToRefreshTextView.setText(getResources().getString(R.string.refresh_refreshing_label));
        callRefreshListener();
        animationToRefreshPosition(ptrHeaderViewContainer.getMeasuredHeight() + maxPTRHeaderViewHeight);
    }

    /**
     * Also reached when a drag is released before the threshold, sliding the header back to rest.
     */
    private void onReset (){
        animationToRefreshPosition(maxPTRHeaderViewHeight);
    }


    /**
     * Acts only in REFRESHING, so repeated calls are no-ops; onRefreshFailed behaves the same way.
     */
    public void onRefreshComplete (){
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    public void onRefreshFailed (){
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }


    /**
     * Creates a new animator on each call, with the default duration and deceleration. It starts
     * from the current margin, so it also works when called in the middle of a drag.
     */
    private void animationToRefreshPosition (int to){
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(getHeaderViewTopMargin(), to);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) ptrHeaderView.getLayoutParams();
                marginLayoutParams.topMargin = (int) value;
                ptrHeaderView.setLayoutParams(marginLayoutParams);
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.start();
    }

    private void callRefreshListener(){
        if (onRefreshListener != null){
            onRefreshListener.onRefresh();
        }
    }

    /**
     * Views that are not a LoadingProgressDrawable are ignored, and progress updates and
     * startLoading are then skipped.
     */
    public void setLoadingProgressDrawable (View ptrView){
        if (ptrView instanceof LoadingProgressDrawable){
            loadingProgressDrawable = (LoadingProgressDrawable) ptrView;
        }
    }

    public void setOnRefreshListener (OnRefreshListener listener){
        onRefreshListener = listener;
    }
}
