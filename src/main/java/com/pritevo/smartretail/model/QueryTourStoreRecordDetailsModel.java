/*
 * Carries one store patrol record: nine header strings, a list of entrance identifiers and a list
 * of per-entrance picture groups, and moves the whole tree between Android components as a Parcel.
 * writeToParcel emits the strings, then entranceid through writeStringList, then patrol_picture
 * through writeTypedList, which calls each PatrolPictureBean's writeToParcel. The Parcel
 * constructor, reached through CREATOR, reads them back in the same order. PatrolPictureBean adds
 * a third level, its own pic string list, so one record parcels as strings inside lists inside a
 * list. Nothing here parses or validates the values.
 */
package com.pritevo.smartretail.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The accessors store and return the caller's references directly, both lists included.
 */
public class QueryTourStoreRecordDetailsModel implements Parcelable {
    /**
     * deviceid : 巡检设备编号
     * patrol_date : 巡店日期
     * patrol_desc : 巡检描述
     * patrol_result : 巡店结果
     * planid : 巡店计划编号
     * retcode : 返回码
     * retmsg : 返回信息
     * storeid : 门店编号
     * userid : 发起人编号
     * entranceid : ["0001"]
     * patrol_picture : [{"eid":"入口编号","entrancename":"出入口名称","pic":["图片一","图片二"]}]
     */

    private String deviceid;
    private String patrol_date;
    private String patrol_desc;
    private String patrol_result;
    private String planid;
    private String retcode;
    private String retmsg;
    private String storeid;
    private String userid;
    /**
     * Plain strings with no tie enforced to the eid values inside patrol_picture, so the two lists
     * may differ in size and order.
     */
    private List<String> entranceid;
    private List<PatrolPictureBean> patrol_picture;

    /**
     * Reads nine strings, then the string list and then the picture list, matching writeToParcel.
     * The lists must stay last, in this order, on both sides, or every value shifts. A null list
     * reads back as null, and an empty one as an empty ArrayList.
     */
    protected QueryTourStoreRecordDetailsModel(Parcel in) {
        deviceid = in.readString();
        patrol_date = in.readString();
        patrol_desc = in.readString();
        patrol_result = in.readString();
        planid = in.readString();
        retcode = in.readString();
        retmsg = in.readString();
        storeid = in.readString();
        userid = in.readString();
        entranceid = in.createStringArrayList();
        patrol_picture = in.createTypedArrayList(PatrolPictureBean.CREATOR);
    }

    /**
     * The framework needs this field by name to unparcel from a Bundle or Intent; the nested
     * PatrolPictureBean.CREATOR handles the inner list.
     */
    public static final Creator<QueryTourStoreRecordDetailsModel> CREATOR = new Creator<QueryTourStoreRecordDetailsModel>() {
        @Override
        public QueryTourStoreRecordDetailsModel createFromParcel(Parcel in) {
            return new QueryTourStoreRecordDetailsModel(in);
        }

        @Override
        public QueryTourStoreRecordDetailsModel[] newArray(int size) {
            return new QueryTourStoreRecordDetailsModel[size];
        }
    };

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getPatrol_date() {
        return patrol_date;
    }

    public void setPatrol_date(String patrol_date) {
        this.patrol_date = patrol_date;
    }

    public String getPatrol_desc() {
        return patrol_desc;
    }

    public void setPatrol_desc(String patrol_desc) {
        this.patrol_desc = patrol_desc;
    }

    public String getPatrol_result() {
        return patrol_result;
    }

    public void setPatrol_result(String patrol_result) {
        this.patrol_result = patrol_result;
    }

    public String getPlanid() {
        return planid;
    }

    public void setPlanid(String planid) {
        this.planid = planid;
    }

    public String getRetcode() {
        return retcode;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    public String getRetmsg() {
        return retmsg;
    }

    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    public String getStoreid() {
        return storeid;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Returns the same list object, so adding an entrance through it changes what gets parceled
     * next.
     */
    public List<String> getEntranceid() {
        return entranceid;
    }

    public void setEntranceid(List<String> entranceid) {
        this.entranceid = entranceid;
    }

    public List<PatrolPictureBean> getPatrol_picture() {
        return patrol_picture;
    }

    public void setPatrol_picture(List<PatrolPictureBean> patrol_picture) {
        this.patrol_picture = patrol_picture;
    }

    @Override
    public int describeContents() {
        // Zero, because no field carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceid);
        dest.writeString(patrol_date);
        dest.writeString(patrol_desc);
        dest.writeString(patrol_result);
        dest.writeString(planid);
        dest.writeString(retcode);
        dest.writeString(retmsg);
        dest.writeString(storeid);
        dest.writeString(userid);
        // writeStringList writes the size, or -1 when the list is null, then each string, so an
        // entranceid holding one id puts 1 into the parcel, followed by that string.
        dest.writeStringList(entranceid);
        // Must stay after entranceid; reading the picture list first would take the string count
        // as a list count.
        dest.writeTypedList(patrol_picture);
    }

    /**
     * Groups the pictures taken at one entrance and parcels eid, then entrancename, then pic,
     * matching its constructor.
     */
    public static class PatrolPictureBean implements Parcelable{
        /**
         * eid : 入口编号
         * entrancename : 出入口名称
         * pic : ["图片一","图片二"]
         */

        private String eid;
        private String entrancename;
        private List<String> pic;

        /**
         * Reads in the order writeToParcel below writes; pic comes back null when it was written
         * null and as an ArrayList otherwise.
         */
        protected PatrolPictureBean(Parcel in) {
            eid = in.readString();
            entrancename = in.readString();
            pic = in.createStringArrayList();
        }

        /**
         * Invoked once per element by the outer createTypedArrayList.
         */
        public static final Creator<PatrolPictureBean> CREATOR = new Creator<PatrolPictureBean>() {
            @Override
            public PatrolPictureBean createFromParcel(Parcel in) {
                return new PatrolPictureBean(in);
            }

            @Override
            public PatrolPictureBean[] newArray(int size) {
                return new PatrolPictureBean[size];
            }
        };

        /**
         * The accessors are declared in a different order from the fields, which does not matter;
         * only the read and write sequences affect parceling.
         */
        public String getEntrancename() {
            return entrancename;
        }

        public void setEntrancename(String entrancename) {
            this.entrancename = entrancename;
        }

        public String getEid() {
            return eid;
        }

        public void setEid(String eid) {
            this.eid = eid;
        }

        public List<String> getPic() {
            return pic;
        }

        public void setPic(List<String> pic) {
            this.pic = pic;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // With pic holding two picture strings, this writes eid, entrancename, the count 2 and
            // then the two strings.
            dest.writeString(eid);
            dest.writeString(entrancename);
            dest.writeStringList(pic);
        }
    }
}
