package com.example.services.https;

import android.text.TextUtils;

import com.example.constant.Constant;

/**
 * SERVER_URL + route + "/" + module, then param: a param that is a path tail ("step", "12",
 * "oak?token=...") gets a "/" before it, one that starts with "?" or "/" (or follows a module
 * ending in "/") is appended as it is, and a null or empty param adds nothing.
 */
public class ServiceURL {

    private String route;
    private String module;
    private String param;

    public ServiceURL(String route, String module, String param) {
        this.route = route;
        this.module = module;
        this.param = param;
    }

    public String getURL() {
        StringBuilder url = new StringBuilder(Constant.SERVER_URL);
        url.append(route).append("/").append(module);
        if (!TextUtils.isEmpty(param)) {
            if (!param.startsWith("?") && !param.startsWith("/") && !module.endsWith("/")) {
                url.append("/");
            }
            url.append(param);
        }
        return url.toString();
    }
}
