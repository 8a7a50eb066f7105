/*
 * Data holder whose public fields describe one library result: two record ids, a names array, and
 * primary and secondary names and descriptions. The getters return the fields directly, boxing the
 * two ids into Integer objects. Two counts are derived rather than stored: one from the length of
 * the names array, the other from which of the ids are non-negative.
 */
package com.alvino.hpl.util;

public class LibraryInfo {
    public int keyRecordId;
    public int itemRecordId;
    public String[] names;
    public String primaryName;
    public String secondaryName;
    public String primaryDescription;
    public String secondaryDescription;

    public Integer getKeyRecordId() {
        return new Integer(this.keyRecordId);
    }

    public Integer getItemRecordId() {
        return new Integer(this.itemRecordId);
    }

    public String[] getNames() {
        return this.names;
    }

    public String getPrimaryName() {
        return this.primaryName;
    }

    public String getSecondaryName() {
        return this.secondaryName;
    }

    public String getPrimaryDescription() {
        return this.primaryDescription;
    }

    public String getSecondaryDescription() {
        return this.secondaryDescription;
    }

    public int getRecordCount() {
        // A null names array counts as zero records instead of throwing.
        return this.names != null ? this.names.length : 0;
    }

    public int getLineCount() {
        // Each id adds one line when it is zero or more, so ids 5 and -1 give a count of 1.
        return (this.keyRecordId >= 0 ? 1 : 0) + (this.itemRecordId >= 0 ? 1 : 0);
    }
}
