/*
 * Spring Security user that also keeps the user's role ids and role names. These are filled by
 * JUserDetailService and read back by SecurityTag when it checks page elements.
 */
package com.jalnodor.common.security.spring;

import java.util.Collection;
import java.util.List;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.User;

/**
 * 
 * @ClassName: JUser
 * 
 */
public class JUser extends User {
	
	/**
	 * Both lists are stored as passed in; the constructors do not copy them.
	 */
	private List roleIds;
	private List roleNames;
	
	public JUser(String username, String password,
			Collection<? extends GrantedAuthority> authorities,List roleIds,List roleNames) {
		super(username, password, authorities);
		this.roleIds = roleIds;
		this.roleNames = roleNames;
	}

	public JUser(String username, String password, boolean enabled,
			boolean accountNonExpired, boolean credentialsNonExpired,
			boolean accountNonLocked,
			Collection<? extends GrantedAuthority> authorities,List roleIds,List roleNames) {
		super(username, password, enabled, accountNonExpired,
				credentialsNonExpired, accountNonLocked, authorities);
		this.roleIds = roleIds;
		this.roleNames = roleNames;
	}

	public List getRoleIds() {
		return roleIds;
	}

	public List getRoleNames() {
		return roleNames;
	}
}
