/*
 * Plain static lists shared by every class that reads them. folderFiles is keyed by the strings in
 * folderNames, so whoever refills one must refill the other with it.
 */
package com.photovideotoolmaster.deletedatarecover.photovideotool_other;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the last DocumentScanTask found: its folder names in first-seen order, each folder's
 * files, and all files. The restore tasks and the result screen read these lists.
 */
public class DocumentScanStore {
    public static ArrayList<String> folderNames = new ArrayList<>();
    public static HashMap<String, ArrayList<File>> folderFiles = new HashMap<>();
    public static ArrayList<File> scannedFiles = new ArrayList<>();
}
