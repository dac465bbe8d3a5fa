/*
 * Shows one voicemail's date, caller and transcription, and plays its audio from a file in the app
 * cache, fetching it from the server first when no cached copy matches the message id. Each
 * playback change rebuilds the MediaPlayer through initializeMediaPlayer, and onPrepared then
 * applies the shared playbackState and restores the saved position. Speaker, headset-plug
 * broadcasts and Bluetooth routing decide whether the hosting CustomTabsActivity's proximity
 * sensor is turned on. Delete and fetch requests go out through HttpWebApiCall with this fragment
 * as listener, and apiResponseProcessing tells the replies apart by the request code passed with
 * each call. Reply, SMS reply, forward and add-to-contacts hand off to other screens or helpers.
 */
package com.j2.voice.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.j2.lib.baseapi.IBaseApiResponse;
import com.j2.lib.utility.AppLog;
import com.j2.lib.utility.Utils;
import com.j2.voice.R;
import com.j2.voice.VoiceApplication;
import com.j2.voice.googleanalyticstracking.GoogleAnalyticsTrackingHelper;
import com.j2.voice.http.BackgroundAsyncTask;
import com.j2.voice.http.HttpWebApiCall;
import com.j2.voice.http.model.DeleteMessageRequest;
import com.j2.voice.http.model.DeleteMessageResponse;
import com.j2.voice.http.model.GetSMSMessageDetailsResultResponse;
import com.j2.voice.http.model.GetVoiceMailRequest;
import com.j2.voice.utility.ContactsSdkHelper;
import com.j2.voice.utility.RateApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Shows the details of a single voicemail and lets the user play, reply to,
 * forward and delete it.
 */

public class VoiceMails extends Fragment
        implements
            View.OnClickListener,
            IBaseApiResponse,
            View.OnKeyListener,
            MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener,
            SeekBar.OnSeekBarChangeListener,
            SensorEventListener,
            DialogHelper.MessageDialogOneButtonClick,
            View.OnLongClickListener {

    private static final String TAG = "VoiceMails";

    /**
     * Values for playbackState, the state onPrepared applies once a rebuilt player is ready.
     */
    private static final int IDLE = 0;
    private static final int PLAY = 1;
    private static final int PAUSE = 2;

    private TextView txtHeaderVoicemail;
    private Button btnBack;
    private Button btnSpeaker;
    private Button btnAddToContacts;
    private Button btnReply;
    private Button btnReplySms;
    private ImageButton imgBtnPlay;
    private Button btnForward;
    private Button btnDelete;

    private AudioManager mAudioManager;

    private TextView txtTextVoicemailDate, textVoicemailTime, textVoicemailNumber;
    private TextView txtVoicemailV2T;
    private TextView v2tTranscriptionTitle;
    private ImageView v2tTranscriptionTriangle;
    private LinearLayout v2tTranscriptionLayout;
    private TextView mTxtVoicemailVoiceStart;
    private TextView mTxtVoicemailVoiceEnd;
    private SeekBar mSkVoiceMail;

    private String messageId;
    private String messageFrom;
    private String messageDate;
    private String messageXPMIV2TText;
    private String mMessageFolder;

    /**
     * Stores the wanted state rather than the player's live state: start and pause set it before
     * rebuilding the player, and onPrepared reads it afterwards.
     */
    private int playbackState = IDLE;
    /**
     * Remembered so that play and pause rebuild the player with the same value that setSpeakerOn
     * last chose.
     */
    private int currentOutputMode = AudioManager.MODE_NORMAL;
    private MediaPlayer mMediaPlayer;

    /**
     * Set either from a matching cached file or from the path returned by the fetch request; while
     * it stays null, initializeMediaPlayer creates no player.
     */
    private String mVoiceMailFilePath = null;
    /**
     * Index of this message in the Messages fragment's list; -1 means unknown, and then a
     * successful delete skips removing it from that list.
     */
    private int msgPosition = -1;
    private String mVoiceMailFileName = null;
    private boolean isVoiceMailListUpdate;

    /**
     * Last "state" extra from the headset-plug broadcast; it stays -1 until the first broadcast
     * arrives, and only the value 1 is treated as plugged.
     */
    private int headsetState = -1;
    
    /**
     * Playback position in milliseconds, saved just before the player is released so the next
     * player can seek back to it.
     */
    private int currentPostionLeft = 0;
    /**
     * Set together with currentPostionLeft; onPrepared seeks only while it is true and then clears
     * it, so the saved position is restored once.
     */
    private boolean setCurrent = false;
    
    private FragmentManager mFragmentManager;
    private CustomTabsActivity mCustomTabsActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Records the page view, then disables swiping and sets screen code 6 on the host activity
        // before inflating the layout.
        GoogleAnalyticsTrackingHelper.trackPageView(getActivity(), getString(R.string.VoicemailDetails));
        AppLog.showLogE(TAG, "onCreateView >>>");
        ((CustomTabsActivity)getActivity()).setSwipeValue(false);
        mCustomTabsActivity = (CustomTabsActivity)getActivity();
        AppLog.showLogE(TAG, "onCreateView-->6");
        ((CustomTabsActivity)getActivity()).setScreenCode(6);
        View view = inflater.inflate(R.layout.messages_voicemail_screen, container, false);
        // Views must be bound before getVoiceMailDetail, because a cached file leads straight to
        // initializeMediaPlayer, and its onPrepared callback writes to the timer labels.
        initializeViews(view);

        mAudioManager = (AudioManager)mCustomTabsActivity.getSystemService(Context.AUDIO_SERVICE);
        // Starts each visit in normal audio mode, whatever mode a previous screen left behind.
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mFragmentManager = getFragmentManager();

        // The root view needs focus so that onKey receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this);
        getVoiceMailDetail();
        return view;
    }

    private void getVoiceMailDetail() {
        // Reads the message fields from the arguments; without arguments nothing is loaded and
        // messageFrom and messageDate stay null, which setValuesToViews later reads.
        Bundle bundle = getArguments();
        AppLog.showLogE(TAG, "getVoiceMailDetail :: " + bundle);
        if (bundle != null) {
        	messageId = bundle.getString("message_id");
            messageFrom = bundle.getString("MESSAGE_FROM");
            messageDate = bundle.getString("MESSAGE_DATE");
            messageXPMIV2TText = bundle.getString("MESSAGE_XPMIV2TTEXT");
            mMessageFolder = bundle.getString("MESSAGE_FOLDER");
            msgPosition = bundle.getInt("msgPosition");
            isVoiceMailListUpdate = bundle.getBoolean("voicemailListRequired", false);
            // Update VoiceMail array list
            Messages mMessages = (Messages) getFragmentManager().findFragmentByTag("MessagesFragment");
            // Looks up the list fragment by the tag "MessagesFragment" and passes it the flag from
            // the arguments, which defaults to false.
            mMessages.updateVoiceMail(isVoiceMailListUpdate);
            RateApp.successfulUserEvent(VoiceApplication.getInstance());
            // A cached file is played directly; otherwise getVoiceMail asks the server, and its
            // reply under code 823 creates the player later.
            if (!isVoiceMailPresent()) {
                getVoiceMail();
            } else {
                initializeMediaPlayer(AudioManager.MODE_NORMAL);
            }
        }
    }

    /**
     * Scans the cache directory for a file whose path contains messageId and stores its path and
     * name, evicting the oldest voicemail file when no match is found.
     */
    private boolean isVoiceMailPresent() {
        File folder = new File(getActivity().getCacheDir().getAbsolutePath());
        File[] listOfFiles = folder.listFiles();
        String filePath = "";
        // Keyed by last-modified time, so firstKey gives the oldest file; files with identical
        // timestamps share one entry, and the last one scanned is kept.
        TreeMap<Long, String> fileMap = new TreeMap<Long, String>();
        boolean isFilePresent = false;

        for (int i = 0; i < listOfFiles.length; i++) {
            filePath = listOfFiles[i].getAbsolutePath();
            AppLog.showLogD(TAG, "FilePath :: " + filePath + " >> lastModified :: " + listOfFiles[i].lastModified());
            // Only paths containing "/voicemail" count toward the eviction limit, while the
            // messageId match below looks at every cached file.
            if (filePath.contains("/voicemail")) {
                fileMap.put(listOfFiles[i].lastModified(), filePath);
            }
            // A plain substring match, so any cached path containing the id counts, and a later
            // match overwrites an earlier one.
            if (filePath.contains(messageId)) {
                isFilePresent = true;
                mVoiceMailFileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                mVoiceMailFilePath = filePath;
            }
        }

        // Eviction happens only before a download, once ten or more voicemail files exist. For
        // example, with ten cached files modified at times 100 through 109 and no match, the file
        // stamped 100 is deleted, which leaves room for the file about to be fetched.
        if (!isFilePresent && fileMap.size() >= 10) {
            File file = new File(fileMap.get(fileMap.firstKey()));
            if (file.delete()) {
                AppLog.showLogD(TAG, file.getName() + " is deleted!");
            } else {
                AppLog.showLogD(TAG, "Delete operation is failed.");
            }
        }
        return isFilePresent;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Group id 703 marks the single "copy" entry, and onContextItemSelected uses it to
        // recognise the entry.
        menu.add(703, 0, 0, getString(R.string.copy));
        // Gives focus back to the fragment's root so the back key keeps reaching onKey while the
        // menu is up.
        getView().requestFocus();
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Only items in group 703 copy the transcription text; every item is still passed to the
        // superclass.
        if (item.getGroupId() == 703) {
            CommonWebApiCall.copyTOClipBoard(mCustomTabsActivity, txtVoicemailV2T.getText().toString());
            getView().requestFocus();
        }
        return super.onContextItemSelected(item);
    }

    /**
     * This method is used to findViewById for views and initialize them to
     * their private member reference variables.
     */
    private void initializeViews(View view) {
        txtHeaderVoicemail = (TextView)view.findViewById(R.id.txt_title_in_two_btn);
        btnBack = (Button)view.findViewById(R.id.btn_left_side);
        btnSpeaker = (Button)view.findViewById(R.id.btn_right_side);

        txtTextVoicemailDate = (TextView)view.findViewById(R.id.textVoicemailDate);
        textVoicemailTime = (TextView)view.findViewById(R.id.textVoicemailTime);
        textVoicemailNumber = (TextView)view.findViewById(R.id.textVoicemailNumber);
        txtVoicemailV2T = (TextView)view.findViewById(R.id.txtVoicemailV2T);
        // Makes long transcriptions scroll inside the TextView.
        txtVoicemailV2T.setMovementMethod(new ScrollingMovementMethod());
        registerForContextMenu(txtVoicemailV2T);
        // Register the onLongClickListener to the v2t Text so the contextMenu
        // will show.
        txtVoicemailV2T.setOnLongClickListener(this);

        v2tTranscriptionTitle = (TextView)view.findViewById(R.id.txt_voicemail_readvoice);
        v2tTranscriptionTriangle = (ImageView)view.findViewById(R.id.imgV2TTriangle);
        v2tTranscriptionLayout = (LinearLayout)view.findViewById(R.id.ll_v2t_inner);
        btnAddToContacts = (Button)view.findViewById(R.id.btnAddToContacts);
        btnAddToContacts.setOnClickListener(this);

        btnReply = (Button)view.findViewById(R.id.btnReply);
        btnReplySms = (Button)view.findViewById(R.id.btnReplySms);
        imgBtnPlay = (ImageButton)view.findViewById(R.id.imgBtnPlay);
        btnForward = (Button)view.findViewById(R.id.btnForward);
        btnDelete = (Button)view.findViewById(R.id.btnDelete);
        // Delete and add-to-contacts get their listener here; the remaining buttons get it in
        // setListener.
        btnDelete.setOnClickListener(this);
        btnSpeaker.setVisibility(View.VISIBLE);
        txtHeaderVoicemail.setText(R.string.voicemail);
        setListener();

        mSkVoiceMail = (SeekBar)view.findViewById(R.id.seekBar_voicemail_state);
        mSkVoiceMail.setOnSeekBarChangeListener(this);

        mTxtVoicemailVoiceStart = (TextView)view.findViewById(R.id.txtVoicemailVoiceStart);
        mTxtVoicemailVoiceEnd = (TextView)view.findViewById(R.id.txtVoicemailVoiceEnd);

        mSkVoiceMail.setProgress(0);
        // The seek bar works in percent, so the update task and onStopTrackingTouch convert
        // between 0 to 100 and milliseconds.
        mSkVoiceMail.setMax(100);
    }

    /**
     * Setting the listener foe the buttons and views.
     */
    public void setListener() {
        btnSpeaker.setOnClickListener(this);
        btnForward.setOnClickListener(this);
        btnReply.setOnClickListener(this);
        btnReplySms.setOnClickListener(this);
        imgBtnPlay.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves every clickable view, and each case is chosen by view id.
        switch (v.getId()) {
            case R.id.btnReply :
                startCallReply();
                break;
            case R.id.btnReplySms :
                startSmsReply();
                break;
            case R.id.imgBtnPlay :
                // The play button's selected state is the toggle: selected means playback was
                // requested, so a second click pauses.
                if (imgBtnPlay.isSelected()) {
                    imgBtnPlay.setSelected(false);
                    pauseVoiceMailPlayBack();
                    ((CustomTabsActivity)getActivity()).turnOffProximitySensor();
                } else {
                    imgBtnPlay.setSelected(true);
                    // Bluetooth routing is switched on before playback starts so that audio goes
                    // to a connected headset.
                    routeAudioToBluetoothHeadsetDevice(true);
                    startVoiceMailPlayBack();

                    // The proximity sensor is turned on only when audio comes from the earpiece,
                    // meaning the speaker is off and no wired headset is plugged (headsetState is
                    // not 1).
                    if(!btnSpeaker.isSelected() && (headsetState != 1)) {
                        AppLog.showLogI(TAG, "#### onClick imgBtnPlay turnOnProximitySensor");
                        ((CustomTabsActivity)getActivity()).turnOnProximitySensor();
                    }

                    GoogleAnalyticsTrackingHelper.sendEvent(getActivity(), "Voicemail", "Play Voicemail", null, 0L);
                }
                break;
            case R.id.btn_left_side :
                mFragmentManager.popBackStack();
                break;
            case R.id.btn_right_side :
                // Turning the speaker off rebuilds the player for the earpiece, and the sensor is
                // re-enabled only if audio is still playing with no headset plugged.
                if (btnSpeaker.isSelected()) {
                    btnSpeaker.setSelected(false);
                    setSpeakerOn(false);
                    if((headsetState != 1) && mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        AppLog.showLogI(TAG, "#### speaker button  turnOnProximitySensor");
                        ((CustomTabsActivity)getActivity()).turnOnProximitySensor();
                    }
                    routeAudioToBluetoothHeadsetDevice(true);
                } else {
                    btnSpeaker.setSelected(true);
                    // setSpeakerOn rebuilds the player for the speaker; the sensor is then turned
                    // off because the phone is not held to the ear.
                    setSpeakerOn(true);
                    ((CustomTabsActivity)getActivity()).turnOffProximitySensor();
                }
                break;
            case R.id.btnForward :
                // Passes the current file path, which is still null if no cached or downloaded
                // file is available.
                startForwardVoicemailProcess(mVoiceMailFilePath);
                break;

            case R.id.btnDelete :
                GoogleAnalyticsTrackingHelper.sendEvent(getActivity(), "Messages",
                                "Delete Message", null, 0L);
                deleteSelectedMessages();
                break;
            case R.id.btnAddToContacts :
                // The shown number and the code 36 go to CommonWebApiCall.insertContactAction; the
                // number is the contact name when setValuesToViews found a match.
                CommonWebApiCall.insertContactAction(textVoicemailNumber
                                .getText().toString(), 36, getActivity(), null);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.showLogD(TAG, "onResume()");
        // Keeps the sensor off on return when the speaker is selected and no headset is plugged.
        if(btnSpeaker.isSelected() && (headsetState != 1)) {
            ((CustomTabsActivity)getActivity()).turnOffProximitySensor();
        }
        // The labels are refilled on every resume, so a contact added elsewhere shows by name when
        // the user comes back.
        setValuesToViews();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Registered here and unregistered in onPause, so the two calls stay paired across each
        // resume and pause.
        mCustomTabsActivity.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    /**
     * Follows headset plug and unplug events and stores the state; plugging in turns the sensor
     * off, and unplugging turns it on only while audio plays with the speaker off.
     */
    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts without extras are ignored and leave headsetState unchanged.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                headsetState = bundle.getInt("state"); // 0 is unplugged, 1 is
                // plugged
                if (headsetState == 1) {
                    ((CustomTabsActivity)getActivity()).turnOffProximitySensor();

                } else if (!btnSpeaker.isSelected()) {
                    if(mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        AppLog.showLogI(TAG, "####  Broadcast receiver turnOnProximitySensor");
                        ((CustomTabsActivity)getActivity()).turnOnProximitySensor();
                    }
                }
            }
        }
    };

    @Override
    public void onPause() {
        // Stops Bluetooth routing and pauses audio before the receiver is unregistered, so no
        // sound continues while the screen is hidden.
        super.onPause();
        AppLog.showLogD(TAG, "onPause()");
        routeAudioToBluetoothHeadsetDevice(false);
        pausePlayBack();
        mCustomTabsActivity.unregisterReceiver(headsetReceiver);
    }

    /**
     * This method is used to route audio output to bluetooth headset device.
     */
    private void routeAudioToBluetoothHeadsetDevice(boolean isConnected) {
        // Does nothing before onCreateView has fetched the audio manager.
        if (mAudioManager != null) {
            mAudioManager.setBluetoothA2dpOn(isConnected);
            // Un-solos the voice call stream before the Bluetooth SCO flags are set.
            mAudioManager.setStreamSolo(AudioManager.STREAM_VOICE_CALL, false);
            mAudioManager.setBluetoothScoOn(isConnected);
            // The SCO audio link is started or stopped to match the flag that was set.
            if (isConnected) {
                mAudioManager.startBluetoothSco();
            } else {
                mAudioManager.stopBluetoothSco();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending timer update first, so it cannot run after the player has been
        // released.
        mSkVoiceMail.removeCallbacks(mUpdateTimeTask);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        ((CustomTabsActivity)getActivity()).turnOffProximitySensor();
    }

    /**
     * Create and return a new intent for voice reply.
     * 
     * @return new voice reply screen intent
     */
    private Intent getVoiceReplyScreenIntent() {
        Intent mIntentVoiceReply = new Intent(getActivity(), VoiceMessageReplyScreen.class);
        mIntentVoiceReply.putExtra("messageKey", VoiceMessageReplyScreen.REPLY_BY);
        // Keeps the first space-separated token of messageFrom; for "12345 Home" only "12345" is
        // passed to Utils.numberCleaner.
        mIntentVoiceReply.putExtra("VoiceMainNUmber", Utils.numberCleaner(messageFrom.split(" ")[0], true));
        return mIntentVoiceReply;
    }
    /**
     * Used to start the VoiceMessageReplyScreen for call reply.
     */
    private void startCallReply() {
        Intent mIntentVoiceReply = getVoiceReplyScreenIntent();
        mIntentVoiceReply.putExtra("StartCall", true);
        // Started from the activity with request code 40, so the activity, not this fragment,
        // receives the result.
        getActivity().startActivityForResult(mIntentVoiceReply, 40);
    }

    private void startSmsReply() {
        // With SMS enabled the reply screen opens in SMS mode; otherwise one of two dialogs is
        // shown, depending on whether a rate-plan upgrade is allowed.
        if (VoiceApplication.isSMSEnable()) {
            Intent mIntentVoiceReply = getVoiceReplyScreenIntent();
            mIntentVoiceReply.putExtra("StartSMS", true);
            getActivity().startActivityForResult(mIntentVoiceReply, 40);
        } else {
            // SMS is not enable, check if we can allow to
            // upgrade rate plan.
            if (VoiceApplication.isAllowRatePlanUpgrade()) {
                DialogHelper.showTwoButtonDialog(getActivity(), null, getString(R.string.msg_free_uses), "",
                                getString(R.string.cancel), getString(R.string.upgrade), 2);
            } else {
                // SMS is not enable, rate plan upgrade is not
                // available
                DialogHelper.showOneButtonDialog(null, this,
                                getString(R.string.sms_not_active_dialog_title),
                                getString(R.string.sms_not_active_msg), getString(R.string.ok), 0);
            }
        }
    }

    /**
     * Used to start the VoiceMessageReplyScreen.
     */
    @SuppressWarnings("unused")
    private void startVoiceReplyScreen() {
        getActivity().startActivityForResult(getVoiceReplyScreenIntent(), 40);
    }

    /**
     * This method is used to call the webApi for deleting the selected message
     */
    private void deleteSelectedMessages() {
        // Builds a delete request for this one message in its folder, marked as not SMS, with the
        // delete flag left false.
        DeleteMessageRequest deleteMessageRequest = new DeleteMessageRequest();
        deleteMessageRequest.setIsDelete(false);
        deleteMessageRequest.setmUserKey(String.valueOf(CommonWebApiCall.getUserKey()));

        // mail header list
        DeleteMessageRequest.MailHeaderDelete mailHeaderDelete = deleteMessageRequest.new MailHeaderDelete();
        mailHeaderDelete.setmMessageID(messageId);
        mailHeaderDelete.setmMailFolder(mMessageFolder);
        mailHeaderDelete.setSMS("false");

        ArrayList<DeleteMessageRequest.MailHeaderDelete> mailHeaderDeletes = new ArrayList<DeleteMessageRequest.MailHeaderDelete>();
        mailHeaderDeletes.add(mailHeaderDelete);
        deleteMessageRequest.setmMailHeaderDeleteList(mailHeaderDeletes);
        // Request code 826 ties the reply to the delete branch of apiResponseProcessing.
        HttpWebApiCall.deleteMessage(VoiceApplication.getServerUrl(), getActivity()
                        .getString(R.string.dialogMsgAuthUser), deleteMessageRequest, this,
                        getActivity(), 826);
    }

    private void startForwardVoicemailProcess(String voicemailFilePath) {
        // If no app can handle the send intent, the exception is caught and a toast is shown
        // instead.
        try {
            startActivity(Messages
                            .getSendEmailIntent(getActivity(), "", getString(R.string.voicemail),
                                            "", voicemailFilePath));
        } catch (Exception e) {
            VoiceApplication.showGeneralToast(getString(R.string.no_gmail_app_found));
        }
    }

    @Override
    public void apiResponseProcessing(String requestUrl, String response, int intUrlCode,
                    String strNumber) {
        // The progress dialog is hidden first, so it closes even for an empty reply, which is
        // otherwise ignored.
        BackgroundAsyncTask.hideProgressDialog();
        if (response != null && response.length() > 0) {
            Gson mGson = new Gson();
            switch (intUrlCode) {
                case 826 :
                    try {
                        DeleteMessageResponse mDeleteMessageResponse = mGson.fromJson(response,
                                        DeleteMessageResponse.class);
                        // Return code "0" counts as success: the row is removed from the Messages
                        // list when both it and the position are known, and then this screen is
                        // popped.
                        if (mDeleteMessageResponse.getReturnCode().equalsIgnoreCase("0")) {
                            Messages mMessages = (Messages) getFragmentManager().findFragmentByTag("MessagesFragment");
                            if (mMessages != null && msgPosition != -1) {
                                mMessages.deleteMessageFromArray(msgPosition);
                            }
                            getFragmentManager().popBackStack();
                        } else {
                            // Error dialogs appear only when the callback runs on the main thread;
                            // on any other thread the failure passes silently.
                            if (Looper.getMainLooper().getThread() == Thread
                                            .currentThread()) {
                                DialogHelper.showOneButtonDialog(null, this, getString(R.string.error),
                                                mDeleteMessageResponse.getErrorDescription(),
                                                getString(R.string.ok), 0);
                            }
                        }
                    } catch (Exception e) {
                        if (Looper.getMainLooper().getThread() == Thread
                                        .currentThread()) {
                            // When the reply cannot be parsed or read, the raw response text is
                            // shown as the error.
                            DialogHelper.showOneButtonDialog(null, this, getString(R.string.error),
                                            response, getString(R.string.ok), 0);
                        }
                    }
                    break;
                case 823 :
                    // The reply is the saved file path unless it is "false"; either way
                    // initializeMediaPlayer runs, and without a usable path it creates no player.
                    if (!response.equalsIgnoreCase("false")) {
                        mVoiceMailFileName = response.substring(response.lastIndexOf("/") + 1);
                        mVoiceMailFilePath = response;
                    }
                    initializeMediaPlayer(AudioManager.MODE_NORMAL);
                    break;
                case 709 :
                    GetSMSMessageDetailsResultResponse mGetSMSMessageDetailsResultResponse = mGson.fromJson(response, GetSMSMessageDetailsResultResponse.class);
                    // Only logs the first result's status, which requires the list to have at
                    // least one element.
                    AppLog.showLogI("LOG_TAG","Size of Array size"+mGetSMSMessageDetailsResultResponse.mGetSMSMessageDetailResults.size()+ "Element StatusId"+mGetSMSMessageDetailsResultResponse.mGetSMSMessageDetailResults.get(0).StatusID );
                    break;
            }

        }
    }

    /************************ VoiceMail WebService Call ******************************/
    /**
     * Calling background async task for getting the voicemail from the server
     */
    private void getVoiceMail() {
        // Request code 823 routes the reply to the branch that stores the downloaded file path.
        GetVoiceMailRequest getVoiceMailRequest = new GetVoiceMailRequest();
        SharedPreferences sharedPreference = VoiceApplication.getSharedPreference(
                "loginUserInfo", 0);
        int mUserKey = sharedPreference.getInt("UserMailBoxKey", 0);
        AppLog.showLogE(TAG, "userKey ::>> " + mUserKey + "\nMessageId :: " + messageId);
        // Prefers the mailbox key and falls back to userKey when none is stored.
        if(mUserKey==0){
            mUserKey = sharedPreference.getInt("userKey", 0);
        }
        getVoiceMailRequest.setmUserKey(String.valueOf(mUserKey));
        getVoiceMailRequest.setmMessageID(messageId);
        getVoiceMailRequest.setmFolderName(mMessageFolder);
        // Child entity indices "0,1" are sent exactly as the request model expects them.
        getVoiceMailRequest.setmChildMimeEntityIndex("0,1");
        HttpWebApiCall.getVoicemail(VoiceApplication.getServerUrl(),
                        getString(R.string.dialogMsgAuthUser), getVoiceMailRequest, this,
                        getActivity(), 823);
    }

    /**
     * This will set the values to the views.
     */
    private void setValuesToViews() {
        // The formatted timestamp array holds the date at index 0 and the time at index 1.
        String[] messageTimeStamp = Utils.getFormattedTimeStamp(messageDate);
        txtTextVoicemailDate.setText(messageTimeStamp[0]);
        textVoicemailTime.setText(messageTimeStamp[1]);

        String formattedNumber = Utils.numberFormatter(messageFrom.split(" ")[0], true);
        Bundle contactDetailBundle = null;
        // Contacts are looked up only for a non-empty formatted number; a match hides the
        // add-to-contacts button and shows the contact name in place of the number.
        if (!TextUtils.isEmpty(formattedNumber)) {
            contactDetailBundle = ContactsSdkHelper.getContactIdFromNumber(formattedNumber);
        }

        if (contactDetailBundle != null) {
            btnAddToContacts.setVisibility(View.GONE);
            textVoicemailNumber.setText("" + contactDetailBundle.getString("contactName").toString());
        } else {
        	textVoicemailNumber.setText(formattedNumber);
        }
        // V2TFT bits, set the text or not set display the message & utility
        // help link.
        if (VoiceApplication.isV2TActive()) {
            v2tTranscriptionLayout.setBackgroundColor(Color.WHITE);
            v2tTranscriptionTitle
                            .setText(getString(R.string.voicemail_transcription_title));
            // Line breaks are removed from the transcription, and auto-linking is turned off so
            // its text stays plain.
            String v2tText = messageXPMIV2TText.replace("\r", "").replace("\n", "");
            txtVoicemailV2T.setAutoLinkMask(0);
            txtVoicemailV2T.setText(v2tText);
        } else {
            v2tTranscriptionTriangle.setVisibility(View.GONE);
            v2tTranscriptionTitle
                            .setText(getString(R.string.voicemail_transcription_no_v2t_title));
            // text is static
            txtVoicemailV2T.setAutoLinkMask(Linkify.PHONE_NUMBERS);
            txtVoicemailV2T.setText(String.format(
                            getString(R.string.voicemail_transcription_no_v2t_contents),
                            getString(VoiceApplication.isUSLocale() ? R.string.evoice_customer_service_number
                                            : R.string.evoice_customer_service_number_intl)));
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean returnValue = false;
        // Only the key-down event of the back key is consumed; every other key, including back's
        // key-up, returns false and is handled normally.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            sendToBackFragment();
            returnValue = true;
        }
        return returnValue;

    }

    /**
     * This method is used to send to back fragment
     */
    public void sendToBackFragment() {
        mFragmentManager.popBackStack();

    }

    /************* MediaPlayer for playing the voiceMail ***********************/
    private void initializeMediaPlayer(int outputMode) {
        // A running player is paused, its position is saved, and it is released, so each call
        // swaps in a fresh player; onPrepared then restores the saved position.
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            currentPostionLeft = mMediaPlayer.getCurrentPosition();
            setCurrent = true;

            mMediaPlayer.stop();
            
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;

        }

        // A new player is created only when the path names an existing file; otherwise
        // mMediaPlayer stays null and the play, pause and seek paths do nothing.
        if (mVoiceMailFilePath != null && !mVoiceMailFilePath.equals("")) {
        	File voiceMailFile = new File(mVoiceMailFilePath);
            if (voiceMailFile.exists()) {
                mMediaPlayer = new MediaPlayer();
                try {

                	// The player keeps the file descriptor it was given, so the stream can be
                	// closed right after setDataSource.
                	FileInputStream fileInputStream = new FileInputStream(voiceMailFile);
                	try {
                	    mMediaPlayer.setDataSource(fileInputStream.getFD());
                	} finally {
                	    fileInputStream.close();
                	}
                    mMediaPlayer.setOnPreparedListener(this);
                    mMediaPlayer.setOnCompletionListener(this);
                    // The requested mode is stored for later rebuilds before it is applied as the
                    // stream type.
                    currentOutputMode = outputMode;
                	mMediaPlayer.setAudioStreamType(outputMode);
                	// Preparation is asynchronous; start, seek and pause happen in onPrepared once
                	// it completes.
                	mMediaPlayer.prepareAsync();
                } catch (IllegalStateException e) {
                    // A player in the wrong state is dropped; on an IOException the unprepared
                    // player is kept and only the error is logged.
                    mMediaPlayer = null;
                } catch (IOException ex) {
                    AppLog.showLogE(TAG, "IOException=>" + ex);
                }
                Log.d("SPEAKEROUTPUT", "outputMode:" + outputMode + " " + "playbackState:" + playbackState);

            }
        }

    }

    private void startVoiceMailPlayBack() {
        // Only acts on an existing player that is not playing; the rebuilt player starts itself in
        // onPrepared because playbackState is PLAY.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            playbackState = PLAY;
            initializeMediaPlayer(currentOutputMode);
            updateProgressBar();
        }
    }

    private void pauseVoiceMailPlayBack() {
        // Pausing also rebuilds the player: onPrepared seeks to the saved position and then pauses
        // there because playbackState is PAUSE.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            playbackState = PAUSE;
            initializeMediaPlayer(currentOutputMode);
            updateProgressBar();
            routeAudioToBluetoothHeadsetDevice(false);
        }
    }

    private void setSpeakerOn(boolean speaker) {
        if (speaker) {
            // The speaker uses the music stream, and the earpiece uses the same normal-mode value
            // chosen in onCreateView.
            initializeMediaPlayer(AudioManager.STREAM_MUSIC);
        } else {
            initializeMediaPlayer(AudioManager.MODE_NORMAL);
        }
        updateProgressBar();
    }

    /**
     * Sets the initial timer labels, restores the previous position and
     * applies the requested playback state once the player is prepared.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Timer labels are reset only for a player that starts at position 0.
        if (mMediaPlayer != null && mp != null) {
            if (mp.getCurrentPosition() == 0) {
                mTxtVoicemailVoiceStart.setText("0:00");
                mTxtVoicemailVoiceEnd.setText(Utils.milliSecondsToTimer(mMediaPlayer.getDuration()));
            }
            // After a rebuild, the player is started, moved to the saved position and paused. For
            // example, toggling the speaker at 12000 ms while playing resumes from 12000 ms,
            // because playbackState is still PLAY.
            if(setCurrent) {
            	mp.start();
            	mp.seekTo(currentPostionLeft);
            	mp.pause();
            	setCurrent = false;
            }
            
            if (playbackState == PLAY) {
                mp.start();
            } else if (playbackState == PAUSE) {
                mp.pause();
            }
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback is complete
        if (mMediaPlayer != null && mp != null) {
            // Stops the timer task and resets the seek bar, labels and play button, then goes back
            // to IDLE with the player rewound to 0.
            mSkVoiceMail.removeCallbacks(mUpdateTimeTask);
            imgBtnPlay.setSelected(false);
            mSkVoiceMail.setProgress(0);
            mTxtVoicemailVoiceStart.setText("0:00");
            mTxtVoicemailVoiceEnd.setText(Utils.milliSecondsToTimer(mMediaPlayer.getDuration()));
            routeAudioToBluetoothHeadsetDevice(false);
            ((CustomTabsActivity)getActivity()).turnOffProximitySensor();
            playbackState = IDLE;
            mp.seekTo(0);
        }
    }

    /**
     * Update timer on seekBar
     * */
    public void updateProgressBar() {

        // Posts the update task on the seek bar's handler after 100 ms; the task reposts itself
        // only while the player is playing.
        mSkVoiceMail.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Runnable that updates the timer labels and the seek bar while playing
     * */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            if (mMediaPlayer != null) {
                // Times in milliseconds. For example, with a 60000 ms total and 15000 ms played,
                // the start label shows 15000 ms and the end label shows 45000 ms remaining.
                long totalDuration = mMediaPlayer.getDuration();
                long currentDuration = mMediaPlayer.getCurrentPosition();

                long endTime = totalDuration - currentDuration;

                // Labels keep their last value once the position reaches the end.
                if (totalDuration > currentDuration) {
                    mTxtVoicemailVoiceStart.setText(Utils.milliSecondsToTimer(currentDuration));
                }
                if (endTime > 0) {
                    // Displaying remaining time
                    mTxtVoicemailVoiceEnd.setText(Utils.milliSecondsToTimer(endTime));
                }
                // Updating progress bar
                int progress = Utils.getProgressPercentage(currentDuration, totalDuration);
                // The progress value from Utils.getProgressPercentage is applied only while
                // playing, and the next tick is scheduled at the same time, so the loop ends when
                // playback stops.
                if (mMediaPlayer.isPlaying()) {
                    mSkVoiceMail.postDelayed(this, 100);
                    mSkVoiceMail.setProgress(progress);
                }

            }

        }
    };

    /**
     * This method is used to pause the play back.
     */
    private void pausePlayBack() {
        // Pauses in place without rebuilding the player, sets the end label to the full duration,
        // and turns PLAY into PAUSE so the state matches the button.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mTxtVoicemailVoiceEnd.setText(Utils.milliSecondsToTimer(mMediaPlayer.getDuration()));
        }
        if (playbackState == PLAY) {
            playbackState = PAUSE;
        }
        mSkVoiceMail.removeCallbacks(mUpdateTimeTask);
        imgBtnPlay.setSelected(false);
        ((CustomTabsActivity)getActivity()).turnOffProximitySensor();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mMediaPlayer != null) {
            int totalDuration = mMediaPlayer.getDuration();
            // Converts the seek bar's 0 to 100 progress into milliseconds of the current duration,
            // seeks there, and restarts the timer updates.
            int currentPosition = Utils.progressToTimer(seekBar.getProgress(),
                            totalDuration);
            AppLog.showLogE(TAG, "onStopTrackingTouch :: " + seekBar.getProgress());
            // forward or backward to certain seconds
            mMediaPlayer.seekTo(currentPosition);

            updateProgressBar();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onSensorChanged(SensorEvent event) {}

    @Override
    public void onDialogButtonClick(int dialogCode) {}

    @Override
    public void apiResponseError(int intErrorCode, int intUrlCode) {
        ((CustomTabsActivity)getActivity()).logout();
    }

    @Override
    public void apiNoIntenet_ConnectionTimeout(int intUrlCode) {}

    @Override
    public boolean onLongClick(View v) {
        // Opening the menu by hand and returning true consumes the long click, so the default
        // long-press handling does not also run.
        v.showContextMenu();
        return true;
    }

    public void onContextMenuClose() {
        // Add this method to let getView() request and get focus.
        // This focus will back to the fragment.
        getView().requestFocus();
    }
    
    @Override
    public void onDestroyView() {
        AppLog.showLogE(TAG, "onDestroyView");
        // Closes any open context menu and unregisters the transcription view before the view
        // hierarchy is torn down.
        mCustomTabsActivity.closeContextMenu();
        unregisterForContextMenu(txtVoicemailV2T);
        super.onDestroyView();
    }
}
