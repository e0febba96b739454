/*
 * Wraps the list of SpecialPageItem entries that Gson fills from the JSON key list; null if the
 * key is absent.
 */
package com.baidu.vip.model.enity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpecialPage {
	@Expose
	@SerializedName("list")
	List<SpecialPageItem> list;

	public List<SpecialPageItem> getList() {
		return list;
	}

	public void setList(List<SpecialPageItem> list) {
		this.list = list;
	}
}
