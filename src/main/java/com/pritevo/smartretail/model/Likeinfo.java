/*
 * Holds one list item's strings plus an int image reference, built through seven constructors that
 * each fill a different subset of fields. Anything a constructor skips stays null, or 0 for
 * imageurl, until a setter fills it. image, agelimit, mileage and phone are set only through
 * setters.
 */
package com.pritevo.smartretail.model;

public class Likeinfo {
    /**
     * The fields have package access, so classes in this package can read and write them without
     * going through the accessors.
     */
    String id;
    String image;
    String info;
    String price;
    String agelimit;
    String mileage;
    String phone;
    String stick;
    // drawable resource id
    int imageurl;

    public Likeinfo(String info){
        this.info = info;
    }

    public Likeinfo(String id,String info){
        this.id = id;
        this.info = info;
    }

    /**
     * The overloads are told apart only by where the int sits. new Likeinfo("a", 5, "b", "c")
     * lands here and sets info="a", stick="b" and price="c". new Likeinfo("a", "b", 5, "c") picks
     * the id/price constructor below and sets id="a", price="b" and stick="c".
     */
    public Likeinfo(String info, int imageurl, String stick, String price) {
        this.info = info;
        this.price = price;
        this.imageurl = imageurl;
        this.stick = stick;
    }

    public Likeinfo(String price, int imageurl) {
        this.price = price;
        this.imageurl = imageurl;
    }

    public Likeinfo(String id, String price, int imageurl, String stick) {
        this.id = id;
        this.price = price;
        this.imageurl = imageurl;
        this.stick = stick;
    }

    public Likeinfo(String info, int imageurl, String stick) {
        this.info = info;
        this.imageurl = imageurl;
        this.stick = stick;
    }

    public Likeinfo() {

    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStick() {
        return stick;
    }

    public void setStick(String stick) {
        this.stick = stick;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAgelimit() {
        return agelimit;
    }

    public void setAgelimit(String agelimit) {
        this.agelimit = agelimit;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public int getImageurl() {
        return imageurl;
    }

    public void setImageurl(int imageurl) {
        this.imageurl = imageurl;
    }
}
