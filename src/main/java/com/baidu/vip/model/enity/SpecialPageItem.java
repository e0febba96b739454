/*
 * Holds one special-page entry that Gson fills from the keys img, internalLink, mallId, title, url
 * and weight, all as strings; the accessors set and return fields without checks.
 */
package com.baidu.vip.model.enity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SpecialPageItem {
	@Expose
	@SerializedName("img")
	String img;
	Integer index;
	@Expose
	@SerializedName("internalLink")
	String internalLink;
	@Expose
	@SerializedName("mallId")
	String mallId;
	@Expose
	@SerializedName("title")
	String title;
	@Expose
	@SerializedName("url")
	String url;
	/**
	 * weight is kept as a string, so comparing two values compares text: "10" sorts before "9".
	 */
	@Expose
	@SerializedName("weight")
	String weight;

	public String getImg() {
		return img;
	}

	public Integer getIndex() {
		return index;
	}

	public String getInternalLink() {
		return internalLink;
	}

	public String getMallId() {
		return mallId;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getWeight() {
		return weight;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public void setInternalLink(String internalLink) {
		this.internalLink = internalLink;
	}

	public void setMallId(String mallId) {
		this.mallId = mallId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}
	
}
