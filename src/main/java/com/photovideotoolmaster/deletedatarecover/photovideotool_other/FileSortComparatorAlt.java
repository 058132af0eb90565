package com.photovideotoolmaster.deletedatarecover.photovideotool_other;

/**
 * The same order as FileSortComparator, newest first.
 */
public class FileSortComparatorAlt extends FileSortComparator {
}
