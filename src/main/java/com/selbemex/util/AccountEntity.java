/*
 * Plain holder of sign-in and sign-up values. Every field stays null until its setter or the
 * two-argument constructor sets it.
 */
package com.selbemex.util;

/**
 * 用户帐号信息：登录时只用帐号和密码，注册时还有邮箱和验证码.
 */
public class AccountEntity {
	private String account;
	private String passwd;
	private String email;
	private String verifyCode;

	public AccountEntity() {
	}

	/**
	 * Sets only the two values a sign-in needs. Email and verify code stay null until their
	 * setters run.
	 */
	public AccountEntity(String account, String passwd) {
		this.account = account;
		this.passwd = passwd;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
