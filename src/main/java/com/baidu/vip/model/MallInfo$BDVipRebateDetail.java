package com.baidu.vip.model;

/**
 * HTML-capable texts for the rebate popup. Which fields are used depends on the rebate type.
 */
public class MallInfo$BDVipRebateDetail {
		public String curPrice; // 原价(FOR PRODUCT)
		public String rebatePrice; // 折后价(FOR PRODUCT)
		public String maxDiscountPre; // 最大折扣率(%百分号前面)(FOR MALL)
		public String maxDiscount; // 最大折扣(%号后面)(FOR MALL)
		public String imageUrl; // 图标Url
		public String avgTime; // 平均返钱到账时间
		public String abateTip;
		public String mallNotice;

		public String gotoUrl;
		public String gotoTip;

		public String noRebateTip;
	}
