/*
 * Holds one entry of HttpRequestParamManager. Every field starts as null and changes only through
 * its setter. The tests show that a file entry carries a fileType together with either fileByte or
 * filePath, and that the manager counts such entries as files.
 */
package com.example.vivo.https;

/**
 * One request parameter: a key and value, and for a file its type with its bytes or path.
 */
public class HttpRequestParam {
    private String key;
    private String value;
    private String fileType;
    private byte[] fileByte;
    private String filePath;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public byte[] getFileByte() {
        return fileByte;
    }

    public void setFileByte(byte[] fileByte) {
        this.fileByte = fileByte;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
