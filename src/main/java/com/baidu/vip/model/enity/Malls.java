/*
 * Wraps the list of MallItem entries that Gson fills from the JSON key list; the list stays null
 * when that key is absent.
 */
package com.baidu.vip.model.enity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Malls {

	@Expose
	@SerializedName("list")
	List<MallItem> list;

	public List<MallItem> getList() {
		return list;
	}

	public void setList(List<MallItem> list) {
		this.list = list;
	}
}
