/*
 * Edits a book's name and its list of pages in a three-column table, and saves them through the
 * explorer's database connection. The constructor builds the layout, wires the add and delete
 * buttons to listeners that call back through the static addRowFrom and removeRowFrom, and then
 * loads the book. save checks and sets the name, then reads and validates every row, and only then
 * replaces the book's pages and writes to the database.
 */
package com.alvino.hpl.editor;

import com.alvino.hpl.explorer.DatabaseSessionContext;
import com.alvino.hpl.model.Book;
import com.alvino.hpl.model.Page;
import com.alvino.hpl.wizard.util.ComboCellEditor;
import com.alvino.hpl.wizard.util.DateCellEditor;
import com.alvino.hpl.wizard.util.PairCellEditor;
import com.alvino.hpl.wizard.util.PairCellRenderer;
import com.alvino.ifxstudio.util.GrayOutTextField;
import com.alvino.ifxstudio.util.ServerStudioUtils;
import com.alvino.ifxstudio.util.TableSorter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class RecordEditorPanel extends JPanel implements DocumentContent {
     public static final String ENCODED_LABEL = "";
     public static final String ENCODED_TITLE = "";
     public static final String ENCODED_NOTE = "";
    public  PairCellRenderer cellRenderer = new PairCellRenderer();
    private JButton addButton = new JButton(decode(""));
    private JButton deleteButton = new JButton(decode(""));
    private Book book;
    private JTable table;
    private GrayOutTextField nameField = new GrayOutTextField(15);
    private DatabaseSessionContext explorer;

    
    public RecordEditorPanel(Book book, DatabaseSessionContext explorer) {
         super(new BorderLayout());
         this.book = book;
         this.explorer = explorer;
         // Order matters here: layoutComponents creates the table, and loadData fills it, so
         // layout must run first.
         layoutComponents();
         addListeners();
         loadData();
         
       }

    private void addListeners() {
        addButton.addActionListener(new AddRowListener(this));
        deleteButton.addActionListener(new RemoveRowListener(this));
    }

    private void layoutComponents() {

        JPanel tablePanel = createTablePanel();
        add(createTopPanel(), decode(""));
        add(tablePanel);
    }

    private Component createTopPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.add(new JLabel(decode("")));
        panel.add(nameField);
        return panel;
     }
    
    private JPanel createTablePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        // The model starts with no rows and three headers; the columns are looked up below by
        // those same header strings, so the two must match.
        table = new JTable(new DefaultTableModel(new Object[] {
        		decode(""),
        		decode(""),
        		decode("")}, 0));
        table.setMinimumSize(new Dimension(100, 100));
        TableSorter.decorateTable(table);
        TableColumn column1 = table.getColumn(decode(""));
        column1.setCellRenderer(cellRenderer);
        TableColumn column2 = table.getColumn(decode(""));
        column2.setCellRenderer(cellRenderer);
        TableColumn column3 = table.getColumn(decode(""));
        column3.setCellRenderer(cellRenderer);
        column1.setCellEditor(new ComboCellEditor());
        column2.setCellEditor(new PairCellEditor());
        column3.setCellEditor(new DateCellEditor());
        ServerStudioUtils.setColumnCharWidths(table, new int[]{0, 20, 14});
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setRowHeight(23);
        // The scroll pane spans grid columns 0 to 5 and rows 1 to 3 and takes all extra space with
        // weights of 1; the buttons sit in column 7 with zero weight.
        panel.add(new JScrollPane(table),
             new GridBagConstraints(0,1,6,3,1,1,
                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(5,5,5,5), 0, 0));
       
        panel.add(addButton,
             new GridBagConstraints(7,1,1,1,0.0,0.0,
               GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
               new Insets(5,5,5,5), 0, 0));

        panel.add(deleteButton,
             new GridBagConstraints(7,2,1,1,0.0,0.0,
             GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
             new Insets(5,5,5,5), 0, 0));

        return panel;
     }
 

    
    private void loadData() {
          PageTableSupport.load(table, book);    
          nameField.setText(book.getName());
          // The name can be edited only when the book's pending count is -1; any other count locks
          // the field.
          nameField.setEditable(book.getPendingCount()==-1);
       }
    public void save(String des) throws Exception{
        
        // A blank or whitespace-only name puts focus back on the field and aborts the save before
        // the book is changed.
        String name = nameField.getText().trim();
        if("".equals(name)){
          nameField.requestFocus();
          throw new Exception(decode(""));
        }
          
        book.setName(name);

        // Any open cell edit is committed first, so the rows read below include the user's last
        // change.
        PageTableSupport.stopEditing(table);
        // All rows are read and validated into an array before the pages are cleared, so a bad row
        // leaves the old pages in place, although the new name is already set.
        Page pages[] = new Page[table.getRowCount()];
        for(int i=0;i<pages.length;i++){
          pages[i] = (Page)table.getValueAt(i, 0);
          validateRow(pages[i]);
          }
        book.clearPages();
        for(int i=0;i<pages.length;i++)
          book.addPage(pages[i]);
       
        try{
          // The pages are saved first; a description is written only when the given text is
          // non-blank, and both writes use the explorer's connection.
          book.saveToDb(explorer.getConnection());
        
          
          if(!des.trim().equals("")){
              
            explorer.getModel().setDescription(explorer.getConnection(),
                     book.getName(), 0, des.trim());
          }
        }catch(SQLException e){
          e.printStackTrace();
          throw new Exception(decode(""));
        }
      }


private void validateRow(Page page)throws Exception{
  
  // Each row needs a non-empty display name. Pages whose code matches the fixed code also need
  // positive start and end pages, so an end page of 0 fails.
  if(page.getDisplayName() == null || "".equals(page.getDisplayName())){
    
      throw new Exception(decode(""));
  }
  if(page.getCode().equals(decode(""))) {
    if(page.getEndPage() <= 0){
      throw new Exception(decode(""));
    }
    if(page.getStartPage() <= 0 ){
      throw new Exception(decode(""));
    }
  }
}
    public String getTitle() {
          return new StringBuffer().append(decode("")).append(book.getName())
        		  .append("").toString();
        }
   
	public void reset() {
		
	}
        
        public String getDescription() {
          return explorer.getModel().getSettingValue(book.getName(), 0);
         }
        private void stopEditing() {
        	PageTableSupport.stopEditing(table);
          }     

    private void addRow() {
      // Editing is stopped before a row is added or removed, so that an open editor does not write
      // into a row that has shifted.
      stopEditing();
      PageTableSupport.addRow(table, new Page(-1));
    }
    
    private void removeSelectedRow() {
      stopEditing();
      PageTableSupport.removeRow(table, table.getSelectedRow());
    }
    public DatabaseSessionContext getNode(){
      return this.explorer;
    }


	/**
	 * These static helpers let the listener classes reach the private row operations.
	 */
	static void removeRowFrom(RecordEditorPanel recordEditorPanel) {
		recordEditorPanel.removeSelectedRow();
		
	}

	static void addRowFrom(RecordEditorPanel recordEditorPanel) {
		recordEditorPanel.addRow();
	}

	// XOR-decodes an obfuscated literal
	private static String decode(String mac) {
		  char[] machineId = mac.toCharArray();
		  int factor = 45;
		  int i = 0;
		  while(i <machineId.length) {
			switch(i%5){
			case 0:{factor=45;break;}
			case 1:{factor=13;break;}
			case 2:{factor=104;break;}
			case 3:{factor=38;break;}
			default:factor=34;break;
		  
		  }machineId[i]=(char) (machineId[i]^factor);
			i++;
		  }
		  return new String(machineId);
		  
		 
		}
}
