/*
 * Holds one store's detail reply: name, category, address, the area path as a list of DomainBean,
 * and the entrances. Only EntranceBean is Parcelable, so a single entrance can be written to a
 * Parcel; the rest is a plain holder whose values are exposed through getters.
 */
package com.pritevo.smartretail.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of query_store: one store's details. Unlike query_all_store, domain here is a list, the
 * store's area path from the top level down.
 */
public class QueryStoreDetailModel {
    /**
     * retcode : 0
     * retmsg : 返回信息
     * store_name : 门店名称
     * goods_category : 经营品类
     * address : 地址
     * domain : [{"domainid":"1","name":"一级区域"},{"domainid":"2","name":"二级区域"}]
     * entrance : [{"entrance_id":"1","entrance_name":"出入口名称","picture":"图片地址"}]
     */

    private String retcode;
    private String retmsg;
    private String store_name;
    private String goods_category;
    private String address;
    private List<DomainBean> domain;
    private List<EntranceBean> entrance;

    public String getRetcode() {
        return retcode;
    }

    public String getRetmsg() {
        return retmsg;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getGoods_category() {
        return goods_category;
    }

    public String getAddress() {
        return address;
    }

    public List<DomainBean> getDomain() {
        return domain;
    }

    public List<EntranceBean> getEntrance() {
        return entrance;
    }

    /**
     * Not Parcelable, unlike QueryAllStoresModel.StoreBean.DomainBean, so it cannot be written
     * into a Parcel as it stands.
     */
    public static class DomainBean {
        private String domainid;
        private String name;

        public String getDomainid() {
            return domainid;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * One entrance of the store: the id and name of EntranceBean plus its picture's address.
     */
    public static class EntranceBean extends com.pritevo.smartretail.model.EntranceBean implements Parcelable {
        private String picture;

        /**
         * Reads three values in the order writeToParcel writes them: entrance_id and entrance_name
         * through the superclass's setters, then picture.
         */
        protected EntranceBean(Parcel in) {
            setEntrance_id(in.readString());
            setEntrance_name(in.readString());
            picture = in.readString();
        }

        /**
         * Parcel finds this field by the name CREATOR to rebuild an entrance; newArray gives a
         * typed array of the requested size.
         */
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

        public String getPicture() {
            return picture;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The inherited id and name are written first, through the getters, to match the
            // constructor's reads; picture follows as the third value.
            dest.writeString(getEntrance_id());
            dest.writeString(getEntrance_name());
            dest.writeString(picture);
        }
    }
}
