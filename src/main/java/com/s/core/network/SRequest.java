package com.s.core.network;

import java.util.Map;

/**
 * One request to the server: path under server_url, method (1 GET, 2 POST) and params.
 */
public class SRequest {
    public String path;
    public int method;
    public Map<String, String> params;
}
