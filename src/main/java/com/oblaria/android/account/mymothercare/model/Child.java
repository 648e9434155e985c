/*
 * Holds one child record that Jackson fills from JSON or that the app builds in code, and converts
 * the birthday between two text formats. The server's date comes in as yyyy-MM-dd through
 * setBirthday. The constructor and getBirthdayString use d/M/yyyy, so a single Date serves both
 * formats. A birthday that fails to parse is stored as null and reads back as an empty string.
 */
package com.oblaria.android.account.mymothercare.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One child of the signed-in customer: read from the "childProfileMap" entries of the customer
 * response, or made on the device from the add-child dialog (birthday as day/month/year).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Child {

    @JsonProperty("CustomerNo")
    private String customerNo;

    @JsonProperty("gender")
    private int gender;

    @JsonProperty("c_relation")
    private String relationship;

    private Date birthday;

    /**
     * Children made on the device are new until the server has them.
     */
    private boolean newChild;

    public Child() {
    }

    public Child(boolean isBoy, String birthday, String customerNo) {
        // Stores 1 for a boy and 2 otherwise. isBoy checks only for 1, so 0 or any other value
        // from the server reads as not a boy.
        this.gender = isBoy ? 1 : 2;
        this.customerNo = customerNo;
        this.newChild = true;
        try {
            // d/M/yyyy reads both 3/7/2015 and 03/07/2015. SimpleDateFormat is lenient by default,
            // so 31/2/2015 rolls over into March instead of failing.
            this.birthday = new SimpleDateFormat("d/M/yyyy").parse(birthday);
        } catch (ParseException e) {
            this.birthday = null;
        }
    }

    @JsonProperty("birthday")
    public void setBirthday(String birthday) {
        try {
            // The setter has no @JsonProperty on its field, so Jackson fills the birthday only
            // through this method.
            this.birthday = new SimpleDateFormat("yyyy-MM-dd").parse(birthday);
        } catch (ParseException e) {
            this.birthday = null;
        }
    }

    public Date getBirthday() {
        return birthday;
    }

    public String getBirthdayString() {
        return birthday == null ? "" : new SimpleDateFormat("d/M/yyyy").format(birthday);
    }

    public boolean isBoy() {
        return gender == 1;
    }

    public int getGenderInt() {
        return gender;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public boolean isNewChild() {
        return newChild;
    }

    public void setNewChild(boolean newChild) {
        this.newChild = newChild;
    }
}
