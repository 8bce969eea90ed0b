package com.android.mtalk.common;

import com.android.mtalk.entity.ShieldRingSetEntity;

/**
 * Reply to ShieldManager.requestShieldList: the shield setting, or an error code.
 */
public interface ShieldListener {

	void onShieldLoaded(ShieldRingSetEntity entity);

	void onError(int errorCode);
}
