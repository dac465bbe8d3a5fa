package com.j2.voice.contactindexer;

/**
 * Contact row of a sectioned contact list.
 */
public class ContactItems implements ISectionItem {

	private String name;
	private String contactId;
	private String contactNumber;
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getContactNumber() {
		return contactNumber;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public boolean isSectionItem() {
		return false;
	}
}
