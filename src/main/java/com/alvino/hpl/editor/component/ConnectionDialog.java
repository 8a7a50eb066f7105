/*
 * Modal dialog in which the user picks a login profile, a database and an object, then chooses
 * between typing a name and picking an item from a combo, and getResult turns those choices into a
 * TableModel2. The constructor runs buildLayout, then addListeners, then populateFields, and that
 * order matters: widgets must exist before listeners are attached, and listeners are attached
 * before the fields are filled. Listener objects receive the dialog and use the static
 * package-level helpers at the bottom to read or replace its session, accessor, combos and
 * cancelled flag. getResult returns null once cancelled has been set.
 */
package com.alvino.hpl.editor.component;

import com.alvino.hpl.editor.model.ColumnDescriptor;
import com.alvino.hpl.explorer.DatabaseSessionContext;
import com.alvino.hpl.model.ColumnModel;
import com.alvino.hpl.model.OrderItem;
import com.alvino.hpl.model.ModelRepository;
import com.alvino.hpl.model.Order;
import com.alvino.hpl.model.RoutineModel;
import com.alvino.hpl.model.TableModel2;
import com.alvino.hpl.ui.DatabaseComboBox;
import com.alvino.hpl.ui.ModelItemComboBox;
import com.alvino.hpl.ui.WrappedValueRenderer;
import com.alvino.hpl.util.ColumnTypeMapper;
import com.alvino.ifxstudio.GUIDefaults;
import com.alvino.ifxstudio.api.config.ConfigurationManager;
import com.alvino.ifxstudio.api.db.DatabaseAccessor;
import com.alvino.ifxstudio.api.db.DatabaseSession;
import com.alvino.ifxstudio.api.text.TextEditor;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.GrayOutTextField;
import com.alvino.ifxstudio.util.LoginProfileComboBox;
import com.alvino.ifxstudio.util.SSJEDialog;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.sql.SQLException;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ConnectionDialog extends SSJEDialog
{
    private RoutineModel currentItem;
    private DatabaseSessionContext explorer;
    private JComboBox itemCombo;
    /**
     * Field initializers run in textual order, so sqlEditor already exists when the scrollEditor
     * initializer on the next declaration wraps it.
     */
    private TextEditor sqlEditor = ConfigurationManager
            .createTextEditor(decode(""));
    private JComponent scrollEditor = ConfigurationManager
            .makeScrollableEditor(sqlEditor);

    private LoginProfileComboBox profileCombo;
    private static final String EMPTY_TEXT = "";
    private DatabaseSession session;
    private DatabaseAccessor accessor;
    private DatabaseComboBox schemaCombo = new DatabaseComboBox();
    private JRadioButton profileRadio;
    private JRadioButton customRadio;
    private GrayOutTextField nameField;
    private ModelItemComboBox objectCombo;
    /**
     * Widgets enabled together with the name radio, namely the name label and the name field; they
     * are filled at the end of buildLayout.
     */
    private JComponent[] nameGroup = new JComponent[2];
    /**
     * Widgets enabled together with the custom radio, namely the combo label, the item combo and
     * the scrolled editor.
     */
    private JComponent[] itemGroup = new JComponent[3];
    private JLabel comboLabel;
    private JLabel nameLabel;
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Set only through setCancelled; once true, getResult returns null.
     */
    private boolean cancelled = false;

    public ConnectionDialog(DatabaseSessionContext explorer)
            throws HeadlessException, SQLException
    {
        super(StudioApplication.getCurrentFrame());
        this.setModal(true);
        this.explorer = explorer;
        this.buildLayout();
        this.addListeners();
        this.populateFields();
    }

    private void populateFields() throws SQLException
    {
        // addListeners has already run, so the connect listener is attached when this profile is
        // selected.
        profileCombo.setSelectedItem(getProfileName(explorer.getBaseSession()));
        // Within this class, accessor is assigned only through setAccessor, which
        // ConnectActionListener calls after a successful connect.
        schemaCombo.setSelectedItem(accessor.getDatabase());
        ModelRepository repository = explorer.getOrLoadModel();
        objectCombo.loadItems(repository);
        itemCombo.setModel(new DefaultComboBoxModel(repository.getOwners()));
        itemCombo.setRenderer(new WrappedValueRenderer());
        // Name widgets on and item widgets off, matching profileRadio being created selected in
        // buildLayout.
        setGroupsEnabled(true, false);
    }

    private String getProfileName(DatabaseSession session)
    {
        // The profile object's name is preferred; the session property is used only when the
        // session has no profile, and it is cast to String.
        if (session.getProfile() != null) {
            return session.getProfile().getProfileName();
        }
        else {
            return (String) session.getProperty(DatabaseSession.PROFILE_NAME);
        }
    }

    private void addListeners()
    {
        okButton.addActionListener(new OkActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
        profileCombo.addActionListener(new ConnectActionListener(this));
        profileRadio.addActionListener(new ProfileRadioActionListener(this));
        customRadio.addActionListener(new CustomRadioActionListener(this));
        itemCombo.addActionListener(new ItemComboActionListener(this));
    }

    private void setGroupsEnabled(boolean nameEnabled, boolean itemEnabled)
    {
        // Both arrays are filled at the end of buildLayout; calling this before then would hit
        // null elements.
        for (int i = 0; i < nameGroup.length; i++) {
            nameGroup[i].setEnabled(nameEnabled);
        }
        for (int i = 0; i < itemGroup.length; i++) {
            itemGroup[i].setEnabled(itemEnabled);
        }
    }

    private void buildLayout()
    {
        JPanel content = new JPanel(new GridBagLayout());
        this.setContentPane(content);
        // Grid layout: rows 0 to 2 hold label/combo pairs, rows 3 and 5 hold full-width radios,
        // row 4 holds the indented name pair, rows 7 and 8 hold the item combo and the editor, and
        // row 10 holds the buttons. GridBagLayout gives rows with no components no height.
        content.add(new JLabel(decode("")),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 5, 5, 5), 0, 0));
        profileCombo = new LoginProfileComboBox();
        content.add(profileCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        content.add(new JLabel(decode("")),
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 5, 5, 5), 0, 0));
        content.add(schemaCombo, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        content.add(new JLabel(decode("")),
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 5, 5, 5), 0, 0));
        objectCombo = new ModelItemComboBox();
        content.add(objectCombo, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        profileRadio = new JRadioButton(decode(""),
                true);
        content.add(profileRadio, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5), 0, 0));
        nameLabel = new JLabel(decode(""));
        content.add(nameLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 15, 5, 5), 0, 0));
        nameField = new GrayOutTextField();
        content.add(nameField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 5), 0, 0));
        customRadio = new JRadioButton(
                decode(""), false);
        content.add(customRadio, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5), 0, 0));
        comboLabel = new JLabel(decode(""));
        content.add(comboLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 25, 0, 5), 0, 0));
        itemCombo = new JComboBox();
        // Preferred and minimum size are both set, so GridBagLayout cannot shrink the combo below
        // 100 pixels wide when space runs short.
        itemCombo.setPreferredSize(new Dimension(100,
                GUIDefaults.getFieldHeight()));
        itemCombo.setMinimumSize(new Dimension(100,
                GUIDefaults.getFieldHeight()));
        content.add(itemCombo, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5), 0, 0));
        // This is the only cell with non-zero weights, so any extra dialog space goes to the
        // editor, which spans five columns.
        content.add(scrollEditor, new GridBagConstraints(0, 8, 5, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5,
                        25, 5, 25), 0, 0));
        // The editor is read-only, so it only displays text.
        sqlEditor.setEditable(false);
        // Adding both radios to one ButtonGroup makes them mutually exclusive.
        ButtonGroup radioGroup = new ButtonGroup();
        nameGroup[0] = nameLabel;
        nameGroup[1] = nameField;
        itemGroup[0] = comboLabel;
        itemGroup[1] = itemCombo;
        itemGroup[2] = scrollEditor;
        radioGroup.add(profileRadio);
        radioGroup.add(customRadio);
        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        content.add(btnPanel, new GridBagConstraints(0, 10, 8, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 25), 0, 0));
        okButton = new JButton(decode(""));
        btnPanel.add(okButton);
        cancelButton = new JButton(decode(""));
        btnPanel.add(cancelButton);
    }

    /**
     * If the dialog was canceled, returns null.
     */
    public TableModel2 getResult()
    {
        if (cancelled) {
            return null;
        }
        TableModel2 result = new TableModel2(-1);
        // The profile radio branch takes the table name from the text field. The other branch
        // takes the RoutineModel chosen in itemCombo as source and uses its name as description.
        // Both branches take the alias from the schema combo.
        if (profileRadio.isSelected()) {
            // using name
            result.setType(decode(""));
            result.setTable(nameField.getText());
            result.setAlias((String) schemaCombo.getSelectedItem());
        }
        else {
            // using custom
            result.setType(decode(""));
            RoutineModel source = (RoutineModel) itemCombo.getSelectedItem();
            result.setSource(source);
            result.setDescription(source.getName());
            result.setAlias((String) schemaCombo.getSelectedItem());
        }
        Object selected = objectCombo.getSelectedItem();
        // An Order chosen in objectCombo is used as the filter unchanged. Any other selection is
        // treated as a String code, and a fresh Order is built around it.
        if (selected instanceof Order) {
            result.setFilter((Order) selected);
        }
        else {
            Order filter = new Order(-1);
            filter.setCode((String) selected);
            filter.clearNames();
            // The filter is attached before buildOutputColumns runs, so that call sees a result
            // that already carries the code.
            result.setFilter(filter);
            ColumnDescriptor[] outColumns = TableModel2.buildOutputColumns(
                    result, explorer);
            // Each output column i becomes a ColumnModel at position i and an OrderItem with key
            // i, and both take the column's name. For example, columns A and B give positions 0
            // and 1 and keys 0 and 1.
            for (int i = 0; i < outColumns.length; i++) {
                ColumnDescriptor col = outColumns[i];
                ColumnModel model = new ColumnModel();
                model.setPosition(i);
                model.setDataType(col.getName());
                model.setName(col.getName());
                OrderItem record = new OrderItem();
                record.setName(col.getName());
                record.setKey(i);
                filter.getItems().add(record);
                result.addColumn(model);
            }
            // Runs after the loop, so every generated column is already on the result.
            ColumnTypeMapper.assignColumnGroups(result, outColumns);
        }
        return result;
    }

    /**
     * These static helpers give same-package listener classes access to private state; each setter
     * returns the value it was given.
     */
    static boolean setCancelled(ConnectionDialog dialog, boolean cancelled)
    {
        dialog.cancelled = cancelled;
        return cancelled;
    }

    static LoginProfileComboBox getProfileCombo(ConnectionDialog dialog)
    {
        return dialog.profileCombo;
    }

    static DatabaseSessionContext getExplorer(ConnectionDialog dialog)
    {
        return dialog.explorer;
    }

    static DatabaseSession setSession(ConnectionDialog dialog, DatabaseSession session)
    {
        dialog.session = session;
        return session;
    }

    static DatabaseAccessor setAccessor(ConnectionDialog dialog, DatabaseAccessor accessor)
    {
        dialog.accessor = accessor;
        return accessor;
    }

    static DatabaseSession getSession(ConnectionDialog dialog)
    {
        return dialog.session;
    }

    static DatabaseComboBox getSchemaCombo(ConnectionDialog dialog)
    {
        return dialog.schemaCombo;
    }

    static void enableGroups(ConnectionDialog dialog, boolean nameEnabled, boolean itemEnabled)
    {
        dialog.setGroupsEnabled(nameEnabled, itemEnabled);
    }

    static JComboBox getItemCombo(ConnectionDialog dialog)
    {
        return dialog.itemCombo;
    }

    static TextEditor getSqlEditor(ConnectionDialog dialog)
    {
        return dialog.sqlEditor;
    }

    // Decodes an obfuscated string literal.
    private static String decode(String encoded)
    {
        // Same per-character XOR as the listener's helper, with keys 71, 122, 86, 93 and 71 for
        // index % 5 from 0 to 4, so positions 0 and 4 of each group of five share a key.
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = 0;
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars);
    }
}
