/*
 * Carries a response of a return code, a return message and a list of patrol records, passed
 * between Android components as a Parcelable. The outer writeToParcel writes the two strings and
 * then the record list with writeTypedList. Each PatrolRecordInfoBean writes nine strings, two
 * string lists and its picture list, and the Parcel constructors read everything back in the same
 * order. PatrolPictureBean is not Parcelable, so the record encodes each picture by hand as a
 * presence marker, an id and a string list.
 */
package com.pritevo.smartretail.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class QueryAllTourStoreRecordsModel implements Parcelable {

    private String retcode;
    private String retmsg;
    private List<PatrolRecordInfoBean> patrol_record_info;

    protected QueryAllTourStoreRecordsModel(Parcel in) {
        retcode = in.readString();
        retmsg = in.readString();
        // Mirrors writeTypedList in writeToParcel; a null record list is written as -1 and read
        // back as null, so callers must check for null as well as for an empty list.
        patrol_record_info = in.createTypedArrayList(PatrolRecordInfoBean.CREATOR);
    }

    /**
     * Android finds this field by the name CREATOR when unmarshalling; renaming it or making it
     * non-static breaks reading from a Parcel.
     */
    public static final Creator<QueryAllTourStoreRecordsModel> CREATOR = new Creator<QueryAllTourStoreRecordsModel>() {
        @Override
        public QueryAllTourStoreRecordsModel createFromParcel(Parcel in) {
            return new QueryAllTourStoreRecordsModel(in);
        }

        @Override
        public QueryAllTourStoreRecordsModel[] newArray(int size) {
            return new QueryAllTourStoreRecordsModel[size];
        }
    };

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

    public List<PatrolRecordInfoBean> getPatrol_record_info() {
        return patrol_record_info;
    }

    public void setPatrol_record_info(List<PatrolRecordInfoBean> patrol_record_info) {
        this.patrol_record_info = patrol_record_info;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(retcode);
        dest.writeString(retmsg);
        // The record list goes last, after both strings, matching the read order in the Parcel
        // constructor.
        dest.writeTypedList(patrol_record_info);
    }

    /**
     * Holds one patrol record: nine strings, entrance ids and entrance names as two string lists,
     * and a list of pictures; it is Parcelable only, not Serializable.
     */
    public static class PatrolRecordInfoBean implements Parcelable {

        private String deviceid;
        private String patrol_date;
        private String patrol_desc;
        private String patrol_id;
        private String patrol_result;
        private String planid;
        private String storeid;
        private String storename;
        private String userid;
        private List<String> entranceid;
        private List<String> entrancename;
        private List<PatrolPictureBean> patrol_picture;

        /**
         * Reads nine strings, then two string lists, then the picture list, in writeToParcel's order.
         * createStringArrayList matches writeStringList and returns null for a list written as
         * null.
         */
        protected PatrolRecordInfoBean(Parcel in) {
            deviceid = in.readString();
            patrol_date = in.readString();
            patrol_desc = in.readString();
            patrol_id = in.readString();
            patrol_result = in.readString();
            planid = in.readString();
            storeid = in.readString();
            storename = in.readString();
            userid = in.readString();
            entranceid = in.createStringArrayList();
            entrancename = in.createStringArrayList();
            // The count comes from writeToParcel, where -1 stands for a null list, so any negative
            // count leaves patrol_picture null instead of empty.
            int pictureCount = in.readInt();
            if (pictureCount >= 0) {
                // The list is presized from the written count, and the loop reads exactly that
                // many entries, so the parcel position ends right after the last picture.
                patrol_picture = new ArrayList<>(pictureCount);
                for (int i = 0; i < pictureCount; i++) {
                    PatrolPictureBean picture = null;
                    // Each entry starts with a marker, 1 for a picture and 0 for a null slot, and
                    // the id and pic list are read only on 1, so a null slot keeps its place. For
                    // example, two pictures with the second null are written as 2, 1, eid, pic, 0
                    // and read back as a two-element list whose second element is null.
                    if (in.readInt() != 0) {
                        picture = new PatrolPictureBean();
                        picture.setEid(in.readString());
                        picture.setPic(in.createStringArrayList());
                    }
                    patrol_picture.add(picture);
                }
            }
        }

        /**
         * The outer model passes this CREATOR to createTypedArrayList to rebuild each record.
         */
        public static final Creator<PatrolRecordInfoBean> CREATOR = new Creator<PatrolRecordInfoBean>() {
            @Override
            public PatrolRecordInfoBean createFromParcel(Parcel in) {
                return new PatrolRecordInfoBean(in);
            }

            @Override
            public PatrolRecordInfoBean[] newArray(int size) {
                return new PatrolRecordInfoBean[size];
            }
        };

        public String getStorename() {
            return storename;
        }

        public void setStorename(String storename) {
            this.storename = storename;
        }

        public List<String> getEntrancename() {
            return entrancename;
        }

        public void setEntrancename(List<String> entrancename) {
            this.entrancename = entrancename;
        }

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

        public String getPatrol_id() {
            return patrol_id;
        }

        public void setPatrol_id(String patrol_id) {
            this.patrol_id = patrol_id;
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
            return 0;
        }

        /**
         * This write order is the read order of the Parcel constructor. Keep the lists last
         * and in this order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(deviceid);
            dest.writeString(patrol_date);
            dest.writeString(patrol_desc);
            dest.writeString(patrol_id);
            dest.writeString(patrol_result);
            dest.writeString(planid);
            dest.writeString(storeid);
            dest.writeString(storename);
            dest.writeString(userid);
            dest.writeStringList(entranceid);
            dest.writeStringList(entrancename);
            // A null list is written as -1 rather than 0, so the reader can tell a null list from
            // an empty one.
            if (patrol_picture == null) {
                dest.writeInt(-1);
            } else {
                // The size goes first and then one entry per element, so the reader knows how many
                // marker-led entries follow.
                dest.writeInt(patrol_picture.size());
                for (PatrolPictureBean picture : patrol_picture) {
                    // The 0 or 1 marker keeps null elements in the list; without it the reader
                    // could not know whether an id and a pic list follow.
                    if (picture == null) {
                        dest.writeInt(0);
                    } else {
                        dest.writeInt(1);
                        dest.writeString(picture.getEid());
                        dest.writeStringList(picture.getPic());
                    }
                }
            }
        }

        /**
         * A plain holder of an id and a string list that implements no Parcel interface.
         * PatrolRecordInfoBean writes and reads its two fields directly, so a new field here needs
         * both sides updated there too.
         */
        public static class PatrolPictureBean {

            private String eid;
            private List<String> pic;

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
        }
    }
}
