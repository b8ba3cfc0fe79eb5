/*
 * JSP tag that renders its body only when the logged-in user shares a role with the roles mapped
 * to the tag's resourceId in JSecurityMetadataSource.PARTICLE_MAP.
 */
package com.jalnodor.common.security.spring;

import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.collections.ListUtils;
import org.springframework.security.core.context.SecurityContextHolder;

public class JSecurityTag extends TagSupport {
	private static final long serialVersionUID = 1L;
	//资源编号
	private String resourceId;
	
	public String getResourceId() {
		return resourceId;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	@SuppressWarnings("unchecked")
	@Override
	public int doStartTag() throws JspException {
		JUser user = (JUser)SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		
		for(Map.Entry<Long,List<String>> entry: JSecurityMetadataSource.PARTICLE_MAP.entrySet()){
			// Map keys are Longs, so they are compared as decimal strings: "12" matches key 12L.
			if(resourceId.equals(String.valueOf(entry.getKey()))){
				List<String> roleNames = entry.getValue();
				// ListUtils.retainAll builds a new list of the shared role names, so any overlap
				// shows the body.
				if(ListUtils.retainAll(roleNames, user.getRoleNames()).size() != 0){
					return EVAL_BODY_INCLUDE;
				}
			}
		}
		return SKIP_BODY;
	}
}
