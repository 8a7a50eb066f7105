/* Stand-in for the host studio's DataType (not the real host). */
package com.alvino.ifxstudio.api.tableeditor;

/* getGenericTypeCode() is the server's column-type code (0 char, 1 smallint, 2 integer, 3 float, 4 smallfloat,
   5 decimal, 6 serial, 7 date, 8 money, 10 datetime, 11 byte, 12 text, 13 varchar, 14 interval, 15 nchar,
   16 nvarchar, 17 int8, 18 serial8, 21 list, 40 opaque, 43 lvarchar, 45 boolean); getLength() is its encoded
   length: precision*256+scale (5, 8), qualifier length*256+start*16+end (10, 14), min*256+max (13, 16). */
public interface DataType {
    String getDeclaredName();

    int getGenericTypeCode();

    String getGenericTypeName();

    int getLength();

    String getLongReadableName();

    int getMajorClassification();

    String getTypeDefinition();

    boolean isComplex();
}
