/*
 * Reacts to the NetworkCheckThread result for a SystemMmsDownloader. When what = 1, it sets up the
 * shared AsyncHttpClient, requests the MMS network feature before Android 6, builds a SYSTEMMSG
 * message and starts downloadMms. Any other what stores the built message without a download,
 * stops the check thread and asks the user with a toast to change networks. It then notifies the
 * same screens and MmsSettingsManager as a successful receive.
 */
package com.android.mtalk.send;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.mtalk.R;
import com.android.mtalk.common.MmsSettingsManager;
import com.android.mtalk.entity.MessageDaoEntity.MessageMode;
import com.android.mtalk.view.activity.HomeActivity;
import com.android.mtalk.view.activity.MessageBoxListActivity;

class SystemMmsHandler extends Handler {
    final SystemMmsDownloader outer;

    SystemMmsHandler(SystemMmsDownloader outer) {
        this.outer = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // 下载mms
            outer.httpClient.addHeader("Accept",
                    "*/*, application/vnd.wap.mms-message, application/vnd.wap.sic");
            outer.httpClient.addHeader("Accept-Language", "HTTP.UTF_8");
            outer.httpClient
                    .addHeader(
                            "user-agent",
                            "Mozilla/5.0(Linux;U;Android 2.1-update1;zh-cn;ZTE-C_N600/ZTE-C_N600V1.0.0B02;240*320;CTC/2.0)AppleWebkit/530.17(KHTML,like Gecko) Version/4.0 Mobile Safari/530.17");
            // The timeout is 10000 ms, so a request gets 10 seconds.
            outer.httpClient.setTimeout(10000);

            // Proxy host and port come from app resources.
            outer.httpClient.setProxy(outer.context.getString(R.string.mms_proxy_host),
                    outer.context.getResources().getInteger(R.integer.mms_proxy_port));
            // The MMS network feature is requested here and released in
            // SystemMmsDownloader.onReceived. The failure path never requests it.
            // Android 6 and later refuse it to an app targeting them (they throw).
            ConnectivityManager conn = (ConnectivityManager) outer.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) conn.startUsingNetworkFeature(
                    ConnectivityManager.TYPE_MOBILE, "enableMMS");
            // The message must be built before downloadMms runs.
            outer.buildMessage(outer.phoneNumber, outer.mmsContent,
                    MessageMode.SYSTEMMSG);
            outer.downloadMms(outer.httpClient);
        } else {
            // 下载失败
            outer.buildMessage(outer.phoneNumber, outer.mmsContent,
                    MessageMode.SYSTEMMSG);
            // Stores the message built just above; SystemMmsDownloader.saveMessage ignores the
            // false flag.
            outer.saveMessage(false);
            // On this path the check thread is stopped here directly. On success it is stopped
            // through RefreshHandler after onReceived.
            outer.downloadTask.stopCheck();
            Toast.makeText(
                    outer.context,
                    "请您打开gprs网络且手动切换到cmwap方式再下载！",
                    Toast.LENGTH_LONG).show();
            // Home gets what = 2 and the list what = 1, matching SystemMmsDownloader.onReceived.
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
            // Reported for the same phone number whether the download succeeded or failed.
            MmsSettingsManager.getInstance(outer.context).onDownloaded(outer.context, outer.phoneNumber);
        }
    }
}
