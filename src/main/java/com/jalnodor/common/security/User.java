package com.jalnodor.common.security;

/**
 * 
 * @ClassName: User
 * @Description:登录用户信息
 * 
 */
public class User {
}
