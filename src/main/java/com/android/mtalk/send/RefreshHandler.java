/*
 * Stops the downloader's NetworkCheckThread on any message it receives.
 * SystemMmsDownloader.onReceived posts what = 1, but the value is not checked.
 */
package com.android.mtalk.send;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final SystemMmsDownloader outer;

    RefreshHandler(SystemMmsDownloader outer) {
        this.outer = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        outer.downloadTask.stopCheck();
    }
}
