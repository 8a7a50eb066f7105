/*
 * Caches model objects read over JDBC and links them to each other: sections, settings, categories
 * with their lines, owners, products with columns, page groups, document kinds, items, languages
 * and label records. loadAll refreshes everything in a fixed order, because later loaders resolve
 * references through finders that earlier loaders feed. Owners, products, categories, sections,
 * languages and groups each keep a Vector plus a HashMap index. Their bulk loaders build fresh
 * copies and swap both in under a lock, while the load-by-name methods patch single entries
 * through the store helpers. The getItemsFor and getRelatedItems queries scan the item list for
 * entries tied to one entity, and saveRelated deletes what they return.
 */
package com.alvino.hpl.model;

import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

/**
 * Tracks information about active database objects
 * 
 */
public final class ModelRepository
{
	/**
	 * Label records from loadRecords, four trimmed text values each. The list is cleared and
	 * refilled in place, and getRecords hands out this same list rather than a copy.
	 */
	private List records = new ArrayList();

	public List getRecords() {
		return records;
	}

	/**
	 * Schema Version
	 */
	int schemaVersion;

	/**
	 * Date loaded together with the schema version
	 **/
	private java.util.Date lastUpdated;

	/**
	 * Setting records
	 **/
	private Vector settings;

	/**
	 * Returns the live settings Vector, so callers see loadSettings and saveRecord changes as they
	 * happen.
	 */
	public Collection getSettings() {
		return settings;
	}

	/**
	 * Copies the owners into a fresh array while holding the lock. The caller gets a snapshot that
	 * a later swap in loadTypes or a store call cannot alter, though the elements are the cached
	 * objects.
	 */
	public RoutineModel[] getOwners() {
		synchronized (ownersLock) {
			RoutineModel results[] = new RoutineModel[owners.size()];
			owners.toArray(results);
			return results;
		}
	}

	/**
	 * Lock object for the ownersMap object and the owners object. Access
	 * to EITHER object must be obtained using this lock.
	 */
	private Object ownersLock = "";

	/**
	 * Owners in natural order, which the binary search in storeOwner depends on; loadTypes
	 * replaces the whole list.
	 */
	private Vector owners;

	/**
	 * Owner index keyed by the trimmed third column in loadTypes and by the requested name in
	 * storeOwner. It stays null until one of them runs, and while it is null findOwner scans the
	 * owners list instead.
	 */
	private HashMap ownersByKey;

	/**
	 * Snapshot of the products taken under productsLock; the array holds references to the cached
	 * objects.
	 */
	public TableModel2[] getProductArray() {
		synchronized (productsLock) {
			TableModel2 results[] = new TableModel2[this.products.size()];
			products.toArray(results);
			return results;
		}
	}

	/**
	 * Lock object for the productsMap object and the products object. Access to
	 * EITHER object must be obtained using this lock.
	 */
	private Object productsLock = "";

	/**
	 * Products in natural order, needed by the binary search in storeProduct; set by
	 * loadProductTrees.
	 */
	private Vector products;

	/**
	 * Product index keyed by TableModel2.getKey(). findProduct builds its key from a name and a
	 * relation flag, so the two must stay in step.
	 */
	private HashMap productsByKey;

	/**
	 * Snapshot array of the categories taken under categoriesLock.
	 */
	public Order[] getCategoryArray() {
		synchronized (categoriesLock) {
			Order results[] = new Order[categories.size()];
			categories.toArray(results);
			return results;
		}
	}

	/**
	 * Lock object for the categoriesMap object and the categories object. Access
	 * to EITHER object must be obtained using this lock.
	 */
	private Object categoriesLock = "";

	/**
	 * Categories as loaded by loadProducts, in the order the query returned them.
	 */
	private Vector categories;

	/**
	 * Category index keyed by the Integer id read from the last result column.
	 */
	private HashMap categoriesById;

	/**
	 * Snapshot array of the sections, which loadSections keeps sorted.
	 */
	public Section[] getSections() {
		synchronized (sectionsLock) {
			Section results[] = new Section[sections.size()];
			sections.toArray(results);
			return results;
		}
	}

	/**
	 * Lock object for the sectionsMap object and the sections object. Access
	 * to EITHER object must be obtained using this lock.
	 */
	private Object sectionsLock = "";

	private Vector sections;

	/**
	 * Section index keyed by the code read from the first column in loadSections.
	 */
	private HashMap sectionsById;

	/**
	 * Lock object for the languagesMap object and the languages object. Access
	 * to EITHER object must be obtained using this lock.
	 */
	private Object languagesLock = "";

	private Vector languages;

	/**
	 * Language index keyed by the trimmed last column; rows with a null or empty code never enter
	 * it.
	 */
	private HashMap languagesByCode;

	/**
	 * Language whose code equals a fixed decoded constant. findLanguage falls back to it, and it
	 * stays null if no row carries that code.
	 */
	private MetadataRecord defaultLanguage;

	/**
	 * Item records, sorted with ItemComparator
	 **/
	private Vector items;

	/**
	 * Document kinds; the first entry is a draft placeholder
	 **/
	Vector kinds;

	/**
	 * Groups of pages
	 **/
	private Vector groups;

	/**
	 * Group index by name; while it is null, findGroup scans the groups list.
	 */
	private HashMap groupsByName;

	/**
	 * List of regions
	 **/
	Vector regions;

	/**
	 * List of sizes
	 **/
	Vector sizes;

	public Vector getKinds() {
		return kinds;
	}

	/**
	 * Returns the same kinds Vector as getKinds, not a separate list.
	 */
	public Vector getTables() { return kinds; }
	/**
	 * Copies groups without taking groupsLock.
	 */
	public Object[] getGroupArray() {
		return groups.toArray();
	}

	public Vector getRegions() {
		return regions;
	}

	public Vector getSizes() {
		return sizes;
	}

	/**
	 * Creates every list empty, so getters and the linear-scan finders work before any load; the
	 * map indexes stay null until their loaders run.
	 */
	public ModelRepository() {
		groups = new Vector();
		regions = new Vector();
		kinds = new Vector();
		sizes = new Vector();
		items = new Vector();
		settings = new Vector();
		owners = new Vector();
		products = new Vector();
		categories = new Vector();
		sections = new Vector();
		languages = new Vector();

		// The shared random source and code formatter are set up once for the class, not once per
		// instance.
		initStatics();
	}

	/**
	 * Generator of random suffixes for unique codes
	 */
	private static SecureRandom random;

	/**
	 * Formatter for random code suffixes
	 */
	private static DecimalFormat keyFormat;

	/**
	 * Static and synchronized, so concurrent constructors or generateUniqueCode calls create each
	 * shared object only once; later calls find both set and do nothing.
	 */
	private static synchronized void initStatics() {
		if (random == null) {
			random = new SecureRandom();
		}
		if (keyFormat == null) {
			keyFormat = new DecimalFormat(decode(""));
		}
	}

	public Collection getItems() {
		return items;
	}

	public int getSchemaVersion() {
		return schemaVersion;
	}

	public java.util.Date getLastUpdated() {
		return lastUpdated;
	}

	/**
	 * Reads two single values, each from the first row of its own query: the last update date,
	 * then the schema version. Only the date query's SQLException is swallowed, which leaves
	 * lastUpdated unchanged and still lets the version be read. A failure reading the version
	 * propagates to the caller.
	 */
	public void loadSchemaVersion(Connection db)
	throws SQLException {
		// Find most recent update date
		{
			ResultSet rset = null;
			PreparedStatement stmt = null;
			try {
				stmt = db.prepareStatement(decode(""));
				rset = stmt.executeQuery();
				if (rset != null && rset.next()) {
					lastUpdated = rset.getDate(1);
				}
			}
			catch(SQLException e) {
			}
			finally {
				if (rset != null) {
					rset.close();
					rset = null;
				}

				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
			}
		}

		{
			// Read schema version
			ResultSet rset = null;
			PreparedStatement stmt = null;
			try {
				stmt = db.prepareStatement(decode(""));
				rset = stmt.executeQuery();
				if (rset != null && rset.next()) {
					schemaVersion = rset.getInt(1);
				}
			}
			finally {
				if (rset != null) {
					rset.close();
					rset = null;
				}

				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
			}
		}
	}

	/**
	 * Builds page groups from one query whose rows must keep each group's rows together, since a
	 * new Book starts whenever the name in the last column changes. Pages are appended in row
	 * order. If any page id is not greater than the one before, the group is marked and sorted
	 * once when it ends. Example: ids 3, 7, 5 set the mark at 5, so sortPages runs.
	 */
	public void loadGroups(Connection db)
	throws SQLException {
		Vector _groups = new Vector();
		HashMap _groupsByName = new HashMap();
		Book group = null;

		{
			ResultSet rset = null;
			boolean verify = false;
			int prevStamp = -1;
			PreparedStatement stmt = db.prepareStatement(decode(""));
			try {
				rset = stmt.executeQuery();
				if (rset != null) {
					int collen = rset.getMetaData().getColumnCount();
					Page page;
					String groupName;
					while (rset.next()) {
						groupName = DatabaseUtil.readTrimmed(rset, collen);
						// Rows with no group name are dropped without ending the current group.
						if (groupName == null) {
							continue;
						}
						// A name change first finishes the previous group, sorting it only if an
						// out-of-order id was seen, then resets the order tracking for the new
						// group.
						if (group == null || !groupName.equals(group.getName())) {
							if (group != null) {
								if (verify)
									group.sortPages();
							}
							group = new Book(groupName);
							_groups.add(group);
							_groupsByName.put(groupName, group);
							prevStamp = -1;
							verify = false;
						}
						page = new Page();
						page.loadRow(rset);
						group.addPage(page);
						int estimate = page.getId();
						if (estimate > prevStamp) {
							prevStamp = estimate;
						} else {
							verify = true;
						}
					}
					// The last group never meets a name change, so its pending sort is done here.
					if (group != null) {
						if (verify) {
							group.sortPages();
						}
					}
				}
			}
			finally {
				if (rset != null) {
					rset.close();
					rset = null;
				}
				stmt.close();
				stmt = null;
			}
		}
		// Sorting before the swap gives storeGroup the ordered list its binary search needs.
		Collections.sort(_groups);

		// Both fields change under the same lock, so the indexed path of findGroup never pairs a
		// new list with an old map.
		synchronized(groupsLock) {
			groups = _groups;
			groupsByName = _groupsByName;
		}
	}

	/**
	 * Lock object for the groupsMap object and the groups object. Access to
	 * EITHER object must be obtained using this lock.
	 */
	private Object groupsLock = "";

	/**
	 * Loads categories (Order objects) and their lines. The first query yields one category per
	 * row, with its id in the last column, and links each both ways with the section whose height
	 * equals its entityId. In the second query the last column names each line's category; rows
	 * must be grouped by category, and lines of an unknown category are skipped. The new list and
	 * index are swapped in under categoriesLock.
	 */
	public void loadProducts(Connection db)
	throws SQLException {
		Vector _categories = new Vector();
		HashMap _categoriesById = new HashMap();
		Order category = null;
		Section _section;
		Integer key;

		ResultSet rset = null;
		PreparedStatement stmt = null;

		try {
			stmt = db.prepareStatement(decode(""));
			rset = stmt.executeQuery();
			if (rset != null) {
				int collen = rset.getMetaData().getColumnCount();
				while (rset.next()) {
					int id = rset.getInt(collen);
					category = new Order(id);
					category.readFields(rset);
					_section = findSectionByHeight(category.entityId);
					category.setAttachment(_section);
					// setAttachment receives the section even when it is null; only a found
					// section gets the back link to its category.
					if (_section != null)
						_section.document = category;
					_categories.add(category);
					_categoriesById.put(new Integer(id), category);
				}
				// Closing and nulling here frees the first query before the second is prepared,
				// and stops finally from closing it again.
				rset.close();
				rset = null;
			}

			if (stmt != null) {
				stmt.close();
				stmt = null;
			}

			stmt = db.prepareStatement(decode(""));

			rset = stmt.executeQuery();
			if (rset != null) {
				OrderItem line;
				boolean verify = false;
				int prevStamp = -1;
				category = null;
				int currentCategoryKey = -1;
				int collen = rset.getMetaData().getColumnCount();
				while (rset.next()) {
					int categoryKey = rset.getInt(collen);
					// This branch is also taken when category is null, so after a skipped unknown
					// key every following row repeats the lookup until a known key appears.
					if (categoryKey != currentCategoryKey || category == null) {
						if (category != null) {
							if (verify)
								category.sortItems();
						}
						key = new Integer(categoryKey);
						category = (Order)_categoriesById.get(key);
						if (category == null) {
							continue;
						}
						currentCategoryKey = categoryKey;
						prevStamp = -1;
						verify = false;
					}
					line = new OrderItem();
					// The line records its category key before load reads the rest of the row.
					line.position = categoryKey;
					line.load(rset);
					category.addItem(line);
					// Tracks whether line keys rise strictly. Any repeat or drop marks the
					// category for one sort when it ends; for example, keys 2, 2 set the mark.
					int estimate = line.getKey();
					if (estimate > prevStamp) {
						prevStamp = estimate;
					} else {
						verify = true;
					}
				}

				rset.close();
				rset = null;

				// The final category is never closed by a key change, so its sort is finished
				// here.
				if (category != null) {
					if (verify)
						category.sortItems();
				}
			}
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		} 
		finally {
			if (rset != null) {
				rset.close();
			}
			if (stmt != null) {
				stmt.close();
			}
		}

		synchronized(categoriesLock) {
			categories = _categories;
			categoriesById = _categoriesById;
		}


	}

	/**
	 * Rebuilds the document kinds in place. The shared kinds Vector is cleared, a draft
	 * placeholder from Document.createDraft is put first, then one Document is added per row with
	 * id, trimmed name and date from columns 1 to 3. No lock is taken, so readers can see the list
	 * empty or partly filled while this runs.
	 */
	public void loadCategories(Connection db)
	throws SQLException {

		kinds.clear();
		Document kind;

		int id;
		String name;
		java.sql.Date documentDate;

		ResultSet rset = null;
		PreparedStatement stmt = db.prepareStatement(decode(""));

		try {
			kind = Document.createDraft();
			kinds.add(kind);

			rset = stmt.executeQuery();
			while (rset != null && rset.next()) {
				id = rset.getInt(1);
				// A null name in column 2 throws here and ends the load, leaving the kinds read so
				// far in the list.
				name = rset.getString(2).trim();
				documentDate = rset.getDate(3);
				kind = new Document(id);
				kind.name = name;
				kind.date = documentDate;
				kinds.add(kind);
			}
		} 
		finally {
			if (rset != null) {
				rset.close();
			}
			stmt.close();
			stmt = null;
		}
	}

	/**
	 * Builds the item list and resolves every reference an item needs, so loadAll runs it after
	 * settings, categories, owners, products, groups and kinds are loaded. Each row's last column
	 * is the item's record id. The finished list is sorted with an ItemComparator that receives
	 * this repository, then replaces items without a lock.
	 */
	public void loadItems(Connection db)
	throws SQLException {
		Vector _items = new Vector();
		ItemRecord item;

		ResultSet rset = null;
		PreparedStatement stmt = db.prepareStatement(decode(""));

		try {

			rset = stmt.executeQuery();
			if (rset != null) {
				int collen = rset.getMetaData().getColumnCount();

				while (rset.next()) {
					item = new ItemRecord(rset.getInt(collen));
					item.populate(rset);

					// An item whose parent kind is missing is attached to the kind with id 0
					// instead.
					Document kind = findKind(item.getParentId());
					if(kind==null)
						kind=findKind(0);
					// The link goes both ways: the item points to its kind and the kind lists the
					// item.
					item.setParentItem(kind);
					kind.addLine(item);

					_items.add(item);
					item.setGroup(findSetting(item.getRecordId()));
					TableModel2 product = findProduct(item.objectName,
							item.isTypeOne());
					// A missing product is replaced by an empty TableModel2, so every item loaded
					// here gets a non-null source; the same is done for groups below.
					if (product == null) {
						product = new TableModel2();
					}
					item.setSource(product);
					// Only active items that are not of type one are given an owner here, found by
					// object name.
					if (item.isActive() && !item.isTypeOne()) {
						RoutineModel owner = findOwner(item.objectName);
						item.setResource(owner);
					}
					Book group = findGroup(item.getDescription());
					if (group == null) {
						group = new Book();
					}
					item.setReference(group);
				}

			}
		} 
		finally {
			if (rset != null) {
				rset.close();
			}
			stmt.close();
			stmt = null;
		}
		Collections.sort(_items, new ItemComparator(this));
		items = _items;
	}

	/**
	 * Re-resolves an item's setting, product and group from the current caches. Unlike loadItems,
	 * no placeholders are made, so an unmatched product or group is stored as null. The kind and
	 * owner links are left as they were.
	 */
	public void refreshItem(Connection db, ItemRecord item)
	throws SQLException {
		item.setGroup(findSetting(item.getRecordId()));
		TableModel2 product = findProduct(item.objectName, item.isTypeOne());
		item.setSource(product);

		Book group = findGroup(item.getDescription());
		item.setReference(group);
	}

	/**
	 * Deletes the items selected by the given code and runs follow-up updates
	 * for their resource names and descriptions.
	 */
	public void deleteItemsByCode(Connection db, String code)
	throws SQLException {
		{
			// All matching rows are read first, each keeping its record id from the last column
			// and a populated ItemRecord, and the result set is closed before any update runs. The
			// in-memory items list is not touched.
			Vector recordIds = new Vector();
			Vector records = new Vector();
			PreparedStatement stmt;
			ResultSet rset;

			stmt = db.prepareStatement(decode(""));
			stmt.setString(1, code);
			rset = stmt.executeQuery();
			if (rset != null) {
				int collen = rset.getMetaData().getColumnCount();
				int recordId;
				ItemRecord line;
				while (rset.next()) {
					recordId = rset.getInt(collen);
					recordIds.add(new Integer(recordId));

					line = new ItemRecord(recordId);
					line.populate(rset);
					records.add(line);
				}
			}
			rset.close();
			stmt.close();
			stmt = db.prepareStatement(decode(""));

			int nrecs = recordIds.size();
			int recordId;
			for (int i = 0; i < nrecs; i++) {
				recordId = ((Integer) recordIds.get(i)).intValue();
				stmt.setInt(1, recordId);
				stmt.executeUpdate();
			}
			stmt.close();

			String name = null;
			String prev = null;
			stmt = db.prepareStatement(decode(""));

			nrecs = records.size();
			for (int i = 0; i < nrecs; i++) {
				name = (((ItemRecord) records.get(i)).getResourceName());
				// Null and empty names are skipped, and a name equal to the one just sent is not
				// sent again. Only adjacent repeats are caught, so names A, B, A run the update
				// three times.
				if (name != null && name.length() > 0 && !name.equals(prev)) {
					stmt.setString(1, name);
					stmt.executeUpdate();
					prev = name;

				}
			}
			stmt.close();

			name = null;
			prev = null;
			stmt = db.prepareStatement(decode(""));

			nrecs = records.size();
			for (int i = 0; i < nrecs; i++) {
				name = (((ItemRecord) records.get(i)).getDescription());
				// Descriptions follow the same rule. prev is reset above, so the name pass cannot
				// suppress a first description with the same text.
				if (name != null && name.length() > 0 && !name.equals(prev)) {
					stmt.setString(1, name);
					stmt.executeUpdate();
					prev = name;

				}
			}
			stmt.close();

			return;

		}
	}

	/**
	 * Once loadGroups or storeGroup has set the index, the answer comes from the index alone,
	 * including null for an unknown name. Before that, the list is scanned outside the lock for
	 * the first Book with an equal name.
	 */
	public Book findGroup(String groupName) {
		Book group = null;
		synchronized(groupsLock) {
			if (groupsByName != null) {
				group = (Book)groupsByName.get(groupName);
				return group;
			}
		}

		group = null;
		int count = groups.size();
		Book otherGroup;
		for (int i = 0; i < count; i++) {
			otherGroup = (Book)groups.get(i);
			if (otherGroup.name.equals(groupName)) {
				group = otherGroup;
				break;
			}
		}
		return group;
	}

	/**
	 * With the index set, the key is the name followed by one of two decoded suffixes picked by
	 * the flag, and it must equal TableModel2.getKey() for the product to be found. Without the
	 * index, the list is scanned, and a product counts as a relation when its table field is
	 * non-null.
	 */
	public TableModel2 findProduct(String productName, boolean productIsRelation) {
		TableModel2 product = null;
		synchronized(productsLock) {
			if (productsByKey != null) {
				product = (TableModel2)productsByKey.get(
						new StringBuffer()
						.append(productName)
						.append(productIsRelation ? decode("") : decode("")).toString()
				);
				return product;
			}
		}

		product = null;
		int count = products.size();
		TableModel2 otherProduct;
		for (int i = 0; i < count; i++) {
			otherProduct = (TableModel2)products.get(i);
			if (otherProduct.name.equals(productName)
					&& ( 
							((otherProduct.table != null) 
									==
									productIsRelation))) {
				product = otherProduct;
				break;
			}
		}
		return product;
	}

	/**
	 * Searches a snapshot of settings for the first record whose count equals recordId. The found
	 * flag stops the last record examined from being returned when nothing matched.
	 */
	public DatedRecord findSetting(int recordId) {
		Object[] records = settings.toArray();
		boolean found = false;
		DatedRecord record = null;
		for (int i = 0; i < records.length && !found; i++) {
			record = (DatedRecord) records[i];
			if (record.count == recordId) {
				found = true;
			}
		}
		if (!found) {
			record = null;
		}
		return record;
	}


	/**
	 * Same search over kinds by id; the draft placeholder takes part like any other entry.
	 */
	public Document findKind(int kindId) {
		Object[] kindArray = kinds.toArray();
		Document kind = null;
		boolean found = false;
		for (int i = 0; i < kindArray.length && !found; i++) {
			kind = (Document) kindArray[i];
			if (kind.getId() == kindId) {
				found = true;
			}
		}
		if (!found) {
			kind = null;
		}
		return kind;
	}

	/**
	 * Clears the in-place lists and version fields, then runs the loaders in dependency order.
	 * Sections come before categories (findSectionByHeight), and categories and owners before
	 * products (findCategory, findOwner). Settings, products, owners, groups and kinds come before
	 * items. An exception stops the sequence, leaving earlier caches reloaded and later ones
	 * cleared or still old.
	 */
	public void loadAll(Connection db)
	throws SQLException {
		sizes.clear();
		regions.clear();
		kinds.clear();
		settings.clear();
		languages.clear();
		schemaVersion=0;
		lastUpdated = null;
		loadSchemaVersion(db);
		loadSections(db);
		loadSettings(db);
		loadProducts(db);
		loadTypes(db);
		loadProductTrees(db);
		loadGroups(db);
		loadCategories(db); 
		loadItems(db);
		loadLanguages(db);
		loadRecords(db);
	}

	/**
	 * Clears the label list and refills it from four trimmed columns per row, without a lock.
	 */
	private void loadRecords(Connection db)
	throws SQLException {

		records.clear();

		LabelRecord rcd;
		ResultSet rset = null;
		PreparedStatement stmt = db.prepareStatement(decode(""));

		try {
			rset = stmt.executeQuery();
			while (rset != null && rset.next()) {
				rcd=new LabelRecord(
						DatabaseUtil.readTrimmed(rset, 1),
						DatabaseUtil.readTrimmed(rset, 2),
						DatabaseUtil.readTrimmed(rset, 3),
						DatabaseUtil.readTrimmed(rset, 4));

				records.add(rcd);
			}
		} 
		finally {
			if (rset != null) {
				rset.close();
			}
			stmt.close();
			stmt = null;
		}

	}

	/**
	 * Reads languages keyed by the trimmed last column and skips rows with no code. The language
	 * whose code matches a decoded constant is kept as the default. All three fields are replaced
	 * together at the end.
	 */
	public void loadLanguages(Connection db)
	throws SQLException {
		Vector _languages = new Vector();
		HashMap _languagesByCode = new HashMap();
		MetadataRecord language = null;
		MetadataRecord _defaultLanguage = null;

		{
			ResultSet rset = null;
			PreparedStatement stmt = db.prepareStatement(decode(""));
			try {
				rset = stmt.executeQuery();
				if (rset != null) {
					int collen = rset.getMetaData().getColumnCount();
					String code;
					while (rset.next()) {
						code = DatabaseUtil.readTrimmed(rset, collen);
						if (code == null || code.length() == 0) {
							continue;
						}
						language = new MetadataRecord(code);
						language.load(rset);
						_languages.add(language);
						_languagesByCode.put(code, language);
						if(code.equals(decode("")))
							_defaultLanguage=language;
					}
				}
			}
			finally {
				if (rset != null) {
					rset.close();
					rset = null;
				}
				stmt.close();
				stmt = null;
			}
		}

		// Every lock field is initialized from the literal "", which Java interns, so all of them
		// are the same object in every repository instance. Holding ownersLock therefore also
		// excludes findLanguage, which locks languagesLock.
		synchronized(ownersLock) {
			languages = _languages;
			languagesByCode = _languagesByCode;
			defaultLanguage = _defaultLanguage;
		}
	}

	/**
	 * An unknown code, or null, gives defaultLanguage, which can itself be null. loadLanguages
	 * must have set languagesByCode before this is called.
	 */
	public MetadataRecord findLanguage(String code) {
		synchronized(languagesLock) {
			MetadataRecord result = (MetadataRecord)languagesByCode.get(code);
			if (result == null) {
				return defaultLanguage;
			}
			return result;
		}
	}

	public MetadataRecord getDefaultLanguage() {
		return defaultLanguage;
	}

	/**
	 * Reads sections with their code from column 1. Each section loads its own items through db
	 * while this result set is still open. The sorted list and the code index are swapped in
	 * together.
	 */
	public void loadSections(Connection db)
	throws SQLException {
		Vector _sections = new Vector();
		HashMap _sectionsById = new HashMap();

		{
			ResultSet rset = null;
			PreparedStatement stmt = db.prepareStatement(decode(""));
			try {
				rset = stmt.executeQuery();
				Section _section;
				int code;
				while (rset != null && rset.next()) {
					_section = new Section();
					code = rset.getInt(1);
					_section.entityId = code;
					_section.loadRow(rset);
					_section.loadItems(db);
					_sections.add(_section);
					_sectionsById.put(new Integer(code), _section);
				}
			}
			finally {
				if (rset != null) {
					rset.close();
				}
				stmt.close();
			}
		}
		Collections.sort(_sections);
		synchronized(sectionsLock) {
			sections = _sections;
			sectionsById = _sectionsById;
		}
	}


	/**
	 * Scans the sections list without locking for the first section whose height field equals the
	 * argument, returning null if none matches. loadProducts and loadCategory call it, so sections
	 * must be loaded first.
	 */
	public Section findSectionByHeight(int height) {
		Section result;
		for (int i=0, ii = sections.size(); i < ii; i++) {
			result=(Section)sections.get(i);
			if(result.height == height) return result;
		}
		return null;
	}

	/**
	 * Loads products, their per-column metadata and their columns in three queries. Each product
	 * takes its code from the last column and is linked to the owner named by its description and
	 * to the category given by its position. Metadata rows are keyed by their last-column string
	 * joined to their parent id. Columns arrive grouped by product code and get the metadata under
	 * product code joined to position; product 12, position 3 gives "123". Only the list and the
	 * getKey index are kept.
	 */
	public void loadProductTrees(Connection db)
	throws SQLException {
		Vector _products = new Vector();
		HashMap _productsByCode = new HashMap();
		HashMap _productsByKey = new HashMap();
		TableModel2 _tableModel;

		ResultSet rset = null;
		PreparedStatement stmt = null;

		try {
			stmt = db.prepareStatement(decode(""));
			rset = stmt.executeQuery();
			if (rset != null) {
				int _tableModelCode, collen = rset.getMetaData().getColumnCount();
				while (rset.next()) {
					_tableModelCode = rset.getInt(collen);
					_tableModel = new TableModel2(_tableModelCode);
					_tableModel.readRow(rset); 

					_tableModel.setSource(findOwner(_tableModel.description));
					_tableModel.setFilter(findCategory(_tableModel.position));


					_products.add(_tableModel);

					_productsByCode.put(new Integer(_tableModelCode), _tableModel);
					_productsByKey.put(_tableModel.getKey(), _tableModel);
				}

				rset.close();
				rset = null;
			}
			stmt.close();
			stmt = null;

			RecordRow metaData = null;
			HashMap metaDataByKey = new HashMap();
			stmt = db.prepareStatement(decode(""));
			rset = stmt.executeQuery();
			if (rset != null) {
				String metaDataKey;
				int collen = rset.getMetaData().getColumnCount();
				while (rset.next()) {
					metaDataKey = rset.getString(collen);
					metaData = new RecordRow();
					metaData.load(rset);
					metaDataByKey.put(
							new StringBuffer().append(metaDataKey)
							.append("")
							.append(metaData.getParentId())
							.toString(),
							metaData);
				}

				rset.close();
				rset = null;
			}

			stmt.close();
			stmt = null;


			TableModel2 product=null;
			int currentProductId=-1;

			stmt = db.prepareStatement(decode(""));
			rset = stmt.executeQuery();
			if (rset != null) {
				ColumnModel column = null;
				int columnProductId, columnPosition, prevStamp = -1;
				String columnName, columnType;
				boolean verify = false;
				while (rset.next()) {
					columnProductId = rset.getInt(1);
					// A new product code closes the previous product, sorting its columns if
					// positions did not rise strictly, and looks up the next product. Setting
					// currentProductId here means rows with an unknown code are skipped by the
					// null check without repeated lookups.
					if(columnProductId != currentProductId || product == null) {
						if(product != null) {
							if (verify)
								product.sortColumns();
						}
						product = (TableModel2) _productsByCode.get(
								new Integer(currentProductId = columnProductId)
						);
						prevStamp = -1;
						verify = false;
					}
					if (product == null) {
						continue;
					}
					column = new ColumnModel();
					columnPosition = rset.getInt(2);
					column.setPosition(columnPosition);
					columnType = DatabaseUtil.readTrimmed(rset, 3);
					column.setDataType(columnType);
					columnName = DatabaseUtil.readTrimmed(rset, 4);
					column.setName(columnName);
					column.entityId = columnProductId;
					// Positions 1, 2, 2 would set the sort mark at the second 2.
					if (columnPosition > prevStamp) {
						prevStamp = columnPosition;
					} else {
						verify = true;
					}
					metaData = (RecordRow)metaDataByKey.get(
							new StringBuffer().append(columnProductId).append("")
							.append(column.getPosition())
							.toString()
					);
					if (metaData != null) {
						column.setDetail(metaData);
					}
					product.addColumn(column);
				}

				rset.close();
				rset = null;

				// No later code change closes the last product, so it is closed here.
				if(product != null && verify) product.sortColumns();
			}
			if (stmt != null) {
				stmt.close();
			}
			stmt = null;
		} 
		finally {
			if (rset != null) {
				rset.close();
			}
			if (stmt != null) {
				stmt.close();
			}
		}


		// Sorted so that the binary search in storeProduct works on this list.
		Collections.sort(_products);
		synchronized(productsLock) {
			products = _products;
			productsByKey = _productsByKey;
		}
	}

	/**
	 * Loads one product by name, using the base query plus one of two decoded endings chosen by
	 * the relation flag. Only the first row is read, with the id in the last column. If a product
	 * is found, its metadata and columns are read by id as in loadProductTrees, but the columns
	 * are always sorted and take getSlot() as entityId. storeProduct then caches the result, or
	 * drops the cached entry when no row was found.
	 */
	public TableModel2 loadProductByCode(Connection db, String productName,
			boolean productIsRelation)
	throws SQLException {
		TableModel2 product = null;
		int productId = 0;


		String query = decode("");
		if (productIsRelation) {
			query += decode("");
		} else {
			query += decode("");
		}
		PreparedStatement stmt = db.prepareStatement(query);

		ResultSet rset = null;
		try {
			stmt.setString(1, productName);
			rset = stmt.executeQuery();
			if (rset != null && rset.next()) {
				int collen = rset.getMetaData().getColumnCount();
				productId = rset.getInt(collen);
				product = new TableModel2(productId);
				product.readRow(rset);
			}
		}
		finally {
			if (rset != null) {
				rset.close();
				rset = null;
			}
			stmt.close();
			stmt = null;
		}

		if (product != null) {
			RecordRow metaData = null;
			HashMap metaDataByKey = new HashMap();
			{
				PreparedStatement stmt2 = db.prepareStatement(decode(""));
				stmt2.setInt(1, productId);
				ResultSet rset2 = stmt2.executeQuery();
				if (rset2 != null) {
					String key;
					int collen2 = rset2.getMetaData().getColumnCount();
					while (rset2.next()) {
						key = rset2.getString(collen2);
						metaData = new RecordRow();
						metaData.load(rset2);
						metaDataByKey.put(
								new StringBuffer().append(key)
								.append("")
								.append(metaData.getParentId())
								.toString(),
								metaData);
					}

					rset2.close();
					rset2 = null;
				}
				stmt2.close();
				stmt2 = null;

			}
			stmt = db.prepareStatement(decode(""));
			stmt.setInt(1, productId);
			rset = stmt.executeQuery();
			if (rset != null) {
				ColumnModel column = null;
				while (rset.next()) {
					column = new ColumnModel();
					column.setPosition(rset.getInt(2));
					column.setDataType(DatabaseUtil.readTrimmed(rset, 3));
					column.setName(DatabaseUtil.readTrimmed(rset, 4));
					column.entityId = product.getSlot();

					metaData = (RecordRow)metaDataByKey.get(
							new StringBuffer().append(productId)
							.append("")
							.append(column.getPosition())
							.toString()
					);
					if (metaData != null) {
						column.setDetail(metaData);
					}
					product.addColumn(column);
				}

				rset.close();
				rset = null;

				product.sortColumns();
			}
			stmt.close();
			stmt = null;
		}
		storeProduct(productName, productIsRelation, product);
		return product;
	}

	/**
	 * Loads one category and its lines by id, then caches it through storeCategory, which removes
	 * the cached entry when no category row exists. The section link uses the category id as the
	 * height to look for, and the lines are always sorted.
	 */
	public Order loadCategory(Connection db, int categoryId)
	throws SQLException {
		Order category = null;

		ResultSet rset = null;
		PreparedStatement stmt;

		stmt = db.prepareStatement(decode(""));
		try {
			OrderItem line;
			stmt.setInt(1, categoryId);
			rset = stmt.executeQuery();
			if (rset != null) {
				if (rset.next()) {
					Section _section;
					category = new Order(categoryId);
					category.readFields(rset);
					_section = findSectionByHeight(categoryId);
					if(_section != null) {
						category.setAttachment(_section);
						_section.document = category;
					}
				}
				rset.close();
				rset = null;
			}
			stmt.close();
			// Nulling stmt before the reassignment keeps finally from closing the first statement
			// again if preparing the second one throws.
			stmt = null;
			stmt = db.prepareStatement(decode(""));
			stmt.setInt(1, categoryId);
			rset = stmt.executeQuery();
			// Without a category row there is nothing to attach items to
			if (rset != null && category != null) {
				while (rset.next()) {
					line = new OrderItem();
					line.position = categoryId;
					line.load(rset);
					category.addItem(line);
				}
				rset.close();
				rset = null;

				category.sortItems();
			}

		} finally {
			if (rset != null) {
				rset.close();

			}
			if (stmt != null) {
				stmt.close();
			}
		}
		storeCategory(categoryId, category);
		return category;
	}

	/**
	 * Uses the id index once loadProducts or storeCategory has set it, answering null for unknown
	 * ids; otherwise scans the list for a matching entityId.
	 */
	public Order findCategory(int categoryId) {
		Order category = null;
		synchronized(categoriesLock) {
			if (categoriesById != null) {
				category = (Order)categoriesById.get(
						new Integer(categoryId)
				);
				return category;
			}
		}

		category = null;
		int count = categories.size();
		Order otherCategory;
		for (int i = 0; i < count; i++) {
			otherCategory = (Order)categories.get(i);
			if (otherCategory.entityId == categoryId) {
				category = otherCategory;
				break;
			}
		}
		return category;
	}

	/**
	 * Index lookup when the index is set, else a linear search by exact name.
	 */
	public RoutineModel findOwner(String ownerName) {
		RoutineModel owner = null;
		synchronized(ownersLock) {
			if (ownersByKey != null) {
				owner = (RoutineModel)ownersByKey.get(ownerName);
				return owner;
			}
		}
		owner = null;
		int count = owners.size();
		String name;
		RoutineModel otherOwner;
		for (int i = 0; i < count; i++) {
			otherOwner = (RoutineModel)owners.get(i);
			name = otherOwner.name;
			if (name.equals(ownerName)) {
				owner = otherOwner;
				break;
			}
		}
		return owner;
	}

	/**
	 * Loads owners as RoutineModel rows and indexes each by the trimmed name in column 3. The list
	 * is sorted, then list and index are swapped in together.
	 */
	public void loadTypes(Connection db)
	throws SQLException {
		Vector _types = new Vector();
		HashMap _typesByCode = new HashMap();

		{
			ResultSet rset = null;
			PreparedStatement stmt = db.prepareStatement(decode(""));
			try {
				rset = stmt.executeQuery();
				if (rset != null) {
					String name;
					RoutineModel _type;
					while (rset.next()) {
						name = DatabaseUtil.readTrimmed(rset, 3);
						_type = new RoutineModel();
						_type.readRow(rset);

						_types.add(_type);
						_typesByCode.put(name, _type);
					}
				}
			}
			finally {
				if (rset != null) {
					rset.close();
				}
				stmt.close();
			}
		}

		Collections.sort(_types);
		synchronized(ownersLock) {
			owners = _types;
			ownersByKey = _typesByCode;
		}

	}

	/**
	 * Loads an owner by name from the database and stores it in the owner
	 * cache. Returns null, and drops the name from the cache, if no row was
	 * found.
	 **/
	public RoutineModel loadOwnerByName(Connection db, String ownerName)
	throws SQLException {

		RoutineModel owner = null;

		PreparedStatement stmt = db.prepareStatement(decode(""));

		ResultSet rset = null;
		try {
			stmt.setString(1, ownerName);
			rset = stmt.executeQuery();
			if (rset != null) {
				// If several rows match, each overwrites the previous one, so the final row wins.
				while (rset.next()) {
					owner = new RoutineModel();
					owner.readRow(rset);
				}
			}
		}
		finally {
			if (rset != null) {
				rset.close();
			}
			stmt.close();
		}

		storeOwner(ownerName, owner);
		return owner;
	}

	/**
	 * Loads a group with its pages and stores it in the group cache. Returns
	 * null, and drops the name from the cache, if the group has no pages.
	 **/
	public Book loadGroupByName(Connection db, String groupName)
	throws SQLException {

		// The group queries its own pages, and a result with no pages is treated as no group.
		Book group = new Book(groupName);
		group.loadPages(db);
		if (group.getPageCount() == 0) {
			group = null;
		}

		storeGroup(groupName, group);

		return group;
	}

	/**
	 * Populates the list of settings from the database.
	 **/
	public void loadSettings(Connection db)
	throws SQLException {
		// Clears the shared settings list and appends one DatedRecord per row. No lock is taken,
		// so findSetting may run on a partly refilled list.
		settings.clear();
		DatedRecord record;
		PreparedStatement stmt = db.prepareStatement(decode(""));
		ResultSet rset = null;
		try {
			rset = stmt.executeQuery();
			while (rset != null && rset.next()) {
				record = new DatedRecord();
				record.load(rset);
				settings.add(record);
			}
		} 
		finally {
			if (rset != null) {
				rset.close();
			}
			stmt.close();
		}
	}

	/**
	 * Runs two fixed updates in order; the second is not tried if the first throws.
	 */
	public void createTables(Connection db) throws SQLException {
		Statement stmt = db.createStatement();

		stmt.executeUpdate(decode(""));

		stmt.executeUpdate(decode(""));
	}

	/**
	 * Builds a code from the prefix plus a formatted random number that the probe query does not
	 * yet find. The target string is joined into the SQL text, and only the code is bound.
	 * Suffixes are drawn below 100000 and redrawn while a row comes back. On any failure the code
	 * falls back to the prefix plus two random numbers from 0 to 31 written one after another,
	 * with no database check; 7 and 21 give prefix + "721".
	 */
	public static String generateUniqueCode(String target,
			String prefix, Connection db) {
		initStatics();

		String codeValue = prefix;

		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			int suffix;
			boolean exists;
			stmt = db.prepareStatement(
					new StringBuffer().append(decode("")).append(target)
					.append(decode("")).toString()
			);
			do {
				// Example: nextInt returning 1234567 gives suffix 34567.
				suffix = Math.abs(random.nextInt()) % 100000;
				codeValue = prefix + keyFormat.format(suffix);
				stmt.setString(1, codeValue);
				rset = stmt.executeQuery();
				exists = rset.next();
				rset.close();
				rset = null;
			} while (exists);

		} 
		catch (SQLException e) {
			e.printStackTrace();
			codeValue = prefix + "" + Math.abs(random.nextInt(32))
			+ Math.abs(random.nextInt(32));
		} 
		catch (Exception e) {
			codeValue = prefix + "" + Math.abs(random.nextInt(32))
			+ Math.abs(random.nextInt(32));
		} 
		finally {
			try {
				if (rset != null) {
					rset.close();
				}
				if (stmt != null) {
					stmt.close();
				}
			} 
			catch (SQLException e) {
			}
		}
		return codeValue;

	}

	/**
	 * Returns the note of the first setting that matches both record id and name, or an empty
	 * string when none matches.
	 */
	public String getSettingValue(String settingName, int recordId) {
		Object[] settings = this.settings.toArray();
		DatedRecord record;
		String code = "";
		boolean found = false;
		for (int i = 0; i < settings.length && !found; i++) {
			record = (DatedRecord) settings[i];
			if (record.count == recordId && record.code.equals(settingName)) {
				found = true;
				code = record.note;
			}
		}
		return code;
	}

	/**
	 * Updates one owner in the cache under ownersLock. A non-null owner either replaces an equal
	 * entry found by binary search, or is appended and the list resorted, so owners must already
	 * be in natural order. The index is created if missing and keyed by the requested name. A null
	 * owner removes the entry found with a probe RoutineModel that carries only the name, and
	 * drops the name from the index.
	 */
	private void storeOwner(String ownerName, Object owner) {
		synchronized(ownersLock) {
			int mid;
			Vector _owners = owners;
			HashMap _ownersByCode = ownersByKey;
			if (owner != null) {
				mid = Collections.binarySearch(_owners, owner);
				if (mid >= 0 && mid < _owners.size()) {
					_owners.set(mid, owner);
				} else {
					_owners.add(owner);
					Collections.sort(_owners);
				}
				if (_ownersByCode == null) {
					_ownersByCode = new HashMap();
					ownersByKey = _ownersByCode;
				}
				_ownersByCode.put(ownerName, owner);

			} else {
				mid = Collections.binarySearch(_owners, new RoutineModel(ownerName, null, null));
				if (mid >= 0 && mid < _owners.size()) {
					_owners.remove(mid);
				} 
				if (_ownersByCode != null) {
					_ownersByCode.remove(ownerName);
				}
			}
		}
	}

	/**
	 * Same scheme as storeOwner, applied to groups; removal searches with a probe Book built from
	 * the name.
	 */
	private void storeGroup(String groupName, Object group) {
		synchronized(groupsLock) {
			int mid;
			Vector _groups = groups;
			HashMap _groupsByCode = groupsByName;
			if (group != null) {
				mid = Collections.binarySearch(_groups, group);
				if (mid >= 0 && mid < _groups.size()) {
					_groups.set(mid, group);
				} else {
					_groups.add(group);
					Collections.sort(_groups);
				}
				if (_groupsByCode == null) {
					_groupsByCode = new HashMap();
					groupsByName = _groupsByCode;
				}
				_groupsByCode.put(groupName, group);

			} else {
				mid = Collections.binarySearch(_groups, new Book(groupName));
				if (mid >= 0 && mid < _groups.size()) {
					_groups.remove(mid);
				} 
				if (_groupsByCode != null) {
					_groupsByCode.remove(groupName);
				}
			}
		}
	}

	/**
	 * Same scheme for products, with the index keyed by product.getKey(). For removal, a probe
	 * carries the name and a table of "" or null, mirroring the relation flag as findProduct's
	 * scan tests it. The probe supplies both the search value and the index key.
	 */
	private void storeProduct(String productName, 
			boolean productIsRelation, TableModel2 product) {
		synchronized(productsLock) {
			int mid;
			if (product != null) {
				mid = Collections.binarySearch(products, product);
				if (mid >= 0 && mid < products.size()) {
					products.set(mid, product);
				} else {
					products.add(product);
					Collections.sort(products);
				}
				if (productsByKey == null) {
					productsByKey = new HashMap();
				}
				productsByKey.put(
						product.getKey(),
						product
				);

			} else {
				TableModel2 _tableModel = new TableModel2();
				_tableModel.name = productName;
				_tableModel.table = (productIsRelation) ? "" : null;
				mid = Collections.binarySearch(products, _tableModel);
				if (mid >= 0 && mid < products.size()) {
					products.remove(mid);
				} 
				if (productsByKey != null) {
					productsByKey.remove(_tableModel.getKey());
				}
			}
		}
	}

	/**
	 * Same scheme for categories, keyed by Integer id; removal searches with a new Order that
	 * holds only the id.
	 */
	private void storeCategory(int categoryId, Order category) {
		synchronized(categoriesLock) {
			int mid;

			if (category != null) {
				mid = Collections.binarySearch(categories, category);
				if (mid >= 0 && mid < categories.size()) {
					categories.set(mid, category);
				} else {
					categories.add(category);
					Collections.sort(categories);
				}
				if (categoriesById == null) {
					categoriesById = new HashMap();
				}
				categoriesById.put(
						new Integer(category.getId()),
						category
				);

			} else {
				Order _category = new Order(categoryId);
				mid = Collections.binarySearch(categories, _category);
				if (mid >= 0 && mid < categories.size()) {
					categories.remove(mid);
				} 
				if (categoriesById != null) {
					categoriesById.remove(new Integer(categoryId));
				}
			}
		}
	}

	/**
	 * Adds a setting to the cache and then saves it, so a failing save still leaves the new record
	 * in settings. Duplicates are not checked, and findSetting and getSettingValue return the
	 * earliest matching entry.
	 */
	public void saveRecord(Connection db, String settingName,
			int objectKey, String objectName)
	throws SQLException {
		DatedRecord record = new DatedRecord();
		record.code = settingName;
		record.note = objectName;
		record.count = objectKey;
		settings.add(record);
		record.save(db);
	}

	/**
	 * Stores a setting exactly as saveRecord does.
	 */
	public void setDescription(Connection db, String settingName, int objectKey, String objectName) throws SQLException {
		saveRecord(db, settingName, objectKey, objectName);
	}

	/**
	 * Collects products, not items, tied to an owner, in a set so each appears once. It takes the
	 * product of every non-type-one item whose product's owner has the owner's slot and whose
	 * parent id equals the owner's order. It then adds each product with the owner's slot whose id
	 * equals that order. An exception for one entry is printed and that entry skipped.
	 */
	public Collection getItemsForOwner(RoutineModel owner) {
		ItemRecord check=null;
		Object[] items = getItems().toArray();
		Collection result = new HashSet();
		TableModel2 filterTarget=null;
		RoutineModel source=null;
		for (int i = 0; i < items.length; i++) {
			try {
				check = (ItemRecord) items[i];
				filterTarget=check.getSource();
				if (filterTarget != null) {
					source = filterTarget.getSource();
					if (!check.isTypeOne() 
							&& source!=null
							&& source.getSlot()==
								owner.getSlot()
							&& check.getParentId()==
								owner.getOrder()) {
						result.add(check.getSource());
					}
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		TableModel2[] products = getProductArray();
		for(int i=0; i < products.length; i++) {
			try {
				filterTarget=products[i];
				if(	(filterTarget.getSource() != null &&
						filterTarget.getSource().getSlot()
							==owner.getSlot() && 
						filterTarget.getId()==owner.getOrder())) {
					result.add(filterTarget);
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Returns the matching items themselves, in item order, using the same slot and order test.
	 * Items with no product match instead when they are active and their object name equals the
	 * owner's name.
	 */
	public Collection getItemsForOwnerWithGroup(RoutineModel owner) {
		ItemRecord check=null;
		Object[] items = getItems().toArray();
		ArrayList result = new ArrayList();
		HashSet dupes = new HashSet();
		TableModel2 filterTarget=null;
		RoutineModel source=null;
		for (int i = 0; i < items.length; i++) {
			try {
				check = (ItemRecord) items[i];
				filterTarget=check.getSource();
				if (filterTarget != null) {
					source = filterTarget.getSource();
					if (!check.isTypeOne() 
							&& source!=null
							&& source.getSlot()==
								owner.getSlot()
							&& check.getParentId()==
								owner.getOrder()) {
						result.add(check);
					}
				}
				else if (check.isActive()) {
					if(owner.getName().equals(check.getObjectName())) {
						result.add(check);
					}
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Items whose product has the same slot and whose parent id equals the product's id. There is
	 * no exception handling here, so a null product argument throws.
	 */
	public Collection getItemsForProduct(TableModel2 product) {
		ItemRecord check=null;
		Object[] items = getItems().toArray();
		ArrayList result = new ArrayList();
		TableModel2 source=null;
		for (int i = 0; i < items.length; i++) {
				check = (ItemRecord) items[i];
				source=check.getSource();
				if (source != null) {
					if (source.getSlot()==
								product.getSlot()
						&& check.getParentId()==product.getId()) {
						result.add(check);
					}
				}
		}

		return result;
	}

	/**
	 * Items whose product's category has the filter's id and whose parent id equals the filter's
	 * key; items without a product or category are skipped.
	 */
	public Collection getItemsForCategory(Order filter) {
		ItemRecord check=null;
		Object[] items = getItems().toArray();
		ArrayList result = new ArrayList();
		TableModel2 product =null;
		Order source=null;
		for (int i = 0; i < items.length; i++) {
			try {
				check = (ItemRecord) items[i];
				product=check.getSource();
				if (product != null) {
					source=product.getFilter();
					if (source!=null
							&&source.getId()==
								filter.getId()
							&& check.getParentId()==
								filter.getKey()) {
						result.add(check);
					}
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Items whose product's category id equals the section's height and whose parent id equals its
	 * width. An item with no product or category throws inside the try, is printed and skipped.
	 */
	public Collection getItemsForType(Section kind) {
		ItemRecord check=null;
		Object[] items = getItems().toArray();
		ArrayList result = new ArrayList();
		TableModel2 product=null;
		for (int i = 0; i < items.length; i++) {
			try {
				check = (ItemRecord) items[i];
				product = check.getSource();
				Order filter = product.getFilter();
				if (filter.getId()==kind.getHeight() 
							&& check.getParentId()==kind.getWidth()) {
						result.add(check);
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}



	/**
	 * Products whose category has the filter's id and whose own id equals the filter's key; a
	 * product with no category is printed and skipped.
	 */
	public Collection getProductsForCategory(Order filter) {
		TableModel2[] products = getProductArray();
		ArrayList result = new ArrayList();
		TableModel2 check=null;
		for (int i = 0; i < products.length; i++) {
			try {
				check = (TableModel2)products[i];
				if (check.getFilter().getId()==
								filter.getId()
							&& check.getId()==filter.getKey()) {
						result.add(check);
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Picks the related entities by runtime type. For an Order, its products come first and its
	 * items are appended. For a RoutineModel, the items are added to the product set from
	 * getItemsForOwner, so the result is a HashSet with no set order. Any other type yields an
	 * empty list.
	 */
	public Collection getRelatedItems(BaseEntity object) {
		Collection result;
		Collection right;
		if(object instanceof TableModel2) {
			result=getItemsForProduct((TableModel2)object);
		}
		else if(object instanceof Order) {
			right=getProductsForCategory((Order)object);
			result=getItemsForCategory((Order)object);
			right.addAll(result);
			result=right;
		}
		else if(object instanceof RoutineModel) {
			right=getItemsForOwner((RoutineModel)object);
			result=getItemsForOwnerWithGroup((RoutineModel)object);
			right.addAll(result);
			result=right;
		}
		else if(object instanceof Section) {
			result=getItemsForType((Section)object);
		}
		else {
			result=new ArrayList(0);
		}
		return result;
	}
	/**
	 * Deletes in the database every entity that getRelatedItems returns, which includes products
	 * for categories and owners; the caches are not updated.
	 */
	public void saveRelated(BaseEntity product, Connection db)
	throws SQLException {
		Collection result = getRelatedItems(product);
		Object[] items = result.toArray();
		BaseEntity next;
		for(int i=0; i < items.length; i++) {
			next=(BaseEntity)items[i];
			next.delete(db);
		}
	}

	/**
	 * Removes the first cached item with the same record id from items only, without locking and
	 * without database access.
	 */
	public void removeItem(ItemRecord modified) {
		int index=0;
		ItemRecord current = null;
		ItemRecord found = null;
		for (index=0; index < items.size(); index++) {
			current=(ItemRecord)items.get(index);
			if (current.getRecordId()==modified.getRecordId()) {
				found=current;
				break;
			}
		}
		if(found!=null) {
			items.remove(found);
		}	
	}

	/**
	 * Removes the first owner with the same name from the list only; ownersByKey is left unchanged
	 * and no lock is taken.
	 */
	public void removeOwner(RoutineModel modified) {
		int index=0;
		RoutineModel current = null;
		RoutineModel found = null;
		for (index=0; index < owners.size(); index++) {
			current=(RoutineModel)owners.get(index);
			if (current.getName().equals(modified.getName())) {
				found=current;
				break;
			}
		}
		if(found!=null) {
			owners.remove(found);
		}	
	}
	/**
	 * Matches on getSlot() and changes only the products list, not productsByKey.
	 */
	public void removeProduct(TableModel2 modified) {
		int index=0;
		TableModel2 current = null;
		TableModel2 found = null;
		for (index=0; index < products.size(); index++) {
			current=(TableModel2)products.get(index);
			if (current.getSlot()==modified.getSlot()) {
				found=current;
				break;
			}
		}
		if(found!=null) {
			products.remove(found);
		}	
	}

	/**
	 * Matches on getId() and changes only the categories list, not categoriesById.
	 */
	public void removeCategory(Order modified) {
		int index=0;
		Order current = null;
		Order found = null;
		for (index=0; index < categories.size(); index++) {
			current=(Order)categories.get(index);
			if (current.getId()==modified.getId()) {
				found=current;
				break;
			}
		}
		if(found!=null) {
			categories.remove(found);
		}	
	}

	/**
	 * Removes the first section with the same id from sections only.
	 */
	public void removeType(Section modified) {
		int index=0;
		Section current = null;
		Section found = null;
		for (index=0; index < sections.size(); index++) {
			current=(Section)sections.get(index);
			if (current.getId()==modified.getId()) {
				found=current;
				break;
			}
		}
		if(found!=null) {
			sections.remove(found);
		}	
	}

	/**
	 * Removes the first kind with the same id from the shared kinds Vector.
	 */
	public void removeKind(Document modified) {
		int index=0;
		Document current = null;
		Document found = null;
		for (index=0; index < kinds.size(); index++) {
			current=(Document)kinds.get(index);
			if (current.getId()==modified.getId()) {
				found=current;
				break;
			}
		}
		if(found!=null) {
			kinds.remove(found);
		}	
	}

	/**
	 * Runs a fixed series of updates and empties each cache after its statements succeed, so a
	 * failure partway leaves earlier caches empty and later ones intact. Languages and label
	 * records are not cleared.
	 */
	public void clearAllTables(Connection db) throws SQLException {
		Statement stmt = db.createStatement();
		stmt.executeUpdate(decode(""));
		items.clear();

		stmt.executeUpdate(decode(""));
		kinds.clear();

		stmt.executeUpdate(decode(""));
		stmt.executeUpdate(decode(""));
		stmt.executeUpdate(decode(""));

		synchronized(productsLock) {
			products.clear();
			if (productsByKey != null) productsByKey.clear();
		}

		stmt.executeUpdate(decode(""));
		stmt.executeUpdate(decode(""));

		synchronized(categoriesLock) {
			categories.clear();
			if (categoriesById != null) categoriesById.clear();
		}

		stmt.executeUpdate(decode(""));
		stmt.executeUpdate(decode(""));
		synchronized(sectionsLock) {
			sections.clear();
			if (sectionsById != null) sectionsById.clear();
		}

		stmt.executeUpdate(decode(""));

		synchronized(ownersLock) {
			owners.clear();
			if (ownersByKey != null) ownersByKey.clear();
		}

		stmt.executeUpdate(decode(""));

		synchronized(groupsLock) {
			groups.clear();
			if (groupsByName != null) groupsByName.clear();
		}

		stmt.executeUpdate(decode(""));
		settings.clear();
	}
	/**
	 * XOR-decodes an obfuscated string literal with a fixed five-value key.
	 */
	private static String decode(String text) {
		// Each character is XORed with one of five fixed values picked by its position modulo 5,
		// so position 7 uses the third value. The output keeps the input's length, and applying
		// the method twice returns the input. The n term is 1 only for one-character strings and
		// is reset on the first pass, so the loop runs once per character.
		char[] c = text.toCharArray();
		char tmp;
		int bits;
		for(int i=0, ii=c.length, n=ii == 1 ? 1 : 0; i<ii || n != 0; i++) {
			n = 0;
			tmp = c[i];
			bits=0;
			switch(i%5) {
			case 0: bits = 57; break;
			case 1: bits = 33; break;
			case 2: bits = 48; break;
			case 3: bits = 121; break;
			default: bits=18; break;
			}
			bits = tmp ^ bits;
			c[i] = (char)bits;
		}
		return new String(c);
	}




}
