/*
 * Holds the rolling notice block parsed by Gson: a single HotNews object from the key hotnews and
 * a list of RollingItem entries from the key list, each left null when its key is missing.
 */
package com.baidu.vip.model.enity;

import com.baidu.vip.home.HotNews;
import com.baidu.vip.home.RollingItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Rollingnotification {
	@Expose
	@SerializedName("hotnews")
	HotNews hotnews;
	@Expose
	@SerializedName("list")
	List<RollingItem> list;

	public HotNews getHotnews() {
		return hotnews;
	}

	public List<RollingItem> getList() {
		return list;
	}

	public void setHotnews(HotNews hotnews) {
		this.hotnews = hotnews;
	}

	public void setList(List<RollingItem> list) {
		this.list = list;
	}

}
