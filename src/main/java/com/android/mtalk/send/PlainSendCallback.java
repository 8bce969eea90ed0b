/*
 * Response handler for MmsSendTask's PASSAGEWAY post. Both of its methods are empty, so that reply
 * is never read and nothing is updated.
 */
package com.android.mtalk.send;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class PlainSendCallback extends AsyncHttpResponseHandler {
    final MmsSendTask owner;

    PlainSendCallback(MmsSendTask outer) {
        owner = outer;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers,
                  byte[] responseBody) {


    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                  byte[] responseBody, Throwable error) {
    }
}
