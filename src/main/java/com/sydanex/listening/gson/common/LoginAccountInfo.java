/*
 * Holds a logged-in account as Strings: id, token, nickname, login name, login type, avatar path
 * and invite code, each with a getter and setter. There is no no-argument constructor. The
 * six-argument one leaves inviteCode null, and the seven-argument one sets every field.
 */
package com.sydanex.listening.gson.common;

public class LoginAccountInfo {
	private  String uid ;						// 账号ID
	private  String token ;						// 账号Token
	private  String nickname ;					// 昵称
	private  String userLogin ;					// 账号名称
	private  String loginType ;					// 登录方式
	private  String head_img_path ;				// 头像
	private  String inviteCode ;				// 邀请码
	
	/**
	 * inviteCode stays null here until setInviteCode is called.
	 */
	public LoginAccountInfo(String uid, String token, String nickname,
			String userLogin, String loginType, String head_img_path) {
		super();
		this.uid = uid;
		this.token = token;
		this.nickname = nickname;
		this.userLogin = userLogin;
		this.loginType = loginType;
		this.head_img_path = head_img_path;
	}

	public LoginAccountInfo(String uid, String token, String nickname,
			String userLogin, String loginType, String head_img_path,
			String inviteCode) {
		super();
		this.uid = uid;
		this.token = token;
		this.nickname = nickname;
		this.userLogin = userLogin;
		this.loginType = loginType;
		this.head_img_path = head_img_path;
		this.inviteCode = inviteCode;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return this.token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUserLogin() {
		return userLogin;
	}

	public void setUserLogin(String userLogin) {
		this.userLogin = userLogin;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getHead_img_path() {
		return head_img_path;
	}

	public void setHead_img_path(String head_img_path) {
		this.head_img_path = head_img_path;
	}
	public String getInviteCode() {
		return inviteCode;
	}
	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	/**
	 * Lists uid, token, nickname, userLogin, loginType and head_img_path; inviteCode is not part
	 * of the text.
	 */
	@Override
	public String toString() {
		return "LoginAccountInfo [uid=" + uid + ", token=" + token
				+ ", nickname=" + nickname + ", userLogin=" + userLogin
				+ ", loginType=" + loginType + ", head_img_path="
				+ head_img_path + "]";
	}
}
