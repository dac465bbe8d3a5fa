/*
 * Turns a request object's annotated fields into a URL-encoded query string for HTTP GET. The
 * method reads the fields declared on the object's runtime class, keeps those with @FieldName,
 * pairs each parameter name with the field's value as text, and encodes the pairs as UTF-8.
 */
package com.j2.lib.baseapi;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.utility.AppLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseApiGetRequest {
	
	private static final String TAG = "BaseApiGetRequest";

	// get HTTP get entity
	public String getHttpGetEntity(BaseApiGetRequest obj)
			throws UnsupportedEncodingException {
		// create list
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Stays null if reflection or encoding throws, so callers can receive null.
		String paramString = null;

		// try parsing data in request object into list
		try {
			Class<? extends BaseApiGetRequest> cls = obj.getClass();

			// Only this class's own fields, not inherited ones, in no guaranteed order.
			Field[] fields = cls.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				Field f = fields[i];
				f.setAccessible(true);
				// A null value becomes the text "null" instead of being skipped.
				String name = String.valueOf(f.get(obj));

				FieldName parm = fields[i].getAnnotation(FieldName.class);
				if (parm != null) {
					String parmName = parm.parameter();
					nameValuePairs.add(new BasicNameValuePair(parmName,
							name));
				}
			}
			// E.g. user="a b" and id=5 give "user=a+b&id=5".
			paramString = URLEncodedUtils.format(nameValuePairs, "UTF-8");
			AppLog.showLogI(TAG,"Request=>"+paramString);
		} catch (Exception e) {
			AppLog.showLogE(TAG,"getHttpEntity() Exception=>" + e);
		}
		return paramString;
	}

	// interface method for , get HTTP get entity
	public abstract String getHttpGetEntity() throws UnsupportedEncodingException;
}
