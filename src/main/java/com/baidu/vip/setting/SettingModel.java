/*
 * Base for one settings row: SettingFragment calls createView, then onViewAdded after attaching,
 * onViewClick on taps and onDestroy at teardown; defaults give a divider and no margins.
 */
package com.baidu.vip.setting;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class SettingModel {
	
	/**在这里创建view，并且不给有自己设置clicklistener和tag等操作
	 */
	public abstract View createView(Activity activity,ViewGroup parentView,LayoutInflater layoutInflater);
	
	/**当view添加到界面后会回调此方法
	 * 
	 */
	public void onViewAdded(){
		
	}
	
	public abstract void onViewClick(Activity context);
	
	public void onDestroy(){
		
	}
	
	public boolean isNeedBottomLine(){
		return true;
	}
	
	public boolean isNeedBottomTopMargin(){
		return false;
	}
}
