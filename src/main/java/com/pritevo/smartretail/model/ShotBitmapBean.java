/*
 * Carries one album screenshot between Android components as a Parcelable. writeToParcel writes
 * the six string fields in a fixed order, and the Parcel constructor reads them back in that same
 * order. CREATOR is the hook the platform calls to rebuild the object. The bitmap never enters the
 * parcel, so a copy rebuilt from a Parcel has a null bitmap and keeps only the file name, date,
 * store and entrance.
 */
package com.pritevo.smartretail.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One screenshot picked from the local album: its file name, date, and the store and entrance it
 * was taken at. bitmap is only held in memory and is not parcelled.
 */
public class ShotBitmapBean implements Parcelable {

    private String filename;
    private String date;
    private String store_id;
    private String store_name;
    private String entrance_id;
    private String entrance_name;
    /**
     * Lives in memory only; writeToParcel skips it.
     */
    private Bitmap bitmap;

    public ShotBitmapBean() {
    }

    /**
     * Parcel strings carry no names, so this read order must match writeToParcel exactly. If a
     * field is added or reordered in only one of the two methods, values land in the wrong fields.
     */
    protected ShotBitmapBean(Parcel in) {
        filename = in.readString();
        date = in.readString();
        store_id = in.readString();
        store_name = in.readString();
        entrance_id = in.readString();
        entrance_name = in.readString();
    }

    /**
     * The platform looks up a public static field with exactly this name to unparcel the class.
     * newArray lets it build typed arrays.
     */
    public static final Creator<ShotBitmapBean> CREATOR = new Creator<ShotBitmapBean>() {
        @Override
        public ShotBitmapBean createFromParcel(Parcel in) {
            return new ShotBitmapBean(in);
        }

        @Override
        public ShotBitmapBean[] newArray(int size) {
            return new ShotBitmapBean[size];
        }
    };

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public void setEntrance_id(String entrance_id) {
        this.entrance_id = entrance_id;
    }

    public String getEntrance_name() {
        return entrance_name;
    }

    public void setEntrance_name(String entrance_name) {
        this.entrance_name = entrance_name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so no special-contents flag is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored, because plain strings need no special handling on return values.
        dest.writeString(filename);
        dest.writeString(date);
        dest.writeString(store_id);
        dest.writeString(store_name);
        dest.writeString(entrance_id);
        dest.writeString(entrance_name);
    }
}
