/*
 * Shows one device contact's name, organization, photo, phone numbers and email addresses, and
 * starts a call, an SMS or a contact edit from them. onCreateView wires the views and reads the
 * "contact_id" argument; onResume checks that the contact still exists and fills the list, or
 * shows a deleted-contact dialog that pops the back stack. The call and SMS buttons act directly
 * when exactly one phone number exists; otherwise they open a context menu of numbers, and
 * isCallOnly records which action the chosen number goes to. placeCall and sendSMSMessage are
 * static and reach the screen through the static mFragment, which is set in onCreateView and
 * cleared in onDestroyView. Server replies handled in apiResponseProcessing either send the
 * click-to-call request or hand its returned relay number to the dialer helper.
 */
package com.j2.voice.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.adapter.ContactDetailsAdapter;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.model.ClickToCallSPAResponse;
import com.j2.voice.http.model.ContactInfo;
import com.j2.voice.http.model.HasExceededFreeMinutesUsageLimitResponse;
import com.j2.voice.utility.ContactsSdkHelper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.io.IOUtils;

public class ContactDetailsScreen extends Fragment implements View.OnClickListener, View.OnKeyListener,
        DialogHelper.MessageDialogOneButtonClick, IBaseApiResponse, DialogHelper.MessageDialogTwoButton {
    private String TAG = ContactDetailsScreen.class.getSimpleName();
    private ImageView imgContactThumbNail;
    private Button mBtn_Call_ContactDetails, mBtn_smsContactDetails, btnEdit;
    private TextView txtHeader, txtPersonName, txtCompanyName;
    private String mContactId;
    ArrayList<String> numberList = new ArrayList<String>();
    ArrayList<String> numberTypeList = new ArrayList<String>();
    /**
     * Holds the sorted phone entries first, then the email entries appended after them; the
     * adapter and createMenu both read this same list, so it is filled in place rather than
     * replaced.
     */
    private ArrayList<ContactInfo> contactInfos = new ArrayList<ContactInfo>();
    /**
     * First number of the sorted phone list, or empty when there is none; the buttons use it only
     * when phoneNumberSize is 1.
     */
    private String mobileNo;
    private ListView mLvContactDetail;
    private ContactDetailsAdapter contactDetailsAdapter;
    /**
     * Static reference to the live instance, so the static placeCall and sendSMSMessage can reach
     * a fragment for intents, strings and dialogs; it is set in onCreateView and cleared in
     * onDestroyView.
     */
    private static ContactDetailsScreen mFragment;
    private FragmentManager mFragmentManager;
    /**
     * Set by onClick just before the context menu opens, so onContextItemSelected knows whether
     * the chosen number is called (true) or texted (false).
     */
    private boolean isCallOnly;
    /**
     * Counts phone entries only and is taken before emails are appended, so a contact with one
     * number and three emails still counts 1.
     */
    private int phoneNumberSize;
    private CustomTabsActivity mCustomTabsActivity;
    /**
     * Tags passed to the dialogs and handed back to onDialogButtonClick, onBtnPositiveClick and
     * onBtnNegativeClick, to tell which dialog answered.
     */
    private static final int SYSTEM_ALERT_DELETE_CONTACT = 16;
    private static final int SYSTEM_REQUEST_UPGRADE = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host must be a CustomTabsActivity, or this cast fails; swiping between tabs is
        // turned off while this screen shows.
        mCustomTabsActivity = (CustomTabsActivity) getActivity();
        ((CustomTabsActivity) getActivity()).setSwipeValue(false);
        GoogleAnalyticsTrackingHelper.trackPageView(mCustomTabsActivity, getString(R.string.ContactDetailsScreen));
        AppLog.showLogE(TAG, "onCreateView... :: ");
        View view = inflater.inflate(R.layout.contact_detail_screen, container, false);
        AppLog.showLogE(TAG, "onCreateViewCome for Screen Set");
        ((CustomTabsActivity) getActivity()).setScreenCode(10);
        mFragmentManager = getFragmentManager();
        // Published for the static helpers placeCall and sendSMSMessage.
        mFragment = this;
        // The root view takes focus so that onKey receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);
        initializeViews(view);
        return view;
    }

    private void initializeViews(View rootView) {
        txtHeader = (TextView) rootView.findViewById(R.id.txt_title_in_two_btn);
        txtHeader.setText(R.string.contact_info);
        btnEdit = (Button) rootView.findViewById(R.id.btn_right_side);
        btnEdit.setOnClickListener(this);
        btnEdit.setVisibility(View.VISIBLE);
        mBtn_Call_ContactDetails = (Button) rootView.findViewById(R.id.btn_callContactDetails);
        mBtn_Call_ContactDetails.setOnClickListener(this);
        mBtn_smsContactDetails = (Button) rootView.findViewById(R.id.btn_smsContactDetails);
        mBtn_smsContactDetails.setOnClickListener(this);
        imgContactThumbNail = (ImageView) rootView.findViewById(R.id.imgContactThumbNail);
        txtPersonName = (TextView) rootView.findViewById(R.id.txtPersonName);
        txtCompanyName = (TextView) rootView.findViewById(R.id.txtCompanyName);
        mLvContactDetail = (ListView) rootView.findViewById(R.id.lvContactDetail);
        // Without arguments or without "contact_id", mContactId stays null and onResume fills
        // nothing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mContactId = bundle.getString("contact_id");
        }
    }

    /**
     * Fills the header, list and photo for mContactId. Phone entries go into contactInfos, are
     * sorted and are counted before the emails are appended with ContactNumberOnly false, which
     * keeps the emails out of the call and SMS menu. The adapter is created once over contactInfos
     * and afterwards only notified, since it holds that same list.
     */
    private void showContactDetails() {
        if (mContactId != null && !mContactId.equals("")) {
            txtPersonName.setText(ContactsSdkHelper.getContactName(mContactId));
            ContactsSdkHelper.getPhoneNumbers(mContactId, contactInfos);
            // Sort the PhoneNumber List
            Collections.sort(contactInfos);
            // An empty phone list leaves mobileNo as "" rather than null.
            if (contactInfos.size() > 0) {
                mobileNo = contactInfos.get(0).getmNumber();
            } else {
                mobileNo = "";
            }
            phoneNumberSize = contactInfos.size();
            ArrayList<ContactInfo> mArrayEmail = ContactsSdkHelper.getEmailAddress(mContactId);
            for (ContactInfo emailContactInfo : mArrayEmail) {
                emailContactInfo.setmNumber(emailContactInfo.getmNumber());
                emailContactInfo.setmContactType(emailContactInfo.getmContactType());
                emailContactInfo.setContactNumberOnly(false);
                contactInfos.add(emailContactInfo);
            }
            if (contactDetailsAdapter == null) {
                contactDetailsAdapter = new ContactDetailsAdapter(
                        mCustomTabsActivity,
                        ContactsSdkHelper.getContactName(mContactId),
                        ContactsSdkHelper.getOrganization(mContactId),
                        contactInfos);
                mLvContactDetail.setAdapter(contactDetailsAdapter);
            } else {
                contactDetailsAdapter.notifyDataSetChanged();
            }
            txtCompanyName.setText(ContactsSdkHelper.getOrganization(mContactId));
            InputStream inputStream = ContactsSdkHelper.getContactPhoto(mContactId);
            // With no photo the layout's default image stays; the stream is closed quietly after
            // decoding.
            if (inputStream != null) {
                imgContactThumbNail.setImageBitmap(BitmapFactory.decodeStream(inputStream));
                IOUtils.closeQuietly(inputStream);
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu is rebuilt each time it opens, so it reflects the current contactInfos.
        createMenu(menu);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AppLog.showLogD(TAG, "onContextItemSelected");
        // Only items built by createMenu use group 701, and their title is the number itself.
        if (item.getGroupId() == 701) {
            String numberSelected = (String) item.getTitle();
            if (isCallOnly) {
                placeCall(numberSelected);
            } else {
                sendSMSMessage(numberSelected);
            }
            AppLog.showLogI(TAG, "onContextItemSelected iTem " + numberSelected);
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Adds one item per phone entry whose cleaned number has at least 10 characters, and skips
     * emails. Item ids and order are the entry's position in contactInfos, which counts skipped
     * entries too, so ids can have gaps: if entry 1 is too short, the items are 0 and 2.
     */
    private void createMenu(Menu mMenu) {
        mMenu.clear();
        int index = 0;
        for (ContactInfo mContactInfo : contactInfos) {
            // Show only Contact Numbers
            if ((mContactInfo.isContactNumberOnly())
                    && (Utils.numberCleaner(mContactInfo.getmNumber(), true
                    ).length() >= 10)) {
                mMenu.add(701, index, index, mContactInfo.getmNumber());
            }
            index++;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_right_side:
                startContactsEditScr();
                break;
            case R.id.btn_callContactDetails:
                GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity, "Contacts", "Make Call From Contact Info", null, 0L);
                // Exactly one phone number is used directly; any other count, including zero,
                // opens the number menu registered in onResume.
                if (phoneNumberSize == 1) {
                    placeCall(mobileNo);
                } else {
                    isCallOnly = true;
                    v.showContextMenu();
                }
                break;
            case R.id.btn_smsContactDetails:
                if (phoneNumberSize == 1) {
                    sendSMSMessage(mobileNo);
                } else {
                    isCallOnly = false;
                    v.showContextMenu();
                }
                break;
        }
    }

    /**
     * Open activity to send Text Message
     *
     * @param numberIs number of recipient
     */
    public static void sendSMSMessage(String numberIs) {
        // Needs mFragment to be set, which it is while this screen's view exists. With SMS enabled
        // it opens SmsCompose with the number under "keySmsNumber", through the activity with
        // request code 37. Otherwise it offers an upgrade dialog when plan upgrades are allowed,
        // or an OK-only notice.
        boolean isSMSActive = VoiceApplication.isSMSEnable();
        Fragment fragmentContextRef = mFragment;
        if (isSMSActive) {

            Intent startSmsSend = new Intent(fragmentContextRef.getActivity(), SmsCompose.class);
            startSmsSend.putExtra("keySmsNumber", numberIs);
            fragmentContextRef.getActivity().startActivityForResult(startSmsSend, 37);
        } else {
            if (VoiceApplication.isAllowRatePlanUpgrade()) {
                // The dialog answers with SYSTEM_REQUEST_UPGRADE, and onBtnNegativeClick is the
                // callback that opens UpgradeScreen.
                DialogHelper.showTwoButtonDialog(null, fragmentContextRef,
                        fragmentContextRef.getString(R.string.sms_disable_upgrade_title),
                        fragmentContextRef.getString(R.string.sms_upgrade_msg),
                        fragmentContextRef.getString(R.string.cancel),
                        fragmentContextRef.getString(R.string.upgrade),
                        SYSTEM_REQUEST_UPGRADE);
            } else {
                DialogHelper.showOneButtonDialog(null, fragmentContextRef,
                        "", fragmentContextRef.getString(R.string.sms_not_active_msg),
                        fragmentContextRef.getString(R.string.ok), 0);

            }

        }
    }

    /**
     * Place Call
     *
     * @param numberIs number. of recipient
     */
    public static void placeCall(String numberIs) {
        // Reads the static mFragment, so this needs a live screen.
        Fragment f = mFragment;

        // Validate number
        boolean no_Length = false; // valid
        // Checks the length of the cleaned number: at least 11 characters with a leading +,
        // otherwise at least 10. For example a cleaned "+1234567890" (11) passes and "123456789"
        // (9) fails. A passing number goes to placeCallValidation as the raw input; a failing one
        // gets an error dialog, with its own message when the input is empty.
        String phoneInput = Utils.numberCleaner(numberIs, false);
        if (phoneInput.startsWith("+")) {
            // plus case need not validate for US number
            if (phoneInput.length() >= 11) {
                no_Length = true;
            }
        } else {
            if (phoneInput.length() >= 10) {
                no_Length = true;
            }
        }
        if (no_Length) {
            CommonWebApiCall.placeCallValidation(null, f, numberIs, false);
        } else {
            if (TextUtils.isEmpty(numberIs)) {
                DialogHelper.showOneButtonDialog(null, f, "", f.getString(R.string.numberError), f.getString(R.string.ok), 0);
            } else {
                DialogHelper.showOneButtonDialog(null, f, "", f.getString(R.string.invalid_number_msg), f.getString(R.string.ok), 0);
            }

        }

    }

    /**
     * Opens the system contact editor on the contacts content URI plus "/" plus mContactId; the
     * extra asks the editor to finish once saving completes. It is started through the activity
     * with request code 26.
     */
    private void startContactsEditScr() {

        Intent i = new Intent(
                Intent.ACTION_EDIT
                , ContactsContract.Contacts.CONTENT_URI);


        i.setType(ContactsContract.Contacts.CONTENT_TYPE);
        i.setData(Uri.parse(ContactsContract.Contacts.CONTENT_URI + "/" + mContactId));
        i.putExtra("finishActivityOnSaveCompleted", true);
        getActivity().startActivityForResult(i, 26);
    }

    @Override
    public boolean onKey(View arg0, int keyCode, KeyEvent event) {
        boolean isKeyHandled = false;
        // Only the down event of the back key is consumed: it pops this screen, and returning true
        // stops further handling. The up event and other keys fall through.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            mFragmentManager.popBackStack();
            isKeyHandled = true;
        }
        return isKeyHandled;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.showLogE(TAG, "onResume... :: ");

        // Context menus are registered here and unregistered in onPause, so they work only while
        // the screen is resumed.
        registerForContextMenu(mBtn_Call_ContactDetails);
        registerForContextMenu(mBtn_smsContactDetails);

        // Checked on every resume, because the contact may have been deleted meanwhile, for
        // example in the editor opened by the edit button.
        if (mContactId != null && !mContactId.equals("")) {
            boolean isContactExist = ContactsSdkHelper.isContactExist(mContactId);
            if (isContactExist) {
                showContactDetails();
            } else {
                DialogHelper.showOneButtonDialog(null, ContactDetailsScreen.this, getString(R.string.contact_info),
                        getString(R.string.contact_has_been_deleted), getString(R.string.ok)
                        , SYSTEM_ALERT_DELETE_CONTACT);
            }
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterForContextMenu(mBtn_Call_ContactDetails);
        unregisterForContextMenu(mBtn_smsContactDetails);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.showLogE(TAG, "onActivityResult... :: " + requestCode);
    }

    @Override
    public void onDialogButtonClick(int ResponseCode) {
        // Only the deleted-contact dialog acts, by leaving the screen; the upgrade tag and any
        // other tag do nothing here.
        switch (ResponseCode) {
            // If  Contct Delete from system and
            // User stay on Details Screen
            case SYSTEM_ALERT_DELETE_CONTACT:
                mFragmentManager.popBackStack();
                break;
            case SYSTEM_REQUEST_UPGRADE:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        AppLog.showLogE(TAG, "onDestroyView");
        // Closes any open number menu and clears mFragment before the view goes away.
        mCustomTabsActivity.closeContextMenu();
        mFragment = null;
        super.onDestroyView();
    }

    @Override
    public void apiResponseProcessing(String requestUrl, String response, int intUrlCode, String strNumber) {
        // The progress dialog is hidden for every reply; a null or empty reply stops there.
        BackgroundAsyncTask.hideProgressDialog();
        if (response != null && response.length() > 0) {
            Gson mGson = new Gson();
            switch (intUrlCode) {
                // For reply code 820 with return code "0", the relay number goes to
                // CommonWebApiCall.placeCallByNative, or a retry toast appears when the fragment
                // is detached. Other return codes show the server's error text, only while the
                // fragment is attached.
                case 820:
                    ClickToCallSPAResponse mClickToCallSPAResponse = mGson.fromJson(response, ClickToCallSPAResponse.class);
                    if (mClickToCallSPAResponse.mReturnCode != null && mClickToCallSPAResponse.mReturnCode
                            .equalsIgnoreCase("0")) {
                        Context context = getActivity();
                        if (context != null) {
                            CommonWebApiCall.placeCallByNative(context, mClickToCallSPAResponse.mRelayNumber);
                        } else {
                            VoiceApplication.showGeneralToast("Please try again");
                        }
                        AppLog.showLogI("LOG_TAG", "called Relay number is this " +
                                mClickToCallSPAResponse.mRelayNumber);

                    } else if (getActivity() != null) {
                        DialogHelper.showOneButtonDialog(null, ContactDetailsScreen.this, getString(R.string.error),
                                mClickToCallSPAResponse.mErrorDescription, getString(R.string.ok), 0);

                    }
                    break;

                // For reply code 838 with return code "0", the usage flag is saved under
                // "HasExceededFreeMinutesUsageLimit" in the "loginUserInfo" preferences. If the
                // limit is not exceeded, the click-to-call request is sent for strNumber with this
                // screen as receiver. If it is exceeded, an upgrade dialog appears only when
                // upgrades are allowed, and nothing happens otherwise.
                case 838:

                    HasExceededFreeMinutesUsageLimitResponse mHasExceededFreeMinutesUsageLimitResponse = mGson.fromJson(response,
                            HasExceededFreeMinutesUsageLimitResponse.class);
                    if (mHasExceededFreeMinutesUsageLimitResponse.returnCode != null && mHasExceededFreeMinutesUsageLimitResponse.returnCode
                            .equalsIgnoreCase("0")) {
                        // update value in shared preference
                        SharedPreferences.Editor editor = VoiceApplication.getSharedPreferenceEditor("loginUserInfo", Context.MODE_PRIVATE);
                        editor.putBoolean("HasExceededFreeMinutesUsageLimit",
                                mHasExceededFreeMinutesUsageLimitResponse.mIsSuccess).commit();
                        // user has else Usage to make other call
                        if (!mHasExceededFreeMinutesUsageLimitResponse.mIsSuccess) {
                            CommonWebApiCall.callClickToCallSPA(null, ContactDetailsScreen.this, strNumber, "");
                        } else {
                            if (VoiceApplication.isAllowRatePlanUpgrade()) {
                                //show Upgrade dialogue for User
                                DialogHelper.showTwoButtonDialog(null, ContactDetailsScreen.this,
                                        VoiceApplication.getInstance().getString(R.string.usage_limit_reached),
                                        VoiceApplication.getInstance().getString(R.string.msg_free_uses),
                                        VoiceApplication.getInstance().getString(R.string.cancel),
                                        VoiceApplication.getInstance().getString(R.string.upgrade),
                                        SYSTEM_REQUEST_UPGRADE);
                            }
                        }
                    } else {
                        DialogHelper.showOneButtonDialog(null, ContactDetailsScreen.this,
                                getString(R.string.error), mHasExceededFreeMinutesUsageLimitResponse.errorDescription,
                                getString(R.string.ok), 0);
                    }
                    break;
            }
        }
    }

    @Override
    public void apiNoIntenet_ConnectionTimeout(int intUrlCode) {

    }

    /**
     * The upgrade dialog's positive button only records "Upgrade No"; opening the upgrade screen
     * happens in onBtnNegativeClick.
     */
    @Override
    public void onBtnPositiveClick(int tag) {
        switch (tag) {
            // Upgrade Dialog
            case SYSTEM_REQUEST_UPGRADE:
                GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity, "Upgrade", "Upgrade No", null, 0L);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBtnNegativeClick(int tag) {
        switch (tag) {
            // Upgrade Dialog
            case SYSTEM_REQUEST_UPGRADE:
                startUpgradeScreen();
                GoogleAnalyticsTrackingHelper.sendEvent(mCustomTabsActivity, "Upgrade", "Upgrade Yes", null, 0L);
                break;
            default:
                break;
        }
    }

    /**
     * Opens UpgradeScreen through the activity with request code 41.
     */
    private void startUpgradeScreen() {
        Intent mIntent = new Intent(getActivity(), UpgradeScreen.class);
        getActivity().startActivityForResult(mIntent, 41);
    }

    /**
     * Any API error, whatever its codes, logs the user out through the host activity.
     */
    @Override
    public void apiResponseError(int intErrorCode, int intUrlCode) {
        ((CustomTabsActivity)getActivity()).logout();
    }

}
