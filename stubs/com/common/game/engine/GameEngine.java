/*
 * Stand-in for the game engine, which is not part of this project: it takes each event that
 * MainGameAct hands on, its name and its JSON text, and writes both to the log.
 */
package com.common.game.engine;

import android.util.Log;

public final class GameEngine {

	private GameEngine() {
	}

	public static void sendMessage(String event, String json) {
		Log.i("GameEngine", event + " " + json);
	}
}
