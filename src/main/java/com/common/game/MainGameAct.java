package com.common.game;

import android.app.Activity;
import android.os.Bundle;

import com.android.volley.toolbox.Volley;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActManager;
import com.common.common.statistic.StatisticAgent;
import com.common.game.engine.GameEngine;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The app's launcher activity and its start: it registers itself as the act that platform
 * callbacks reach, starts event statistics, and hands each callback on to the game engine as
 * JSON text.
 */
public class MainGameAct extends Activity {

	// null values stay in the JSON, so the engine sees every key that the bridge puts
	private final Gson gson = new GsonBuilder().serializeNulls().create();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserAppHelper.setCurApp(getApplication());
		ActManager.getInstance().setAct(this);
		StatisticAgent.init(getApplicationContext(), Volley.newRequestQueue(getApplicationContext()), Executors.newSingleThreadExecutor());
		StatisticAgent.getInstance().onAppStart(this);
	}

	public void commonCallbackByMap(String cbName, HashMap<String, Object> paramsMap) {
		GameEngine.sendMessage(cbName, gson.toJson(paramsMap));
	}

	public void commonCallbackByList(String cbName, List<Map<String, String>> list) {
		GameEngine.sendMessage(cbName, gson.toJson(list));
	}
}
