package com.baidu.vip.model;

/**
 * The mall prompt text, with its version.
 */
public class MallInfo$BDVipMallPromptInfo {
		public String version;
		public String title;
		public String content;
	}
