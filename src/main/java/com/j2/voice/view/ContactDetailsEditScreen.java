/*
 * Lets the user edit a stored contact, read and written through ContactsSdkHelper and keyed by the
 * "contact_id" argument. onCreateView turns off swiping in the host activity and makes the root
 * view focusable. initializeViews then fills the photo, names, company, phone numbers and email
 * from the helper. Save sends every field back in one updateContact call, together with the
 * company name and email type remembered from loading. Cancel and the Back key both pop the back
 * stack. The same key listener is set on the root and on every field, so Back works whichever view
 * has focus.
 */
package com.j2.voice.view;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.j2.lib.utility.AppLog;
import com.j2.voice.R;
import com.j2.voice.utility.ContactsSdkHelper;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class ContactDetailsEditScreen extends Fragment implements
        View.OnClickListener, View.OnKeyListener {
    private FragmentManager mFragmentManager;
    private ImageView imgContactEdit;
    private TextView txtHeader;
    private EditText edtContactFirstName, edtContactLastName, edtCompanyName,
            edtMobileNo, edtOfficeNo, edtEmail;
    private Button btnSave, btnCancel;
    /**
     * companyName holds the company value last loaded or saved and is passed to updateContact as
     * the previous value; emailType is kept only to be sent back on save.
     */
    private String mobileNumber, emailId, emailType, companyName;
    SparseArray<String> contactNumbers = new SparseArray<String>();
    private String mContactId;

    private static final String TAG = ContactDetailsEditScreen.class
            .getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ((CustomTabsActivity) getActivity()).setSwipeValue(false);
        mFragmentManager = getFragmentManager();
        View mView = inflater.inflate(R.layout.contactdetail_edit_screen,
                container, false);
        // The root is made focusable and given focus so its key listener receives Back before any
        // field is focused.
        mView.setFocusableInTouchMode(true);
        mView.requestFocus();
        mView.setOnKeyListener(this);
        initializeViews(mView);
        return mView;
    }

    private void initializeViews(View view) {

        txtHeader = (TextView) view.findViewById(R.id.txt_title_in_two_btn);
        txtHeader.setText(R.string.contact_info);
        btnCancel = (Button) view.findViewById(R.id.btn_left_side);
        btnSave = (Button) view.findViewById(R.id.btn_right_side);
        btnSave.setVisibility(View.VISIBLE);
        btnCancel.setText(R.string.cancel);
        btnSave.setText(R.string.save);
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        imgContactEdit = (ImageView) view.findViewById(R.id.imgContactEdit);
        edtContactFirstName = (EditText) view
                .findViewById(R.id.edtContactFirstName);
        edtContactLastName = (EditText) view
                .findViewById(R.id.edtContactLastName);
        edtCompanyName = (EditText) view.findViewById(R.id.edtCompanyName);
        edtMobileNo = (EditText) view.findViewById(R.id.edtMobileNo);
        edtOfficeNo = (EditText) view.findViewById(R.id.edtOfficeNo);
        edtEmail = (EditText) view.findViewById(R.id.edtEmail);
        edtContactFirstName.setOnKeyListener(this);
        edtContactLastName.setOnKeyListener(this);
        edtCompanyName.setOnKeyListener(this);
        edtMobileNo.setOnKeyListener(this);
        edtOfficeNo.setOnKeyListener(this);
        edtEmail.setOnKeyListener(this);
        Bundle bundle = this.getArguments();
        // Without arguments, mContactId stays null and every field stays empty.
        if (bundle != null) {
            mContactId = bundle.getString("contact_id");
            InputStream inputStream = ContactsSdkHelper
                    .getContactPhoto(mContactId);
            // The photo stream is decoded once and then closed; with no photo, the image view
            // keeps its layout default.
            if (inputStream != null) {
                imgContactEdit.setImageBitmap(BitmapFactory
                        .decodeStream(inputStream));
                IOUtils.closeQuietly(inputStream);
            }
            edtContactFirstName.setText(ContactsSdkHelper
                    .getContactFirstName(mContactId));
            edtContactLastName.setText(ContactsSdkHelper
                    .getContactLastName(mContactId));
            companyName = ContactsSdkHelper.getOrganization(mContactId);
            AppLog.showLogE(TAG, "companyName :: " + companyName);
            edtCompanyName.setText(companyName);
            mobileNumber = ContactsSdkHelper.getMobileNumber(mContactId);
            edtMobileNo.setText(mobileNumber);
            edtOfficeNo.setText(ContactsSdkHelper.getOfficeNumber(mContactId));
            // The helper returns "address;type"
            String email = ContactsSdkHelper
                    .getEmailAddressAndType(mContactId);
            // An empty result leaves emailId and emailType null. A value "x;y" gives emailId "x",
            // shown in the field, and emailType "y".
            if (!email.equals("")) {
                String emailAndArray[] = email.split(";");
                emailId = emailAndArray[0];
                edtEmail.setText(emailId);
                emailType = emailAndArray[1];
            }

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.btn_left_side:
            mFragmentManager.popBackStack();
            break;
        case R.id.btn_right_side:
            // The arguments are id, first name, last name, email, email type, the edited company,
            // the previously stored company, then the mobile and office numbers.
            ContactsSdkHelper.updateContact(mContactId, edtContactFirstName
                    .getText().toString(), edtContactLastName.getText()
                    .toString(), edtEmail.getText().toString(), emailType,
                    edtCompanyName.getText().toString(), companyName,
                    edtMobileNo.getText().toString(), edtOfficeNo.getText()
                            .toString());
            // Updated after the save so the next save passes this value as the previous company.
            companyName = edtCompanyName.getText().toString();
            break;

        default:
            break;
        }

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean isBack = false;
        // Only ACTION_DOWN is acted on. MENU and every other key return false, so they pass on to
        // other handlers.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                break;
            case KeyEvent.KEYCODE_BACK:
                mFragmentManager.popBackStack();
                // Returning true consumes the Back press, so the activity does not also handle it
                // after the pop.
                isBack = true;
                break;
            }
        }

        return isBack;
    }

}
