/*
 * Wraps a contact autocomplete text field with a clear image button and a cancel button in one
 * RelativeLayout, and keeps the buttons, the stored phone number and a centered search icon in
 * step with what the field holds. A text watcher drives most of the state: non-empty text shows
 * both buttons and removes the icon, and emptied text hides the clear button and drops the phone
 * number. Picking a suggestion turns the contact's number into a chip, hides the keyboard and
 * sends an Enter key-up to this layout. The two- and three-argument constructors read chipTextSize
 * before initViews, because initViews hands it to the field. initViews also needs
 * CustomTabsActivity.getCurrentCustomTabsActivity() to return an activity at construction time.
 */
package com.j2.voice.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.j2.voice.R;
import com.j2.voice.fragmentcommnicator.OnCancelListener;
import com.j2.voice.model.Contact;

public class ClearableEditText extends RelativeLayout {

    private ContactMultiAutoCompleteTextView edit_text;
    private ImageButton btn_clear;
    private Button btn_cancel;
    private OnCancelListener cancelListener;
    private LayoutInflater inflater = null;
    private boolean isCanceling = false;
    /**
     * Stays -1 when the one-argument constructor is used or the XML sets no chipTextSize, and is
     * passed to the field as it is.
     */
    private int chipTextSize = -1;

    public ClearableEditText(Context context) {
        super(context);
        initViews();
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before initViews, which copies chipTextSize into the field once and never reads
        // it again.
        initCustomAttrs(context, attrs);
        initViews();
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCustomAttrs(context, attrs);
        initViews();
    }

    /**
     * Reads chipTextSize as an int from the ContactMultiAutoCompleteTextView styleable. The
     * TypedArray is recycled once the value is read, since it is a pooled object.
     */
    public void initCustomAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context
                .obtainStyledAttributes(attrs,
                        R.styleable.ContactMultiAutoCompleteTextView);
        chipTextSize = a
                .getInt(R.styleable.ContactMultiAutoCompleteTextView_chipTextSize,
                        -1);
        a.recycle();
    }

    private void initViews() {
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated children to this layout, so the findViewById calls
        // below search this view's own subtree.
        inflater.inflate(R.layout.clearable_edit_text, this, true);
        edit_text = (ContactMultiAutoCompleteTextView) findViewById(R.id.et_clearable_edit);
        edit_text.setChipTextSize(chipTextSize);
        // Uses the loader manager of the current CustomTabsActivity, so this view can only be
        // built while that activity is available.
        edit_text.setContactLoaderManager(CustomTabsActivity
                .getCurrentCustomTabsActivity().getSupportLoaderManager(),
                getContext());

        edit_text
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // The adapter item at the clicked position is cast to Contact, and its
                        // number becomes the chip.
                        Contact mContact = (Contact) edit_text.getAdapter()
                                .getItem(position);
                        edit_text.updateChip(mContact.getNum());
                        InputMethodManager imm = (InputMethodManager) getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edit_text.getWindowToken(),
                                0);
                        // A synthetic ACTION_UP Enter event goes to this layout, so key handling
                        // on it or its focused child treats a picked suggestion like pressing
                        // Enter.
                        ClearableEditText.this
                                .dispatchKeyEvent(new KeyEvent(
                                        KeyEvent.ACTION_UP,
                                        KeyEvent.KEYCODE_ENTER));
                    }
                });

        btn_clear = (ImageButton) findViewById(R.id.btn_clearable_clear);
        btn_cancel = (Button) findViewById(R.id.btn_clearable_cancel);

        // INVISIBLE keeps the clear button's space in the layout, while GONE removes the cancel
        // button's space until text or a click shows it.
        btn_clear.setVisibility(View.INVISIBLE);
        btn_cancel.setVisibility(View.GONE);
        initListeners();
    }

    private void initListeners() {
        btn_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                edit_text.setText("");
                // Toggles the soft keyboard with SHOW_FORCED after clearing, so the user can type
                // again right away.
                edit_text.clearPhoneNumber();
                InputMethodManager inputMethodManager = (InputMethodManager) CustomTabsActivity
                        .getCurrentCustomTabsActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.toggleSoftInput(
                            InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });

        edit_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if (s.length() > 0) {
                    btn_clear.setVisibility(View.VISIBLE);
                    btn_cancel.setVisibility(View.VISIBLE);
                    setSearchIconEnabled(false);

                } else {
                    // Matches a change that empties the field from the start. For example,
                    // setText("") on "abc" gives start 0, before 3, count 0, so clearText and
                    // cancel also notify the listener. setOnCancelListener must have been called
                    // before the field can be emptied this way.
                    if (start == 0 && before > 0 && count == 0) {
                        cancelListener.onCancel();
                    }
                    btn_clear.setVisibility(View.INVISIBLE);
                    // The cancel button's visibility is left as it is here; only cancel() hides
                    // it.
                    edit_text.clearPhoneNumber();
                    setSearchIconEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                isCanceling = false;
            }
        });

        // Tapping the field shows both buttons and drops the search icon even when the field is
        // empty.
        edit_text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                btn_clear.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.VISIBLE);
                setSearchIconEnabled(false);
            }
        });

        btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the phone number before cancel(). cancel() empties the text, which can
                // also notify cancelListener through the watcher.
                edit_text.clearPhoneNumber();
                cancel();
            }
        });
    }

    public void setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    public void cancel() {
        btn_cancel.setVisibility(View.GONE);
        clearText();
    }

    /**
     * setText("") first makes the watcher queue a pre-draw change that disables the icon, and the
     * call below queues a second one. Pre-draw listeners run in the order they were added, so the
     * enabling change is applied last and the icon returns.
     */
    public void clearText() {
        edit_text.setText("");
        edit_text.clearPhoneNumber();
        btn_clear.setVisibility(View.INVISIBLE);
        setSearchIconEnabled(true);
    }

    public void clearDropdown() {
        edit_text.dismissDropDown();
    }

    /**
     * The change is applied once, in the next pre-draw pass, where getMeasuredWidth() is valid.
     * Returning true lets that draw proceed.
     */
    public void setSearchIconEnabled(final boolean enable) {
        // Each call adds its own one-shot listener, so several calls before one draw are applied
        // in order and the last one wins.
        ViewTreeObserver viewTreeObserver = edit_text.getViewTreeObserver();
        viewTreeObserver
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed first so the listener runs only once per call, and not on every
                        // later frame.
                        edit_text.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (enable) {
                            // Pad so the search icon and hint sit centered in the field
                            String hint = getContext()
                                    .getResources()
                                    .getString(R.string.search_name_or_number);
                            Paint mTextPaint = edit_text.getPaint();
                            Rect textBounds = new Rect();
                            mTextPaint.getTextBounds(hint, 0, hint.length(),
                                    textBounds);
                            // For example, with a measured width of 600 px and a hint 200 px wide,
                            // the left padding is 300 - 100 = 200. The icon and hint then start
                            // 200 px from the left edge.
                            int textMiddleWidth = (textBounds.width() / 2);
                            int editTextMiddleWidth = edit_text
                                    .getMeasuredWidth() / 2;
                            edit_text.setPadding(editTextMiddleWidth
                                    - textMiddleWidth, 0, 0, 0);
                            edit_text.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.ic_messages_search, 0, 0, 0);
                            edit_text.setHint(hint);
                        } else {
                            // Clears all four paddings, including any set by the layout, and
                            // removes the icon and hint.
                            edit_text.setPadding(0, 0, 0, 0);
                            edit_text
                                    .setCompoundDrawablesWithIntrinsicBounds(0,
                                            0, 0, 0);
                            edit_text.setHint(null);
                        }
                        return true;
                    }
                });
    }

    /**
     * Returns a String snapshot of the text, whereas getText returns the field's live Editable.
     */
    public String getString() {
        return edit_text.getText().toString();
    }

    public Editable getText() {
        return edit_text.getText();
    }

    public EditText getEditText() {
        return edit_text;
    }

    public ImageButton getClearButton() {
        return btn_clear;
    }

    public Button getCancelButton() {
        return btn_cancel;
    }

    /**
     * Returns the field's number, which updateChip sets and which the clear, cancel and
     * emptied-text paths reset.
     */
    public String getPhoneNumber() {
        return edit_text.getPhoneNumber();
    }
}
