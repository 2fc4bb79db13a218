/*
 * Stand-in for the reporting platform's signed-in user (the platform is not served by any registry).
 * It holds only the user id.
 */
package com.runqian.mis2.access;

public class UserInfo {

    private final String userId;

    public UserInfo(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
