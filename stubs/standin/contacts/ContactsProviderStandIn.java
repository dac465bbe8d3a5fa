/*
 * Stand-in for the device's contacts provider (authority com.android.contacts), the host's part
 * that the app reads its contacts from. It is not part of the app: the tests register it under
 * Robolectric. A handful of contacts live in an in-memory SQLite database, in tables and views
 * shaped like the provider's columns (contacts, data rows of phones, e-mails, names, companies,
 * phone lookup). Every query runs the caller's projection, selection, arguments and sort order
 * against the view its URI names; the filter URIs match on their last path segment.
 */
package standin.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import java.util.Arrays;

/**
 * Serves read-only queries from an in-memory SQLite copy of five seeded contacts. onCreate builds
 * the tables and views and inserts the seed, and query maps each URI through the matcher to a view
 * and a WHERE part of its own, then appends the caller's arguments after its own. Unlike Android's
 * contacts provider, it keeps no separate raw contacts, so a data row's contact_id is simply its
 * raw_contact_id. No photo rows are seeded, so a contact photo query always returns an empty
 * cursor.
 */
public class ContactsProviderStandIn extends ContentProvider {

	private static final int CONTACTS = 1, CONTACT = 2, CONTACT_FILTER = 3, CONTACT_PHOTO = 4,
			DATA = 5, DATA_ROW = 6, PHONES = 7, PHONE_ROW = 8, EMAILS = 9, PHONE_LOOKUP = 10;

	private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		String a = ContactsContract.AUTHORITY;
		URIS.addURI(a, "contacts", CONTACTS);
		URIS.addURI(a, "contacts/#", CONTACT);
		URIS.addURI(a, "contacts/filter", CONTACTS);
		URIS.addURI(a, "contacts/filter/*", CONTACT_FILTER);
		URIS.addURI(a, "contacts/#/photo", CONTACT_PHOTO);
		URIS.addURI(a, "data", DATA);
		URIS.addURI(a, "data/#", DATA_ROW);
		URIS.addURI(a, "data/phones", PHONES);
		URIS.addURI(a, "data/phones/#", PHONE_ROW);
		URIS.addURI(a, "data/emails", EMAILS);
		URIS.addURI(a, "phone_lookup/*", PHONE_LOOKUP);
	}

	/** name, company, e-mail (work), then pairs of phone type and number. */
	private static final Object[][] SEED = {
			{ "Jamie Rivera", null, "jamie.rivera@example.com", Phone.TYPE_MOBILE, "5125550199", Phone.TYPE_HOME, "5125550188" },
			{ "Jordan Lee", "Lee Print Shop", "jordan@leeprint.example.com", Phone.TYPE_WORK, "5125550177", Phone.TYPE_FAX_WORK, "5125550178" },
			{ "Casey Brooks", "Brooks Consulting", null, Phone.TYPE_MOBILE, "7135550123", Phone.TYPE_WORK, "7135550124" },
			{ "Avery Chen", null, null, Phone.TYPE_HOME, "3035550133" },
			{ "Morgan Diaz", null, "morgan.diaz@example.com" },
	};

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, lookup TEXT,"
				+ " photo_id INTEGER, photo_uri TEXT, photo_thumb_uri TEXT, contact_status TEXT,"
				+ " contact_presence INTEGER)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT,"
				+ " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data15 BLOB)");
		db.execSQL("CREATE VIEW view_contacts AS SELECT contacts.*, EXISTS (SELECT 1 FROM data"
				+ " WHERE raw_contact_id = contacts._id AND mimetype = '" + Phone.CONTENT_ITEM_TYPE
				+ "') AS has_phone_number FROM contacts");
		db.execSQL("CREATE VIEW view_data AS SELECT data.*, raw_contact_id AS contact_id, display_name,"
				+ " lookup, photo_id FROM data JOIN contacts ON contacts._id = raw_contact_id");
		db.execSQL("CREATE VIEW view_phone_lookup AS SELECT view_contacts.*, data1 AS number, data2 AS type,"
				+ " data3 AS label, data4 AS normalized_number FROM data JOIN view_contacts"
				+ " ON view_contacts._id = raw_contact_id WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
		for (Object[] c : SEED) {
			String name = (String) c[0];
			ContentValues contact = new ContentValues();
			contact.put("display_name", name);
			contact.put("lookup", name.toLowerCase().replace(' ', '.'));
			long id = db.insert("contacts", null, contact);
			String[] names = name.split(" ");
			addData(id, StructuredName.CONTENT_ITEM_TYPE, name, names[0], names[1]);
			if (c[1] != null) {
				addData(id, Organization.CONTENT_ITEM_TYPE, (String) c[1], null, null);
			}
			if (c[2] != null) {
				addData(id, Email.CONTENT_ITEM_TYPE, (String) c[2], String.valueOf(Email.TYPE_WORK), null);
			}
			for (int i = 3; i < c.length; i += 2) {
				addData(id, Phone.CONTENT_ITEM_TYPE, (String) c[i + 1], String.valueOf(c[i]), null);
			}
		}
		return true;
	}

	private void addData(long contactId, String mimetype, String data1, String data2, String data3) {
		ContentValues row = new ContentValues();
		row.put("raw_contact_id", contactId);
		row.put("mimetype", mimetype);
		row.put("data1", data1);
		row.put("data2", data2);
		row.put("data3", data3);
		if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
			row.put("data4", data1.replaceAll("[^0-9]", ""));
		}
		db.insert("data", null, row);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String last = uri.getLastPathSegment();
		String[] whereArgs = {};
		switch (URIS.match(uri)) {
		case CONTACTS:
			qb.setTables("view_contacts");
			break;
		case CONTACT:
			qb.setTables("view_contacts");
			qb.appendWhere("_id = ?");
			whereArgs = new String[] { last };
			break;
		case CONTACT_FILTER:
			// A name matches when one of its words starts with the filter text.
			qb.setTables("view_contacts");
			qb.appendWhere("display_name LIKE ? OR display_name LIKE ?");
			whereArgs = new String[] { last + "%", "% " + last + "%" };
			break;
		case CONTACT_PHOTO:
			qb.setTables("view_data");
			qb.appendWhere("contact_id = ? AND mimetype = ?");
			whereArgs = new String[] { uri.getPathSegments().get(1),
					ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE };
			break;
		case DATA:
			qb.setTables("view_data");
			break;
		case DATA_ROW:
		case PHONE_ROW:
			qb.setTables("view_data");
			qb.appendWhere("_id = ?");
			whereArgs = new String[] { last };
			break;
		case PHONES:
			qb.setTables("view_data");
			qb.appendWhere("mimetype = ?");
			whereArgs = new String[] { Phone.CONTENT_ITEM_TYPE };
			break;
		case EMAILS:
			qb.setTables("view_data");
			qb.appendWhere("mimetype = ?");
			whereArgs = new String[] { Email.CONTENT_ITEM_TYPE };
			break;
		case PHONE_LOOKUP:
			// Numbers match on their last ten digits, whatever the formatting.
			String digits = last.replaceAll("[^0-9]", "");
			qb.setTables("view_phone_lookup");
			qb.appendWhere("substr(normalized_number, -10) = ?");
			whereArgs = new String[] { digits.substring(Math.max(0, digits.length() - 10)) };
			break;
		default:
			throw new IllegalArgumentException("unknown contacts uri " + uri);
		}
		// The builder puts its own WHERE part before the caller's selection, so its arguments go first.
		if (selectionArgs != null) {
			whereArgs = Arrays.copyOf(whereArgs, whereArgs.length + selectionArgs.length);
			System.arraycopy(selectionArgs, 0, whereArgs, whereArgs.length - selectionArgs.length,
					selectionArgs.length);
		}
		return qb.query(db, projection, selection, whereArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("the stand-in contacts are read-only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the stand-in contacts are read-only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("the stand-in contacts are read-only");
	}
}
