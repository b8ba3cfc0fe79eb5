/*
 * Loads a user and their roles through the optional IUserInterface bean and wraps them as a JUser
 * for Spring Security. Each role becomes a "ROLE_" authority and is also kept by id and by name.
 */
package com.jalnodor.common.security.spring;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

import com.jalnodor.common.security.model.JRoleModel;
import com.jalnodor.common.security.model.JUserModel;

/**
 * 
 * @ClassName: JUserDetailService
 * @Description:用户验证信息入口
 * 
 */
@Service("jUserDetailService")
public class JUserDetailService implements UserDetailsService{
	@Autowired(required = false)
	private IUserInterface userInterface;

	@Override
	public UserDetails loadUserByUsername(String username)
			throws UsernameNotFoundException {

		// The looked-up user is passed straight to getRoles, and its username and password become
		// the credentials Spring checks.
		JUserModel user = userInterface.findByUserName(username);
		List<JRoleModel> roles = userInterface.getRoles(user);
		Collection<GrantedAuthority> gas = new ArrayList<GrantedAuthority>();
		List<Long> roleIds = new ArrayList<Long>();
		List<String> roleNames = new ArrayList<String>();
		for (JRoleModel role : roles) {
			// Role "editor" yields authority "ROLE_editor", which is the same form
			// JSecurityMetadataSource uses for URL rules.
			gas.add(new SimpleGrantedAuthority("ROLE_" + role.getName()));
			roleIds.add(role.getId());
			roleNames.add(role.getName());
		}
		return new JUser(user.getUsername(), user.getPassword(), gas,
				roleIds, roleNames);
	}

}
