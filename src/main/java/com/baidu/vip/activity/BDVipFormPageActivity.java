/*
 * Shows a web page under a title bar, with native hooks for cancel and success. onCreate must
 * store the launching intent and read the "cancel" and "success" extras before initWebView runs,
 * because initWebView and the back logic read those fields. Back presses and the layout's back
 * button both reach closeSelf. closeSelf either hands the cancel URL to BDVipUrlUtil.dealUrl or
 * picks an exit route from the "backMethod" extra. onSuccess does the same with the success URL.
 */
package com.baidu.vip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.vip.BDVipMainActivity;
import com.baidu.vip.R;
import com.baidu.vip.base.BDVipBaseActivity;
import com.baidu.vip.base.web.BDVipWebView;
import com.baidu.vip.base.web.BDVipWebViewClient;
import com.baidu.vip.util.BDVipUrlUtil;

/**
 * 从跳转处带的信息是要打开的url
 * 页面大致由两部分组成，标签部分 和 webview部分
 */
public class BDVipFormPageActivity extends BDVipBaseActivity {


    private ImageButton back;
    private TextView titleView;
    private BDVipWebView webView;
    private BDVipWebViewClient webViewClient;
    public String nativeBack;
    public String nativeSuccess;
    public Intent intent;
    /**
     * activity创建
     * @param savedInstanceState 缓存
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bdvip_form);

        intent = getIntent();

        nativeBack = intent.getStringExtra("cancel");
        nativeSuccess = intent.getStringExtra("success");

        back = (ImageButton) findViewById(R.id.formpage_back_button);
        titleView = (TextView) findViewById(R.id.formpage_title);
        webView = (BDVipWebView) findViewById(R.id.formpage_webview);
        
        initWebView();
    }
    /**
     * 初始化webview，做webview渲染跟配置
     */
    public void initWebView(){
    	String jumpUrl;
        // A missing "jumpUrl" extra falls back to a fixed default page, so loadUrl never receives
        // null.
        if(intent.getStringExtra("jumpUrl") != null){
            jumpUrl = intent.getStringExtra("jumpUrl");
        }
        else{
            jumpUrl = "https://vip.baidu.com/androidlogin/sms.html";
        }        
        // JavaScript is switched on before the page load starts, so scripts on the first page run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(jumpUrl);
        webViewClient = new BDVipWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

    }
    /**
     * 设置标题
     * @param title title
     */
    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * back按钮
     * @param view view
     */
    public void formPageBackPressed(View view) {
        onBackPressed();
    }

    /**
     * activity关闭
     */
    @Override
    public void finish(){
        super.finish();
        // Runs after super.finish and sets the client's callback to null, so the client stops
        // referring to this activity through that setter.
        webViewClient.setCallback(null);
    }
    
    private void closeSelf(){
    	
    	Bundle bundle = getIntent().getExtras();
    	// Starting from an empty string keeps the equalsIgnoreCase calls below safe when there are
    	// no extras or no "backMethod" key; in that case the final else just finishes.
    	String backMethod = "";
    	// A cancel URL takes priority over any backMethod, so "backMethod" is only read when
    	// "cancel" was absent.
    	if(nativeBack!=null){
    		BDVipUrlUtil.dealUrl(this, nativeBack);
    		finish();
    	}else{
    		if (bundle!=null){
        		backMethod = bundle.getString("backMethod", "");
        	}
        	if (backMethod.equalsIgnoreCase("direct")){//打开当前直接closeSelf
        		finish();
        	}else if(backMethod.equalsIgnoreCase("home")){
        		//打开当前的activity,然后会打开主页，点击退出此activity，应该到达主页
                Intent intent = new Intent(BDVipFormPageActivity.this,BDVipMainActivity.class);
                intent.putExtra("intent_operation", BDVipMainActivity.IntentOper.FormPageActivity);
                intent.putExtra("setTab", 0); //显示主页
                // CLEAR_TOP with SINGLE_TOP closes the activities above an existing main activity
                // and gives it this intent, instead of building a second main activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
        	}else{
        		finish();
        	}
    	}
    	
    }
    /**
     * back键
     */
    @Override
    public void onBackPressed(){
  	  closeSelf();
    }
    
    /**
     * 暴露给js的成功处理方法
     */
    public void onSuccess(){
    	// The success URL is optional, but the page always closes after a success call.
    	if(nativeSuccess != null){
    		BDVipUrlUtil.dealUrl(this, nativeSuccess);
    	}
    	finish(); 
    }

}
