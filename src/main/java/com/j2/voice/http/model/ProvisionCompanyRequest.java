/*
 * Collects the free sign-up form as private fields, each posted under the lower-case key in its
 * annotation, and builds the POST body from this object when getHttpPostEntity is called. Callers
 * set fields in any order before that call; strings never set stay null.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

/**
 * Free sign-up. Keys are lower case like those of AddProspectCompanyRequest; the prospect key
 * is sent as a number (-1 when no prospect was added).
 */
public class ProvisionCompanyRequest extends BaseApiPostRequest {

	@FieldName(parameter = "firstname")
	private String firstName;

	@FieldName(parameter = "lastname")
	private String lastName;

	@FieldName(parameter = "email")
	private String email;

	/**
	 * Only a local number is taken here; NewProvisionCompanyRequest adds a toll-free number and
	 * the billing fields, in the same key style.
	 */
	@FieldName(parameter = "localnumber")
	private String localNumber;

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

	@FieldName(parameter = "timezone")
	private String mTimezone;

	/**
	 * A primitive int, so a caller that skips setmProspectKey sends 0 rather than the -1 described
	 * above; setting it explicitly keeps the two cases apart.
	 */
	@FieldName(parameter = "prospectkey")
	private int mProspectKey;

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

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		// The inherited helper reads this instance's annotated fields, as in the other requests.
		return getHttpPostEntity(this);
	}
}
