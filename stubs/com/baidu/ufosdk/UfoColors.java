// Stand-in for the maker's feedback SDK (ufosdk), not the real one: the colours its screens use,
// which an app may change.
package com.baidu.ufosdk;

public class UfoColors {
	public static int backgroundColor = 0xffededed;
	public static int titleTextColor = 0xff333333;
}
