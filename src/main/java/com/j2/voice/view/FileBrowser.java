package com.j2.voice.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.j2.lib.utility.MimeTypeHelper;
import com.j2.voice.R;
import com.j2.voice.adapter.FileBrowserAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This is an activity that offers the user a list of available file
 * directories. If used in saveToDevice mode, only folders are listed.
 * When used in send fax mode, the user can choose a file (not a folder) to be
 * returned to the calling activity
 * 
 */

public class FileBrowser extends BaseFragmentActivity {

    private final static String LOG_TAG = "FileBrowser";
    /**
     * Intent extra key. Any non-null string under SAVE_TO_DEVICE switches the browser to
     * save-to-device mode.
     */
    public static String FILE_BROWSER_MODE = "file browser mode";
    public static String CHOOSE_FILE = "choose file";
    public static String SAVE_TO_DEVICE = "save to device";

    /**
     * Paths shown in the list. A row id is used as an index here, so this list and the adapter
     * built in fill must stay in the same order.
     */
    private List<String> directoryEntries = new ArrayList<String>();
    private File currentDirectory = new File("/");
    private TextView curDir;

    private ListView listView;
    private FileBrowserAdapter fileList;
    private String saveToDeviceExtra = null;
    private static AlertDialog alertDialog;

    @SuppressWarnings("unused")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.file_browser);

        curDir = (TextView) findViewById(R.id.current_directory);
        listView = (ListView) findViewById(android.R.id.list);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View v,
                    final int pos, final long id) {

                // Negative ids are ignored
                if (id < 0) {
                    return;
                }

                // Convert the row id to the actual file being clicked
                int selectionRowID = (int) id;
                String selectedFileString = directoryEntries.get(selectionRowID);
                // Stay on the current folder. Eg: "./"
                if (selectedFileString.equals(".")) {
                    browseTo(currentDirectory);
                }
                // Go up one level in the tree. Eg: "../"
                else if (selectedFileString.equals("..")) {
                    browseUpOneLevel();
                }
                // Go to the selected child folder or file
                else {
                    // Entries hold paths from File.getPath(), so a new File on the entry points at
                    // the same file or folder.
                    File clickedFile = new File(
                            directoryEntries.get(selectionRowID));
                    if (clickedFile != null) {
                        browseTo(clickedFile);
                    }
                }

            }
        });

        saveToDeviceExtra = getIntent().getStringExtra(SAVE_TO_DEVICE);

        // The retained array holds the superclass's object at index 0 and
        // FileBrowserInstanceInformation at index 1. The length check skips any other shape.
        Object[] objs = (Object[]) getLastCustomNonConfigurationInstance();

        if (objs != null && objs.length > 1) {
            FileBrowserInstanceInformation instanceInfo = (FileBrowserInstanceInformation) objs[1];
            fileList = (FileBrowserAdapter) instanceInfo.getAdapter();
            listView.setAdapter(fileList);
            // When the retained path is still a directory, fill builds a new adapter for this
            // activity.
            browseTo(new File(instanceInfo.getCurrentDirectoryString()));

            // The dialog was dismissed in onRetainCustomNonConfigurationInstance, so it is shown
            // again on the new activity.
            alertDialog = instanceInfo.getAlertDialog();
            if (alertDialog != null) {
                alertDialog.show();
            }
        } else {
            Log.d(LOG_TAG, "onCreate: browseTo: "
                    + Environment.getExternalStorageDirectory());

            // First start with nothing retained: open external storage.
            browseToSdCard();
        }
    }

    /*
     * browseToSaveToDevice is not currently being used.
     */
    @SuppressWarnings("unused")
    private void browseToSaveToDevice() {
        File directory = Environment.getExternalStorageDirectory();
        if (!directory.exists()) {
            directory.mkdirs();
        }
        browseTo(directory);
    }

    private void browseToSdCard() {
        browseTo(Environment.getExternalStorageDirectory());
    }

    /*
     * Move up the tree 1 level
     */
    private void browseUpOneLevel() {
        // At the root getParent() is null, so ".." does nothing there.
        if (currentDirectory.getParent() != null) {
            browseTo(currentDirectory.getParentFile());
        }
    }

    /*
     * Change the view to show the given folder: update the current directory,
     * show it in the TextView and refill the ListView. A chosen file is
     * returned to the caller when not in save-to-device mode and its type is
     * supported for sending faxes.
     */
    private void browseTo(File file) {
        // A path that does not exist is not a directory, so it is handled as a chosen file.
        if (file.isDirectory()) {
            currentDirectory = file;
            curDir.setText(file.getAbsolutePath());
            // listFiles() returns null for an unreadable folder. fill then shows only "..".
            fill(file.listFiles());
        } else {
            // In save-to-device mode, clicking a file does nothing.
            if (saveToDeviceExtra == null) {
                if (MimeTypeHelper.isFileSupportedForSendFax(file.getAbsolutePath())) {
                    // Send back the file to the calling activity
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("selected_file",
                            "file://" + file.getAbsolutePath());
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {
                    Toast toast = Toast
                            .makeText(
                                    this,
                                    getString(R.string.toast_send_fax_filetype_not_supported),
                                    Toast.LENGTH_LONG);
                    toast.show();
                }

            }
        }
        // fileList stays null until fill has run at least once.
        if (fileList != null) {
            fileList.notifyDataSetChanged();
        }
    }

    private void fill(File[] files) {
        this.directoryEntries.clear();

        // Short pause before refilling the list
        try {
            Thread.sleep(10);
        } catch (InterruptedException interruptedException) {
        } // ignore

        // Before adding the current items to the ListView,
        // we add the parent folder
        if (currentDirectory.getParent() != null) {
            // ".." is always row 0 whenever a parent exists, even for an empty or unreadable
            // folder.
            this.directoryEntries.add("..");
        }
        // For case where no files exist in the current folder
        // we also want to show the parent folder.
        if (files != null && files.length > 0) {
            for (File file : files) {
                // In save-to-device mode only folders are listed.
                if (!(saveToDeviceExtra != null && !file.isDirectory())) {
                    this.directoryEntries.add(file.getPath());
                }
            }
        }
        // A new adapter is built on each fill, so earlier adapter references are dropped.
        fileList = new FileBrowserAdapter(this, directoryEntries);
        listView.setAdapter(fileList);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keeps the mode string across state save and restore.
        savedInstanceState.putString("saveToDeviceExtra",
                saveToDeviceExtra);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        saveToDeviceExtra = savedInstanceState
                .getString("saveToDeviceExtra");
        super.onRestoreInstanceState(savedInstanceState);
    }

    // Keeps the browser state across configuration changes.
    @Override
    public Object[] onRetainCustomNonConfigurationInstance() {
        // Dismissed so the dialog is not left attached to the activity being destroyed. onCreate
        // shows it again.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        // Order matters: onCreate reads the state at index 1.
        return new Object[] {
                super.onRetainCustomNonConfigurationInstance(),
                new FileBrowserInstanceInformation(curDir.getText().toString(),
                        alertDialog, null) };
    }

    /**
     * Browser state carried to the recreated activity. The path is the absolute path last shown in
     * curDir.
     */
    static class FileBrowserInstanceInformation {

        String currentDirectoryString;
        AlertDialog alertDialog;
        FileBrowserAdapter adapter;

        public FileBrowserInstanceInformation(String currentDirectoryString,
                AlertDialog alertDialog, FileBrowserAdapter adapter) {
            this.currentDirectoryString = currentDirectoryString;
            this.alertDialog = alertDialog;
            this.adapter = adapter;
        }

        public String getCurrentDirectoryString() {
            return currentDirectoryString;
        }

        public AlertDialog getAlertDialog() {
            return alertDialog;
        }

        public FileBrowserAdapter getAdapter() {
            return adapter;
        }
    }
}
