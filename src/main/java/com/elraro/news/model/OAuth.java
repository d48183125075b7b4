/*
 * Holds one locally stored third-party login: user id and nickname, a note, an int type, the
 * access token and two expiry strings. All values are strings or ints passed through unchanged;
 * nothing here parses or checks expiry.
 */
package com.elraro.news.model;

/**
 * 本地第三方授权对象
 * 
 */
public class OAuth {

	private String oAuthUserId;
	private String oAuthUserNick;
	private String oAuthNote;
	private int oAuthType;
	private String oAuthAccessToken;//token
	private String oAuthExpiresTime;
	/**
	 * Starts as "0" so a fresh object has a non-null lifetime value; the no-arg constructor leaves
	 * every other string null.
	 */
	private String oAuthExpiresIn = "0";//Token有效时间

	public OAuth() {
		super();
	}

	/**
	 * Parameter order differs from field order: note and type come first, user id and nickname
	 * follow the expiry time, and oAuthExpiresIn is last, so callers must pass arguments in this
	 * sequence.
	 */
	public OAuth(String oAuthNote, int oAuthType, String oAuthAccessToken, String oAuthExpiresTime, String oAuthUserId,
			String oAuthUserNick, String oAuthExpiresIn) {
		super();
		this.oAuthNote = oAuthNote;
		this.oAuthType = oAuthType;
		this.oAuthAccessToken = oAuthAccessToken;
		this.oAuthExpiresTime = oAuthExpiresTime;
		this.oAuthUserId = oAuthUserId;
		this.oAuthUserNick = oAuthUserNick;
		this.oAuthExpiresIn = oAuthExpiresIn;
	}

	public String getoAuthExpiresIn() {
		return oAuthExpiresIn;
	}

	public void setoAuthExpiresIn(String oAuthExpiresIn) {
		this.oAuthExpiresIn = oAuthExpiresIn;
	}

	public String getoAuthUserId() {
		return oAuthUserId;
	}

	public void setoAuthUserId(String oAuthUserId) {
		this.oAuthUserId = oAuthUserId;
	}

	public String getoAuthUserNick() {
		return oAuthUserNick;
	}

	public void setoAuthUserNick(String oAuthUserNick) {
		this.oAuthUserNick = oAuthUserNick;
	}

	public String getoAuthNote() {
		return oAuthNote;
	}

	public void setoAuthNote(String oAuthNote) {
		this.oAuthNote = oAuthNote;
	}

	public int getoAuthType() {
		return oAuthType;
	}

	public void setoAuthType(int oAuthType) {
		this.oAuthType = oAuthType;
	}

	public String getoAuthAccessToken() {
		return oAuthAccessToken;
	}

	public void setoAuthAccessToken(String oAuthAccessToken) {
		this.oAuthAccessToken = oAuthAccessToken;
	}

	public String getoAuthExpiresTime() {
		return oAuthExpiresTime;
	}

	public void setoAuthExpiresTime(String oAuthExpiresTime) {
		this.oAuthExpiresTime = oAuthExpiresTime;
	}

	@Override
	public String toString() {
		// oAuthExpiresIn is not part of the output.
		return "OAuth [oAuthNote=" + oAuthNote + ", oAuthUserId=" + oAuthUserId + ", oAuthUserNick=" + oAuthUserNick
				+ ", oAuthType=" + oAuthType + ", oAuthAccessToken=" + oAuthAccessToken + ", oAuthExpiresTime=" + oAuthExpiresTime
				+ "]";
	}
}
