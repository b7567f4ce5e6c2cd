package com.landetix.net;

/**
 * The player's session with the game server (GameView.session). stage is the stage the session
 * is on; connect() is called once the server accepts the session (reply 8000).
 */
public class Session {
	public int stage;

	public void connect() {
	}
}
