// Stand-in for the maker's share (cloudsdk) SDK, not the real one: the error handed to
// IBaiduListener.onError.
package com.baidu.cloudsdk;

public class BaiduException extends Exception {
	private static final long serialVersionUID = 1L;

	public BaiduException(String message) {
		super(message);
	}
}
