/*
 * Keeps an ordered set of request parameters, each a key with a value and an optional file type,
 * bytes or path, in two parallel lists that share indexes. Each add overload builds a new
 * HttpRequestParam and either appends it or, when its key already exists, replaces the entry at
 * the same position, so order reflects first insertion. Lookups by key go through a linear scan in
 * getLocation and then the index-based accessors, and UrlUtil walks the entries by index to build
 * query strings and JSON.
 */
package com.example.vivo.https;

import java.util.ArrayList;
import java.util.List;

public class HttpRequestParamManager {
    /**
     * Parallel to paramKeys: index i of both lists describes the same parameter, and every add and
     * remove changes both lists together.
     */
    private List<HttpRequestParam> params;
    private List<String> paramKeys;

    public HttpRequestParamManager() {
        this.params = new ArrayList<HttpRequestParam>();
        this.paramKeys = new ArrayList<String>();
    }

    /**
     * 添加网络请求参数
     *
     * @param key
     * @param value
     */
    public void add(String key, String value) {

        HttpRequestParam param = new HttpRequestParam();
        param.setKey(key);
        param.setValue(value);
        // A duplicate key overwrites in place, so adding a, b, then a again leaves the order a, b
        // with the new a; the replacement is a fresh object, so earlier file fields of that key
        // are lost.
        int location = getLocation(key);
        if (location == -1) {
            this.params.add(param);
            this.paramKeys.add(key);
        } else {
            this.params.set(location, param);
        }
    }

    public void add(String key, String value, String fileType, byte[] fileByte) {

        HttpRequestParam param = new HttpRequestParam();
        param.setKey(key);
        param.setValue(value);
        param.setFileType(fileType);
        param.setFileByte(fileByte);
        int location = getLocation(key);
        if (location == -1) {
            this.params.add(param);
            this.paramKeys.add(key);
        } else {
            this.params.set(location, param);
        }
    }

    public void add(String key, String value, String fileType, String filePath) {
        HttpRequestParam param = new HttpRequestParam();
        param.setKey(key);
        param.setValue(value);
        param.setFileType(fileType);
        param.setFilePath(filePath);

        int location = getLocation(key);
        if (location == -1) {
            this.params.add(param);
            this.paramKeys.add(key);
        } else {
            this.params.set(location, param);
        }
    }

    /**
     * 添加网络请求参数
     *
     * @param param
     */
    public void add(HttpRequestParam param) {
        // Copies key, value, fileType, fileByte and filePath.
        add(param.getKey(), param.getValue(), param.getFileType(), param.getFileByte());
        // The stored entry is looked up again by key because add created a new object, so setting
        // the path on the argument would not reach the list.
        getParam(param.getKey()).setFilePath(param.getFilePath());
    }

    /**
     * 添加一个网络请求参数管理器的内容到当前参数中
     *
     * @param requestParams
     */
    public void addAll(HttpRequestParamManager requestParams) {
        int size = requestParams.size();
        for (int i = 0; i < size; i++) {
            // Entries arrive in the other manager's order, and keys already present here are
            // replaced at their current position rather than moved.
            this.add(requestParams.getParam(i));
        }
    }

    /**
     * 移除指定位置的参数
     *
     * @param location
     * @return boolean
     */
    public boolean remove(int location) {
        // Out-of-range indexes, including the -1 that remove(String) passes for a missing key,
        // return false without touching either list.
        if (location < 0 || location >= this.size()) {
            return false;
        }
        this.params.remove(location);
        this.paramKeys.remove(location);

        return true;
    }

    /**
     * 根据指定的Key来删除参数
     *
     * @param key
     * @return boolean
     */
    public boolean remove(String key) {
        int location = getLocation(key);
        return this.remove(location);
    }

    /**
     * 获取指定位置的网络请求参数类
     *
     * @param location
     * @return HttpRequestParam
     */
    public HttpRequestParam getParam(int location) {
        // Out of range, including the -1 from getParam(String) for an absent key, yields null.
        if (location < 0 || location >= this.paramKeys.size()) {
            return null;
        }
        return this.params.get(location);
    }

    /**
     * 获取指定Key的网络请求参数类
     *
     * @param key
     * @return HttpRequestParam
     */
    public HttpRequestParam getParam(String key) {
        int location = getLocation(key);
        return this.getParam(location);
    }

    /**
     * 根据指定的key来获得相应的参数的位置
     *
     * @param key
     * @return int
     */
    public int getLocation(String key) {
        int size = this.paramKeys.size();
        for (int i = 0; i < size; i++) {
            // The first exact, case-sensitive match wins, and keys stay unique because add never
            // appends a key that is already present.
            if (this.paramKeys.get(i).equals(key)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 根据指定的参数位置取出相应的key
     *
     * @param location
     * @return String
     */
    public String getKey(int location) {
        if (location < 0 || location >= this.size()) {
            return "";
        }
        return this.paramKeys.get(location);
    }

    public boolean hasFile() {
        boolean hasFile = false;
        for (int i = 0, size = this.paramKeys.size(); i < size; i++) {
            // A parameter counts as a file when its file type is set, whatever its bytes or path
            // hold.
            if (this.params.get(i).getFileType() != null) {
                hasFile = true;
                break;
            }
        }
        return hasFile;
    }

    public int getFilesNum() {
        int fileNum = 0;
        for (int i = 0, size = this.paramKeys.size(); i < size; i++) {
            if (this.params.get(i).getFileType() != null) {
                fileNum++;
            }
        }
        return fileNum;
    }

    /**
     * 获取参数的长度
     */
    public int size() {
        return this.paramKeys.size();
    }

    /**
     * 清除保存的参数
     */
    public void clear() {
        this.params.clear();
        this.paramKeys.clear();
    }
}
