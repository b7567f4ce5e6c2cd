package com.landetix.text;

/**
 * The game server the player is on: id and name reported to the channel SDK, and the address
 * and token that some requests carry.
 */
public class ServerInfo {
	public int serverId;
	public String serverName = "";
	public String serverAddress = "";
	public String serverToken = "";
}
