/*
 * Holds one student's profile as seventeen string fields with bean accessors, and implements
 * Parcelable so an instance can be placed in an Intent or Bundle. writeToParcel and the Parcel
 * constructor handle the fields in the same order, and CREATOR is the static hook Android uses to
 * rebuild instances from a Parcel. Adding a field means adding it at the same position in both
 * methods. Otherwise every later value is read into the wrong field.
 */
package com.ly.jwapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class StudentVcard implements Parcelable {
    private String xh; // 学号
    private String pyccmc; // 本科/专科
    private String zczt; // 注册状态
    private String xm; // 姓名
    private String bjmc; // 班级
    private String dhhm; // 电话号码
    private String xq;
    private String xz;
    private String ssyx;
    private String jg;
    private String email;
    private String xb; // 性别
    private String zp;

    private String sfzjh; // 身份证号
    private String xjzt; // 学籍状态
    private String nj;
    private String zymc;

    /**
     * Leaves every field null, so a caller fills the instance through the setters.
     */
    public StudentVcard() {
        super();
    }

    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getPyccmc() {
        return pyccmc;
    }

    public void setPyccmc(String pyccmc) {
        this.pyccmc = pyccmc;
    }

    public String getZczt() {
        return zczt;
    }

    public void setZczt(String zczt) {
        this.zczt = zczt;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public String getBjmc() {
        return bjmc;
    }

    public void setBjmc(String bjmc) {
        this.bjmc = bjmc;
    }

    public String getDhhm() {
        return dhhm;
    }

    public void setDhhm(String dhhm) {
        this.dhhm = dhhm;
    }

    public String getXq() {
        return xq;
    }

    public void setXq(String xq) {
        this.xq = xq;
    }

    public String getXz() {
        return xz;
    }

    public void setXz(String xz) {
        this.xz = xz;
    }

    public String getSsyx() {
        return ssyx;
    }

    public void setSsyx(String ssyx) {
        this.ssyx = ssyx;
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

    public String getXb() {
        return xb;
    }

    public void setXb(String xb) {
        this.xb = xb;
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

    public String getXjzt() {
        return xjzt;
    }

    public void setXjzt(String xjzt) {
        this.xjzt = xjzt;
    }

    public String getNj() {
        return nj;
    }

    public void setNj(String nj) {
        this.nj = nj;
    }

    public String getZymc() {
        return zymc;
    }

    public void setZymc(String zymc) {
        this.zymc = zymc;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all seventeen fields in declaration order. Null values are allowed, because
        // writeString records them as null.
        dest.writeString(this.xh);
        dest.writeString(this.pyccmc);
        dest.writeString(this.zczt);
        dest.writeString(this.xm);
        dest.writeString(this.bjmc);
        dest.writeString(this.dhhm);
        dest.writeString(this.xq);
        dest.writeString(this.xz);
        dest.writeString(this.ssyx);
        dest.writeString(this.jg);
        dest.writeString(this.email);
        dest.writeString(this.xb);
        dest.writeString(this.zp);
        dest.writeString(this.sfzjh);
        dest.writeString(this.xjzt);
        dest.writeString(this.nj);
        dest.writeString(this.zymc);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A field that was null when
     * written comes back as null.
     */
    protected StudentVcard(Parcel in) {
        this.xh = in.readString();
        this.pyccmc = in.readString();
        this.zczt = in.readString();
        this.xm = in.readString();
        this.bjmc = in.readString();
        this.dhhm = in.readString();
        this.xq = in.readString();
        this.xz = in.readString();
        this.ssyx = in.readString();
        this.jg = in.readString();
        this.email = in.readString();
        this.xb = in.readString();
        this.zp = in.readString();
        this.sfzjh = in.readString();
        this.xjzt = in.readString();
        this.nj = in.readString();
        this.zymc = in.readString();
    }

    /**
     * Android looks up this public static field by name when unparcelling, so it must keep the
     * name CREATOR.
     */
    public static final Creator<StudentVcard> CREATOR = new Creator<StudentVcard>() {
        @Override
        public StudentVcard createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, so the read order lives in one place.
            return new StudentVcard(source);
        }

        @Override
        public StudentVcard[] newArray(int size) {
            // Returns an array whose slots are all null; the framework fills them.
            return new StudentVcard[size];
        }
    };
}
