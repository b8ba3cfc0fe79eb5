/*
 * Servlet filter that lets a request continue only when a login lookup for a configured user name
 * succeeds. The init method reads the user and password parameters and fetches the Authentication
 * bean from the Spring web context. That lookup needs the context to exist before the filter
 * starts, and doFilter relies on it having run.
 */
package com.jalnodor.common.security;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 
 * @Description:登录验证过滤器
 * 
 *
 */
public class SecurityFilter implements Filter{
	
	private String user = null;
	private String password = null;

    private Authentication authentication;

	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain filterChain) throws IOException, ServletException {
    	// When login returns null, the chain is not called, so the request goes no further and the
    	// response is left as it is.
    	if(authentication.login(user)!=null){
    		filterChain.doFilter(request, response);
    	}
	}

	@Override
	public void init(FilterConfig config) throws ServletException {
		this.user = config.getInitParameter("user");
		this.password = config.getInitParameter("password");
        ApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(config.getServletContext());
        this.authentication = context.getBean(Authentication.class);
	}

}
