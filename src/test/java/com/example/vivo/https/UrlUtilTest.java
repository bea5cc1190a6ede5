/*
 * Fixes UrlUtil's string rules: form encoding and JSON output of a parameter list, first-match
 * lookup in a query, joining a query onto a URL, and normalising a URL. Normalising keeps the
 * scheme, a lower-case host, a non-default port and the path, and drops the query.
 */
package com.example.vivo.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class UrlUtilTest {

    @Test
    public void parametersAreEncodedAndSurviveTheRoundTrip() {
        HttpRequestParamManager params = new HttpRequestParamManager();
        params.add("a b", "x&y=z");
        // A null value is written as an empty string, giving "n=" in the query and "n":"" in the
        // JSON.
        params.add("n", null);
        params.add("q", "\"1\\2\"");
        String query = UrlUtil.parameters2String(params);
        assertEquals("a+b=x%26y%3Dz&n=&q=%221%5C2%22", query);
        // getParameter does no decoding. It matches the encoded key "a+b" and returns the value
        // still encoded.
        assertEquals("x%26y%3Dz", UrlUtil.getParameter(query, "a+b"));
        assertEquals("", UrlUtil.getParameter(query, "n"));
        assertNull(UrlUtil.getParameter(query, "m"));
        assertEquals("", UrlUtil.parameters2String(new HttpRequestParamManager()));

        assertEquals("{\"a b\":\"x&y=z\",\"n\":\"\",\"q\":\"\\\"1\\\\2\\\"\"}", UrlUtil.parametersTojson(params));
    }

    @Test
    public void getParameterTakesTheFirstMatchingKey() {
        // "ab=0" does not match the key "a", and the first exact "a" wins, so the answer is 1, not
        // 2.
        assertEquals("1", UrlUtil.getParameter("ab=0&a=1&a=2", "a"));
        assertEquals("", UrlUtil.getParameter("a=&b=2", "a"));
        // Only the first '=' separates key from value, so the trailing '=' characters stay in the
        // value.
        assertEquals("c2lnbg==", UrlUtil.getParameter("sign=c2lnbg==&b=2", "sign"));
    }

    @Test
    public void constructUrlJoinsWithQuestionMarkOrAmpersand() {
        assertEquals("http://h/p?a=1", UrlUtil.constructUrl("http://h/p", "a=1"));
        assertEquals("http://h/p?x=0&a=1", UrlUtil.constructUrl("http://h/p?x=0", "a=1"));
        // An empty query leaves the URL unchanged, with no trailing '?'.
        assertEquals("http://h/p", UrlUtil.constructUrl("http://h/p", ""));
    }

    @Test
    public void formatRequestUrlNormalisesSchemeHostAndDefaultPort() {
        // Scheme and host are lower-cased while the path keeps its case. Port 80 is dropped for
        // http and the query is removed.
        assertEquals("http://host.example/Path/A", UrlUtil.formatRequestURL("HTTP://Host.Example:80/Path/A?q=1"));
        assertEquals("https://host.example/P", UrlUtil.formatRequestURL("https://HOST.example:443/P"));
        assertEquals("https://host.example:8443/P", UrlUtil.formatRequestURL("https://host.example:8443/P"));
        // 443 is the default only for https, so it stays on an http URL.
        assertEquals("http://host.example:443/P", UrlUtil.formatRequestURL("http://host.example:443/P"));
        assertEquals("http://host.example", UrlUtil.formatRequestURL("http://Host.example?x=1"));
    }
}
