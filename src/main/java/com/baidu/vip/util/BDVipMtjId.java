/*
 * Maps a click to a statistics event id, based on the screen type and the kind of item clicked.
 * getMtjID switches first on the fragment type and then on the item kind. For channel buttons and
 * operating areas on the home screen it also uses a zero-based position passed as extension. Any
 * combination without a case returns null. The MtjID enum also lists tab-bar, floating-ad and
 * pop-up events, which getMtjID never returns.
 */
package com.baidu.vip.util;

import com.baidu.vip.base.BDVipMainItemFragment;
import com.baidu.vip.home.HomeItem;

public class BDVipMtjId {

    /**
     * extension is read only for specialItem and floorList on the home screen and is ignored
     * everywhere else. The result is null when no case matches, so callers must handle a missing
     * id.
     */
    static public MtjID getMtjID(BDVipMainItemFragment.BDVipFragmentType fragmentType, HomeItem.MainItem itemName,
                                 int extension) {
        MtjID mtjId = null;
        switch (fragmentType) {
            case home:
                switch (itemName) {
                    case fineCategoryItem:
                        mtjId = MtjID.Index_superrabate_menu_click;
                        break;
                    case wareListItem:
                        mtjId = MtjID.Index_superrabate_list_click;
                        break;
                    case wareListShare:
                        mtjId = MtjID.Index_superrabate_share_click;
                        break;
                    case bannerItem:
                        mtjId = MtjID.Index_banner;
                        break;
                    case mallItem:
                        mtjId = MtjID.Rebate_mall_click;
                        break;
                    case specialItem:
                        // Five channel buttons use positions 0 to 4. For example, extension 2
                        // gives Channel_btn3_click, while 5 or -1 falls to default and leaves the
                        // id null.
                        switch (extension) {
                            case 0:
                                mtjId = MtjID.Channel_btn1_click;
                                break;
                            case 1:
                                mtjId = MtjID.Channel_btn2_click;
                                break;
                            case 2:
                                mtjId = MtjID.Channel_btn3_click;
                                break;
                            case 3:
                                mtjId = MtjID.Channel_btn4_click;
                                break;
                            case 4:
                                mtjId = MtjID.Channel_btn5_click;
                                break;
                            default:
                                break;
                        }
                        break;
                    case floorList:
                        // Four operating areas use positions 0 to 3, and 4 or more gives null. The
                        // ids map in rising order, so extension 0 gives Operating_area1_click.
                        switch (extension) {
                            case 0:
                                mtjId = MtjID.Operating_area1_click;
                                break;
                            case 1:
                                mtjId = MtjID.Operating_area2_click;
                                break;
                            case 2:
                                mtjId = MtjID.Operating_area3_click;
                                break;
                            case 3:
                                mtjId = MtjID.Operating_area4_click;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;

            // The discount and limited screens map only the three list-related items. A banner,
            // mall, special or floor click on these screens returns null.
            case discount:
                switch (itemName) {
                    case fineCategoryItem:
                        mtjId = MtjID.Superrabate_channel_menu_click;
                        break;
                    case wareListItem:
                        mtjId = MtjID.Superrabate_channel_list_click;
                        break;
                    case wareListShare:
                        mtjId = MtjID.Superrabate_channel_share;
                        break;
                    default:
                        break;
                }
                break;

            case limited:
                switch (itemName) {
                    case fineCategoryItem:
                        mtjId = MtjID.Nine_channel_menu_click;
                        break;
                    case wareListItem:
                        mtjId = MtjID.Nine_channel_list_click;
                        break;
                    case wareListShare:
                        mtjId = MtjID.Nine_channel_share_click;
                        break;
                    default:
                        break;
                }
                break;
            // Any other fragment type gets no id, whatever the item.
            default:
                break;
        }

        return mtjId;
    }

    /**
     * getMtjID picks these constants by name, so their order only affects ordinal() and values().
     * Reordering them changes ordinals for any code that relies on them.
     */
    public static enum MtjID {
        Superrabate_channel_share, // 特卖频道分享点击
        Superrabate_channel_menu_click, // 特卖频道菜单点击
        Index_ad_click, // 首页-浮窗点击
        Tabbar_my_click, // 底部Tab-我的
        Tabbar_9kuai9_click, // 底部Tab-9块9
        Tabbar_superrabate_click, // 底部Tab-特卖
        Tabbar_rebate_mall_click, // 底部Tab-返利商城
        Tabbar_index_click, // 底部Tab-首页
        Index_superrabate_share_click, // 首页-特卖频道分享点击
        Index_superrabate_menu_click, // 首页-特卖频道菜单点击
        Operating_area4_click, // 首页-运营位访问点击
        Operating_area3_click, // 首页-运营位访问点击
        Operating_area2_click, // 首页-运营位访问点击
        Operating_area1_click, // 首页-运营位访问点击
        Rebate_mall_click, // 首页运营位返利商城点击
        Channel_btn5_click, // 首页-频道入口点击
        Channel_btn4_click, // 首页-频道入口点击
        Channel_btn3_click, // 首页-频道入口点击
        Channel_btn2_click, // 首页-频道入口点击
        Channel_btn1_click, // 首页-频道入口点击
        Index_banner, // 首页-banner
        Pop_ad_clouse, // 弹窗点击关闭
        Pop_ad_click, // 弹窗点击进入
        Nine_channel_menu_click, // 9块9频道菜单点击
        Nine_channel_share_click, // 9块9频道分享点击

        Index_superrabate_list_click, // 首页-特卖频道商品点击
        Superrabate_channel_list_click, // 特卖频道商品点击
        Nine_channel_list_click, // 9块9频道商品点击
    }
}
