/*
 * Builds a UTF-8 form-encoded HTTP POST body from the @FieldName fields declared on a request
 * object's runtime class. It also stores the encoded text in paramString and logs it.
 */
package com.j2.lib.baseapi;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.utility.AppLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseApiPostRequest {
	private static final String TAG = "BaseApiPostRequest";
	/**
	 * Declared in this base class, so reflecting over a subclass never sends it. It keeps its
	 * earlier value if encoding fails.
	 */
	public String paramString = "";

	// get HTTP post entity
	public HttpEntity getHttpPostEntity(BaseApiPostRequest obj)
			throws UnsupportedEncodingException {
		// create list
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		// try parsing data in request object into list
		try {
			Class<? extends BaseApiPostRequest> cls = obj.getClass();

			Field[] fields = cls.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				Field f = fields[i];
				// Lets private fields be read; otherwise get throws and the loop stops early.
				f.setAccessible(true);
				String name = String.valueOf(f.get(obj));

				FieldName parm = fields[i].getAnnotation(FieldName.class);
				// Unannotated fields are read but not sent.
				if (parm != null) {
					String parmName = parm.parameter();
					nameValuePairs.add(new BasicNameValuePair(parmName, name));
				}
			}
			paramString = URLEncodedUtils.format(nameValuePairs, "UTF-8");
			AppLog.showLogI(TAG, "Request=>" + paramString);
		} catch (Exception e) {
			AppLog.showLogE(TAG, "getHttpEntity() Exception=>" + e);
		}
		// Built even after an exception, from the pairs collected before it.
		return new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
	}

	// interface method for, get HTTP post entity
	public abstract HttpEntity getHttpPostEntity()
			throws UnsupportedEncodingException;
}
