/*
 * Defines how a login lookup turns a username into a User.
 */
package com.jalnodor.common.security;

/**
 * 登录验证接口
 * 
 *
 */
public interface Authentication{
	public User login(String username);
}
