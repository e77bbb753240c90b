// Stand-in for the LeCloud request signer (com.lecloud.common.gpc.LetvSign): the common request
// parameters, and a query string of parameters with an MD5 "sign" of them.
package com.lecloud.common.gpc;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

public class LetvSign {
    public static Map<String, String> commonParams() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("format", "json");
        params.put("ts", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    public static String signForParams(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            StringBuilder sign = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(query.toString().getBytes("UTF-8"))) {
                sign.append(String.format("%02x", b));
            }
            return query.append("&sign=").append(sign).toString();
        } catch (Exception e) {
            return query.toString();
        }
    }
}
