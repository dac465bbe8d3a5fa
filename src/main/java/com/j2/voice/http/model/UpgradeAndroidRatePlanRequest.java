/*
 * Gathers company and user keys, the new rate plan, a billing address and card details, each
 * posted under the PascalCase key in its annotation. Callers fill the fields through setters and
 * then call getHttpPostEntity, which passes this object to the inherited builder; unset fields
 * stay null.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

/**
 * Moves the company to another rate plan and charges the card. Keys are PascalCase like those of
 * UpgradeAndroidRatePlanResponse.
 */
public class UpgradeAndroidRatePlanRequest extends BaseApiPostRequest {

	/**
	 * Both keys are strings here, while ProvisionCompanyResponse returns userKey as an int, so a
	 * caller converts it first: 1234 becomes "1234".
	 */
	@FieldName(parameter = "CompanyKey")
	private String companyKey;

	@FieldName(parameter = "UserKey")
	private String userKey;

	@FieldName(parameter = "RatePlanID")
	private String ratePlanID;

	@FieldName(parameter = "BillingFirstName")
	private String billingFirstName;

	@FieldName(parameter = "BillingLastName")
	private String billingLastName;

	/**
	 * Three address lines, where NewProvisionCompanyRequest sends a single billingaddressline; a
	 * caller moving data between the two must split or join them.
	 */
	@FieldName(parameter = "BillingAddressLine1")
	private String billingAddressLine1;

	@FieldName(parameter = "BillingAddressLine2")
	private String billingAddressLine2;

	@FieldName(parameter = "BillingAddressLine3")
	private String billingAddressLine3;

	@FieldName(parameter = "BillingCity")
	private String billingCity;

	@FieldName(parameter = "BillingState")
	private String billingState;

	@FieldName(parameter = "BillingZipCode")
	private String billingZipCode;

	@FieldName(parameter = "BillingCountry")
	private String billingCountry;

	/**
	 * The card fields match those of NewProvisionCompanyRequest but use PascalCase keys, such as
	 * CcNumber instead of ccnumber, so the server sees different names for the same data.
	 */
	@FieldName(parameter = "CcNumber")
	private String ccNumber;

	/**
	 * Month and year are sent as text, exactly as set; nothing in this class checks their range.
	 */
	@FieldName(parameter = "CcExpirationMonth")
	private String ccExpirationMonth;

	@FieldName(parameter = "CcExpirationYear")
	private String ccExpirationYear;

	@FieldName(parameter = "CcSecurityCode")
	private String ccSecurityCode;

	/**
	 * The IP address and phone number are plain strings with no formatting applied here; a number
	 * hyphenated by StringHelper would be posted with its hyphens.
	 */
	@FieldName(parameter = "IpAddress")
	private String ipAddress;

	@FieldName(parameter = "PhoneNumber")
	private String phoneNumber;

	public void setCompanyKey(String companyKey) {
		this.companyKey = companyKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public void setRatePlanID(String ratePlanID) {
		this.ratePlanID = ratePlanID;
	}

	public void setBillingFirstName(String billingFirstName) {
		this.billingFirstName = billingFirstName;
	}

	public void setBillingLastName(String billingLastName) {
		this.billingLastName = billingLastName;
	}

	public void setBillingAddressLine1(String billingAddressLine1) {
		this.billingAddressLine1 = billingAddressLine1;
	}

	public void setBillingAddressLine2(String billingAddressLine2) {
		this.billingAddressLine2 = billingAddressLine2;
	}

	public void setBillingAddressLine3(String billingAddressLine3) {
		this.billingAddressLine3 = billingAddressLine3;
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

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
}
