/*
 * Wires the launcher's four buttons to the four scan tasks. Every tap builds a fresh root list and
 * a fresh task, and passes the activity as both the second and the third constructor argument.
 * Nothing is held between taps, so pressing a button twice starts two separate scans.
 */
package com.photovideotoolmaster.deletedatarecover.photovideotool_activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;

import com.photovideotoolmaster.deletedatarecover.R;

import java.util.ArrayList;

import recovery.tasks.AudioScanTask;
import recovery.tasks.DocumentScanTask;
import recovery.tasks.ImageScanTask;
import recovery.tasks.VideoScanTask;

/**
 * The launcher: each of its four buttons scans the external storage root with one scan task,
 * which then opens its result screen.
 */
public class photovideotool_MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photovideotool_activity_main);
        // A new task is built per tap because an AsyncTask instance can be executed only once; a
        // second execute on the same instance throws IllegalStateException.
        findViewById(R.id.images).setOnClickListener(v -> new ImageScanTask(roots(), this, this).execute());
        findViewById(R.id.videos).setOnClickListener(v -> new VideoScanTask(roots(), this, this).execute());
        findViewById(R.id.audio).setOnClickListener(v -> new AudioScanTask(roots(), this, this).execute());
        findViewById(R.id.documents).setOnClickListener(v -> new DocumentScanTask(roots(), this, this).execute());
    }

    /**
     * Returns a one-element list holding the absolute path of external storage, which in the tests
     * is the folder that Start.launch sets. The list is new on each call, so no two tasks share
     * one.
     */
    private ArrayList<String> roots() {
        ArrayList<String> roots = new ArrayList<>();
        roots.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        return roots;
    }
}
