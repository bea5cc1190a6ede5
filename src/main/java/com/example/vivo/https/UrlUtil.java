/*
 * Static helpers that turn a HttpRequestParamManager into a URL-encoded form string or a flat JSON
 * object of string values, attach such a string to a URL, normalize a URL's scheme, host and
 * default port, and read one value out of a key=value&key=value string. The serializers walk the
 * manager by index and treat a null value as empty. Both return an empty string for a null or
 * empty manager.
 */
package com.example.vivo.https;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtil {
    public static final String CHARSET_UTF8 = "UTF-8";
    public static final String CHARSET_GBK = "GBK";

    /**
     * 把网络请求参数连接成字符串
     **/
    public static String parameters2String(HttpRequestParamManager requestParams) {
        // UTF-8 is the default charset, so URLEncoder turns spaces into + and non-ASCII characters
        // into percent-encoded UTF-8 bytes.
        return parameters2String(requestParams, CHARSET_UTF8);
    }

    /**
     * 把参数列表转换成字符串
     *
     * @param charset
     * @param requestParams
     * @return
     */
    public static String parameters2String(
            HttpRequestParamManager requestParams, String charset) {
        StringBuilder sb = null;

        try {
            if (null != requestParams) {
                int paramNum = requestParams.size();

                if (paramNum > 0) {
                    sb = new StringBuilder();
                    HttpRequestParam temp;
                    String key;
                    String value;

                    for (int i = 0; i < paramNum; i++) {
                        temp = requestParams.getParam(i);

                        key = temp.getKey();
                        value = temp.getValue();

                        // Null values are sent as empty, so a=1 with b=null gives a=1&b=.
                        if (null == value) {
                            value = "";
                        }

                        sb.append(URLEncoder.encode(key, charset));
                        sb.append("=");
                        sb.append(URLEncoder.encode(value, charset));
                        sb.append("&");
                    }
                }
            }

            if (null != sb) {
                // Every pair ends with &, so cutting at the last one drops only the trailing
                // separator.
                int len = sb.toString().lastIndexOf("&");
                return sb.toString().substring(0, len);
            }
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name lands here, and the method falls through to the empty
            // result.
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 把网络请求参数转换成JSON字符串
     **/
    public static String parametersTojson(HttpRequestParamManager requestParams) {

        StringBuilder sb = null;

        try {
            if (null != requestParams) {
                int paramNum = requestParams.size();

                if (paramNum > 0) {
                    sb = new StringBuilder();
                    // Values are always written as JSON strings, so numbers keep their quotes: a=1
                    // becomes {"a":"1"}.
                    sb.append("{");
                    HttpRequestParam temp;
                    String key;
                    String value;

                    for (int i = 0; i < paramNum; i++) {
                        temp = requestParams.getParam(i);

                        key = temp.getKey();
                        value = temp.getValue();

                        if (null == value) {
                            value = "";
                        }
                        sb.append("\"" + escapeJson(key) + "\"");
                        sb.append(":");
                        sb.append("\"" + escapeJson(value) + "\"");
                        sb.append(",");
                    }

                }
            }

            if (null != sb) {
                // The last comma is the one appended after the final pair, so removing it and
                // adding the brace closes the object.
                int len = sb.toString().lastIndexOf(",");
                return sb.toString().substring(0, len) + "}";
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return "";

    }

    /**
     * 转义JSON字符串中的反斜杠、双引号和控制字符
     */
    private static String escapeJson(String text) {
        if (null == text) {
            return text;
        }
        // Backslashes are doubled first so the backslashes added before quotes are not doubled
        // again; control characters then become unicode escapes.
        StringBuilder sb = new StringBuilder();
        for (char c : text.replace("\\", "\\\\").replace("\"", "\\\"").toCharArray()) {
            sb.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return sb.toString();
    }

    /**
     * 把参数拼接到URL后面
     *
     * @param url
     * @param parameter
     * @return
     */
    public static String constructUrl(String url, String parameter) {

        // A null or empty parameter leaves the URL as is; otherwise the separator depends on
        // whether a query already exists, so h/p with a=1 gives h/p?a=1 and h/p?x=2 gives
        // h/p?x=2&a=1.
        if (null != parameter && ! parameter.equals("")) {
            if (url.indexOf("?") != - 1) {
                url += "&";
            } else {
                url += "?";
            }

            url += parameter;
        }

        return url;
    }

    /**
     * removes the query string, lowercases scheme and host and drops the default port
     */
    public static String formatRequestURL(String URL) {
        // remove query
        int queryEndIndex = URL.indexOf("?");

        if ( - 1 != queryEndIndex) {
            URL = URL.substring(0, queryEndIndex);
        }

        // find where the path starts, after the scheme
        int pathStartIndex = URL.indexOf("/", 8);

        if ( - 1 == pathStartIndex) {
            pathStartIndex = URL.length();
        }

        // queryEndIndex now keeps the path start, because pathStartIndex is reused next for the
        // position of the port colon.
        queryEndIndex = pathStartIndex;

        // Only scheme, host and port are lowercased, and the path keeps its case.
        String prefix = URL.substring(0, pathStartIndex).toLowerCase();
        pathStartIndex = prefix.indexOf(":", 8);

        // remove port
        if ( - 1 != pathStartIndex) {
            if (prefix.startsWith("http://") && prefix.endsWith(":80")) {
                URL = prefix.substring(0, pathStartIndex) + URL.substring(queryEndIndex);
            } else if (prefix.startsWith("https://") && prefix.endsWith(":443")) {
                URL = prefix.substring(0, pathStartIndex) + URL.substring(queryEndIndex);
            } else {
                URL = prefix + URL.substring(queryEndIndex);
            }
        } else {
            URL = prefix + URL.substring(queryEndIndex);
        }

        return URL;
    }

    public static String getParameter(String str, String key) {
        String value = null;
        String[] keyAndVals = str.split("&");

        for (String keyAndVal : keyAndVals) {
            // Matching on the key plus = keeps key a from hitting ab=1; only the first match is
            // used, and a missing key yields null.
            if (keyAndVal.startsWith(key + "=")) {
                // Limit 2 splits at the first = only, so b=x=y yields x=y, which is then trimmed.
                String keyValue[] = keyAndVal.split("=", 2);
                value = keyValue.length > 1 ? keyValue[1].trim() : "";

                break;
            }
        }

        return value;
    }
}
