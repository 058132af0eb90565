/*
 * Feeds the shared result screen from DocumentScanStore's folder names and folder-to-files map.
 * Each Restore tap gets a GenericRestoreTask; the base class owns the list, the check marks and
 * the button.
 */
package com.photovideotoolmaster.deletedatarecover.photovideotool_activity;

import android.os.AsyncTask;

import com.photovideotoolmaster.deletedatarecover.photovideotool_other.DocumentScanStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import recovery.tasks.GenericRestoreTask;

/**
 * The result screen of a document scan; Restore runs GenericRestoreTask.
 */
public class photovideotool_Main_ActivityDoc extends photovideotool_ResultActivity {

    @Override
    protected ArrayList<String> folderNames() {
        return DocumentScanStore.folderNames;
    }

    @Override
    protected HashMap<String, ArrayList<File>> filesByFolder() {
        return DocumentScanStore.folderFiles;
    }

    @Override
    protected AsyncTask<Void, Void, Void> restoreTask(int position, ArrayList<Integer> indices) {
        // A new task on every Restore tap, carrying the tapped folder's position and the checked
        // row indices that the base class collected.
        return new GenericRestoreTask(this, position, indices, this);
    }
}
