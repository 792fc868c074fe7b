/*
 * Represents a trip as a Parse object. It holds fare amount, distance, travel time, round-off,
 * settlement and status flags, the route as a JSON array, customer and driver data, app version
 * and a link to the user record. Each setter stages its value with put and keeps a copy in a
 * field. Each getter returns that field, so a value reads back only after a setter has run on this
 * same instance. Keys that differ from the property names are noted at their setters.
 */
package com.synotia.customerapp.model;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import org.json.JSONArray;

@ParseClassName("tripDetails")
public class TripDetails extends ParseObject {
    private double amount;
    private double distance;
    private String driverName;
    private String customerName;
    private String customerNo;
    private double tripId;
    private String driverNo;
    private JSONArray routeUpdate;
    private boolean isSettled;
    private double timeTaken;
    /**
     * This field is boxed and capitalized. Its setter writes the lowercase key tripStatus and
     * assigns the field without this, which works because the parameter differs in case.
     */
    private Boolean TripStatus;
    private double roundOff;
    private String appVersion;
    private UserDetails userDetails;
    private Boolean rescue;


    public Boolean getRescue() {
        return rescue;
    }

    public void setRescue(Boolean rescue) {

        put("rescue", rescue);
        this.rescue = rescue;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {

        put("appVersion", appVersion);
        this.appVersion = appVersion;
    }


    public double getRoundOff() {
        return roundOff;
    }

    public void setRoundOff(double roundOff) {
        put("roundOff", roundOff);
        this.roundOff = roundOff;

    }

    public String getDriverNo() {
        return driverNo;
    }

    public void setDriverNo(String driverNo) {
        put("driverNo", driverNo);
        this.driverNo = driverNo;
    }

    public Boolean getTripStatus() {
        return TripStatus;
    }

    public void setTripStatus(Boolean tripStatus) {
        put("tripStatus", tripStatus);
        TripStatus = tripStatus;
    }


    /**
     * Parse needs this public no-argument constructor for instantiation.
     */
    public TripDetails() {
        super();
    }

    /**
     * The getter is named in boolean style, and the matching setter is setIsSettled.
     */
    public boolean isSettled() {
        return isSettled;
    }

    public void setIsSettled(boolean isSettled) {
        put("isSettled", isSettled);
        this.isSettled = isSettled;
    }

    public double getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(double timeTaken) {
        // Stored in the travelledTime column.
        put("travelledTime", timeTaken);
        this.timeTaken = timeTaken;
    }

    public double getTripId() {
        return tripId;
    }

    public void setTripId(double tripId) {
        put("tripId", tripId);
        this.tripId = tripId;
    }

    public JSONArray getRouteUpdate() {
        return routeUpdate;
    }

    public void setRouteUpdate(JSONArray routeUpdate) {
        put("routeUpdate", routeUpdate);
        this.routeUpdate = routeUpdate;
    }


    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        put("amount", amount);
        this.amount = amount;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        put("distance", distance);
        this.distance = distance;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        // The column is driver, not driverName.
        put("driver", driverName);
        this.driverName = driverName;
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(UserDetails userDetails) {
        // Stored under the key User, which differs from the UserDetails key that FeedbackDetails
        // uses for the same kind of link.
        put("User", userDetails);
        this.userDetails = userDetails;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        put("customerName", customerName);
        this.customerName = customerName;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        put("customerNo", customerNo);
        this.customerNo = customerNo;
    }
}
