/*
 * Builds the resource-to-role table that Spring Security consults for URL access, and a table of
 * element resources read by the JSP tag. On startup, init reads the resource-role mapping from the
 * optional IResourceInterface bean and fills two static maps. For each request, getAttributes
 * matches the request against each resource's ant-style URL and returns that resource's roles.
 */
package com.jalnodor.common.security.spring;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.web.FilterInvocation;
import org.springframework.security.web.access.intercept.FilterInvocationSecurityMetadataSource;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;
import org.springframework.stereotype.Component;

import com.jalnodor.common.security.model.JResourceModel;
import com.jalnodor.common.security.model.JRoleModel;

/**
 * 
 * @ClassName: JSecurityMetadataSource
 * 
 */
@Component("jSecurityMetadataSource")
public class JSecurityMetadataSource implements
		FilterInvocationSecurityMetadataSource {
	@Autowired(required = false)
	private IResourceInterface resourceDef;

	/**
	 * Maps an element-type resource id to the plain role names allowed to see it; SecurityTag
	 * looks up its resourceId here.
	 */
	public static Map<Long, List<String>> PARTICLE_MAP = new HashMap<Long, List<String>>();

	/**
	 * Stays null when no IResourceInterface bean is present, and getAttributes treats that as
	 * nothing being protected.
	 */
	public static Map<JResourceModel, Collection<ConfigAttribute>> RESOURCE_ROLE_MAP = null;

	@PostConstruct
	private void init() {
		// Because the maps are static, only the first instance to initialise fills them; later
		// instances find RESOURCE_ROLE_MAP set and skip the load.
		if (RESOURCE_ROLE_MAP == null && resourceDef != null) {
			Map<JResourceModel, List<JRoleModel>> map = resourceDef.findResourceRoleMapping();
			RESOURCE_ROLE_MAP = new HashMap<JResourceModel, Collection<ConfigAttribute>>();
			for (Entry<JResourceModel, List<JRoleModel>> entry : map
					.entrySet()) {
				List<JRoleModel> roles = entry.getValue();
				Collection<ConfigAttribute> configAttributes = new ArrayList<ConfigAttribute>();
				List<String> roleNames =  new ArrayList<String>();
				for (JRoleModel role : roles) {
					// The prefix matches the authorities built in JUserDetailService, so a role
					// named "admin" becomes "ROLE_admin" on both sides.
					configAttributes.add(new SecurityConfig("ROLE_"
							+ role.getName()));
					roleNames.add(role.getName());
				}
				JResourceModel resource = entry.getKey();
				if (resource.getType() != null && resource.getType() == IResourceInterface.RES_TYPE_ELEMENT) {
					PARTICLE_MAP.put(resource.getId(), roleNames);
				}
				RESOURCE_ROLE_MAP.put(resource, configAttributes);
			}
		}
	}

	@Override
	public Collection<ConfigAttribute> getAttributes(Object object)
			throws IllegalArgumentException {
		// 没有 IResourceInterface 时没有受保护的资源
		if (RESOURCE_ROLE_MAP == null) {
			return null;
		}
		// Keys come from a HashMap, so when several URL patterns match one request, which role set
		// is returned depends on iteration order; the first match ends the search.
		Iterator<JResourceModel> it = RESOURCE_ROLE_MAP.keySet().iterator();
		while (it.hasNext()) {
			JResourceModel resource = it.next();
			String uri = resource.getUrl();
			if (!StringUtils.isEmpty(uri)) {
				// A new matcher is built for every resource on every request.
				AntPathRequestMatcher requestMatcher = new AntPathRequestMatcher(
						uri);
				if (requestMatcher.matches(((FilterInvocation) object)
						.getRequest()))
					return RESOURCE_ROLE_MAP.get(resource);
			}
		}
		// No pattern matched, so the request carries no role requirement here.
		return null;
	}

	@Override
	public Collection<ConfigAttribute> getAllConfigAttributes() {
		return new ArrayList<ConfigAttribute>();
	}

	@Override
	public boolean supports(Class<?> clazz) {
		return true;
	}
}
