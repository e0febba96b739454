/*
 * Holds a status string and a nested BaseResponse, which is read and written through its getter
 * and setter.
 */
package com.baidu.vip.model;

public class BaseData {
    private String status;

    private BaseResponse baseResponse;

    public BaseResponse getBaseResponse() {
        return baseResponse;
    }

    public void setBaseResponse(BaseResponse baseResponse) {
        this.baseResponse = baseResponse;
    }
}
