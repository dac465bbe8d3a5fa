/*
 * Lets the user compose and send a fax made of a destination number, optional cover-page fields
 * (name, company, notes) and an ordered list of attachment file paths. That path list is the
 * shared state: the drag-and-drop list and its adapter, the saved instance state, the outgoing
 * request and the purge on finish all read or change the same list object. Attachments arrive as
 * intent extras at start, or as activity results from the camera, the image gallery and a file
 * browser, each matched by its request code in onActivityResult. Sending runs canSendFax, builds a
 * request from the fields and the list, and hands it to a web call whose callbacks either finish
 * the activity or show a one-button dialog.
 */
package com.j2.voice.view;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.MimeTypeHelper;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.adapter.AttachmentListAdapter;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.model.SendFaxRequest;
import com.j2.voice.http.model.SendFaxResponse;
import com.j2.voice.listener.DropListener;
import com.j2.voice.listener.RemoveListener;
import com.j2.voice.model.Contact;
import com.j2.voice.utility.ContactsSdkHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class FaxComposer extends BaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IBaseApiResponse, RemoveListener, DropListener, DialogHelper.MessageDialogOneButtonClick {

  private static final String TAG = "FaxComposer";

  /**
   * The adapter is built on this very list object, so the list is changed in place (clear, addAll,
   * add, set, remove) and never replaced. Each change must be followed by updateAttachmentList so
   * the count label, the adapter and the layout heights stay in step.
   */
  private final ArrayList<String> mFilePathList = new ArrayList<String>();
  private Button btnSend;
  private EditText entryName;
  private ContactMultiAutoCompleteTextView entryNumber;
  private EditText entryCompany;
  private EditText entryNotes;
  private ImageButton btnAddContact;
  private ImageButton btnAddAttachment;
  private TextView faxAttachmentsText;
  private CheckBox checkBoxCoverPage;
  private DraggableListView listView;
  private AttachmentListAdapter listAdapter;

  @Override
  protected void onCreate(Bundle saveBundleState) {
    super.onCreate(saveBundleState);
    setScreenCode(19);

    setContentView(R.layout.fax_composer);

    GoogleAnalyticsTrackingHelper.trackPageView(this, getString(R.string.ComposeFaxScreen));

    initViews();

    // Runs after initViews because it writes into the views and calls updateAttachmentList, which
    // needs listAdapter and listView to exist.
    handleIntent(getIntent());

    // A recreated composer gets its attachments back, the camera's pending photo among them.
    if (null != saveBundleState) {
      mFilePathList.clear();
      // This runs after handleIntent has read the same launch intent, so the saved list replaces
      // whatever paths that intent supplied.
      mFilePathList.addAll(saveBundleState.getStringArrayList("sendFaxFilePaths"));
      updateAttachmentList();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Uses the same key as the launch intent extra, so restore and forwarding share one format.
    outState.putStringArrayList("sendFaxFilePaths", mFilePathList);
  }

  private void initViews() {
    btnSend = (Button) findViewById(R.id.faxSendBtn);
    btnAddContact = (ImageButton) findViewById(R.id.faxAddContactBtn);
    btnAddAttachment = (ImageButton) findViewById(R.id.faxAddAttachmentBtn);
    entryName = (EditText) findViewById(R.id.faxName);
    entryNumber = (ContactMultiAutoCompleteTextView) findViewById(R.id.faxNumber);
    entryNumber.setContactLoaderManager(getSupportLoaderManager(), this);
    entryNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        onItemPredecticeTextListClick(position);
      }
    });
    entryNumber.requestFocus();
    entryCompany = (EditText) findViewById(R.id.faxCompany);
    entryNotes = (EditText) findViewById(R.id.faxNotes);
    faxAttachmentsText = (TextView) findViewById(R.id.faxAttachments);
    checkBoxCoverPage = (CheckBox) findViewById(R.id.faxCoverPageCheckbox);
    // The checkbox is set before its listener is registered further down, so onCheckedChanged does
    // not fire here and enableCoverPage must be called directly.
    checkBoxCoverPage.setChecked(true);
    enableCoverPage(true);

    btnSend.setOnClickListener(this);
    btnAddContact.setOnClickListener(this);
    btnAddAttachment.setOnClickListener(this);
    entryNumber.setOnClickListener(this);
    entryName.setOnClickListener(this);
    entryCompany.setOnClickListener(this);
    entryNotes.setOnClickListener(this);
    checkBoxCoverPage.setOnCheckedChangeListener(this);

    // Init Drag N Drop List View
    initDragDropListView();
  }

  private void initDragDropListView() {
    // The adapter receives mFilePathList itself. Removals made through the adapter come back via
    // remove(), and reorders made by dragging come back via drop().
    listAdapter = new AttachmentListAdapter(this, mFilePathList);
    listView = (DraggableListView) findViewById(R.id.faxAttachmentsListView);
    listAdapter.setRemoveListener(this);
    listView.setAdapter(listAdapter);
    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    listView.setDropListener(this);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onItemClickAttachmentList(position);
      }
    });

    updateAttachmentList();
  }

  private void handleIntent(Intent intent) {
    if (null != intent) {
      // Every extra is optional, and an absent one leaves its field untouched. Supplying text,
      // name, company or notes forces the cover page on, because those fields are only visible
      // while it is checked.
      ArrayList<String> forwardFaxFilePaths = intent.getStringArrayListExtra("sendFaxFilePaths");
      String textReceived = intent.getStringExtra(android.content.Intent.EXTRA_TEXT);
      String number = intent.getStringExtra("sendFaxNumber");
      String name = intent.getStringExtra("sendFaxName");
      String company = intent.getStringExtra("sendFaxCompany");
      String notes = intent.getStringExtra("sendFaxNotes");

      if (null != forwardFaxFilePaths) {
        mFilePathList.clear();
        mFilePathList.addAll(forwardFaxFilePaths);
        updateAttachmentList();
      }
      if (null != textReceived) {
        checkBoxCoverPage.setChecked(true);
        enableCoverPage(true);
        entryNotes.setText(textReceived);
      }
      if (null != number) {
        entryNumber.setText(number);
      }
      if (null != name) {
        checkBoxCoverPage.setChecked(true);
        enableCoverPage(true);
        entryName.setText(name);
      }
      if (null != company) {
        checkBoxCoverPage.setChecked(true);
        enableCoverPage(true);
        entryCompany.setText(company);
      }
      // This check comes after EXTRA_TEXT, so when both are present the notes extra overwrites the
      // shared text in the notes field.
      if (null != notes) {
        checkBoxCoverPage.setChecked(true);
        enableCoverPage(true);
        entryNotes.setText(notes);
      }

    }
  }

  @Override
  public void onClick(View v) {
    // Dispatch compares views by identity against the stored fields. The four text-field branches
    // only record an analytics event.
    if (v == btnSend) {
      sendFaxValidated();
    }
    else if (v == btnAddContact) {
      addContact();
    }
    else if (v == btnAddAttachment) {
      showAddAttachmentPopup();
    }
    else if (v == entryNumber) {
      GoogleAnalyticsTrackingHelper.sendEvent(this, getString(R.string.event_category_fax), getString(R.string.event_fax_compose_number), null, 0);
    }
    else if (v == entryName) {
      GoogleAnalyticsTrackingHelper.sendEvent(this, getString(R.string.event_category_fax), getString(R.string.event_fax_compose_name), null, 0);
    }
    else if (v == entryCompany) {
      GoogleAnalyticsTrackingHelper.sendEvent(this, getString(R.string.event_category_fax), getString(R.string.event_fax_compose_company), null, 0);
    }
    else if (v == entryNotes) {
      GoogleAnalyticsTrackingHelper.sendEvent(this, getString(R.string.event_category_fax), getString(R.string.event_fax_compose_notes), null, 0);
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton v, boolean isChecked) {
    if (v == checkBoxCoverPage) {
      GoogleAnalyticsTrackingHelper.sendEvent(this, getString(R.string.event_category_fax), isChecked ? getString(R.string.event_fax_compose_cover_page_on) : getString(R.string.event_fax_compose_cover_page_off), null, 0);
      enableCoverPage(isChecked);
    }
  }

  private boolean isTextEntryEmpty(EditText editText) {
    // A null field, null text, an empty string or a single space (" ") count as empty. Two spaces
    // do not, so "  " counts as entered text.
    boolean isTextEntryEmpty = (editText == null || editText.getText() == null || editText.getText().toString().length() == 0 || editText.getText().toString().equalsIgnoreCase(" "));

    return isTextEntryEmpty;
  }

  private void enableCoverPage(boolean isChecked) {
    if (isChecked) {
      entryName.setVisibility(View.VISIBLE);
      entryCompany.setVisibility(View.VISIBLE);
      entryNotes.setVisibility(View.VISIBLE);
    }
    else {
      entryName.setVisibility(View.GONE);
      entryCompany.setVisibility(View.GONE);
      entryNotes.setVisibility(View.GONE);
    }
  }

  private void updateAttachmentList() {
    AppLog.showLogD(TAG, "updateAttachmentList count = " + mFilePathList.size());
    // The label shows the list size, for example "(3)" with three paths, followed by the adapter
    // refresh and a re-measure of the list and holder heights.
    faxAttachmentsText.setText(getString(R.string.fax_attachments) + " (" + mFilePathList.size() + ")");
    listAdapter.notifyDataSetChanged();
    setAttachmentsLayoutHeight(listView);

  }

  private SendFaxRequest buildSendFaxRequest() {
    SendFaxRequest sendFaxRequest = new SendFaxRequest();
    sendFaxRequest.setFrom(VoiceApplication.getLoggedInUserName());
    String number = Utils.numberCleaner(entryNumber.getText().toString(), true);
    sendFaxRequest.setTo(number);
    sendFaxRequest.setFirstName(entryName.getText().toString());
    sendFaxRequest.setCompanyName(entryCompany.getText().toString());
    sendFaxRequest.setNote(entryNotes.getText().toString());
    sendFaxRequest.setUserKey(VoiceApplication.getUserKey());
    // Hiding the cover-page fields does not clear them, so their text is always sent and this flag
    // says whether the cover sheet is used.
    sendFaxRequest.setCoverSheetEnable(checkBoxCoverPage.isChecked());
    // Files are added in list order, which is the order the user set by dragging.
    for (String filePath : mFilePathList) {
      AppLog.showLogD(TAG, "File to Send = " + filePath);
      sendFaxRequest.addFile(new File(filePath));
    }

    return sendFaxRequest;
  }

  private void sendFax() {
    // Send the fax with data from fields
    GoogleAnalyticsTrackingHelper.sendEvent(this, getString(R.string.event_category_fax), getString(R.string.event_fax_send), null, 0);
    // The activity is passed both as the context and as the IBaseApiResponse, so the outcome comes
    // back through apiResponseProcessing, apiResponseError or apiNoIntenet_ConnectionTimeout.
    CommonWebApiCall.sendFax(this, this, buildSendFaxRequest());
  }

  private void sendFaxValidated() {
    // Send the fax with data from fields
    if (canSendFax()) {
      sendFax();
    }
  }

  /**
   * The number must pass validateTextEntry first. With the cover page on, either non-empty notes
   * or at least one attachment is enough; with it off, at least one attachment is required. For
   * example, cover on with empty notes and zero files shows the cover-data dialog. A failed number
   * check has already shown its own dialog, and cover off with no files returns false without a
   * dialog from this method.
   */
  private boolean canSendFax() {
    if (validateTextEntry(entryNumber)) {
      if (checkBoxCoverPage.isChecked()) {
        if (!isTextEntryEmpty(entryNotes) || !mFilePathList.isEmpty()) {
          return true;
        }
        else {
          faxShowOneButtonDialog("", getString(R.string.fax_enter_cover_page_data_to_send));
          return false;
        }
      }
      else if (!mFilePathList.isEmpty()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks run in order and only the first failure shows a dialog: the format must match, then the
   * cleaned length must lie between 7 and 18 inclusive. For example, a cleaned 19-character number
   * that matches the format gets "too long", and an empty field gets "too short".
   */
  private boolean validateTextEntry(EditText textEntry) {
    boolean isValid = false;
    int inputEntryLength = 0;
    if (!isTextEntryEmpty(textEntry)) {
      String inputEntry = textEntry.getText().toString();
      String inputCleanNumber = Utils.numberCleaner(inputEntry, false);
      inputEntryLength = inputCleanNumber.length();
      AppLog.showLogD(TAG, "Cleaned Input Number = " + inputCleanNumber);
      if (!Utils.getMatchesFaxFormat(inputCleanNumber)) {
        faxShowOneButtonDialog("", getString(R.string.fax_number_invalid));
      }
      else if (inputEntryLength > 18) {
        faxShowOneButtonDialog("", getString(R.string.fax_number_too_long));
      }
      else if (inputEntryLength < 7) {
        faxShowOneButtonDialog("", getString(R.string.fax_number_too_short));
      }
      else {
        isValid = true;
      }
    }
    else {
      faxShowOneButtonDialog("", getString(R.string.fax_number_too_short));
    }
    return isValid;
  }

  private void addContact() {
    GoogleAnalyticsTrackingHelper.sendEvent(this, getString(R.string.event_category_fax), getString(R.string.event_fax_compose_contacts), null, 0);
    // The pick is narrowed to phone rows so the returned URI can be queried for the Phone columns
    // in getContactInfo. Request code 30 ties the result back in onActivityResult.
    Intent intentPickContact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
    intentPickContact.setType(Phone.CONTENT_TYPE);
    startActivityForResult(intentPickContact, 30);
  }

  private void showAddAttachmentPopup() {
    final FaxComposer composer = this;
    // Overriding onSearchRequested to return false keeps the search key from starting a search
    // while the popup is showing.
    final Dialog popupDialog = new Dialog(this, R.style.FaxDialog) {
      @Override
      public boolean onSearchRequested() {
        return false;
      }
    };
    popupDialog.setContentView(R.layout.add_fax_attachment);

    Button cameraButton = (Button) popupDialog.findViewById(R.id.add_fax_attachment_camera_btn);
    Button imageGalleryButton = (Button) popupDialog.findViewById(R.id.add_fax_attachment_gallery_btn);
    Button fileBrowserButton = (Button) popupDialog.findViewById(R.id.add_fax_attachment_file_btn);

    if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
      // no camera on this device
      cameraButton.setVisibility(View.GONE);
    }
    else {
      cameraButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          GoogleAnalyticsTrackingHelper.sendEvent(composer, getString(R.string.event_category_fax), getString(R.string.event_fax_attachment_take_picture), null, 0);

          // The photo is written to a timestamped file in external storage, and getCameraImage
          // later moves it into the cache directory.
          String nameTempFile = Environment.getExternalStorageDirectory() + "/sendFax" + System.currentTimeMillis() + ".jpg";
          AppLog.showLogD(TAG, "Temporary File Path = " + nameTempFile);
          Uri uriSavedImage = Uri.fromFile(new File(nameTempFile));
          // The path is added before the camera starts, so onSaveInstanceState keeps it if the
          // activity is recreated meanwhile, and getCameraImage can find it as the last entry.
          mFilePathList.add(nameTempFile);

          Intent intentCase = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
          intentCase.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
          intentCase.putExtra("return-data", true);
          startActivityForResult(intentCase, 49);

          popupDialog.dismiss();
        }
      });
    }

    imageGalleryButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        GoogleAnalyticsTrackingHelper.sendEvent(composer, getString(R.string.event_category_fax), getString(R.string.event_fax_attachment_image_gallery), null, 0);
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, 50);

        popupDialog.dismiss();
      }
    });

    fileBrowserButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        GoogleAnalyticsTrackingHelper.sendEvent(composer, getString(R.string.event_category_fax), getString(R.string.event_fax_attachment_file_browser), null, 0);

        Intent intent = new Intent(composer, FileBrowser.class);
        startActivityForResult(intent, 52);

        popupDialog.dismiss();
      }
    });

    popupDialog.show();
  }

  /**
   * Reads only the first row of the picked phone entry. The display name goes to the name field,
   * the number becomes a chip in the number field, and the contact id is used to look up the
   * organization for the company field.
   */
  private void getContactInfo(Intent intent) {

    // Get the URI and query the content provider for the phone number
    Uri fullUri = intent.getData();
    String[] projection = new String[] { Phone.NUMBER, Phone.DISPLAY_NAME, Phone.CONTACT_ID };
    Cursor cursor = getContentResolver().query(fullUri, projection, null, null, null);

    cursor.moveToFirst();
    AppLog.showLogD(TAG, "Cursor Column Names = " + TextUtils.join("\n", cursor.getColumnNames()));

    // Retrieve the contact name
    String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
    if (null != name) {
      entryName.setText(name);
    }

    // Retrieve the number
    String number = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
    if (null != number) {
      entryNumber.updateChip(number);
    }

    // Retrieve the contact id
    String contactId = cursor.getString(cursor.getColumnIndex(Phone.CONTACT_ID));
    // Retrieve the organization
    String company = ContactsSdkHelper.getOrganization(contactId);
    if (null != company) {
      entryCompany.setText(company);
    }
  }

  /**
   * Relies on the last list entry being the path added by the camera button. The file is moved
   * into the cache directory under a new timestamped name and replaces that entry. If the move
   * throws, for example because no photo was written, the entry is dropped instead. The finally
   * block refreshes the list in both cases. Files in the cache directory are later eligible for
   * purgeAttachments and for the FileProvider branch in onItemClickAttachmentList.
   */
  private void getCameraImage() {
    if (mFilePathList.size() != 0) {
      int lastIndex = mFilePathList.size() - 1;

      try {
        final String oldPath = mFilePathList.get(lastIndex);

        final String newPath = getCacheDir() + "/sendFax" + System.currentTimeMillis() + ".jpg";

        FileUtils.moveFile(new File(oldPath), new File(newPath));

        mFilePathList.set(lastIndex, newPath);

      }
      catch (Exception e) {
        mFilePathList.remove(lastIndex);
        e.printStackTrace();
      }
      finally {
        updateAttachmentList();
      }
    }
  }

  private void getSelectedFile(final Uri fileUri) {

    String filePath = fileUri.getPath();
    AppLog.showLogD(TAG, "original filePath = " + filePath);

    //If it is a content:// open the stream to read and create file
    if (fileUri.toString().contains("content://")) {
      final String fileName = new File(Utils.getFileNameFromFilePath(fileUri.getPath())).getName();
      filePath = getCacheDir() + "/" + fileName + ".jpg";
      AppLog.showLogD(TAG, "fileName = " + fileName);
      AppLog.showLogD(TAG, "new filePath = " + filePath);

      try {
        // The stream comes from the content resolver, and an IOException here is only printed.
        FileUtils.copyInputStreamToFile(getContentResolver().openInputStream(fileUri), new File(filePath));
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }

    mFilePathList.add(filePath);

    updateAttachmentList();

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // Request codes pair with the startActivityForResult calls: 30 is the contact pick, 49 the
    // camera, 50 the gallery and 52 the file browser. The contact result is used only on
    // RESULT_OK. The camera result is handled whatever its code, and getCameraImage's catch
    // removes the pending entry when no photo exists. The gallery result is handled for any code
    // except RESULT_CANCELED.
    if (requestCode == 30 && resultCode == RESULT_OK) {
      getContactInfo(intent);
      return;
    }
    else if (requestCode == 49) {
      getCameraImage();
      return;
    }
    else if (requestCode == 50 && resultCode != RESULT_CANCELED) {
      Uri attachment = intent.getData();
      getSelectedFile(attachment);
      return;
    }
    else if (requestCode == 52) {
      // The file browser returns its choice as the "selected_file" string extra, which is parsed
      // back into a URI.
      if (null != intent) {
        getSelectedFile(Uri.parse(intent.getStringExtra("selected_file")));
      }
      return;
    }

  }

  @Override
  public void apiResponseProcessing(String requestUrl, String response, int intUrlCode, String strNumber) {
    // Each of the three API callbacks hides the progress dialog first.
    BackgroundAsyncTask.hideProgressDialog();

    // A null or empty response only hides the progress dialog and shows nothing to the user.
    if (null != response && response.length() > 0) {
      Gson gson = new Gson();
      try {
        SendFaxResponse sendFaxResponse = gson.fromJson(response, SendFaxResponse.class);
        // Success requires returnCode "0" and isSendSuccessful "true", both compared without
        // regard to case. Success finishes the activity, which leads onDestroy to purge the cached
        // attachments. Any other parsed response shows the server's errorDescription. A parse
        // failure or other exception falls to the generic connection message.
        if (sendFaxResponse.returnCode != null && sendFaxResponse.returnCode.equalsIgnoreCase("0") && sendFaxResponse.isSendSuccessful.equalsIgnoreCase("true")) {
          finish();
        }
        else {
          faxShowOneButtonDialog(getString(R.string.error), sendFaxResponse.errorDescription);
        }
      }
      catch (Exception e) {
        e.printStackTrace();
        faxShowOneButtonDialog("", String.format(getString(R.string.err_connection_timeout), getString(R.string.evoice_customer_service_number)));
      }
    }
  }

  @Override
  public void apiResponseError(int intErrorCode, int intUrlCode) {
    AppLog.showLogD(TAG, "apiResponseError intErrorCode = " + intErrorCode + " , intUrlCode = " + intUrlCode);
    BackgroundAsyncTask.hideProgressDialog();

    faxShowOneButtonDialog("", String.format(getString(R.string.err_connection_timeout), getString(R.string.evoice_customer_service_number)));
  }

  @Override
  public void apiNoIntenet_ConnectionTimeout(int intUrlCode) {
    AppLog.showLogD(TAG, "apiNoIntenet_ConnectionTimeout intUrlCode = " + intUrlCode);
    BackgroundAsyncTask.hideProgressDialog();
    faxShowOneButtonDialog("", String.format(getString(R.string.err_connection_timeout), getString(R.string.evoice_customer_service_number)));

  }

  /**
   * Matching uses substring tests on the cache path. For example, cacheDir/sendFax123.jpg is
   * deleted, while cacheDir/fax/doc.pdf and any file in external storage are kept.
   */
  private void purgeAttachments() {
    if (null != mFilePathList) {
      // Purge Attachments
      for (String filePath : mFilePathList) {
        // Only remove attachments from cache dir, excluding those under the cache "/fax" path
        if (filePath.contains(getCacheDir().getPath()) && !filePath.contains(getCacheDir().getPath() + "/fax")) {
          AppLog.showLogD(TAG, "Purge Attachment = " + filePath);
          File file = new File(filePath);
          if (file.exists()) {
            file.delete();
          }
        }
      }
    }

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // A composer destroyed only to be recreated keeps its attachments for the new one.
    if (isFinishing()) {
      purgeAttachments();
    }
  }

  @Override
  public void drop(int from, int to) {
    // Check if it is possible to reorganize the list
    if (from != to && from != listAdapter.getCount() && to != listAdapter.getCount() && from >= 0 && to >= 0) {
      String tempPageFrom = mFilePathList.get(from);
      mFilePathList.remove(from);
      mFilePathList.add(to, tempPageFrom);
      updateAttachmentList();
    }

  }

  @Override
  public void remove(int which) {
    // The removal is not done here: this only refreshes the label, adapter and heights once the
    // adapter reports it through the shared list.
    updateAttachmentList();
  }

  /**
   * Sums every row's measured height plus the dividers between rows and sets that as the list
   * height, so all attachments show without the list scrolling inside its holder. For example,
   * three 60px rows with a 2px divider give 180 + 2·2 = 184. An empty list gives 0 + divider·(−1),
   * which is negative and is clamped to 0. The resulting pixel height is returned for the holder.
   */
  private int setListViewHeightBasedOnChildren(android.widget.ListView listView) {
    ListAdapter listAdapter = listView.getAdapter();
    if (listAdapter == null) {
      // pre-condition
      return 0;
    }

    int totalHeight = 0;
    int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
    View listItem = null;

    for (int i = 0; i < listAdapter.getCount(); i++) {
      // The previous row view is passed back as convertView, so one view is reused for measuring
      // every row.
      listItem = listAdapter.getView(i, listItem, listView);

      if (i == 0) {
        listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
      }

      // Rows are measured with at most the list's width and an unspecified height, so each reports
      // its natural height.
      listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
      totalHeight += listItem.getMeasuredHeight();
    }

    ViewGroup.LayoutParams params = listView.getLayoutParams();

    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
    if (params.height < 0) {
      params.height = 0; // just in case something goes wrong
    }
    listView.setLayoutParams(params);
    listView.requestLayout();
    return params.height;
  }

  private void setAttachmentsLayoutHeight(android.widget.ListView listView) {
    int listViewHeightDp = setListViewHeightBasedOnChildren(listView);
    ViewGroup faxAttachmentsHolder = (ViewGroup) findViewById(R.id.faxAttachmentsHolder);
    ViewGroup.LayoutParams params = faxAttachmentsHolder.getLayoutParams();
    // The holder gets the list height in pixels plus 50dp converted to pixels, which leaves space
    // for the content around the list.
    params.height = listViewHeightDp + Utils.dpToPx(this, 50);

    faxAttachmentsHolder.setLayoutParams(params);
    faxAttachmentsHolder.requestLayout();
  }

  private void faxShowOneButtonDialog(String title, String subTitle) {
    // Dialog code 0 is passed, and onDialogButtonClick below does nothing, so dismissing these
    // dialogs has no follow-up.
    DialogHelper.showOneButtonDialog(this, null, title, subTitle, getString(R.string.ok), 0);
  }

  @Override
  public void onDialogButtonClick(int dialogCode) {
  }

  private void onItemClickAttachmentList(int position) {
    Uri contentUri = null;
    String itemFilePath = mFilePathList.get(position);
    // Files inside the cache directory are exposed through a FileProvider content URI with a read
    // grant. Other paths are passed as file URIs.
    if (itemFilePath.contains(getCacheDir().getPath())) {
      contentUri = FileProvider.getUriForFile(this, VoiceApplication.getAndroidFileProviderAuthority(this), new File(itemFilePath));
    }
    else {
      contentUri = Uri.fromFile(new File(itemFilePath));
    }
    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
    viewIntent.setDataAndType(contentUri, MimeTypeHelper.getMimeTypeFromPath(itemFilePath));
    viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    // Any exception from starting the viewer, for example when no app handles the MIME type, is
    // only printed.
    try {
      startActivity(viewIntent);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void onItemPredecticeTextListClick(int position) {
    // Takes the chosen suggestion from the field's adapter and fills the number chip, name and
    // company from it. The keyboard is hidden only when the number field ends up non-empty.
    Contact mContact = (Contact) ((ContactMultiAutoCompleteTextView) entryNumber).getAdapter().getItem(position);
    entryNumber.updateChip(mContact.getNum());
    entryName.setText(mContact.getContactName());
    entryCompany.setText(ContactsSdkHelper.getOrganization(mContact.getContactId()));
    if (entryNumber.length() != 0) {
      InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(entryNumber.getWindowToken(), 0);
    }
  }
}
