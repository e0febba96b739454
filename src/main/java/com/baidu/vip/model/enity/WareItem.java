/*
 * Holds one product entry deserialized by Gson, with links to buy and view it, its image, mall,
 * name, prices, rebate, score, seller, share data and a tag's text and background. Every field
 * except isover is a string, so prices and amounts are kept as text and any arithmetic needs
 * parsing first. Getters and setters move values in and out unchanged.
 */
package com.baidu.vip.model.enity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WareItem {
	@Expose
	@SerializedName("buylink")
	String buylink;
	@Expose
	@SerializedName("detaillink")
	String detaillink;
	@Expose
	@SerializedName("id")
	String id;
	@Expose
	@SerializedName("img")
	String img;
	/**
	 * isover is the only int; if the key is missing it stays 0, and a non-integer JSON value makes
	 * Gson fail the parse.
	 */
	@Expose
	@SerializedName("isover")
	int isover;
	@Expose
	@SerializedName("mallId")
	String mallId;
	@Expose
	@SerializedName("mallurl")
	String mallurl;
	@Expose
	@SerializedName("name")
	String name;
	/**
	 * Gson's String adapter also accepts a JSON number under prePrice or price, keeping its text,
	 * e.g. 12.5 becomes "12.5".
	 */
	@Expose
	@SerializedName("prePrice")
	String prePrice;
	@Expose
	@SerializedName("price")
	String price;
	@Expose
	@SerializedName("rebateMoney")
	String rebateMoney;
	@Expose
	@SerializedName("rebateType")
	String rebateType;
	@Expose
	@SerializedName("score")
	String score;
	/**
	 * The JSON key is resource but the field and its accessors use the name seller.
	 */
	@Expose
	@SerializedName("resource")
	String seller;
	@Expose
	@SerializedName("share")
	String share;
	/**
	 * signBackground and signContent map to tagBackGroundColor and tagContent; both are plain
	 * strings, so no colour parsing happens here.
	 */
	@Expose
	@SerializedName("signBackground")
	String tagBackGroundColor;
	@Expose
	@SerializedName("signContent")
	String tagContent;
	@Expose
	@SerializedName("url")
	String url;

	public String getBuylink() {
		return buylink;
	}

	public String getDetaillink() {
		return detaillink;
	}

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public int getIsover() {
		return isover;
	}

	public String getMallId() {
		return mallId;
	}

	public String getMallurl() {
		return mallurl;
	}

	public String getName() {
		return name;
	}

	public String getPrePrice() {
		return prePrice;
	}

	public String getPrice() {
		return price;
	}

	public String getRebateMoney() {
		return rebateMoney;
	}

	public String getRebateType() {
		return rebateType;
	}

	public String getScore() {
		return score;
	}

	public String getSeller() {
		return seller;
	}

	public String getShare() {
		return share;
	}

	public String getTagBackGroundColor() {
		return tagBackGroundColor;
	}

	public String getTagContent() {
		return tagContent;
	}

	public String getUrl() {
		return url;
	}

	public void setBuylink(String buylink) {
		this.buylink = buylink;
	}

	public void setDetaillink(String detaillink) {
		this.detaillink = detaillink;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setIsover(int isover) {
		this.isover = isover;
	}

	public void setMallId(String mallId) {
		this.mallId = mallId;
	}

	public void setMallurl(String mallurl) {
		this.mallurl = mallurl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrePrice(String prePrice) {
		this.prePrice = prePrice;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setRebateMoney(String rebateMoney) {
		this.rebateMoney = rebateMoney;
	}

	public void setRebateType(String rebateType) {
		this.rebateType = rebateType;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public void setShare(String share) {
		this.share = share;
	}

	public void setTagBackGroundColor(String tagBackGroundColor) {
		this.tagBackGroundColor = tagBackGroundColor;
	}

	public void setTagContent(String tagContent) {
		this.tagContent = tagContent;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
