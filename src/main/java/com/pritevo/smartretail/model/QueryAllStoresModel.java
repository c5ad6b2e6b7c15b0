/*
 * Maps the store-list reply onto nested beans and makes each store, its area and its entrances
 * Parcelable, so a whole StoreBean can be written to a Parcel and rebuilt from it. Each Parcelable
 * here pairs a Parcel constructor, reached through its CREATOR, with a writeToParcel. The two must
 * handle the same fields in the same order, because a Parcel stores values without names. Writing
 * one StoreBean also writes its DomainBean and every EntranceBean in its list.
 */
package com.pritevo.smartretail.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of query_all_store: the stores the user may see, each with its area and entrances.
 */
public class QueryAllStoresModel {
    /**
     * retcode : 0
     * store : [{"store_id":"1","store_name":"门店","open_state":"1","phone":["电话"],
     *           "domain":{"domainid":"3","name":"区域"},
     *           "entrance":[{"entrance_id":"1","entrance_name":"入口","device_id":["设备"],"picture":"图片地址"}]}]
     */

    private String retcode;
    private List<StoreBean> store;

    public String getRetcode() {
        return retcode;
    }

    public List<StoreBean> getStore() {
        return store;
    }

    public static class StoreBean implements Parcelable {
        private String store_id;
        private String store_name;
        private String open_state;
        private List<String> phone;
        private DomainBean domain;
        private List<EntranceBean> entrance;

        /**
         * Reads in the order writeToParcel writes: id, name, open_state, phone list, domain,
         * entrance list. Moving or adding a field on one side only shifts every later read;
         * swapping the first two reads, for example, would put the name into store_id.
         */
        protected StoreBean(Parcel in) {
            store_id = in.readString();
            store_name = in.readString();
            open_state = in.readString();
            // A null phone list written by writeStringList comes back as null here, not as an
            // empty list; the entrance list and a null domain behave the same way.
            phone = in.createStringArrayList();
            // The class loader is passed so that Parcel can find DomainBean when it rebuilds the
            // nested object named in the stream.
            domain = in.readParcelable(DomainBean.class.getClassLoader());
            entrance = in.createTypedArrayList(EntranceBean.CREATOR);
        }

        /**
         * Parcel finds this static field by the name CREATOR and uses it to rebuild a StoreBean;
         * newArray lets it create a typed array of them.
         */
        public static final Creator<StoreBean> CREATOR = new Creator<StoreBean>() {
            @Override
            public StoreBean createFromParcel(Parcel in) {
                return new StoreBean(in);
            }

            @Override
            public StoreBean[] newArray(int size) {
                return new StoreBean[size];
            }
        };

        public String getStore_id() {
            return store_id;
        }

        public String getStore_name() {
            return store_name;
        }

        public String getOpen_state() {
            return open_state;
        }

        public List<String> getPhone() {
            return phone;
        }

        public DomainBean getDomain() {
            return domain;
        }

        public List<EntranceBean> getEntrance() {
            return entrance;
        }

        @Override
        public int describeContents() {
            // 0, since none of the fields is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(store_id);
            dest.writeString(store_name);
            dest.writeString(open_state);
            dest.writeStringList(phone);
            // flags is passed on so the nested domain is written under the same write flags as the
            // store.
            dest.writeParcelable(domain, flags);
            // writeTypedList writes each entrance through its own writeToParcel; on the read side
            // it pairs with createTypedArrayList(EntranceBean.CREATOR).
            dest.writeTypedList(entrance);
        }

        /**
         * The store's area. name arrives as the area's own name; StoreFragment replaces it with the
         * full "parent area + area" path for display.
         */
        public static class DomainBean implements Parcelable {
            private String domainid;
            private String name;

            /**
             * Two strings, read back in the order writeToParcel writes them: domainid, then name.
             */
            protected DomainBean(Parcel in) {
                domainid = in.readString();
                name = in.readString();
            }

            public static final Creator<DomainBean> CREATOR = new Creator<DomainBean>() {
                @Override
                public DomainBean createFromParcel(Parcel in) {
                    return new DomainBean(in);
                }

                @Override
                public DomainBean[] newArray(int size) {
                    return new DomainBean[size];
                }
            };

            public String getDomainid() {
                return domainid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(domainid);
                dest.writeString(name);
            }
        }

        /**
         * One entrance of the store. entrance_id, entrance_name, device_id and picture come from the
         * reply; the device fields (devname ... p2p_p2pID) are filled in by the client after it has
         * asked the device server about device_id.get(0).
         */
        public static class EntranceBean extends com.pritevo.smartretail.model.EntranceBean implements Parcelable {
            private List<String> device_id;
            private String picture;
            private String devname;
            private String devpwd;
            private String devtype;
            private String online;
            private String p2p_userName;
            private String p2p_passWord;
            private String p2p_p2pID;

            /**
             * entrance_id and entrance_name are held in the shared superclass, so they are set
             * through its setters, and they come first because writeToParcel writes them first. In
             * all there are eleven values: id, name, the device_id list, picture, then the seven
             * device strings from devname to p2p_p2pID.
             */
            protected EntranceBean(Parcel in) {
                setEntrance_id(in.readString());
                setEntrance_name(in.readString());
                device_id = in.createStringArrayList();
                picture = in.readString();
                devname = in.readString();
                devpwd = in.readString();
                devtype = in.readString();
                online = in.readString();
                p2p_userName = in.readString();
                p2p_passWord = in.readString();
                p2p_p2pID = in.readString();
            }

            public static final Creator<EntranceBean> CREATOR = new Creator<EntranceBean>() {
                @Override
                public EntranceBean createFromParcel(Parcel in) {
                    return new EntranceBean(in);
                }

                @Override
                public EntranceBean[] newArray(int size) {
                    return new EntranceBean[size];
                }
            };

            public List<String> getDevice_id() {
                return device_id;
            }

            public String getPicture() {
                return picture;
            }

            public String getDevname() {
                return devname;
            }

            /**
             * Values stored through these setters are written to the parcel with the rest, so a
             * rebuilt EntranceBean keeps the device details.
             */
            public void setDevname(String devname) {
                this.devname = devname;
            }

            public String getDevpwd() {
                return devpwd;
            }

            public void setDevpwd(String devpwd) {
                this.devpwd = devpwd;
            }

            public String getDevtype() {
                return devtype;
            }

            public void setDevtype(String devtype) {
                this.devtype = devtype;
            }

            public String getOnline() {
                return online;
            }

            public void setOnline(String online) {
                this.online = online;
            }

            public String getP2p_userName() {
                return p2p_userName;
            }

            public void setP2p_userName(String p2p_userName) {
                this.p2p_userName = p2p_userName;
            }

            public String getP2p_passWord() {
                return p2p_passWord;
            }

            public void setP2p_passWord(String p2p_passWord) {
                this.p2p_passWord = p2p_passWord;
            }

            public String getP2p_p2pID() {
                return p2p_p2pID;
            }

            public void setP2p_p2pID(String p2p_p2pID) {
                this.p2p_p2pID = p2p_p2pID;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The two inherited fields are written through the superclass getters and placed
                // first, matching the reads in the Parcel constructor.
                dest.writeString(getEntrance_id());
                dest.writeString(getEntrance_name());
                dest.writeStringList(device_id);
                dest.writeString(picture);
                dest.writeString(devname);
                dest.writeString(devpwd);
                dest.writeString(devtype);
                dest.writeString(online);
                dest.writeString(p2p_userName);
                dest.writeString(p2p_passWord);
                dest.writeString(p2p_p2pID);
            }
        }
    }
}
