/*
 * Holds search-related URLs and a text value read by Gson; the JSON keys contain hyphens, which
 * Java names cannot, so @SerializedName maps each to a field.
 */
package com.baidu.vip.model.enity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchUrl {
	@Expose
	@SerializedName("box-search-url")
	String searchBox;
	@Expose
	@SerializedName("his-search-url")
	String searchHis;
	@Expose
	@SerializedName("hot-search-url")
	String searchHot;
	@Expose
	@SerializedName("sug-search-url")
	String searchSug;
	@Expose
	@SerializedName("text")
	String text;

	/**
	 * With no setters, these values come only from deserialization or code in this package.
	 */
	public String getSearchBox() {
		return searchBox;
	}

	public String getSearchHis() {
		return searchHis;
	}

	public String getSearchHot() {
		return searchHot;
	}

	public String getSearchSug() {
		return searchSug;
	}

	public String getText() {
		return text;
	}
}
