package com.baidu.vip.model;

/**
 * The server's envelope {status, statusInfo, data}: status 0 is success.
 */
public class ApiResponse<T> extends AbstractApiResponse {

    public int status = -1;

    public String statusInfo;

    public T data;

    public boolean isSuccess() {
        return status == 0;
    }
}
