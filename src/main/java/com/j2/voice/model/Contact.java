package com.j2.voice.model;

/**
 * A device contact with one of its phone numbers, as suggested in the recipient fields.
 */
public class Contact {

	private String num;
	private String contactName;
	private String contactId;
	private String company;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactId() {
		return contactId;
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public void setCompany(String company) {
		this.company = company;
	}
}
