/*
 * Builds the feedback detail screen entirely in code. The screen has a top navigation bar with a
 * back area and a title, a tappable input row at the bottom, and a message list between them, with
 * a hidden no-network panel and a loading view centered over everything. onCreate assembles the
 * views, then either returns to the feedback list when UfoSDK.clientid is empty or reads the
 * "msgid" extra and queues a LoadMessagesTask. Lifecycle callbacks pair resources: onStart/onStop
 * register and unregister the receiver, onResume/onPause start and drop a ChatPoller, and
 * onDestroy shuts down the executor. The tasks, listeners, receiver and handler are all built with
 * this activity as their argument.
 */
package com.baidu.ufosdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ufosdk.UfoColors;
import com.baidu.ufosdk.UfoSDK;
import com.baidu.ufosdk.chat.ChatPoller;
import com.baidu.ufosdk.util.ImageLoader2;
import com.baidu.ufosdk.util.NinePatchLoader;
import com.baidu.ufosdk.util.ViewUtils;
import com.baidu.vip.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 反馈详情界面
 *
 */
@SuppressLint({"NewApi","HandlerLeak"})
public class FeedbackActivity extends Activity {

    // 动画时间资源 id
    private final int animDuration = R.integer.slide_in_out_duration;
    // 根控件 id
    private final int titleViewId = R.id.title;
    // Ids given to views so RelativeLayout rules can point at them; the list container sits BELOW
    // the nav bar and ABOVE the bottom bar, and the divider sits ABOVE the bottom bar, all
    // resolved through these ids.
    private final int bottomBarId = R.id.bottom_bar;
    private final int rootId = R.id.ufo_root_layout;
    private final int navBarId = R.id.nav_bar;
    private final int pageId = R.id.page_content;
    private final int spacerId = R.id.spacer;
    private final int listContainerId = R.id.list_container;
    private final int noNetworkId = R.id.no_network;
    private final int loadingId = 2131755008;
    private final int toastId = 252706817;
    // 根控件
    private RelativeLayout rootLayout;
    // 分割线
    View divider;
    // 重新加载按钮
    private Button reloadButton;
    // 返回按钮
    private ImageView backIcon;
    // 输入框
    private LinearLayout inputRow;
    // 底部栏
    LinearLayout bottomBar;
    // 无网络提示
    LinearLayout noNetworkLayout;
    // 列表容器
    LinearLayout listContainer;
    // 列表监听服务
    ChatPoller chatPoller;
    // 列表控件
    ListView listView;
    // 列表适配器
    FeedbackAdapter adapter;
    // 正在加载视图
    View loadingView;
    // 消息列表线程池
    ExecutorService executor;
    // 消息记录 id
    String messageId = "";
    // 消息集合
    List messages = new ArrayList();
    // 是否加载列表
    boolean loaded = false;
    // intent
    Intent intent;

    // Built with this activity while fields initialize, before onCreate runs.
    Handler handler = new FeedbackHandler(this);
    /*
     * 返回键抬起时回到反馈列表
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
       
        // Only the release of the back key is intercepted. It opens FeedbackListActivity
        // explicitly rather than just closing, then finishes this screen. Returning false without
        // calling super keeps the key-up from the default handling, while key-down and every other
        // key still go through super.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP){
            startActivity(new Intent(this, FeedbackListActivity.class));
            finish();
            return false;
        }

        return super.dispatchKeyEvent(event);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 20 from a started activity asks for a refresh; the RefreshTask goes onto the
        // same executor as the initial load, so it cannot overlap it.
        if (resultCode == 20) {//刷新
            executor.execute(new RefreshTask(FeedbackActivity.this));
        }
    }

   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature below must run before setContentView near the end of onCreate;
        // requesting a window feature after content is set throws.
        super.onCreate(savedInstanceState);

        // 去除 ActionBar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 只允许竖向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // --------------------------- 初始化页面------------------------

        // 根控件
        rootLayout = new RelativeLayout(this);
        rootLayout.setId(rootId);
        rootLayout.setBackgroundColor(UfoColors.backgroundColor);
        // 顶部导航栏
        RelativeLayout navigationBar = new RelativeLayout(this);
        // Ids are assigned before any rule reads navigationBar.getId(); without one the BELOW rule
        // on the list container would have nothing to anchor to.
        navigationBar.setId(navBarId);
        RelativeLayout spacer = new RelativeLayout(this);
        spacer.setId(spacerId);

        // 重新加载按钮
        reloadButton = new Button(this);
        reloadButton.setText("请重新加载网络");
        RelativeLayout.LayoutParams btnLayout = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        // This centered button starts GONE; the field is reassigned to the no-network panel's
        // button further down, so the click listener set at the end of onCreate goes to that
        // second button.
        rootLayout.addView(reloadButton, btnLayout);
        reloadButton.setVisibility(View.GONE);


        // ---------------- 返回区域 -----------------------
        LinearLayout backLayout = new LinearLayout(this);
        backLayout.setOrientation(LinearLayout.HORIZONTAL);
        backLayout.setGravity(Gravity.CENTER_VERTICAL);
        backLayout.setBackgroundDrawable(ImageLoader2.getStateDrawable(
                getApplicationContext(), null, "ufo_back_layout_press.png"));
        
        // The icon is 18dp wide and 50dp tall with an 8dp left margin, and the "返回" text follows
        // it with no margin, all inside a 60x50 dp area.
        LinearLayout.LayoutParams backLayoutParams = new LinearLayout.LayoutParams(
                ViewUtils.dipToPx(getApplicationContext(), 18),
                ViewUtils.dipToPx(getApplicationContext(), 50));
        backLayoutParams.setMargins(ViewUtils.dipToPx(getApplicationContext(), 8),0,0, 0);
        //返回图标
        backIcon = new ImageView(this);
        backIcon.setScaleType(ScaleType.CENTER_CROP);
        backIcon.setBackgroundDrawable(new BitmapDrawable(ImageLoader2.getBitmap(
                getApplicationContext(), "ufo_back_icon.png")));
        backLayout.addView(backIcon, backLayoutParams);
        TextView backTextview = new TextView(this);
        backTextview.setText("返回");
        backTextview.setTextSize(16);
        backTextview.setTextColor(UfoColors.titleTextColor);
        backTextview.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams backTextParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backTextParams.setMargins(0, 0, 0,0);
        backLayout.addView(backTextview, backTextParams);
        
        RelativeLayout.LayoutParams backAreaParams = new RelativeLayout.LayoutParams(
                ViewUtils.dipToPx(getApplicationContext(), 60),
                ViewUtils.dipToPx(getApplicationContext(), 50));
        // The back area is pinned left and centered vertically in the 50dp-high bar.
        backAreaParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backAreaParams.addRule(RelativeLayout.CENTER_VERTICAL);
        navigationBar.addView(backLayout, backAreaParams);

        // 标题
        TextView titleview = new TextView(this);
        titleview.setId(titleViewId);
        titleview.setText("反馈详情");
        titleview.setTextColor(UfoColors.titleTextColor);
        titleview.setTextSize(20);
        titleview.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The title wraps its width and fills the bar height; centering it in the bar keeps it in
        // the middle of the screen regardless of the back area's width.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        navigationBar.addView(titleview, titleParams);
        // A failed background image load is caught and printed, so the bar keeps no image instead
        // of aborting onCreate; the other image loads below follow the same pattern.
        try {
            // 背景
            navigationBar.setBackgroundDrawable(new BitmapDrawable(
                    ImageLoader2.getBitmap(getApplicationContext(),
                            "ufo_nav_bg.png")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // 导航栏布局属性
        RelativeLayout.LayoutParams navBarParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, ViewUtils.dipToPx(getApplicationContext(), 50));
        navBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootLayout.addView(navigationBar, navBarParams);


        // ---------------- 工具区域 -----------------------
        // 输入框
        inputRow = new LinearLayout(this);
        // 输入框 属性
        inputRow.setOrientation(LinearLayout.HORIZONTAL);

        // The bottom bar is 48dp tall with 5dp top and bottom padding, leaving 48 - 5 - 5 = 38dp
        // inside for the 35dp input row.
        bottomBar = new LinearLayout(this);
        bottomBar.setId(bottomBarId);
        // 工具栏背景颜色
        bottomBar.setBackgroundColor(0xfffafafa);
        // 写按钮
        ImageView writeBtn = new ImageView(this);
        writeBtn.setMinimumHeight(ViewUtils.dipToPx(getApplicationContext(), 21));
        writeBtn.setMinimumWidth(ViewUtils.dipToPx(getApplicationContext(), 27));
        writeBtn.setScaleType(ScaleType.FIT_XY);
        RelativeLayout.LayoutParams writeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        try {
            writeBtn.setImageBitmap(ImageLoader2.getWriteIconBitmap(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        writeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        writeBtn.setPadding(ViewUtils.dipToPx(getApplicationContext(), 6), 0,
                0, 0);
        // writeParams is a RelativeLayout type but inputRow is a LinearLayout, so only its size
        // carries over; vertical centering comes from inputRow.setGravity(CENTER_VERTICAL) further
        // down.
        inputRow.addView(writeBtn, writeParams);
        // 按钮描述
        TextView writeTips = new TextView(this);
        RelativeLayout.LayoutParams tipsParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        writeTips.setTextColor(0xffb1b1b1);
        writeTips.setText("继续描述你遇到的问题...");
        writeTips.setTextSize(16);
        writeTips.setGravity(Gravity.CENTER_HORIZONTAL);
        writeTips.setPadding(ViewUtils.dipToPx(getApplicationContext(), 7), 0,
                0, 0);
        inputRow.addView(writeTips, tipsParams);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        try {
            // 输入框 背景
            inputRow.setBackgroundDrawable(NinePatchLoader.getDrawable(
                    getApplicationContext(), "ufo_bottom_input_bg.9.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        RelativeLayout.LayoutParams rowParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, ViewUtils.dipToPx(getApplicationContext(), 35));
        // Again a RelativeLayout rule handed to a LinearLayout parent (bottomBar), where it has no
        // effect; the row is centered by bottomBar.setGravity(CENTER).
        rowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        inputRow.setPadding(ViewUtils.dipToPx(getApplicationContext(), 4),
                ViewUtils.dipToPx(getApplicationContext(), 3),
                ViewUtils.dipToPx(getApplicationContext(), 4),
                ViewUtils.dipToPx(getApplicationContext(), 3));
        bottomBar.setGravity(Gravity.CENTER);
        bottomBar.addView(inputRow, rowParams);
        // 工具栏 属性
        RelativeLayout.LayoutParams bottomBarParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, ViewUtils.dipToPx(getApplicationContext(), 48));
        // Pinned to the bottom of the root so the list container, whose ABOVE rule uses this bar's
        // id, ends at the bar's top edge.
        bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomBar.setPadding(ViewUtils.dipToPx(getApplicationContext(), 7),
                ViewUtils.dipToPx(getApplicationContext(), 5),
                ViewUtils.dipToPx(getApplicationContext(), 7),
                ViewUtils.dipToPx(getApplicationContext(), 5));
        // 总是在其它控件之上
        bottomBar.bringToFront();
        // The whole bar is clickable (InputClickListener is attached at the end of onCreate), so a
        // tap anywhere on it, not just on the row, reaches the listener.
        rootLayout.addView(bottomBar, bottomBarParams);
       
       
        // ---------------- 列表区域 -----------------------
        // 初始化列表
        listView = new ListView(this);
        listView.setBackgroundColor(0xffededed);
        listView.setDivider(new ColorDrawable(0xffededed));
        // A zero divider height makes rows touch; the divider color only matches the background.
        listView.setDividerHeight(0);

        adapter = new FeedbackAdapter(this, this);
        listView.setAdapter(adapter);
        listView.setFocusable(false);
        // The cache color hint matches the opaque gray background so the list's scrolling cache
        // and fading edges draw in the same gray.
        listView.setCacheColorHint(0xffededed);
        listView.setClickable(false);
        // The recycler listener is told when a row view leaves the screen and goes back to the
        // list's recycle pool.
        listView.setRecyclerListener(new ListRecycleListener(this));

        listContainer = new LinearLayout(this);
        listContainer.setId(listContainerId);
        listContainer.setBackgroundColor(0xffededed);
        // 清除上一次动画
        listContainer.clearAnimation();

        LinearLayout.LayoutParams pageParam = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams listContainerParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Together with ABOVE, this stretches the container over exactly the space between the nav
        // bar and the bottom bar.
        listContainerParams.addRule(RelativeLayout.BELOW, navigationBar.getId());
        listContainerParams.addRule(RelativeLayout.ABOVE, bottomBar.getId());
        listContainerParams.setMargins(0, 0, 0, 0);
        listContainer.addView(listView, pageParam);
        rootLayout.addView(listContainer, listContainerParams);

        // 分割线
        divider = new View(this);
        divider.setBackgroundColor(0xffdddddd);
        // The line is 1 raw pixel, not dp. It is added after the list container, so it draws over
        // the container's last pixel row just above the bottom bar.
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineParams.addRule(RelativeLayout.ABOVE, bottomBar.getId());
        rootLayout.addView(divider, lineParams);


        // ---------------- 无网络区域 -----------------------
        // 无网络时的提示画面
        noNetworkLayout = new LinearLayout(this);
        noNetworkLayout.setOrientation(LinearLayout.VERTICAL);
        // 图标
        ImageView iconView = new ImageView(this);
        // The no-network icon is 115x101 dp, followed by the message text with 18dp above and 11dp
        // below, then a 122x40 dp reload button, stacked vertically.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                ViewUtils.dipToPx(getApplicationContext(), 115),
                ViewUtils.dipToPx(getApplicationContext(), 101));
       
        // 网络出错图片
        try {
            iconView.setBackgroundDrawable(NinePatchLoader.getDrawable(
                    getApplicationContext(), "ufo_no_netwrok.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        noNetworkLayout.addView(iconView, iconParams);

        TextView descView = new TextView(this);
        descView.setPadding(0, ViewUtils.dipToPx(getApplicationContext(), 18), 0,
                ViewUtils.dipToPx(getApplicationContext(), 11));
        descView.setTextSize(19);
        descView.setTextColor(0xff666666);
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descView.setText("网络不给力，请稍后再试");
        noNetworkLayout.addView(descView, descParams);

        reloadButton = new Button(this);
        reloadButton.setText("重新加载");
        reloadButton.setTextSize(16);
        reloadButton.setTextColor(0xff333333);
        try {
            reloadButton.setBackgroundDrawable(ImageLoader2.getStateDrawable(
                    getApplicationContext(), "ufo_reload_btn_defult.9.png",
                    "ufo_reload_btn_press.9.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewUtils.dipToPx(getApplicationContext(), 122),
                ViewUtils.dipToPx(getApplicationContext(), 40));
        noNetworkLayout.addView(reloadButton, buttonParams);

        RelativeLayout.LayoutParams noNetParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        noNetParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(noNetworkLayout, noNetParams);
        noNetworkLayout.setGravity(Gravity.CENTER);
        // Hidden at start; centered in the root by its CENTER_IN_PARENT rule, with gravity CENTER
        // centering its children.
        noNetworkLayout.setVisibility(View.GONE);
       
        // 设置布局
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // rootLayout becomes the content here, so the loading view added afterwards appears at
        // once and, being the last child, draws on top of the list and panels.
        this.setContentView(rootLayout, params);

        // ---------------- 加载动画区域 -----------------------
        // 初始化 正在加载视图
        loadingView = ViewUtils.createLoadingView(this, "正在加载...");
       
        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
                ViewUtils.dipToPx(getApplicationContext(), 114),
                ViewUtils.dipToPx(getApplicationContext(), 39));
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The loading view is 114x39 dp, centered, and visible from the start; this method never
        // hides it.
        rootLayout.addView(loadingView, loadingParams);

       
        // With an empty client id the screen shows a toast, goes to the feedback list and
        // finishes. The executor, message id and click listeners are then never set up, and
        // messageId stays "" so onResume creates no poller.
        if (UfoSDK.clientid.length() == 0) {
            Toast.makeText(getApplicationContext(), "网络不给力，请检查网络", Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, FeedbackListActivity.class));
            finish();
        } else {
            // getStringExtra returns null when "msgid" is absent; both null and empty skip the
            // load task here and the poller in onResume.
            intent = getIntent();
            // 读取 id 信息
            messageId = intent.getStringExtra("msgid");
            // The executor is single-threaded, so the load task and any later refresh task run
            // one after another in submission order.
            executor = Executors.newSingleThreadExecutor();
            if (messageId != null && messageId.length() > 0) {
                // 初始化消息记录页面
                // 显示加载中
                executor.execute(new LoadMessagesTask(this));
            }
                //返回按钮
            backLayout.setOnClickListener(new BackClickListener(this));
            //输入按钮
            bottomBar.setOnClickListener(new InputClickListener(this));
            // 网络不给力，重新加载按钮
            reloadButton.setOnClickListener(new ReloadClickListener(this));
        }

        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The message list's worker thread ends once a task still running is done.
        if (executor != null) {
            // Tasks already queued still run after shutdown, but any later execute call on this
            // executor is rejected with RejectedExecutionException.
            executor.shutdown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // 终止监听服务
        if (chatPoller != null) {
            // The poller is stopped and dropped, so each onResume builds a fresh one for the
            // current message id instead of reusing a stopped instance.
            chatPoller.stopPolling();
            chatPoller = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (messageId != null && messageId.length() > 0) {
            // Reached after onCreate and after every pause, when the field was just cleared, so a
            // new poller is normally created here.
            if (chatPoller == null)
                chatPoller = new ChatPoller(getApplicationContext(), messageId);

            // 开启 监听服务
            chatPoller.resumePolling();
            // resumePolling is called first, then start only when isAlive reports false, so a
            // poller that is already running is never started a second time.
            if (!chatPoller.isAlive()) {
                chatPoller.start();
            }
        }

    }

    // Built with this activity so the receiver can act on its fields; it is registered in onStart
    // and removed in onStop.
    private BroadcastReceiver reloadReceiver = new ReloadReceiver(this);

    @Override
    public void onStart() {
        super.onStart();
        // The receiver listens for four actions: getchat, getmsgid, deletemsg_dialogdismiss and
        // reload.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.baidu.ufosdk.getchat");
        filter.addAction("com.baidu.ufosdk.getmsgid");
        filter.addAction("com.baidu.ufosdk.deletemsg_dialogdismiss");
        filter.addAction("com.baidu.ufosdk.reload");
        registerReceiver(reloadReceiver, filter);
    }



    @Override
    public void onStop() {
        super.onStop();
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the focused view's window token; with no focused view
        // there is no token and nothing is hidden.
        if (imm != null) {
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                // 隐藏软键盘
                imm.hideSoftInputFromWindow(currentFocus
                        .getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        // This must stay paired with registerReceiver in onStart, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        unregisterReceiver(reloadReceiver);
    }

}
