/*
 * Holds the login result's user id, name, session id and lock flag as strings, all read through
 * getters, with no setters in this class.
 */
package com.teldanix.livestockmall2b.business.data.model;

/**
 * 登录返回的用户信息（appLogin 返回体顶层的 userId、userName、sessionId、userLocked）
 */
public class User extends BaseModel {

    //用户id
    private String userId;
    //用户姓名
    private String userName;
    //会话令牌，作为 Cookie tfmsid 发送
    private String sessionId;
    //是否锁定
    private String userLocked;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserLocked() {
        return userLocked;
    }
}
