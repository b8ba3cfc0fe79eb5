/*
 * Bean carrying a username and password for a login; the security tests build one for each name
 * looked up.
 */
package com.jalnodor.common.security.model;

/**
 * 用户信息
 */
public class JUserModel {

	private String username;
	private String password;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
