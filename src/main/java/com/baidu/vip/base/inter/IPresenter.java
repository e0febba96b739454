/*
 * Empty interface with no methods, so implementing it adds no required behavior.
 */
package com.baidu.vip.base.inter;

public interface IPresenter {
	

}
