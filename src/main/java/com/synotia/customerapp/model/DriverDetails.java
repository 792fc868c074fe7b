/*
 * Parse object for the driverDetails class, holding a driver's name, phone, two communication and
 * two registered address lines, license data, dates, email, IMEI, father's name, password, blood
 * group and proof documents. Every setter puts the value under a capitalised Parse key and caches
 * it in a field. Apart from getPassword, every getter reads the Parse data through getString or
 * getDate, so it returns server-fetched values, while the cached fields are only written.
 */
package com.synotia.customerapp.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.Date;

@ParseClassName("driverDetails")
public class DriverDetails extends ParseObject {
    /**
     * Parse needs this public no-argument constructor to create instances.
     */
    public DriverDetails() {
    }

    /**
     * These fields are write-only caches; only getPassword reads one back.
     */
    private String driverName_first;


    private String driverName_last;
    private String mobileNo;
    private String address_com1;
    private String address_com2;
    private String address_reg1;



    private String address_reg2;
    private String licenseNo;
    /**
     * The three Date fields map to Parse date values and are read with getDate.
     */
    private Date license_validity;
    private Date license_date_of_issue;
    private Date dob;
    private String emailId;

    private String IMEI;
    private String fatherName;

    private String password;
    private String bloodGroup;
    private String identityProof;

    private String addressProof;

    public String getDriverName_first() {
        // Reads key "Name_First", the key setDriverName_first writes; this returns null when it is
        // absent.
        return getString("Name_First");
    }

    public void setDriverName_first(String driverName_first) {
        put("Name_First", driverName_first);
        this.driverName_first = driverName_first;
    }
    public String getDriverName_last() {
        return getString("Name_Last");
    }

    public void setDriverName_last(String driverName_last) {
        put("Name_Last", driverName_last);
        this.driverName_last = driverName_last;
    }

    public String getMobileNo() {
        // The mobile number is kept under key "PhoneNo".
        return getString("PhoneNo");
    }

    public void setMobileNo(String mobileNo) {
        put("PhoneNo", mobileNo);
        this.mobileNo = mobileNo;
    }

    public String getAddress_com1() {
        // "Com_addr1" and "Com_addr2" hold the two communication address lines.
        return getString("Com_addr1");
    }

    public void setAddress_com1(String address_com1) {
        put("Com_addr1", address_com1);
        this.address_com1 = address_com1;
    }

    public String getAddress_com2() {
        return getString("Com_addr2");
    }

    public void setAddress_com2(String address_com2) {
        put("Com_addr2", address_com2);
        this.address_com2 = address_com2;
    }

    public String getAddress_reg1() {
        // "Reg_addr1" and "Reg_addr2" hold the two registered address lines.
        return getString("Reg_addr1");
    }

    public void setAddress_reg1(String address_reg1) {
        put("Reg_addr1", address_reg1);
        this.address_reg1 = address_reg1;
    }

    public String getPassword() {
        // This is the one getter that returns the cached field instead of the Parse data, so it
        // gives null on a fetched object unless setPassword ran on it.
        return password;
    }

    public void setPassword(String password) {
        // Written under key "Password".
        put("Password", password);
        this.password = password;
    }
    public String getAddress_reg2() {
        return getString("Reg_addr2");
    }

    public void setAddress_reg2(String address_reg2) {
        put("Reg_addr2", address_reg2);
        this.address_reg2 = address_reg2;
    }

    public String getLicenseNo() {
        // Reads key "LicenseNo".
        return getString("LicenseNo");
    }

    public void setLicenseNo(String licenseNo) {
        put("LicenseNo", licenseNo);
        this.licenseNo = licenseNo;
    }

    public Date getLicense_validity() {
        // getDate returns null when "License_validity" is missing or is not a date.
        return getDate("License_validity");
    }

    public void setLicense_validity(Date license_validity) {

        put("License_validity", license_validity);
        this.license_validity = license_validity;

    }  public Date getLicense_date_of_issue() {
        // The date of issue uses the shortened key "License_doi".
        return getDate("License_doi");
    }

    public void setLicense_date_of_issue(Date license_date_of_issue) {
        put("License_doi", license_date_of_issue);
        this.license_date_of_issue = license_date_of_issue;
    }

    public Date getDob() {
        // Date of birth is kept under key "DOB".
        return getDate("DOB");
    }

    public void setDob(Date dob) {
        put("DOB", dob);
        this.dob = dob;
    }

    public String getEmailId() {
        return getString("EmailId");
    }

    public void setEmailId(String emailId) {
        put("EmailId", emailId);
        this.emailId = emailId;
    }

    public String getIdentityProof() {
        // The identity and address proofs are stored as Strings under "IdentityProof" and
        // "AddressProof".
        return getString("IdentityProof");
    }

    public void setIdentityProof(String identityProof) {
        put("IdentityProof", identityProof);
        this.identityProof = identityProof;
    }

    public String getAddressProof() {
        return getString("AddressProof");
    }

    public void setAddressProof(String addressProof) {
        put("AddressProof", addressProof);
        this.addressProof = addressProof;
    }

    public String getFatherName() {
        return getString("FatherName");
    }

    public void setFatherName(String fatherName) {
        put("FatherName", fatherName);
        this.fatherName = fatherName;
    }

    public String getBloodGroup() {
        return getString("BloodGroup");
    }

    public void setBloodGroup(String bloodGroup) {
        put("BloodGroup", bloodGroup);
        this.bloodGroup = bloodGroup;
    }

    public String getIMEI() {
        // Reads key "IMEI", the same key name CustomerIMEI uses in its own class.
        return getString("IMEI");
    }

    public void setIMEI(String IMEI) {
        put("IMEI", IMEI);
        this.IMEI = IMEI;
    }

}
