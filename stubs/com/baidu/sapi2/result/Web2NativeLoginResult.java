// Stand-in for the maker's sign-in (sapi2) SDK, not the real one: the result handed to
// Web2NativeLoginCallback. The app reads nothing from it, so it carries nothing.
package com.baidu.sapi2.result;

public class Web2NativeLoginResult {
}
