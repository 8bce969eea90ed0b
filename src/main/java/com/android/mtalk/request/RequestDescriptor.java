/*
 * Declares the routing data a request exposes: the callback for its response and the app, protocol
 * and request identities. Each request class in this package supplies these four methods,
 * returning fixed enum constants and the callback passed to its constructor.
 */
package com.android.mtalk.request;

import com.android.mtalk.entity.ProtocolDefine.MtalkAppIdentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkProtocolIndentity;
import com.android.mtalk.entity.ProtocolDefine.MtalkRequestIndentity;
import com.tcd.commons.callback.ResponseCallback;

public interface RequestDescriptor {

	/**
	 * In the request classes here this is the callback stored at construction, and it is null when
	 * the empty constructor is used.
	 */
	ResponseCallback getHandler();

	MtalkAppIdentity getAppIdentity();

	MtalkProtocolIndentity getProtocolIdentity();

	MtalkRequestIndentity getRequestIdentity();
}
