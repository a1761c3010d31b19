package kd.bos.entity.api;

import java.util.Map;

/**
 * Stand-in for the platform's web API request: its URL, JSON body and query string.
 */
public class WebApiContext {
    private String requestURL;
    private Map<String, Object> data;
    private Map<String, Object> queryString;

    public String getRequestURL() {
        return requestURL;
    }

    public void setRequestURL(String requestURL) {
        this.requestURL = requestURL;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    /**
     * No setter exists, so this is always null in this stub; the platform fills it from the
     * request.
     */
    public Map<String, Object> getQueryString() {
        return queryString;
    }
}
