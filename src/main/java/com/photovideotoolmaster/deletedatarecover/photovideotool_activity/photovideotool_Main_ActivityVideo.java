/*
 * Feeds the shared result screen from VideoScanResults' folder names and folder-to-files map. Each
 * Restore tap gets a VideoRestoreTask; the base class owns the list, the check marks and the
 * button.
 */
package com.photovideotoolmaster.deletedatarecover.photovideotool_activity;

import android.os.AsyncTask;

import com.photovideotoolmaster.deletedatarecover.photovideotool_other.VideoScanResults;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import recovery.tasks.VideoRestoreTask;

/**
 * The result screen of a video scan; Restore runs VideoRestoreTask.
 */
public class photovideotool_Main_ActivityVideo extends photovideotool_ResultActivity {

    @Override
    protected ArrayList<String> folderNames() {
        return VideoScanResults.folderNames;
    }

    @Override
    protected HashMap<String, ArrayList<File>> filesByFolder() {
        return VideoScanResults.filesByFolder;
    }

    @Override
    protected AsyncTask<Void, Void, Void> restoreTask(int position, ArrayList<Integer> indices) {
        // A new task on every Restore tap, carrying the tapped folder's position and the checked
        // row indices that the base class collected.
        return new VideoRestoreTask(this, position, indices, this);
    }
}
