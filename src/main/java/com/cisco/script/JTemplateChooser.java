package com.cisco.script;

import com.cisco.awt.FlowLayout;
import com.cisco.file.FileSystemView;
import com.cisco.file.InvalidFileClassException;
import com.cisco.swing.plaf.windows.XPStyle;
import com.cisco.swing.table.DefaultTableSorterCellRenderer;
import com.cisco.swing.table.TableSorter;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileFilter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.Position;

/**
 *<p><b>JTemplateChooser Class Description</b></p>
 *<p>JTemplateChooser is a panel which provides a convenient GUI to 
 * select '.aef' files from the template folders, one tab per folder, 
 * shown either as a list or as a details table. It is meant to be used 
 * to create a new document using a template. If the user approves a 
 * selection (OK, Enter or a double click), the dialog will be treated 
 * as if the user selected APPROVE_OPTION. If the user hits "Cancel", 
 * Escape or the close button, the dialog will be treated as if the 
 * user selected CANCEL_OPTION.</p>
 *<p>It is an extension of <code>JPanel</code>, so it can 
 * be added to any <code>Container</code>.</p>
 */
public class JTemplateChooser extends JPanel
{
  /**
   * Serial version identifier
   */
  static final long serialVersionUID = -3636372372372723723L;

  /**
   * Option indicating that the user cancelled the dialog.
   */
  public static final int CANCEL_OPTION = 1;

  /**
   * Option indicating that the user approved a selection.
   */
  public static final int APPROVE_OPTION = 0;

  /**
   * Option indicating that an error occurred.
   */
  public static final int ERROR_OPTION = -1;
  
  /**
   * Action command string which may be sent to action listeners.
   */
  public static final String APPROVE_SELECTION = "ApproveSelection";

  /**
   * Action command string which may be sent to action listeners.
   */
  public static final String CANCEL_SELECTION = "CancelSelection";
  
  /**
   * Read from UIManager once, when the class loads; a later look-and-feel change does not update
   * them.
   */
  private static final String listViewButtonToolTipText = UIManager.getString("FileChooser.listViewButtonToolTipText");
  private static final String listViewButtonAccessibleName = UIManager.getString("FileChooser.listViewButtonAccessibleName");
  private static final String detailsViewButtonToolTipText = UIManager.getString("FileChooser.detailsViewButtonToolTipText");
  private static final String detailsViewButtonAccessibleName = UIManager.getString("FileChooser.detailsViewButtonAccessibleName");
  private static final Icon detailsViewIcon = UIManager.getIcon("FileChooser.detailsViewIcon");
  private static final Icon listViewIcon = UIManager.getIcon("FileChooser.listViewIcon");
  
  private static final String fileNameHeaderText = "Template";

  private static final String fileSizeHeaderText = UIManager.getString("FileChooser.fileSizeHeaderText");
  private static final String fileTypeHeaderText = UIManager.getString("FileChooser.fileTypeHeaderText");
  private static final String fileDateHeaderText = UIManager.getString("FileChooser.fileDateHeaderText");
  private static final String fileOwnerHeaderText = "Modified By";
  
  private static final Insets shrinkwrap = new Insets(0,0,0,0);
  private static final Border empty10 = BorderFactory.createEmptyBorder(10,10,10,10);
  
  /**
   * These indices fix the column order used by COLUMN_NAMES, COLUMN_WIDTHS, getValueAt and the
   * renderer; changing one means changing all of them.
   */
  private static final int COLUMN_FILENAME  = 0;
  private static final int COLUMN_FILESIZE  = 1;
  private static final int COLUMN_FILETYPE  = 2;
  private static final int COLUMN_FILEDATE  = 3;
  private static final int COLUMN_FILEOWNER = 4;
  private static final int COLUMN_COLCOUNT  = 5;

  private static final int[] COLUMN_WIDTHS = new int[] {
    150,
    45,
    100,
    105,
    130
  };

  private static final String[] COLUMN_NAMES = new String[]
  {
    fileNameHeaderText,
    fileSizeHeaderText,
    fileTypeHeaderText,
    fileDateHeaderText,
    fileOwnerHeaderText
  };
  
  /**
   * Utility method to strip the extension '.aef' from a filename.
   * @param name - the filename to process.
   * @return the modified name.
   */
  private static String stripAEF(String name)
  {
    // Removes the last four characters unconditionally, so the name must end in ".aef", which
    // fileFilter ensures. Example: "Blank Script.aef" becomes "Blank Script". A name shorter than
    // four characters would throw StringIndexOutOfBoundsException.
    return name.substring(0, name.length() - 4);
  }
  

  /**
   * Holds an array of <code>Info</code> instances, one for each 
   * tab. Each instance holds information about each tab.
   */
  private Info[] tabinfos = null;

  /**
   * Arrays of buttons to control which view is diplayed.
   */
  private JToggleButton[] listViewButtons    = null;
  private JToggleButton[] detailsViewButtons = null;
  
  /**
   * An array which holds the center panel within which the list 
   * or details panel is displayed. There's one array member for 
   * each tab.
   */
  private JPanel[] centerPanels = null;
  
  /**
   * Arrays which hold the list views and lists, one array 
   * member per tab.
   */
  private JPanel[] listViewPanels = null;
  /**
   * Member i of each per-tab array belongs to tabinfos[i] and to tab i of the tabbed pane.
   */
  private JList[]  lists          = null;
  
  /**
   * Arrays which hold the details views, tables and sorters, one per tab.
   */
  private JPanel[]     detailsViewPanels = null;
  private JTable[]     tables            = null;
  private TableSorter[] sorters           = null;
  
  /**
   * Holds one of the two view panels arrays above: the one 
   * that is currently displayed.
   */
  private JPanel[] currentViewPanels = null;
  
  /**
   * Holds the tabbed pane.
   */
  private JTabbedPane tabs = new JTabbedPane();
  
  /**
   * The border used to outline the views.
   */
  private static Border listViewBorder = null;
  
  /**
   * Constant for lists' and tables' preferred width.
   */
  private static final int LIST_PREF_WIDTH = 549;
  
  /**
   * Constant for lists' and tables' preferred height.
   */
  private static final int LIST_PREF_HEIGHT = 154;
  
  /**
   * Constant for lists' and tables' preferred size.
   */
  private static final Dimension LIST_PREF_SIZE = new Dimension(LIST_PREF_WIDTH, LIST_PREF_HEIGHT);
  
  /**
   * Constant for the file filter for '.aef' files.
   */
  private static final FileFilter fileFilter = new FileFilter() {
    /**
     * Only accept readable files that end in the extension '.aef'.
     * @param path - the filename to process.
     * @return true if yes, false if no.
     * (non-Javadoc)
     * @see java.io.FileFilter#accept(java.io.File)
     */
    @Override
    public boolean accept(File path) {
      // endsWith is case-sensitive, so "X.AEF" is rejected; this is what lets stripAEF cut exactly
      // four characters.
      return (path.isFile() && path.canRead() && path.getName().endsWith(".aef"));
    }
  };
  
  /**
   * The FileSystemView to use.
   */
  private final FileSystemView fsv;
  
  /**
   * Action listener to listen for List/Details view selections.
   */
  private final ActionListener viewButtonListener = new ActionListener() {
    // Re-entrancy flag. The doClick calls below fire this same listener again for every tab's
    // button. While the flag is set, those nested calls return at once, so the sync neither
    // recurses nor swaps views twice.
    boolean in = false;
    
    /**
     * The handler method.
     * @param e - the event
     * (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
      if (in) return;
      try
      {
        in = true;
        
        String cmd = e.getActionCommand();
        JPanel[] oldViewPanels = currentViewPanels;
        boolean list = "LIST".equals(cmd);
        if (list)
          currentViewPanels = listViewPanels;
        else
        {
          // The details view is built only on the first switch to it, and again after showDialog
          // clears it.
          if (detailsViewPanels == null)
            createDetailsView();
          currentViewPanels = detailsViewPanels;
        }
        
        // centerPanels and both view arrays are indexed by tab, so the same i swaps the view of
        // each tab.
        if (currentViewPanels != oldViewPanels)
        {
          // Change views
          for (int i = 0; i < centerPanels.length; i++)
          {
            centerPanels[i].remove(oldViewPanels[i]);
            centerPanels[i].add(currentViewPanels[i], BorderLayout.CENTER);
            centerPanels[i].revalidate();
            centerPanels[i].repaint();
          }
          requestFocusOnCurrentTab(tabs);
        }
        
        // Keep button states in sync.
        if (list)
        {
          // Clicking each tab's matching button keeps every tab's toolbar showing the current
          // view; the nested events stop at the flag check.
          for (int i = 0; i < listViewButtons.length; i++)
            listViewButtons[i].doClick();
        }
        else
        {
          for (int i = 0; i < detailsViewButtons.length; i++)
            detailsViewButtons[i].doClick();
        }
      }
      finally
      {
        in = false;
      }
    }
  };
  
  /**
   * Key listener for the list and table views.
   */
  private final KeyListener keyListener = new KeyAdapter() {
    @Override
    public void keyPressed(KeyEvent e)
    {
      if (e.getKeyCode() == KeyEvent.VK_ENTER)
        approveSelection();
      else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        cancelSelection();
    }
  };
  
  /**
   * The title for the dialog.
   * @serial
   */
  private String title = null;
  
  /**
   * The dialog.
   */
  private JDialog dialog = null;

  /**
   * The return value of the showDialog method 
   * (see <code>CANCEL_OPTION</code>, <code>APPROVE_OPTION</code>,
   * and <code>ERROR_OPTION</code> defined above).
   */
  private int returnValue = ERROR_OPTION;
  
  /**
   * The file the user selected for approval.
   */
  private File selectedFile = null;
  
  /**
   * The command buttons.
   */
  private final JButton ok = new JButton("OK");
  private final JButton cancel = new JButton("Cancel");
    
  /**
   * Default constructor.
   */
  public JTemplateChooser() {this("Templates");}
  
  /**
   * Constructor
   */
  public JTemplateChooser(String title)
  {
    super();
    
    // The border is static and set once, by the first instance; later instances reuse it. With XP
    // styling it is taken from a combo box that is added to this panel and removed again at once,
    // so the box never stays in the layout.
    if (listViewBorder == null)
    {
      XPStyle xp = XPStyle.getXP();
      if (xp != null)
      {
        JComboBox box = new JComboBox();
        super.add(box);
        listViewBorder = box.getBorder();
        super.remove(box);
      }
      else
        listViewBorder = new BevelBorder(BevelBorder.LOWERED, UIManager.getColor("ToolBar.highlight"),
                                         UIManager.getColor("ToolBar.background"), UIManager.getColor("ToolBar.darkShadow"),
                                         UIManager.getColor("ToolBar.shadow"));
    }
    
    try
    {
      // The checked InvalidFileClassException is rethrown as an InternalError, so construction
      // fails without a checked exception in the constructor's signature.
      this.fsv = new FileSystemView(UserScript.class);
      // A null title is stored as "", so title is never null and setTitle can compare it with
      // equals.
      String s = title != null ? title : "";
      this.title = s;
    }
    catch (InvalidFileClassException e)
    {
      throw new InternalError(e.getMessage());
    }
    super.setLayout(new BorderLayout(5,5));
    super.setOpaque(true);
    super.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
    
    // Create the tabbed pane
    tabinfos = Script.getManager().scanTemplates(fsv);
    // createListView must run before createTabs, which places listViewPanels[i] into each tab.
    createListView();
    super.add(createTabs(), BorderLayout.CENTER);
    tabs.addChangeListener(new ChangeListener() {
      /**
       * The handler method.
       * @param e - the event
       * (non-Javadoc)
       * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
       */
      @Override
      public void stateChanged(ChangeEvent e)
      {
        requestFocusOnCurrentTab(tabs);
      }
    });
    
    // Put the command buttons at the bottom, right-aligned.
    JPanel bpanel = new JPanel(new FlowLayout(2));
    ok.addActionListener(new ActionListener() {
      /**
       * The handler method.
       * @param e - the event
       * (non-Javadoc)
       * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
       */
      @Override
      public void actionPerformed(ActionEvent e)
      {
        approveSelection();
      }
    });
    bpanel.add(ok);
    cancel.addActionListener(new ActionListener() {
      /**
       * The handler method.
       * @param e - the event
       * (non-Javadoc)
       * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
       */
      @Override
      public void actionPerformed(ActionEvent e)
      {
        cancelSelection();
      }
     });
    bpanel.add(cancel);
    super.add(bpanel, BorderLayout.SOUTH);
  } //ctor
  
  /**
   * Called when the user approved a selection.
   */
  private void approveSelection()
  {
    int index = tabs.getSelectedIndex();
    if (currentViewPanels == listViewPanels)
    {
      JList list = lists[index];
      approveSelection((File)list.getSelectedValue());
    }
    else
    {
      JTable table = tables[index];
      TableSorter sorter = sorters[index];
      File[] files = tabinfos[index].getFiles();
      // Table rows are in sorted view order; modelIndex maps the selected view row back to an
      // index into files. When that index is negative nothing happens and the dialog stays open,
      // unlike the list view, where no selection leads to a cancel.
      int i = sorter.modelIndex(table.getSelectedRow());
      if (i >= 0)
        approveSelection(files[i]);
    }
  }
  
  /**
   * Processes selection of a file in a view.
   * @param f - the selected file.
   */
  private void approveSelection(File f)
  {
    // A null file, such as an empty list selection, is handled as a cancel.
    if (f != null)
    {
      selectedFile = f;
      // The result is stored before the dialog is hidden, because hiding ends the modal show() in
      // showDialog, which then returns returnValue.
      returnValue = APPROVE_OPTION;
      if (dialog != null)
        dialog.setVisible(false);
      fireActionPerformed(APPROVE_SELECTION);
    }
    else
      cancelSelection();
  } //approveSelection(File)
  
  /**
   * Cancels the selection of a file in a view.
   */
  private void cancelSelection()
  {
    returnValue = CANCEL_OPTION;
    if (dialog != null)
      dialog.setVisible(false);
    fireActionPerformed(CANCEL_SELECTION);
  } //cancelSelection()

  /**
   * Creates and populates the tabs of the tabbed pane based on 
   * the tabinfos array.
   * @return the populated JTabbedPane
   */
  private JTabbedPane createTabs()
  {
    // showDialog calls this again after a rescan, so the old tabs are removed first.
    tabs.removeAll();
    
    centerPanels = new JPanel[tabinfos.length];
    // Every rebuild starts in list view, matching the list button that createTab marks selected.
    currentViewPanels = listViewPanels;
    
    // The button arrays must exist before createTab stores each tab's buttons by index.
    listViewButtons = new JToggleButton[tabinfos.length];
    detailsViewButtons = new JToggleButton[tabinfos.length];
    
    // Tab 0 is selected unless a tab is named "General"; if several are, the last one wins.
    int index = 0;
    for (int i = 0; i < tabinfos.length; i++)
    {
      centerPanels[i] = new JPanel(new BorderLayout());
      centerPanels[i].add(listViewPanels[i], BorderLayout.CENTER);
      String name = tabinfos[i].name;
      tabs.add(name, createTab(centerPanels[i], i));
      
      if ("General".equals(name))
        index = i;
    }
    tabs.setSelectedIndex(index);
    
    return tabs;
  } //createTabs()
  
  /**
   * Creates the views which contain the table description panels.
   */
  private void createDetailsView()
  {
    // Create a renderer to highlight sorted columns
    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
      // Use a short style for dates and times (no seconds)
      private final DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT); 
      
      /**
       * This method is sent to the renderer before rendering each 
       * cell.
       * @param table        - Reference to the parent table.
       * @param value        - Cell value.
       * @param isSelected   - Indicates if this row is selected.
       * @param hasFocus     - Indicates if this row has the focus.
       * @param row          - Table row which will be rendered.
       * @param column       - Table column which will be rendered.
       * @return <code>this</code>
       * 
       * @see TableSorter#getSortingStatus(int)
       * @see DefaultTableSorterCellRenderer#SORTED_COLOR
       * 
       * (non-Javadoc)
       * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
       */
      public Component getTableCellRendererComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     boolean hasFocus,
                                                     int row, 
                                                     int column)
      {
        // Clear the background before the superclass sets up the cell.
        super.setBackground(null);
        // The superclass call comes first because it sets the value and colors; the choices below
        // override its colors.
        super.getTableCellRendererComponent(table, value, 
                                            isSelected, hasFocus, 
                                            row, column);
        
        // Align the size column to the trailing edge, all others 
        // to the leading edge.
        if (column == COLUMN_FILESIZE)
          setHorizontalAlignment(TRAILING);
        else
          setHorizontalAlignment(LEADING);
        
        // Next, we need to change the foreground and background 
        // colors depending on whether the cell is sorted and the 
        // row was selected.
        boolean skip = false;
        // A column that is part of the sort gets SORTED_COLOR and the table's foreground; skip
        // keeps the plain colors below from overriding it.
        if (table.getModel() instanceof TableSorter)
        {
          TableSorter sorter = (TableSorter)table.getModel();
          // 0 means the column is not sorted
          if (sorter.getSortingStatus(column) != 0)
          {
            super.setForeground(table.getForeground());
            super.setBackground(DefaultTableSorterCellRenderer.SORTED_COLOR);
            skip = true;
          }
        }
        
        // Only the name cell shows the selection colors, even in a sorted column; the other cells
        // of a selected row keep their plain or sorted colors.
        if (column == COLUMN_FILENAME && isSelected)
        {
          super.setForeground(table.getSelectionForeground());
          super.setBackground(table.getSelectionBackground());
        }
        else if (!skip)
        {
          super.setForeground(table.getForeground());
          super.setBackground(table.getBackground());
        }
        return this;
      } //getTableCellRenderComponent()
      
      /**
       * Sets the value on the renderer.
       * @param value - the value
       * (non-Javadoc)
       * @see javax.swing.table.DefaultTableCellRenderer#setValue(java.lang.Object)
       */
      public void setValue(Object value)
      {
        // The renderer is reused for every cell, so the icon is cleared first; otherwise a file
        // icon would carry over into the other columns.
        setIcon(null);
        if (value instanceof File)
        {
          File file = (File)value;
          setText(stripAEF(file.getName()));
          setIcon(fsv.getSystemIcon(file));
        }
        else if (value instanceof Date) 
        {
          setText(value == null ? "" : df.format((Date)value));
        }
        else if (value instanceof Long)
        {
          setText(value + "KB");
        }
        else 
        {
          super.setValue(value);
        }
      } //setValue()
    }; //renderer
    
    detailsViewPanels = new JPanel[tabinfos.length];
    tables = new JTable[tabinfos.length];
    sorters = new TableSorter[tabinfos.length];
    for (int i = 0; i < tabinfos.length; i++)
    {
      // This is the same array Info.getFiles returns, so model rows match the lookups in
      // approveSelection.
      final File[] files = tabinfos[i].getFiles();
      AbstractTableModel model = new AbstractTableModel() {
        /**
         * Gets the row count.
         * @return the row count.
         * (non-Javadoc)
         * @see javax.swing.table.TableModel#getRowCount()
         */
        public int getRowCount() {return files.length;}
        
        /**
         * Gets the column count.
         * @return the column count
         * (non-Javadoc)
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        public int getColumnCount() { return COLUMN_COLCOUNT; }
        
        /**
         * Gets the column name based on <code>column</code>.
         * @param column - the column to use
         * @return the column name
         * (non-Javadoc)
         * @see javax.swing.table.AbstractTableModel#getColumnName(int)
         */
        public String getColumnName(int column) {return COLUMN_NAMES[column];}
        
        /**
         * Gets the column class based on <code>column</code>.
         * @param column - the column to use
         * @return the column class
         * (non-Javadoc)
         * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
         */
        public Class getColumnClass(int column)
        { 
          // The column class picks the renderer registered below: File for the name, Date for the
          // date, Long for the size, and the inherited Object.class for the rest.
          switch (column)
          {
            case COLUMN_FILENAME:
              return File.class; // So we use the File renderer
            case COLUMN_FILEDATE:
              return Date.class;
            case COLUMN_FILESIZE:
              return Long.class;
            default:
              return super.getColumnClass(column);
          }
        } // getColumnClass()
        
        /**
         * Gets the value based on <code>row</code> and 
         * <code>col</code>.
         * @param row - the row
         * @param col - the column
         * @return the value
         * (non-Javadoc)
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        public Object getValueAt(int row, int col)
        {
          File f = files[row];
          switch (col)
          {
            case COLUMN_FILENAME:
              return f;
            case COLUMN_FILESIZE:
              if (!f.exists() || f.isDirectory())
                return null;
              // Integer division then plus one, so every file shows at least 1KB: 0 and 1023 bytes
              // give "1KB", 1024 gives "2KB". The value is a Long so it sorts numerically; the
              // renderer appends "KB".
              return Long.valueOf(f.length()/1024 + 1);
              
            case COLUMN_FILETYPE:
              if (!f.exists())
                return null;
              return fsv.getSystemTypeDescription(f);
              
            case COLUMN_FILEDATE:
              // File.lastModified returns 0 when the time cannot be read; that shows as an empty
              // cell, like a missing file or a file system root.
              if (!f.exists() || fsv.isFileSystemRoot(f))
                return null;
              long time = f.lastModified();
              return time == 0 ? null : new Date(time);
            
            case COLUMN_FILEOWNER:
              // Files outside the repository get a fixed owner text.
              return FileSystemView.isFileFromRepository(f)
                     ? fsv.getLastModifiedUser(f)
                     : "Example Corp.";
            default:
              return null;
          }
        } // getValueAt()
      }; //model
      
      // Make a sorter out of the model.
      TableSorter sorter = new TableSorter(model);
      
      // Create the table.
      JTable table = new JTable(sorter);
      JTableHeader th = table.getTableHeader();
      // Linking the sorter to the header makes header clicks change the sort.
      sorter.setTableHeader(th);
      sorter.setSortingEnabled(true);
      th.setToolTipText("Click to specify sorting; Control-Click to specify secondary sorting");
      table.setComponentOrientation(getComponentOrientation());
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      table.setPreferredScrollableViewportSize(LIST_PREF_SIZE);
      // With auto-resize off the columns keep their preferred widths and scroll sideways when they
      // do not fit; fixNameColumnWidth fills any spare width instead.
      table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      table.setShowGrid(false);
      // Row height is the larger of the font size and 19, plus 3: a 12-point font gives 22, a
      // 24-point font gives 27.
      table.setRowHeight(Math.max(table.getFont().getSize(), 19)+3);
      table.setRowMargin(0);
      TableColumnModel columnModel = table.getColumnModel();
      // COLUMN_WIDTHS must hold COLUMN_COLCOUNT entries in the order of the COLUMN_ indices.
      for (int j = 0; j < COLUMN_COLCOUNT; j++)
        columnModel.getColumn(j).setPreferredWidth(COLUMN_WIDTHS[j]);
      table.setDefaultRenderer(File.class, renderer);
      table.setDefaultRenderer(Date.class, renderer);
      table.setDefaultRenderer(Long.class, renderer);
      // Object.class covers the size, type and owner columns, so one renderer instance draws every
      // cell.
      table.setDefaultRenderer(Object.class, renderer);
      
      // Preselect the blank script on the General tab
      int index = 0;
      if ("General".equals(tabinfos[i].name))
        /* We need to find the index of the blank script, as 
         * the blank script isn't always the first file in 
         * the list.
         */
        for (int j = 0; j < files.length; j++)
          if ("Blank Script.aef".equals(files[j].getName()))
          {
            // The table shows rows in sorter order, and setRowSelectionInterval takes a view row,
            // so the model index j of the blank script is converted with viewIndex.
            index = sorter.viewIndex(j);
            break;    
          }
      table.setRowSelectionInterval(index,index);
      
      table.addKeyListener(keyListener);
      table.addMouseListener(new MouseAdapter() {
        /**
         * This method checks for a double click event.
         * @param e - the event
         * (non-Javadoc)
         * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
         * 
         * @see SwingUtilities#isLeftMouseButton(MouseEvent)
         * @see JTable#rowAtPoint(Point)
         * @see TableSorter#modelIndex(int)
         */
        public void mouseClicked(MouseEvent e)
        {
          if (SwingUtilities.isLeftMouseButton(e))
            if (e.getClickCount() == 2)
            {
              // rowAtPoint gives -1 below the last row; the view row is converted to a model index
              // before it indexes files.
              int index = sorter.modelIndex(table.rowAtPoint(e.getPoint()));
              if (index >= 0)
                approveSelection(files[index]);
            }
        }
      });
      
      JPanel p = new JPanel(new BorderLayout());
      JScrollPane scrollpane = new JScrollPane(table);
      // The viewport takes the table colors, so the space below the last row matches the table.
      LookAndFeel.installColors(scrollpane.getViewport(),"Table.background","Table.foreground");
      scrollpane.setComponentOrientation(getComponentOrientation());
      // Widen the name column once, when the view first gets its size
      scrollpane.addComponentListener(new ComponentAdapter() {
        public void componentResized(ComponentEvent e)
        {
          JScrollPane sp = (JScrollPane)e.getComponent();
          fixNameColumnWidth(table, sp.getViewport().getSize().width);
          // The listener removes itself after the first resize, so the name column is widened only
          // once and later resizes do not keep adding width.
          sp.removeComponentListener(this);
        }
      });
      if (listViewBorder != null) scrollpane.setBorder(listViewBorder);
      p.add(scrollpane, BorderLayout.CENTER);
      
      detailsViewPanels[i] = p;
      tables[i] = table;
      sorters[i] = sorter;
    } //for
  } //createDetailsView()
  
  /**
   * private void fixNameColumnWidth(JTable table, int viewWidth) 
   * adjusts the name (Template) column to make the best use of 
   * available real estate.
   * @param table the table under consideration
   * @param viewWidth the view's width
   * 
   * @see TableColumn#setPreferredWidth(int)
   * @see JTable#getPreferredSize()
   */
  private void fixNameColumnWidth(JTable table, int viewWidth)
  {
    TableColumn col = table.getColumnModel().getColumn(COLUMN_FILENAME);

    int tableWidth = table.getPreferredSize().width;
    // Only widens, never narrows. With the default widths the table is 150+45+100+105+130 = 530
    // wide; in a 549-pixel viewport the name column grows by 19 to 169.
    if (tableWidth < viewWidth)
      col.setPreferredWidth(col.getPreferredWidth() + viewWidth - tableWidth);
  } //fixNameColumnWidth()
  
  /**
   * private void createListView() creates and populates a new 
   * list for each tab using the current 'tabinfos'.
   */
  private void createListView()
  {
    DefaultListCellRenderer renderer = new DefaultListCellRenderer() {
      // Caps the renderer width at its preferred width plus 4 pixels, so in the wrapped list the
      // selection background covers the icon and name rather than the full column width.
      public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y,
                        Math.min(width, getPreferredSize().width+4),height);
      }
      public Component getListCellRendererComponent(JList list, 
                                                    Object value,
                                                    int index, 
                                                    boolean isSelected, 
                                                    boolean cellHasFocus)
      {
        super.getListCellRendererComponent(list, value, index, 
                                           isSelected, cellHasFocus);
        // Elements come from Info.getFiles, so each value is a File.
        File file = (File)value;
        setText(stripAEF(file.getName()));
        setIcon(fsv.getSystemIcon(file));
        return this;
      }
    };
    
    listViewPanels = new JPanel[tabinfos.length];
    lists = new JList[tabinfos.length];
    for (int i = 0; i < tabinfos.length; i++)
    {
      final File[] files = tabinfos[i].getFiles();
      // Create the list.
      final JList list = new JList(files) {
        /**
         * Returns the next list element whose name (without the 
         * '.aef' extension) starts with a given prefix.
         * @param prefix - The prefix to match
         * @param startIndex - The index at which to begin the search
         * @param bias - Whether to search forward (Position.Bias.Forward)
         *               or backward (Position.Bias.Backward)
         * @return the index of the matching element, or -1 if none 
         * is found.
         * @throws IllegalArgumentException - if prefix is null or 
         * startIndex is not a valid index.
         * 
         * (non-Javadoc)
         * @see javax.swing.JList#getNextMatch(java.lang.String, int, javax.swing.text.Position.Bias)
         */
        public int getNextMatch(String prefix, int startIndex, Position.Bias bias)
        {
          ListModel model = getModel();
          int max = model.getSize();
          // Type-ahead matches the name without ".aef", ignoring case. The search does not wrap:
          // it ends at the last element going forward or at the first going backward, returning
          // -1.
          if (prefix == null || startIndex < 0 || startIndex >= max)
            throw new IllegalArgumentException();
          boolean backwards = (bias == Position.Bias.Backward);
          
          for (int i = startIndex; backwards ? i >= 0 : i < max; i += backwards ? -1 : 1)
          {
            String filename = stripAEF(((File)model.getElementAt(i)).getName());
            // regionMatches returns false when the prefix is longer than the name, so such names
            // never match.
            if (filename.regionMatches(true, 0, prefix, 0, prefix.length()))
              return i;
          }
          
          return -1;
        }
        
        /**
         * Returns LIST_PREF_SIZE, the preferred size
         * of the lists.
         * @return the preferred scrollable viewport size
         *
         * (non-Javadoc)
         * @see javax.swing.JList#getPreferredScrollableViewportSize()
         */
        public Dimension getPreferredScrollableViewportSize() {return LIST_PREF_SIZE;}
      };
      list.setCellRenderer(renderer);
      // Entries fill a column top to bottom and then wrap into the next column.
      list.setLayoutOrientation(JList.VERTICAL_WRAP);
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      
      // Preselect the blank script on the General tab
      int index = 0;
      if ("General".equals(tabinfos[i].name))
        /* We need to find the index of the blank script, as 
         * the blank script isn't always the first file in 
         * the list.
         */
        for (int j = 0; j < files.length; j++)
          if ("Blank Script.aef".equals(files[j].getName()))
          {
            // The list is not sorted, so the array index is also the list index.
            index = j;
            break;    
          }
      list.setSelectedIndex(index);
      
      list.addKeyListener(keyListener);
      list.addMouseListener(new MouseAdapter() {
        /**
         * This method checks for a double click event.
         * @param e - the event
         * (non-Javadoc)
         * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
         * 
         * @see SwingUtilities#isLeftMouseButton(MouseEvent)
         * @see JList#locationToIndex(Point)
         */
        public void mouseClicked(MouseEvent e)
        {
          if (SwingUtilities.isLeftMouseButton(e))
            if (e.getClickCount() == 2)
            {
              int index = list.locationToIndex(e.getPoint());
              if (index >= 0)
                approveSelection(files[index]);
            }
        }
      });
      
      JPanel p = new JPanel(new BorderLayout());
      JScrollPane scrollpane = new JScrollPane(list);
      if (listViewBorder != null) scrollpane.setBorder(listViewBorder);
      p.add(scrollpane, BorderLayout.CENTER);
      
      listViewPanels[i] = p;
      lists[i] = list;
    } //for
  } //createListView()
  
  /**
   * private JPanel createTab(JPanel viewPanel, int index) constructs 
   * a tab holding the given view panel and a toolbar with the 
   * list/details view buttons.  The content of the view panel 
   * is not touched.
   * @param viewPanel - the panel holding the view.
   * @param index - the tab index
   * @return the new tab
   * 
   * @see #listViewButtons
   * @see #detailsViewButtons
   * @see #viewButtonListener
   */
  private JPanel createTab(JPanel viewPanel, int index)
  {
    JPanel panel = new JPanel(new BorderLayout(10,10));
    
    JToolBar topPanel = new JToolBar();
    topPanel.setFloatable(false);
    topPanel.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
    JPanel bpanel = new JPanel(new BorderLayout());
    panel.add(bpanel, BorderLayout.EAST);
    bpanel.add(topPanel, BorderLayout.NORTH);
    
    // The group is per tab, so it only keeps this tab's two buttons exclusive; viewButtonListener
    // keeps the tabs in step.
    ButtonGroup viewButtonGroup = new ButtonGroup();
    JToggleButton listViewButton = new JToggleButton(listViewIcon);
    listViewButtons[index] = listViewButton;
    listViewButton.setToolTipText(listViewButtonToolTipText);
    listViewButton.getAccessibleContext().setAccessibleName(listViewButtonAccessibleName);
    listViewButton.setFocusPainted(false);
    // Starts selected because the list view is shown first.
    listViewButton.setSelected(true);
    listViewButton.setActionCommand("LIST");
    listViewButton.setAlignmentX(0f);
    listViewButton.setAlignmentY(.5f);
    listViewButton.setMargin(shrinkwrap);
    listViewButton.addActionListener(viewButtonListener);
    topPanel.add(listViewButton);
    viewButtonGroup.add(listViewButton);
    
    JToggleButton detailsViewButton = new JToggleButton(detailsViewIcon);
    detailsViewButtons[index] = detailsViewButton;
    detailsViewButton.setToolTipText(detailsViewButtonToolTipText);
    detailsViewButton.getAccessibleContext().setAccessibleName(detailsViewButtonAccessibleName);
    detailsViewButton.setFocusPainted(false);
    detailsViewButton.setActionCommand("DETAILS");
    detailsViewButton.setAlignmentX(0f);
    detailsViewButton.setAlignmentY(.5f);
    detailsViewButton.setMargin(shrinkwrap);
    detailsViewButton.addActionListener(viewButtonListener);
    topPanel.add(detailsViewButton);
    viewButtonGroup.add(detailsViewButton);
    
    panel.add(viewPanel, BorderLayout.CENTER);
    panel.setBorder(empty10);
    
    return panel;
  } //createTab()
  
  /**
   * private void requestFocusOnCurrentTab(JTabbedPane tabs) 
   * causes the focus to be set on an appropriate component in 
   * the current tab.  The method is called when a tab change 
   * occurs and on switching between list view and table view.
   * @param tabs - the tabbed pane.
   * 
   * @see Component#requestFocus()
   * @see #getFirstFocusableComponent(Component)
   */
  private void requestFocusOnCurrentTab(JTabbedPane tabs)
  {
    Component c = getFirstFocusableComponent(tabs);
    if (c != null)
      c.requestFocus();
  } //requestFocusOnCurrentTab()
  
  /**
   * private Component getFirstFocusableComponent(Component c) 
   * recurses through the components in <code>c</code> (for a 
   * tabbed pane, its selected tab) to locate the first list or 
   * table.
   * @param c - the component to process.
   * @return the list or table, or null if none found.
   */
  private Component getFirstFocusableComponent(Component c)
  {
    // Only the selected tab is searched, depth-first. JList and JTable are Containers themselves,
    // so they are tested before the generic Container branch.
    if (c instanceof JTabbedPane) {
      JTabbedPane tp = (JTabbedPane)c;
      Component ccc = getFirstFocusableComponent(tp.getSelectedComponent());
      if (ccc != null)
        return ccc;
    }
    else if (c instanceof JList)
      return c;
    else if (c instanceof JTable)
      return c;
    else if (c instanceof Container) {
      Container cc = (Container)c;
      int count = cc.getComponentCount();
      for (int i = 0; i < count; i++) {
        Component ccc = getFirstFocusableComponent(cc.getComponent(i));
        if (ccc != null)
          return ccc;
      }
    }
    return null;
  } //getFirstFocusableComponent()
  
  /**
   * protected void fireActionPerformed(String command) 
   * handles the notification of all registered action listeners.
   * @param command - the command string
   * 
   * @see EventQueue#getMostRecentEventTime()
   * @see EventQueue#getCurrentEvent()
   * @see ActionListener#actionPerformed(ActionEvent)
   */
  protected void fireActionPerformed(String command)
  {
    // The listener list stores class and listener in pairs, so the loop steps by two, reading the
    // class at i and the listener at i+1. Walking from the end notifies the last-added listener
    // first.
    Object[] listeners = listenerList.getListenerList();
    long mostRecentEventTime = EventQueue.getMostRecentEventTime();
    AWTEvent currentEvent = EventQueue.getCurrentEvent();
    int modifiers = 0;
    // Modifiers are copied from the event being dispatched, such as the key press or mouse click
    // that approved the selection.
    if (currentEvent instanceof InputEvent)
      modifiers = ((InputEvent)currentEvent).getModifiers();
    else if (currentEvent instanceof ActionEvent)
      modifiers = ((ActionEvent)currentEvent).getModifiers();
    ActionEvent e = null;

    for (int i = listeners.length - 2; i >= 0; i -= 2)
    {
      if (listeners[i] == ActionListener.class)
      {
        // One event is created on first need and shared by all listeners; none is created when no
        // ActionListener is registered.
        if (e == null)
          e = new ActionEvent(this, ActionEvent.ACTION_FIRST, command,
                              mostRecentEventTime, modifiers);
        ((ActionListener)listeners[i + 1]).actionPerformed(e);
      }
    }
    
  } //fireActionPerformed()
  
  /**
   * protected JDialog createDialog(Component parent) creates 
   * and returns a new modal <code>JDialog</code> wrapping this 
   * panel, positioned relative to the <code>parent</code> parameter.
   * 
   * Subclasses can override this to add functionality.
   * @param parent - determines the <code>Frame</code> in 
   *        which the dialog is displayed; it is either the 
   *        parent itself or the parent's <code>Frame</code> 
   *        ancestor
   * @return the new <code>JDialog</code> containing this 
   * instance
   * @exception HeadlessException - if GraphicsEnvironment.isHeadless() 
   * returns true.
   * 
   * @see JRootPane#setWindowDecorationStyle(int)
   * @see JRootPane#FILE_CHOOSER_DIALOG
   * @see Component#setLocationRelativeTo(Component)
   */
  protected JDialog createDialog(Component parent) throws HeadlessException
  {
    // frame is null when parent is null or has no Frame ancestor; JDialog accepts a null owner.
    Frame frame = parent instanceof Frame
                  ? (Frame)parent
                  : (Frame)SwingUtilities.
                             getAncestorOfClass(Frame.class, parent);

    getAccessibleContext().setAccessibleDescription(title);

    JDialog dialog = new JDialog(frame, title, true);
    
    Container contentPane = dialog.getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.add(this, BorderLayout.CENTER);
    if ( JDialog.isDefaultLookAndFeelDecorated() ) {
      boolean supportsWindowDecorations = 
          UIManager.getLookAndFeel().getSupportsWindowDecorations();
      if ( supportsWindowDecorations )
        dialog.getRootPane().setWindowDecorationStyle(JRootPane.FILE_CHOOSER_DIALOG);
    }
    // pack comes first so the dialog has its size before it is placed relative to parent.
    dialog.pack();
    dialog.setLocationRelativeTo(parent);

    return dialog;
  } //createDialog()
  
  /**
   * getSelectedFile returns the file the user last approved.
   * @return the selected file.
   */
  public File getSelectedFile() {return selectedFile;}
  
  /**
   * public String getTitle() returns the title used for the 
   * dialog.
   * @return the title string.
   */
  public String getTitle() {return title;}

  /**
   * public void setTitle(String title) sets the title used for 
   * the dialog; null is treated as an empty string. A "title" 
   * property change is fired if the title changed.
   * @param title - the new title.
   */
  public void setTitle(String title)
  {
    String oldTitle = this.title;
    this.title = title != null ? title : "";
    // Fires only on a real change; the stored title is never null.
    if (!this.title.equals(oldTitle))
      firePropertyChange("title", oldTitle, this.title);
  } //setTitle()
  
  /**
   * showDialog pops up the template chooser in a modal dialog.
   * 
   * Sets the default button in the dialog, clears all views 
   * and tab panels, initializes the return value to 'error', 
   * and rescans the templates.
   * 
   * When the approve button is fired, approveSelection() gets called.
   * 
   * When the cancel button is fired, cancelSelection() gets called.
   * 
   * Finally, the dialog is made visible and is then disposed of once the user 
   * has made their choice.
   * 
   * @param parent - the parent component of the dialog; can 
   *                 be null
   * @return the return state of the chooser on popdown:
   *
   * <ul>
   * <li>JTemplateChooser.CANCEL_OPTION if cancelled or the 
   *     dialog is closed
   * <li>JTemplateChooser.APPROVE_OPTION
   * <li>JTemplateChooser.ERROR_OPTION otherwise
   * </ul>
   * @exception HeadlessException if GraphicsEnvironment.isHeadless()
   * returns true.
   * 
   * @see #createDialog(Component)
   * @see #approveSelection()
   * @see #cancelSelection()
   * @see Script#getManager()
   * @see #createListView()
   * @see #createTabs()
   */
  public int showDialog(Component parent) throws HeadlessException
  {
    // Create the dialog
    dialog = createDialog(parent);
    dialog.getRootPane().setDefaultButton(ok);
    // Closing from the title bar sets CANCEL_OPTION but fires no CANCEL_SELECTION event.
    dialog.addWindowListener(new WindowAdapter() {
      /**
       * Supplies the return value - cancel option.
       * (non-Javadoc)
       * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
       */
      public void windowClosing(WindowEvent e) {returnValue = CANCEL_OPTION;}
    });

    // Reset each time, so a result from an earlier showing is never returned; it stays
    // ERROR_OPTION unless approve, cancel or closing sets it.
    returnValue = ERROR_OPTION;
    
    // Clear the panels so they'll get rebuilt.
    listViewPanels = null;
    lists = null;
    detailsViewPanels = null;
    tables = null;
    sorters = null;
    currentViewPanels = null;
    listViewButtons = null;
    detailsViewButtons = null;
    centerPanels = null;
    
    // Same order as in the constructor: scan, then lists, then tabs.
    tabinfos = Script.getManager().scanTemplates(fsv);
    createListView();
    createTabs();
    
    // Show and dispose of it.
    dialog.show();
    dialog.dispose();
    // Cleared so a later approve or cancel does not touch the disposed dialog.
    dialog = null;

    return returnValue; 
  } //showDialog()
  
  /**
   * public void addActionListener(ActionListener l) adds 
   * an ActionListener to the template chooser.
   * @param l - the ActionListener to be added
   */
  public void addActionListener(ActionListener l) {listenerList.add(ActionListener.class, l);}

  /**
   * public void removeActionListener(ActionListener l) 
   * removes an ActionListener from the template chooser.
   * @param l - the ActionListener to be removed
   */
  public void removeActionListener(ActionListener l) {listenerList.remove(ActionListener.class, l);}
 
  /**
   * The <code>JTemplateChooser.Info</code> class describes the 
   * template files shown in one tab: its name and the '.aef' 
   * files gathered from one or more directories.
   */
  public static final class Info
  {
    final String name;
    private final List/*<File>*/ files = new ArrayList/*<File>*/(10);
    private File[] filesA = null;
    
    /**
     * Initializes a new instance by setting <code>name</code> to the
     * parameter.
     * @param name - the tab name.
     */
    public Info(String name) {this.name = name;}
    
    /**
     * Initializes a new instance named after the directory, and 
     * then adds the files within the directory.
     * @param dir - the directory to mine for files.
     */
    public Info(File dir)
    {
      // The tab is named after the directory itself.
      this(dir.getName());
      add(dir);
    } //ctor
    
    /**
     * Returns the name.
     * @return the name
     */
    public String getName() {return name;}
    
    /**
     * Returns true if there are no files.
     * @return true if empty, false otherwise. 
     */
    public boolean isEmpty() {return files.isEmpty();}
    
    /**
     * Returns the array of files.
     * @return the files.
     */
    public File[] getFiles()
    {
      // The array is built once, and the same instance is returned until add() runs again. So the
      // list model, the table model and the approve handlers all index the same array.
      if (filesA == null)
        filesA = (File[])files.toArray(new File[files.size()]);
      return filesA;
    }

    /**
     * Adds all acceptable files of a directory, keeping the 
     * case-insensitive alphabetical order; a file replaces one 
     * already present with the same name.
     * 
     * @param dir the directory to mine for 'aef' files.
     * 
     * @see JTemplateChooser#fileFilter
     */
    public final void add(File dir)
    {
      // listFiles returns null when dir is not a directory or cannot be read; nothing is added
      // then and the cache is kept.
      File[] fs = dir.listFiles(fileFilter);
      if (fs == null)
        return;
      
      // Drops the cached array so the next getFiles call rebuilds it from the updated list.
      filesA = null;
      
      for (int i = 0; i < fs.length; i++)
      {
        File f = fs[i];
        // This inserts into a list kept sorted by lower-cased name. A name equal ignoring case
        // replaces the entry already there, so a file from a directory added later wins over an
        // earlier one. Example: with "a.aef" and "c.aef" present, "B.aef" goes in at index 1, and
        // "A.AEF" replaces "a.aef" at index 0.
        String fn = f.getName().toLowerCase();
        int size = files.size();
        int j = 0;
        for (; j < size; j++)
        {
          File sf = (File)files.get(j);
          int c = sf.getName().toLowerCase().compareTo(fn);
          if (c == 0)
          {
            files.set(j, f);
            break;    
          }
          else if (c > 0)
          {
            files.add(j, f);
            break;    
          }
        }
        // The scan found neither a match nor a larger name, so the file sorts after all others and
        // is appended.
        if (j == size)
          files.add(f);
      }
    } 
  } //Info
} //JTemplateChooser
