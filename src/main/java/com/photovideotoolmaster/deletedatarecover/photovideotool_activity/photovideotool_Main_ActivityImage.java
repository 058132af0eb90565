/*
 * Feeds the shared result screen from ImageScanResults' folder names and folder-to-files map. Each
 * Restore tap gets a PhotoRestoreTask; the base class owns the list, the check marks and the
 * button.
 */
package com.photovideotoolmaster.deletedatarecover.photovideotool_activity;

import android.os.AsyncTask;

import com.photovideotoolmaster.deletedatarecover.photovideotool_other.ImageScanResults;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import recovery.tasks.PhotoRestoreTask;

/**
 * The result screen of an image scan; Restore runs PhotoRestoreTask.
 */
public class photovideotool_Main_ActivityImage extends photovideotool_ResultActivity {

    @Override
    protected ArrayList<String> folderNames() {
        return ImageScanResults.folderNames;
    }

    @Override
    protected HashMap<String, ArrayList<File>> filesByFolder() {
        return ImageScanResults.filesByFolder;
    }

    @Override
    protected AsyncTask<Void, Void, Void> restoreTask(int position, ArrayList<Integer> indices) {
        // A new task on every Restore tap, carrying the tapped folder's position and the checked
        // row indices that the base class collected.
        return new PhotoRestoreTask(this, position, indices, this);
    }
}
