// Stand-in for the platform API client's HTTP method.
package kd.bos.api.client;

public enum HttpMethod {
    GET, POST
}
