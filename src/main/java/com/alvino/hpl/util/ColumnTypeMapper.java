/*
 * Computes a layout record for each table column, holding a type code, a length ("quantity") and a
 * running offset ("height"), from the column's type definition text or its generic type code. The
 * static block fills lookup tables that map a canonical type name to codes and lengths, one pair
 * of tables per layout variant. resolveTypePrefix turns a definition into one of those names, or
 * falls back to nameByCode. The assign* methods walk a TableModel2's filter items, pair each with
 * a ColumnDescriptor through findEditorColumn, and write the results onto the item. The build*
 * methods instead create items and column models from table metadata and add them to an Order and
 * to optional table models.
 */
package com.alvino.hpl.util;

import com.alvino.hpl.editor.model.ColumnDescriptor;
import com.alvino.hpl.model.ColumnModel;
import com.alvino.hpl.model.OrderItem;
import com.alvino.hpl.model.LayoutProvider;
import com.alvino.hpl.model.Order;
import com.alvino.hpl.model.TableModel2;
import com.alvino.ifxstudio.api.tableeditor.DataType;
import com.alvino.ifxstudio.api.tableeditor.TEColumn;
import com.alvino.ifxstudio.informix.tableeditor.IfxTableMetaData;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps column types to layout type codes and lengths.
 */
public class ColumnTypeMapper implements LayoutProvider {

    // Type names, one per generic type code.
    public static String nameForCode0 = decodeText("");
    /**
     * Each name here becomes a map key in the static block below. Java runs static field
     * initializers and static blocks in textual order, so these fields are set before the block
     * reads them. Reassigning a field later does not change the keys already stored in the maps.
     */
    public static String nameForCode13 = decodeText("");
    public static String nameForCode15 = decodeText("");
    public static String nameForCode16 = decodeText("");
    public static String nameForCode2 = decodeText("");
    public static String nameForCode6 = decodeText("");
    public static String nameForCode12 = decodeText("");
    public static String nameForCode11 = decodeText("");
    public static String nameForCode3 = decodeText("");
    public static String nameForCode4 = decodeText("");
    public static String nameForCode1 = decodeText("");
    public static String nameForCode5 = decodeText("");
    public static String nameForCode8 = decodeText("");
    public static String nameForCode7 = decodeText("");
    public static String nameForCode10 = decodeText("");
    public static String nameForCode14 = decodeText("");
    public static String nameForCode17 = decodeText("");
    public static String nameForCode18 = decodeText("");

    // Additional type names without a generic type code of their own
    public static String extendedNameA = decodeText("");
    /**
     * These four names all get code 44 in codeByName and flagByName. resolveTypePrefix tests them
     * after every nameForCode name except nameForCode22 and nameForCode19.
     */
    public static String extendedNameB = decodeText("");
    public static String extendedNameC = decodeText("");
    public static String extendedNameD = decodeText("");
    /**
     * nameByCode maps generic codes 22 and 40 to nameForCode22, and codes 19, 20 and 21 to
     * nameForCode19. Those source codes cannot be told apart once they become names.
     */
    public static String nameForCode22 = decodeText("");
    public static String nameForCode19 = decodeText("");

    // Type codes keyed by type name
    private static Map<String, Integer> codeByName;
    // Lengths keyed by type name
    private static Map<String, Integer> lengthByName;
    // Character layout type codes keyed by type name
    private static Map<String, Integer> widthByName;
    // Character layout lengths keyed by type name
    private static Map<String, Integer> sizeByName;
    // Type codes for the flag layout keyed by type name
    private static Map<String, Integer> flagByName;
    // Lengths for the flag layout keyed by type name
    private static Map<String, Integer> flagSizeByName;

    // Type codes for assignLayoutV3 keyed by type name
    private static HashMap<String, Integer> fixedSizeByName;
    // Size specifications keyed by type name
    private static HashMap<String, String> specByName;
    // Lengths for assignLayoutV3 keyed by type name
    private static HashMap<String, Integer> scaleByName;

    /**
     * Reverse table from generic type code to canonical name. resolveTypePrefix uses it only when
     * no name prefix matches. Codes 9, 23 to 39, and anything above 40 have no entry, so that
     * lookup yields null.
     */
    private static HashMap<Integer, String> nameByCode;

    /**
     * 46 and 4 are the same code and length that codeByName and lengthByName give nameForCode22
     * and nameForCode19. codeOf, flagOf, applyTypeLayout and the assign methods use them for a
     * null or unknown type.
     */
    private static final int defaultCode = 46;
    private static final int defaultLength = 4;

    /**
     * 45 is the code widthByName gives nameForCode22 and nameForCode19. charCodeOf,
     * applyTypeSizing and applyTypeFlags start from it; fallbackLength is used only in the
     * applyTypeSizing default.
     */
    private static final int fallbackCode = 45;
    private static final int fallbackLength = 4;

    // Lengths summed over the qualifier range of DATETIME and INTERVAL columns: the digits of each field, by qualifier code
    private static int[] rangeLengths = {4, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 1, 1, 1, 1, 1};

    static {
        // Canonical names are filled in for codes 0 to 8 and 10 to 22, plus 40, and for no other
        // code.
        nameByCode = new HashMap<Integer, String>();
        nameByCode.put(new Integer(0), nameForCode0);
        nameByCode.put(new Integer(1), nameForCode1);
        nameByCode.put(new Integer(2), nameForCode2);
        nameByCode.put(new Integer(3), nameForCode3);
        nameByCode.put(new Integer(4), nameForCode4);
        nameByCode.put(new Integer(5), nameForCode5);
        nameByCode.put(new Integer(6), nameForCode6);
        nameByCode.put(new Integer(7), nameForCode7);
        nameByCode.put(new Integer(8), nameForCode8);
        nameByCode.put(new Integer(10), nameForCode10);
        nameByCode.put(new Integer(11), nameForCode11);
        nameByCode.put(new Integer(12), nameForCode12);
        nameByCode.put(new Integer(13), nameForCode13);
        nameByCode.put(new Integer(14), nameForCode14);
        nameByCode.put(new Integer(15), nameForCode15);
        nameByCode.put(new Integer(16), nameForCode16);
        nameByCode.put(new Integer(17), nameForCode17);
        nameByCode.put(new Integer(18), nameForCode18);
        // Three generic codes share one name, so a lookup by name elsewhere cannot tell them
        // apart.
        nameByCode.put(new Integer(19), nameForCode19);
        nameByCode.put(new Integer(20), nameForCode19);
        nameByCode.put(new Integer(21), nameForCode19);
        nameByCode.put(new Integer(22), nameForCode22);
        nameByCode.put(new Integer(40), nameForCode22);



        // These two tables feed codeOf and lengthOf, which assignLayoutV2 and
        // buildColumnsWithSpecs use.
        codeByName = new HashMap<String, Integer>();
        lengthByName = new HashMap<String, Integer>();

        // The four names that get code 1 have no entry in lengthByName, so lengthOf reads their
        // length from the number in the type definition.
        codeByName.put(nameForCode0, new Integer(1));
        codeByName.put(nameForCode13, new Integer(1));
        codeByName.put(nameForCode15, new Integer(1));
        codeByName.put(nameForCode16, new Integer(1));

        codeByName.put(nameForCode2, new Integer(5));
        codeByName.put(nameForCode6, new Integer(5));
        codeByName.put(nameForCode12, new Integer(34));
        codeByName.put(nameForCode11, new Integer(34));
        codeByName.put(nameForCode3, new Integer(7));
        codeByName.put(nameForCode4, new Integer(6));
        codeByName.put(nameForCode1, new Integer(4));
        codeByName.put(nameForCode5, new Integer(7));
        codeByName.put(nameForCode8, new Integer(7));
        codeByName.put(nameForCode7, new Integer(2));
        codeByName.put(nameForCode10, new Integer(1));
        codeByName.put(nameForCode14, new Integer(1));
        codeByName.put(nameForCode17, new Integer(39));
        codeByName.put(nameForCode18, new Integer(40));

        codeByName.put(extendedNameA, new Integer(44));
        codeByName.put(extendedNameB, new Integer(44));
        codeByName.put(extendedNameC, new Integer(44));
        codeByName.put(extendedNameD, new Integer(44));

        codeByName.put(nameForCode22, new Integer(46));
        codeByName.put(nameForCode19, new Integer(46));

        // nameForCode10 and nameForCode14 get a fixed length of 26 here, whereas applyTypeLayout
        // derives a length for codes 10 and 14 from qualifier fields.
        lengthByName.put(nameForCode2, new Integer(4));
        lengthByName.put(nameForCode6, new Integer(4));
        lengthByName.put(nameForCode12, new Integer(4));
        lengthByName.put(nameForCode11, new Integer(4));
        lengthByName.put(nameForCode3, new Integer(8));
        lengthByName.put(nameForCode4, new Integer(4));
        lengthByName.put(nameForCode1, new Integer(4));
        lengthByName.put(nameForCode5, new Integer(8));
        lengthByName.put(nameForCode8, new Integer(8));
        lengthByName.put(nameForCode7, new Integer(10));
        lengthByName.put(nameForCode10, new Integer(26));
        lengthByName.put(nameForCode14, new Integer(26));
        lengthByName.put(nameForCode17, new Integer(10));
        lengthByName.put(nameForCode18, new Integer(10));

        lengthByName.put(extendedNameA, new Integer(2048));
        lengthByName.put(extendedNameB, new Integer(72));
        lengthByName.put(extendedNameC, new Integer(72));
        lengthByName.put(extendedNameD, new Integer(1));

        lengthByName.put(nameForCode22, new Integer(4));
        lengthByName.put(nameForCode19, new Integer(4));

        // The codes here match applyTypeLayout case by case for the corresponding generic codes.
        // For example, nameForCode3 gets 48 and length 8, the same as case 3 there; nameForCode5
        // and nameForCode8 get 13 and 14, the same as cases 5 and 8.
        flagByName = new HashMap<String, Integer>();
        flagSizeByName = new HashMap<String, Integer>();

        flagByName.put(nameForCode0, new Integer(1));
        flagByName.put(nameForCode13, new Integer(1));
        flagByName.put(nameForCode15, new Integer(1));
        flagByName.put(nameForCode16, new Integer(1));

        flagByName.put(nameForCode2, new Integer(4));
        flagByName.put(nameForCode6, new Integer(4));
        flagByName.put(nameForCode12, new Integer(34));
        flagByName.put(nameForCode11, new Integer(34));
        flagByName.put(nameForCode3, new Integer(48));
        flagByName.put(nameForCode4, new Integer(32));
        flagByName.put(nameForCode1, new Integer(30));
        flagByName.put(nameForCode5, new Integer(13));
        flagByName.put(nameForCode8, new Integer(14));
        flagByName.put(nameForCode7, new Integer(12));
        flagByName.put(nameForCode10, new Integer(15));
        flagByName.put(nameForCode14, new Integer(16));
        flagByName.put(nameForCode17, new Integer(39));
        flagByName.put(nameForCode18, new Integer(40));

        flagByName.put(extendedNameA, new Integer(44));
        flagByName.put(extendedNameB, new Integer(44));
        flagByName.put(extendedNameC, new Integer(44));
        flagByName.put(extendedNameD, new Integer(44));

        flagByName.put(nameForCode22, new Integer(46));
        flagByName.put(nameForCode19, new Integer(46));

        // nameForCode5, nameForCode8, nameForCode10, nameForCode14 and the four code-1 names have
        // no length here. flagLengthOf computes a length for each of them instead of unboxing a
        // missing value.
        flagSizeByName.put(nameForCode2, new Integer(4));
        flagSizeByName.put(nameForCode6, new Integer(4));
        flagSizeByName.put(nameForCode12, new Integer(4));
        flagSizeByName.put(nameForCode11, new Integer(4));
        flagSizeByName.put(nameForCode3, new Integer(8));
        flagSizeByName.put(nameForCode4, new Integer(4));
        flagSizeByName.put(nameForCode1, new Integer(4));
        flagSizeByName.put(nameForCode7, new Integer(4));
        flagSizeByName.put(nameForCode17, new Integer(10));
        flagSizeByName.put(nameForCode18, new Integer(10));

        flagSizeByName.put(extendedNameA, new Integer(2048));
        flagSizeByName.put(extendedNameB, new Integer(72));
        flagSizeByName.put(extendedNameC, new Integer(72));
        flagSizeByName.put(extendedNameD, new Integer(1));

        flagSizeByName.put(nameForCode22, new Integer(4));
        flagSizeByName.put(nameForCode19, new Integer(4));


        // These two tables mirror applyTypeSizing. Every plain type gets code 1 except
        // nameForCode11 and nameForCode12, which get 34. The lengths match that switch, for
        // example 38 for nameForCode5 and nameForCode8, and 21 for nameForCode17 and
        // nameForCode18.
        widthByName = new HashMap<String, Integer>();
        sizeByName = new HashMap<String, Integer>();

        widthByName.put(nameForCode0, new Integer(1));
        widthByName.put(nameForCode13, new Integer(1));
        widthByName.put(nameForCode15, new Integer(1));
        widthByName.put(nameForCode16, new Integer(1));

        widthByName.put(nameForCode2, new Integer(1));
        widthByName.put(nameForCode6, new Integer(1));
        widthByName.put(nameForCode12, new Integer(34));
        widthByName.put(nameForCode11, new Integer(34));
        widthByName.put(nameForCode3, new Integer(1));
        widthByName.put(nameForCode4, new Integer(1));
        widthByName.put(nameForCode1, new Integer(1));
        widthByName.put(nameForCode5, new Integer(1));
        widthByName.put(nameForCode8, new Integer(1));
        widthByName.put(nameForCode7, new Integer(1));
        widthByName.put(nameForCode10, new Integer(1));
        widthByName.put(nameForCode14, new Integer(1));
        widthByName.put(nameForCode17, new Integer(1));
        widthByName.put(nameForCode18, new Integer(1));

        widthByName.put(extendedNameA, new Integer(42));
        widthByName.put(extendedNameB, new Integer(42));
        widthByName.put(extendedNameC, new Integer(42));
        widthByName.put(extendedNameD, new Integer(42));

        widthByName.put(nameForCode22, new Integer(45));
        widthByName.put(nameForCode19, new Integer(45));

        // Only the four code-1 names are missing from sizeByName, so lengthFromSpec parses a
        // length only for them.
        sizeByName.put(nameForCode2, new Integer(12));
        sizeByName.put(nameForCode6, new Integer(12));
        sizeByName.put(nameForCode12, new Integer(4));
        sizeByName.put(nameForCode11, new Integer(4));
        sizeByName.put(nameForCode3, new Integer(12));
        sizeByName.put(nameForCode4, new Integer(12));
        sizeByName.put(nameForCode1, new Integer(6));
        sizeByName.put(nameForCode5, new Integer(38));
        sizeByName.put(nameForCode8, new Integer(38));
        sizeByName.put(nameForCode7, new Integer(10));
        sizeByName.put(nameForCode10, new Integer(26));
        sizeByName.put(nameForCode14, new Integer(26));
        sizeByName.put(nameForCode17, new Integer(21));
        sizeByName.put(nameForCode18, new Integer(21));

        sizeByName.put(extendedNameA, new Integer(2048));
        sizeByName.put(extendedNameB, new Integer(72));
        sizeByName.put(extendedNameC, new Integer(72));
        sizeByName.put(extendedNameD, new Integer(1));

        sizeByName.put(nameForCode22, new Integer(4));
        sizeByName.put(nameForCode19, new Integer(4));

        // These tables serve assignLayoutV3. Names absent from fixedSizeByName, such as
        // nameForCode11, nameForCode12 and the extended names, get code 1 from v3CodeOf. Names
        // absent from scaleByName have their size computed by columnSizeFor.
        fixedSizeByName = new HashMap<String, Integer>();
        scaleByName = new HashMap<String,Integer>();
        specByName = new HashMap<String,String>();

        fixedSizeByName.put(nameForCode0, new Integer(1));
        fixedSizeByName.put(nameForCode13, new Integer(1));
        fixedSizeByName.put(nameForCode15, new Integer(1));
        fixedSizeByName.put(nameForCode16, new Integer(1));
        fixedSizeByName.put(nameForCode3, new Integer(18));
        fixedSizeByName.put(nameForCode4, new Integer(18));
        fixedSizeByName.put(nameForCode1, new Integer(18));
        fixedSizeByName.put(nameForCode5, new Integer(18));
        fixedSizeByName.put(nameForCode8, new Integer(18));
        fixedSizeByName.put(nameForCode7, new Integer(1));
        fixedSizeByName.put(nameForCode10, new Integer(1));
        fixedSizeByName.put(nameForCode14, new Integer(1));
        fixedSizeByName.put(nameForCode17, new Integer(18));
        fixedSizeByName.put(nameForCode18, new Integer(18));
        fixedSizeByName.put(nameForCode2, new Integer(18));
        fixedSizeByName.put(nameForCode6, new Integer(18));

        scaleByName.put(nameForCode2, new Integer(6));
        scaleByName.put(nameForCode6, new Integer(6));
        scaleByName.put(nameForCode3, new Integer(7));
        scaleByName.put(nameForCode4, new Integer(7));
        scaleByName.put(nameForCode1, new Integer(8));
        scaleByName.put(nameForCode7, new Integer(10));
        scaleByName.put(nameForCode10, new Integer(26));
        scaleByName.put(nameForCode14, new Integer(26));
        scaleByName.put(nameForCode17, new Integer(11));
        scaleByName.put(nameForCode18, new Integer(11));

        // nameForCode5, nameForCode8 and the code-1 names have no stored spec; typeSpecFor builds
        // one for them from the definition.
        specByName.put(nameForCode2,decodeText(""));
        specByName.put(nameForCode6,decodeText(""));
        specByName.put(nameForCode3,decodeText(""));
        specByName.put(nameForCode4,decodeText(""));
        specByName.put(nameForCode1,decodeText(""));
        specByName.put(nameForCode7,decodeText(""));
        specByName.put(nameForCode10,decodeText(""));
        specByName.put(nameForCode14,decodeText(""));
        specByName.put(nameForCode17,decodeText(""));
        specByName.put(nameForCode18,decodeText(""));
    }

    /**
     * Assigns order items using type 2 layout values.
     */
    public static void assignLayoutV2(TableModel2 tm, ColumnDescriptor[] columns) {
        // current is the running offset. Each matched item's height is the sum of the quantities
        // of earlier matched items; for example, quantities 4, 8 and 10 give heights 0, 4 and 12.
        // Items with no matching column are skipped and neither get a height nor advance the
        // offset.
        int current = 0;
        for (int i = 0; i < tm.getFilter().itemCount(); i++) {
            OrderItem record = tm.getFilter().getItem(i);
            ColumnDescriptor column = findEditorColumn(columns, tm, record);
            if (column != null) {
                // typeKey is null when the definition is null, or when no prefix matches and
                // nameByCode has no entry for the generic code. The item then gets 46 and 4.
                String typeKey = resolveTypePrefix(column.getTypeDefinition(), column);
                int itemCode = 0;
                if (typeKey != null) {
                    //retrieve code value for the type string from the dictionary
                    itemCode = codeOf(typeKey);
                } else {
                    itemCode = defaultCode;
                }
                int quantity = 0;
                // column is already known to be non-null here, so only typeKey decides the branch.
                if (typeKey != null && column != null) {
                    quantity = lengthOf(typeKey, column.getTypeDefinition());
                } else {
                    quantity = defaultLength;
                }
                record.setType(itemCode);
                record.setQuantity(quantity);
                record.setHeight(current);
                current += quantity;
            }
        }
    }

    /**
     * Assigns order items using type 3 layout values.
     */
    public static void assignLayoutV3(TableModel2 tm, ColumnDescriptor[] columns) {
        // Unlike assignLayoutV2, this method does not test typeKey for null itself. v3CodeOf
        // returns 1 for a null key, columnSizeFor returns the column's own length, and typeSpecFor
        // returns null.
        int current = 0;
        for (int i = 0; i < tm.getFilter().itemCount(); i++) {
            OrderItem record = tm.getFilter().getItem(i);
            ColumnDescriptor column = findEditorColumn(columns, tm, record);
            if (column != null) {
                String typeKey = resolveTypePrefix(column.getTypeDefinition(), column);
                int layoutCode = v3CodeOf(typeKey);
                record.setType(layoutCode);
                int height = columnSizeFor(typeKey, column);
                record.setQuantity(height);
                record.setHeight(current);
                // The spec string may be null for types that have neither a stored nor a built
                // spec.
                record.setSize(typeSpecFor(typeKey, column));
                current += height;
            }
        }
    }

    /**
     * Returns the size specification for a type, or null when there is none.
     */
    private static String typeSpecFor(String typeKey, ColumnDescriptor column) {
        // The definition is read before the null check, so column must be non-null even when
        // typeKey is null.
        String typeInfo = column.getTypeDefinition();
        if(typeKey==null){
            return null;
        }
        String spec = specByName.get(typeKey);
        if (spec == null) {
            // Decimal types build the spec from precision and scale
            if(typeKey.equals(nameForCode5) || typeKey.equals(nameForCode8)){
                try {
                    String key = typeInfo.substring(typeKey.length());
                    key = key.substring(1, key.length()-1);
                    String firstKey = key.substring(0, key.indexOf(','));
                    String secondKey = key.substring(key.indexOf(',')+1);
                    int baseLength = Integer.parseInt(firstKey);
                    int scale = Integer.parseInt(secondKey);
                    String secondPart = "";
                    // One '9' is added per scale digit, capped at nine. A scale of 12 still gives
                    // nine nines, and a scale of 0 or less gives none.
                    for(int i = 0;i<Math.min(scale,9);i++){
                        secondPart+='9';
                    }
                    spec=decodeText("");
                    spec+=(baseLength-scale);
                    spec+=decodeText("");
                    spec+=secondPart;
                }catch (Exception any){
                    spec=decodeText("");
                    spec+=column.getLength();
                }
            }else if( typeKey.equals(nameForCode0) || typeKey.equals(nameForCode13) || typeKey.equals(nameForCode15) || typeKey.equals(nameForCode16)){
                int tempLength = columnSizeFor(typeKey,column);
                spec=decodeText("");
                spec+=tempLength;
            }
        }
        // Names that are neither stored nor handled above leave spec null.
        return spec;
    }

    /**
     * Returns the column size for a type.
     */
    private static int columnSizeFor(String typeKey, ColumnDescriptor column) {
        String typeInfo = column.getTypeDefinition();
        int quantity = 0;
        // With no canonical name, the column's own length is the size.
        if(typeKey==null){
            return column.getLength();
        }
        Integer val = scaleByName.get(typeKey);
        if(val==null){
            // For decimal names the size is precision minus scale; for example, "(10,2)" gives 8,
            // matching the integer part of typeSpecFor's spec. On a parse failure the column's
            // length is used.
            if(typeKey.equals(nameForCode5)||typeKey.equals(nameForCode8)){
                try {
                    String key = typeInfo.substring(typeKey.length());
                    key = key.substring(1, key.length()-1);
                    String firstKey = key.substring(0, key.indexOf(','));
                    String secondKey = key.substring(key.indexOf(',')+1);
                    int baseLength = Integer.parseInt(firstKey);
                    int scale = Integer.parseInt(secondKey);
                    quantity = baseLength-scale;
                }catch (Exception any){
                    quantity = column.getLength();
                }
            }else if( typeKey.equals(nameForCode0) || typeKey.equals(nameForCode13) || typeKey.equals(nameForCode15) || typeKey.equals(nameForCode16)){
                try {
                    quantity = lengthOf(typeKey, typeInfo);
                }catch (Exception any){
                    quantity = column.getLength();
                }
            }else{
                quantity = column.getLength();
            }
        }else{
            quantity = val.intValue();
        }
        return quantity;
    }

    /**
     * Returns the assignLayoutV3 type code for a type.
     */
    private static int v3CodeOf(String typeKey) {
        // A null or unlisted name gives 1, because HashMap.get returns null for either.
        int quantity = 0;
        Integer val = fixedSizeByName.get(typeKey);
        if(val!=null){
            quantity = val.intValue();
        }else{
            quantity = 1;
        }
        return quantity;
    }

    /**
     * Returns the length for a type, parsed from its definition when it has no fixed length.
     */
    public static int lengthOf(String typeKey, String typeInfo){
        // Resolution runs in order: the fixed length from lengthByName, then a single number after
        // the name, then the number before the first comma, and finally 0. For example, "(20)"
        // gives 20, while "(10,2)" fails the first parse and gives 10 from the second.
        int quantity = 0;
        Integer val = lengthByName.get(typeKey);
        if(val!=null){
            quantity = val.intValue();
        }else{
            try {
                String key = typeInfo.substring(typeKey.length());
                key = key.substring(1, key.length()-1);
                quantity = Integer.parseInt(key);
            }catch (Exception any){
                try {
                    String key = typeInfo.substring(typeKey.length());
                    key = key.substring(1, key.length()-1);
                    String firstKey = key.substring(0, key.indexOf(','));
                    quantity = Integer.parseInt(firstKey);
                }catch (Exception other){
                    quantity = 0;
                }
            }
        }
        return quantity;
    }

    /**
     * Finds the editor column that matches an order record.
     */
    public static ColumnDescriptor findEditorColumn(ColumnDescriptor[] columns, TableModel2 tm, OrderItem item) {
        // Pairs an item with a column model by matching the item key to the model's position. It
        // then looks up the editor column whose name equals that model's data type string, which
        // the build methods set to the column name. Only the first model with a matching position
        // is tried; if its name is not found, the result is null.
        for (int i = 0; i < tm.columnCount(); i++) {
            if (tm.getColumn(i).getPosition() == item.getKey()) {
                return findColumnByName(columns, tm.getColumn(i).getDataType());
            }
        }
        return null;
    }

    /**
     * Finds an editor column by name.
     */
    public static ColumnDescriptor findColumnByName(ColumnDescriptor[] columns, String name) {
        // The match is exact and case-sensitive, and the first column with that name wins. Each
        // descriptor's name must be non-null.
        for (int i = 0; i < columns.length; i++) {
            ColumnDescriptor column = columns[i];
            if (column.getName().equals(name)) {
                return column;
            }
        }
        return null;
    }

    /**
     * Returns the code value for a type.
     */
    public static int codeOf(String typeKey) {
        // Unknown names, including null, give defaultCode 46.
        int code = 0;
        Integer val = codeByName.get(typeKey);
        if(val!=null){
            code = val.intValue();
        }else{
            code = defaultCode;
        }
        return code;
    }

    /**
     * Resolves the type prefix for a column desc.
     */
    public static String resolveTypePrefix(String typeInfo, ColumnDescriptor column) {
        // A null definition gives null before any lookup, so callers fall back to their default
        // code and length.
        if(typeInfo==null){
            return null;
        }
        // The definition is uppercased before the tests, so a canonical name containing lower-case
        // letters could never match.
        String typeKey = typeInfo.toUpperCase();
        // The first startsWith test that succeeds wins. Where one canonical name is a prefix of
        // another, the longer one must be tested earlier, so reordering these branches changes
        // which name a definition resolves to.
        if(typeKey.startsWith(nameForCode0)){
            return nameForCode0;
        }else if(typeKey.startsWith(nameForCode13)){
            return nameForCode13;
        }else if(typeKey.startsWith(nameForCode15)){
            return nameForCode15;
        }else if(typeKey.startsWith(nameForCode16)){
            return nameForCode16;
        }else if(typeKey.startsWith(nameForCode14)){
            return nameForCode14;
        }else if(typeKey.startsWith(nameForCode17)){
            return nameForCode17;
        }else if(typeKey.startsWith(nameForCode18)){
            return nameForCode18;
        }else if(typeKey.startsWith(nameForCode2)){
            return nameForCode2;
        }else if(typeKey.startsWith(nameForCode6)){
            return nameForCode6;
        }else if(typeKey.startsWith(nameForCode12)){
            return nameForCode12;
        }else if(typeKey.startsWith(nameForCode11)){
            return nameForCode11;
        }else if(typeKey.startsWith(nameForCode3)){
            return nameForCode3;
        }else if(typeKey.startsWith(nameForCode4)){
            return nameForCode4;
        }else if(typeKey.startsWith(nameForCode1)){
            return nameForCode1;
        }else if(typeKey.startsWith(nameForCode5)){
            return nameForCode5;
        }else if(typeKey.startsWith(nameForCode8)){
            return nameForCode8;
        }else if(typeKey.startsWith(nameForCode10)){
            return nameForCode10;
        }else if(typeKey.startsWith(nameForCode7)){
            return nameForCode7;
        }else if(typeKey.startsWith(extendedNameA)){
            return extendedNameA;
        }else if(typeKey.startsWith(extendedNameB)){
            return extendedNameB;
        }else if(typeKey.startsWith(extendedNameC)){
            return extendedNameC;
        }else if(typeKey.startsWith(extendedNameD)){
            return extendedNameD;
        }else if(typeKey.startsWith(nameForCode22)){
            return nameForCode22;
        }else if(typeKey.startsWith(nameForCode19)){
            return nameForCode19;
        }
        else {
            // Reached only when no name prefix matches. It uses the column's generic code and
            // needs a non-null column; it returns null for codes that nameByCode does not list.
            return nameByCode.get(new Integer(column.getGenericTypeCode()));
        }
    }

    /**
     * Assigns order items using type 4 layout values.
     */
    public static void assignLayoutV4(TableModel2 tm, ColumnDescriptor[] columns) {
        // Uses widthByName and sizeByName through charCodeOf and lengthFromSpec. Offsets
        // accumulate exactly as in assignLayoutV2.
        int current = 0;
        for (int i = 0; i < tm.getFilter().itemCount(); i++) {
            OrderItem record = tm.getFilter().getItem(i);
            ColumnDescriptor column = findEditorColumn(columns, tm, record);
            if (column != null) {
                String typeKey = resolveTypePrefix(column.getTypeDefinition(), column);
                int code = 0;
                if(typeKey!=null){
                    //retrieve code value for the type string from the dictionary
                    code = charCodeOf(typeKey);
                }else{
                    // A null name gets defaultCode 46, whereas a non-null name missing from
                    // widthByName gets fallbackCode 45 from charCodeOf.
                    code = defaultCode;
                }
                int tempLength = 0;
                if(typeKey!=null && column!=null){
                    tempLength = lengthFromSpec(typeKey,column);
                }else{
                    tempLength = defaultLength;
                }
                record.setType(code);
                record.setQuantity(tempLength);
                record.setHeight(current);
                current+=tempLength;
            }
        }
    }

    /**
     * Assigns order items using the flag layout type codes.
     */
    public static void assignColumnLayout(TableModel2 tm, ColumnDescriptor[] columns) {
        // Uses flagByName and flagSizeByName, whose codes match applyTypeLayout by type. Offsets
        // accumulate as in assignLayoutV2.
        int current = 0;
        for (int i = 0; i < tm.getFilter().itemCount(); i++) {
            OrderItem record = tm.getFilter().getItem(i);
            ColumnDescriptor column = findEditorColumn(columns, tm, record);
            if (column != null) {
                String typeKey = resolveTypePrefix(column.getTypeDefinition(), column);
                int code = 0;
                if(typeKey!=null){
                    code = flagOf(typeKey);
                }else{
                    code = defaultCode;
                }
                int tempLength = 0;
                if(typeKey!=null && column!=null){
                    tempLength = flagLengthOf(typeKey,column);
                }else{
                    tempLength = defaultLength;
                }
                record.setType(code);
                record.setQuantity(tempLength);
                record.setHeight(current);
                current+=tempLength;
            }
        }
    }

    /**
     * Returns the flag layout type code for a type.
     */
    private static int flagOf(String typeKey) {
        // Names without an entry get defaultCode 46.
        Integer val = flagByName.get(typeKey);
        if(val!=null){
            return val.intValue();
        }
        return defaultCode;
    }

    /**
     * Returns the length used by the flag layout; looked up in the flag layout lengths.
     */
    private static int flagLengthOf(String typeKey, ColumnDescriptor column) {
        // Names without a stored flag length are handled case by case below.
        String typeInfo = column.getTypeDefinition();
        Integer val = flagSizeByName.get(typeKey);
        if(val==null){
            // This decimal parse has no try block, so a definition without "(p,s)" throws out of
            // assignColumnLayout.
            if(typeKey.equals(nameForCode5)||typeKey.equals(nameForCode8)){
                String key = typeInfo.substring(typeKey.length());
                key = key.substring(1, key.length()-1);
                String firstKey = key.substring(0, key.indexOf(','));
                String secondKey = key.substring(key.indexOf(',')+1);
                // Packed length derived from precision and scale
                return (Integer.parseInt(firstKey) + (Math.max(Integer.parseInt(secondKey), 9) & 1) + 3) / 2;
            }
            // nameForCode10 and nameForCode14 take the column's own length here rather than
            // summing qualifier fields as applyTypeLayout does.
            if(typeKey.equals(nameForCode10)){
                return column.getLength();
            }
            if(typeKey.equals(nameForCode14)){
                return column.getLength();
            }
            // The code-1 names parse the same way as lengthOf, but fall back to the column length
            // instead of 0.
            if(typeKey.equals(nameForCode0) || typeKey.equals(nameForCode13) || typeKey.equals(nameForCode15) || typeKey.equals(nameForCode16)){
                try {
                    String key = typeInfo.substring(typeKey.length());
                    return Integer.parseInt(key.substring(1, key.length()-1));
                }catch (Exception any){
                    try {
                        String key = typeInfo.substring(typeKey.length());
                        key = key.substring(1, key.length()-1);
                        return Integer.parseInt(key.substring(0, key.indexOf(',')));
                    }catch (Exception other){
                        return column.getLength();
                    }
                }
            }
        }
        // Every canonical name not handled above has a flagSizeByName entry, so val is non-null
        // when it is unboxed for names that resolveTypePrefix produces.
        return val;
    }

    /**
     * Returns the length from a type spec.
     */
    private static int lengthFromSpec(String typeKey, ColumnDescriptor column) {
        String typeInfo = column.getTypeDefinition();
        int quantity = 0;
        // Only the four code-1 names lack a sizeByName entry. Parsing follows lengthOf, but the
        // last fallback is the column length instead of 0.
        Integer val  = sizeByName.get(typeKey);
        if(val==null){
            try {
                String key = typeInfo.substring(typeKey.length());
                key = key.substring(1, key.length()-1);
                quantity = Integer.parseInt(key);
            }catch (Exception any){
                try {
                    String key = typeInfo.substring(typeKey.length());
                    key = key.substring(1, key.length()-1);
                    String firstKey = key.substring(0, key.indexOf(','));
                    quantity = Integer.parseInt(firstKey);
                }catch (Exception other){
                    quantity = column.getLength();
                }
            }
        }else{
            quantity = val.intValue();
        }
        return quantity;
    }

    /**
     * Returns the character layout type code for a type.
     */
    private static int charCodeOf(String typeKey) {
        // Unknown names, including null, get fallbackCode 45.
        int quantity = 0;
        Integer val = widthByName.get(typeKey);
        if(val!=null){
            quantity = val.intValue();
        }else{
            quantity = fallbackCode;
        }
        return quantity;
    }


    /**
     * Builds order entries with detailed sizing information.
     */
    public static void buildColumnsWithSpecs(IfxTableMetaData metaData, Order order, TableModel2 tm1, TableModel2 tm2) {
        // Copies each metadata column into a ColumnDescriptor so that the same name-based helpers
        // the assign methods use can resolve it.
        TEColumn[] tempColumns = metaData.getColumnList();
        ColumnDescriptor[] columns = new ColumnDescriptor[tempColumns.length];
        for (int i = 0; i < columns.length; i++) {
            DataType dataType = tempColumns[i].getColumnType();
            columns[i] = new ColumnDescriptor(tempColumns[i].getName(), dataType.getTypeDefinition(), dataType.getGenericTypeCode(), dataType.getLength());
        }
        int current = 0;
        for (int i = 0; i < columns.length; i++) {
            ColumnDescriptor column = columns[i];
            OrderItem record = new OrderItem();
            ColumnModel cm = new ColumnModel();

            // Key and position are both the 1-based column index; findEditorColumn later relies on
            // this pairing to match an item to its model.
            record.setKey(i + 1);
            cm.setPosition(i + 1);

            record.setName(column.getName());
            cm.setName(column.getName());
            // The model's data type holds the column name, which findEditorColumn uses as the name
            // to look up.
            cm.setDataType(column.getName());

            String typeKey = resolveTypePrefix(column.getTypeDefinition(), column);

            int tempLength = 0;
            // column is always non-null here, so only typeKey decides the branch.
            if (typeKey != null && column != null) {
                tempLength = lengthOf(typeKey, column.getTypeDefinition());
            } else {
                tempLength = defaultLength;
            }
            int code = 0;
            if (typeKey != null) {
                //retrieve code value for the type string from the dictionary
                code = codeOf(typeKey);
            } else {
                code = defaultCode;
            }
            record.setType(code);
            record.setQuantity(tempLength);
            record.setHeight(current);
            current+=tempLength;
            order.addItem(record);
            // The same ColumnModel object is passed to both table models, and either may be null.
            if (tm1 != null) {
                tm1.addColumn(cm);
            }
            if (tm2 != null) {
                tm2.addColumn(cm);
            }
        }

        // The order is named only after every item has been added.
        order.setName(decodeText(""));
    }

    /**
     * Builds order entries using the per-type layout codes and lengths.
     */
    public static void buildColumnsWithSizing(IfxTableMetaData metaData, Order order, TableModel2 tm1, TableModel2 tm2) {
        // Codes and lengths come from the generic type code through applyTypeLayout, not from the
        // definition text.
        TEColumn[] columns = metaData.getColumnList();
        int current = 0;

        for (int i = 0; i < columns.length; i++) {
            TEColumn column = columns[i];

            OrderItem record = new OrderItem();
            ColumnModel cm = new ColumnModel();

            record.setKey(i + 1);
            cm.setPosition(i + 1);

            record.setName(column.getName());
            cm.setName(column.getName());
            cm.setDataType(column.getName());

            // applyTypeLayout writes the type and quantity and returns the length that advances
            // the offset.
            int tempLength = applyTypeLayout(column.getColumnType(), record);
            record.setHeight(current);
            current+=tempLength;
            order.addItem(record);
            if (tm1 != null) {
                tm1.addColumn(cm);
            }
            if (tm2 != null) {
                tm2.addColumn(cm);
            }
        }

        order.setName(decodeText(""));
    }

    /**
     * Builds order entries using size-based sizing.
     */
    public static void buildColumnsWithSizes(IfxTableMetaData metaData, Order order, TableModel2 tm1, TableModel2 tm2) {
        TEColumn[] columns = metaData.getColumnList();
        int current = 0;

        for (int i = 0; i < columns.length; i++) {
            TEColumn column = columns[i];

            OrderItem record = new OrderItem();
            ColumnModel cm = new ColumnModel();

            record.setKey(i + 1);
            cm.setPosition(i + 1);

            record.setName(column.getName());
            cm.setName(column.getName());
            cm.setDataType(column.getName());

            // applyTypeSizing gives the codes and lengths that widthByName and sizeByName hold by
            // name.
            int tempLength = applyTypeSizing(column.getColumnType(), record);
            record.setHeight(current);
            current+=tempLength;
            order.addItem(record);
            if (tm1 != null) {
                tm1.addColumn(cm);
            }
            if (tm2 != null) {
                tm2.addColumn(cm);
            }
        }

        order.setName(decodeText(""));
    }

    /**
     * Builds order entries using flag-based sizing.
     */
    public static void buildColumnsWithFlags(IfxTableMetaData metaData, Order order, TableModel2 tm1, TableModel2 tm2) {
        TEColumn[] columns = metaData.getColumnList();
        int current = 0;

        for (int i = 0; i < columns.length; i++) {
            TEColumn column = columns[i];

            OrderItem record = new OrderItem();
            ColumnModel cm = new ColumnModel();

            record.setKey(i + 1);
            cm.setPosition(i + 1);

            record.setName(column.getName());
            cm.setName(column.getName());
            cm.setDataType(column.getName());

            // applyTypeFlags always sets quantity 0, and no height is set here, so items carry no
            // running offset.
            applyTypeFlags(column.getColumnType(), record);
            order.addItem(record);
            if (tm1 != null) {
                tm1.addColumn(cm);
            }
            if (tm2 != null) {
                tm2.addColumn(cm);
            }
        }

        order.setName(decodeText(""));
    }

    /**
     * Decodes an obfuscated string.
     */
    private static String decodeText(String encoded) {
        // Each character is XOR-ed with a mask chosen by its index, so applying the method twice
        // returns the input.
        char[] buffer = encoded.toCharArray();
        int length = buffer.length;
        for (int i = 0; i < length; i++) {
            buffer[i] = (char) (buffer[i] ^ getMask(i));
        }
        return new String(buffer);
    }

    /**
     * The mask cycles with period five; for example, indices 0 and 5 both get 37.
     */
    private static int getMask(int index) {
        switch (index % 5) {
            case 0:
                return 37;
            case 1:
                return 117;
            case 2:
                return 14;
            case 3:
                return 66;
            default:
                return 106;
        }
    }

    /**
     * Applies layout metadata for a column type.
     */
    private static int applyTypeLayout(DataType dataType, OrderItem record) {
        // layoutFlag starts at defaultCode, and every branch assigns both the flag and the width.
        int typeCode = dataType.getGenericTypeCode();
        int columnWidth = 0;
        int layoutFlag = defaultCode;
        switch (typeCode) {
            case 0:
            case 13:
            case 15:
            case 16:
            {
                layoutFlag = 1;
                columnWidth = dataType.getLength();
                break;
            }
            case 1: {
                layoutFlag = 30;
                columnWidth = 4;
                break;
            }
            case 2:
            case 6: {
                layoutFlag = 4;
                columnWidth = 4;
                break;
            }
            case 3: {
                layoutFlag = 48;
                columnWidth = 8;
                break;
            }
            case 4: {
                layoutFlag = 32;
                columnWidth = 4;
                break;
            }
            // The length packs precision in the high bits and scale in the low byte. Width is
            // (precision + (scale & 1) + 3) / 2; for example, 0x0A02 gives precision 10 and scale
            // 2, so (10 + 0 + 3) / 2 = 6, while 0x0A03 gives 7.
            case 5:
            case 8: {
                if (typeCode == 8) {
                    layoutFlag = 14;
                } else {
                    layoutFlag = 13;
                }
                int encodedLength = dataType.getLength();
                int precision = (encodedLength >> 8);
                int scale = encodedLength & 0xFF;
                columnWidth = ((precision + (scale & 1) + 3) / 2);
                break;
            }
            case 7: {
                layoutFlag = 12;
                columnWidth = 4;
                break;
            }
            // The start qualifier sits in bits 4 to 7 and the end in bits 0 to 3, and the width
            // sums rangeLengths from start to end. For example, 0x0A (start 0, end 10) sums
            // 4+0+2+0+2+0+2+0+2+0+2 = 14. Any pair stays within the 16-entry table, and an end
            // below the start gives 0.
            case 10: {
                layoutFlag = 15;
                int encodedLength = dataType.getLength();
                int start = (encodedLength >> 4) & 0xF;
                int end = (encodedLength & 0xF);
                columnWidth = 0;
                for (int i = start; i <= end; i++) {
                    columnWidth += rangeLengths[i];
                }
                break;
            }
            case 11:
            case 12: {
                layoutFlag = 34;
                columnWidth = 4;
                break;
            }
            // Uses the same qualifier sum as case 10, but with flag 16.
            case 14: {
                layoutFlag = 16;
                int encodedLength = dataType.getLength();
                int start = (encodedLength >> 4) & 0xF;
                int end = (encodedLength & 0xF);
                columnWidth = 0;
                for (int i = start; i <= end; i++) {
                    columnWidth += rangeLengths[i];
                }
                break;
            }
            case 17: {
                layoutFlag = 39;
                columnWidth = 10;
                break;
            }
            case 18: {
                layoutFlag = 40;
                columnWidth = 10;
                break;
            }
            // Codes without a case, such as 9 and 19 or higher, are told apart by comparing the
            // generic type name case-insensitively with two constant texts. A match on the first
            // gives 44 with width 1, a match on the second gives 42 with the type's length, and
            // anything else gets 46 and 4.
            default: {
                if (decodeText("").equalsIgnoreCase(dataType.getGenericTypeName())) {
                    layoutFlag = 44;
                    columnWidth = 1;
                    break;
                } else if (decodeText("").equalsIgnoreCase(dataType.getGenericTypeName())) {
                    layoutFlag = 42;
                    columnWidth = dataType.getLength();
                    break;
                }
                layoutFlag = defaultCode;
                columnWidth = defaultLength;
                break;
            }
        }
        // The width is both stored and returned so that the caller can advance its offset.
        record.setQuantity(columnWidth);
        record.setType(layoutFlag);
        return columnWidth;
    }

    /**
     * Applies sizing metadata for a column type.
     */
    private static int applyTypeSizing(DataType dataType, OrderItem record) {
        // Every listed code gets type 1 except 11 and 12, which get 34.
        int columnWidth = 0;
        int layoutFlag = fallbackCode;
        switch (dataType.getGenericTypeCode()) {
            case 0:
            case 13:
            case 15:
            case 16:
            {
                columnWidth = dataType.getLength();
                layoutFlag = 1;
                break;
            }
            case 1: {
                columnWidth = 6;
                layoutFlag = 1;
                break;
            }
            case 2:
            case 3:
            case 4:
            case 6: {
                columnWidth = 12;
                layoutFlag = 1;
                break;
            }
            case 5:
            case 8: {
                columnWidth = 38;
                layoutFlag = 1;
                break;
            }
            case 7: {
                columnWidth = 10;
                layoutFlag = 1;
                break;
            }
            case 10:
            case 14: {
                columnWidth = 26;
                layoutFlag = 1;
                break;
            }
            case 11:
            case 12: {
                layoutFlag = 34;
                columnWidth = 4;
                break;
            }
            case 17:
            case 18: {
                columnWidth = 21;
                layoutFlag = 1;
                break;
            }
            // A single name check gives 42 with width 1; everything else gets 45 and 4.
            default: {
                if (decodeText("").equalsIgnoreCase(dataType.getGenericTypeName())) {
                    layoutFlag = 42;
                    columnWidth = 1;
                    break;
                }
                layoutFlag = fallbackCode;
                columnWidth = fallbackLength;
                break;
            }
        }
        record.setQuantity(columnWidth);
        record.setType(layoutFlag);
        return columnWidth;
    }

    /**
     * Applies flag metadata for a column type.
     */
    private static int applyTypeFlags(DataType dataType, OrderItem record) {
        // The width stays 0 on every path, so only the type carries information.
        int columnWidth = 0;
        int layoutFlag = fallbackCode;
        switch (dataType.getGenericTypeCode()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 10:
            case 13:
            case 15:
            case 16:
            case 17:
            case 18: {
                layoutFlag = 1;
                break;
            }
            // 36 and 37 are the same values groupCodeOf gives nameForCode11 and nameForCode12.
            case 11: {
                layoutFlag = 36;
                break;
            }
            case 12: {
                layoutFlag = 37;
                break;
            }
            // Either name match gives 42; other unlisted codes get 43.
            default: {
                if (decodeText("").equalsIgnoreCase(dataType.getGenericTypeName())) {
                    layoutFlag = 42;
                    break;
                }
                if (decodeText("").equalsIgnoreCase(dataType.getGenericTypeName())) {
                    layoutFlag = 42;
                    break;
                }
                layoutFlag = 43;
                break;
            }
        }
        record.setQuantity(columnWidth);
        record.setType(layoutFlag);
        return columnWidth;
    }

    /**
     * Returns grouping type for order building
     */
    private static int groupCodeOf(String typeKey) {
        // Names 22 and 19 and the four extended names give 42, nameForCode11 and nameForCode12
        // give 36 and 37, and every other name gives 1. A null key also gives 1, because
        // equals(null) is false.
        int typeGroup = 1;
        if(nameForCode22.equals(typeKey)){
            typeGroup=42;
        }else if(nameForCode19.equals(typeKey)){
            typeGroup=42;
        }else if(extendedNameD.equals(typeKey)){
            typeGroup=42;
        }else if(extendedNameC.equals(typeKey)){
            typeGroup=42;
        }else if(extendedNameB.equals(typeKey)){
            typeGroup=42;
        }else if(extendedNameA.equals(typeKey)){
            typeGroup=42;
        }else if(nameForCode11.equals(typeKey)){
            typeGroup=36;
        }else if(nameForCode12.equals(typeKey)){
            typeGroup=37;
        }
        return typeGroup;
    }

    /**
     * Assigns grouping types to order items.
     */
    public static void assignColumnGroups(TableModel2 tm, ColumnDescriptor[] columns) {
        // current is never advanced, so every matched item gets height 0, and its quantity is set
        // to 0.
        int current = 0;
        for(int i = 0;i<tm.getFilter().itemCount();i++){
            OrderItem item = tm.getFilter().getItem(i);
            ColumnDescriptor col = findEditorColumn(columns,tm,item);
            if(col!=null) {
                String typeKey = resolveTypePrefix(col.getTypeDefinition(), col);

                int groupCode = 0;
                if (typeKey != null) {
                    groupCode = groupCodeOf(typeKey);
                } else {
                    // This matches what groupCodeOf returns for null.
                    groupCode = 1;
                }

                item.setType(groupCode);
                item.setQuantity(0);
                item.setHeight(current);
            }

        }
    }

    /**
     * Checks that the item types match their group codes; throws when the table or its filter is missing.
     */
    public static boolean validateLayout(TableModel2 table, ColumnDescriptor[] columns) throws Exception{
        // Unlike assignGroupsIfKeyed, this method checks for a missing table and a missing filter
        // before reading the search name.
        if(table == null){
            throw new Exception(decodeText(""));
        }
        Order filter = table.getFilter();
        if(filter==null){
            throw new Exception(decodeText(""));
        }
        String searchName = filter.getSearchName();
        // When the search name equals the first constant text, every matched item's type must
        // equal the group code that assignColumnGroups would give it. The first mismatch returns
        // false, and items without a matching column are ignored.
        if(searchName.equals(decodeText(""))){
            for(int i = 0;i<filter.itemCount();i++){
                OrderItem item = table.getFilter().getItem(i);
                ColumnDescriptor col = findEditorColumn(columns,table,item);
                if(col!=null){
                    String typeKey = resolveTypePrefix(col.getTypeDefinition(),col);
                    int groupCode = 0;
                    if(typeKey!=null){
                        groupCode = groupCodeOf(typeKey);
                    }else{
                        groupCode = 1;
                    }
                    if(item.getType()!=groupCode){
                        return false;
                    }
                }
            }
            return true;
        }else {
            // For any other search name, a second constant text causes an exception, and every
            // remaining name passes without any item being checked.
            if(searchName.equals(decodeText(""))){
                throw new Exception(decodeText(""));
            }else{
                return true;
            }
        }

    }

    /**
     * Assigns group codes when the filter's search name matches.
     */
    public static void assignGroupsIfKeyed(TableModel2 table, ColumnDescriptor[] columns) {
        // The search name is tested against the same first constant as in validateLayout. After
        // this runs, validateLayout on the same table and columns returns true as long as the
        // filter items are unchanged.
        Order filter = table.getFilter();
        String searchName = filter.getSearchName();
        if(searchName.equals(decodeText(""))){
            assignColumnGroups(table,columns);
        }
    }

}
