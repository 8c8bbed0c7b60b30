// Stand-in for Easemob's EaseUI kit: a chat user's name, nickname and avatar.
package com.hyphenate.easeui.domain;

public class EaseUser {
    private final String username;
    private String nickname;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** Same value as getNickname(). */
    public String getNick() {
        return nickname;
    }

    /** Same value as setNickname(String). */
    public void setNick(String nick) {
        this.nickname = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
