/*
 * Stores one driver tracking session as a Parse object: phone and device identifiers, session
 * start and end times, the latest coordinates, a JSON array of track points and an availability
 * flag. Unlike the other models, the getters read through the Parse data with getString, getDate,
 * getDouble and similar calls. They therefore return values loaded from the server as well as
 * values staged by the setters.
 */
package com.synotia.customerapp.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.util.Date;

import org.json.JSONArray;

@ParseClassName("trackDetails")
public class TrackDetails extends ParseObject {
    private String  driverPhoneNo;
    private Date loginDate;
    private Date logoutDate;
    private String mobileNo;
    private String IMEI;
    private String driverDetails;
    private double currentLocationLng;
    private double currentLocationLat;
    private JSONArray trackPoints;
    private Boolean driverAvailability;

    public TrackDetails() {
        super();
    }

    /**
     * getBoolean yields false when the key is absent, so a missing value reads as unavailable
     * rather than null.
     */
    public Boolean getDriverAvailability() {
        return getBoolean("driverAvailability");
    }

    public void setDriverAvailability(Boolean driverAvailability) {
        put("driverAvailability", driverAvailability);
        this.driverAvailability = driverAvailability;
    }

    public JSONArray getTrackPoints() {
        return getJSONArray("trackPoints");
    }

    public void setTrackPoints(JSONArray trackPoints) {
        put("trackPoints", trackPoints);
        this.trackPoints = trackPoints;
    }

    public String getDriverPhoneNo() {
        return getString("driverPhoneNo");
    }

    public void setDriverPhoneNo(String driverPhoneNo) {
        put("driverPhoneNo", driverPhoneNo);
        this.driverPhoneNo = driverPhoneNo;
    }

    /**
     * The login time lives under startedAt, and the getter and setter must keep using that same
     * key.
     */
    public Date getLoginDate() {
        return getDate("startedAt");
    }

    public void setLoginDate(Date loginDate) {
        put("startedAt", loginDate);
        this.loginDate = loginDate;
    }

    /**
     * The logout time is stored under endedAt.
     */
    public Date getLogoutDate() {
        return getDate("endedAt");
    }

    public void setLogoutDate(Date logoutDate) {
        put("endedAt", logoutDate);
        this.logoutDate = logoutDate;
    }

    public String getMobileNo() {
        return getString("mobileNo");
    }

    public void setMobileNo(String mobileNo) {
        put("mobileNo", mobileNo);
        this.mobileNo = mobileNo;
    }

    public String getIMEI() {
        return getString("IMEI");
    }

    public void setIMEI(String IMEI) {
        put("IMEI", IMEI);
        this.IMEI = IMEI;
    }

    public String getDriverDetails() {
        return getString("driverDetails");
    }

    public void setDriverDetails(String driverDetails) {
        put("driverDetails", driverDetails);
        this.driverDetails = driverDetails;
    }

    /**
     * getDouble returns 0 when the key is missing, so an unset coordinate reads as 0.0, the same
     * as a real longitude of zero.
     */
    public double getCurrentLocationLng() {
        return getDouble("currentLocationLng");
    }

    public void setCurrentLocationLng(double currentLocationLng) {
        put("currentLocationLng", currentLocationLng);
        this.currentLocationLng = currentLocationLng;
    }

    public double getCurrentLocationLat() {
        return getDouble("currentLocationLat");
    }

    public void setCurrentLocationLat(double currentLocationLat) {
        put("currentLocationLat",currentLocationLat);
        this.currentLocationLat = currentLocationLat;
    }
}
