/*
 * Wraps a list of floor entries that Gson fills from the JSON key list; each FloorItem carries the
 * image, links, mall id, rebate rule, titles and URL of one entry, all read from JSON as strings.
 * The accessors only pass references in and out.
 */
package com.baidu.vip.model.enity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FloorList {

	@Expose
	@SerializedName("list")
	List<FloorItem> list;

	public List<FloorItem> getList() {
		return list;
	}

	public void setList(List<FloorItem> list) {
		this.list = list;
	}

	/**
	 * Static nested, so Gson can create entries without an outer FloorList instance.
	 */
	public static class FloorItem {
		@Expose
		@SerializedName("img")
		String img;
		private int index;
		@Expose
		@SerializedName("internalLink")
		String internalLink;
		@Expose
		@SerializedName("mallId")
		String mallId;
		@Expose
		@SerializedName("rebateRule")
		String rebateRule;
		@Expose
		@SerializedName("subtitle")
		String subtitle;
		@Expose
		@SerializedName("title")
		String title;
		@Expose
		@SerializedName("url")
		String url;

		public String getImg() {
			return img;
		}

		public int getIndex() {
			return index;
		}

		public String getInternalLink() {
			return internalLink;
		}

		public String getMallId() {
			return mallId;
		}

		public String getRebateRule() {
			return rebateRule;
		}

		public String getSubtitle() {
			return subtitle;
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

		public void setIndex(int index) {
			this.index = index;
		}

		public void setInternalLink(String internalLink) {
			this.internalLink = internalLink;
		}

		public void setMallId(String mallId) {
			this.mallId = mallId;
		}

		public void setRebateRule(String rebateRule) {
			this.rebateRule = rebateRule;
		}

		public void setSubtitle(String subtitle) {
			this.subtitle = subtitle;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setUrl(String url) {
			this.url = url;
		}

	}
}
