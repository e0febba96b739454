/*
 * Holds one mall entry that Gson fills from JSON: id, image, percent, prefix, rebate rule, name
 * and URL, all as strings, exposed through plain getters and setters.
 */
package com.baidu.vip.model.enity;

import android.view.View;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MallItem {
	@Expose
	@SerializedName("id")
	String id;
	@Expose
	@SerializedName("img")
	String img;
	public Integer index;
	@Expose
	@SerializedName("percent")
	String percent;
	@Expose
	@SerializedName("prefix")
	String prefix;
	@Expose
	@SerializedName("rebateRule")
	String rebateRule;
	/**
	 * The JSON key is name but the field and its accessors are called title.
	 */
	@Expose
	@SerializedName("name")
	String title;
	@Expose
	@SerializedName("url")
	String url;

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public Integer getIndex() {
		return index;
	}

	public String getPercent() {
		return percent;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getRebateRule() {
		return rebateRule;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void onClick(View v) {

	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setRebateRule(String rebateRule) {
		this.rebateRule = rebateRule;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
