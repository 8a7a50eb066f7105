/*
 * Plain holder that pairs a source name with a target name and keeps the source's integer index.
 */
package com.alvino.dbtools;

class ColumnRow {
    String sourceName;
    String targetName;
    int sourceIndex;
}
