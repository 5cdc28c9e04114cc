package com.common.common.statistic;

import com.common.common.BaseActivityHelper;

/** Online parameters, as BaseActivityHelper gives them. */
final class OnlineParamStore {

	private OnlineParamStore() {
	}

	static String getString(String name) {
		return BaseActivityHelper.getOnlineConfigParams(name);
	}
}
