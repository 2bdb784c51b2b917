// Stand-in for the platform API client's request: method, url, content type and body.
package kd.bos.api.client;

import org.apache.http.entity.ContentType;

public class ApiRequest {

    private final HttpMethod method;
    private final String url;
    private ContentType contentType;
    private Object postData;

    public ApiRequest(HttpMethod method, String url) {
        this.method = method;
        this.url = url;
    }

    public HttpMethod getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    public Object getPostData() {
        return postData;
    }

    /**
     * A string is sent as it is; a map as JSON.
     */
    public void setPostData(Object postData) {
        this.postData = postData;
    }
}
