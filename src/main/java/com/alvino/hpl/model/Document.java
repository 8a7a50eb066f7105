/*
 * Persistable document whose int id doubles as its state: -1 (STATE_NEW) until insert stores it,
 * and 0 (STATE_DRAFT) for the draft document. It holds three vectors: ItemRecord lines, Order
 * attachments and extras. loadLines fills lines from the database and sorts them by title, and
 * addLine and addAttachment append in memory only. insert writes a new document, reads back its
 * generated id and stamps the date. delete runs a fixed series of statements, each bound to the
 * id.
 */
package com.alvino.hpl.model;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

public class Document implements Persistable {
    int id;
    String name;
    Date date;
    Vector extras;
    Vector lines;
    Vector attachments;
    /**
     * Ids assigned by insert replace -1; the draft is recognized only by id 0.
     */
    public static final int STATE_NEW = -1;
    public static final int STATE_DRAFT = 0;

    Document(int id) {
        this.id = id;
        this.extras = new Vector();
        this.lines = new Vector();
        this.attachments = new Vector();
    }

    public static Document createNew() {
        return new Document(STATE_NEW);
    }

    public static Document createDraft() {
        return new Document(STATE_DRAFT);
    }

    public boolean isDraft() {
        return this.id == STATE_DRAFT;
    }

    public String getTitle() { return getName(); }
    public boolean isDefault() { return isDraft(); }
    public boolean isSaved() {
        // Only -1 counts as unsaved, so the draft reports itself as saved.
        return this.id != STATE_NEW;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Vector getAttachments() {
        return this.attachments;
    }

    public Vector getExtras() {
        return this.extras;
    }

    public Vector getLines() {
        return this.lines;
    }

    public String getName() {
        // Only a draft with no name gets the fallback text; a non-draft with a null name returns
        // null.
        return this.isDraft() && this.name == null ? decode("") : this.name;
    }

    public Date getDate() {
        return this.date;
    }

    public int getId() {
        return this.id;
    }

    public void loadLines(Connection connection) throws SQLException {
        Vector loaded = new Vector();
        ResultSet set = null;
        String query = decode("");
        if (this.getId() == STATE_DRAFT) {
            // The draft's query gets a suffix appended before it is prepared. In both cases the
            // single parameter is bound to id, which is 0 for the draft.
            query = query + decode("");
        }

        PreparedStatement statement = connection.prepareStatement(query);

        try {
            statement.setInt(1, this.id);
            set = statement.executeQuery();
            if (set != null) {
                int columnCount = set.getMetaData().getColumnCount();

                while (set != null && set.next()) {
                    // The last column holds the line's id.
                    int itemId = set.getInt(columnCount);
                    // Each row fills a new ItemRecord that is linked back to this document as its
                    // parent.
                    ItemRecord item = new ItemRecord(itemId);
                    item.populate(set);
                    item.setParentItem(this);
                    loaded.add(item);
                }
            }
        } finally {
            if (set != null) {
                set.close();
            }

            if (statement != null) {
                statement.close();
            }

        }

        // Lines are sorted by title ignoring case, with null titles as empty. The field is
        // replaced only after the query succeeds, so an exception leaves the old lines in place.
        Collections.sort(loaded, new LineComparator(this));
        this.lines = loaded;
    }

    public void addLine(ItemRecord item) {
        this.lines.add(item);
    }

    public void addAttachment(Order order) {
        this.attachments.add(order);
    }

    public void insert(Connection connection) throws SQLException {
        // Only a STATE_NEW document is written; for a draft or an already stored document the
        // method does nothing and throws nothing.
        if (this.id == STATE_NEW) {
            PreparedStatement statement = connection.prepareStatement(decode(""));
            try {
                statement.setString(1, this.name);
                statement.setDate(2, new Date(System.currentTimeMillis()));
                statement.execute();
            } finally {
                statement.close();
            }
            Statement idStatement = connection.createStatement();

            try {
                // The generated id is read with a second statement on the same connection. If no
                // row comes back, id stays -1 and the document still counts as unsaved, but the
                // date is set anyway.
                ResultSet set = idStatement.executeQuery(decode(""));
                if (set != null && set.next()) {
                    this.id = set.getInt(1);
                }

                // This in-memory date comes from a separate currentTimeMillis call from the one
                // bound to the insert.
                this.date = new Date(System.currentTimeMillis());
                set.close();
            } finally {
                idStatement.close();
            }

        }
    }

    public void delete(Connection connection) throws SQLException {
        // The id is copied once, so every statement in the series binds the same value.
        int documentId = this.id;
        PreparedStatement statement = null;
        try {
            String[] queries = {decode(""),
                    decode(""),
                    decode(""),
                    decode(""),
                    decode(""),
                    decode(""),
                    decode(""),
                    decode(""),
                    decode(""),
                    decode(""),
                    decode("")};
            // Statements run in array order, each closed before the next one is prepared. If one
            // throws, the finally block closes it and the rest are skipped; statements already
            // executed are not rolled back here.
            for (String query : queries) {
                statement = connection.prepareStatement(query);
                statement.setInt(1, documentId);
                statement.executeUpdate();
                statement.close();
                statement = null;
            }
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }

    // Decodes an obfuscated string literal by XOR-ing each char with a 5-char repeating key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int length = chars.length;
        int index = 0;
        while (index < length) {
            int key;
            // The key cycles with index % 5; for example, index 7 gives 7 % 5 = 2 and key 42.
            switch (index % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars);
    }
}
