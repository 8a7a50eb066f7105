package com.alvino.hpl.model;

import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.informix.tableeditor.IfxTableMetaData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 * Provides meta/system DB helper methods.
 * <p> This class consists of only static members and methods.
 */
public final class DatabaseUtil {
         
     
      /**
	* Safe access - returns a string with trimmable pad stripped off.
	*/
	public static String readTrimmed(ResultSet rs,int col)  throws SQLException {
		String str = rs.getString(col);
		if(str!=null) str = str.trim();
		return str;
	}
	/** Returns the first char of the column, or 0 when it is null or empty. */
	public static char readChar(ResultSet r,int col) throws SQLException {
	 String str =r.getString(col);
	 if(str==null || str.length()==0) return 0;
	 else return str.charAt(0);
	}
	/**
	* Binds the string, or a CHAR null when it is null.
	*/
	public static void bindString(PreparedStatement stmt,int index,String value) throws SQLException{
	      if (value == null) stmt.setNull(index,Types.CHAR);
	      else stmt.setString(index,value);
	 }      
	public static void bindAsciiString(PreparedStatement stmt,int index,String value) throws SQLException {
	      if (value == null) stmt.setNull(index,Types.VARCHAR);
	      else {
	          InputStream is = new ByteArrayInputStream(value.getBytes());
                  stmt.setAsciiStream(index,is,value.length());                     
              }
	} 
	public static void bindChar(PreparedStatement stmt, int index, char value)  throws SQLException {
          if (value == 0) stmt.setNull(index,Types.CHAR);
          else stmt.setString(index, String.valueOf(value));
      }  
	public static void bindConditionalChar(PreparedStatement stmt, int index, boolean decision, char ifTrue, char ifFalse)  throws SQLException { bindChar(stmt, index, decision ? ifTrue : ifFalse); }
	public static void bindInt(PreparedStatement stmt,int index,int value) throws SQLException { stmt.setInt(index, value); }
	public static void bindDouble(PreparedStatement stmt,int index,double value) throws SQLException { stmt.setDouble(index, value); }
	public static void bindFloat(PreparedStatement stmt,int index,float value) throws SQLException { stmt.setFloat(index, value); }
	
	/**
	* Returns the supplied identifier (empty for null), with the surrounding
	* text added when it is empty or contains a space.
	*/
	public static String quoteIfNeeded(String identifier) {
		   if(identifier==null) identifier ="";
		   if(identifier.length()==0 || identifier.indexOf(' ')>=0) {
			   identifier =""+identifier+"";
		   }
		   return identifier;
	  }  
      private static boolean isDigit(char ch) {  return ch >='0' && ch <='9'; }
      private static short digitValue(char digit) { return (short) (digit - '0');  }
      private static boolean isWhitespace(char ch){  return ch ==' ' || ch =='\t' || ch =='\n' || ch =='\r' || ch =='\f' || ch ==0;  }
      public static int parseInt(String str) { return parseIntAt(str,0); }
      public static int parseIntAt(String str,int start) {
              int sum = 0; int slen=str.length(); int p = start;
              while(p < slen && isWhitespace(str.charAt(p))) p++;
              while(p < slen && isDigit(str.charAt(p))) {
                    sum *=10; sum += digitValue(str.charAt(p));
                    p++;
              }
              return sum;
      }
      public static boolean isCopyableType(DataType type) throws SQLException {
                   if(type.getMajorClassification()!=1) return false;
                   switch(type.getGenericTypeCode()) {
                    case 11 :
                    case 12 : return false;
                 }
                  return true;
      }
      
      /**
	 * Verifies a table source.
	 * If it verifies okay, this function will return true.
	 * Otherwise, it will fill the stringbuffer with a list of reasons why the table
	 * can't be copied (to display to user)
	 */
	public static boolean checkTableCompatibility(DatabaseObject source,StringBuffer reasons) throws SQLException {
		 Vector v = new Vector();
		 IfxTableMetaData in = new IfxTableMetaData(source);
		 TEColumn[] columns = in.getColumnList();
		 for(int i=0;i<columns.length;i++) {
			 DataType type = columns[i].getColumnType();
			 if(!isCopyableType(type)) v.add(decode("")+type.getDeclaredName());				  
		 }
		 
		 if(in.getStorageOptions()!=null) {
			 
				 try {
					 int tabId = source.getID();
					 String sql =decode("")+tabId+decode("");
					 ResultSet r = source.getAccessor().executeResults(sql);
					 boolean ok =(r!=null && r.next());
					 r.close();
					 if(ok) {
						 v.add(decode(""));
					 }
				 } catch(SQLException sqe) {  }
			 
		 }

		 if(v.size()>0 && reasons!=null) {
			 int max = v.size();
			 for(int i=0;i<max;i++) {
				 reasons.append(v.get(i)).append("\n");
			 }
		 }

	     return v.size()==0;

	}
	/**
	 * Always returns false.
	 */
	public static boolean canMigrate(DatabaseAccessor target,String fqn) throws SQLException {
		 return false;
	 }

	/** Reverses the XOR applied to this class's string constants. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for(int i=0;i<chars.length;i++){
			int key;
			switch(i % 5){
				case 0: key = 50; break;
				case 1: key = 81; break;
				case 2: key = 106; break;
				case 3: key = 116; break;
				default: key = 12; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars);
	}
}
