/*
 * Reads and edits entries in the Android contacts provider, using ContentResolver queries for
 * lookups and batched ContentProviderOperations for writes. Lookups by contact id return the
 * display name, structured first and last name, organization, emails and phone numbers, with
 * numeric type codes turned into localized labels. The two search methods match display names by
 * prefix and keep only contacts flagged as having a phone number. getOfficeNumber stores the row
 * id of the work number it finds in a static field, and updateContact reads that field to choose
 * between updating that row and inserting a new one, so getOfficeNumber must run for the same
 * contact first. The static methods use the application-wide resolver from VoiceApplication, while
 * getContacts uses the context given to the constructor.
 */
package com.j2.voice.utility;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.util.SparseArray;

import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.contactindexer.ContactItems;
import com.j2.voice.http.model.ContactInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/*
 * Helper class for interacting with Contacts Database Content Provider
 */
@SuppressLint("UseValueOf")
public class ContactsSdkHelper {
	/**
	 * Used only by getContacts; every static method goes through VoiceApplication instead.
	 */
	Context context;
	/**
	 * Shared state between getOfficeNumber, which writes it, and updateContact, which reads it.
	 * Because it is static, one value serves all instances and callers, and the most recent
	 * getOfficeNumber call decides it.
	 */
	private static String officeNumberId;

	public ContactsSdkHelper(Context context) {
		this.context = context;
	}

	private static final String TAG = ContactsSdkHelper.class.getSimpleName();

	// Method for getting contact info from Contacts database
	public void getContacts(String searchText,
			ArrayList<String> contact_names, ArrayList<String> contact_pids) {
		// A null searchText leaves the selection null so every contact is returned. Otherwise the
		// text is trimmed and used as a prefix: " Jo " becomes the argument "Jo%", which matches
		// "John" and "Joanna".
		String searchString = null;
		String[] searchArgs = null;

		if (searchText == null)
			searchString = null;
		else {
			searchString = Contacts.DISPLAY_NAME + " LIKE ?";
			searchArgs = new String[] { searchText.trim() + "%" };
		}

		// Sorted by display name with the provider's default collation, while
		// loadAllDeviceContacts sorts with COLLATE NOCASE.
		Cursor phones = context.getContentResolver().query(
				Contacts.CONTENT_URI, null, searchString, searchArgs,
				Contacts.DISPLAY_NAME + " ASC");

		if (phones.getCount() > 0) {
			int indexName = phones.getColumnIndex(Contacts.DISPLAY_NAME);
			int indexId = phones.getColumnIndex(Contacts._ID);
			int indexHasNum = phones.getColumnIndex(Contacts.HAS_PHONE_NUMBER);

			while (phones.moveToNext()) {
				String contactName = phones.getString(indexName);
				String contactId = phones.getString(indexId);
				String phoneNumExists = phones.getString(indexHasNum);

				// HAS_PHONE_NUMBER holds 0 or 1. Only contacts with at least one number are kept,
				// and both lists are appended together, so index i in contact_names and
				// contact_pids refers to the same contact.
				if (Integer.parseInt(phoneNumExists) > 0) {
					contact_names.add(contactName);
					contact_pids.add(contactId);
				}
			}
		}
		phones.close();
	}

	// The columns we are interested in from the database
	public static final String[] CONTACTS_SUMMARY_PROJECTION = new String[] {
			Contacts._ID, // 0
			Contacts.DISPLAY_NAME, // 1
			Contacts.CONTACT_STATUS, // 2
			Contacts.CONTACT_PRESENCE, // 3
			Contacts.PHOTO_ID, // 4
			Contacts.LOOKUP_KEY, // 5
	};

	/**
	 * Builds one ContactInfo per email row of the contact, in the order the provider returns them.
	 * Each one holds the address and the label "<email string>-<type label>". For example, a row
	 * of type 2 (Email.TYPE_WORK) gets the email string joined to the work label. Returns an empty
	 * list when the contact has no email.
	 */
	public static ArrayList<ContactInfo> getEmailAddress(String contactId) {

		ArrayList<ContactInfo> mArrayEmail = new ArrayList<>();

		String[] emailProjection = { Email.DATA, Email.CONTACT_ID, Email.TYPE };

		Cursor emailCursor = VoiceApplication
				.getInstance()
				.getContentResolver()
				.query(Email.CONTENT_URI, emailProjection,
						Email.CONTACT_ID + " = ? ", new String[] { contactId },
						null);

		while (emailCursor.moveToNext()) {

			String strEmail = emailCursor.getString(emailCursor
					.getColumnIndex(Email.DATA));

			String emailType = emailCursor.getString(emailCursor
					.getColumnIndex(Email.TYPE));

			ContactInfo mContactInfo = new ContactInfo();

			// With no type stored, the email string is joined to itself, giving "<email>-<email>",
			// instead of a type label.
			if (emailType == null) {

				mContactInfo.setmContactType(VoiceApplication.getInstance()
						.getString(R.string.email)
						+ "-"
						+ VoiceApplication.getInstance().getString(
								R.string.email));

			} else {
				mContactInfo.setmContactType(VoiceApplication.getInstance()
						.getString(R.string.email)
						+ "-"
						+ getEmailType(emailType));
			}

			mContactInfo.setmNumber(strEmail);

			mArrayEmail.add(mContactInfo);

			AppLog.showLogE(TAG, "emailType :: " + emailType);
		}
		emailCursor.close();

		return mArrayEmail;
	}

	public static String getEmailAddressAndType(String contactId) {

		String email = "";

		String[] emailProjection = { Email.DATA, Email.CONTACT_ID, Email.TYPE };

		Cursor emailCursor = VoiceApplication
				.getInstance()
				.getContentResolver()
				.query(Email.CONTENT_URI, emailProjection,
						Email.CONTACT_ID + " = ? ", new String[] { contactId },
						null);

		if (emailCursor.moveToFirst()) {

			String strEmail = emailCursor.getString(emailCursor
					.getColumnIndex(Email.DATA));

			String emailType = emailCursor.getString(emailCursor
					.getColumnIndex(Email.TYPE));

			AppLog.showLogE(TAG, "emailType :: " + emailType);

			email = strEmail + ";" + emailType;
		}
		emailCursor.close();

		return email;
	}

	/**
	 * Selects Data rows of the organization mimetype for the contact. Organization.DATA is the
	 * DATA1 column, which holds the company name. Returns "" when there is no organization row and
	 * uses the first row when there are several.
	 */
	public static String getOrganization(String contactId) {

		String whereOrgName = CommonDataKinds.Organization.CONTACT_ID
				+ " = ?" + " AND " + CommonDataKinds.Organization.MIMETYPE
				+ " = ?";

		String[] whereOrgNameParams = new String[] {
				contactId,
				CommonDataKinds.Organization.CONTENT_ITEM_TYPE };

		Cursor orgCursor = VoiceApplication.getInstance().getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI, null, whereOrgName,
						whereOrgNameParams, null);

		String companyName = "";
		
		if (orgCursor.moveToFirst()) {
			companyName = orgCursor
					.getString(orgCursor
							.getColumnIndex(CommonDataKinds.Organization.DATA));
		}

		orgCursor.close();
		return companyName;
	}

	/**
	 * Returns "" when no contact has this _ID. A matching row whose display name is null returns
	 * null from getString.
	 */
	public static String getContactName(String contactId) {
		
		String contactName = "";
			Cursor contactNameCursor = VoiceApplication.getInstance().getContentResolver().query(Contacts.CONTENT_URI, 
					new String[] {Contacts.DISPLAY_NAME},
					Contacts._ID + " = ?", 
					new String[]{contactId},
					null);
			
			if(contactNameCursor.moveToFirst()) {
				contactName = contactNameCursor.getString(contactNameCursor.getColumnIndex(Contacts.DISPLAY_NAME));
			}
			contactNameCursor.close();
	
		return contactName;
	}
	
	/**
	 * True only when a Contacts row with this _ID exists, whether or not it has a name.
	 */
	public static boolean isContactExist(String contactId) {
		boolean isContactExist = false;
			Cursor contactNameCursor = VoiceApplication.getInstance().getContentResolver().query(Contacts.CONTENT_URI, 
					new String[] {Contacts.DISPLAY_NAME},
					Contacts._ID + " = ?", 
					new String[]{contactId},
					null);
			
			if(contactNameCursor.moveToFirst()) {
				isContactExist = true;
			}
			contactNameCursor.close();
	
		return isContactExist;
	}
	
	/**
	 * Reads GIVEN_NAME from the contact's structured-name Data row. Returns "" when that row is
	 * missing and null when the row exists but has no given name.
	 */
	public static String getContactFirstName(String contactId) {
		String firstName = "";
		AppLog.showLogE(TAG, "contactId :: " + contactId);
			
			String whereFirstName = CommonDataKinds.StructuredName.CONTACT_ID + "=? AND "
					+ CommonDataKinds.StructuredName.MIMETYPE + "=?";
			
			String[] whereFirstNameParams = new String[] {contactId,
					CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};
			
			Cursor firstNameCur = VoiceApplication
					.getInstance()
					.getContentResolver()
					.query(ContactsContract.Data.CONTENT_URI, null, whereFirstName,
							whereFirstNameParams,
							null);
			
			if(firstNameCur.moveToFirst()) {
				firstName = firstNameCur.getString(firstNameCur
					.getColumnIndex(CommonDataKinds.StructuredName.GIVEN_NAME));
			}
			firstNameCur.close();
			
		return firstName;
	}

	/**
	 * Same query as getContactFirstName, but reads FAMILY_NAME.
	 */
	public static String getContactLastName(String contactId) {
		String lastName = "";
			String whereLastName = CommonDataKinds.StructuredName.CONTACT_ID + "=? AND "
					+ CommonDataKinds.StructuredName.MIMETYPE + "=?";
			
			String[] whereLastNameParams = new String[] {contactId,
					CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};
			
			Cursor lastNameCur = VoiceApplication
					.getInstance()
					.getContentResolver()
					.query(ContactsContract.Data.CONTENT_URI, null, whereLastName,
							whereLastNameParams,
							null);
			
			if(lastNameCur.moveToFirst()) {
				lastName = lastNameCur.getString(lastNameCur
					.getColumnIndex(CommonDataKinds.StructuredName.FAMILY_NAME));
			}
			lastNameCur.close();
		return lastName;
	}
	
	/**
	 * Clears the caller's list first, so on return it holds exactly this contact's phone rows. The
	 * TYPE column is read twice: as a string to build the localized label and as an int to build
	 * the mType code.
	 */
	public static void getPhoneNumbers(String contactId,
			ArrayList<ContactInfo> mContactNumbers) {
		mContactNumbers.clear();
		Cursor phoneCursor = VoiceApplication
				.getInstance()
				.getContentResolver()
				.query(Phone.CONTENT_URI,
						null,
						Phone.CONTACT_ID + " = ?",
						new String[] { contactId }, 
						null);

		while (phoneCursor.moveToNext()) {
			ContactInfo contactInfo = new ContactInfo();
			// The stored number is passed to Utils.numberFormatter with true before it is kept, so
			// the value can differ from the raw text in the provider.
			String contactNumber = Utils
					.numberFormatter(
							phoneCursor
									.getString(phoneCursor
											.getColumnIndex(CommonDataKinds.Phone.NUMBER)),
							true);

			contactInfo.setmNumber(contactNumber);

			String contactType = getPhoneNumType(phoneCursor
					.getString(phoneCursor
							.getColumnIndex(CommonDataKinds.Phone.TYPE)));

			contactInfo.setmContactType(contactType);

			// The code stored here comes from getPhoneType, which exchanges home and mobile, so it
			// is not always the provider's TYPE value.
			contactInfo.setmType(getPhoneType(phoneCursor.getInt(phoneCursor
					.getColumnIndex(CommonDataKinds.Phone.TYPE))));

			contactInfo.setContactNumberOnly(true);
			mContactNumbers.add(contactInfo);
		}
		phoneCursor.close();
	}

	/**
	 * Turns a Phone.TYPE code given as text into a localized label. Codes with no case of their
	 * own, such as TYPE_CUSTOM (0) or TYPE_MAIN, fall back to the "other" label, so a custom LABEL
	 * is never shown.
	 */
	private static String getPhoneNumType(String phonetype) {
		String type = "";

		switch (Integer.parseInt(phonetype)) {
		case CommonDataKinds.Phone.TYPE_HOME:
			type = VoiceApplication.getInstance().getResources()
					.getString(R.string.phonenum_type_home);
			break;
		case CommonDataKinds.Phone.TYPE_MOBILE:
			type = VoiceApplication.getInstance().getResources()
					.getString(R.string.phonenum_type_mobile);
			break;
		case CommonDataKinds.Phone.TYPE_WORK:
			type = VoiceApplication.getInstance().getResources()
					.getString(R.string.phonenum_type_work);
			break;
		case CommonDataKinds.Phone.TYPE_FAX_WORK:
			type = VoiceApplication.getInstance().getResources()
					.getString(R.string.phonenum_type_workfax);
			break;
		case CommonDataKinds.Phone.TYPE_FAX_HOME:
			type = VoiceApplication.getInstance().getResources()
					.getString(R.string.phonenum_type_homefax);
			break;
		case CommonDataKinds.Phone.TYPE_PAGER:
			type = VoiceApplication.getInstance().getResources()
					.getString(R.string.phonenum_type_pager);
			break;
		case CommonDataKinds.Phone.TYPE_OTHER:
			type = VoiceApplication.getInstance().getResources()
					.getString(R.string.phonenum_type_other);
			break;

		default:
			type = VoiceApplication.getInstance().getResources()
					.getString(R.string.phonenum_type_other);
			break;
		}

		return type;
	}

	/**
	 * Uses the phone-number label strings for email types. Email.TYPE_HOME (1), TYPE_WORK (2),
	 * TYPE_OTHER (3) and TYPE_MOBILE (4) get their own labels, and any other code, such as custom
	 * 0, gets "other".
	 */
	private static String getEmailType(String emailType) {
		String type = "";

		switch (Integer.parseInt(emailType)) {
		case Email.TYPE_HOME:
			type = VoiceApplication.getInstance().getResources()
					.getString(R.string.phonenum_type_home);
			break;
		case Email.TYPE_WORK:
			type = VoiceApplication.getInstance().getResources()
					.getString(R.string.phonenum_type_work);
			break;
		case Email.TYPE_OTHER:
			type = VoiceApplication.getInstance().getResources()
					.getString(R.string.phonenum_type_other);
			break;
		case Email.TYPE_MOBILE:
			type = VoiceApplication.getInstance().getResources()
					.getString(R.string.phonenum_type_mobile);
			break;
		default:
			type = VoiceApplication.getInstance().getResources()
					.getString(R.string.phonenum_type_other);

			break;

		}

		return type;
	}

	/**
	 * Home and mobile are exchanged: TYPE_HOME (1) becomes TYPE_MOBILE (2), and 2 becomes 1. Work,
	 * the two fax types, pager and other map to themselves. Any other code, such as TYPE_CUSTOM
	 * (0) or TYPE_MAIN (12), becomes TYPE_OTHER (7).
	 */
	private static int getPhoneType(int type) {
		int phoneType = CommonDataKinds.Phone.TYPE_OTHER;
		switch (type) {
		case CommonDataKinds.Phone.TYPE_HOME:

			phoneType = CommonDataKinds.Phone.TYPE_MOBILE;
			break;
		case CommonDataKinds.Phone.TYPE_MOBILE:
			phoneType = CommonDataKinds.Phone.TYPE_HOME;
			break;
		case CommonDataKinds.Phone.TYPE_WORK:
			phoneType = CommonDataKinds.Phone.TYPE_WORK;
			break;

		case CommonDataKinds.Phone.TYPE_FAX_WORK:
			phoneType = CommonDataKinds.Phone.TYPE_FAX_WORK;
			break;
		case CommonDataKinds.Phone.TYPE_FAX_HOME:
			phoneType = CommonDataKinds.Phone.TYPE_FAX_HOME;
			break;
		case CommonDataKinds.Phone.TYPE_PAGER:
			phoneType = CommonDataKinds.Phone.TYPE_PAGER;
			break;
		case CommonDataKinds.Phone.TYPE_OTHER:
			phoneType = CommonDataKinds.Phone.TYPE_OTHER;
			break;

		default:
			phoneType = CommonDataKinds.Phone.TYPE_OTHER;
			break;
		}
		return phoneType;
	}
	
	/**
	 * Returns the raw, unformatted number of the first mobile-type phone row, or "" when the
	 * contact has none. A contact whose only number is of another type also gets "".
	 */
	public static String getMobileNumber(String contactId) {
		String mobileNumber = "";
			String whereMobileNumber = CommonDataKinds.Phone.CONTACT_ID
					+ " = ?" + " AND " + CommonDataKinds.Phone.MIMETYPE
					+ " = ?" + " AND " + CommonDataKinds.Phone.TYPE
					+ " = ?";
	
			String[] whereMobileNumberParams = new String[] {
					contactId,
					CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
					String.valueOf(CommonDataKinds.Phone.TYPE_MOBILE) };
	
			Cursor mobileNumberCursor = VoiceApplication.getInstance().getContentResolver()
					.query(CommonDataKinds.Phone.CONTENT_URI, null, whereMobileNumber,
							whereMobileNumberParams, null);
	
			if (mobileNumberCursor.moveToFirst()) {
				mobileNumber = mobileNumberCursor.getString(mobileNumberCursor
						.getColumnIndex(CommonDataKinds.Phone.NUMBER));
			}
			mobileNumberCursor.close();
		return mobileNumber;
	}

	/**
	 * Returns the first work-type number, or "". As a side effect it sets officeNumberId for
	 * updateContact to use.
	 */
	public static String getOfficeNumber(String contactId) {

		// Reset before the query, so a contact without a work number leaves the id empty and a
		// later updateContact inserts a new row instead of reusing another contact's id.
		officeNumberId = "";

		// create the filter for the cursor
		String whereOfficeNumber = CommonDataKinds.Phone.CONTACT_ID
				+ " = ?" + " AND " + CommonDataKinds.Phone.MIMETYPE
				+ " = ?" + " AND " + CommonDataKinds.Phone.TYPE
				+ " = ?";

		String[] whereOfficeNumberParams = new String[] {
				contactId,
				CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
				String.valueOf(CommonDataKinds.Phone.TYPE_WORK) };

		Cursor officeNumberCursor = VoiceApplication.getInstance()
				.getContentResolver()
				.query(CommonDataKinds.Phone.CONTENT_URI, null, whereOfficeNumber,
						whereOfficeNumberParams, null);

		String officeNumber = "";
		
		if (officeNumberCursor.moveToFirst()) {
			officeNumber = officeNumberCursor
					.getString(officeNumberCursor
							.getColumnIndex(CommonDataKinds.Phone.NUMBER));
			AppLog.showLogE(TAG, "Office Number :: " +officeNumber);
			// Phone._ID is the id of this Data row, not the contact id. updateContact matches its
			// office-number update on this id.
			officeNumberId = officeNumberCursor
					.getString(officeNumberCursor
							.getColumnIndex(CommonDataKinds.Phone._ID));
		}
		officeNumberCursor.close();
		return officeNumber;
	}
	
	/**
	 * Fills the caller's map with the contact's numbers keyed by Phone.TYPE code.
	 */
	public static void getContactNumberTypes(String contactId,
			SparseArray<String> mContactNumbers) {
		
		mContactNumbers.clear();
		
		// Mobile and work keys are seeded with "" so callers always find both keys, even when the
		// contact lacks that type.
		mContactNumbers.put(CommonDataKinds.Phone.TYPE_MOBILE, "");
		mContactNumbers.put(CommonDataKinds.Phone.TYPE_WORK, "");

		Cursor phoneCursor = VoiceApplication
				.getInstance()
				.getContentResolver()
				.query(CommonDataKinds.Phone.CONTENT_URI,
						null,
						CommonDataKinds.Phone.CONTACT_ID + " = ?",
						new String[] { contactId },
						null);

		while (phoneCursor.moveToNext()) {
			AppLog.showLogE(TAG, "Phone Type :: " + phoneCursor.getInt(phoneCursor
						.getColumnIndex(CommonDataKinds.Phone.TYPE)));
			AppLog.showLogE(TAG, "Phone Number :: " + phoneCursor.getString(phoneCursor
					.getColumnIndex(CommonDataKinds.Phone.NUMBER)));
			// Rows sharing a type overwrite each other, so the last row of each type wins. Types
			// other than mobile and work add their own keys.
			mContactNumbers.put(
					phoneCursor.getInt(phoneCursor.getColumnIndex(CommonDataKinds.Phone.TYPE)), 
					phoneCursor.getString(phoneCursor.getColumnIndex(CommonDataKinds.Phone.NUMBER)));
		}
		phoneCursor.close();
	}
	
	// Get photo of the contact from the contactId.
	@SuppressLint("InlinedApi")
	public static InputStream getContactPhoto(String contactId) {
		InputStream photo_stream = null;
		
		Uri uri = Uri.withAppendedPath(
				ContentUris.withAppendedId(Contacts.CONTENT_URI, new Long(contactId)),
                	      Contacts.Photo.CONTENT_DIRECTORY);
	            Cursor cursor = VoiceApplication.getInstance().getContentResolver().query(uri, new String[] {Contacts.Photo.DATA15}, null, null, null);
	            if (cursor != null) {
	            	try {
	            		if (cursor.moveToFirst()) {
	            			byte[] data = cursor.getBlob(0);
	            			if (data != null) {
	            				photo_stream = new ByteArrayInputStream(data);
	            			}
	            		}
	            	}
	            	finally {
	            		// Closed in finally so the cursor is released even if reading the blob
	            		// throws.
	            		cursor.close();
	            	}
	            } 
		return photo_stream;
	}
	
	// Get Contact ID and Contact Name from the Number
	public static Bundle getContactIdFromNumber(String number) {

		// Returns null when no contact matches the number or when the lookup throws. Otherwise the
		// Bundle holds "contactName" and "contact_id", where PhoneLookup._ID is the contact id.
		Bundle mBundle = null;
		ContentResolver contentResolver = VoiceApplication.getInstance().getContentResolver();
		// Uri.encode escapes characters such as '+' and '#' so the number survives as a single
		// path segment of the filter URI.
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));

		String[] projection = new String[] {
				PhoneLookup.DISPLAY_NAME,
				PhoneLookup._ID };
		try {

			Cursor cursor = contentResolver.query(uri, projection, null,
					null, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					String contactName = cursor
							.getString(cursor
									.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME));

					String contactId = cursor.getString(cursor
							.getColumnIndexOrThrow(PhoneLookup._ID));

					// A new Bundle is made for every matching row, so when several contacts share
					// the number, the last row returned wins.
					mBundle = new Bundle();
					mBundle.putString("contactName", contactName);
					mBundle.putString("contact_id", contactId);
				}
				cursor.close();
			}
		} catch (Exception e) {
			AppLog.showLogE(TAG,"getContactIdFromNumber() Exception=>" + e);
		}
		return mBundle;
	}

	/**
	 * Applies the same prefix search as getContacts, sorts without regard to case, and keeps only
	 * contacts that have a phone number. Each kept contact gets its mobile number from
	 * getMobileNumber, which is "" when the contact has no mobile-type row.
	 */
	public static List<ContactItems> loadAllDeviceContacts(String searchText, ArrayList<String> conferenceList) {
		List<ContactItems> listArray = new ArrayList<ContactItems>();
		String searchString = null;
		String[] searchArgs = null;
		
		if(searchText == null)
			searchString = null;
		else {
			searchString = Contacts.DISPLAY_NAME + " LIKE ?";
			searchArgs = new String[] { searchText.trim() + "%" };
		}
		Cursor phones = VoiceApplication.getInstance().getContentResolver()
				.query(Contacts.CONTENT_URI, null, searchString, searchArgs,
						Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC");

		if (phones.getCount() > 0) {
			int indexName = phones.getColumnIndex(Contacts.DISPLAY_NAME);
			int indexId = phones.getColumnIndex(Contacts._ID);
			int indexHasNum = phones.getColumnIndex(Contacts.HAS_PHONE_NUMBER);
			while (phones.moveToNext()) {
				String contactName = phones.getString(indexName);
				String contactId = phones.getString(indexId);
				String phoneNumExists = phones.getString(indexHasNum);

				if (Integer.parseInt(phoneNumExists) > 0) {
					ContactItems objItem = new ContactItems();
					objItem.setName(contactName);
					objItem.setContactId(contactId);
					objItem.setContactNumber(getMobileNumber(contactId));
					// The match against conferenceList is an exact string comparison with the raw
					// mobile number, so entries must be in the same form as the provider stores
					// them to mark a contact as selected.
					if(conferenceList != null && !conferenceList.isEmpty() && conferenceList.contains(getMobileNumber(contactId)))
						objItem.setSelected(true);
					
					listArray.add(objItem);
				}
			}
		}
		phones.close();
		return listArray;

	}

	/**
	 * The selection matches every email row of the contact, so all of its addresses are set to
	 * emailId, whatever their type. Errors from the batch are printed and not passed on to the
	 * caller.
	 */
	public static void updateRecord(
			String contactId,
			String emailId,
			String companyName) {
		
		AppLog.showLogE(TAG, "updateRecord :: "+emailId);
		
		ArrayList<ContentProviderOperation> ops = new ArrayList<>();
		
		ops.add(ContentProviderOperation
				.newUpdate(CommonDataKinds.Email.CONTENT_URI)
				.withSelection(CommonDataKinds.Email.CONTACT_ID + " = ?",
						new String[] { contactId })
				.withValue(CommonDataKinds.Email.DATA, emailId).build());
		
		try {
			VoiceApplication
					.getInstance()
					.getContentResolver()
					.applyBatch(ContactsContract.AUTHORITY,
							ops);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds one batch of operations: the structured name, the email of the given type, the
	 * organization, and then an update or insert of the work number. An update whose selection
	 * matches no row changes nothing, so a contact without a structured-name or organization row
	 * does not gain one here.
	 */
	public static void updateContact(
			String contactId,
			String firstName,
			String lastName,
			String emailId,
			String emailType,
			String companyName,
			String previousCompanyName,
			String mobileNumber, String officeNumber) {

		ArrayList<ContentProviderOperation> ops = new ArrayList<>();

		// update the name
		String whereName = CommonDataKinds.StructuredName.CONTACT_ID + "=? AND "
				+ CommonDataKinds.StructuredName.MIMETYPE + "=?";

		String[] whereNameParams = new String[] { contactId,
				CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE };

		ops.add(ContentProviderOperation
				.newUpdate(ContactsContract.Data.CONTENT_URI)
				.withSelection(whereName, whereNameParams)
				.withValue(CommonDataKinds.StructuredName.GIVEN_NAME, firstName)
				.withValue(CommonDataKinds.StructuredName.FAMILY_NAME, lastName)
				.build());

		// update the email
		String whereEmail = Data.CONTACT_ID
				+ " = ?" + " AND " + Data.MIMETYPE + " = ?" + " AND "
				+ String.valueOf(Email.TYPE) + " = ?";

		String[] paramsEmail = new String[] { contactId, Email.CONTENT_ITEM_TYPE, emailType };

		ops.add(ContentProviderOperation
				.newUpdate(ContactsContract.Data.CONTENT_URI)
				.withSelection(whereEmail, paramsEmail)
				.withValue(CommonDataKinds.Email.DATA, emailId).build());

		// update the company name
		String orgWhere = Data.CONTACT_ID + " = ?" + " AND "
				+ Data.MIMETYPE + " = ?";
		
		String[] orgWhereParams = new String[] {
				contactId,
				CommonDataKinds.Organization.CONTENT_ITEM_TYPE };
		ops.add(ContentProviderOperation
				.newUpdate(ContactsContract.Data.CONTENT_URI)
				.withSelection(orgWhere, orgWhereParams)
				.withValue(CommonDataKinds.Organization.DATA,
						companyName).build());

		// update the office number
		
		String whereOfficeNumber = CommonDataKinds.Phone._ID
				+ " = ?" + " AND " + Data.MIMETYPE + " = ?" + " AND "
				+ String.valueOf(CommonDataKinds.Phone.TYPE) + " = ?";
		
		// The office-number update is matched on the Data row _ID saved by getOfficeNumber, so
		// getOfficeNumber must be called for this same contact before this method.
		String[] paramsOfficeNumber = new String[] { officeNumberId,
				CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
				String.valueOf(CommonDataKinds.Phone.TYPE_WORK) };
		
		AppLog.showLogE(TAG, "previousOfficeNumber :: " + officeNumberId);
		// A non-empty id updates the work-number row found by getOfficeNumber, matched by row _ID.
		// A null or empty id adds a new work-type phone row with officeNumber in DATA1 to the
		// contact's first raw contact.
		if(officeNumberId != null && !(officeNumberId.equals(""))) {
			AppLog.showLogE(TAG, "UPDATING :: ");
			ops.add(ContentProviderOperation
					.newUpdate(ContactsContract.Data.CONTENT_URI)
					.withSelection(whereOfficeNumber, paramsOfficeNumber)
					.withValue(CommonDataKinds.Phone.NUMBER, officeNumber)
					.build());
		}
		else {
			AppLog.showLogE(TAG, "Adding New :: ");
			// A data row belongs to a raw contact, whose id is not the contact's own.
			Cursor rawContactCursor = VoiceApplication.getInstance().getContentResolver().query(
					ContactsContract.RawContacts.CONTENT_URI, new String[] { ContactsContract.RawContacts._ID },
					ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[] { contactId }, null);
			String rawContactId = rawContactCursor.moveToFirst() ? rawContactCursor.getString(0) : null;
			rawContactCursor.close();
			ops.add(ContentProviderOperation
					.newInsert(Data.CONTENT_URI)
					.withValue(Data.RAW_CONTACT_ID, rawContactId)
					.withValue(Data.MIMETYPE,
							Phone.CONTENT_ITEM_TYPE)
					.withValue(Phone.TYPE,
							CommonDataKinds.Phone.TYPE_WORK)
					.withValue(Data.DATA1, officeNumber)
					.build());
		}
		
		// applyBatch runs the operations in the order they were added. Any exception is logged and
		// printed, and the caller is not told.
		try {
			VoiceApplication
					.getInstance()
					.getContentResolver()
					.applyBatch(ContactsContract.AUTHORITY,
							ops);
		} catch (Exception e) {
			AppLog.showLogE(TAG, "updateRecord :: "+e);
			e.printStackTrace();
		}	

		// Written whether or not applyBatch threw.
		AppLog.showLogE(TAG, "Updated Success...:: ");
	}
	
}
