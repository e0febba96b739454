/*
 * Holds one banner entry that Gson fills from the JSON keys img, internalLink, mallId, title and
 * url; the accessors read and write the fields directly, with no checks or conversion.
 */
package com.baidu.vip.model.enity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BannerItem {
	@Expose
	@SerializedName("img")
	String img;
	Integer index;
	@Expose
	@SerializedName("internalLink")
	int internalLink;
	@Expose
	@SerializedName("mallId")
	int mallId;
	@Expose
	@SerializedName("title")
	String title;
	@Expose
	@SerializedName("url")
	String url;

	public String getImg() {
		return img;
	}

	public Integer getIndex() {
		return index;
	}

	public int getInternalLink() {
		return internalLink;
	}

	public int getMallId() {
		return mallId;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public void setInternalLink(int internalLink) {
		this.internalLink = internalLink;
	}

	public void setMallId(int mallId) {
		this.mallId = mallId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
