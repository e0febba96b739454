package com.baidu.vip.model;

/**
 * One rebate entry. hasKey matches the key against the title.
 */
public class MallInfo$BDVipRebateInfo {
		public String key;
		public String topTip;
		public String bottomTip;
		public int lineCount;
	}
