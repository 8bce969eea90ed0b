package com.android.mtalk.send;

import com.b.a.a.e;

import org.apache.http.Header;

/**
 * Both overrides are empty, so any reply to a PASSAGEWAY post is discarded.
 */
class PlainSendCallback extends e {
    final MmsSendTask owner;

    PlainSendCallback(MmsSendTask outer) {
        owner = outer;
    }

    @Override
    public void a(int statusCode, Header[] headers,
                  byte[] responseBody) {


    }

    @Override
    public void a(int statusCode, Header[] headers,
                  byte[] responseBody, Throwable error) {
    }
}
