package com.android.mtalk.common;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Reply to an ImageChooser.upload: onSuccess(status, headers, body) or onFailure(status, headers,
 * body, error), as loopj delivers them.
 */
public abstract class UploadCallback extends AsyncHttpResponseHandler {
}
