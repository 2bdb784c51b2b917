// Stand-in for the platform API client: real HTTP through the JDK's HttpURLConnection.
package kd.bos.api.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSON;

public class ApiClient {

    private final Option option;

    ApiClient(Option option) {
        this.option = option;
    }

    public ApiResult execute(ApiRequest request) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setRequestMethod(request.getMethod().name());
            connection.setConnectTimeout(option.connectTimeout);
            connection.setReadTimeout(option.readTimeout);
            if (request.getContentType() != null) {
                connection.setRequestProperty("Content-Type", request.getContentType().toString());
            }
            Object postData = request.getPostData();
            if (postData != null) {
                byte[] body = (postData instanceof String ? (String) postData : JSON.toJSONString(postData))
                        .getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new ApiResult(status, in == null ? null : read(in));
        } catch (IOException e) {
            return new ApiResult(-1, e.getMessage());
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = input.read(buffer); n >= 0; n = input.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Time-outs in milliseconds.
     */
    public static class Option {
        public int readTimeout = 60000;
        public int connectTimeout = 10000;
    }
}
