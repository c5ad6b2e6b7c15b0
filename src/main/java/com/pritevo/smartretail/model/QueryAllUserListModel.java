/*
 * Holds the reply's user list and lets each user, an id and a name, be written to a Parcel and
 * rebuilt from it.
 */
package com.pritevo.smartretail.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of query_all_userlist: the users that can be picked as handlers.
 */
public class QueryAllUserListModel {
    /**
     * retcode : 0
     * user_list : [{"user_id":"1","user_name":"用户名"}]
     */

    private List<UserListBean> user_list;

    public List<UserListBean> getUser_list() {
        return user_list;
    }

    public static class UserListBean implements Parcelable {
        private String user_id;
        private String user_name;

        /**
         * Reads user_id, then user_name, the order writeToParcel uses; a change to one side must
         * be made on the other side too.
         */
        protected UserListBean(Parcel in) {
            user_id = in.readString();
            user_name = in.readString();
        }

        /**
         * Static CREATOR that Parcel calls to rebuild a UserListBean or to allocate an array of
         * them.
         */
        public static final Creator<UserListBean> CREATOR = new Creator<UserListBean>() {
            @Override
            public UserListBean createFromParcel(Parcel in) {
                return new UserListBean(in);
            }

            @Override
            public UserListBean[] newArray(int size) {
                return new UserListBean[size];
            }
        };

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(user_id);
            dest.writeString(user_name);
        }
    }
}
