/*
 * Checks the rules of HttpRequestParamManager. add replaces an existing key where it stands.
 * Removing by an unknown key or index reports false. File entries are counted. addAll merges
 * another manager with the same replace-in-place rule.
 */
package com.example.vivo.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HttpRequestParamManagerTest {

    /**
     * Renders the entries in index order as "key=value" pairs joined by spaces. One string
     * assertion then checks both order and values.
     */
    private static String keys(HttpRequestParamManager params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.getKey(i)).append('=').append(params.getParam(i).getValue()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void keepsOrderAndReplacesAnExistingKeyInPlace() {
        HttpRequestParamManager params = new HttpRequestParamManager();
        params.add("a", "1");
        params.add("b", "2");
        params.add("c", "3");
        // Adding "a" again overwrites its value at index 0 instead of appending, so a=9 stays
        // first.
        params.add("a", "9");
        assertEquals("a=9 b=2 c=3", keys(params));
        assertEquals("2", params.getParam("b").getValue());
    }

    @Test
    public void removesByKeyOrIndexAndIgnoresUnknownOnes() {
        HttpRequestParamManager params = new HttpRequestParamManager();
        params.add("a", "1");
        params.add("b", "2");
        params.add("c", "3");
        assertFalse(params.remove("x"));
        // Index 3 is one past the end of three entries and -1 is below zero. Both are refused
        // without an exception and leave the list unchanged.
        assertFalse(params.remove(3));
        assertFalse(params.remove(-1));
        assertEquals("a=1 b=2 c=3", keys(params));

        assertTrue(params.remove("a"));
        // Once "a" is removed the list is b, c, so index 1 now means "c" and only b=2 remains.
        assertTrue(params.remove(1));
        assertEquals("b=2", keys(params));
        // A lookup outside the list returns an empty key and a null param instead of throwing.
        assertEquals("", params.getKey(1));
        assertNull(params.getParam(1));
        assertNull(params.getParam("a"));
    }

    @Test
    public void countsFilesAndAddAllOverwrites() {
        HttpRequestParamManager params = new HttpRequestParamManager();
        params.add("a", "1");
        assertFalse(params.hasFile());
        // The four-argument add creates a file entry both with a byte array and with a path, so
        // the count reaches 2.
        params.add("img", "x.png", "image/png", new byte[] {1});
        params.add("doc", "y.txt", "text/plain", "/tmp/y.txt");
        assertTrue(params.hasFile());
        assertEquals(2, params.getFilesNum());

        HttpRequestParamManager more = new HttpRequestParamManager();
        more.add("d", "4", "text/plain", "/tmp/d.txt");
        more.add("a", "5");
        // addAll appends new keys at the end and overwrites existing ones in place. "d" goes last
        // with its file path, and "a" becomes 5 at the front.
        params.addAll(more);
        assertEquals("a=5 img=x.png doc=y.txt d=4", keys(params));
        assertEquals("/tmp/d.txt", params.getParam("d").getFilePath());
    }
}
