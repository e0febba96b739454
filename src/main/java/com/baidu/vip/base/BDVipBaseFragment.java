/*
 * Builds a fragment's view from a subclass-supplied custom view, optionally wrapped in a shared
 * title layout. When isSupportTitle returns true, onCreateView inflates the title frame, fills the
 * top stub with a text or image title plus a back button, then puts the custom view where the
 * content stub was. The back button leads to performBack, which lets onBackPressed handle it first
 * and otherwise passes it to the activity.
 */
package com.baidu.vip.base;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.vip.R;
import com.baidu.vip.util.StringUtil;

public abstract class BDVipBaseFragment extends Fragment implements View.OnClickListener {

    public BDVipBaseActivity callback ;

    public boolean canStretch = true ;

    // the custom view
    public View onCreateCustomView(LayoutInflater inflater ,
                                     ViewGroup container, Bundle savedInstanceState) {
        return null ;
    }

    // title config , title可以操作, 没有就不需要....

    /**
     *  the default is no title , override and return true that this support title
     */
    protected  boolean isSupportTitle() {
        return false ;
    }

    protected  String  getTopTitle() {
        return null ;
    }

    protected Drawable  getTopImage() {
        return null ;
    }

    /**
     * Adds the back button as the first child of the title bar, with the backBtn id that onClick
     * matches.
     */
    protected  void initTitleLeftView(LayoutInflater inflater ,
                                       ViewGroup titleRootView) {

        ImageButton leftBtn =   (ImageButton)inflater.inflate(R.layout.base_title_item , titleRootView, false);
        leftBtn.setImageResource(R.drawable.list_back_ic);
        leftBtn.setId(R.id.backBtn);
        leftBtn.setOnClickListener(this);
        titleRootView.addView(leftBtn,0);
    }
    protected  void initTitleRightView (LayoutInflater inflater   ,
                                         ViewGroup titleRootView) {
    }

    // the common view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = null ;
        // Title mode needs a non-null custom view and either a title text or an image; each
        // missing piece throws RuntimeException.
        if(isSupportTitle()) {
            rootView =  (ViewGroup) inflater.inflate(R.layout.base_fragment_with_title , container, false) ;
            // init top
            initTopTitle(rootView) ;
            //rootView  add custom view

            ViewStub stub = (ViewStub) rootView.findViewById(R.id.base_content);
            // The custom view reuses the stub's layout params but is appended as the last child,
            // not at the stub's index.
            ViewGroup.LayoutParams vglp  = stub.getLayoutParams() ;
            rootView.removeView(stub);
            View contentView = onCreateCustomView(inflater,rootView,savedInstanceState) ;
            if(contentView == null)
                throw new RuntimeException(" the custom view is null ");
            // Reusing base_content as the id keeps lookups by that id pointing at the custom view.
            contentView.setId(R.id.base_content);
            rootView.addView(contentView,vglp);
        }else {
            // Without a title the custom view is the fragment's view, so it is inflated against
            // the fragment's own container.
            rootView = (ViewGroup) onCreateCustomView(inflater,container,savedInstanceState) ;
        }
        return rootView ;
    }

    protected  void  initTopTitle (View rootView) {
        // 设置标题 ....
        String title  = getTopTitle() ;
        // A non-empty title text wins; getTopImage is consulted only when the text is empty.
        if(!StringUtil.isEmpty(title)) {
            initTopTitleText(rootView ,title) ;
        }else {
            Drawable titleDrawable = getTopImage() ;
            if(titleDrawable == null)
                throw  new RuntimeException(" if support title , please set a text or image   ") ;
            initTopTitleImage(rootView, titleDrawable) ;
        }
    }

    protected  View  initTopTitleText (View rootView , String title) {
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.base_top);
        // The inflated layout replaces the stub in the hierarchy, and setInflatedId keeps base_top
        // as its id.
        stub.setLayoutResource(R.layout.base_text_title);
        stub.setInflatedId(R.id.base_top);
        ViewGroup realTitleView  =  (ViewGroup) stub.inflate() ;
        TextView iv = (TextView) realTitleView.findViewById(R.id.top_title) ;
        iv.setText(title);
        // Left and right views are added after the text is set; subclasses customise them through
        // these two hooks.
        initTitleLeftView(stub.getLayoutInflater(),realTitleView) ;
        initTitleRightView(stub.getLayoutInflater(),realTitleView);
        return realTitleView ;
    }

    protected  View  initTopTitleImage (View rootView , Drawable titleDrawable) {
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.base_top);
        stub.setLayoutResource(R.layout.base_img_title);
        stub.setInflatedId(R.id.base_top);
        ViewGroup realTitleView  =  (ViewGroup) stub.inflate() ;
        ImageView iv = (ImageView) realTitleView.findViewById(R.id.top_icon) ;
        iv.setImageDrawable(titleDrawable);

        initTitleLeftView(stub.getLayoutInflater(),realTitleView) ;
        initTitleRightView(stub.getLayoutInflater(),realTitleView);

        return realTitleView ;
    }

    @Override
    public void onClick(View view) {
        // Clicks from any view other than the back button are ignored here.
        if(view.getId() == R.id.backBtn) {
            performBack();
        }
    }

    protected  void performBack () {
        if(!onBackPressed()){
            // 子类未处理返回事件时, 交给 activity 处理
            Activity activity = getActivity() ;
            // Nothing happens when the fragment is detached or its activity is finishing or
            // destroyed; isDestroyed needs API 17.
            if(activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()))
                return ;
            activity.onBackPressed();
        }
    }

    /**
     * 处理手机的返回事件
     * @return  true if the back event has handled
     */
    public boolean  onBackPressed(){
        // Returning true keeps performBack from forwarding the event to the activity.
        return false ;
    }

    /**
     * 标签页第一次显示时由 BDVipTabbarManager 调用
     */
    public void viewDidLoad() {
    }

    /**
     * 标签页再次显示时由 BDVipTabbarManager 调用
     */
    public void viewDidAppear() {
    }

}
