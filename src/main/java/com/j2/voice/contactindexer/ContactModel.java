package com.j2.voice.contactindexer;

/**
 * Row of a contact list with separators. A separator row has an alphabet letter; a contact row
 * has none and shows the display name.
 */
public class ContactModel {

	private String contactDisplayName;
	private String alphabet;

	public String getContactDisplayName() {
		return contactDisplayName;
	}

	public String getAlphabet() {
		return alphabet;
	}
}
