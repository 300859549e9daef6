/*
 * Parses the user-info answer with fastjson into a result code and a nested Data that holds a list
 * of User entries. Because parse returns null on any parsing exception, callers should check for
 * null, then isSuccess, then Data.isNotEmpty, and only then call getUser.
 */
package ctrip.android.tour.im.model;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Answer of the user-info service: a result code and the users found.
 */
public class UserInfoResult {

    /**
     * Starts at -1 so an answer that has no result code reads as failed; only 0 counts as success.
     */
    private int resultCode = -1;
    private Data data;

    public static UserInfoResult parse(String json) {
        try {
            // fastjson matches the JSON keys to the setters of this class and of its nested Data
            // and User types.
            return JSON.parseObject(json, UserInfoResult.class);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isSuccess() {
        return resultCode == 0;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<User> users;

        public List<User> getUsers() {
            return users;
        }

        public void setUsers(List<User> users) {
            this.users = users;
        }

        /**
         * True only for a non-null list with at least one entry; call it before getUser.
         */
        public boolean isNotEmpty() {
            return users != null && !users.isEmpty();
        }

        public User getUser(int index) {
            // No bounds check: a null list throws NullPointerException and an index past the end
            // throws IndexOutOfBoundsException.
            return users.get(index);
        }
    }

    public static class User {
        private String uid;
        private String nick;
        private String portraitUrl;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getPortraitUrl() {
            return portraitUrl;
        }

        public void setPortraitUrl(String portraitUrl) {
            this.portraitUrl = portraitUrl;
        }
    }
}
