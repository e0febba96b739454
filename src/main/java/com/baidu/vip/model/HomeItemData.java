/*
 * Holds the data of a home-page response: layout info, banners, malls, notices, search defaults,
 * login state and feed floors, each behind a getter and a setter. Apart from isValidFineCategory,
 * it only stores and returns values.
 */
package com.baidu.vip.model;

import com.baidu.vip.model.enity.Banner;
import com.baidu.vip.model.enity.FineCategory;
import com.baidu.vip.model.enity.FloorList;
import com.baidu.vip.model.enity.LayoutInfo;
import com.baidu.vip.model.enity.MainPopAdsModel;
import com.baidu.vip.model.enity.Malls;
import com.baidu.vip.model.enity.Rollingnotification;
import com.baidu.vip.model.enity.SearchUrl;
import com.baidu.vip.model.enity.SpecialPage;
import com.baidu.vip.model.enity.TipsLink;
import com.baidu.vip.model.enity.WareList;

import java.util.List;

/**
 * 模块信息
 */
public class HomeItemData extends ApiResponse {

    /**
     * 根据Layout信息，每个楼层对应的Model
     */
    private List<LayoutInfo> layoutInfo;

    /**
     * 底部导航tips文案
     */
    private List<TipsLink> tipsLink;

    /**
     * 轮播消息
     */
    private Rollingnotification rollingnotification;

    /**
     * 轮播图片
     */
    private Banner banner;

    /**
     * 商场
     */
    private Malls malls;

    /**
     * 活动
     */
    private SpecialPage specialpage;

    /**
     * The fine-goods ware list.
     */
    private WareList finelist;

    /**
     * The fine-goods category data checked by isValidFineCategory.
     */
    private FineCategory finelistShow;

    /**
     * 默认搜搜栏目占位词和跳转链接
     */
    private SearchUrl search;
    /**
     * M站首页跳转页地址
     */
    private String landPage;
    /**
     * 是否已登录 1=已登录  0=未登录
     */
    private int isLogin;
    /**
     * 登录跳转地址
     */
    private String loginUrl;
    /**
     *首页信息流楼层
     */
    private FloorList floorList;

    /**
     *醒目提示信息
     */

    private MainPopAdsModel popAds;


    public MainPopAdsModel getPopAds() {
        return popAds;
    }

    public void setPopAds(MainPopAdsModel popAds) {
        this.popAds = popAds;
    }

    /**
     * True only when both finelistShow and its list are non-null, so callers can iterate
     * getFinelistShow().getList() without null checks.
     */
    public boolean isValidFineCategory(){
        return finelistShow !=null && finelistShow.getList() !=null;
    }
    public List<LayoutInfo> getLayoutInfo() {
        return layoutInfo;
    }

    public void setLayoutInfo(List<LayoutInfo> layoutInfo) {
        this.layoutInfo = layoutInfo;
    }

    public List<TipsLink> getTipsLink() {
        return tipsLink;
    }

    public void setTipsLink(List<TipsLink> tipsLink) {
        this.tipsLink = tipsLink;
    }

    public Rollingnotification getRollingnotification() {
        return rollingnotification;
    }

    public void setRollingnotification(Rollingnotification rollingnotification) {
        this.rollingnotification = rollingnotification;
    }

    public FineCategory getFinelistShow() {
        return finelistShow;
    }

    public void setFinelistShow(FineCategory finelistShow) {
        this.finelistShow = finelistShow;
    }

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public Malls getMalls() {
        return malls;
    }

    public void setMalls(Malls malls) {
        this.malls = malls;
    }

    public WareList getFinelist() {
        return finelist;
    }

    public void setFinelist(WareList finelist) {
        this.finelist = finelist;
    }

    public SpecialPage getSpecialpage() {
        return specialpage;
    }

    public void setSpecialpage(SpecialPage specialpage) {
        this.specialpage = specialpage;
    }

    public SearchUrl getSearch() {
        return search;
    }

    public void setSearch(SearchUrl search) {
        this.search = search;
    }

    public FloorList getFloorList() {
        return floorList;
    }

    public void setFloorList(FloorList floorList) {
        this.floorList = floorList;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    /**
     * Returns the raw flag described on the field, 1 when logged in and 0 when not, rather than a
     * boolean.
     */
    public int getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public String getLandPage() {
        return landPage;
    }

    public void setLandPage(String landPage) {
        this.landPage = landPage;
    }

}
