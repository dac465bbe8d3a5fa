package com.j2.voice.adapter;

import android.content.Context;

import com.j2.voice.model.Contact;

import java.util.ArrayList;

/**
 * Contact suggestions for the recipient number fields.
 */
public class ContactNumberPickerAdapter extends ContactPickerAdapter {

	public ContactNumberPickerAdapter(Context context, int resId, ArrayList<Contact> contacts) {
		super(context, resId, contacts);
	}
}
