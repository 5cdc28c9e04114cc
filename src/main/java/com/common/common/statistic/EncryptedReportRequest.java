/*
 * A form request for statistic uploads that differs from FormStringRequest only by turning on the
 * encryption flag; its constructor binds the inherited inner class to a StatisticAgent instance.
 */
package com.common.common.statistic;

import com.android.volley.Response;

import java.util.HashMap;

class EncryptedReportRequest extends StatisticAgent.FormStringRequest {

	EncryptedReportRequest(StatisticAgent agent, int method, String url, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		agent.super(method, url, params, listener, errorListener);
	}

	@Override
	protected boolean useFrameworkEncryption() {
		return true;
	}
}
