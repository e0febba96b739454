/*
 * Empty marker interface; it declares no methods for implementers to provide.
 */
package com.baidu.vip.base.inter;

public interface IModel {

}
