/*
 * Base for API classes: it builds request URLs, either by putting a fixed server address before a
 * path or by joining a given base and path, and it supplies a default request tag.
 */
package com.baidu.vip.model;

public abstract class BaseApi {

    protected String buildUrl(String path) {
        return "http://dev-server.example:8080/web/index.php" + path;
    }

    protected String buildUrl(String base, String path) {
        return base + path;
    }

    protected String buildUrl(String path, RequestBodyBuilder.RequestBody requestBody) {
        return "http://dev-server.example:8080/web/index.php" + path;
    }


    /**
     * @return 基于当前Api使用default tag
     */
    protected Object getTag(Object tag) {
        // A null tag falls back to this API instance, so all requests sent by one instance share
        // that tag.
        return tag != null ? tag : this;
    }

    public void cancel() {
        cancel(null);
    }

    public void cancel(Object tag) {

    }
}
