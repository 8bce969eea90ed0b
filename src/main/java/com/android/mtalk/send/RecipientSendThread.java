package com.android.mtalk.send;

import android.os.Looper;

import com.android.mds.online.pdu.msg.PduMessageSender;

import java.util.List;

/**
 * Sends the message link to each recipient in turn on its own thread.
 */
class RecipientSendThread extends Thread {
    final MmsSendTask owner;

    private final List recipients;

    RecipientSendThread(MmsSendTask outer, List offlineRecipients) {
        owner = outer;
        recipients = offlineRecipients;
    }

    @Override
    public void run() {
        // This prepares a Looper so code running on this thread can create Handlers. It is quit
        // once the sends are done, so the thread ends.
        Looper.prepare();
        PduMessageSender sender = PduMessageSender.getInstance();
        // mmsUrl and senderNumber are read from the task at send time. The 2-second pause per
        // recipient means 10 recipients wait about 18 seconds.
        for (int i = 0; i < this.recipients.size(); i++) {
            sender.send(owner.mmsUrl, 1024L, (String) this.recipients.get(i),
                    owner.senderNumber, " ", owner.context);
            try {
                sleep(2000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
