/*
 * Declares the lookup from each resource to the roles allowed on it, plus numeric resource type
 * codes: 0 menu page, 1 page element, 2 API.
 */
package com.jalnodor.common.security.spring;

import com.jalnodor.common.security.model.JResourceModel;
import com.jalnodor.common.security.model.JRoleModel;

import java.util.List;
import java.util.Map;

public interface IResourceInterface {

	/**
	 * 0：菜单页面
	 */
	int RES_TYPE_MENU = 0;
	/**
	 * 1：页面元素
	 */
	int RES_TYPE_ELEMENT = 1;
	/**
	 * 2：API资源编码
	 */
	int RES_TYPE_API = 2;
	
	/**
	 * 查询资源及角色映射表
	 * @return
	 */
	Map<JResourceModel, List<JRoleModel>> findResourceRoleMapping();
	
}
