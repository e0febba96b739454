/*
 * Holds one product entry as read by Gson; several fields take JSON keys that differ from their
 * names, such as "signContent" for `tagContent` and "resource" for `seller`. `WareAdapter` reads
 * the fields directly within the package, and the getters expose them to other code.
 */
package com.baidu.vip.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WareItem {
    /**
     * This field and `tagBackGroundColor` feed the tag label. It appears only when both are
     * non-empty, and the background is parsed as a colour string.
     */
    @Expose
    @SerializedName("signContent")
    String tagContent;
    @Expose
    @SerializedName("signBackground")
    String tagBackGroundColor;
    @Expose
    @SerializedName("name")
    String name;
    @Expose
    @SerializedName("price")
    String price;
    @Expose
    @SerializedName("prePrice")
    String prePrice;
    @Expose
    @SerializedName("img")
    String img;
    @Expose
    @SerializedName("share")
    String share;
    /**
     * The shop name; when it is empty the adapter leaves an invisible blank in its place.
     */
    @Expose
    @SerializedName("resource")
    String seller;
    @Expose
    @SerializedName("url")
    String url;
    @Expose
    @SerializedName("rebateMoney")
    String rebateMoney;//折扣/直降

    public String getTagContent() {
        return tagContent;
    }

    public String getTagBackGroundColor() {
        return tagBackGroundColor;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getPrePrice() {
        return prePrice;
    }

    public String getImg() {
        return img;
    }

    public String getShare() {
        return share;
    }

    public String getSeller() {
        return seller;
    }

    public String getUrl() {
        return url;
    }

    public String getRebateMoney() {
        return rebateMoney;
    }
}
