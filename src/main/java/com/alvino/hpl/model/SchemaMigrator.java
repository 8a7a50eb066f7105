package com.alvino.hpl.model;

import com.alvino.ifxstudio.api.workspace.ProgressController;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Detects the schema class of a database and runs the statement list that belongs to that class.
 */
public final class SchemaMigrator {

    /**
     * Schema class constant for a database that is not supported.
     */
    public static final int VERSION_0 = 0;

    /**
     * Schema class constant 1.
     */
    public static final int VERSION_1 = 1;

    /**
     * Schema class constant 2.
     */
    public static final int VERSION_2 = 2;

    /**
     * Schema class constant 3.
     */
    public static final int VERSION_3 = 3;

    /**
     * Schema class constant 4.
     */
    public static final int VERSION_4 = 4;

    /**
     * Schema class constant 5.
     */
    public static final int VERSION_5 = 5;

    /**
     * Schema class constant 6.
     */
    public static final int VERSION_6 = 6;

    /**
     * Schema class constant 7.
     */
    public static final int VERSION_7 = 7;

    /**
     * Column type codes for schema class 1.
     */
    private static final int[] TYPE_CODES_A = {};

    /**
     * Column type codes for schema class 2.
     */
    private static final int[] TYPE_CODES_B = {};

    /**
     * Column type codes for schema class 3 and later.
     */
    private static final int[] TYPE_CODES_C = {};

    /**
     * Table definitions with their columns.
     */
    static TableDefinition[] tableDefinitions = {new TableDefinition(decode(""),
            new ColumnDefinition[]{new SizedColumnDefinition(decode(""), 18), new SizedColumnDefinition(decode(""), 18),
            new SizedColumnDefinition(decode(""), 32), new SizedColumnDefinition(decode(""), 18)}),
            new TableDefinition(decode(""),
            new ColumnDefinition[]{new SizedColumnDefinition(decode(""), 2), new SizedColumnDefinition(decode(""), 4), new SizedColumnDefinition(decode(""), 15),
            new SizedColumnDefinition(decode(""), 10)}),
            new TableDefinition(decode(""),
            new ColumnDefinition[]{new SizedColumnDefinition(decode(""), 128), new UnsizedColumnDefinition(decode("")), new SizedColumnDefinition(decode(""), 5),
            new SizedColumnDefinition(decode(""), 384), new UnsizedColumnDefinition(decode("")),
            new UnsizedColumnDefinition(decode("")),
            new SizedColumnDefinition(decode(""), 128), new SizedColumnDefinition(decode(""), 1),
            new ColumnDefinition(decode(""), decode(""))}),
            new TableDefinition(decode(""),
            new ColumnDefinition[]{new SizedColumnDefinition(decode(""), 18),
            new SizedColumnDefinition(decode(""), 1)}),
            new TableDefinition(decode(""),
            new ColumnDefinition[]{new UnsizedColumnDefinition(decode("")), new UnsizedColumnDefinition(decode("")), new SizedColumnDefinition(decode(""), 128),
            new SizedColumnDefinition(decode(""), 7), new SizedColumnDefinition(decode(""), 60)})};

    /**
     * Resolves the column type code for the given schema class.
     *
     * @param version The schema class.
     * @param index   The column position to resolve.
     * @return The column type code, or 0 for a schema class below 1.
     */
    public static int lookupColumnType(final int version, final int index) {
        final int[] codelist;
        
        if (version == VERSION_1) {
            codelist = TYPE_CODES_A;
        } else if (version == VERSION_2) {
            codelist = TYPE_CODES_B;
        } else if (version >= VERSION_3) {
            codelist = TYPE_CODES_C;
        } else {
            return 0;
        }
        
        int typeCode = codelist[index];
        
        // Type code 27 is reported as 18.
        if (typeCode == 27) {
            typeCode = 18;
        }
        
        return typeCode;
    }

    /**
     * Statements run for schema class 1.
     */
    private static final String[] SCRIPTS_V1 = {
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
    };

    /**
     * Statements run for schema class 2.
     */
    private static final String[] SCRIPTS_V2 = {
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
    };

    /**
     * Statements run for schema class 3 and later.
     */
    private static final String[] SCRIPTS_V3 = {
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
    };

    /**
     * Determines the schema class from the version values read from the database.
     *
     * @param version The numeric version read from the database.
     * @param product The version string read from the database.
     * @param build The build string read from the database.
     * @return The schema class, or {@link #VERSION_0} if the database is not supported.
     */
    public static int classifyVersion(final int version, final String product,final String build) {
        if( version < 7 || version == 8 ) {
            return VERSION_0;
        }
        
        if ((version == 7) && (product.compareTo( decode( "" ) ) < 0)) {
            return VERSION_0;
        }
        
        if( version == 7 ) {
            return VERSION_1;
        }
        
        if( version == 9 ) {
            if(product.compareTo( "" ) < 0 ) {
                return VERSION_2;
            }
            
            if (build.length() >= 2) {
                char majors = Character.toUpperCase( build.charAt( 0 ) );
                
                if (majors >= 'C' && majors <= 'Z') {
                    char minors = build.charAt( 1 );
                    
                    if (minors >= '3' && minors <= '9') {
                        return VERSION_3;
                    }
                }
            }
            
            return VERSION_2;
        }
        
        return VERSION_3;
    }

    /**
     * Reads the version values from the database and determines its schema class.
     *
     * @param connect The database connection.
     * @return The schema class.
     * @throws SQLException If the version cannot be read or the database is not supported.
     */
    public static int readSchemaVersion( final Connection connect ) throws SQLException {
        final Statement stmt = connect.createStatement();
        final ResultSet results = stmt.executeQuery( decode( "" ) );
        results.next();
        
        final int version=results.getInt( 1 );
        final String title=results.getString(2).trim();
        final String buildNumber=results.getString(4).trim();
        final String versionText=results.getString(5).trim();
        
        results.close();
        stmt.close();
        
        final int schemaVersion=classifyVersion( version, title, buildNumber );
        
        if (schemaVersion == VERSION_0) {
            throw new SQLException( new StringBuffer()
                .append( decode( "" ) )
                .append(versionText)
                .toString()
            );
        }
        
        return schemaVersion;
    }

    /**
     * Prepares a fixed statement and closes it again; a failing preparation raises an {@link SQLException}.
     *
     * @param connect The database connection.
     * @param name Not used.
     * @throws SQLException If the statement cannot be prepared.
     */
    public static void testStatement( final Connection connect, final String name ) throws SQLException {
        connect.prepareStatement( decode( "" ) ).close();
    }

    /**
     * Determines the schema class of the database and runs the matching statement list.
     *
     * @param connect The database connection.
     * @param prefix The first name inserted into the initial statement.
     * @param table The second name inserted into the initial statement, or {@code null}.
     * @param controller Receives progress and may request cancellation; may be {@code null}.
     * @param purge Whether the initial statement is run.
     * @throws SQLException If a statement fails or the database is not supported.
     */
    public static void upgradeSchema( final Connection connect, final String prefix, final String table,final ProgressController controller, boolean purge )throws SQLException {
        Statement statement1 = null;
        Statement statement2 = null;
        ResultSet results = null;
        
        try {
            if (controller != null) {
                controller.setProgress( 0 );
                controller.setProgressStatus( decode( "" ) );
            }
            
            statement1 = connect.createStatement();
            results = statement1.executeQuery( decode( "" ) );
            results.next();
            
            final int version = results.getInt( 1 );
            final String productText = results.getString( 2 ).trim();
            final String buildNumber = results.getString( 4 ).trim();
            final String versionText = results.getString( 5 ).trim();
            
            results.close();
            results=null;
            statement1.close();
            statement1=null;
            
            final int schemaVersion = classifyVersion(version,productText,buildNumber );
            
            if (schemaVersion == VERSION_0) {
                throw new SQLException(new StringBuffer()
                    .append(decode("")).append(versionText )
                    .toString()
                );
            }
            
            final String[] scripts;
            if( schemaVersion == VERSION_1 ) {
                scripts = SCRIPTS_V1;
            } else if( schemaVersion == VERSION_2 ) {
                scripts = SCRIPTS_V2;
            } else {
                scripts = SCRIPTS_V3;
            }
            
            if( controller != null ) {
                controller.setProgress( 1 );
                controller.setProgressStatus( decode( "" ) );
            }
            
            statement2 = connect.createStatement();
            
            String purgeScript = null;
            
            if( table != null ) {
                purgeScript=new StringBuffer()
                .append( decode( "" ) )
                .append( prefix )
                .append( decode( "" ) )
                .append( table )
                .append( decode( "" ) )
                .toString();
                
            } else {
                purgeScript=new StringBuffer()
                .append( decode( "" ) )
                .append( prefix )
                .append( decode( "" ) )
                .toString();
                
            }
            
            if( purge ) {
                statement2.executeUpdate( purgeScript );
            }
            
            if( controller != null ) {
                controller.setProgress( 10 );
                controller.setProgressStatus( decode( "" ) );
            }
            
            int currentCursor = 0;
            final int scriptsLength = scripts.length;
            for( int index = 0; index < scriptsLength; ++index ) {
                statement2.executeUpdate( scripts[index] );
                
                if( controller != null ) {
                    if( controller.cancelRequested() ) {
                        return;
                    }
                    
                    currentCursor = 10 + 90 * (index + 1) / scripts.length;
                    controller.setProgress( currentCursor );
                    controller.setProgressStatus( decode( "" ) );
                }
            }
            
            if( controller != null ) {
                controller.setProgress( 100 );
                controller.setProgressStatus( decode( "" ) );
            }
            
        } finally {
            if( results != null ) {
                results.close();
            }
            
            if( statement1 != null ) {
                statement1.close();
            }
            
            if( statement2 != null ) {
                statement2.close();
            }
        }
    }

    /**
     * Decodes an obfuscated string by XOR with a repeating five-value key.
     *
     * @param encoded The encoded string.
     * @return The decoded string.
     */
    private static String decode( String encoded ) {
        final char[] chars = encoded.toCharArray();
        int phase1 = 0;
        
        while( phase1 < chars.length ) {
            switch( phase1%5 ) {
                case 1:
                    chars[phase1]=(char)(chars[phase1]^89);
                    break;
                
                case 2:
                    chars[phase1]=(char)(chars[phase1]^120);
                    break;
                    
                case 3:
                    chars[phase1]=(char)(chars[phase1]^113);
                    break;

                case 4:
                    chars[phase1]=(char)(chars[phase1]^124);
                    break;

                default:
                    chars[phase1]=(char)(chars[phase1]^23);
                    break;
            }
            
            ++phase1;
        }
        
        return new String( chars );
    }
}
