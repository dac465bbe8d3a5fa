/*
 * Recipient field that suggests device phone numbers as the user types and can show one chosen
 * number as an image chip. setContactLoaderManager must be called first: it stores the context
 * used for chips and starts a loader over every phone row, and the loader's result becomes the
 * suggestion adapter. updateChip replaces the text with a rendered chip and records the number,
 * which getPhoneNumber then returns; the delete key or clearPhoneNumber drops the chip state.
 * Without a chip, the number comes from the typed text or from the adapter's matches.
 */
package com.j2.voice.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.InputFilter;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.adapter.ContactNumberPickerAdapter;
import com.j2.voice.adapter.ContactPickerAdapter;
import com.j2.voice.model.Contact;
import com.j2.voice.model.RecipientsEditorTokenizer;

import java.util.ArrayList;

public class ContactMultiAutoCompleteTextView extends MultiAutoCompleteTextView implements
        LoaderManager.LoaderCallbacks<Cursor>, View.OnKeyListener {

    /**
     * Set only by setContactLoaderManager; both chip creation and the loader need it.
     */
    private Context mActivityContext;
    /**
     * True from updateChip until the delete key or clearPhoneNumber; while true, getPhoneNumber
     * prefers the stored number.
     */
    private boolean isChipPresent = false;
    private String phoneNumber = null;
    private int chipTextSize = -1;
    private static final String TAG = ContactMultiAutoCompleteTextView.class.getSimpleName();

    public ContactMultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPropertiesForPredectiveText();
    }

    public ContactMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPropertiesForPredectiveText();
    }

    public ContactMultiAutoCompleteTextView(Context context) {
        super(context);
        setPropertiesForPredectiveText();
    }

    // Set the contact loader
    public void setContactLoaderManager(LoaderManager loadManager,
                                        Context activityContext) {
        mActivityContext = activityContext;
        // Uses loader id 111 on the given manager; the callbacks below build the suggestion
        // adapter.
        loadManager.initLoader(111, null, this);

    }

    // Set the property of contact list
    private void setPropertiesForPredectiveText() {
        setTokenizer(new RecipientsEditorTokenizer());
        // AutoCompleteTextView treats a threshold of 0 as 1, so a single typed character starts
        // filtering.
        setThreshold(0);
        // Registers onKey below so that the delete key can remove a chip.
        setOnKeyListener(this);
    }

    public void setChipTextSize(int size) {
        chipTextSize = size;
    }

    /**
     * Replaces the text with a chip image showing the given number.
     *
     * @param contactNumber number shown in the chip
     */
    protected void updateChip(String contactNumber) {
        // While a chip is shown, the maximum length is the chip's text (the number and a space).
        // clearPhoneNumber removes the limit; on empty text no limit is set.
        if (length() != 0) {
            InputFilter maxLengthFilter = new InputFilter.LengthFilter(contactNumber.length() + 1);
            setFilters(new InputFilter[]{maxLengthFilter});
        }
        SpannableStringBuilder subSpannable = new SpannableStringBuilder();
        TextView tv = createContactTextView(contactNumber);
        Bitmap bd = convertViewToBitmap(tv);
        phoneNumber = contactNumber;
        subSpannable.append(contactNumber + " ");
        // Example: the number "5551234" gives the text "5551234 " of length 8 with a length filter
        // of 8, and the span runs from 0 to 7, covering the digits only and leaving the trailing
        // space as plain text.
        subSpannable.setSpan(new ImageSpan(mActivityContext, bd),
                subSpannable.length() - (contactNumber.length() + 1),
                subSpannable.length() - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        isChipPresent = true;
        setText(subSpannable);
        // Moves the cursor to the end so typing continues after the chip.
        Selection.setSelection(getEditableText(), length());

    }

    public String getPhoneNumber() {
        // Returns the stored number only while a chip is present and the number is non-empty;
        // otherwise the number is worked out from the text.
        if (isChipPresent && phoneNumber != null && !phoneNumber.isEmpty()) {
            return phoneNumber;
        } else {
            return getPhoneNumbersForCurrentEntry();
        }

    }

    public String getCurrentEntry() {
        return getText().toString();
    }

    public void clearPhoneNumber() {
        isChipPresent = false;
        phoneNumber = null;
        setFilters(new InputFilter[0]);
    }

    /**
     * Number-only text, as judged by Utils.isNumberOnlySms, is returned as typed. Otherwise the
     * adapter's collected numbers are used, falling back to the raw text when they are empty or a
     * chip is present. The cast needs the ContactPickerAdapter that onLoadFinished sets.
     */
    public String getPhoneNumbersForCurrentEntry() {
        String fullResult;
        if (Utils.isNumberOnlySms(getText().toString())) {
            fullResult = getText().toString();
        } else {
            fullResult = ((ContactPickerAdapter) this.getAdapter()).getFullResultNumsAsString();
            if ("".equals(fullResult) || isChipPresent) {
                fullResult = getText().toString();
            }
        }
        return fullResult;
    }

    public TextView createContactTextView(String text) {
        // Needs mActivityContext, so setContactLoaderManager must come first.
        LayoutInflater lf = (LayoutInflater) mActivityContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView textView = (TextView) lf.inflate(R.layout.chips_edittext,
                null);

        textView.setText(text);
        textView.setTextColor(getResources().getColor(R.color.black));
        return textView;
    }

    public static Bitmap convertViewToBitmap(View v) {
        // Unspecified measure specs let the view take its natural size for the chip text. The
        // returned bitmap is a mutable ARGB_8888 copy of the drawing cache, made before that cache
        // is destroyed.
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        v.measure(spec, spec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(),
                v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.translate(-v.getScrollX(), -v.getScrollY());
        v.draw(c);
        v.setDrawingCacheEnabled(true);
        Bitmap cacheBmp = v.getDrawingCache();
        Bitmap viewBmp = cacheBmp.copy(Bitmap.Config.ARGB_8888, true);
        v.destroyDrawingCache();
        return viewBmp;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        // There is no selection or sort, so every phone row loads, one per number: a contact with
        // two numbers yields two Contact entries.
        String[] projection = new String[]{
                Phone.NUMBER,
                Phone.DISPLAY_NAME,
                CommonDataKinds.Phone.CONTACT_ID
        };
        Uri contactUri = CommonDataKinds.Phone.CONTENT_URI;
        CursorLoader mcursurloader = new CursorLoader(mActivityContext,
                contactUri, projection, null, null, null);
        return mcursurloader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Position before the first row so the loop below reads every row
        cursor.moveToPosition(-1);
        ArrayList<Contact> mContactList = new ArrayList<Contact>();
        int indexName = cursor.getColumnIndex(Phone.DISPLAY_NAME);
        int indexNumber = cursor.getColumnIndex(Phone.NUMBER);
        int indexContactId = cursor.getColumnIndex(CommonDataKinds.Phone.CONTACT_ID);

        // An empty cursor still leads to an empty adapter being set below.
        if (cursor.getCount() > 0) {
            mContactList.clear();

            while (cursor.moveToNext()) {
                Contact contact = new Contact();

                String name = cursor.getString(indexName);
                String number = cursor.getString(indexNumber);
                String contactId = cursor.getString(indexContactId);

                contact.setContactName(name);
                contact.setNum(number);
                contact.setContactId(contactId);

                mContactList.add(contact);
            }
        }
        ContactPickerAdapter contactPickerAdapter = new ContactNumberPickerAdapter(
                mActivityContext,
                android.R.layout.simple_list_item_1,
                mContactList);
        setAdapter(contactPickerAdapter);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
    }

    /**
     * if chip is present and user press the backsapce button at the time chip have to be removed
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Delete removes the whole chip and its length filter at once. phoneNumber stays until
        // clearPhoneNumber, but getPhoneNumber stops returning the stored number.
        if (keyCode == KeyEvent.KEYCODE_DEL && isChipPresent) {
            isChipPresent = false;
            setFilters(new InputFilter[0]);
            setText("");
            return true;
        }
        return false;
    }
}
