/*
 * Holds the pricing settings of one car type: a base fare, per-minute and per-distance fares, a
 * minimum fare, an integer ETA and a maximum size, plus the unit labels shown with them. The unit
 * labels start as "mins", "$" and "km". The per-distance label is built from the fare and distance
 * labels the first time it is read, unless it was set before that.
 */
package com.syrivel.syrivel.Entities;

public class CarTypeDetails {

    /**
     * The numeric fares and maxSize are boxed and start null, while their getters return primitive
     * double, so each setter must run before its getter; unboxing null throws
     * NullPointerException.
     */
    Double baseFareValue;
    Double farePerMinuteValue;
    Double farePerDistanceValue;
    String timeUnit = "mins";
    /**
     * Unlike the per-distance label, this one has no built default and reads null until set.
     */
    String farePerMinuteUnit;
    String farePerDistanceUnit;
    String fareUnit = "$";
    String distanceUnit = "km";
    Double minimumFareValue;
    /**
     * Primitive, so it reads 0 until set.
     */
    int etaValue;
    Double maxSize;

    public String getFareUnit() {
        return fareUnit;
    }

    public void setFareUnit(String fareUnit) {
        this.fareUnit = fareUnit;
    }

    public int getEtaValue() {
        return etaValue;
    }

    public void setEtaValue(int etaValue) {
        this.etaValue = etaValue;
    }

    public double getMinimumFareValue() {
        return minimumFareValue;
    }

    public void setMinimumFareValue(double minimumFareValue) {
        this.minimumFareValue = minimumFareValue;
    }

    public double getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(double maxSize) {
        this.maxSize = maxSize;
    }

    public double getBaseFareValue() {
        return baseFareValue;
    }

    public void setBaseFareValue(double baseFareValue) {
        this.baseFareValue = baseFareValue;
    }

    public double getFarePerMinuteValue() {
        return farePerMinuteValue;
    }

    public void setFarePerMinuteValue(double farePerMinuteValue) {
        this.farePerMinuteValue = farePerMinuteValue;
    }


    public double getFarePerDistanceValue() {
        return farePerDistanceValue;
    }

    public void setFarePerDistanceValue(double farePerDistanceValue) {
        this.farePerDistanceValue = farePerDistanceValue;
    }

    public String getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(String timeUnit) {
        this.timeUnit = timeUnit;
    }

    public String getFarePerMinuteUnit() {
        return farePerMinuteUnit;
    }

    public void setFarePerMinuteUnit(String farePerMinuteUnit) {
        this.farePerMinuteUnit = farePerMinuteUnit;
    }

    public String getFarePerDistanceUnit() {

        // build the default unit from fare and distance units when none was set
        if(farePerDistanceUnit == null) {
            farePerDistanceUnit = fareUnit+"/"+distanceUnit;
        }
        // The built label is stored in the field, so setFareUnit or setDistanceUnit calls after
        // the first read no longer change it; with the defaults it reads "$/km".
        return farePerDistanceUnit;
    }

    public void setFarePerDistanceUnit(String farePerDistanceUnit) {
        this.farePerDistanceUnit = farePerDistanceUnit;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }
}
