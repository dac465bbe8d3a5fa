/*
 * Gathers login credentials together with product, device, OS, app-version and source-IP details
 * as public string fields, each paired by @FieldName with a lowercase POST parameter key. Fields
 * can be written directly or through the setters. getHttpPostEntity passes the whole object to the
 * inherited overload to produce the request body, and any field left unset stays null.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;

public class AuthenticateUserRequest extends BaseApiPostRequest {

    @FieldName(parameter = "user_name")
    public String mUsername;

    @FieldName(parameter = "password")
    public String mPassword;

    @FieldName(parameter = "product")
    public String mProduct;

    @FieldName(parameter = "devicetype")
    public String mDeviceType;

    @FieldName(parameter = "devicemodel")
    public String mDevicemodel;

    @FieldName(parameter = "deviceid")
    public String mDeviceid;

    @FieldName(parameter = "notifydevice")
    public String mNotifydevice;

    @FieldName(parameter = "osversion")
    public String mOsversion;

    /**
     * Unlike the fields around it, this one has no m prefix, so its setter is setAppversion rather
     * than following the setm naming pattern.
     */
    @FieldName(parameter = "appversion")
    public String appversion;

    @FieldName(parameter = "sourceip")
    public String mSourceip;



    public void setmUsername(String mUsername) {
        this.mUsername = mUsername;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }
	 
    public void setmProduct(String product) {
	    this.mProduct = product;
	}

    public void setmDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    public void setmDevicemodel(String mDevicemodel) {
	    this.mDevicemodel = mDevicemodel;
	}
	
	public void setmDeviceid(String mDeviceid) {
        this.mDeviceid = mDeviceid;
    }
	
	public void setmNotifydevice(String mNotifydevice) {
	    this.mNotifydevice = mNotifydevice;
	}
	
	public void setmOsversion(String mOsversion) {
	    this.mOsversion = mOsversion;
	}
	
	public void setAppversion(String appversion) {
	    this.appversion = appversion;
	}
	
	public void setmSourceip(String mSourceip) {
        this.mSourceip = mSourceip;
    }
	
	public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }

}
