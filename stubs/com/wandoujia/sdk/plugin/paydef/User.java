/*
 * Stand-in for the Wandoujia pay and sign-in SDK, a billing and sign-in service that is not rebuilt
 * here: only the members that the project calls.
 */
package com.wandoujia.sdk.plugin.paydef;

public class User {

	private final long uid;
	private final String nick;
	private final String token;

	public User(long uid, String nick, String token) {
		this.uid = uid;
		this.nick = nick;
		this.token = token;
	}

	public long getUid() {
		return uid;
	}

	public String getNick() {
		return nick;
	}

	public String getToken() {
		return token;
	}
}
