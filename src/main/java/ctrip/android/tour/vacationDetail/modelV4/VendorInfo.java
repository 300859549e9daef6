/*
 * A serializable record of a vendor's ids, brand, several name forms, a phone number, phone
 * service time and an o2o flag. Each value is kept exactly as set through its accessor pair, with
 * no derived or validated data.
 */
package ctrip.android.tour.vacationDetail.modelV4;

import java.io.Serializable;

public class VendorInfo implements Serializable {
    int brandId;
    boolean o2o;
    int venderId;
    String vendorBrand;
    String vendorFullName;
    String vendorName;
    String vendorShortName;
    String phoneServiceTime;
    /**
     * The field is lower-case, but its accessors are named getVBK400Phone and setVBK400Phone. Any
     * code that matches accessors by name must use that spelling.
     */
    String vbk400Phone;

    public String getVBK400Phone() {
        return vbk400Phone;
    }

    public void setVBK400Phone(String vbk400Phone) {
        this.vbk400Phone = vbk400Phone;
    }

    public String getPhoneServiceTime() {
        return phoneServiceTime;
    }

    public void setPhoneServiceTime(String phoneServiceTime) {
        this.phoneServiceTime = phoneServiceTime;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    /**
     * The boolean accessors are isO2O and setO2O, and they read and write the o2o field. It is
     * false until it is set.
     */
    public boolean isO2O() {
        return o2o;
    }

    public void setO2O(boolean o2o) {
        this.o2o = o2o;
    }

    /**
     * The int id is spelled venderId in both the field and its accessors, while the String fields
     * use vendor.
     */
    public int getVenderId() {
        return venderId;
    }

    public void setVenderId(int venderId) {
        this.venderId = venderId;
    }

    public String getVendorBrand() {
        return vendorBrand;
    }

    public void setVendorBrand(String vendorBrand) {
        this.vendorBrand = vendorBrand;
    }

    public String getVendorFullName() {
        return vendorFullName;
    }

    public void setVendorFullName(String vendorFullName) {
        this.vendorFullName = vendorFullName;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getVendorShortName() {
        return vendorShortName;
    }

    public void setVendorShortName(String vendorShortName) {
        this.vendorShortName = vendorShortName;
    }
}
