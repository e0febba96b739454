package com.baidu.vip.model;

/**
 * One page change for a mall. Which fields are used depends on type.
 */
public class MallInfo$BDVipHackMallInfo {
		public MallInfo$BDVipHackMallType type;
		public String url; // 执行这些修改的url

		// 如果是以cookie方式，则下列域有效
		public String key;
		public String value;
		public String expires;
		public String path;
		public String domain;

		// 如果是以js方式，则下列域有效
		public String jsContent;

		// 如果是invoke APP方式，则下列域有效
		public String invokeScheme;
	}
