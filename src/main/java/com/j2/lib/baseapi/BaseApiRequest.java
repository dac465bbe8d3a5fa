/*
 * Builds a UTF-8 form-encoded HTTP body from the @FieldName-annotated fields declared on a request
 * object's runtime class. Each value is read reflectively and sent as text. Inherited and
 * unannotated fields are not sent.
 */
package com.j2.lib.baseapi;

import android.util.Log;

import com.j2.lib.annotation.FieldName;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseApiRequest {
	// get HTTP Entity
	public HttpEntity getHttpEntity(BaseApiRequest obj)throws UnsupportedEncodingException {
		// create list
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		// try parsing data in request object into list
		try {
			Class<? extends BaseApiRequest> cls = obj.getClass();

			Field[] fields = cls.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				Field f = fields[i];
				// Makes private fields readable; an access failure would end the loop early.
				f.setAccessible(true);
				// Null values are sent as the text "null".
				String name = String.valueOf(f.get(obj));

				FieldName parm = fields[i].getAnnotation(FieldName.class);
				if (parm != null) {
					String parmName = parm.parameter();
					nameValuePairs.add(new BasicNameValuePair(parmName, name));
				}
			}
			URLEncodedUtils.format(nameValuePairs, "UTF-8");
		} catch (Exception e) {
			// Failures are only logged, and the method still returns an entity.
			Log.e("AuthenticateRequest", "getHttpEntity() Exception=>" + e);
		}
		// With no annotated fields, this gives an empty body.
		return new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
	}

	// interface method for , get HTTP Entity
	public abstract HttpEntity getHttpEntity()throws UnsupportedEncodingException; 
}
