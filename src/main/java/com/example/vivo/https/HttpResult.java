/*
 * Plain holder for a request outcome: code takes one of the TASK_RESULT constants, from 0 for
 * success to 7 for timeout, with msg and obj carrying a message and a string payload.
 */
package com.example.vivo.https;

public class HttpResult {
    public static final int TASK_RESULT_OK = 0;
    public static final int TASK_RESULT_FAILED = 1;
    public static final int TASK_RESULT_CANCELLED = 2;
    public static final int TASK_RESULT_AUTH_ERROR = 3;
    public static final int TASK_RESULT_IO_ERROR = 4;
    public static final int TASK_RESULT_NET_UNCONNECT = 5;
    public static final int TASK_RESULT_NET_UNAVILABLE = 6;
    public static final int TASK_RESULT_TIMEOUT = 7;

    public int code;
    public String msg;
    public String obj;
}
