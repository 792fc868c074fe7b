/*
 * Links a CRN and trip id to a driver phone number and a payment mode as a Parse object. Each
 * setter stages its value with put under a key equal to the property name and caches it in a
 * field, which the getter returns.
 */
package com.synotia.customerapp.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

@ParseClassName("Mapping")
public class Mapping extends ParseObject {

    /**
     * Kept as a double, so a whole value such as 1024 reads back as 1024.0.
     */
    private double CRN;
    private String driverPhoneNo;
    private double tripId;
    private String modeOfPayment;

    public Mapping() {
        super();
    }

    public double getCRN() {
        return CRN;
    }

    public void setCRN(double CRN) {
        put("CRN", CRN);
        this.CRN = CRN;
    }

    public String getDriverPhoneNo() {
        return driverPhoneNo;
    }

    public void setDriverPhoneNo(String driverPhoneNo) {
        put("driverPhoneNo", driverPhoneNo);
        this.driverPhoneNo = driverPhoneNo;
    }

    public double getTripId() {
        return tripId;
    }

    public void setTripId(double tripId) {
        put("tripId", tripId);
        this.tripId = tripId;
    }

    public String getModeOfPayment() {
        return modeOfPayment;
    }

    public void setModeOfPayment(String modeOfPayment) {
        put("modeOfPayment", modeOfPayment);
        this.modeOfPayment = modeOfPayment;
    }
}
