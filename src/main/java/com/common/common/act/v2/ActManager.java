package com.common.common.act.v2;

import android.app.Activity;

/** Holds the activity that is current now; the start registers it. */
public class ActManager {

	private static final ActManager INSTANCE = new ActManager();

	private volatile Activity act;

	private ActManager() {
	}

	public static ActManager getInstance() {
		return INSTANCE;
	}

	public Activity getAct() {
		return act;
	}

	public void setAct(Activity act) {
		this.act = act;
	}
}
