// Stand-in for the maker's share (cloudsdk) SDK, not the real one: what is to be shared (title,
// text, link, image), as the app builds and changes it.
package com.baidu.cloudsdk.social.share;

import android.net.Uri;

public class ShareContent {
	private String title;
	private String content;
	private String linkUrl;
	private Uri imageUri;

	public ShareContent(String title, String content, String linkUrl, Uri imageUri) {
		this.title = title;
		this.content = content;
		this.linkUrl = linkUrl;
		this.imageUri = imageUri;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public Uri getImageUri() {
		return imageUri;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}
}
