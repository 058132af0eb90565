/*
 * Reverses the arguments to Long.compare, so larger lastModified values come first. For example,
 * 8000 sorts before 4000, and no subtraction can overflow.
 */
package com.photovideotoolmaster.deletedatarecover.photovideotool_other;

import java.io.File;
import java.util.Comparator;

/**
 * The order of the scan tasks' sortFiles: newest lastModified first.
 */
public class FileSortComparator implements Comparator<File> {
    @Override
    public int compare(File a, File b) {
        return Long.compare(b.lastModified(), a.lastModified());
    }
}
