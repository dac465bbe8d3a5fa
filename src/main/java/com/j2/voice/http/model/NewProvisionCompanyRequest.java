/*
 * Collects the paid sign-up form as private fields, each tagged with the lower-case key it is
 * posted under, and turns them into a POST body on demand. Callers fill it through the setters in
 * any order and then call getHttpPostEntity, which hands this object to the inherited builder, so
 * the body holds the values present at that moment. Fields never set keep Java defaults: null for
 * the strings and 0 for the prospect key.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

/**
 * Paid sign-up: the ProvisionCompanyRequest fields plus the chosen numbers, rate plan, billing
 * address and card.
 */
public class NewProvisionCompanyRequest extends BaseApiPostRequest {

	@FieldName(parameter = "firstname")
	private String firstName;

	@FieldName(parameter = "lastname")
	private String lastName;

	@FieldName(parameter = "email")
	private String email;

	@FieldName(parameter = "localnumber")
	private String localNumber;

	@FieldName(parameter = "tollfreenumber")
	private String tollfreeNumber;

	@FieldName(parameter = "planname")
	private String planName;

	@FieldName(parameter = "deviceid")
	private String deviceId;

	@FieldName(parameter = "devicetype")
	private String deviceType;

	@FieldName(parameter = "campaignid")
	private String campaignId;

	@FieldName(parameter = "sourceid")
	private String sourceId;

	@FieldName(parameter = "setuptype")
	private String setupType;

	/**
	 * The m prefix here and on mProspectKey differs from the other fields, and their setters are
	 * named setmTimezone and setmProspectKey to match.
	 */
	@FieldName(parameter = "timezone")
	private String mTimezone;

	/**
	 * An int, unlike every other field here, so it is never null; if setmProspectKey is not
	 * called, the default 0 is what gets sent.
	 */
	@FieldName(parameter = "prospectkey")
	private int mProspectKey;

	/**
	 * The rate plan and billing fields below have no counterpart in ProvisionCompanyRequest; that
	 * class shares the fields above, with the same keys.
	 */
	@FieldName(parameter = "rateplanid")
	private String ratePlanId;

	@FieldName(parameter = "billingfirstname")
	private String billingFirstName;

	@FieldName(parameter = "billinglastname")
	private String billingLastName;

	/**
	 * A single address line, where UpgradeAndroidRatePlanRequest takes three under PascalCase
	 * keys, so values can't be copied field for field between the two.
	 */
	@FieldName(parameter = "billingaddressline")
	private String billingAddressLine;

	@FieldName(parameter = "billingcity")
	private String billingCity;

	@FieldName(parameter = "billingstate")
	private String billingState;

	@FieldName(parameter = "billingzipcode")
	private String billingZipCode;

	@FieldName(parameter = "billingcountry")
	private String billingCountry;

	@FieldName(parameter = "ccnumber")
	private String ccNumber;

	/**
	 * Month and year are strings, so no range or padding check happens here; a month of 3 goes out
	 * exactly as the caller typed it, whether "3" or "03".
	 */
	@FieldName(parameter = "ccexpirationmonth")
	private String ccExpirationMonth;

	@FieldName(parameter = "ccexpirationyear")
	private String ccExpirationYear;

	@FieldName(parameter = "ccsecuritycode")
	private String ccSecurityCode;

	@FieldName(parameter = "ipaddress")
	private String ipAddress;

	@FieldName(parameter = "phonenumber")
	private String phoneNumber;

	@FieldName(parameter = "freetrialday")
	private String freeTrialDay;

	@FieldName(parameter = "currency")
	private String currency;

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setLocalNumber(String localNumber) {
		this.localNumber = localNumber;
	}

	public void setTollfreeNumber(String tollfreeNumber) {
		this.tollfreeNumber = tollfreeNumber;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public void setSetupType(String setupType) {
		this.setupType = setupType;
	}

	public void setmTimezone(String timezone) {
		this.mTimezone = timezone;
	}

	public void setmProspectKey(int prospectKey) {
		this.mProspectKey = prospectKey;
	}

	public void setRatePlanId(String ratePlanId) {
		this.ratePlanId = ratePlanId;
	}

	public void setBillingFirstName(String billingFirstName) {
		this.billingFirstName = billingFirstName;
	}

	public void setBillingLastName(String billingLastName) {
		this.billingLastName = billingLastName;
	}

	public void setBillingAddressLine(String billingAddressLine) {
		this.billingAddressLine = billingAddressLine;
	}

	public void setBillingCity(String billingCity) {
		this.billingCity = billingCity;
	}

	public void setBillingState(String billingState) {
		this.billingState = billingState;
	}

	public void setBillingZipCode(String billingZipCode) {
		this.billingZipCode = billingZipCode;
	}

	public void setBillingCountry(String billingCountry) {
		this.billingCountry = billingCountry;
	}

	public void setCcNumber(String ccNumber) {
		this.ccNumber = ccNumber;
	}

	public void setCcExpirationMonth(String ccExpirationMonth) {
		this.ccExpirationMonth = ccExpirationMonth;
	}

	public void setCcExpirationYear(String ccExpirationYear) {
		this.ccExpirationYear = ccExpirationYear;
	}

	public void setCcSecurityCode(String ccSecurityCode) {
		this.ccSecurityCode = ccSecurityCode;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setFreeTrialDay(String freeTrialDay) {
		this.freeTrialDay = freeTrialDay;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		// Passing this lets the inherited builder read the annotated fields of this instance, so
		// every setter the caller needs must have run before this is called.
		return getHttpPostEntity(this);
	}
}
