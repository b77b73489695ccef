/*
 * Holds one teacher's profile as eleven string fields with bean accessors, and implements
 * Parcelable so an instance can travel in an Intent or Bundle. writeToParcel and the protected
 * Parcel constructor use the same field order, and CREATOR lets Android rebuild instances. A field
 * added to one method must go at the same position in the other, or later values shift.
 */
package com.ly.jwapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TeacherVcard implements Parcelable {
    private String jslbdm;
    private String jg;
    private String email;
    private String xm; // 姓名
    private String dhhm; // 电话号码
    private String xb; // 性别
    private String ssdw; // 所属单位
    private String jgh; // 教工号
    private String zp; // 证件照
    private String sfzjh;
    private String dqzt;

    /**
     * Leaves all eleven fields null until the setters fill them.
     */
    public TeacherVcard() {
        super();
    }

    public String getJslbdm() {
        return jslbdm;
    }

    public void setJslbdm(String jslbdm) {
        this.jslbdm = jslbdm;
    }

    public String getJg() {
        return jg;
    }

    public void setJg(String jg) {
        this.jg = jg;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getDhhm() {
        return dhhm;
    }

    public void setDhhm(String dhhm) {
        this.dhhm = dhhm;
    }

    public String getXb() {
        return xb;
    }

    public void setXb(String xb) {
        this.xb = xb;
    }

    public String getSsdw() {
        return ssdw;
    }

    public void setSsdw(String ssdw) {
        this.ssdw = ssdw;
    }

    public String getJgh() {
        return jgh;
    }

    public void setJgh(String jgh) {
        this.jgh = jgh;
    }

    public String getZp() {
        return zp;
    }

    public void setZp(String zp) {
        this.zp = zp;
    }

    public String getSfzjh() {
        return sfzjh;
    }

    public void setSfzjh(String sfzjh) {
        this.sfzjh = sfzjh;
    }

    public String getDqzt() {
        return dqzt;
    }

    public void setDqzt(String dqzt) {
        this.dqzt = dqzt;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are stored and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the eleven fields in declaration order, and null strings are allowed.
        dest.writeString(this.jslbdm);
        dest.writeString(this.jg);
        dest.writeString(this.email);
        dest.writeString(this.xm);
        dest.writeString(this.dhhm);
        dest.writeString(this.xb);
        dest.writeString(this.ssdw);
        dest.writeString(this.jgh);
        dest.writeString(this.zp);
        dest.writeString(this.sfzjh);
        dest.writeString(this.dqzt);
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them, so each value returns to its
     * own field.
     */
    protected TeacherVcard(Parcel in) {
        this.jslbdm = in.readString();
        this.jg = in.readString();
        this.email = in.readString();
        this.xm = in.readString();
        this.dhhm = in.readString();
        this.xb = in.readString();
        this.ssdw = in.readString();
        this.jgh = in.readString();
        this.zp = in.readString();
        this.sfzjh = in.readString();
        this.dqzt = in.readString();
    }

    /**
     * Android finds this field by its name, CREATOR, when it recreates the object from a Parcel.
     */
    public static final Creator<TeacherVcard> CREATOR = new Creator<TeacherVcard>() {
        @Override
        public TeacherVcard createFromParcel(Parcel source) {
            return new TeacherVcard(source);
        }

        @Override
        public TeacherVcard[] newArray(int size) {
            // Returns an array of nulls with the requested length.
            return new TeacherVcard[size];
        }
    };
}
