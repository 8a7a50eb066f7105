/*
 * Shows a modal dialog over the studio's current frame in which the user picks one entry from a
 * combo box filled with the session model's category array. The constructor builds the layout
 * first and only then attaches the OK and Cancel listeners, which receive the dialog itself. The
 * package-level static accessors let those classes read the combo box and store the chosen entry,
 * which callers then read through getSelected.
 */
package com.alvino.hpl.editor.component;

import com.alvino.hpl.explorer.DatabaseSessionContext;
import com.alvino.hpl.model.Order;
import com.alvino.ifxstudio.api.workspace.StudioApplication;
import com.alvino.ifxstudio.util.SSJEDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ChoiceDialog extends SSJEDialog
{

    public ChoiceDialog(DatabaseSessionContext context)
        throws SQLException
    {
        super(StudioApplication.getCurrentFrame(), true);
        buildUI(context);
        // Must run after buildUI, because it attaches listeners to okButton and cancelButton,
        // which stay null until buildUI creates them.
        addListeners();
    }

    private void addListeners()
    {
        okButton.addActionListener(new ChoiceOkListener(this));
        cancelButton.addActionListener(new ChoiceCancelListener(this));
    }

    private void buildUI(DatabaseSessionContext context)
        throws SQLException
    {
        setTitle(readText(""));
        setSize(280, 120);
        setLocationRelativeTo(StudioApplication.getCurrentFrame());
        JPanel content = new JPanel(new GridBagLayout());
        setContentPane(content);
        content.add(new JLabel(readText("")), new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        choiceCombo = new JComboBox<>();
        choiceCombo.setRenderer(new ModelListCellRenderer(this));
        // Spans grid columns 1 and 2 with the larger horizontal weight, so the combo box takes
        // most of the spare width and sits above both buttons.
        content.add(choiceCombo, new GridBagConstraints(1, 0, 2, 1, 2.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        // DefaultComboBoxModel selects the first entry when the array is non-empty, so an
        // untouched combo box already has a selection.
        choiceCombo.setModel(new DefaultComboBoxModel<>(context.getModel().getCategoryArray()));
        okButton = new JButton(readText(""));
        content.add(okButton, new GridBagConstraints(1, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        cancelButton = new JButton(readText(""));
        content.add(cancelButton, new GridBagConstraints(2, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
    }

    public Order getSelected()
    {
        return selected;
    }

    /**
     * Static and package-level so other classes holding the dialog can write the private field;
     * returns the value just stored.
     */
    static Order setSelected(ChoiceDialog d, Order o)
    {
        return d.selected = o;
    }

    static JComboBox getChoiceCombo(ChoiceDialog d)
    {
        return d.choiceCombo;
    }

    private JButton okButton;
    private JButton cancelButton;
    private JComboBox choiceCombo;
    private Order selected;

    // Decodes an obfuscated string constant.
    private static String readText(String s)
    {
        // XORs each character with one of five keys chosen by its index modulo 5 and returns the
        // result, so a seven-character input uses key positions 0, 1, 2, 3, 4, 0, 1; because XOR
        // undoes itself, a second pass gives back the input.
        char ac[] = s.toCharArray();
        int i = ac.length;
        // A true flag means the bound is checked next; it starts false only for a one-character
        // input, skipping a check that index 0 would pass anyway, and an empty input returns at
        // once.
        boolean flag = i != 1;
        int j = 0;
        while(true)
        {
            if(flag)
            {
                if(j >= i)
                    return new String(ac);
                flag = false;
                continue;
            }
            char c = ac[j];
            char c1;
            switch(j % 5)
            {
            case 0: // '\0'
                c1 = 'E';
                break;

            case 1: // '\001'
                c1 = '\006';
                break;

            case 2: // '\002'
                c1 = 'W';
                break;

            case 3: // '\003'
                c1 = '9';
                break;

            default:
                c1 = '\003';
                break;
            }
            ac[j] = (char)(c ^ c1);
            j++;
            flag = i != 0;
        }
    }
}
