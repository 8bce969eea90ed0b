/*
 * Fetches an incoming MMS. start launches a NetworkCheckThread whose result messages go to
 * SystemMmsHandler, which either downloads or saves a failed entry. onReceived releases the MMS
 * network feature, stops the check thread through RefreshHandler, and notifies the home and list
 * screens and MmsSettingsManager. httpClient is shared with SystemMmsHandler, which sets its
 * headers, timeout and proxy before each download.
 */
package com.android.mtalk.send;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.android.mtalk.common.MmsSettingsManager;
import com.android.mtalk.view.activity.HomeActivity;
import com.android.mtalk.view.activity.MessageBoxListActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.tcd.commons.util.NetworkCheckThread;

public class SystemMmsDownloader extends MessageSender {
    NetworkCheckThread downloadTask;
    Context context;
    String phoneNumber;
    String mmsContent;
    /**
     * Created in start. A null value makes onReceived skip stopping the check thread.
     */
    private Handler handler;
    AsyncHttpClient httpClient;

    public SystemMmsDownloader(Context context, long messageId,
                               String contentLocation, String phoneNumber, String mmsContent) {
        super(context, messageId, contentLocation);
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.mmsContent = mmsContent;

        httpClient = new AsyncHttpClient();
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void start() {

        // SystemMmsHandler reads downloadTask, httpClient, phoneNumber and mmsContent from this
        // object.
        downloadTask = new NetworkCheckThread(context, new SystemMmsHandler(this));
        downloadTask.start();
        handler = new RefreshHandler(this);

    }

    @Override
    public void saveMessage(boolean onlyLoadBodyFlag) {
        // The flag is not used. The message built by buildMessage is always stored as it is.
        getMessageDao().addMessage(getMessage());
    }

    @Override
    public void onReceived() {
        System.out.println("receive system mms success");
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // This pairs with startUsingNetworkFeature in SystemMmsHandler, so the MMS network feature
        // is released once the download is received (before Android 6, as it is requested).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) conn.stopUsingNetworkFeature(
                ConnectivityManager.TYPE_MOBILE, "enableMMS");

        // RefreshHandler stops the NetworkCheckThread on this message.
        if (handler != null) {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
        // The home screen gets what = 2 and the list screen what = 1, the same as
        // SystemMmsHandler's failure path.
        if (HomeActivity.handler != null) {
            Message message = new Message();
            message.what = 2;
            HomeActivity.handler.sendMessage(message);
        }
        if (MessageBoxListActivity.handler != null) {
            Message message = new Message();
            message.what = 1;
            MessageBoxListActivity.handler.sendMessage(message);
        }
        MmsSettingsManager.getInstance(context).onDownloaded(context, phoneNumber);
    }
}
