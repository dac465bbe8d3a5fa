/*
 * Plain value holder for one contact entry (its numeric type, type label, number and a number-only
 * flag) that sorts by the numeric type.
 */
package com.j2.voice.http.model;

public class ContactInfo implements Comparable<ContactInfo>{
	
	private int mType;
	private String mContactType;
	private String mNumber;
	private boolean isContactNumberOnly;
	
	public boolean isContactNumberOnly() {
		return isContactNumberOnly;
	}
	public void setContactNumberOnly(boolean isContactNumberOnly) {
		this.isContactNumberOnly = isContactNumberOnly;
	}

	public int getmType() {
		return mType;
	}
	
	public void setmType(int mType) {
		this.mType = mType;
	}
	
	public String getmContactType() {
		return mContactType;
	}
	
	public void setmContactType(String mContactType) {
		this.mContactType = mContactType;
	}
	
	public String getmNumber() {
		return mNumber;
	}
	
	public void setmNumber(String mNumber) {
		this.mNumber = mNumber;
	}
	
	/**
	 * Orders by mType ascending by subtracting the other type from this one. For example, mType 2
	 * compared with 5 gives -3, so it sorts first, and equal types give 0. A null argument throws
	 * NullPointerException.
	 */
	@Override
	public int compareTo(ContactInfo contactInfo) {
		int compareMType = contactInfo.getmType(); 
		 return this.mType - compareMType;
		
	}
}
