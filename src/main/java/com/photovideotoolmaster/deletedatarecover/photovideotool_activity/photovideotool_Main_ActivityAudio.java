/*
 * Feeds the shared result screen from AudioScanStore's folder names and folder-to-files map. Each
 * Restore tap gets a PhotoRestoreDialogTask; the base class owns the list, the check marks and the
 * button.
 */
package com.photovideotoolmaster.deletedatarecover.photovideotool_activity;

import android.os.AsyncTask;

import com.photovideotoolmaster.deletedatarecover.photovideotool_other.AudioScanStore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import recovery.tasks.PhotoRestoreDialogTask;

/**
 * The result screen of an audio scan; Restore runs PhotoRestoreDialogTask.
 */
public class photovideotool_Main_ActivityAudio extends photovideotool_ResultActivity {

    @Override
    protected ArrayList<String> folderNames() {
        return AudioScanStore.folderNames;
    }

    @Override
    protected HashMap<String, ArrayList<File>> filesByFolder() {
        return AudioScanStore.folderFiles;
    }

    @Override
    protected AsyncTask<Void, Void, Void> restoreTask(int position, ArrayList<Integer> indices) {
        // A new task on every Restore tap, carrying the tapped folder's position and the checked
        // row indices that the base class collected.
        return new PhotoRestoreDialogTask(this, position, indices, this);
    }
}
