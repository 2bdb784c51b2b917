// Stand-in for the platform API client's result: the HTTP status and the body.
package kd.bos.api.client;

public class ApiResult {

    private final int status;
    private final String data;

    public ApiResult(int status, String data) {
        this.status = status;
        this.data = data;
    }

    public boolean isOk() {
        return status >= 200 && status < 300;
    }

    public int getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
