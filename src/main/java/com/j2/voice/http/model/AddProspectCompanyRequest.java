/*
 * Collects ten string fields describing a prospect sign-up, each paired by @FieldName with a
 * lowercase POST parameter key. Callers fill the fields through the setters and then call
 * getHttpPostEntity, which hands this object to the inherited overload to build the request body.
 * Any field that is never set stays null.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class AddProspectCompanyRequest extends BaseApiPostRequest {
	
	@FieldName(parameter = "brand")
	private String mBrand;
	
	@FieldName(parameter = "firstname")
	private String mFirstName;
	
	@FieldName(parameter = "lastname")
	private String mLastName;
	
	@FieldName(parameter = "email")
	private String mEmail;
	
	@FieldName(parameter = "phonenumber")
	private String mPhoneNumber;
	
	@FieldName(parameter = "phonenumberchoosen")
	private String mPhoneNumberChoosen;
	
	@FieldName(parameter = "phonenumbertype")
	private String mPhoneNumberType;
	
	@FieldName(parameter = "plantype")
	private String mPlanType;
	
	@FieldName(parameter = "status")
	private String mStatus;
	
	@FieldName(parameter = "altsource")
	private String mAltsource;
	
	public void setmBrand(String brand) {
	    this.mBrand = brand;
	}
	public void setmFirstName(String FirstName) {
	    this.mFirstName = FirstName;
	}
	public void setmLastName(String LastName) {
	    this.mLastName = LastName;
	}
	public void setmEmail(String Email) {
	    this.mEmail = Email;
	}
	public void setmPhoneNumber(String PhoneNumber) {
	    this.mPhoneNumber = PhoneNumber;
	}
	public void setmPhoneNumberChoosen(String PhoneNumberChoosen) {
	    this.mPhoneNumberChoosen = PhoneNumberChoosen;
	}
	public void setmPhoneNumberType(String PhoneNumberType) {
	    this.mPhoneNumberType = PhoneNumberType;
	}
	public void setmPlanType(String PlanType) {
	    this.mPlanType = PlanType;
	}
	public void setmStatus(String Status) {
	    this.mStatus = Status;
	}
	public void setmAltsource(String Altsource) {
	    this.mAltsource = Altsource;
	}
	/**
	 * Delegates to the inherited overload, passing this object with whatever fields are set at the
	 * time of the call.
	 */
	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}
	
	
	
}
