/*
 * Phone-number keypad screen that runs in one of three modes picked from the KEYPAD_KEY intent
 * extra. In the two add modes it hands the typed text back to the calling activity as the
 * ADD_CALLER_KEY extra with RESULT_OK. Digit buttons feed synthetic key-down events into a single
 * EditText and either play a tone or give haptic feedback, depending on the current sound profile.
 * The delete button mostly trims formatting characters by hand, while the TextWatcher callbacks
 * reformat the number after insertions through Utils. onClick, beforeTextChanged and
 * afterTextChanged share mBackPressed, miAfter and mFormatting, so a delete must set mBackPressed
 * before it calls setText for the reformat to be skipped.
 */
package com.j2.voice.view;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Constants;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;

public class CommonKeypad extends BaseFragmentActivity implements View.OnClickListener, View.OnLongClickListener, TextWatcher, DialogHelper.MessageDialogOneButtonClick {

    /**
     * Screen modes; onCreate maps the string extra onto one of these, and initView lays the screen
     * out from it.
     */
    public enum KeypadType {
        DURING_CALL_KEYPAD, ADD_RECIPIENT_KEYPAD, ADD_CALLER_KEYPAD
    }

    /**
     * Reentrancy guard that is true while afterTextChanged rewrites the field, so the nested
     * afterTextChanged triggered by that rewrite does not format again.
     */
    private boolean mFormatting;
    /**
     * One-shot flag that the delete handler sets before setText; beforeTextChanged consumes it by
     * zeroing miAfter and clearing the flag, so the shortened text is left unformatted.
     */
    private boolean mBackPressed = false;

    /**
     * The "after" count from the last beforeTextChanged. It is zero after a deletion or a flagged
     * delete and nonzero when characters were added; afterTextChanged formats only when it is
     * nonzero.
     */
    private int miAfter;
    private EditText editText_input_number;
    private LinearLayout linear_common_keypad_holder;
    /**
     * Built per add mode so the keypad holder fills the space between the middle info block and
     * that mode's bottom button bar.
     */
    private RelativeLayout.LayoutParams mRelativeLayoutParams;

    private LinearLayout ll_btn_one;
    private LinearLayout ll_btn_two;
    private LinearLayout ll_btn_three;
    private LinearLayout ll_btn_four;
    private LinearLayout ll_btn_five;
    private LinearLayout ll_btn_six;
    private LinearLayout ll_btn_seven;
    private LinearLayout ll_btn_eight;
    private LinearLayout ll_btn_nine;
    private LinearLayout ll_btn_zero;
    private LinearLayout ll_btn_asterisk;
    private LinearLayout ll_btn_hash;
    private LinearLayout linear_common_add_recipient;
    private LinearLayout linear_common_add_caller_btns;
    /**
     * In add-caller mode this and mBtnTransfer refer to the same add-number button.
     */
    private Button btn_AddRecipient;

    private LinearLayout ll_keypad_middle_info;

    private Button img_delete_back;

    private Button mBtnCancel;
    private Button mBtnTransfer;

    private TextView txt_common_keypad_note_for_recipient;
    private TextView txt_common_keypad_title;
    private KeypadType mKeypadType;

    /**
     * Accepted values of the KEYPAD_KEY extra, matched case-insensitively in onCreate.
     */
    public static final String      DURING_CALL_KEYPAD      = "duringCallKeypad";
    public static final String      ADD_RECIPIENT_KEYPAD    = "addRecipient";
    public static final String      ADD_CALLER_KEYPAD       = "addCallerKeypad";
    /**
     * Raw KEYPAD_KEY extra as received.
     */
    public String                   keypadType;
    private String                  TAG                     = this.getClass().getCanonicalName();
    public static final String      KEYPAD_KEY              = "keypadKey";

    /**
     * Plays the key tones; created and initialised in onCreate and released in onDestroy.
     */
    private SoundPoolManager        mSoundPoolManager;

    @Override
    protected void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
        setContentView(R.layout.common_keypad_layout);

        // The mode must be resolved before initView, which branches on mKeypadType.
        this.keypadType = getIntent().getStringExtra(KEYPAD_KEY);
        if (keypadType.equalsIgnoreCase(DURING_CALL_KEYPAD)) {
            mKeypadType = KeypadType.DURING_CALL_KEYPAD;
        } else if (keypadType.equalsIgnoreCase(ADD_RECIPIENT_KEYPAD)) {
            mKeypadType = KeypadType.ADD_RECIPIENT_KEYPAD;
        } else if (keypadType.equalsIgnoreCase(ADD_CALLER_KEYPAD)) {
            mKeypadType = KeypadType.ADD_CALLER_KEYPAD;
        }
        initView();
        // Hardware volume keys adjust the ring stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_RING);
        mSoundPoolManager = new SoundPoolManager(this);
        mSoundPoolManager.init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setScreenCode(16);
    }

    /**
     * Binds the mode-specific header and button bar, then wires the shared keypad; during-call
     * mode only wires the keypad and leaves the layout as inflated.
     */
    private void initView() {
        linear_common_keypad_holder = (LinearLayout) findViewById(R.id.ll_common_keypad_holder);
        this.txt_common_keypad_note_for_recipient = (TextView) findViewById(R.id.txt_common_keypad_note_for_recipient);
        this.txt_common_keypad_title = (TextView) findViewById(R.id.txt_title_label);
        ll_keypad_middle_info = (LinearLayout) findViewById(R.id.ll_keypad_middle_info);
        linear_common_add_recipient = (LinearLayout) findViewById(R.id.linear_common_add_recipient);
        linear_common_add_caller_btns = (LinearLayout) findViewById(R.id.linear_common_add_caller);
        if (mKeypadType.equals(KeypadType.ADD_RECIPIENT_KEYPAD)) {
            // Recipient mode uses cancel and transfer buttons, shows the recipient bar and hides
            // the add-caller bar.
            mBtnCancel = (Button) findViewById(R.id.btn_common_keypad_cancel_recipient);
            mBtnCancel.setOnClickListener(this);
            mBtnTransfer = (Button) findViewById(R.id.btn_common_keypad_transfer);
            mBtnTransfer.setOnClickListener(this);
            this.linear_common_add_recipient.setVisibility(View.VISIBLE);
            this.linear_common_add_caller_btns.setVisibility(View.GONE);
            txt_common_keypad_title.setText(R.string.add_recipient);
            this.ll_keypad_middle_info.setVisibility(View.VISIBLE);
            // The rules place the keypad holder below the info block and above the recipient bar,
            // filling the gap between them.
            mRelativeLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            this.mRelativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.ll_keypad_middle_info);
            this.mRelativeLayoutParams.addRule(RelativeLayout.ABOVE, R.id.linear_common_add_recipient);
            linear_common_keypad_holder.setLayoutParams(mRelativeLayoutParams);
            initKeypad();
        } else if (mKeypadType.equals(KeypadType.ADD_CALLER_KEYPAD)) {
            // In add-caller mode the primary button is the add-number button, which onClick checks
            // by length before returning the number.
            mBtnCancel = (Button) findViewById(R.id.btn_common_keypad_cancel_add_caller);
            mBtnCancel.setOnClickListener(this);
            mBtnTransfer = (Button) findViewById(R.id.btn_common_keypad_add_number);
            mBtnTransfer.setOnClickListener(this);
            this.linear_common_add_recipient.setVisibility(View.GONE);
            mRelativeLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            this.ll_keypad_middle_info.setVisibility(View.VISIBLE);
            this.txt_common_keypad_note_for_recipient.setVisibility(View.VISIBLE);
            this.txt_common_keypad_note_for_recipient.setText(R.string.add_call_conference_recipients_that_are_not_in_your_address_book);
            this.txt_common_keypad_title.setText(R.string.add_caller);
            // This is the same view as mBtnTransfer above, so setting the listener again changes
            // nothing.
            btn_AddRecipient = (Button) findViewById(R.id.btn_common_keypad_add_number);
            btn_AddRecipient.setOnClickListener(this);
            this.mRelativeLayoutParams.addRule(RelativeLayout.BELOW, R.id.ll_keypad_middle_info);
            this.mRelativeLayoutParams.addRule(RelativeLayout.ABOVE, R.id.linear_common_add_caller);
            linear_common_keypad_holder.setLayoutParams(mRelativeLayoutParams);
            initKeypad();
        } else if (mKeypadType.equals(KeypadType.DURING_CALL_KEYPAD)) {
            // During-call mode wires the keypad only; neither bottom bar is touched here.
            initKeypad();
        }
    }

    /**
     * Binds the twelve keys, the number field and the delete button to this activity's listeners;
     * the field's TextWatcher is this activity, which drives all reformatting.
     */
    private void initKeypad() {
        ll_btn_one = (LinearLayout) findViewById(R.id.ll_btn_one);
        ll_btn_two = (LinearLayout) findViewById(R.id.ll_btn_two);
        ll_btn_three = (LinearLayout) findViewById(R.id.ll_btn_three);
        ll_btn_four = (LinearLayout) findViewById(R.id.ll_btn_four);
        ll_btn_five = (LinearLayout) findViewById(R.id.ll_btn_five);
        ll_btn_six = (LinearLayout) findViewById(R.id.ll_btn_six);
        ll_btn_seven = (LinearLayout) findViewById(R.id.ll_btn_seven);
        ll_btn_eight = (LinearLayout) findViewById(R.id.ll_btn_eight);
        ll_btn_nine = (LinearLayout) findViewById(R.id.ll_btn_nine);
        ll_btn_zero = (LinearLayout) findViewById(R.id.ll_btn_zero);
        ll_btn_asterisk = (LinearLayout) findViewById(R.id.ll_btn_asterisk);
        ll_btn_hash = (LinearLayout) findViewById(R.id.ll_btn_hash);
        editText_input_number = (EditText) findViewById(R.id.editText_common_add);
        editText_input_number.addTextChangedListener(this);
        // The cursor is shown only on API 12 (HONEYCOMB_MR1) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            this.editText_input_number.setCursorVisible(true);
        } else {
            this.editText_input_number.setCursorVisible(false);
        }
        img_delete_back = (Button) findViewById(R.id.img_delete_common_back);
        ll_btn_one.setOnClickListener(this);
        ll_btn_two.setOnClickListener(this);
        ll_btn_three.setOnClickListener(this);
        ll_btn_four.setOnClickListener(this);
        ll_btn_five.setOnClickListener(this);
        ll_btn_six.setOnClickListener(this);
        ll_btn_seven.setOnClickListener(this);
        ll_btn_eight.setOnClickListener(this);
        ll_btn_nine.setOnClickListener(this);
        ll_btn_hash.setOnClickListener(this);
        img_delete_back.setOnClickListener(this);
        ll_btn_asterisk.setOnClickListener(this);
        ll_btn_zero.setOnClickListener(this);
        // Long presses are handled in onLongClick: delete clears the field, and zero inserts a
        // plus sign.
        img_delete_back.setOnLongClickListener(this);
        ll_btn_zero.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each digit key sends its key code to the field. It then plays the tone with the same
        // index (0 to 9), or performs a virtual-key haptic when the sound profile is not NORMAL.
        int id = v.getId();

        if (id == R.id.ll_btn_one) {
            keyPress(KeyEvent.KEYCODE_1);
            if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
                mSoundPoolManager.playSound(1);
            } else {
                // Trigger haptic feedback only for vibrate and silent mode
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }

        } else if (id == R.id.ll_btn_two) {
            keyPress(KeyEvent.KEYCODE_2);
            if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
                mSoundPoolManager.playSound(2);
            } else {
                // Trigger haptic feedback only for vibrate and silent mode
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }

        } else if (id == R.id.ll_btn_three) {
            keyPress(KeyEvent.KEYCODE_3);
            if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
                mSoundPoolManager.playSound(3);
            } else {
                // Trigger haptic feedback only for vibrate and silent mode
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }

        } else if (id == R.id.ll_btn_four) {
            keyPress(KeyEvent.KEYCODE_4);
            if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
                mSoundPoolManager.playSound(4);
            } else {
                // Trigger haptic feedback only for vibrate and silent mode
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }

        } else if (id == R.id.ll_btn_five) {
            keyPress(KeyEvent.KEYCODE_5);
            if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
                mSoundPoolManager.playSound(5);
            } else {
                // Trigger haptic feedback only for vibrate and silent mode
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }

        } else if (id == R.id.ll_btn_six) {
            keyPress(KeyEvent.KEYCODE_6);
            if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
                mSoundPoolManager.playSound(6);
            } else {
                // Trigger haptic feedback only for vibrate and silent mode
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }

        } else if (id == R.id.ll_btn_seven) {
            keyPress(KeyEvent.KEYCODE_7);
            if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
                mSoundPoolManager.playSound(7);
            } else {
                // Trigger haptic feedback only for vibrate and silent mode
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }

        } else if (id == R.id.ll_btn_eight) {
            keyPress(KeyEvent.KEYCODE_8);
            if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
                mSoundPoolManager.playSound(8);
            } else {
                // Trigger haptic feedback only for vibrate and silent mode
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }

        } else if (id == R.id.ll_btn_nine) {
            keyPress(KeyEvent.KEYCODE_9);
            if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
                mSoundPoolManager.playSound(9);
            } else {
                // Trigger haptic feedback only for vibrate and silent mode
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }

        } else if (id == R.id.ll_btn_asterisk) {
            // The star key only plays tone 10 or vibrates; no key event is sent to the field.
            if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
                mSoundPoolManager.playSound(10);
            } else {
                // Trigger haptic feedback only for vibrate and silent mode
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }

        } else if (id == R.id.ll_btn_zero) {
            keyPress(KeyEvent.KEYCODE_0);
            if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
                mSoundPoolManager.playSound(0);
            } else {
                // Trigger haptic feedback only for vibrate and silent mode
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }

        } else if (id == R.id.ll_btn_hash) {
            // The hash key only plays tone 11 or vibrates; no key event is sent to the field.
            if (mSoundPoolManager.getCurrentSoundProfile() == SoundPoolManager.SOUND_PRFILE.NORMAL) {
                mSoundPoolManager.playSound(11);
            } else {
                // Trigger haptic feedback only for vibrate and silent mode
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }

        } else if (id == R.id.img_delete_common_back) {
            AppLog.showLogE(TAG, "editText_input_number text :: " + editText_input_number.getText().toString());
            // The branches below choose by the leading character and the cleaned length. Each
            // removes the last digit together with any separator it would leave dangling, so the
            // remaining text stays in a consistent partial format.
            String dropFormat = editText_input_number.getText().toString();
            // This branch handles numbers starting with 1 of up to 11 cleaned characters;
            // mBackPressed is set first so none of the setText calls below is reformatted.
            if (dropFormat.startsWith("1") && Utils.numberCleaner(editText_input_number.getText().toString(), false).length() <= 11) {
                mBackPressed = true;
                if (dropFormat.substring(0, dropFormat.length() - 1).endsWith("-") && !dropFormat.substring(0, dropFormat.length() - 2).endsWith(")")) {
                    // A dash just before the last digit that is not preceded by ')' is dropped
                    // with the digit, e.g. "1 (234) 567-8" becomes "1 (234) 567".
                    dropFormat = dropFormat.substring(0, dropFormat.length() - 2);
                    editText_input_number.setText(dropFormat);
                } else if (dropFormat.substring(0, dropFormat.length() - 1).endsWith(" ") && dropFormat.substring(0, dropFormat.length() - 2).endsWith(")")) {
                    // A ") " pair before the last digit is dropped with it, e.g. "1 (234) 5"
                    // becomes "1 (234".
                    dropFormat = dropFormat.substring(0, dropFormat.length() - 3);
                    editText_input_number.setText(dropFormat);
                } else if (dropFormat.substring(0, dropFormat.length() - 1).endsWith("(")) {
                    // An opening parenthesis before the last digit goes with it and the character
                    // before it, e.g. "1 (2" becomes "1".
                    dropFormat = dropFormat.substring(0, dropFormat.length() - 3);
                    editText_input_number.setText(dropFormat);
                } else {
                    // Otherwise only the last character is removed; for "1" this leaves an empty
                    // field.
                    dropFormat = dropFormat.substring(0, dropFormat.length() - 1);
                    editText_input_number.setText(dropFormat);
                }
            } else if (dropFormat.startsWith("+") && Utils.numberCleaner(editText_input_number.getText().toString(), true).length() <= 10 && (dropFormat.length() < 2 || dropFormat.charAt(1) != '1')) {
                // This branch takes plus-prefixed numbers whose second character is not 1 and
                // whose cleaned length is at most 10, including a lone "+". Only some sub-branches
                // set mBackPressed; where it stays unset, the setText counts as an insertion and
                // afterTextChanged formats the shortened text.
                if (dropFormat.substring(0, dropFormat.length() - 1).endsWith("-") && !dropFormat.substring(0, dropFormat.length() - 2).endsWith(")")) {
                    dropFormat = dropFormat.substring(0, dropFormat.length() - 2);
                    editText_input_number.setText(dropFormat);
                } else if (dropFormat.substring(0, dropFormat.length() - 1).endsWith(" ") && dropFormat.substring(0, dropFormat.length() - 2).endsWith(")")) {
                    mBackPressed = true;
                    dropFormat = dropFormat.substring(0, dropFormat.length() - 3);
                    editText_input_number.setText(dropFormat);
                } else if (dropFormat.substring(0, dropFormat.length() - 1).endsWith("(") && dropFormat.substring(0, dropFormat.length() - 2).endsWith("+")) {
                    // "+(" followed by one digit means only one digit was typed, so the field is
                    // emptied.
                    editText_input_number.setText("");
                } else {
                    mBackPressed = true;
                    // A lone "+" is cleared; any other text loses its last character.
                    if (dropFormat.startsWith("+") && dropFormat.length() == 1)
                        editText_input_number.setText("");
                    else {
                        dropFormat = dropFormat.substring(0, dropFormat.length() - 1);
                        editText_input_number.setText(dropFormat);
                    }
                }
            } else if (dropFormat.startsWith("(") && Utils.numberCleaner(editText_input_number.getText().toString(), true).length() <= 10) {
                // This branch takes numbers beginning with "(" of up to 10 cleaned characters.
                if (dropFormat.substring(0, dropFormat.length() - 1).endsWith("-") && !dropFormat.substring(0, dropFormat.length() - 2).endsWith(")")) {
                    dropFormat = dropFormat.substring(0, dropFormat.length() - 2);
                    editText_input_number.setText(dropFormat);
                } else if (dropFormat.substring(0, dropFormat.length() - 1).endsWith(" ") && dropFormat.substring(0, dropFormat.length() - 2).endsWith(")")) {
                    mBackPressed = true;
                    dropFormat = dropFormat.substring(0, dropFormat.length() - 3);
                    editText_input_number.setText(dropFormat);
                } else if (dropFormat.startsWith("(") && dropFormat.length() == 2) {
                    // "(" plus one digit empties the field.
                    editText_input_number.setText("");
                } else {
                    // Other cases delete one character at the cursor with a DEL key event; that
                    // deletion's after count of zero already keeps afterTextChanged from
                    // formatting.
                    mBackPressed = false;
                    keyPress(KeyEvent.KEYCODE_DEL);
                }
            } else if (dropFormat.startsWith("+") && ((dropFormat.length() == 2 && dropFormat.endsWith("1")) || dropFormat.charAt(1) == '1') && Utils.numberCleaner(editText_input_number.getText().toString(), true).length() <= 11) {
                // This branch takes "+1" numbers of up to 11 cleaned characters; miAfter is zeroed
                // here in addition to the mBackPressed flag that most sub-branches set.
                miAfter = 0;
                if (dropFormat.substring(0, dropFormat.length() - 1).endsWith("-") && !dropFormat.substring(0, dropFormat.length() - 2).endsWith(")")) {
                    mBackPressed = true;
                    dropFormat = dropFormat.substring(0, dropFormat.length() - 2);
                    editText_input_number.setText(dropFormat);
                } else if (dropFormat.substring(0, dropFormat.length() - 1).endsWith(" ") && dropFormat.substring(0, dropFormat.length() - 2).endsWith(")")) {
                    mBackPressed = true;
                    dropFormat = dropFormat.substring(0, dropFormat.length() - 3);
                    editText_input_number.setText(dropFormat);
                } else if (dropFormat.startsWith("+") && dropFormat.substring(0, dropFormat.length() - 1).endsWith("(")) {
                    // A "+1 (2" style tail loses the digit, the '(' and the space, so "+1 (2"
                    // becomes "+1".
                    dropFormat = dropFormat.substring(0, dropFormat.length() - 3);
                    editText_input_number.setText(dropFormat);
                } else if (dropFormat.startsWith("+") && dropFormat.substring(0, dropFormat.length()).endsWith(" ") && dropFormat.substring(0, dropFormat.length() - 1).endsWith(")")) {
                    mBackPressed = true;
                    // Text ending in a space after a closing parenthesis loses the space, the ')'
                    // and the digit before it.
                    dropFormat = dropFormat.substring(0, dropFormat.length() - 3);
                    editText_input_number.setText(dropFormat);
                } else if (dropFormat.startsWith("+") && dropFormat.charAt(1) == '1' && dropFormat.length() == 2) {
                    // "+1" on its own is cleared.
                    editText_input_number.setText("");
                } else {
                    mBackPressed = true;
                    dropFormat = dropFormat.substring(0, dropFormat.length() - 1);
                    editText_input_number.setText(dropFormat);
                }
            } else {
                mBackPressed = false;
                // Any other text, including an empty field, gets a plain DEL key event at the
                // cursor.
                keyPress(KeyEvent.KEYCODE_DEL);
            }
            // After the delete, the remaining text is reformatted in a few fixed-length cases, so
            // a number that shrank back to a known length regains its format.
            String editedValue = editText_input_number.getText().toString();
            if (editedValue.startsWith("1")) {

                if (editedValue.startsWith("+")) {
                    if (editedValue.length() == 12)
                        Utils.getFormattedNoForOne(editedValue, editText_input_number);
                } else {
                    // A 1-prefixed number of 12 characters, or one whose cleaned length is 11,
                    // goes through getFormattedNoForOne, which is handed the field directly.
                    if (editedValue.length() == 12)
                        Utils.getFormattedNoForOne(editedValue, editText_input_number);
                    else if (editedValue.startsWith("1") && Utils.numberCleaner(editedValue, false).length() == 11)
                        Utils.getFormattedNoForOne(editedValue, editText_input_number);
                }

            } else if (editedValue.startsWith("+")) {
                // For plus-prefixed text, 11 characters whose cleaned form does not start with 1
                // go through getFormattedNo and back into the field. 13 characters with 1 after
                // the plus, or 12 characters with 12 cleaned characters, go through
                // getFormattedNoForOne.
                if (editedValue.length() == 11 && !Utils.numberCleaner(editText_input_number.getText().toString(), true).startsWith("1")) {
                    editedValue = Utils.getFormattedNo(editedValue);
                    editText_input_number.setText(editedValue);
                } else if (editedValue.length() == 13 && editedValue.charAt(1) == '1') {
                    Utils.getFormattedNoForOne(editedValue, editText_input_number);
                } else if (editedValue.length() == 12 && Utils.numberCleaner(editText_input_number.getText().toString(), false).length() == 12) {
                    Utils.getFormattedNoForOne(editedValue, editText_input_number);
                }
            } else {
                // A 10-character entry with no leading 1 or plus, such as ten bare digits, is
                // formatted again unless mBackPressed is still set.
                if (editedValue.length() == 10 && !mBackPressed) {
                    editedValue = Utils.getFormattedNo(editedValue);
                    editText_input_number.setText(editedValue);
                }
            }

        } else if (id == R.id.btn_common_keypad_add_number) {
            // The cleaned number needs at least 11 characters when it starts with "+" and at least
            // 10 otherwise; e.g. a cleaned "+123456789" of 10 characters fails.
            String cleanNumber = Utils.numberCleaner(editText_input_number.getText().toString(), false);
            boolean noLengthBool = false;
            if (cleanNumber.startsWith("+")) {
                if (cleanNumber.length() >= 11) {
                    noLengthBool = true;
                }
            } else {
                if (cleanNumber.length() >= 10) {
                    noLengthBool = true;
                }
            }
            // A long-enough number is returned as the field's displayed text, formatting included.
            // A short one gets the invalid-number dialog, whose callback onDialogButtonClick takes
            // no action.
            if (noLengthBool) {
                if (!TextUtils.isEmpty(editText_input_number.getText().toString())) {
                    Intent sendCaller = new Intent();
                    sendCaller.putExtra(Constants.BundleKeyConstants.ADD_CALLER_KEY, editText_input_number.getText().toString());
                    this.setResult(Activity.RESULT_OK, sendCaller);
                    finish();
                } else {
                    showAlertDialog();
                }
            } else
                DialogHelper.showOneButtonDialog(this, null, "", getString(R.string.invalid_number_msg),
                        getString(R.string.ok), 0);

        } else if (id == R.id.btn_common_keypad_cancel_recipient) {
            // The recipient cancel button reports RESULT_CANCELED explicitly.
            setResult(Activity.RESULT_CANCELED);
            finish();

        } else if (id == R.id.btn_common_keypad_transfer) {
            // Transfer checks only that the field is non-empty, with no length check, and returns
            // the displayed text under the same key as add-caller.
            if (!TextUtils.isEmpty(editText_input_number.getText().toString())) {
                Intent sendCaller = new Intent();
                sendCaller.putExtra(Constants.BundleKeyConstants.ADD_CALLER_KEY, editText_input_number.getText().toString());
                this.setResult(Activity.RESULT_OK, sendCaller);
                finish();
            } else {
                showAlertDialog();
            }

        } else if (id == R.id.btn_common_keypad_cancel_add_caller) {
            // The add-caller cancel button finishes without setResult, so the caller receives
            // Activity's default RESULT_CANCELED with no data.
            finish();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long press, so the key's click handler does not also fire.
        int id = v.getId();
        // Long-pressing zero inserts "+" at the cursor, and long-pressing delete clears the field.
        if (id == R.id.ll_btn_zero) {
            keyPress(KeyEvent.KEYCODE_PLUS);
        } else if (id == R.id.img_delete_common_back) {
            editText_input_number.setText("");
        }
        return true;
    }

    /**
     * Feeds a synthetic key-down straight into the field's onKeyDown. That inserts the key's
     * character, or for DEL removes one before the cursor, and fires the TextWatcher callbacks
     * like real typing; no matching key-up is sent.
     */
    private void keyPress(int keyCode) {
        KeyEvent ev = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        editText_input_number.setFocusable(true);
        editText_input_number.onKeyDown(keyCode, ev);
    }

    /**
     * Both dialogs shown here use code 0 and have no follow-up, so the callback is empty.
     */
    @Override
    public void onDialogButtonClick(int dialogCode) {
    }

    /**
     * Shows the empty-number error for the transfer and add paths.
     */
    private void showAlertDialog() {
        DialogHelper.showOneButtonDialog(this, null,
                getString(R.string.dialpad), getString(R.string.numberError),
                getString(R.string.cancel), 0);
    }

    @Override
    public void afterTextChanged(Editable editText) {
        AppLog.showLogE(TAG, "afterTextChanged >>>  " + editText_input_number.getText().toString().length());
        if (editText_input_number.getText().toString().length() > 0) {
            editText_input_number.setSelection(editText_input_number.getText().toString().length());
            AppLog.showLogE("LOG_TAG", "In Keypad is  " + PhoneNumberUtils.formatNumber(editText_input_number.getText().toString()));
            setTextSizeEditText(editText_input_number.getText().toString());
            // The setText below re-enters this method; the nested call sees mFormatting true and
            // skips formatting, which prevents an endless loop.
            if (!mFormatting) {
                mFormatting = true;
                if (miAfter != 0) {
                    String formatted = editText_input_number.getText().toString();
                    String newFormatted = formatted;
                    // The plus is stripped only for the test, so "+1..." and "1..." both go to
                    // getFormattedNoForOne with the original text.
                    if (formatted.startsWith("+")) {
                        newFormatted = formatted.replace("+", "");
                    }
                    if (newFormatted.startsWith("1")) {
                        Utils.getFormattedNoForOne(formatted, editText_input_number);
                    } else {
                        formatted = Utils.getFormattedNo(formatted);
                        // Results longer than 15 characters with a plus, or 14 without, are
                        // replaced by the cleaned number, so very long entries appear unformatted;
                        // a 14-character "(234) 567-8901" stays formatted.
                        if (formatted.startsWith("+")) {
                            if (formatted.length() > 15)
                                formatted = Utils.numberCleaner(formatted, false);
                        } else if (formatted.length() > 14) {
                            formatted = Utils.numberCleaner(formatted, false);
                        }
                        editText_input_number.setText(formatted);
                    }
                }
            }
            // The flag is reset here even after a nested call has already cleared it, so the next
            // edit starts unguarded.
            mFormatting = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charseq, int start, int count, int after) {
        if (mBackPressed) {
            miAfter = 0;
            mBackPressed = false;
        } else {
            miAfter = after;
        }
    }

    /**
     * Empty; all the work happens in the before and after callbacks.
     */
    @Override
    public void onTextChanged(CharSequence charseq, int start, int before, int count) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //Release all resources related to sound.
        mSoundPoolManager.release();
    }

    /**
     * Method to format the text size according to the number of characters
     *
     * @param number
     */
    private void setTextSizeEditText(String number) {

        // Picks one of three text styles from Utils.getNumberCountOnly: 13 or less is normal, 14
        // to 17 is small, and 18 or more is smaller; e.g. a count of 15 picks the small style.
        AppLog.showLogE(TAG, "Number count is " + Utils.getNumberCountOnly(number));
        if (Utils.getNumberCountOnly(number) <= 13) {
            AppLog.showLogE(TAG, "Normal EditText");
            editText_input_number.setTextAppearance(this, R.style.DialpadTxt_White_Bold);
        } else if (Utils.getNumberCountOnly(number) >= 14 && Utils.getNumberCountOnly(number) <= 17) {
            AppLog.showLogE(TAG, "Small EditText");
            editText_input_number.setTextAppearance(this, R.style.DialpadTxt_White_Bold_Small);
        } else if (Utils.getNumberCountOnly(number) >= 18) {
            AppLog.showLogE(TAG, "Smaller EditText");
            editText_input_number.setTextAppearance(this, R.style.DialpadTxt_White_Bold_Smaller);
        }else if (Utils.getNumberCountOnly(number) >= 20) {
            AppLog.showLogE(TAG, "Smallest EditText");
            editText_input_number.setTextAppearance(this, R.style.DialpadTxt_White_Bold_Smaller);
        }
    }

}
