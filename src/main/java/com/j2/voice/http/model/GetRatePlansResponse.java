/*
 * Holds the parsed list of rate plans. Gson fills returnCode, errorDescription and RatePlans from
 * matching JSON keys. Each RatePlan carries its own list of Info entries, and each Info wraps one
 * Info_item string. Data nests from the response to RatePlan to Info, and every accessor is a
 * plain field read or write.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetRatePlansResponse
{
    /**
     * errorDescription and returnCode are public with no accessors, while ratePlans is private
     * behind getRatePlans and setRatePlans.
     */
    @SerializedName("ErrorDescription")
    public String errorDescription;

    @SerializedName("ReturnCode")
    public String returnCode;

    @SerializedName("RatePlans")
    private ArrayList<RatePlan> ratePlans;

    /**
     * Returns the stored list itself, or null when the reply had no RatePlans key.
     */
    public ArrayList<RatePlan> getRatePlans()
    {
        return this.ratePlans;
    }

    public void setRatePlans(ArrayList<RatePlan> ratePlans)
    {
        this.ratePlans = ratePlans;
    }

    /**
     * An inner class of the response, not of RatePlan, so code that creates one needs an enclosing
     * GetRatePlansResponse. A JSON entry like {"Info_item": "text"} becomes one Info whose
     * getInfoItem returns text.
     */
    public class Info
    {
        @SerializedName("Info_item")
        private String infoItem;

        public Info()
        {
        }

        public String getInfoItem()
        {
            return this.infoItem;
        }

        public void setInfoItem(String infoItem)
        {
            this.infoItem = infoItem;
        }
    }

    public class RatePlan
    {
        /**
         * Holds the Info array of one plan; the type is ArrayList, matching getArrayListInfo and
         * setArrayListInfo.
         */
        @SerializedName("Info")
        private ArrayList<Info> arrayListInfo;

        /**
         * featured and popular are ints with getters but no setters, so apart from
         * reflection-based parsing nothing outside this class sets them; both read 0 when absent.
         */
        @SerializedName("Featured")
        private int featured;

        @SerializedName("FreeMinutes")
        private int freeMinutes;

        @SerializedName("ProductID")
        private String mProductID;

        @SerializedName("Progression")
        private int mProgression;

        @SerializedName("MinimumMailBoxes")
        private int minimumMailBoxes;

        /**
         * Overage is text, unlike the numeric fee and minutes fields, so it is passed on without
         * parsing.
         */
        @SerializedName("Overage")
        private String overage;

        @SerializedName("PlanName")
        private String planName;

        @SerializedName("Popular")
        private int popular;

        @SerializedName("RatePlanID")
        private int ratePlanId;

        /**
         * Stored as a float, so a fee is a binary approximation: 19.99 is held as the nearest
         * float, not exactly.
         */
        @SerializedName("SignupFee")
        private float signUpFee;

        public RatePlan()
        {
        }

        public ArrayList<Info> getArrayListInfo()
        {
            return this.arrayListInfo;
        }

        public void setArrayListInfo(ArrayList<Info> arrayListInfo)
        {
            this.arrayListInfo = arrayListInfo;
        }

        public String getmProductID() {
            return mProductID;
        }

        public void setmProductID(String mProductID) {
            this.mProductID = mProductID;
        }

        public int getmProgression() {
            return mProgression;
        }

        public void setmProgression(int mProgression) {
            this.mProgression = mProgression;
        }

        public String getPlanName()
        {
            return this.planName;
        }

        public void setPlanName(String planName)
        {
            this.planName = planName;
        }

        public int getRatePlanId()
        {
            return this.ratePlanId;
        }

        public void setRatePlanId(int ratePlanId)
        {
            this.ratePlanId = ratePlanId;
        }

        public float getSignUpFee()
        {
            return this.signUpFee;
        }

        public int getPopular()
        {
            return this.popular;
        }

        public int getFeatured()
        {
            return this.featured;
        }

        public void setSignUpFee(float signUpFee)
        {
            this.signUpFee = signUpFee;
        }

        public String getOverage()
        {
            return this.overage;
        }

        public void setOverage(String overage)
        {
            this.overage = overage;
        }

        public int getFreeMinutes()
        {
            return this.freeMinutes;
        }

        public void setFreeMinutes(int freeMinutes)
        {
            this.freeMinutes = freeMinutes;
        }

        public int getMinimumMailBoxes()
        {
            return this.minimumMailBoxes;
        }

        public void setMinimumMailBoxes(int minimumMailBoxes)
        {
            this.minimumMailBoxes = minimumMailBoxes;
        }
    }
}
