/*
 * Keeps one client connected to a named local socket and exchanges JSON text over it. The
 * constructor connects, then starts two threads: a HandlerThread that performs outgoing writes one
 * at a time, and a plain thread that reads incoming data, parses each read as a JSON object and
 * logs it. send only queues the JSON string on the handler thread, so callers do not block on the
 * socket. getInstance rebuilds the client when a previous connect failed, which it detects from a
 * null mHandler. close stops the send thread and then closes the streams and the socket.
 */
package com.platform.main;

import android.content.Context;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

public class VGBClient {
    private static final int MSG_HANDLE_SEND = 1000;
    private static final String VIVO_SERVER = "perfsdkmon";

    /**
     * Shared instance; getInstance replaces it whenever its handler is null.
     */
    private static VGBClient sVGBClient = null;
    LocalSocket socket;
    OutputStream outputStream;
    InputStream inputStream;

    Context mContext;
    private SendHandler mHandler;
    private HandlerThread mHandlerThread;
    private VGBClient() {
        socket = new LocalSocket();
        try {
            // If connect throws, the handler, the send thread and the reader are never created,
            // and getInstance later detects that half-built object and replaces it.
            socket.connect(new LocalSocketAddress(VIVO_SERVER));
            mHandlerThread = new HandlerThread("send_thread");
            mHandlerThread.start();
            mHandler = new SendHandler(mHandlerThread.getLooper());
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            accept();
                        }
                    }
            ).start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Synchronized so concurrent first calls create only one client and one connection. A client
     * whose connect failed is replaced, so the next call tries to connect again.
     */
    public synchronized static VGBClient getInstance() {
        if (null == sVGBClient || null == sVGBClient.mHandler) {
            sVGBClient = new VGBClient();
        }
        return sVGBClient;
    }

    public void send(JSONObject jsonObject) {
        // Without a connection there is no send thread, and the message is dropped.
        if (null == mHandler) {
            return;
        }
        Message localMessage = mHandler.obtainMessage(MSG_HANDLE_SEND);
        // The text is taken now, so changes made to the JSONObject after send returns do not
        // affect what is written.
        localMessage.obj = jsonObject.toString();
        mHandler.sendMessage(localMessage);
    }

    private void handleSend(String jsout) {
        try {
            // Writes happen only on the send thread, so messages go out in the order send was
            // called, encoded with the default charset.
            outputStream = socket.getOutputStream();
            if (outputStream != null) {
                outputStream.write(jsout.getBytes());
                outputStream.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    private final class SendHandler extends Handler {
        SendHandler(Looper l) {
            super(l);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only MSG_HANDLE_SEND is acted on; any other message code is ignored.
            if (MSG_HANDLE_SEND == msg.what) {
                String sendMsg = (String) msg.obj;
                handleSend(sendMsg);
            }
        }
    }

    private void accept() {
        try {
            inputStream =socket.getInputStream();
            int count = 0;
            int n;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reads up to 502 bytes at a time. Each chunk is parsed as a complete JSON object as
            // soon as it arrives, and baos is reset so the next read starts empty.
            byte by[] = new byte[502];
            while ((n = inputStream.read(by)) != -1) {
                count += n;
                baos.write(by, 0, n);
                String strInputstream = new String(baos.toByteArray());
                baos.reset();
                JSONObject json = new JSONObject(strInputstream);
                handleAcceptMessage(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleAcceptMessage(JSONObject jsonObject) {
        Log.d("gamesdk", "handleAcceptMessage: "+jsonObject.toString());
    }

    public void close() {
        try {
            // The send thread stops first, then the streams are closed before the socket itself.
            if (mHandlerThread != null) {
                mHandlerThread.quit();
            }
            if(inputStream != null) {
                inputStream.close();
            }
            if(outputStream != null) {
                outputStream.close();
            }
            if (socket != null) {
                socket.close();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
}
