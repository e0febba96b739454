/*
 * Treats null and whitespace-only strings as empty.
 */
package com.baidu.vip.util;

public class StringUtil  {

    public static boolean isEmpty(String text){
        if(text == null) return true;
        // trim removes leading and trailing characters up to U+0020, so "  \n" counts as empty.
        if(text.trim().length() <= 0) return true;
        return false;
    }
}
