/*
 * Holds the fields of an SMS send request: company and user keys, a sender address, a list of
 * recipient addresses and the message text. Callers set these through a constructor, the setters
 * or direct assignment. getHttpPostEntity passes this object to the inherited overload to form the
 * POST body. SendEmergencySMSMessageRequest extends this class and reads these fields.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;
import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;

public class SendSMSMessageRequest extends BaseApiPostRequest {

	@SerializedName("CompanyKey")
	@FieldName(parameter = "CompanyKey")
	public String CompanyKey;

	@SerializedName("UserKey")
	@FieldName(parameter = "UserKey")
	public String UserKey;

	@SerializedName("FromAddress")
	@FieldName(parameter = "FromAddress")
	public String FromAddress;

	@SerializedName("ToAddress")
	@FieldName(parameter = "ToAddress")
	public ArrayList<String> ToAddress;

	@SerializedName("MessageBody")
	@FieldName(parameter = "MessageBody")
	public String MessageBody;

	public void setCompanyKey(String companyKey) {
		CompanyKey = companyKey;
	}

	public void setUserKey(String userKey) {
		UserKey = userKey;
	}

	public void setFromAddress(String fromAddress) {
		FromAddress = fromAddress;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list change this request's
	 * recipients.
	 */
	public void setToAddress(ArrayList<String> toAddress) {
		ToAddress = toAddress;
	}

	public void setMessageBody(String messageBody) {
		MessageBody = messageBody;
	}

	@Override
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
		return getHttpPostEntity(this);
	}

	public SendSMSMessageRequest() {

	}

	public SendSMSMessageRequest(String companyKey, String userKey, String fromAddress, ArrayList<String> toAddress, String messageBody) {
		CompanyKey = companyKey;
		UserKey = userKey;
		FromAddress = fromAddress;
		ToAddress = toAddress;
		MessageBody = messageBody;
	}
}
