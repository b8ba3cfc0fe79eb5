/*
 * JSP tag that shows its body only when the logged-in user holds one of the roles configured for a
 * given element resource. It reads the current principal as a JUser and checks it against
 * JSecurityMetadataSource.PARTICLE_MAP.
 */
package com.jalnodor.common.security.spring;

import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.collections.ListUtils;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * 
 * @ClassName: SecurityTag
 * @Description: 根据配置资源判断用户是否拥有配置的角色
 * 
 */
public class SecurityTag extends TagSupport{

	private static final long serialVersionUID = 1L;
	
	private String resourceId;

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	
	@Override
	public int doStartTag() throws JspException {
		// The cast assumes the principal was created by JUserDetailService.
		JUser user = (JUser) SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		Set<Entry<Long, List<String>>> entrys = JSecurityMetadataSource.PARTICLE_MAP
				.entrySet();
		for (Entry<Long, List<String>> entry : entrys) {
			// The tag attribute is a string and the map key is a Long, so "12" matches key 12.
			if (resourceId.equals(String.valueOf(entry.getKey()))) {
				List<String> roleNames = entry.getValue();
				// Keeps the configured role names that also appear in the user's role names; any
				// overlap grants access.
				List list = ListUtils.retainAll(roleNames, user.getRoleNames());
				if(list.size()!=0){
					return EVAL_BODY_INCLUDE;
				}
			}
		}
		return SKIP_BODY;
	}
	
}
