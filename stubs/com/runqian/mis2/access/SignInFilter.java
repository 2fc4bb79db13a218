/*
 * Stand-in for the reporting platform's sign-in service, which is not served by any registry.
 * A request that names a user in the parameter sys_userId signs that user in: a UserInfo for it
 * goes into the session as sys_UserInfo. There is no password and no rights check.
 */
package com.runqian.mis2.access;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class SignInFilter implements Filter {

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        String userId = request.getParameter("sys_userId");
        if (userId != null) {
            ((HttpServletRequest) request).getSession().setAttribute("sys_UserInfo", new UserInfo(userId));
        }
        chain.doFilter(request, response);
    }
}
