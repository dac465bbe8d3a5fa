/*
 * Drives step two of signup, where the user picks either a toll-free number or a local number and
 * reserves it on the server before moving to step three. The toll-free path shows a fixed prefix
 * list and then the numbers found for the chosen prefix. The local path has two routes: an
 * area-code dialog, or a cascade of country, state, city, area code and number, where each focus
 * change starts a web call. Every response comes back through apiResponseProcessing, keyed by
 * urlId, which refills the shared dialogListItems and opens the next dialog. dialogMode records
 * which dialog is open so the two dialog buttons act on it, and selectNumberMode tells
 * getSelectedNumber which field to check. Continue locks the picked number, first unlocking any
 * lock stored in the signup_funnel preferences, and then starts step three.
 */
package com.j2.voice.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.GetAreaCodesByCityResponse;
import com.j2.voice.http.model.GetCitiesByStateResponse;
import com.j2.voice.http.model.GetCountriesResponse;
import com.j2.voice.http.model.GetSearchNumberResponse;
import com.j2.voice.http.model.GetStatesResponse;
import com.j2.voice.http.model.LockNumberRequest;
import com.j2.voice.http.model.LockNumberResponse;
import com.j2.voice.http.model.UnlockNumberRequest;
import com.j2.voice.http.model.UnlockNumberResponse;
import com.j2.voice.model.DialogListview;

import java.util.ArrayList;

public class NewSignupStepTwoScreen  extends FragmentActivity implements IBaseApiResponse, View.OnClickListener, DialogFragmentListview.DialogFragmentListviewListener, DialogHelper.MessageDialogOneButtonClick, View.OnFocusChangeListener {

    /**
     * True shows the toll-free section and hides the local one; it is passed to
     * enableTollFreeNumber whenever the user switches sections.
     */
    boolean modeTollFreeNumber;

    Button buttonContinue;

    ImageView imageViewTollFreeNumberCombo;
    TextView textViewTollFreeNumberDescription;
    LinearLayout linearLayoutTollFreeNumber;
    EditText editTextTollFreeAreaCode;
    EditText editTextTollFreeNumber;
    ImageView imageViewLocalNumberCombo;
    TextView textViewLocalNumberDescription;
    LinearLayout linearLayoutLocalNumber;
    TextView textViewTextSeparator;
    TextView textViewTextOrSelect;
    EditText editTextLocalAreacodeCode;
    EditText editTextLocalAreacodeNumber;
    EditText editTextLocalLocCountry;
    EditText editTextLocalLocState;
    EditText editTextLocalLocCity;
    EditText editTextLocalLocAreacode;
    EditText editTextLocalLocNumber;
    LinearLayout linearLayout23;
    LinearLayout linearLayout24;
    TextView textViewTitleTollFree;
    TextView textViewTitleLocal;
    /**
     * Read once in onCreate from the "selected option" key of the signup_funnel preferences; an
     * empty string is the default when the key is absent.
     */
    String signUpOption;

    /**
     * This one list instance is handed to every DialogFragmentListview.newInstance call. Each
     * prepare or refresh method clears and refills it, so a dialog lists whatever was loaded last
     * before the dialog was created.
     */
    private ArrayList<DialogListview> dialogListItems;
    /**
     * Filled only by getSelectedNumber; startSignUpStepThree refuses to continue while both this
     * and tollfreeNumber are empty.
     */
    private String localNumber = "";
    private String tollfreeNumber = "";
    /**
     * Full number exactly as the search response returned it, set when a number is picked in
     * rightBtnClicked. The matching field shows it without its first three characters.
     */
    private String selectedNumber = "";

    /**
     * References are kept so the dialog button handlers can dismiss the dialog that dialogMode
     * names. Each stays null until its activate method has run once.
     */
    DialogFragmentListview tollFreeFirstDialogFragment = null;
    DialogFragmentListview tollFreeSecondDialogFragment = null;
    DialogFragmentListview localAreacodeFirstDialogFragment = null;
    DialogFragmentListview localAreacodeSecondDialogFragment = null;
    DialogFragmentListview localCountrySelectDialogFragment = null;
    DialogFragmentListview localStateSelectDialogFragment = null;
    DialogFragmentListview localCitySelectDialogFragment = null;
    DialogFragmentListview localAreacodeSelectDialogFragment = null;
    DialogFragmentListview localNumberSelectDialogFragment = null;

    /**
     * Chooses which input getSelectedNumber checks before it copies selectedNumber into
     * tollfreeNumber or localNumber.
     */
    private enum SelectNumberMode {
        SELECT_NUMBER_MODE_TOLLFREE,
        SELECT_NUMBER_MODE_LOCAL,
        SELECT_NUMBER_MODE_LOCAL_REGION
    }

    /**
     * DIALOG_NONE means no dialog flow is in progress. The click and focus handlers set a new mode
     * only from DIALOG_NONE, so a tap while a flow is open does not switch to a different flow.
     */
    private enum DialogMode {
        DIALOG_NONE,
        DIALOG_TOLL_FIRST,
        DIALOG_TOLL_SECOND,
        DIALOG_LOCAL_AREACODE_FIRST,
        DIALOG_LOCAL_AREACODE_SECOND,
        DIALOG_LOCAL_LOC_COUNTRY,
        DIALOG_LOCAL_LOC_STATE,
        DIALOG_LOCAL_LOC_CITY,
        DIALOG_LOCAL_LOC_AREACODE,
        DIALOG_LOCAL_LOC_NUMBER
    }

    DialogMode dialogMode;
    SelectNumberMode selectNumberMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_signup_step_two);

        // The screen starts in the toll-free section; InitializeView reads this flag through
        // enableTollFreeNumber.
        modeTollFreeNumber = true;
        // The same signup_funnel preferences later hold selected_number and lock_id for the lock
        // and unlock flow.
        SharedPreferences sharedpreferences = VoiceApplication.getSharedPreference("signup_funnel", Context.MODE_PRIVATE);
        signUpOption = sharedpreferences.getString("selected option", "");
        dialogListItems = new ArrayList<DialogListview>();
        dialogMode = DialogMode.DIALOG_NONE;
        selectNumberMode = SelectNumberMode.SELECT_NUMBER_MODE_TOLLFREE;
        // Runs after the list and both modes exist, because it wires listeners and lays out the
        // sections from modeTollFreeNumber.
        InitializeView();

        GoogleAnalyticsTrackingHelper.trackPageView(this, getString(R.string.PaidSignUpScreen2));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult( requestCode,
                resultCode,
                data);

        // Step three is started with request code 2, but only the result code is checked here. A
        // child that returns 2 makes this screen return 2 and finish as well, so the signup chain
        // closes one screen at a time.
        if(resultCode == 2)
        {
            Intent i = new Intent();
            setResult(2, i);
            finish();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_tollFree:
            case R.id.text_tollFree:
                // Switching sections wipes every field and every stored number, so only one path
                // can hold a value at a time.
                clearAllFields();
                selectNumberMode = SelectNumberMode.SELECT_NUMBER_MODE_TOLLFREE;
                modeTollFreeNumber = true;
                enableTollFreeNumber(modeTollFreeNumber);
                break;
            // selectNumberMode is not set here; it is set when the user opens the area-code dialog
            // or a region field.
            case R.id.image_localNumber:
            case R.id.text_localNumber:
                clearAllFields();
                modeTollFreeNumber = false;
                enableTollFreeNumber(modeTollFreeNumber);
                // Moves focus into the local section that has just become visible.
                editTextLocalAreacodeCode.requestFocus();
                break;
            case R.id.editText_tollfree_areaCode:
                // activateTollFreeFirstDialogFragment rebuilds the same prefix list again. Both
                // calls clear the list first, so the list never holds duplicates.
                prepareTollFreeAreaCode();
                activateTollFreeFirstDialogFragment();
                if (dialogMode == DialogMode.DIALOG_NONE)
                    dialogMode = DialogMode.DIALOG_TOLL_FIRST;
                break;
            case R.id.editText_local_areacode:
                // Opening the local area-code dialog clears the toll-free fields and the region
                // cascade as well, so getSelectedNumber later sees only this route.
                clearAllFields();
                selectNumberMode = SelectNumberMode.SELECT_NUMBER_MODE_LOCAL;
                dialogListItems.clear();
                activateLocalAreaCodeFirstDialogFragment();
                if (dialogMode == DialogMode.DIALOG_NONE)
                    dialogMode = DialogMode.DIALOG_LOCAL_AREACODE_FIRST;
                break;
            case R.id.editText_local_country:
                // A tap on a field that already has focus fires no new focus change, so the tap is
                // sent on as a focus gain to load the countries again.
                onFocusChange(v, true);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch(v.getId()){
            case R.id.editText_local_country:
                if(hasFocus){
                    // Choosing a country restarts the whole cascade, so all fields below it and
                    // all stored numbers are wiped first.
                    clearAllFields();
                    // The countries response is handled in the 845 branch of
                    // apiResponseProcessing, which fills the list and opens the country dialog.
                    CommonWebApiCall.startGetCountriesCall(this);
                    if (dialogMode == DialogMode.DIALOG_NONE)
                        dialogMode = DialogMode.DIALOG_LOCAL_LOC_COUNTRY;
                    selectNumberMode = SelectNumberMode.SELECT_NUMBER_MODE_LOCAL_REGION;
                }
                break;
            case R.id.editText_local_state:
                if(hasFocus){
                    String selectedCountry = editTextLocalLocCountry.getText().toString();
                    // The fields below the state are cleared so that a newly chosen state cannot
                    // leave an old city, area code or number behind. The state keeps its text
                    // until a new one is picked.
                    editTextLocalLocCity.setText("");
                    editTextLocalLocAreacode.setText("");
                    editTextLocalLocNumber.setText("");
                    // The states request needs a country. Without one, an error dialog is shown
                    // instead, and neither the request nor the modes change.
                    if (!selectedCountry.equals("")) {
                        CommonWebApiCall.startGetStatesCall(selectedCountry, this);
                        if (dialogMode == DialogMode.DIALOG_NONE)
                            dialogMode = DialogMode.DIALOG_LOCAL_LOC_STATE;
                        selectNumberMode = SelectNumberMode.SELECT_NUMBER_MODE_LOCAL_REGION;
                    }
                    else {
                        // Dialog code 0 reaches onDialogButtonClick, which does nothing, so the
                        // dialog only informs the user.
                        DialogHelper.showOneButtonDialog(this, null, getString(R.string.error),
                                getString(R.string.choose_country_first), getString(R.string.ok), 0);
                    }
                }
                break;
            case R.id.editText_local_city:
                if(hasFocus){
                    String selectedState = editTextLocalLocState.getText().toString();
                    editTextLocalLocAreacode.setText("");
                    editTextLocalLocNumber.setText("");
                    if (!selectedState.equals("")) {
                        // The cities response is parsed in the 847 branch.
                        CommonWebApiCall.startGetCitiesByStateCall(selectedState, this);
                        if (dialogMode == DialogMode.DIALOG_NONE)
                            dialogMode = DialogMode.DIALOG_LOCAL_LOC_CITY;
                        selectNumberMode = SelectNumberMode.SELECT_NUMBER_MODE_LOCAL_REGION;
                    } else {
                        DialogHelper.showOneButtonDialog(this, null, getString(R.string.error),
                                getString(R.string.choose_state_first), getString(R.string.ok), 0);
                    }
                }
                break;
            case R.id.editText_local_areacode2:
                if(hasFocus){
                    String selectedCity = editTextLocalLocCity.getText().toString();
                    String selectedState = editTextLocalLocState.getText().toString();
                    editTextLocalLocNumber.setText("");
                    // The area-code request takes both state and city, so both must be non-empty
                    // before it is sent.
                    if (!selectedCity.equals("") && !selectedState.equals("")) {
                        CommonWebApiCall.startGetAreacodeByCityCall(selectedState, selectedCity, this);
                        if (dialogMode == DialogMode.DIALOG_NONE)
                            dialogMode = DialogMode.DIALOG_LOCAL_LOC_AREACODE;
                        selectNumberMode = SelectNumberMode.SELECT_NUMBER_MODE_LOCAL_REGION;
                    }
                    else {
                        DialogHelper.showOneButtonDialog(this, null, getString(R.string.error),
                                getString(R.string.choose_city_first), getString(R.string.ok), 0);
                    }
                }
                break;
            case R.id.editText_local_number2:
                if(hasFocus){
                    String selectedAreacode = editTextLocalLocAreacode.getText().toString();
                    if (!selectedAreacode.equals("")) {
                        // Searches numbers for the region's area code. The 801 branch sees
                        // DIALOG_LOCAL_LOC_NUMBER and opens the numbers dialog without changing
                        // the mode, so rightBtnClicked handles the pick.
                        CommonWebApiCall.startSearchNumberCall(selectedAreacode, this);
                        if (dialogMode == DialogMode.DIALOG_NONE)
                            dialogMode = DialogMode.DIALOG_LOCAL_LOC_NUMBER;
                        selectNumberMode = SelectNumberMode.SELECT_NUMBER_MODE_LOCAL_REGION;
                    }
                    else {
                        DialogHelper.showOneButtonDialog(this, null, getString(R.string.error),
                                getString(R.string.choose_areacode_first), getString(R.string.ok), 0);
                    }
                }
                break;
        }
    }

    /**
     * Resets all nine inputs and the three number strings, then recomputes which inputs are
     * enabled. This runs at startup, on every section switch and at the start of the local flows.
     */
    private void clearAllFields(){
        editTextTollFreeAreaCode.setText("");
        editTextTollFreeNumber.setText("");
        editTextLocalAreacodeCode.setText("");
        editTextLocalAreacodeNumber.setText("");
        editTextLocalLocCountry.setText("");
        editTextLocalLocState.setText("");
        editTextLocalLocCity.setText("");
        editTextLocalLocAreacode.setText("");
        editTextLocalLocNumber.setText("");

        tollfreeNumber = "";
        localNumber = "";
        selectedNumber = "";

        // With every field empty, this disables and dims each field that depends on another one.
        manageClickable();
    }

    /**
     * Enables each field only when the field before it has text: toll-free area code before
     * toll-free number, local area code before local number, and country, state, city and area
     * code before the next field in that chain. Alpha 0.3 marks a disabled field and 1.0 an
     * enabled one.
     */
    private void manageClickable(){
        if (editTextTollFreeAreaCode.getText().toString().equals("")) {
            editTextTollFreeNumber.setAlpha((float) 0.3);
            editTextTollFreeNumber.setEnabled(false);
        }
        else {
            editTextTollFreeNumber.setAlpha((float) 1.0);
            editTextTollFreeNumber.setEnabled(true);
        }

        if (editTextLocalAreacodeCode.getText().toString().equals("")) {
            editTextLocalAreacodeNumber.setAlpha((float) 0.3);
            editTextLocalAreacodeNumber.setEnabled(false);
        }
        else {
            editTextLocalAreacodeNumber.setAlpha((float) 1.0);
            editTextLocalAreacodeNumber.setEnabled(true);
        }

        if (editTextLocalLocCountry.getText().toString().equals("")) {
            editTextLocalLocState.setAlpha((float) 0.3);
            editTextLocalLocState.setEnabled(false);
        }
        else {
            editTextLocalLocState.setAlpha((float) 1.0);
            editTextLocalLocState.setEnabled(true);
        }


        if (editTextLocalLocState.getText().toString().equals("")) {
            editTextLocalLocCity.setAlpha((float) 0.3);
            editTextLocalLocCity.setEnabled(false);
        }
        else {
            editTextLocalLocCity.setAlpha((float) 1.0);
            editTextLocalLocCity.setEnabled(true);
        }

        if (editTextLocalLocCity.getText().toString().equals("")) {
            editTextLocalLocAreacode.setAlpha((float) 0.3);
            editTextLocalLocAreacode.setEnabled(false);
        }
        else {
            editTextLocalLocAreacode.setAlpha((float) 1.0);
            editTextLocalLocAreacode.setEnabled(true);
        }

        if (editTextLocalLocAreacode.getText().toString().equals("")) {
            editTextLocalLocNumber.setAlpha((float) 0.3);
            editTextLocalLocNumber.setEnabled(false);
        }
        else {
            editTextLocalLocNumber.setAlpha((float) 1.0);
            editTextLocalLocNumber.setEnabled(true);
        }
    }

    /**
     * Always returns selectedNumber. As a side effect, it copies that value into tollfreeNumber or
     * localNumber, but only when the key field of the current mode has text. For example, in
     * toll-free mode with area code 888 picked, tollfreeNumber receives the picked number. With an
     * empty area code both strings stay empty and step three is refused.
     */
    private String getSelectedNumber() {
        if (selectNumberMode == SelectNumberMode.SELECT_NUMBER_MODE_TOLLFREE) {
            if (!editTextTollFreeAreaCode.getText().toString().equals("")) {
                tollfreeNumber = selectedNumber;
            }
        }
        else if (selectNumberMode == SelectNumberMode.SELECT_NUMBER_MODE_LOCAL) {
            if (!editTextLocalAreacodeCode.getText().toString().equals("")) {
                localNumber = selectedNumber;
            }
        }
        else if (selectNumberMode == SelectNumberMode.SELECT_NUMBER_MODE_LOCAL_REGION) {
            if (!editTextLocalLocNumber.getText().toString().equals("")) {
                localNumber = selectedNumber;
            }
        }
        return selectedNumber;
    }

    /**
     * The prefix list is rebuilt here as well because the Back button of the second dialog calls
     * this method after the search results have replaced the list. The local area-code fields are
     * cleared so only the toll-free path holds a value.
     */
    private void activateTollFreeFirstDialogFragment() {
        prepareTollFreeAreaCode();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        tollFreeFirstDialogFragment = DialogFragmentListview.newInstance(0, getResources().getString(R.string.dialog_title_select_area_code),
                getResources().getString(R.string.dialog_btn_cancel), getResources().getString(R.string.dialog_btn_next), dialogListItems);
        tollFreeFirstDialogFragment.setFragmentListener(this);
        // Every dialog in this class is shown under the same tag.
        tollFreeFirstDialogFragment.show(ft, "Dialog");
        editTextLocalAreacodeCode.setText("");
        editTextLocalAreacodeNumber.setText("");
    }

    /**
     * Lists the search results that the 801 branch has just placed in dialogListItems. Its left
     * button goes back to the prefix dialog.
     */
    private void activateTollFreeSecondDialogFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        tollFreeSecondDialogFragment = DialogFragmentListview.newInstance(0, getResources().getString(R.string.dialog_title_select_number),
                getResources().getString(R.string.dialog_btn_back), getResources().getString(R.string.dialog_btn_select), dialogListItems);
        tollFreeSecondDialogFragment.setFragmentListener(this);
        tollFreeSecondDialogFragment.show(ft, "Dialog");
    }

    private void activateLocalAreaCodeFirstDialogFragment() {
        // The list is emptied before this dialog is shown, and rightBtnClicked ignores an empty
        // name for this mode.
        dialogListItems.clear();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        localAreacodeFirstDialogFragment = DialogFragmentListview.newInstance(1, getResources().getString(R.string.dialog_title_select_number),
                getResources().getString(R.string.dialog_btn_cancel), getResources().getString(R.string.dialog_btn_next), dialogListItems);
        localAreacodeFirstDialogFragment.setFragmentListener(this);
        localAreacodeFirstDialogFragment.show(ft, "Dialog");
        // The toll-free fields are cleared so that only the local path holds a value.
        editTextTollFreeAreaCode.setText("");
        editTextTollFreeNumber.setText("");
    }

    private void activateLocalAreaCodeSecondDialogFragment() {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Shows the search results for the entered local area code. Back returns to the area-code
        // dialog through leftBtnClicked.
        localAreacodeSecondDialogFragment = DialogFragmentListview.newInstance(0, getResources().getString(R.string.dialog_title_select_number),
                getResources().getString(R.string.dialog_btn_back), getResources().getString(R.string.dialog_btn_select), dialogListItems);
        localAreacodeSecondDialogFragment.setFragmentListener(this);
        localAreacodeSecondDialogFragment.show(ft, "Dialog");
    }


    /**
     * Each region dialog (country, state, city, area code, number) has Cancel and Select buttons.
     * Cancel only dismisses the dialog and returns dialogMode to DIALOG_NONE.
     */
    private void activateLocalCountryDialogFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        localCountrySelectDialogFragment = DialogFragmentListview.newInstance(0,
                getResources().getString(R.string.dialog_title_select_country),
                getResources().getString(R.string.dialog_btn_cancel),
                getResources().getString(R.string.dialog_btn_select),
                dialogListItems);
        localCountrySelectDialogFragment.setFragmentListener(this);
        localCountrySelectDialogFragment.show(ft, "Dialog");
    }

    private void activateLocalStateDialogFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        localStateSelectDialogFragment = DialogFragmentListview.newInstance(0,
                getResources().getString(R.string.dialog_title_select_state),
                getResources().getString(R.string.dialog_btn_cancel),
                getResources().getString(R.string.dialog_btn_select),
                dialogListItems);
        localStateSelectDialogFragment.setFragmentListener(this);
        localStateSelectDialogFragment.show(ft, "Dialog");
    }

    private void activateLocalCityDialogFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        localCitySelectDialogFragment = DialogFragmentListview.newInstance(0,
                getResources().getString(R.string.dialog_title_select_city),
                getResources().getString(R.string.dialog_btn_cancel),
                getResources().getString(R.string.dialog_btn_select),
                dialogListItems);
        localCitySelectDialogFragment.setFragmentListener(this);
        localCitySelectDialogFragment.show(ft, "Dialog");
    }

    private void activateLocalAreacodeDialogFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        localAreacodeSelectDialogFragment = DialogFragmentListview.newInstance(0,
                getResources().getString(R.string.dialog_title_select_areacode),
                getResources().getString(R.string.dialog_btn_cancel),
                getResources().getString(R.string.dialog_btn_select),
                dialogListItems);
        localAreacodeSelectDialogFragment.setFragmentListener(this);
        localAreacodeSelectDialogFragment.show(ft, "Dialog");
    }

    private void activateLocalNumbersDialogFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        localNumberSelectDialogFragment = DialogFragmentListview.newInstance(0,
                getResources().getString(R.string.dialog_title_select_number),
                getResources().getString(R.string.dialog_btn_cancel),
                getResources().getString(R.string.dialog_btn_select),
                dialogListItems);
        localNumberSelectDialogFragment.setFragmentListener(this);
        localNumberSelectDialogFragment.show(ft, "Dialog");
    }

    /**
     * Fills the shared list with six fixed prefixes, in a fixed order, passing 0 as the second
     * argument of every entry.
     */
    private void prepareTollFreeAreaCode() {
        dialogListItems.clear();
        String items[] = {"888", "877", "866", "855", "844", "800"};
        DialogListview dialogListview = null;
        for (int i = 0; i < items.length; i++) {
            dialogListview = new DialogListview(items[i], 0);
            dialogListItems.add(dialogListview);
        }
    }


    private void InitializeView() {
        buttonContinue = (Button) findViewById(R.id.btn_continue);
        // Compares the stored locked number with the current pick, ignoring case. If they differ
        // and a lock is stored, that lock is released first, and the 803 branch then locks the new
        // pick. If they differ and nothing is stored, the pick is locked directly. If they are
        // equal, the number is already held and step three starts. For example, stored 8005550100
        // and a new pick of 8885550199 lead to an unlock and then a lock. Two empty values go
        // straight to startSignUpStepThree, which asks the user to choose a number.
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedNumber = getSelectedNumber();
                SharedPreferences sharedpreferences = VoiceApplication.getSharedPreference("signup_funnel", Context.MODE_PRIVATE);
                String selected_number = sharedpreferences.getString("selected_number", "");
                String lock_id = sharedpreferences.getString("lock_id", "");

                if (!selected_number.equalsIgnoreCase(selectedNumber)) {
                    if (selected_number.length() > 0)
                        unlockSelectedNumber(selected_number, lock_id);
                    else
                        lockSelectedNumber(selectedNumber);
                }
                else {
                    startSignUpStepThree();
                }
            }
        });

        imageViewTollFreeNumberCombo = (ImageView)findViewById(R.id.image_tollFree);
        textViewTollFreeNumberDescription = (TextView)findViewById(R.id.text_startNumber);
        linearLayoutTollFreeNumber = (LinearLayout)findViewById(R.id.linearLayout2);
        editTextTollFreeAreaCode = (EditText)findViewById(R.id.editText_tollfree_areaCode);
        editTextTollFreeNumber = (EditText)findViewById(R.id.editText_tollfree_pickNumber);
        imageViewLocalNumberCombo = (ImageView)findViewById(R.id.image_localNumber);
        textViewLocalNumberDescription = (TextView)findViewById(R.id.text_selectNumber);
        linearLayoutLocalNumber = (LinearLayout)findViewById(R.id.linearLayout22);
        textViewTextSeparator = (TextView)findViewById(R.id.textSeparator);
        textViewTextOrSelect = (TextView)findViewById(R.id.textorSelect);
        editTextLocalAreacodeCode = (EditText)findViewById(R.id.editText_local_areacode);
        editTextLocalAreacodeNumber = (EditText)findViewById(R.id.editText_local_number);
        editTextLocalLocCountry = (EditText)findViewById(R.id.editText_local_country);
        editTextLocalLocState = (EditText)findViewById(R.id.editText_local_state);
        editTextLocalLocCity = (EditText)findViewById(R.id.editText_local_city);
        editTextLocalLocAreacode = (EditText)findViewById(R.id.editText_local_areacode2);
        editTextLocalLocNumber = (EditText)findViewById(R.id.editText_local_number2);
        linearLayout23 = (LinearLayout)findViewById(R.id.linearLayout23);
        linearLayout24 = (LinearLayout)findViewById(R.id.linearLayout24);
        textViewTitleTollFree = (TextView)findViewById(R.id.text_tollFree);
        textViewTitleLocal = (TextView)findViewById(R.id.text_localNumber);

        // Seven views get click handling. The five region fields get focus handling instead, which
        // drives the cascade.
        imageViewTollFreeNumberCombo.setOnClickListener(this);
        editTextTollFreeAreaCode.setOnClickListener(this);
        textViewTitleTollFree.setOnClickListener(this);
        imageViewLocalNumberCombo.setOnClickListener(this);
        editTextLocalAreacodeCode.setOnClickListener(this);
        textViewTitleLocal.setOnClickListener(this);
        editTextLocalLocCountry.setOnClickListener(this);

        editTextLocalLocCountry.setOnFocusChangeListener(this);
        editTextLocalLocState.setOnFocusChangeListener(this);
        editTextLocalLocCity.setOnFocusChangeListener(this);
        editTextLocalLocAreacode.setOnFocusChangeListener(this);
        editTextLocalLocNumber.setOnFocusChangeListener(this);

        // Runs after every view is found, because it changes the visibility and images of those
        // views.
        enableTollFreeNumber(modeTollFreeNumber);

        // TYPE_NULL keeps the soft keyboard from opening, so values can only come from the
        // dialogs.
        editTextTollFreeAreaCode.setInputType(InputType.TYPE_NULL);
        editTextTollFreeNumber.setInputType(InputType.TYPE_NULL);
        editTextLocalAreacodeCode.setInputType(InputType.TYPE_NULL);
        editTextLocalAreacodeNumber.setInputType(InputType.TYPE_NULL);
        editTextLocalLocCountry.setInputType(InputType.TYPE_NULL);
        editTextLocalLocState.setInputType(InputType.TYPE_NULL);
        editTextLocalLocCity.setInputType(InputType.TYPE_NULL);
        editTextLocalLocAreacode.setInputType(InputType.TYPE_NULL);
        editTextLocalLocNumber.setInputType(InputType.TYPE_NULL);

        // The two number fields never take focus; they are filled only by the second dialog of
        // their path.
        editTextTollFreeNumber.setFocusable(false);
        editTextLocalAreacodeNumber.setFocusable(false);

        // Starts with empty fields and every dependent field disabled.
        clearAllFields();
    }

    /**
     * Only flips the radio images and the visibility of each section. Clearing values is left to
     * the callers.
     */
    private void enableTollFreeNumber(boolean mode) {
        if (mode) {
            imageViewTollFreeNumberCombo.setImageResource(R.drawable.radio_on);
            textViewTollFreeNumberDescription.setVisibility(View.VISIBLE);
            linearLayoutTollFreeNumber.setVisibility(View.VISIBLE);

            imageViewLocalNumberCombo.setImageResource(R.drawable.radio_off);
            textViewLocalNumberDescription.setVisibility(View.GONE);
            linearLayoutLocalNumber.setVisibility(View.GONE);
            textViewTextSeparator.setVisibility(View.GONE);
            textViewTextOrSelect.setVisibility(View.GONE);
            editTextLocalLocCountry.setVisibility(View.GONE);
            linearLayout23.setVisibility(View.GONE);
            linearLayout24.setVisibility(View.GONE);
        }
        else {
            imageViewTollFreeNumberCombo.setImageResource(R.drawable.radio_off);
            textViewTollFreeNumberDescription.setVisibility(View.GONE);
            linearLayoutTollFreeNumber.setVisibility(View.GONE);

            imageViewLocalNumberCombo.setImageResource(R.drawable.radio_on);
            textViewLocalNumberDescription.setVisibility(View.VISIBLE);
            linearLayoutLocalNumber.setVisibility(View.VISIBLE);
            textViewTextSeparator.setVisibility(View.VISIBLE);
            textViewTextOrSelect.setVisibility(View.VISIBLE);
            editTextLocalLocCountry.setVisibility(View.VISIBLE);
            linearLayout23.setVisibility(View.VISIBLE);
            linearLayout24.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Left button of whichever dialog is open. On a first dialog, Cancel clears that path's fields
     * and ends the flow. On a second dialog, Back reopens the first dialog and steps the mode
     * back. A region dialog is just dismissed, and its field keeps any earlier text.
     */
    @Override
    public void leftBtnClicked() {
        if (dialogMode == DialogMode.DIALOG_TOLL_FIRST) {
            tollFreeFirstDialogFragment.dismiss();
            editTextTollFreeAreaCode.setText("");
            editTextTollFreeNumber.setText("");
            dialogMode = DialogMode.DIALOG_NONE;
        } else if (dialogMode == DialogMode.DIALOG_TOLL_SECOND) {
            tollFreeSecondDialogFragment.dismiss();
            dialogMode = DialogMode.DIALOG_TOLL_FIRST;
            // The mode is set before reopening, and reopening rebuilds or empties the shared list,
            // which drops the search results.
            activateTollFreeFirstDialogFragment();

        } else if (dialogMode == DialogMode.DIALOG_LOCAL_AREACODE_FIRST) {
            localAreacodeFirstDialogFragment.dismiss();
            editTextLocalAreacodeCode.setText("");
            editTextLocalAreacodeNumber.setText("");
            dialogMode = DialogMode.DIALOG_NONE;
        } else if (dialogMode == DialogMode.DIALOG_LOCAL_AREACODE_SECOND) {
            localAreacodeSecondDialogFragment.dismiss();
            dialogMode = DialogMode.DIALOG_LOCAL_AREACODE_FIRST;
            activateLocalAreaCodeFirstDialogFragment();
        } else if (dialogMode == DialogMode.DIALOG_LOCAL_LOC_COUNTRY) {
            localCountrySelectDialogFragment.dismiss();
            dialogMode = DialogMode.DIALOG_NONE;
        } else if (dialogMode == DialogMode.DIALOG_LOCAL_LOC_STATE) {
            localStateSelectDialogFragment.dismiss();
            dialogMode = DialogMode.DIALOG_NONE;
        } else if (dialogMode == DialogMode.DIALOG_LOCAL_LOC_CITY) {
            localCitySelectDialogFragment.dismiss();
            dialogMode = DialogMode.DIALOG_NONE;
        } else if (dialogMode == DialogMode.DIALOG_LOCAL_LOC_AREACODE) {
            localAreacodeSelectDialogFragment.dismiss();
            dialogMode = DialogMode.DIALOG_NONE;
        } else if (dialogMode == DialogMode.DIALOG_LOCAL_LOC_NUMBER) {
            localNumberSelectDialogFragment.dismiss();
            dialogMode = DialogMode.DIALOG_NONE;
        }

        // Updates enabled fields after any clearing above.
        manageClickable();

    }

    @Override
    public void rightBtnClicked(String name) {
        if (dialogMode == DialogMode.DIALOG_TOLL_FIRST) {
            editTextTollFreeAreaCode.setText(name);
            tollFreeFirstDialogFragment.dismiss();

            // dialogMode stays DIALOG_TOLL_FIRST so the 801 branch knows to advance to the second
            // dialog when the results arrive.
            CommonWebApiCall.startSearchNumberCall(editTextTollFreeAreaCode.getText().toString(), this);

        } else if (dialogMode == DialogMode.DIALOG_TOLL_SECOND) {
            selectedNumber = name;

            // Shows the number without its first three characters because the area code already
            // has its own field; for example, 8885550123 is shown as 5550123. name needs at least
            // three characters.
            editTextTollFreeNumber.setText(name.substring(3));
            dialogMode = DialogMode.DIALOG_NONE;
            tollFreeSecondDialogFragment.dismiss();
        } else if (dialogMode == DialogMode.DIALOG_LOCAL_AREACODE_FIRST) {
            if (!name.equals("")) {
                editTextLocalAreacodeCode.setText(name);
                localAreacodeFirstDialogFragment.dismiss();

                // The search result moves the flow to DIALOG_LOCAL_AREACODE_SECOND in the 801
                // branch.
                CommonWebApiCall.startSearchNumberCall(editTextLocalAreacodeCode.getText().toString(), this);
            }
        } else if (dialogMode == DialogMode.DIALOG_LOCAL_AREACODE_SECOND) {
            selectedNumber = name;
            editTextLocalAreacodeNumber.setText(name.substring(3));
            dialogMode = DialogMode.DIALOG_NONE;
            localAreacodeSecondDialogFragment.dismiss();
        } else if (dialogMode == DialogMode.DIALOG_LOCAL_LOC_COUNTRY) {
            // A region pick only fills its field. The next field unlocks through manageClickable
            // below, and the fields after it are cleared when that next field gains focus.
            editTextLocalLocCountry.setText(name);
            localCountrySelectDialogFragment.dismiss();
            dialogMode = DialogMode.DIALOG_NONE;
        } else if (dialogMode == DialogMode.DIALOG_LOCAL_LOC_STATE) {
            editTextLocalLocState.setText(name);
            localStateSelectDialogFragment.dismiss();
            dialogMode = DialogMode.DIALOG_NONE;
        } else if (dialogMode == DialogMode.DIALOG_LOCAL_LOC_CITY) {
            editTextLocalLocCity.setText(name);
            localCitySelectDialogFragment.dismiss();
            dialogMode = DialogMode.DIALOG_NONE;
        } else if (dialogMode == DialogMode.DIALOG_LOCAL_LOC_AREACODE) {
            editTextLocalLocAreacode.setText(name);
            localAreacodeSelectDialogFragment.dismiss();
            dialogMode = DialogMode.DIALOG_NONE;
        } else if (dialogMode == DialogMode.DIALOG_LOCAL_LOC_NUMBER) {
            selectedNumber = name;
            editTextLocalLocNumber.setText(name.substring(3));
            localNumberSelectDialogFragment.dismiss();
            dialogMode = DialogMode.DIALOG_NONE;
        }

        // Enables whichever field the new value now permits.
        manageClickable();
    }

    /**
     * Each refresh method clears the shared list and adds one entry per response item, taking its
     * display text from one field of that item. The order and any duplicates stay as the server
     * sent them.
     */
    private void refreshListviewItemsForSearchNumbers(ArrayList<GetSearchNumberResponse.PhoneNumber> numberList) {
        dialogListItems.clear();
        for (int i = 0; i < numberList.size(); i++) {
            DialogListview dialogListview = null;
            dialogListview = new DialogListview(numberList.get(i).value, 0);
            dialogListItems.add(dialogListview);
        }
    }

    private void refreshListviewItemsForCountries(ArrayList<GetCountriesResponse.Country> numberList) {
        dialogListItems.clear();
        for (int i = 0; i < numberList.size(); i++) {
            DialogListview dialogListview = new DialogListview(numberList.get(i).country, 0);
            dialogListItems.add(dialogListview);
        }
    }

    private void refreshListviewItemsForStates(ArrayList<GetStatesResponse.State> numberList) {
        dialogListItems.clear();
        for (int i = 0; i < numberList.size(); i++) {
            DialogListview dialogListview = new DialogListview(numberList.get(i).state, 0);
            dialogListItems.add(dialogListview);
        }
    }

    private void refreshListviewItemsForCitiesByState(ArrayList<GetCitiesByStateResponse.City> numberList) {
        dialogListItems.clear();
        for (int i = 0; i < numberList.size(); i++) {
            DialogListview dialogListview = new DialogListview(numberList.get(i).name, 0);
            dialogListItems.add(dialogListview);
        }
    }

    private void refreshListviewItemsForAreacodeByCity(ArrayList<GetAreaCodesByCityResponse.AreaCode> numberList) {
        dialogListItems.clear();
        for (int i = 0; i < numberList.size(); i++) {
            DialogListview dialogListview = new DialogListview(numberList.get(i).areaCodePrefix, 0);
            dialogListItems.add(dialogListview);
        }
    }

    private void lockSelectedNumber(String phoneNumber) {
        LockNumberRequest mLockNumberRequest = new LockNumberRequest();
        // Sends the phone number with a lock period of 15, given as a string. The response returns
        // to apiResponseProcessing with urlId 802, since this activity is both the context and the
        // response listener.
        mLockNumberRequest.setLockPeriod("15");
        mLockNumberRequest.setPhoneNumber(phoneNumber);
        HttpWebApiCall.getLockNumber(VoiceApplication.getServerUrl(),
                getString(R.string.dialogMsgAuthUser),
                mLockNumberRequest, this, this, 802);
    }

    /**
     * Releases the stored lock with its stored id. The response arrives with urlId 803, where the
     * new pick is then locked.
     */
    private void unlockSelectedNumber(String phoneNumber, String id) {
        UnlockNumberRequest mUnlockNumberRequest = new UnlockNumberRequest();
        mUnlockNumberRequest.setLockId(id);
        mUnlockNumberRequest.setPhoneNumber(phoneNumber);
        HttpWebApiCall.getUnlockNumber(VoiceApplication.getServerUrl(),
                getString(R.string.dialogMsgAuthUser),
                mUnlockNumberRequest, this, this, 803);
    }

    private void startSignUpStepThree()
    {
        // Only getSelectedNumber fills these two strings, so the Continue path calls it first.
        // Normally one of them stays empty, and both are passed on as extras.
        if (localNumber.equals("") && tollfreeNumber.equals("")) {
            DialogHelper.showOneButtonDialog(this, null, "",
                    getString(R.string.choose_number), getString(R.string.ok), 6);
        }
        else {
            Intent mIntentSignupFunnel = new Intent(this, NewSignupStepThreeScreen.class);


            mIntentSignupFunnel.putExtra("localnumber", localNumber);
            mIntentSignupFunnel.putExtra("tollfreenumber", tollfreeNumber);
            // Started with request code 2. onActivityResult reacts to result code 2 from the
            // child.
            startActivityForResult(mIntentSignupFunnel, 2);
        }
    }

    @Override
    public void onDialogButtonClick(int dialogCode) {
    }

    @Override
    public void apiResponseProcessing(String requestURL, String responseXML, int urlId, String apiResaonCode) {
        BackgroundAsyncTask.hideProgressDialog();
        if (responseXML != null) {
            Gson mGson = new Gson();

            switch (urlId) {
                case 801:
                    try {
                        GetSearchNumberResponse mGetSearchNumberResponse = mGson.fromJson(responseXML, GetSearchNumberResponse.class);
                        // A null returnCode throws here and is caught below. In that case the
                        // no-numbers message is shown and dialogMode is reset.
                        if (mGetSearchNumberResponse.returnCode.equals("0") && mGetSearchNumberResponse.phoneNumberList != null && mGetSearchNumberResponse.phoneNumberList.size() > 0) {
                            // dialogMode chooses where the results go. From the first toll-free or
                            // first local area-code dialog, the flow advances to the matching
                            // second dialog. The region number mode opens the numbers dialog. With
                            // any other mode, the list is refilled but no dialog appears.
                            refreshListviewItemsForSearchNumbers(mGetSearchNumberResponse.phoneNumberList);

                            if (dialogMode == DialogMode.DIALOG_TOLL_FIRST) {
                                dialogMode = DialogMode.DIALOG_TOLL_SECOND;
                                activateTollFreeSecondDialogFragment();
                            }
                            else if (dialogMode == DialogMode.DIALOG_LOCAL_AREACODE_FIRST) {
                                dialogMode = DialogMode.DIALOG_LOCAL_AREACODE_SECOND;
                                activateLocalAreaCodeSecondDialogFragment();
                            }
                            else if (dialogMode == DialogMode.DIALOG_LOCAL_LOC_NUMBER) {
                                activateLocalNumbersDialogFragment();
                            }
                        }
                        else {
                            // A non-zero return code or an empty list ends the flow with this
                            // message.
                            DialogHelper.showOneButtonDialog(this, null, "",
                                    getString(R.string.there_are_no_numbers_within_your_area_code), getString(R.string.back), 0);
                            dialogMode = DialogMode.DIALOG_NONE;
                        }
                    } catch (Exception e) {
                        // A null pointer from a missing returnCode lands here too.
                        e.printStackTrace();
                        DialogHelper.showOneButtonDialog(this, null, "",
                                getString(R.string.there_are_no_numbers_within_your_area_code), getString(R.string.back), 0);
                        dialogMode = DialogMode.DIALOG_NONE;
                    }

                    break;
                case 802:
                    try {
                        LockNumberResponse objNumberResponse = mGson.fromJson(responseXML, LockNumberResponse.class);
                        // On success, the number and lock id are saved so a later Continue with
                        // the same number skips straight to step three, and a different number
                        // first releases this lock.
                        if (objNumberResponse.returnCode != null && objNumberResponse.returnCode.equals("0")) {
                            // getSelectedNumber is called again so the stored number matches the
                            // current pick.
                            VoiceApplication.getSharedPreferenceEditor("signup_funnel", Context.MODE_PRIVATE).putString("selected_number", getSelectedNumber())
                                    .putString("lock_id", objNumberResponse.lockID).commit();
                            startSignUpStepThree();
                        }
                        else {
                            // On a failed lock nothing is stored, and the user stays on this
                            // screen.
                            DialogHelper.showOneButtonDialog(this, null, "",
                                    getString(R.string.number_no_longer_available), getString(R.string.ok), 6);
                        }
                    } catch (NullPointerException ne) {
                        ne.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 803:
                    try {
                        UnlockNumberResponse objUnlockNumberResponse = mGson.fromJson(responseXML, UnlockNumberResponse.class);
                        // The number is read before the preferences change, so the lock below uses
                        // the current pick.
                        String selected_number = getSelectedNumber();
                        if (objUnlockNumberResponse.returnCode != null && objUnlockNumberResponse.returnCode.equals("0")) {
                            // The stored selected_number and lock_id are removed here, since that
                            // lock is released. If the following lock (802) fails, nothing is
                            // stored and the next Continue locks directly.
                            VoiceApplication.getSharedPreferenceEditor("signup_funnel", Context.MODE_PRIVATE).remove("selected_number")
                                    .remove("lock_id").commit();
                            lockSelectedNumber(selected_number);
                        }
                        else {
                            // If the unlock fails, the old lock stays stored and the new pick is
                            // not locked.
                            DialogHelper.showOneButtonDialog(this, null, "",
                                    getString(R.string.number_no_longer_available), getString(R.string.ok), 6);
                        }
                    } catch (NullPointerException ne) {
                        ne.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 845:
                    try {
                        GetCountriesResponse mGetCountriesResponse = mGson.fromJson(responseXML, GetCountriesResponse.class);
                        // A null returnCode throws here, unlike the null check in the lock
                        // branches. The catch below only prints the trace, so no dialog appears
                        // and dialogMode keeps its value.
                        if (mGetCountriesResponse.returnCode.equals("0") && mGetCountriesResponse.countryList!=null && mGetCountriesResponse.countryList.size()>0) {
                            refreshListviewItemsForCountries(mGetCountriesResponse.countryList);
                            activateLocalCountryDialogFragment();
                        } else {
                            DialogHelper.showOneButtonDialog(this, null, "",
                                    getString(R.string.no_countries), getString(R.string.back), 0);
                            dialogMode = DialogMode.DIALOG_NONE;
                        }
                    } catch (NullPointerException ne) {
                        ne.printStackTrace();
                    } catch (Exception e) {
                    e.printStackTrace();
                }
                    break;
                case 846:
                    try {
                        GetStatesResponse mGetStatesResponse = mGson.fromJson(responseXML, GetStatesResponse.class);
                        // Same pattern as countries: on success the list is filled and the state
                        // dialog opens, otherwise a message is shown and the flow returns to
                        // DIALOG_NONE.
                        if (mGetStatesResponse.returnCode.equals("0") && mGetStatesResponse.stateList!=null && mGetStatesResponse.stateList.size()>0) {
                            refreshListviewItemsForStates(mGetStatesResponse.stateList);
                            activateLocalStateDialogFragment();
                        } else {
                            DialogHelper.showOneButtonDialog(this, null, "",
                                    getString(R.string.no_states), getString(R.string.back), 0);
                            dialogMode = DialogMode.DIALOG_NONE;
                        }
                    } catch (NullPointerException ne) {
                        ne.printStackTrace();
                    } catch (Exception e) {
                    e.printStackTrace();
                }
                    break;
                case 847:
                    try {
                        GetCitiesByStateResponse mGetCitiesByStateResponse = mGson.fromJson(responseXML, GetCitiesByStateResponse.class);
                        // Same handling for cities, which opens the city dialog on success.
                        if (mGetCitiesByStateResponse.returnCode.equals("0") && mGetCitiesByStateResponse.cityList!=null && mGetCitiesByStateResponse.cityList.size()>0) {
                            refreshListviewItemsForCitiesByState(mGetCitiesByStateResponse.cityList);
                            activateLocalCityDialogFragment();
                        } else {
                            DialogHelper.showOneButtonDialog(this, null, "",
                                    getString(R.string.no_cities), getString(R.string.back), 0);
                            dialogMode = DialogMode.DIALOG_NONE;
                        }
                    } catch (NullPointerException ne) {
                        ne.printStackTrace();
                    } catch (Exception e) {
                    e.printStackTrace();
                }
                    break;
                case 848:
                    try {
                        GetAreaCodesByCityResponse mGetAreacodesByCityResponse = mGson.fromJson(responseXML, GetAreaCodesByCityResponse.class);
                        // Same handling for area codes. Each entry shows the area code prefix
                        // field from the response.
                        if (mGetAreacodesByCityResponse.returnCode.equals("0") && mGetAreacodesByCityResponse.areaCodesList!=null && mGetAreacodesByCityResponse.areaCodesList.size()>0) {
                            refreshListviewItemsForAreacodeByCity(mGetAreacodesByCityResponse.areaCodesList);
                            activateLocalAreacodeDialogFragment();
                        } else {
                            DialogHelper.showOneButtonDialog(this, null, "",
                                    getString(R.string.no_areacode), getString(R.string.back), 0);
                            dialogMode = DialogMode.DIALOG_NONE;
                        }
                    } catch (NullPointerException ne) {
                        ne.printStackTrace();
                    } catch (Exception e) {
                    e.printStackTrace();
                }
                    break;
            }

        }

    }

    @Override
    public void apiResponseError(int errorCode, int urlId) {
    }

    @Override
    public void apiNoIntenet_ConnectionTimeout(int errorCode) {
    }
}
