/*
 * Gson-mapped advert entry with two URLs and an end time that BDVipAdvertUtil compares against
 * System.currentTimeMillis().
 */
package com.baidu.vip.advert;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BDVipAdvertInfo {

    @Expose
    @SerializedName("acturl")
    public String acturl ;

    @Expose
    @SerializedName("url")
    public String url ;


    @Expose
    @SerializedName("end")
    public long end ;

}
