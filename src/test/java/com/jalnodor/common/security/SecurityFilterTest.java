/*
 * Checks that SecurityFilter, once initialised from a filter config, passes a request down the
 * chain only when the Authentication bean in the root web application context returns a user for
 * the configured name.
 */
package com.jalnodor.common.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.GenericWebApplicationContext;

public class SecurityFilterTest {

	/** Whether the filter, set up for the user in a web application whose Authentication knows only ann, lets the request on. */
	private boolean passes(String user) throws Exception {
		GenericWebApplicationContext context = new GenericWebApplicationContext();
		context.registerBean(Authentication.class, () -> name -> "ann".equals(name) ? new User() : null);
		context.refresh();
		MockServletContext servletContext = new MockServletContext();
		// The context is published under the root attribute so the filter can reach the
		// Authentication bean through its config's servlet context.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
		MockFilterConfig config = new MockFilterConfig(servletContext);
		config.addInitParameter("user", user);
		SecurityFilter filter = new SecurityFilter();
		filter.init(config);
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(new MockHttpServletRequest(), new MockHttpServletResponse(), chain);
		// MockFilterChain records a request only when doFilter is called on it, so null means the
		// filter stopped the chain.
		return chain.getRequest() != null;
	}

	@Test
	public void chainGoesOnOnlyWhenLoginGivesAUser() throws Exception {
		assertTrue(passes("ann"));
		assertFalse(passes("bob"));
	}
}
