/*
 * Builds and saves the records that describe a table or view. createTableFragments is the main
 * entry: it resolves the session context, saves a Book with one page per derived name, and saves a
 * RoutineModel. For views it then calls createTableNode twice; otherwise it calls createObjectNode
 * and createDatabaseNode. Each node builder fills empty names from context lookups, keyed by a
 * symbol cut to ten characters when one is given. It then copies ConfigMap settings through
 * applyProperties and saves the linked records over the context connection. The returned
 * LibraryInfo carries the two item record ids and the descriptions.
 */
package com.alvino.hpl.util;

import com.alvino.hpl.explorer.DatabaseSessionContext;
import com.alvino.hpl.model.Book;
import com.alvino.hpl.model.Document;
import com.alvino.hpl.model.ItemRecord;
import com.alvino.hpl.model.Order;
import com.alvino.hpl.model.RoutineModel;
import com.alvino.hpl.model.Section;
import com.alvino.hpl.model.TableModel2;
import com.alvino.ifxstudio.api.db.DatabaseObject;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.informix.tableeditor.IfxTableMetaData;
import com.alvino.ifxstudio.util.ServerStudioUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

public class NodeBuilder {
	private final static char COLON = ':';

	/**
	 * Body joins the object's owner and name with literal pieces around them, and the table field
	 * holds the object's database rather than a table name.
	 */
	public static RoutineModel createObjectModel(String name, DatabaseObject part) {
		RoutineModel model = new RoutineModel();
		model.setBody(unmaskLiteral("")+part.getOwner()+unmaskLiteral("")+part.getName());
		model.setTable(part.getDatabase());
		model.setName(name);
		return model;
	}
	
	public static RoutineModel createModel(String name, String body, String table) {
		RoutineModel model = new RoutineModel();
		model.setBody(body);
		model.setTable(table);
		model.setName(name);
		return model;
	}
	
	/**
	 * Fills an empty user from the context: getInfoA when there is no symbol, otherwise lookupPair
	 * keyed by the symbol. isGroup picks type 1 (group) or 2 (item). The record is saved once
	 * here, and createTableFragments saves it again after the call.
	 */
	public static ItemRecord createTableNode(DatabaseSessionContext context, 
			Document parent, String user, Book book, String table, String database, ConfigMap config, int type,
			boolean isGroup, String symbol) throws SQLException {
		symbol = truncateName(symbol);
		if(user == null || unmaskLiteral("").equals(user))
			user = symbol == null ? context.getInfoA() : context.lookupPair(unmaskLiteral(""), symbol);
		ItemRecord nr = new ItemRecord(type);
		nr.setCode(context.getCurrentSession().getServerName());
		nr.setParentItem(parent);
		nr.setType(isGroup ? 1 : 2);
		nr.setActive(true);
		nr.setObjectName(table);
		// The book's name becomes the description; an empty one is replaced by getInfoF and
		// written back into the book.
		String name = book != null ? book.getName() : "";
		if(name == null || unmaskLiteral("").equals(name)) {
			book.setName(context.getInfoF());
			name = book.getName();
		}
		nr.setDescription(name);
		nr.codeFromName(database);
		nr.setTitle(user);
		// Properties are applied before save, so the stored row already holds the config values.
		applyProperties(nr, config);
		nr.save(context.getConnection());
		return nr;
	}
	
	/**
	 * Caps lookup symbols at ten characters: "ABCDEFGHIJKL" becomes "ABCDEFGHIJ", shorter text is
	 * kept, and null passes through.
	 */
	private static String truncateName(String name) {
		if(name == null) return null;
		if(name.length() > 10) name = name.substring(0, 10);
		return name;
	}
	
	/**
	 * Each empty value gets a default in turn: owner, book name, routine name, table name and
	 * order code. The routine name comes from lookupTruncated on the symbol, or on the routine's
	 * table when no symbol is given.
	 */
	public static ItemRecord createObjectNode(DatabaseSessionContext context, String owner, 
			Book book, RoutineModel routine, TableModel2 table, Document parent, ConfigMap config, int type,
			String symbol) throws SQLException {
		symbol = truncateName(symbol);
		if(owner == null || unmaskLiteral("").equals(owner))
			owner = symbol == null ? context.getInfoA() : context.lookupPair(unmaskLiteral(""), symbol);
		ItemRecord nr = new ItemRecord(type);
		stripAfterColon(context.getBaseSession().getProfile().getParameterValue(unmaskLiteral("")));
		nr.setType(2);
		nr.setTitle(owner);
		String description = book != null ? book.getName() : "";
		if(description == null || unmaskLiteral("").equals(description)) {
			book.setName(context.getInfoF());
			description = book.getName();
		}
		String routineName = routine != null ? routine.getName() : "";
		String routineTable = routine != null ? routine.getTable() : null;
		if(routineName == null || unmaskLiteral("").equals(routineName)) {
			routine.setName(symbol == null ? DatabaseSessionContext.lookupTruncated(routineTable, context.getCurrentAccessor().getConnection()) : DatabaseSessionContext.lookupTruncated(symbol, context.getCurrentAccessor().getConnection()));
			routineName = routine.getName();
		}
		String name = table != null ? table.getName() : "";
		if(name == null || unmaskLiteral("").equals(name)) {
			table.setName(symbol == null ? context.getInfoB() : context.lookupPair(unmaskLiteral(""),
				symbol));
			name = table.getName();
		}
		Order order = table != null ? table.getFilter() : null;
		String code = order != null ? order.getCode() : "";
		if(code == null || unmaskLiteral("").equals(code))
			order.setCode(symbol == null ? context.getInfoC() : context.lookupPair(unmaskLiteral(""), symbol));
		// With a parent, its id becomes the shared key of the table, routine and order, which ties
		// them to the parent document.
		if(parent != null) {
			int key = parent.getId();
			if(table != null) table.setId(key);
			nr.setParentItem(parent);
			if(routine != null) routine.setOrder(key);
			if(order != null) order.setKey(key);
		}
		nr.setSource(table);
		nr.setReference(book);
		nr.setDescription(description);
		nr.setObjectName(name);
		nr.setCode(context.getCurrentSession().getServerName());
		applyProperties(nr, config);
		// Save order is routine, book, order, then item; the table is saved last, after its
		// position is read from the already saved order.
		if(routine != null) routine.save(context.getConnection());
		Connection db = context.getConnection();
		if(book != null) book.saveToDb(db);
		if(order != null) order.save(db);
		nr.save(db);
		
		if(table != null) {
			table.setDescription(routineName);
			table.setAlias(routineTable);
			table.setType(unmaskLiteral(""));
			table.setSource(routine);
			table.setPosition(order.getSequence());
			table.save(db);
		}
		
		// The item code is first set from the server name and then recomputed here from the
		// routine's table.
		nr.codeFromName(routineTable);
		return nr;
	}

	/**
	 * Keeps the text before the first colon: "db:srv:x" becomes "db". Text without a colon and
	 * null are returned unchanged.
	 */
	private static String stripAfterColon(String database) {
		if(database == null) return null;
		if(database.indexOf(COLON) == -1) return database;
		database = database.substring(0, database.indexOf(COLON));
		return database;
	}
	
	/**
	 * Creates the item record for a database object and saves it together with
	 * its book, table model and order.
	 */
	public static ItemRecord createDatabaseNode(DatabaseSessionContext context, 
			String database, Book book, DatabaseObject part, TableModel2 table, 
			Section ext, Document parent, ConfigMap config, int type, String symbol) throws SQLException {
		// The model is loaded before any of the context lookups below run.
		context.getOrLoadModel();
		symbol = truncateName(symbol);
		if(database == null || unmaskLiteral("").equals(database))
			database = symbol == null ? context.getInfoA() : context.lookupPair(unmaskLiteral(""), symbol);
		ItemRecord nr = new ItemRecord(type);
		// Type 1 marks this record as a group node, unlike createObjectNode, which uses 2.
		nr.setType(1);
		nr.setTitle(database);
		if(book.getName() == null || unmaskLiteral("").equals(book.getName()))
			book.setName(context.getInfoF());
		if(table.getName() == null || unmaskLiteral("").equals(table.getName()))
			table.setName(symbol == null ? context.getInfoB() : context.lookupPair(unmaskLiteral(""), symbol));
		Order order = table.getFilter();
		if(order.getCode() == null || unmaskLiteral("").equals(order.getCode()))
			order.setCode(symbol == null ? context.getInfoC() : context.lookupPair(unmaskLiteral(""), symbol));
		// The parent key and the section title default are applied only when a parent is given;
		// without a parent, ext is never attached to the order.
		if(parent != null) {
			int key = parent.getId();
			nr.setParentItem(parent);
			table.setId(key);
			order.setKey(key);
			if(ext != null) {
				if(ext.getTitle() == null || unmaskLiteral("").equals(ext.getTitle()))
					ext.setTitle(symbol == null ? context.getInfoD() : context.lookupPair(unmaskLiteral(""), symbol));
				order.setAttachment(ext);
			}
		}
		table.setTable(part.getName());
		table.setAlias(part.getDatabase());
		table.setType(unmaskLiteral(""));
		nr.setDescription(book.getName());
		nr.setObjectName(table.getName());
		nr.setCode(context.getCurrentSession().getServerName());
		applyProperties(nr, config);
		Connection db = context.getConnection();
		// The book and item are saved first. The order is saved before its sequence is copied into
		// the table position, and the table is saved last.
		book.saveToDb(db);
		nr.save(db);
		order.save(db);
		table.setPosition(order.getSequence());
		table.save(db);
		return nr;
	}

	/**
	 * Both arguments are required. Mode is copied only when non-zero, and the three strings only
	 * when non-null. The five int settings are always copied, so a missing or zero entry
	 * overwrites the record's value.
	 */
	private static void applyProperties(ItemRecord nr, ConfigMap config) {
		if(config == null) throw new IllegalArgumentException(unmaskLiteral(""));
		if(nr == null) throw new IllegalArgumentException(unmaskLiteral(""));
		int ref;
		String prop;
		ref = config.getInt(unmaskLiteral(""));
		if(ref != 0) nr.setMode(ref);
		prop = config.getString(unmaskLiteral(""));
		if(prop != null) nr.setPattern(prop);
		prop = config.getString(unmaskLiteral(""));
		if(prop != null) nr.setFormat(prop);
		prop = config.getString(unmaskLiteral(""));
		if(prop != null) nr.setHint(prop);
		nr.setOffsetY(config.getInt(unmaskLiteral("")));
		nr.setRank(config.getInt(unmaskLiteral("")));
		nr.setBonus(config.getInt(unmaskLiteral("")));
		nr.setOffsetX(config.getInt(unmaskLiteral("")));
		nr.setSpacing(config.getInt(unmaskLiteral("")));
	}
	
	/**
	 * Copies the same nine settings back out, writing nulls and zeros as they are, so the result
	 * can feed applyProperties.
	 */
	public static ConfigMap extractProperties(ItemRecord nr) {
		ConfigMap config = new ConfigMap();
		config.putInt(unmaskLiteral(""), nr.getMode());
		String prop = nr.getPattern();
		config.putString(unmaskLiteral(""), prop);
		prop = nr.getHint();
		config.putString(unmaskLiteral(""), prop);
		prop = nr.getFormat();
		config.putString(unmaskLiteral(""), prop);
		config.putInt(unmaskLiteral(""), nr.getOffsetY());
		config.putInt(unmaskLiteral(""), nr.getRank());
		config.putInt(unmaskLiteral(""), nr.getBonus());
		config.putInt(unmaskLiteral(""), nr.getOffsetX());
		config.putInt(unmaskLiteral(""), nr.getSpacing());
		return config;
	}
	
	public static LibraryInfo createTableFragments(DatabaseObject part, String qualifier, boolean views, 
			int max, int psize) throws SQLException {
		// A null name makes the routine body be generated from the table reference.
		return createTableFragments(part, qualifier, views, max, psize, null);
	}
	
	/**
	 * Builds the book, routine model and item records for a table or view.
	 * @param psize number of numbered page names derived from the qualifier
	 * @param name body text to use instead of the generated one
	 * @throws SQLException
	 */
	public static LibraryInfo createTableFragments(DatabaseObject part, String qualifier, boolean views, 
			int max, int psize, String name) throws SQLException {
		DatabaseSession session = part.getAccessor().getSession();
		DatabaseSessionContext context = DatabaseSessionContext.resolveContext(session);
		// Without a context for the object's session, nothing is created and the caller gets null.
		if(context == null) return null;
		context.getOrLoadModel();
		Connection db = context.getConnection();
		String database = part.getDatabase();
		String fingerprint = DatabaseSessionContext.lookupInfoF(db);
		Vector<String> allNames = new Vector<String>();
		// For psize above one, a number is put before the last segment's extension.
		// "dir/report.txt" with psize 3 gives "dir/report1.txt" to "dir/report3.txt". The backward
		// scan stops at a slash or backslash, so "a.b/file" gives "a.b/file1". Index 0 is never
		// checked, so a leading dot is not taken as an extension.
		if(psize > 1) {
			int dot = -1;
			String suffix = "";
			int p = qualifier.length()-1;
			// find the extension of the last path segment
			while(p > 0) {
				switch(qualifier.charAt(p)) {
				case '\\':
				case '/':
					p = 0;
				break;
				case '.':
					dot = p;
					p = 0;
				break;
				}--p;
			}
			if(dot != -1) {
				suffix = qualifier.substring(dot);
				qualifier = qualifier.substring(0, dot);
			}
			for(int i=0;i<psize;i++) 
				allNames.add(qualifier+""+String.valueOf(i+1)+suffix);
		} else allNames.add(qualifier);
		// The book is keyed by the database fingerprint and gets one page per derived name.
		Book definition = new Book(fingerprint);
		for(int i=0,ln=allNames.size();i<ln;i++) {
			definition.createPage(allNames.get(i));
		}
		definition.saveToDb(db);
		String sub = context.lookupPair(unmaskLiteral(""), unmaskLiteral(""));
		boolean standalone = false;
		// If the property cannot be read, the object is treated as not standalone.
		try {
			standalone = Boolean.TRUE.equals(session.getProperty(database+unmaskLiteral("")));
		} catch(Exception e) {
			//ignore
		}
		ConfigMap config = new ConfigMap();
		config.setIntOne(views ? 2 : 129);
		// A limit is stored only when max is positive.
		if(max > 0) config.setIntTwo(max);
		RoutineModel model = new RoutineModel(-1);
		model.setTable(part.getDatabase());
		// Standalone objects get their owner prefixed to the quoted names.
		String table = standalone ? ""+part.getOwner()+unmaskLiteral("")+ServerStudioUtils.quotedNames(part) : ServerStudioUtils.quotedNames(part);
		String body = name == null ? (unmaskLiteral("")+table) : name;
		model.setBody(body);
		model.save(db);
		ItemRecord targetItem;
		ItemRecord groupItem;
		// Views get two table nodes: a non-group item named after the routine model and a group
		// node named after the table reference.
		if(views) {
			targetItem = createTableNode(context, null, sub, 
					definition, model.getName(), database, config, ItemRecord.NEW_ID, false, null);
			targetItem.save(db);
			groupItem = createTableNode(context, null, sub, 
					definition, table, database, config, ItemRecord.NEW_ID, true, null);
			groupItem.save(db);
		}
		else {
			IfxTableMetaData data = new IfxTableMetaData(part);
			Order order = new Order(-1);
			TableModel2 createModel = new TableModel2(-1);
			TableModel2 modifyModel = new TableModel2(-1);
			ColumnTypeMapper.buildColumnsWithFlags(data, order, createModel, modifyModel);
			String plainName = context.getProfileRecord().getName();
			Connection db2 = context.getConnection();
			order.setCode(sub);
			order.save(db2);
			// The category is set after the order's first save and is stored by the order save
			// inside createObjectNode and createDatabaseNode.
			order.setCategory(plainName);
			modifyModel.setName(sub);
			modifyModel.setFilter(order);
			modifyModel.setSource(model);
			modifyModel.save(db2);
			createModel.setName(sub);
			createModel.setFilter(order);
			createModel.setTable(table);
			createModel.save(db2);
			targetItem = createObjectNode(context, sub, 
			definition, model, modifyModel, null, config, ItemRecord.NEW_ID, null);
			groupItem = createDatabaseNode(context, sub, 
					definition, part, createModel, null, 
					null, config, ItemRecord.NEW_ID, null);
		}
		// The group node supplies the key record id and the target node the item record id; both
		// names are sub.
		LibraryInfo info = new LibraryInfo();
		info.keyRecordId = groupItem.getRecordId();
		info.itemRecordId = targetItem.getRecordId();
		info.names = allNames.toArray(new String[allNames.size()]);
		info.primaryName = sub;
		info.secondaryName = sub;
		info.primaryDescription = targetItem.describe(context);
		info.secondaryDescription = groupItem.describe(context);
		return info;
	}
	/**
	 * Makes sure the session has a context; the second argument is not used.
	 * @throws SQLException
	 */
	public static void initSession(DatabaseSession baseSession, String fingerprint) throws SQLException {
		DatabaseSessionContext.getOrCreateContext(baseSession);
	}
	
	/**
	 * XOR with a fixed key is its own inverse, and the output keeps the input's length.
	 */
	private static String unmaskLiteral(String input) {
		char[] m = input.toCharArray();
		int i = 0, p = m.length;
		// each character is XORed with a five-value key
		for (; i < p; ++i) m[i] = (char)(m[i] ^ (i%5==0 ? 'Y' : i%5==1 ? 'h' : i%5==2 ? '\017' : i%5==3 ? 'p' : ')'));
		return new String(m);
	}
}
