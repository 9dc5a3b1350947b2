package com.cisco.expression;

import com.cisco.swing.table.DefaultTableSorterCellRenderer;
import com.cisco.swing.table.TableSorter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * A table of "titled" expressions.
 * The table has two columns: the row titles and the expressions.
 * To change the values of the titles use {@link #getExpressionPanelAt(int)}
 * and {@link ExpressionPanel#setTitle(String)}.
 * @see ExpressionTable
 */
public class ExpressionList extends JPanel implements ExpressionComponent
{

    //------------------------------------------------------------
    // CONSTANTS
    //------------------------------------------------------------

    /**
     * The preferred size of entry cells of the table.
     */
    public static final Dimension PREFERRED = ExpressionTable.PREFERRED;

    //------------------------------------------------------------
    // DATA MEMBERS
    //------------------------------------------------------------

    private final AbstractTableModel model;
    /**
     * The table shows the sorter, not the model, so table rows are view rows. Every lookup into
     * panels must go through sorter.modelIndex, and any reselection must map back with
     * sorter.viewIndex.
     */
    private final JTable table;
    private final TableSorter sorter;
    private final JScrollPane scrollpane;
    private final JPanel buttonpane;
    private final JButton set, clear;

    private ExpressionContext context = null;
    /**
     * One ExpressionPanel per row, indexed by model row. Its size is the row count the model
     * reports.
     */
    private final List panels = new ArrayList(8);

    private String title, namesTitle, valuesTitle;

    private Dimension minSize = null;
    private Dimension preferredViewportSize = null;
    private boolean sortingEnabled = false;
    /**
     * This is the model's column count. It stays 0 until the two TableColumns below are added,
     * ending at 2.
     */
    private int cols = 0;

    //------------------------------------------------------------
    // CONSTRUCTOR
    //------------------------------------------------------------

    /**
     * Create an expression table using the default title and labels.
     */
    public ExpressionList()
    {
	this ( "Expression List" );
    }

    /**
     * Create an expression table using the default labels.
     */
    public ExpressionList ( String title )
    {
	this ( title, "Name", "Value" );
    }

    /**
     * Create an expression list.
     * @param title a name for the table.
     * @param namesTitle the label for the "names" column.
     * @param valuesTitle the label for the "values" column.
     */
    public ExpressionList ( String title, String namesTitle, String valuesTitle )
    {
	super(new BorderLayout());

	// The titles are set before the model exists, because getColumnName reads them. The setters
	// map null to "", so endsWith is never called on null.
	setTitle(title);
	setNamesTitle(namesTitle);
	setValuesTitle(valuesTitle);

	model = new AbstractTableModel()
	{

	    // AbstractTableModel ------------------------------------
	    
	    public int getColumnCount() { return cols; }
	    public int getRowCount() { return ExpressionList.this.getRowCount(); }

	    public String getColumnName ( int col )
	    {
		String name = col == 0 ? ExpressionList.this.namesTitle : ExpressionList.this.valuesTitle;
		// Header pluralisation, for example "Box" gives "Boxes", "Key" gives "Keys", "Entry" gives
		// "Entries" and "Value" gives "Values". An empty title gives "s".
		if (name.endsWith("s") || name.endsWith("x"))
		    return name + "es";
		else if (name.endsWith("ey"))
		    return name + "s";
		else if (name.endsWith("y"))
		    return name.substring(0, name.length() - 1) + "ies";
		else
		    return name + "s";
	    }

	    public Object getValueAt ( int row, int col )
	    {
		// The title column appends a colon. The value column returns the panel itself for the
		// expression renderer and editor.
		if (col == 0)
		    return getRowTitle(row) + ":";
		else
		    return getExpressionPanelAt(row);
	    }

	    public Class getColumnClass ( int c )
	    {
		return c == 0 ? String.class : TextExpression.class;
	    }

	    // Only the value column is editable, and only while that row's panel is enabled.
	    public boolean isCellEditable ( int row, int col )
	    {
		if (col == 0)
		    return false;
		else
		    return getExpressionPanelAt(row).isEnabled();
	    }

	    public void setValueAt ( Object value, int row, int col )
	    {
		if (col != 0)
		{
		    // The editor may return the panel itself, so its expression is unwrapped before
		    // storing. Any other value must be a TextExpression or null, and null clears the row.
		    if (value instanceof ExpressionPanel)
			value = ((ExpressionPanel)value).getExpression();

		    setExpressionAt((TextExpression)value, row);

		    updateButtons();
		}
	    }
	};

	sorter = new TableSorter(model);

	table = new JTable(sorter);

	JTableHeader th = table.getTableHeader();
	// Attaching the header lets header clicks drive sorting. Sorting starts enabled.
	sorter.setTableHeader(th);
	sorterSetSortingEnabled(true);

	table.setRowHeight(PREFERRED.height);
	th.setPreferredSize(PREFERRED);

	table.setForeground(Color.black);
	th.setForeground(Color.black);

	table.setFont(ExpressionPanel.FONT);
	th.setFont(ExpressionPanel.FONT);

	table.getSelectionModel().addListSelectionListener
	    (new ListSelectionListener()
	    {
		public void valueChanged ( ListSelectionEvent e )
		{
		    // Any selection change cancels an edit in progress and drops its uncommitted text.
		    // This happens even while the selection is still adjusting.
		    TableCellEditor edt = table.getCellEditor();
		    if (edt != null)
			edt.cancelCellEditing();

		    // Buttons are recomputed only once the selection settles.
		    if (e.getValueIsAdjusting()) return;

		    updateButtons();		    
		}
	    });

	updateViewPortSize();
	table.setSurrendersFocusOnKeystroke(true);
	// Columns are added by hand at the end of the constructor. With auto-creation off, the closing
	// fireTableStructureChanged keeps the custom renderers and editor instead of rebuilding
	// default columns from the model.
	table.setAutoCreateColumnsFromModel(false);

	scrollpane = new JScrollPane(table);

	add(scrollpane, BorderLayout.CENTER);

	GridBagConstraints c = new GridBagConstraints();
	GridBagLayout gridbag = new GridBagLayout();
	buttonpane = new JPanel(gridbag);

	// add "Set" button
	c.gridx = 0;
	c.gridy = 0;

	c.weightx = 0.0;
	c.weighty = 0.0;
	c.fill = GridBagConstraints.HORIZONTAL;

	c.insets = new Insets(0, 0, 5, 0);

	gridbag.setConstraints(set = new JButton("Set..."), c);
	buttonpane.add(set);

	set.addActionListener
	    (new ActionListener()
	    {
		public void actionPerformed ( ActionEvent event )
		{
		    TableCellEditor edt;

		    edt = table.getCellEditor();
		    if (edt != null)
			edt.cancelCellEditing();

		    // -1 means no row is selected.
		    int vrow = table.getSelectedRow();
		    if (vrow < 0)
			return;

		    int mrow = sorter.modelIndex(vrow);
		    ExpressionPanel panel = getExpressionPanelAt(mrow);

		    boolean ret = false;
		    // panel.row holds the model row before set() or showDialog runs.
		    panel.row = mrow;

		    // A panel expecting one selection is set directly, with no dialog.
		    if (panel.expectsOnlyOneSelection())
		    {
			panel.set();
			ret = true;
		    }
		    else
			ret = panel.showDialog
			    (ExpressionList.this,
			     "Set " + panel.getTitle() + " " + getTitle(),
			     2);

		    if (ret)
		    {
			model.fireTableCellUpdated(mrow, 1);

			// Updating the cell may re-sort the view, so the model row is mapped back to its
			// current view row before it is reselected.
			vrow = sorter.viewIndex(mrow);
			table.getSelectionModel().clearSelection();
			table.setRowSelectionInterval(vrow, vrow);

			scrollToRow(vrow);
		    }
		}
	    });

	set.setEnabled(false);

	// add "Clear" button
	c.gridy = 1;
	c.insets = new Insets(0, 0, 0, 0);

	gridbag.setConstraints(clear = new JButton("Clear"), c);
	buttonpane.add(clear);

	clear.addActionListener
	    (new ActionListener()
	    {
		public void actionPerformed ( ActionEvent event )
		{
		    int minvrow, maxvrow;

		    TableCellEditor edt;

		    edt = table.getCellEditor();
		    if (edt != null)
			edt.cancelCellEditing();

		    ListSelectionModel lsm = table.getSelectionModel();
		    minvrow = lsm.getMinSelectionIndex();
		    maxvrow = lsm.getMaxSelectionIndex();

		    // -1 means the selection is empty.
		    if (minvrow == -1) return;

		    if (minvrow == maxvrow)
		    {
			int mrow = sorter.modelIndex(minvrow);
			ExpressionPanel panel = getExpressionPanelAt(mrow);

			panel.row = mrow;
			panel.clear();

			model.fireTableCellUpdated(mrow, 1);

			minvrow = sorter.viewIndex(mrow);
			table.getSelectionModel().clearSelection();
			table.setRowSelectionInterval(minvrow, minvrow);

			scrollToRow(minvrow);
		    }
		    else
		    {
			// The array is sized for the whole min..max span, and j counts how many selected rows
			// are actually stored.
			int[] mrows = new int[maxvrow - minvrow + 1];
			int j = 0;

			for ( int vrow = minvrow ; vrow <= maxvrow ; vrow++ )
			{
			    if (vrow >= 0)
			    {
				if (lsm.isSelectedIndex(vrow))
				    mrows[j++] = sorter.modelIndex(vrow);
			    }
			}

			// Only the first j entries hold selected rows, because the array spans the whole
			// min..max range, including unselected gaps. Sorting them gives ascending model order
			// for the clears and for the rebuilt selection.
			Arrays.sort(mrows, 0, j);

			int mrow;

			for ( int i = 0 ; i < j ; i++ )
			{
			    mrow = mrows[i];

			    ExpressionPanel panel = getExpressionPanelAt(mrow);
			    panel.row = mrow;
			    panel.clear();

			    model.fireTableCellUpdated(mrow, 1);
			}

			// The selection is rebuilt from model rows because clearing may re-sort the view and
			// move the selected rows.
			lsm.clearSelection();

			for ( int i = 0 ; i < j ; i++ )
			{
			    mrow = mrows[i];

			    int vrow = sorter.viewIndex(mrow);
			    lsm.addSelectionInterval(vrow, vrow);
			}

			// This scrolls to the view position of the lowest model row, which need not be the
			// topmost selected view row.
			minvrow = sorter.viewIndex(mrows[0]);

			scrollToRow(minvrow);

			clear.requestFocus();
		    }

		}
	    });

	clear.setEnabled(false);

	// add a spacer at the bottom
	JLabel empty = new JLabel();
	Dimension z = new Dimension(0, 0);
	empty.setSize(z);
	empty.setMinimumSize(z);
	empty.setPreferredSize(z);

	c.weighty = 1.0;
	c.fill = GridBagConstraints.BOTH;
	c.gridy = 2;

	gridbag.setConstraints(empty, c);
	buttonpane.add(empty);

	// add buttons
	buttonpane.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
	add(buttonpane, BorderLayout.EAST);

	table.addColumn(new TableColumn(cols++, PREFERRED.width,
					new DefaultTableSorterCellRenderer(),
					null));

	table.addColumn(new TableColumn(cols++, PREFERRED.width,
					new ExpressionTableCellRenderer(),
					new ExpressionCellEditor()));

	model.fireTableStructureChanged();
    }

    //------------------------------------------------------------
    // METHODS
    //------------------------------------------------------------

    private void updateButtons()
    {
	ListSelectionModel lsm = table.getSelectionModel();

	// A disabled list or an empty selection disables both buttons.
	if (!isEnabled() || lsm.isSelectionEmpty())
	{
	    set.setEnabled(false);
	    clear.setEnabled(false);
	    return;
	}

	int minvrow = lsm.getMinSelectionIndex();
	int maxvrow = lsm.getMaxSelectionIndex();

	boolean enabled = false;

	// "Clear" is enabled if at least one selected row holds a non-empty expression.
	for ( int vrow = minvrow ; vrow <= maxvrow ; vrow++ )
	{
	    if ((vrow >= 0) && lsm.isSelectedIndex(vrow))
	    {
		int mrow = sorter.modelIndex(vrow);
		if (!getExpressionAt(mrow).isEmpty())
		{
		    enabled = true;
		    break;
		}
	    }
	}

	clear.setEnabled(enabled);

	// "Set" works only on a single selected row. A one-selection panel acts without a dialog, so
	// the button drops the ellipsis and is enabled only while the expression is empty.
	if (minvrow == maxvrow)
	{
	    int mrow = sorter.modelIndex(minvrow);
	    ExpressionPanel panel = getExpressionPanelAt(mrow);

	    if (panel.expectsOnlyOneSelection())
	    {
		set.setEnabled(panel.getExpression().isEmpty());
		set.setText("Set");
	    }
	    else
	    {
		set.setEnabled(true);
		set.setText("Set...");
	    }	    
	}
	else
	{
	    set.setEnabled(false);
	    set.setText("Set...");
	}
    }

    private void updateViewPortSize()
    {	
	int rows = panels.size();
	// An empty list is sized as if it had 5 rows. For example, a preferred width of 150, height
	// 20, both margins 1 and 3 rows give 302 x 63.
	if (rows == 0) rows = 5;

	table.setPreferredScrollableViewportSize(new Dimension(
	   2 * (PREFERRED.width + getColumnMargin()),
	   rows * (PREFERRED.height + getRowMargin())));
    }

    private void scrollToCell ( int row, int col )
    {
	Rectangle cellRect = table.getCellRect(row, col, false);
	if (cellRect != null)
	    table.scrollRectToVisible(cellRect);
    }

    private void scrollToRow ( int row )
    {
	int c = table.getColumnModel().getSelectionModel()
	    .getLeadSelectionIndex();

	// With no lead column, the scroll targets column 0.
	if (c < 0)
	    c = 0;

	scrollToCell(row, c);
    }

    private void sorterSetSortingEnabled ( boolean b )
    {
	sorter.setSortingEnabled(b);
	// The tooltip follows the sorter's actual state after the call, not the requested one.
	if (sorter.isSortingEnabled())
	    table.getTableHeader().setToolTipText
		("Click to specify sorting; Control-Click to specify secondary sorting");
	else
	    table.getTableHeader().setToolTipText(null);
    }

    private void removeExpressionPanelAt ( int row )
    {
	panels.remove(row);
	model.fireTableRowsDeleted(row, row);
    }

    private void addExpressionPanel ( ExpressionPanel panel )
    {
	// A panel that already has a context keeps it; otherwise it takes the list's.
	if (panel.getContext() == null)
	    panel.setContext(context);

	// The new panel's row is the old size, so it is appended last.
	int row = panels.size();
	panels.add(panel);
	model.fireTableRowsInserted(row, row);
    }

    private void setFocus ( int row )
    {
	TableCellEditor edt = table.getCellEditor();
	if (edt != null)
	    edt.cancelCellEditing();

	// bring every enclosing tab that holds this list to the front
	Component c = this;
	// Parents are walked under the tree lock, and each JTabbedPane on the way selects the child
	// that contains this list.
	synchronized (getTreeLock())
	{
	    Container parent = getParent();
	    while (parent != null)
	    {
		if (parent instanceof JTabbedPane)
		    ((JTabbedPane)parent).setSelectedComponent(c);
		c = parent;
		parent = c.getParent();
	    }
	}

	scrollToCell(row, 1);
	table.clearSelection();
	table.setRowSelectionInterval(row, row);
	table.setColumnSelectionInterval(1, 1);
    }

    private void requestFocus ( int row, ExpressionException e )
    {
	TableCellEditor edt = table.getCellEditor();
	if (edt != null)
	    edt.cancelCellEditing();

	scrollToCell(row, 1);
	table.clearSelection();
	table.setRowSelectionInterval(row, row);
	table.setColumnSelectionInterval(1, 1);
	// Editing is started so that an editor panel exists, then the caret is placed at the error's
	// position.
	table.editCellAt(row, 1);

	edt = table.getCellEditor();
	if (edt instanceof ExpressionCellEditor)
	{
	    ExpressionPanel panel = ((ExpressionCellEditor)edt).panel;

	    panel.setCaretPositionFor(e);
	    panel.requestFocus();
	}
    }

    private boolean parse ( ExpressionPanel panel, int row )
    {
	return parse(panel, row, true);
    }

    private boolean parse ( ExpressionPanel panel, int row, boolean error )
    {
	// After a failed parse, slot 0 holds the ExpressionException, slot 1 the message text and slot
	// 2 the dialog title.
	Object[] results = new Object[3];

	panel.row = row;

	if (panel.parse(panel.getExpression(), results))
	    return true;

	if (error)
	{
	    // The row is brought into view and selected before the beep and the modal dialog. Editing
	    // resumes only after the dialog closes.
	    setFocus(sorter.viewIndex(row));

	    Toolkit.getDefaultToolkit().beep();
	    JOptionPane.showMessageDialog
		(ExpressionList.this,
		 (String)results[1],
		 (String)results[2],
		 JOptionPane.ERROR_MESSAGE);

	    requestFocus(sorter.viewIndex(row), (ExpressionException)(results[0]));
	}

	return false;
    }

    //------------------------------------------------------------
    // ATTRIBUTES
    //------------------------------------------------------------

    /**
     * Set whether this component is enabled.
     */
    public void setEnabled ( boolean b )
    {
	super.setEnabled(b);

	// The buttons are re-evaluated because updateButtons depends on isEnabled().
	table.setEnabled(b);

	updateButtons();
    }

    /**
     * Set whether the "Clear" button to the right of this
     * table is visible or not.
     * @param b whether the "Clear" button should be visible
     */
    public void setClearButtonVisible ( boolean b )
    {
	boolean old = clear.isVisible();
	if (old != b)
	{
	    clear.setVisible(b);
	    // The event fires only when visibility actually changes.
	    firePropertyChange("clearButtonVisible", old, b);
	}
    }
	
    /**
     * Whether the "Clear" button to the right of this
     * table is visible or not.
     * @return whether the "Clear" button is currently visible
     */
    public boolean isClearButtonVisible()
    {
	return clear.isVisible();
    }

    /**
     * Set the vertical margin between rows of the table.
     */
    public void setRowMargin ( int rowMargin )
    {
	table.setRowMargin(rowMargin);
    }

    /**
     * Get the vertical margin between rows of the table.
     */
    public int getRowMargin()
    {
	return table.getRowMargin();
    }

    /**
     * Set the horizontal margin between columns of the table.
     */
    public void setColumnMargin ( int newMargin )
    {
	table.getColumnModel().setColumnMargin(newMargin);
    }

    /**
     * Get the horizontal margin between columns of the table.
     */
    public int getColumnMargin()
    {
	return table.getColumnModel().getColumnMargin();
    }

    /**
     * Set the column and row spacing.
     * This method simply calls the underlying JTable's setIntercellSpacing()
     * method.
     */
    public void setIntercellSpacing ( Dimension intercellSpacing )
    {
	table.setIntercellSpacing(intercellSpacing);
    }

    /**
     * Get the column and row spacing.
     * This method simply calls the underlying JTable's getIntercellSpacing()
     * method.
     */
    public Dimension getIntercellSpacing()
    {
	return table.getIntercellSpacing();
    }

    /**
     * Get the number of rows in this table.
     */
    public int getRowCount()
    {
	return panels.size();
    }

    /**
     * Get the number of expressions in this expression list.
     * @see #getExpressions()
     * @see #setExpressions(TextExpression[])
     */
    public int getExpressionCount()
    {
	return getRowCount();
    }

    /**
     * Get the text of the title of the specified row.
     */
    public String getRowTitle ( int row )
    {
	return getExpressionPanelAt(row).getTitle();
    }

    /**
     * Returns the index of the row with the given title.
     * If multiple rows have the same title, the index
     * returned is that which is first encountered.
     * @return the index of the row with the given title,
     * or -1 if no such row is found.
     */
    public int getRowIndex ( String title )
    {
	if (title != null)
	{
	    for ( int i = 0 ; i < panels.size() ; i++ )
	    {
		ExpressionPanel panel = (ExpressionPanel)(panels.get(i));
		if (title.equals(panel.getTitle()))
		    return i;
	    }
	}

	return - 1;
    }

    /**
     * Get the expression panel at the specified row.
     */
    public ExpressionPanel getExpressionPanelAt ( int row )
    {
	// A row outside 0..size-1 throws IndexOutOfBoundsException from the list.
	return (ExpressionPanel)(panels.get(row));
    }

    /**
     * Get the (text) expression at the specified row.
     */
    public TextExpression getExpressionAt ( int row )
    {
	return getExpressionPanelAt(row).getExpression();
    }

    /**
     * Get all the expression panels of the rows in this list.
     */
    public ExpressionPanel[] getExpressionPanels()
    {
	return (ExpressionPanel[])
	    panels.toArray(new ExpressionPanel[panels.size()]);
    }

    /**
     * Get the expressions in this expression list.
     * @see #getExpressionCount()
     * @see #setExpressions(TextExpression[])
     */
    public TextExpression[] getExpressions()
    {	
	TextExpression[] exprs = new TextExpression[panels.size()];
	for ( int i = 0 ; i < panels.size() ; i++ )
	{
	    ExpressionPanel panel = (ExpressionPanel)(panels.get(i));
	    exprs[i] = panel.getExpression();
	}
	return exprs;
    }

    /**
     * Set the expression panel at the specified row.
     * A <code>null</code> panel clears the expression of the current one.
     */
    public void setExpressionPanelAt ( ExpressionPanel panel, int row )
    {
	// A null panel keeps the current panel and only clears its expression.
	if (panel == null)
	    setExpressionAt(null, row);
	else
	{
	    if (panel.getContext() == null)
		panel.setContext(context);
	    panels.set(row, panel);
	    model.fireTableRowsUpdated(row, row);
	}
    }

    /**
     * Sets the expression at the specified row.
     * Internally this simply updates the
     * expression panel at the specified row.
     */
    public void setExpressionAt ( TextExpression expr, int row )
    {
	ExpressionPanel panel = getExpressionPanelAt(row);

	if (expr != null)
	    panel.setExpression(expr);
	else
	    panel.clear();

	model.fireTableCellUpdated(row, 1);
    }

    /**
     * Set the expression panels to include in this table,
     * replacing any previous ones.
     */
    public void setExpressionsPanels ( ExpressionPanel[] panels )
    {
	// Old rows are dropped and announced before new ones are added, so the table never reads stale
	// rows.
	this.panels.clear();
	model.fireTableDataChanged();

	if (panels != null)
	    for ( int i = 0 ; i < panels.length ; i++ )
		addExpressionPanel(panels[i]);

	// The viewport is resized to the new row count, or 5 rows when there are none.
	updateViewPortSize();
    }

    /**
     * Set the rows of this table to contain the specifed expressions.
     * If the specified list of expressions is shorter than
     * this table, the remaining expressions are cleared.
     * If the specified list of expressions is longer, the additional
     * extra expressions are simply ignored.
     *
     * @see #setExpressionAt(TextExpression,int)
     * @see #setExpressionsPanels(ExpressionPanel[])
     * @see #getExpressions()
     */
    public void setExpressions ( TextExpression[] exprs )
    {
	// A null array changes nothing. A null element clears its row.
	if (exprs != null)
	{
	    int rows = Math.min(exprs.length, panels.size());

	    for ( int i = 0 ; i < rows ; i++ )
		setExpressionAt(exprs[i], i);

	    // Rows beyond the given array are cleared, and extra expressions are ignored.
	    for ( int i = panels.size() - 1 ; i >= rows ; i-- )
		setExpressionAt(null, i);
	}
    }

    /**
     * Get the total width of the columns in this table.
     * This method simply calls the TableColumnModel#getTotalColumnWidth() method.
     */
    public int getTotalColumnWidth()
    {
	return table.getColumnModel().getTotalColumnWidth();
    }

    /**
     * Set the vertical height of rows in this table.
     * This method simply calls the JTable#setRowHeight(int) method.
     */
    public void setRowHeight ( int rowHeight )
    {
	table.setRowHeight(rowHeight);
    }

    /**
     * Get the vertical height of rows in this table.
     * This method simply calls the JTable#getRowHeight() method.
     */
    public int getRowHeight()
    {
	return table.getRowHeight();
    }

    /**
     * Set the color of the grid, without enabling the grid.
     * This method simply calls the JTable#setGridColor(Color) method.
     */
    public void setGridColor ( Color gridColor )
    {
	table.setGridColor(gridColor);
    }

    /**
     * Get the color of the grid.
     * This method simply calls the JTable#getGridColor() method.
     */
    public Color getGridColor()
    {
	return table.getGridColor();
    }

    /**
     * Set whether the grid is drawn or not.
     * This method simply calls the JTable#setShowGrid(boolean) method.
     */
    public void setShowGrid ( boolean showGrid )
    {
	table.setShowGrid(showGrid);
    }

    /**
     * Set whether horizontal lines are drawn between cells.
     * This method simply calls the JTable#setShowHorizontalLines(boolean) method.
     */
    public void setShowHorizontalLines ( boolean showHorizontalLines )
    {
	table.setShowHorizontalLines(showHorizontalLines);
    }

    /**
     * Set whether vertical lines are drawn between cells.
     * This method simply calls the JTable#setShowVerticalLines(boolean) method.
     */
    public void setShowVerticalLines ( boolean showVerticalLines )
    {
	table.setShowVerticalLines(showVerticalLines);
    }

    /**
     * Get whether horizontal lines are drawn between cells.
     * This method simply calls the JTable#getShowHorizontalLines() method.
     */
    public boolean getShowHorizontalLines()
    {
	return table.getShowHorizontalLines();
    }

    /**
     * Get whether vertical lines are drawn between cells.
     * This method simply calls the JTable#getShowVerticalLines() method.
     */
    public boolean getShowVerticalLines()
    {
	return table.getShowVerticalLines();
    }

    /**
     * Set the resize mode of the table.
     * This method simply calls the JTable#setAutoResizeMode(int) method.
     */
    public void setAutoResizeMode ( int mode )
    {
	table.setAutoResizeMode(mode);
    }

    /**
     * Get the resize mode of the table.
     * This method simply calls the JTable#getAutoResizeMode() method.
     */
    public int getAutoResizeMode()
    {
	return table.getAutoResizeMode();
    }

    /**
     * Set the selection to all cells.
     * This method simply calls the JTable#selectAll() method.
     */
    public void selectAll()
    {
	table.selectAll();
    }

    /**
     * Clear the selection.
     * This method simply calls the JTable#clearSelection() method.
     */
    public void clearSelection()
    {
	table.clearSelection();
    }

    /**
     * Get the minimum size of this panel.
     */
    public Dimension getMinimumSize()
    {
	Dimension d = minSize;
	// An explicit minimum size takes priority. Otherwise the table and buttons sit side by side,
	// for example 300x100 and 80x60 give 380x100.
	if (minSize != null)
	    return minSize;

	Dimension sd = scrollpane.getMinimumSize();
	Dimension bd = buttonpane.getMinimumSize();

	return new Dimension(sd.width + bd.width,
			     Math.max(sd.height, bd.height));
    }

    /**
     * Set the minimum size of this panel.
     * If <code>minimumSize</code> is <tt>null</tt>, use the default
     * minimum size.
     */
    public void setMinimumSize ( Dimension minimumSize )
    {
	minSize = minimumSize;
	super.setMinimumSize(minSize);
    }

    /**
     * Set whether the table's view can be sorted or not.
     */
    public void setSortingEnabled ( boolean b )
    {
	// Nothing changes when the sorter is already in the requested state.
	if (sorter.isSortingEnabled() != b)
	{
	    sorterSetSortingEnabled(b);
	    sortingEnabled = b;
	}
    }

    /**
     * Whether the table's view is sortable or not.
     */
    public boolean isSortingEnabled()
    {
	return sorter.isSortingEnabled();
    }

    /**
     * Get the table title.
     */
    public String getTitle()
    {
	return title;
    }

    /**
     * Set the table title.
     */
    public void setTitle ( String title )
    {
	String old = this.title;
	// Null becomes "", so getTitle never returns null. The event fires only on an actual change.
	this.title = title != null ? title : "";

	if (!(this.title.equals(old)))
	    firePropertyChange("title", old, this.title);
    }

    /**
     * Get the label of the "names" column.
     */
    public String getNamesTitle()
    {
	return namesTitle;
    }

    /**
     * Set the label of the "names" column.
     */
    public void setNamesTitle ( String title )
    {
	String old = namesTitle;
	namesTitle = title != null ? title : "";

	if (!(namesTitle.equals(old)))
	    firePropertyChange("namesTitle", old, namesTitle);
    }

    /**
     * Get the label of the "values" column.
     */
    public String getValuesTitle()
    {
	return valuesTitle;
    }

    /**
     * Set the label of the "values" column.
     */
    public void setValuesTitle ( String title )
    {
	String old = valuesTitle;
	valuesTitle = title != null ? title : "";

	if (!(valuesTitle.equals(old)))
	    firePropertyChange("valuesTitle", old, valuesTitle);
    }

    /**
     * Set the preferred scrollable viewport size for the table.
     * This method simply calls the JTable#setPreferredScrollableViewportSize(Dimension) method.
     */
    public void setPreferredScrollableViewportSize ( Dimension size )
    {
	preferredViewportSize = size;
	table.setPreferredScrollableViewportSize(size);
    }

    /**
     * Get the preferred scrollable viewport size for the table.
     * This method simply calls the JTable#getPreferredScrollableViewportSize() method.
     */
    public Dimension getPreferredScrollableViewportSize()
    {
	return table.getPreferredScrollableViewportSize();
    }

    /**
     * Set the expression context for the expression panels of the rows of this table.
     */
    public void setContext ( ExpressionContext context )
    {
	// The context is pushed to every current panel, replacing their own. Panels added later take
	// it only if they have none.
	this.context = context;
	for ( Iterator i = panels.iterator() ; i.hasNext() ; )
	    ((ExpressionPanel)(i.next())).setContext(context);
    }

    /**
     * Parse all expressions in this list.
     * If any parsing fails, the user is informed in a modal dialog box
     * and the first expression which failed parsing is given keyboard focus.
     *
     * @return <tt>true</tt> if all parsing was successful; <tt>false</tt>,
     * if any parse failure occured.
     */
    public boolean parseAll()
    {
	// Cancelling the edit drops uncommitted text, so parsing sees the stored expressions.
	TableCellEditor edt = table.getCellEditor();
	if (edt != null)
	    edt.cancelCellEditing();

	int j = 0;

	for ( Iterator i = panels.iterator() ; i.hasNext() ; j++ )
	{
	    ExpressionPanel panel = (ExpressionPanel)(i.next());	

	    // Parsing stops at the first failure, and later rows are not parsed. j is the model row of
	    // the current panel.
	    if (!parse(panel, j))
		return false;
	}

	return true;
    }

}
