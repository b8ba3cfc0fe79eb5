/*
 * Starts one Spring context with stub user and resource sources, scans the spring security package
 * and checks what its beans produce. JUserDetailService turns roles into ROLE_ authorities plus id
 * and name lists. JSecurityMetadataSource maps URL patterns to role attributes and element
 * resource ids to role names in PARTICLE_MAP. Both tag classes include their body only when the
 * current user has one of the resource's roles. The security context is cleared and the context
 * closed after all tests.
 */
package com.jalnodor.common.security.spring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.jsp.tagext.Tag;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.FilterInvocation;

import com.jalnodor.common.security.model.JResourceModel;
import com.jalnodor.common.security.model.JRoleModel;
import com.jalnodor.common.security.model.JUserModel;

/**
 * JSecurityMetadataSource fills its static maps once per JVM, so this class alone starts the context that fills them, once.
 */
public class JSecurityTest {

	private static AnnotationConfigApplicationContext context;

	private static JRoleModel role(long id, String name) {
		JRoleModel role = new JRoleModel();
		role.setId(id);
		role.setName(name);
		return role;
	}

	private static JResourceModel resource(long id, int type, String url) {
		JResourceModel resource = new JResourceModel();
		resource.setId(id);
		resource.setType(type);
		resource.setUrl(url);
		return resource;
	}

	@BeforeClass
	public static void startContext() {
		context = new AnnotationConfigApplicationContext();
		context.registerBean(IUserInterface.class, () -> new IUserInterface() {
			@Override
			public JUserModel findByUserName(String userName) {
				JUserModel user = new JUserModel();
				user.setUsername(userName);
				user.setPassword("secret");
				return user;
			}

			@Override
			public List<JRoleModel> getRoles(JUserModel user) {
				// Roles arrive as user then audit; the id and name lists keep this order, while
				// the authorities print audit first.
				return Arrays.asList(role(2, "user"), role(3, "audit"));
			}
		});
		context.registerBean(IResourceInterface.class, () -> () -> {
			Map<JResourceModel, List<JRoleModel>> map = new HashMap<>();
			map.put(resource(10, IResourceInterface.RES_TYPE_MENU, "/admin/**"), Arrays.asList(role(1, "admin")));
			map.put(resource(20, IResourceInterface.RES_TYPE_ELEMENT, null), Arrays.asList(role(1, "admin")));
			map.put(resource(30, IResourceInterface.RES_TYPE_ELEMENT, null), Arrays.asList(role(3, "audit"), role(2, "user")));
			return map;
		});
		// The stubs are registered before refresh so they exist when the scanned beans are
		// created.
		context.scan("com.jalnodor.common.security.spring");
		context.refresh();
	}

	@AfterClass
	public static void closeContext() {
		SecurityContextHolder.clearContext();
		context.close();
	}

	private static JUser bob() {
		return (JUser) context.getBean(JUserDetailService.class).loadUserByUsername("bob");
	}

	@Test
	public void userDetailsCarryTheRoles() {
		JUser user = bob();
		assertEquals("bob", user.getUsername());
		assertEquals("secret", user.getPassword());
		assertEquals("[ROLE_audit, ROLE_user]", user.getAuthorities().toString());
		assertEquals(Arrays.asList(2L, 3L), user.getRoleIds());
		assertEquals(Arrays.asList("user", "audit"), user.getRoleNames());
	}

	@Test
	public void resourcesGiveTheirRolesByUrlAndElementsByIdentity() {
		JSecurityMetadataSource source = context.getBean(JSecurityMetadataSource.class);
		assertEquals("[ROLE_admin]", source.getAttributes(new FilterInvocation("/admin/users", "GET")).toString());
		assertNull(source.getAttributes(new FilterInvocation("/public", "GET")));
		// The TreeMap sorts the keys so the printed form is stable; each value keeps the role
		// order given for its resource.
		assertEquals("{20=[admin], 30=[audit, user]}", new TreeMap<>(JSecurityMetadataSource.PARTICLE_MAP).toString());
	}

	@Test
	public void withoutResourceDefinitionsNoUrlAsksForARole() {
		Map<JResourceModel, Collection<ConfigAttribute>> filled = JSecurityMetadataSource.RESOURCE_ROLE_MAP;
		// The map is set aside and nulled so a second context without a resource source sees no
		// definitions; finally puts it back, since the other tests rely on it and test order is
		// not fixed.
		JSecurityMetadataSource.RESOURCE_ROLE_MAP = null;
		try (AnnotationConfigApplicationContext bare = new AnnotationConfigApplicationContext("com.jalnodor.common.security.spring")) {
			assertNull(bare.getBean(JSecurityMetadataSource.class).getAttributes(new FilterInvocation("/admin/users", "GET")));
		} finally {
			JSecurityMetadataSource.RESOURCE_ROLE_MAP = filled;
		}
	}

	@Test
	public void tagsIncludeTheBodyOnlyForASharedRole() throws Exception {
		SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(bob(), null));
		SecurityTag tag = new SecurityTag();
		JSecurityTag jTag = new JSecurityTag();
		tag.setResourceId("30");
		jTag.setResourceId("30");
		// bob holds user and audit, so resource 30 (audit, user) shows the body and resource 20
		// (admin only) skips it.
		assertEquals(Tag.EVAL_BODY_INCLUDE, tag.doStartTag());
		assertEquals(Tag.EVAL_BODY_INCLUDE, jTag.doStartTag());
		tag.setResourceId("20");
		jTag.setResourceId("20");
		assertEquals(Tag.SKIP_BODY, tag.doStartTag());
		assertEquals(Tag.SKIP_BODY, jTag.doStartTag());
	}
}
