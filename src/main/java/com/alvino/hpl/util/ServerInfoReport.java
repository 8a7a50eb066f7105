package com.alvino.hpl.util;

import com.alvino.hpl.model.DatabaseUtil;
import com.alvino.hpl.wizard.ObjectSelectionPanel;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.informix.tableeditor.IfxTableMetaData;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * The Server Info Report can be used to get information about a server.
 */
public class ServerInfoReport {
	public static final String EMPTY     		= "";
	public static final String NEWLINE			= "\n";
	
    private static final String DEFAULT_TEXT = "";
	/**
	 * Converts a value into a form that can be inserted directly into a
	 * SQL statement.  Certain values, including null, are mapped to a
	 * literal value.
	 * 
	 * @param value text value
	 * @return literal value that can be insert directly into a SQL statement
	 */
	public static String toSqlLiteral(String value)
	{
		if (EMPTY.equals(value))
			return decodeText("");
		else if ("".equals(value))
			return decodeText("");
		else if ("".equals(value))
			return decodeText("");
		else if ("".equals(value))
			return decodeText("");
		else if (value == null)
			return decodeText("");
		else
			return value;
	}
	
	/**
	 * Converts a value returned from a result set and converts it to an
	 * empty string or to a null value.
	 * 
	 * @param value text value
	 * @return value to be used in a text
	 */
	public static String fromSqlLiteral(String value)
	{
		if (decodeText("").equals(value))
			return EMPTY;
		else if (decodeText("").equals(value))
			return EMPTY;
		else if (decodeText("").equals(value))
			return EMPTY;
		else if (decodeText("").equals(value))
			return EMPTY;
		else if (decodeText("").equals(value))
			return null;
		else 
			return value;
	}
	
	/**
	 * Writes information about the Informix server.  The writer is closed
	 * when this function returns.
	 * 
	 * @param con connection to the informix server. Cannot be null.
	 * @param os output writer. Cannot be null
	 * @param header text written before the report
	 * @throws java.sql.SQLException on error
	 * @throws java.io.IOException on error
	 */
	public static void writeReport(Connection con,Writer os,String header) throws IOException,SQLException
	{
		String result = null;
		BufferedWriter writer = new BufferedWriter(os);
		try
		{			
			writer.write(header);
							
	        result = runQuery(con,decodeText(""));
	
	        writer.write(NEWLINE);
	        writer.write(decodeText(""));
	        writer.write(result);
	        
	        result = runQuery(con,decodeText(""));
	        writer.write(NEWLINE);
	        writer.write(decodeText(""));
	        writer.write(result);
	        
	        result = runQuery(con,decodeText(""));
	        writer.write(NEWLINE);
	        writer.write(decodeText(""));
	        writer.write(result);
	        
	        result = runQuery(con,decodeText(""));
	        writer.write(NEWLINE);
	        writer.write(decodeText(""));
	        writer.write(result);
	        
	        result = runQuery(con,decodeText(""));
	        writer.write(NEWLINE);
	        writer.write(decodeText(""));
	        writer.write(result);
	        
	        result = runQuery(con,decodeText(""));
	        writer.write(NEWLINE);
	        writer.write(decodeText(""));
	        writer.write(result);
	        
	        result = runQuery(con,decodeText(""));
	        writer.write(NEWLINE);
	        writer.write(decodeText(""));
	        writer.write(result);
	        
	        result = runQuery(con,decodeText(""));
	        writer.write(NEWLINE);
	        writer.write(decodeText(""));
	        writer.write(result);
	        
	        result = runQuery(con,decodeText(""));
	        writer.write(NEWLINE);
	        writer.write(decodeText(""));
	        writer.write(result);
	        
	        result = runQuery(con,decodeText(""));
	        writer.write(NEWLINE);
	        writer.write(decodeText(""));
	        writer.write(result);
	        
	        result = runQuery(con,decodeText(""));
	        writer.write(NEWLINE);
	        writer.write(decodeText(""));
	        writer.write(result);
	        
	        result = runQuery(con,decodeText(""));
	        writer.write(NEWLINE);
	        writer.write(decodeText(""));
	        writer.write(result);
	        
	        result = runQuery(con,decodeText(""));
	        writer.write(NEWLINE);
	        writer.write(decodeText(""));
	        writer.write(result);
	        
			result = runQuery(con,decodeText(""));
	        writer.write(NEWLINE);
	        writer.write(decodeText(""));
	        writer.write(result);
	        
	        result = runQuery(con,decodeText(""));
	        writer.write(NEWLINE);
	        writer.write(decodeText(""));
	        writer.write(result);
	        
	        result = runQuery(con,decodeText(""));
	        writer.write(NEWLINE);
	        writer.write(decodeText(""));
	        writer.write(result);
	        
	        result = runQuery(con,decodeText(""));
	        writer.write(NEWLINE);
	        writer.write(decodeText(""));
	        writer.write(result);
	        
	        result = runQuery(con,decodeText(""));
	        writer.write(NEWLINE);
	        writer.write(decodeText(""));
	        writer.write(result);
		} finally {
			writer.close();
		}
	}
	
	/**
	 * Runs a query and returns a text value of the query
	 * 
	 * @param con connection to the database.  Cannot be null.
	 * @param select select command to run against the database to get the value.  Cannot be null.
	 * @return text value of the query separated by newline characters.
	 * @throws SQLException on error
	 */
	private static String runQuery(Connection con, String select) throws SQLException {
		String result = null;
        ResultSet rs = null;
        ResultSetMetaData rsMeta = null;
        StringBuffer buffer = new StringBuffer(500);
        
        // prefix the statement with its decoded head
        select = decodeText("") + select;
		PreparedStatement ps = con.prepareStatement(select);
		try {
			rs = ps.executeQuery();
	        if (rs != null) {
	        	rsMeta = rs.getMetaData();
		        
	        	for (;rs.next();) {
	        		for (int x = 1; x <= rsMeta.getColumnCount(); x++) {
	        			try {
	        				result = DatabaseUtil.readTrimmed(rs,x);
	        				buffer.append(result == null ? EMPTY : result);
	        			} catch (SQLException se) {
	        				// ignore all sql exceptions
	        			}
	        			
	        			if (x != rsMeta.getColumnCount())
	        				buffer.append(EMPTY);
	        		}
	        		
	        		buffer.append(NEWLINE);
	        	}
	        }
		} catch (Exception e) {
			// ignore all exceptions here
		}
		
        return buffer.toString();
	}
	
	/**
	 * This will load the object id's for each of the objects into the
	 * database objects.  The object id will be stored as a property.
	 * 
	 * @param objects array of objects. Can be null
	 * @throws SQLException on SQL error
	 */
	private static void loadObjectIds(DatabaseObject[] objects) throws SQLException {
		if (objects == null || objects.length == 0) return;
		
		for (int i = 0; i < objects.length; objects[i].putProperty(decodeText(""),new Integer(objects[i].getID())),i++);
		
		StringBuffer indexes = new StringBuffer();		
		StringBuffer tables = new StringBuffer();
		StringBuffer others  = new StringBuffer();
		HashMap determinedIndexes = new HashMap();
		HashMap determinedOthers   = new HashMap();
		HashMap determinedTables     = new HashMap();
        DatabaseAccessor accessor = null;
		
        
		for (int i = 0; i < objects.length; i++) {
            accessor = objects[i].getAccessor();
            
			if (objects[i].getType() == 2)
			{
				if (tables.length() > 0) tables.append(',');
				tables.append('\'').append(escapeQuotes(objects[i].getName())).append('\'');
				determinedTables.put(objects[i].getName(),objects[i]);
			} 	
			else if (objects[i].getType() == 3)
			{
				if (others.length() > 0) others.append(',');
				others.append('\'').append(escapeQuotes(objects[i].getName())).append('\'');
				determinedOthers.put(objects[i].getName(),objects[i]);
			}
			else
			{
				if (indexes.length() > 0) indexes.append(',');				
				indexes.append('\'').append(escapeQuotes(objects[i].getName())).append('\'');
				determinedIndexes.put(objects[i].getName(),objects[i]);
			}
		}	
		
		StringBuffer query = new StringBuffer();
		if (tables.length() > 0)
		{
			query.append(decodeText(""));
			query.append(tables).append(decodeText(""));
		}
		if (others.length() > 0)
		{
			if (query.length() > 0) query.append(decodeText(""));
			query.append(decodeText(""));
			query.append(others).append(decodeText(""));
		}
		if (indexes.length() > 0)
		{
			if (query.length() > 0) query.append(decodeText(""));
			query.append(decodeText(""));
			query.append(indexes).append("");
		}
        
        if (query.length() == 0) return;
		ResultSet rs = accessor.executeResults(query.toString());
		while (rs.next()){
			DatabaseObject object = null;
			String type = rs.getString(3);
			
			if ("".equals(type))
				object = (DatabaseObject)determinedTables.get(rs.getString(1).trim());
			else if (decodeText("").equals(type))
				object = (DatabaseObject)determinedOthers.get(rs.getString(1).trim());
			else
				object = (DatabaseObject)determinedIndexes.get(rs.getString(1).trim());
						
			object.putProperty(decodeText(""),new Integer(rs.getInt(2)));
		}
		rs.close();
	}
	
	
	/**
	 * Doubles each single quote so the text can be placed inside a
	 * single-quoted SQL string.
	 * 
	 * @param text text value. Can be null
	 * @return text with single quotes doubled
	 */
	private static String escapeQuotes(String text) {
		return text == null ? null : text.replace("'", "''");
	}
	
    /**
     * Load all the object details.  These details will be stored as properties on each
	 * of the objects.
     * 
     * @param objects objects to load the details for. Can be null
     */
    public static void loadObjectDetails(DatabaseObject[] objects) {
        try {
			if (objects == null || objects.length == 0) return;

	        // need to get the id first
			loadObjectIds(objects);
			
	        String query;
	        StringBuffer ids = new StringBuffer();
	        HashMap map = new HashMap();
	        DatabaseObject obj;
	        
	        for (int i = 0; i < objects.length; i++){
	            if (i > 0) ids.append(',');
	            map.put(objects[i].getProperty(decodeText("")),objects[i]);
	            ids.append(objects[i].getProperty(decodeText("")));
			}
			
			String servVersion = objects[0].getAccessor().getSession().getServerVersion();
	
			DatabaseAccessor acc = objects[0].getAccessor();
			if (IfxTableMetaData.versionEqualOrGreater((String)objects[0].getAccessor().getSession().getProperty(decodeText("")),decodeText("")))
			{
				query = decodeText("") + ids + decodeText("") 
						+ decodeText("") 
						+ decodeText("") 
						+ decodeText("")
						+ decodeText("") 
						+ decodeText("") 
						+ decodeText("") + ids + decodeText("")
						+ decodeText("");
			}		
			else
			{
	            query = decodeText("") + ids + decodeText("") 
	    				+ decodeText("") 
	    				+ decodeText("") 
	    				+ decodeText("")
	    				+ decodeText("") 
	    				+ decodeText("") 
	    				+ decodeText("") + ids + decodeText("")
	                    + decodeText("");
	
					// server version specific form of the query
					if (servVersion.startsWith(decodeText(""))) {
						query = decodeText("") + ids + decodeText("") 
								+ decodeText("") 
								+ decodeText("") 
								+ decodeText("") 
								+ decodeText("") 
								+ decodeText("") 
								+ decodeText("") + ids
								+ decodeText("") + decodeText("");
					}
			}
	
			ResultSet rs = acc.executeResults(query);
			while (rs.next()){
	            obj = (DatabaseObject)map.get(new Integer(rs.getInt(1)));
				if (obj == null) continue;
	            obj.putProperty(ObjectSelectionPanel.objectProperty,new Integer(rs.getInt(2)));
			}
			rs.close();
		} catch (Exception sql) {
			sql.printStackTrace();
		}
	}
		
	
	/**
	 * Decodes the text by xor-ing each character with a key chosen by
	 * the character's position modulo 5.
	 * 
	 * @param encodedText string to be decoded
	 * @return decoded text
	 */
	private static String decodeText(String encodedText)
	{
	    char arr[] = encodedText.toCharArray();
		int i,index,xorCharacter;
		for (index = 0,i = 0; i < arr.length; i++){
	        switch (index)
			{
	            case 0:
	                xorCharacter = 54;
					break;
	            case 1:
	                xorCharacter = 127;
					break;
	            case 2:
	                xorCharacter = 83;
					break;
	            case 3:
	                xorCharacter = 75;
					break;
	            default:
	                xorCharacter = 101;
			}
	         arr[i] = (char)(arr[i] ^ xorCharacter);
			 index = (index + 1) % 5;
		     
		}
		return new String(arr);
	}
}
