package com.jalnodor.common.security.spring;

import com.jalnodor.common.security.model.JRoleModel;
import com.jalnodor.common.security.model.JUserModel;

import java.util.List;

/**
 * Finds users by login name and lists the roles each one holds.
 */
public interface IUserInterface {

	/**
	 * 根据用户名查找用户
	 * @param userName
	 * @return
	 */
	JUserModel findByUserName(String userName);
	/**
	 * 查询用户拥有的角色
	 * @param user
	 * @return
	 */
	List<JRoleModel> getRoles(JUserModel user);
	
}
