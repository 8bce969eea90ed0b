package com.android.mtalk.entity;

/** Sent as JSON by its request; no field of it is read or set yet. */
public class StoreCloudMsgEntity {
}
