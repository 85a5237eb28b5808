/*
 * Anti-addiction login data: identity fields come from the constructor, while pi and the adult,
 * unregistered and visitor flags start null or false and are filled later through setters.
 */
package model;

/**
 * 防沉迷登录信息。uid 即 fuid。
 */
public class LoginInfo {
    public String uid;
    public String openId;
    public String openSession;
    public String pi;
    public boolean adult;
    public boolean unregistered;
    public boolean visitor;

    public LoginInfo(String uid, String openId, String openSession) {
        this.uid = uid;
        this.openId = openId;
        this.openSession = openSession;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Returns the same field as getUid; the two names are interchangeable.
     */
    public String getFuid() {
        return uid;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOpenSession() {
        return openSession;
    }

    public String getPi() {
        return pi;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public boolean isUnregistered() {
        return unregistered;
    }

    public void setUnregistered(boolean unregistered) {
        this.unregistered = unregistered;
    }

    public boolean isVisitor() {
        return visitor;
    }

    /**
     * Sets the flag that isVisitor reads, despite the different name.
     */
    public void setVisitorEnabled(boolean visitor) {
        this.visitor = visitor;
    }
}
