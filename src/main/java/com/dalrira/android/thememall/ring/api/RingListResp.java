package com.dalrira.android.thememall.ring.api;

import unnamed.BaseResponse2;

/**
 * Reply of the ring list request; only its result is read.
 */
public class RingListResp extends BaseResponse2 {
}
