/*
 * Holds a Gson-filled category list, plus a type telling where it is shown, and reports which
 * entry is selected.
 */
package com.baidu.vip.model.enity;

import com.baidu.vip.home.FineCategoryItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 商品首页的商品分类列表
 */
public class FineCategory {
	@Expose
	@SerializedName("list")
	List<FineCategoryItem> list;
	CategoryType type;

	public List<FineCategoryItem> getList() {
		return list;
	}

	/**
	 * Walks list in order and returns the id of the first non-null item whose select is true, so
	 * with two selected items the earlier one wins; an empty list or no selection gives null, and
	 * a null list throws NullPointerException at list.size().
	 */
	public String getSelectedCategoryId() {
		String selectedId = null;
		int size = list.size();
		FineCategoryItem item;
		for (int i = 0; i < size; i++) {
			item = list.get(i);
			if (item != null && item.select) {
				selectedId = item.id;
				break;
			}
		}
		return selectedId;
	}

	public CategoryType getType() {
		return type;
	}

	public void setList(List<FineCategoryItem> list) {
		this.list = list;
	}

	public void setType(CategoryType type) {
		this.type = type;
	}

	/**
	 * 品牌商品分类的类型
	 */
	public enum CategoryType {
		// top 是头部左右滑动的导航，inContent是单个tab里面的内容导航
		top, inContent
	}

}
