/*
 * One ListView serves both stages. onCreate fills it with the subclass's folder names; a folder
 * tap refills the same view with that folder's file names and reveals Restore. The name found at
 * the tapped position is the key into filesByFolder, so the two hooks must describe the same scan.
 * The indices handed to the restore task point into that folder's file list, so the list must not
 * change between the tap and the restore.
 */
package com.photovideotoolmaster.deletedatarecover.photovideotool_activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.photovideotoolmaster.deletedatarecover.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the four result screens share: a list of the folder names that a scan stored; tapping a
 * folder lists its files, each checkable, and Restore runs the screen's restore task with the
 * folder's position and the checked files' indices.
 */
public abstract class photovideotool_ResultActivity extends Activity {

    protected abstract ArrayList<String> folderNames();

    protected abstract HashMap<String, ArrayList<File>> filesByFolder();

    protected abstract AsyncTask<Void, Void, Void> restoreTask(int position, ArrayList<Integer> indices);

    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photovideotool_activity_result);
        list = findViewById(R.id.list);
        // ArrayAdapter keeps the given list itself, so rows appear in the order the scan stored
        // the folders.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, folderNames()));
        list.setOnItemClickListener((parent, view, position, id) -> showFiles(position));
    }

    private void showFiles(int position) {
        ArrayList<String> names = new ArrayList<>();
        // Precondition: every listed name has an entry in the map. A missing key makes get return
        // null, and the loop then throws.
        for (File file : filesByFolder().get(folderNames().get(position)))
            names.add(file.getName());
        // Removing the folder listener stops a tap on a file row from being taken as another
        // folder tap. The multiple-choice mode set next makes row taps toggle check marks instead.
        list.setOnItemClickListener(null);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));

        Button restore = findViewById(R.id.restore);
        restore.setVisibility(View.VISIBLE);
        restore.setOnClickListener(v -> {
            ArrayList<Integer> indices = new ArrayList<>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            // Indices follow names, and names follow the folder's file list. For example, checking
            // rows 0 and 2 of three sends [0, 2]; rows never touched read false.
            for (int i = 0; i < names.size(); i++)
                if (checked.get(i))
                    indices.add(i);
            // A fresh task per click. The file list and its checks stay on screen, so Restore can
            // be tapped again with the same selection.
            restoreTask(position, indices).execute();
        });
    }
}
