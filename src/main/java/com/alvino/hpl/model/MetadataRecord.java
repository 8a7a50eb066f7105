package com.alvino.hpl.model;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A key with three string values, loaded from a result set and saved through a connection.
 */
public class MetadataRecord {
	public static final String DEFAULT_VALUE ="";
	
	private String key;
	private String value;
	private String extra;
	private String detail;
	public static final String NONE_MARKER = "";
	public static final String BLANK ="";
	public MetadataRecord(String key){
		this.key = key; 
	}
	public MetadataRecord(String key,String value,String extra){
		this.key = key;
		this.value = value;
		this.extra = extra;

	}
	public String getName() { return key; }
	public String getValue() { return value; }
	public String getExtra() { return extra; }
	public String getDetail() { return detail; }
	
	/** Loads the three values from the current row of the result set */
	public void load(ResultSet rs) throws SQLException {
		value = DatabaseUtil.readTrimmed(rs,1);
		extra = DatabaseUtil.readTrimmed(rs,2);
		detail = DatabaseUtil.readTrimmed(rs,3);

	}
	/** Updates the row for this key if the lookup finds one, else inserts it */
	public void save(Connection conn) throws SQLException {
		PreparedStatement st =conn.prepareStatement(decode(""));
		boolean rowExists;
		try {
			st.setString(1,key);
			ResultSet rs = st.executeQuery();
			rowExists =  rs.next();
			rs.close();
		} finally {
			st.close();
		}
	    
	    PreparedStatement save =null;
	    if(rowExists) save = conn.prepareStatement(decode(""));
	    else save = conn.prepareStatement(decode(""));
	    
		try {
			save.setString(1,value);
			save.setString(2,extra);
			save.setString(3,detail);
			save.setString(4,key);
			if(rowExists) save.setString(5, key);
			save.executeUpdate();
		} finally {
			save.close();
		}
	}

	/** Reverses the XOR applied to this class's string constants. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for(int i=0;i<chars.length;i++){
			int k;
			switch(i % 5){
				case 0: k = 18; break;
				case 1: k = 27; break;
				case 2: k = 35; break;
				case 3: k = 121; break;
				default: k = 21; break;
			}
			chars[i] = (char)(chars[i] ^ k);
		}
		return new String(chars);
	}
}
