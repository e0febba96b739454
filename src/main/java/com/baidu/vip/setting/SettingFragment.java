/*
 * Builds the settings screen as a vertical LinearLayout inside a ScrollView and fills it with one
 * row per SettingModel, in the order getModelList returns them. Each row gets the fragment as its
 * click listener and its model as the view tag, so onClick can recover the model from the tag. The
 * model is called only while the activity and fragment are still live. The model array is kept so
 * every model receives onDestroy before the fragment's own teardown.
 */
package com.baidu.vip.setting;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.baidu.vip.R;
import com.baidu.vip.base.BDVipBaseFragment;
import com.baidu.vip.setting.cache.CacheModel;

public class SettingFragment extends BDVipBaseFragment {
	
	private SettingModel []settingModelArray;
	
	@Override
	public View onCreateCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//最外层使用ScrollView，内容超出屏幕时可以滚动
		ScrollView sv=new ScrollView(getActivity());
		sv.setBackgroundColor(Color.parseColor("#F8F8F8"));
		
		LinearLayout rootView = new LinearLayout(getActivity());
		rootView.setId(R.id.setting_root_view);
		rootView.setOrientation(LinearLayout.VERTICAL);
		sv.addView(rootView);
		initMode(rootView);
		return sv;
	}
	
	private void initMode(ViewGroup rootView){
		Activity activity=getActivity();
		LayoutInflater layoutInflater=LayoutInflater.from(activity);
		//读取恒定的margin值
		int bottomTopMargin=activity.getResources().getDimensionPixelSize(R.dimen.setting_bottom_top_margin);
		// The array is kept so onDestroy can release every model; a model whose view is null still
		// gets onDestroy.
		SettingModel []modelArray=getModelList();
		settingModelArray=modelArray;
		for(int i=0,count=modelArray.length;i<count;i++){
			View view=modelArray[i].createView(activity, rootView, layoutInflater);
			if(view!=null){
				view.setOnClickListener(this);
				view.setTag(modelArray[i]);
				rootView.addView(view);
				// Margins are set after addView, whose layout params come from inflating against
				// rootView; the cast relies on them being margin params.
				if(modelArray[i].isNeedBottomTopMargin()){
					ViewGroup.MarginLayoutParams vgmlp=(ViewGroup.MarginLayoutParams) view.getLayoutParams();
					vgmlp.topMargin=bottomTopMargin;
					vgmlp.bottomMargin=bottomTopMargin;
				}
				if(modelArray[i].isNeedBottomLine()){
					// attachToRoot is true, so the divider is appended to rootView directly after
					// this row.
					layoutInflater.inflate(R.layout.setting_bottom_line, rootView, true);
				}
				// Called last, after margins and divider, so a model can rely on its view being
				// attached and on any click listener already being set.
				modelArray[i].onViewAdded();
			}
		}
	}
	
	private SettingModel []getModelList(){
		Activity activity=getActivity();
		// Array order is display order; CacheModel and VersionModel receive the activity and this
		// fragment so their background callbacks can check liveness.
		return new SettingModel[]{new PersonInfo(), new CacheModel(activity, this), new VersionModel(activity,this), new AboutUs()};
	}
	
	@Override
	protected boolean isSupportTitle() {
		return true;
	}
	
	@Override
	protected String getTopTitle() {
		return getString(R.string.setting_title);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Object tag=v.getTag();
		if(tag instanceof SettingModel){
			performModelClick((SettingModel) tag);
		}
	}

	private void performModelClick(SettingModel model) {
		Activity activity=getActivity();
		// Taps are dropped while the activity is null, finishing or destroyed, or the fragment is
		// being removed or detached; isDestroyed is only queried on API 17 and above.
		if(null != activity && !activity.isFinishing() && !isRemoving() && !isDetached() &&
				!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
			model.onViewClick(activity);
		}
	}
	
	@Override
	public void onDestroy() {
		for(SettingModel model:settingModelArray){
			model.onDestroy();
		}
		super.onDestroy();
	}
}
