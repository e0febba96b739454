/*
 * Holds one pop-up ad filled by Gson from the keys begin, end, id, img and url, all as strings;
 * with no accessors, its package-private fields are reached only from this package or by
 * reflection.
 */
package com.baidu.vip.model.enity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MainPopAdsModel {
	@Expose
	@SerializedName("begin")
	String begin;
	@Expose
	@SerializedName("end")
	String end;
	@Expose
	@SerializedName("id")
	String id;
	@Expose
	@SerializedName("img")
	String img;
	@Expose
	@SerializedName("url")
	String url;

}
