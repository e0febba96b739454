/*
 * Holds one page of WareItem results from Gson with the values hasData, lastid and pageSize, and
 * tells whether the page has any items.
 */
package com.baidu.vip.model.enity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WareList {

	@Expose
	@SerializedName("hasData")
	int hasData;
	/**
	 * lastid is a long, so values beyond the int range still fit.
	 */
	@Expose
	@SerializedName("lastid")
	long lastid;
	@Expose
	@SerializedName("list")
	List<WareItem> list;
	@Expose
	@SerializedName("pageSize")
	int pageSize;

	public int getHasData() {
		return hasData;
	}

	public long getLastid() {
		return lastid;
	}

	public List<WareItem> getList() {
		return list;
	}

	public int getPageSize() {
		return pageSize;
	}

	/**
	 * True only when list is non-null with at least one item; a missing list key or an empty array
	 * both give false.
	 */
	public boolean isValidList() {
		return (list != null && !list.isEmpty());
	}

	public void setHasData(int hasData) {
		this.hasData = hasData;
	}

	public void setLastid(long lastid) {
		this.lastid = lastid;
	}

	public void setList(List<WareItem> list) {
		this.list = list;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

}
