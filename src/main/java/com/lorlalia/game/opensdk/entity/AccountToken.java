/*
 * Plain holder of the uid and login token handed to the game after sign-in, readable through the
 * public fields or the accessors.
 */
package com.lorlalia.game.opensdk.entity;

/**
 * 登录成功后返回给游戏的帐号凭证
 */
public class AccountToken {

    //用户Id
    public String uid;

    //登录token
    public String token;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
