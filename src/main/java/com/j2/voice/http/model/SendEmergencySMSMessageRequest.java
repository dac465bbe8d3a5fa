/*
 * Extends the SMS send request with the sender's latitude, longitude and a timestamp for an
 * emergency message. Both static builders ask Geolocation for the device's last known location and
 * copy its coordinates and a formatted timestamp into a new request. When no location is returned,
 * they fall back to 0, 0 and a null timestamp. The SMS fields are copied by reference, either from
 * loose arguments or from an existing SendSMSMessageRequest.
 */
package com.j2.voice.http.model;

import android.content.Context;
import android.location.Location;

import com.j2.voice.utility.Geolocation;

import java.util.ArrayList;

public class SendEmergencySMSMessageRequest extends SendSMSMessageRequest {

	private double Latitude;
	private double Longitude;
	private String Timestamp;

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public void setTimestamp(String timestamp) {
		Timestamp = timestamp;
	}

	public double getLatitude() {
		return Latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public String getTimestamp() {
		return Timestamp;
	}

	public SendEmergencySMSMessageRequest() {

	}

	public SendEmergencySMSMessageRequest(String companyKey, String userKey, String fromAddress, ArrayList<String> toAddress, String messageBody, double latitude, double longitude, String timestamp) {
		CompanyKey = companyKey;
		UserKey = userKey;
		FromAddress = fromAddress;
		ToAddress = toAddress;
		MessageBody = messageBody;
		Latitude = latitude;
		Longitude = longitude;
		Timestamp = timestamp;
	}

	/**
	 * Copies references rather than contents, so the new request shares its ToAddress list with
	 * smsequest and a change to one list changes both.
	 */
	public SendEmergencySMSMessageRequest(SendSMSMessageRequest smsequest, double latitude, double longitude, String timestamp) {
		CompanyKey = smsequest.CompanyKey;
		UserKey = smsequest.UserKey;
		FromAddress = smsequest.FromAddress;
		ToAddress = smsequest.ToAddress;
		MessageBody = smsequest.MessageBody;
		Latitude = latitude;
		Longitude = longitude;
		Timestamp = timestamp;
	}

	public static SendEmergencySMSMessageRequest buildSendEmergencySMSMessageRequest(Context context, SendSMSMessageRequest smsRequest) {
		Location location = Geolocation.getLastLocation(context);

		// With no last location the request is still built, with 0, 0 as coordinates and a null
		// timestamp marking that no fix was found.
		if (location == null) {
			return new SendEmergencySMSMessageRequest(smsRequest, 0, 0, null);
		} else {
			return new SendEmergencySMSMessageRequest(smsRequest, location.getLatitude(), location.getLongitude(), Geolocation.getFormattedTimestamp(context, location));
		}
	}

	public static SendEmergencySMSMessageRequest buildSendEmergencySMSMessageRequest(Context context, String companyKey, String userKey, String fromAddress, ArrayList<String> toAddress, String messageBody) {
		Location location = Geolocation.getLastLocation(context);

		if (location == null) {
			return new SendEmergencySMSMessageRequest(companyKey, userKey, fromAddress, toAddress, messageBody, 0, 0, null);
		} else {
			return new SendEmergencySMSMessageRequest(companyKey, userKey, fromAddress, toAddress, messageBody, location.getLatitude(), location.getLongitude(), Geolocation.getFormattedTimestamp(context, location));
		}
	}
}
