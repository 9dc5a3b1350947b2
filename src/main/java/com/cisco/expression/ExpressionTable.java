/*
 * Shows rows of text expressions in a sortable JTable, with Add, Modify and Delete buttons and,
 * when ordering is switched on, Up and Down buttons that move rows. Each Column holds its own list
 * of TextExpressions and a template ExpressionPanel, which is used to build edit panels, cell
 * editors and default values and to parse. The table keeps one shared row count, and the code
 * keeps every attached Column's list at that size. The table model reads through to the Columns
 * and is wrapped by a TableSorter, so the button handlers convert between view rows and model
 * rows. Columns report each add, delete, change or swap to their Listeners as an Event, and a
 * Column joins a table only through addColumn, which calls Column.init.
 */
package com.cisco.expression;

import com.cisco.swing.table.TableSorter;
import com.cisco.util.SerializableIterator;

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
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.SwingPropertyChangeSupport;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * A table of Expressions.
 *
 * @see Expression
 * @see ExpressionContext
 * @see Column
 */

public class ExpressionTable extends JPanel implements ExpressionComponent {
  /**
   * Returned by Column.evaluate when a row fails to parse or evaluate. It is one shared
   * zero-length array, so a caller can recognise it by reference rather than by its length.
   */
  public static final Object [] ERROR = new Object[0];
  /**
   * The width is each visible column's default width and the per-column unit in
   * updateViewPortSize. The height is used as both the row height and the header height.
   */
  public static final Dimension PREFERRED = new Dimension(120,  20);
  private String title;
  private ExpressionContext context = null;
  /**
   * Holds the Columns in display order. A column's position at the moment it is added is passed to
   * Column.init, which uses it as the TableColumn model index.
   */
  private final List columns = new ArrayList(8);
  /**
   * The shared row count. Each path that adds, deletes or resizes rows changes the Columns' lists
   * first and only then changes this count before it fires a model event.
   */
  private int rows = 0;
  private Dimension preferredViewportSize = null;
  private static final int DEFAULT_PREFERRED_MAX_COLUMNS = 4;
  private static final int DEFAULT_PREFERRED_MAX_ROWS    = 8;
  /**
   * These are the caps on the visible columns and rows used by updateViewPortSize. The
   * one-argument public overload changes only the row cap.
   */
  private int preferredMaxColumns = DEFAULT_PREFERRED_MAX_COLUMNS;
  private int preferredMaxRows    = DEFAULT_PREFERRED_MAX_ROWS;
  /**
   * Has no storage of its own: each call is forwarded to the enclosing table and its Columns, so
   * the model is only as consistent as the rows field and the lists in the Columns.
   */
  private final AbstractTableModel model = new AbstractTableModel() {
    public int getColumnCount() {
      return ExpressionTable.this.getColumnCount();
    }

    public int getRowCount() {
      return ExpressionTable.this.getRowCount();
    }

    // Turns the column's title into a plural for the header. For example, "Address" becomes
    // "Addresses", "Box" becomes "Boxes", "Key" becomes "Keys", "Policy" becomes "Policies" and
    // "Rule" becomes "Rules". The "ey" check must come before the "y" check, or "Key" would become
    // "Keies".
    public String getColumnName(int col) {
      String name = ExpressionTable.this.getColumnTitle(col);
      if (name.endsWith("s") || name.endsWith("x")) {
        return name + "es";
      }
      if (name.endsWith("ey")) {
        return name + "s";
      }
      if (name.endsWith("y")) {
        return name.substring(0, name.length() - 1) + "ies";
      }
      return name + "s";
    }

    public Object getValueAt(int row, int col) {
      return ExpressionTable.this.getExpressionAt(row, col);
    }

    public Class getColumnClass(int c) {
      return TextExpression.class;
    }

    // A cell can be edited only while its column's template is enabled. setTemplate uses the same
    // flag to decide whether to show the "Double-click to edit" tooltip.
    public boolean isCellEditable(int row, int col) {
      return ExpressionTable.this.getColumn(col).template.isEnabled();
    }

    // The cell editor may return its ExpressionPanel instead of an expression, so the panel is
    // unwrapped here. The value is stored through setExpressionAtInternal, so unlike the public
    // setExpressionAt it is neither copied nor parsed. The row argument is the model row.
    public void setValueAt(Object value, int row, int col) {
      if (value instanceof ExpressionPanel) {
        value = ((ExpressionPanel) value).getExpression();
      }

      ExpressionTable.this.getColumn(col).setExpressionAtInternal((TextExpression) value, row);
    }
  };
  private Dimension minSize = null;
  /**
   * Holds the sorting the caller asked for. While ordering is on, the sorter itself stays off and
   * this value is applied again when ordering is turned off.
   */
  private boolean sortingEnabled = true;
  /**
   * The Up and Down handlers treat selection indices directly as model rows and never go through
   * the sorter. setOrderingEnabled turns sorting off while those buttons are shown.
   */
  private boolean orderingEnabled = false;
  private final TableSorter sorter;
  private final JTable table;
  private final JButton
    add     = new JButton("Add..."),
    modify  = new JButton("Modify..."),
    delete  = new JButton("Delete"),
    up      = new JButton("Up"),
    down    = new JButton("Down");
  private final JScrollPane scrollpane;
  private final JPanel buttonpane;
  private JPanel addPanel = null;
  private JButton custom = null;
  /**
   * This is the hidden spacer at grid row 5 of the button column. setOrderingEnabled shows and
   * hides it together with Up and Down.
   */
  private Component emptyc;
  private final GridBagLayout gridbag = new GridBagLayout();
  /**
   * When false, parseAll rejects a table that has no rows and shows an error dialog.
   */
  private boolean supportEmpty = true;

  /**
   * Creates a ExpressionTable with the default title and an empty table.
   */

  public ExpressionTable() {
    this("Expression Table");
  }

  /**
   * Creates a ExpressionTable with the specified title and an empty table.
   */

  public ExpressionTable(String title) {
    this(title, true);
  }

  /**
   * Creates a ExpressionTable with the specified title and an empty table;
   * empty determines whether the table may be left without rows.
   */

  public ExpressionTable(String title, boolean empty) {
    // The sorter wraps the model and the JTable views the sorter. The header is given to the
    // sorter so that clicks on it change the sort order.
    super(new BorderLayout(10, 10));
    setTitle(title);

    supportEmpty = empty;

    sorter = new TableSorter(model);
    table = new JTable(sorter);
    JTableHeader th = table.getTableHeader();
    sorter.setTableHeader(th);
    sorterSetSortingEnabled(true);
    table.setRowHeight(PREFERRED.height);
    th.setPreferredSize(PREFERRED);
    table.setForeground(Color.black);
    th.setForeground(Color.black);
    table.setFont(ExpressionPanel.FONT);
    th.setFont(ExpressionPanel.FONT);
    // Cancels any edit in progress and passes the change on to this table's own listeners, with
    // the indices converted to model indices. The buttons are updated only once the selection has
    // stopped adjusting.
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        TableCellEditor edt = table.getCellEditor();
        if (edt != null) {
          edt.cancelCellEditing();
        }

        fireValueChanged(e.getFirstIndex(), e.getLastIndex(), e.getValueIsAdjusting());

        if (e.getValueIsAdjusting()) {
          return;
        }

        updateButtons();
      }
    });
    // No columns exist yet, so the preferred width comes out as 0. With the default row margin of
    // 1, the height is 8 × (20 + 1) = 168.
    updateViewPortSize();
    table.setSurrendersFocusOnKeystroke(true);
    // Automatic column creation must stay off. Otherwise fireTableStructureChanged in addColumn
    // and removeColumn would rebuild default columns and throw away each Column's TableColumn,
    // with its renderer, editor and width rules.
    table.setAutoCreateColumnsFromModel(false);
    scrollpane = new JScrollPane(table);

    // super.add is used because this class overrides add(Component) to attach a side panel.
    super.add(scrollpane, BorderLayout.CENTER);

    // The button column is a single grid column. Rows are used as follows: 0 Add, 1 Modify, 2
    // Delete, 3 a stretching spacer, 5 the hidden spacer or a custom button, 6 Up and 7 Down.
    GridBagConstraints c = new GridBagConstraints();

    buttonpane = new JPanel(gridbag);

    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = new Insets(0, 0, 5, 0);

    gridbag.setConstraints(add, c);
    buttonpane.add(add);

    // Builds one empty panel per column from that column's template and shows them together in one
    // dialog. If the user accepts, each column appends its panel's expression. Only after that is
    // the row count raised, the insert fired, and the new model row converted to its view position
    // for selection, because sorting may place it anywhere.
    add.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        TableCellEditor edt = table.getCellEditor();
        if (edt != null) {
          edt.cancelCellEditing();
        }

        ExpressionPanel[] panels = new ExpressionPanel[columns.size()];
        Column[] cols = new Column[columns.size()];
        for (int i = 0; i < panels.length; ++i) {
          cols[i] = getColumn(i);
          panels[i] = cols[i].createPanel();
        }

        if (ExpressionPanel.showDialog(ExpressionTable.this, panels, "Add " + ExpressionTable.this.getTitle())) {
          for (int i = 0; i < cols.length; ++i) {
            cols[i].addExpression(panels[i].getExpression());
          }
          int mrow = ExpressionTable.this.rows++;
          ExpressionTable.this.model.fireTableRowsInserted(mrow, mrow);

          int vrow = ExpressionTable.this.sorter.viewIndex(mrow);
          ExpressionTable.this.table.setRowSelectionInterval(vrow, vrow);
          ExpressionTable.this.scrollToRow(vrow);
        }
      }
    });

    c.gridy = 1;
    gridbag.setConstraints(modify, c);
    buttonpane.add(modify);

    modify.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        TableCellEditor edt = table.getCellEditor();
        if (edt != null) {
          edt.cancelCellEditing();
        }

        int vrow = table.getSelectedRow();
        if (vrow < 0) {
          return;
        }

        // Each panel's listener captures the model row, so writes land on the right row even if
        // the sort order changes while the dialog is open.
        final int mrow = ExpressionTable.this.sorter.modelIndex(vrow);
        ExpressionPanel[] panels = new ExpressionPanel[columns.size()];
        for (int i = 0; i < panels.length; ++i) {
          final Column col = ExpressionTable.this.getColumn(i);
          final ExpressionPanel panel = col.getPanelAt(mrow);
          // Each panel writes its expression back as soon as it fires an action. The row is then
          // selected again at its current view position, because the change may move it under
          // sorting.
          panel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              col.setExpressionAtInternal(panel.getExpression(), mrow);
              int vrow = ExpressionTable.this.sorter.viewIndex(mrow);
              ExpressionTable.this.table.setRowSelectionInterval(vrow, vrow);
              ExpressionTable.this.scrollToRow(vrow);
            }
          });

          panels[i] = panel;
        }

        ExpressionPanel.showDialog(ExpressionTable.this, panels, "Modify " + ExpressionTable.this.getTitle(), 2);
        // After the dialog closes, the view index is computed again because the edits may have
        // resorted the row.
        vrow = ExpressionTable.this.sorter.viewIndex(mrow);
        ExpressionTable.this.table.setRowSelectionInterval(vrow, vrow);
        ExpressionTable.this.scrollToRow(vrow);
      }
    });
    modify.setEnabled(false);

    c.gridy = 2;
    c.insets = new Insets(0, 0, 0, 0);
    gridbag.setConstraints(delete, c);
    buttonpane.add(delete);

    delete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        TableCellEditor edt = table.getCellEditor();
        if (edt != null) {
          edt.cancelCellEditing();
        }

        ListSelectionModel lsm = table.getSelectionModel();
        final int minvrow = lsm.getMinSelectionIndex();
        final int maxvrow = lsm.getMaxSelectionIndex();

        if (minvrow == -1) {
          return;
        }

        // With a single row selected, the view row is mapped to one model row and that row is
        // removed from every column. Only then is the count lowered and the delete fired.
        if (minvrow == maxvrow) {
          int mrow = ExpressionTable.this.sorter.modelIndex(minvrow);

          for (Iterator i = columns.iterator(); i.hasNext();) {
            ((Column) i.next()).removeExpressionAt(mrow);
          }

          ExpressionTable.this.rows--;
          ExpressionTable.this.model.fireTableRowsDeleted(mrow, mrow);
        }
        else {
          // Gathers the model rows behind every selected view row and sorts them. For example, if
          // view rows 1 and 3 map to model rows 4 and 0, mrows becomes [0, 4]. Row 4 is removed
          // first and then row 0.
          int[] mrows = new int[maxvrow - minvrow + 1];
          int j = 0;
          for (int vrow = minvrow; vrow <= maxvrow; ++vrow) {
            if (vrow < 0 || !lsm.isSelectedIndex(vrow)) {
              continue;
            }
            mrows[j++] = ExpressionTable.this.sorter.modelIndex(vrow);
          }
          Arrays.sort(mrows, 0, j);

          // remove from the highest model row down so the lower indices stay valid
          for (int i = j - 1; i >= 0; --i) {
            int mrow = mrows[i];

            for (Iterator k = columns.iterator(); k.hasNext();) {
              ((Column) k.next()).removeExpressionAt(mrow);
            }

            ExpressionTable.this.rows--;
            ExpressionTable.this.model.fireTableRowsDeleted(mrow, mrow);
          }
        }
      }
    });
    delete.setEnabled(false);

    // Grid row 3 has weighty 1.0, so this zero-size label takes up the spare height and pushes the
    // Up and Down buttons to the bottom of the column.
    JLabel emptyl = new JLabel();
    Dimension z = new Dimension(0, 0);
    emptyl.setSize(z);
    emptyl.setMinimumSize(z);
    emptyl.setPreferredSize(z);
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    c.gridy = 3;
    gridbag.setConstraints(emptyl, c);
    buttonpane.add(emptyl);

    // hidden spacer, shown together with the Up and Down buttons
    emptyl = new JLabel();
    emptyl.setSize(z);
    emptyl.setMinimumSize(z);
    emptyl.setPreferredSize(z);
    emptyl.setVisible(false);
    c.gridy = 5;
    gridbag.setConstraints(emptyl, c);
    buttonpane.add(emptyl);
    emptyc = emptyl;

    up.setVisible(false);
    up.setEnabled(false);
    c.weighty = 0.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridy = 6;
    gridbag.setConstraints(up, c);
    buttonpane.add(up);

    // With one row selected, it is swapped with the row above. With several, the rows are
    // processed from the top down, each swapped with the row above it. For example, with [a,b,c,d]
    // and rows 2 and 3 selected, the list becomes [a,c,b,d] and then [a,c,d,b]. The selection then
    // moves to rows 1 and 2.
    up.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        TableCellEditor edt = table.getCellEditor();
        if (edt != null) {
          edt.cancelCellEditing();
        }

        ListSelectionModel lsm = table.getSelectionModel();
        int minrow = lsm.getMinSelectionIndex();
        int maxrow = lsm.getMaxSelectionIndex();

        if (minrow == -1) {
          return;
        }

        if (minrow == maxrow) {
          int nrow = minrow - 1;
          if (nrow < 0) {
            return;
          }

          for (Iterator i = columns.iterator(); i.hasNext();) {
            ((Column) i.next()).swapExpressionsAt(nrow, minrow);
          }

          ExpressionTable.this.model.fireTableRowsUpdated(nrow, minrow);
          ExpressionTable.this.table.setRowSelectionInterval(nrow, nrow);
          ExpressionTable.this.scrollToRow(nrow);
        }
        else {
          int[] mrows = new int[maxrow - minrow + 1];
          int j = 0;

          for (int mrow = minrow; mrow <= maxrow; ++mrow) {
            if (mrow < 0 || !lsm.isSelectedIndex(mrow)) {
              continue;
            }
            mrows[j++] = mrow;
          }

          for (int i = 0; i < j; ++i) {
            int mrow = mrows[i];
            int nrow = mrow - 1;
            // The rows are processed in ascending order, so this can only trigger on the first
            // entry, when row 0 is selected. At that point nothing has been swapped yet.
            if (nrow < 0) {
              return;
            }

            for (Iterator k = columns.iterator(); k.hasNext();) {
              ((Column) k.next()).swapExpressionsAt(nrow, mrow);
            }

            ExpressionTable.this.model.fireTableRowsUpdated(nrow, mrow);
          }

          lsm.clearSelection();
          for (int i = 0; i < j; ++i) {
            int mrow = mrows[i];
            int nrow = mrow - 1;
            lsm.addSelectionInterval(nrow, nrow);
          }
          ExpressionTable.this.scrollToRow(minrow - 1);
          up.requestFocus();
        }

        // When the selection reaches the top, updateButtons disables Up, so focus moves to Down.
        if (minrow - 1 == 0) {
          ExpressionTable.this.down.requestFocus();
        }
      }
    });

    down.setVisible(false);
    down.setEnabled(false);
    c.gridy = 7;
    c.insets = new Insets(5, 0, 0, 0);
    gridbag.setConstraints(down, c);
    buttonpane.add(down);

    // Mirrors Up, but the rows are processed from the bottom up. For example, with [a,b,c,d] and
    // rows 1 and 2 selected, the list becomes [a,b,d,c] and then [a,d,b,c]. The selection then
    // moves to rows 2 and 3.
    down.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        TableCellEditor edt = table.getCellEditor();
        if (edt != null) {
          edt.cancelCellEditing();
        }

        ListSelectionModel lsm = table.getSelectionModel();
        int minrow = lsm.getMinSelectionIndex();
        int maxrow = lsm.getMaxSelectionIndex();

        if (minrow == -1) {
          return;
        }

        if (minrow == maxrow) {
          int nrow = maxrow + 1;
          // Row indices run from 0 to rows - 1, so the last row cannot move down.
          if (nrow >= rows) {
            return;
          }

          for (Iterator i = columns.iterator(); i.hasNext();) {
            ((Column) i.next()).swapExpressionsAt(maxrow, nrow);
          }

          ExpressionTable.this.model.fireTableRowsUpdated(maxrow, nrow);
          ExpressionTable.this.table.setRowSelectionInterval(nrow, nrow);
          ExpressionTable.this.scrollToRow(nrow);
        }
        else {
          int[] mrows = new int[maxrow - minrow + 1];
          int j = 0;

          for (int mrow = minrow; mrow <= maxrow; ++mrow) {
            if (mrow < 0 || !lsm.isSelectedIndex(mrow)) {
              continue;
            }
            mrows[j++] = mrow;
          }

          for (int i = j - 1; i >= 0; --i) {
            int mrow = mrows[i];
            int nrow = mrow + 1;
            if (nrow >= rows) {
              return;
            }

            for (Iterator k = columns.iterator(); k.hasNext();) {
              ((Column) k.next()).swapExpressionsAt(mrow, nrow);
            }

            ExpressionTable.this.model.fireTableRowsUpdated(mrow, nrow);
          }

          lsm.clearSelection();
          for (int i = j - 1; i >= 0; --i) {
            int mrow = mrows[i];
            int nrow = mrow + 1;
            lsm.addSelectionInterval(nrow, nrow);
          }
          ExpressionTable.this.scrollToRow(maxrow + 1);
          down.requestFocus();
        }

        // When the selection reaches the last row, Down becomes disabled, so focus moves to Up.
        if (maxrow + 1 == rows - 1) {
          ExpressionTable.this.up.requestFocus();
        }
      }
    });

    super.add(buttonpane, BorderLayout.EAST);
  }

  /**
   * Add and the custom button follow only the enabled state. Delete needs any selection, and
   * Modify needs exactly one selected row. Up needs the lowest selected index to be above 0, and
   * Down needs the highest to be below rows - 1.
   */
  private void updateButtons() {
    if (!isEnabled()) {
      add.setEnabled(false);
      if (custom != null) {
        custom.setEnabled(false);
      }
      delete.setEnabled(false);
      modify.setEnabled(false);
      up.setEnabled(false);
      down.setEnabled(false);
    }
    else {
      ListSelectionModel lsm = table.getSelectionModel();
      add.setEnabled(true);
      if (custom != null) {
        custom.setEnabled(true);
      }
      if (lsm.isSelectionEmpty()) {
        delete.setEnabled(false);
        modify.setEnabled(false);
        up.setEnabled(false);
        down.setEnabled(false);
      }
      else {
        delete.setEnabled(true);
        modify.setEnabled(lsm.getMinSelectionIndex() == lsm.getMaxSelectionIndex());
        up.setEnabled(lsm.getMinSelectionIndex() > 0);
        down.setEnabled(lsm.getMaxSelectionIndex() < rows - 1);
      }
    }
  }

  /**
   * The header tooltip is set from the sorter's actual state after the change, not from the
   * requested value.
   */
  private void sorterSetSortingEnabled(boolean b) {
      sorter.setSortingEnabled(b);
      if (sorter.isSortingEnabled()) {
        table.getTableHeader().setToolTipText("Click to specify sorting; Control-Click to specify secondary sorting");
      }
      else {
        table.getTableHeader().setToolTipText(null);
      }
  }

  private void scrollToCell(int row, int col) {
    Rectangle cellRect = table.getCellRect(row, col, false);

    if (cellRect != null) {
      table.scrollRectToVisible(cellRect);
    }
  }

  /**
   * Keeps the lead selected column, so scrolling mostly moves vertically. It falls back to column
   * 0 when no column is selected.
   */
  private void scrollToRow(int row) {
    int c = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
    if (c < 0) {
      c = 0;
    }

    scrollToCell(row, c);
  }

  /**
   * Counts the visible columns and stops at the cap. For example, with 6 visible columns, a cap of
   * 4 and a column margin of 1, the width is 4 × (120 + 1) = 484. With 8 rows and a row margin of
   * 1, the height is 8 × 21 = 168. This replaces any size set through
   * setPreferredScrollableViewportSize.
   */
  public void updateViewPortSize(int prefMaxColumns, int prefMaxRows) {
    int cols = 0;
    preferredMaxColumns = prefMaxColumns;
    preferredMaxRows    = prefMaxRows;

    for (Iterator i = columns.iterator(); i.hasNext();) {
      if (((Column) i.next()).isVisible()) {
        if (++cols == prefMaxColumns) {
          break;
        }
      }
    }

    table.setPreferredScrollableViewportSize(new Dimension(Math.min(prefMaxColumns, cols) * (PREFERRED.width + getColumnMargin()), prefMaxRows * (PREFERRED.height + getRowMargin())));
  }

  public void updateViewPortSize(int prefMaxRows) {
    updateViewPortSize(preferredMaxColumns, prefMaxRows);
  }

  private void updateViewPortSize() {
    updateViewPortSize(preferredMaxColumns, preferredMaxRows);
  }

  /**
   * Takes view coordinates. Walking up the tree and selecting the tab that holds each ancestor
   * makes sure the table is on screen before the cell is selected; the walk holds the tree lock.
   * Passing -1 for both, or having no rows, only clears the selection. Passing -1 for just one
   * coordinate means 0.
   */
  private void setFocus(int row, int col) {
    TableCellEditor edt = table.getCellEditor();
    if (edt != null) {
      edt.cancelCellEditing();
    }

    synchronized (getTreeLock()) {
      Container c = this,
                parent = c.getParent();

      while (parent != null) {
        if (parent instanceof JTabbedPane) {
          ((JTabbedPane) parent).setSelectedComponent(c);
        }

        c = parent;
        parent = c.getParent();
      }
    }

    table.clearSelection();
    if ((row == -1 && col == -1) || rows == 0) {
      return;
    }
    if (row == -1) {
      row = 0;
    }
    if (col == -1) {
      col = 0;
    }
    scrollToCell(row, col);
    table.setRowSelectionInterval(row, row);
    table.setColumnSelectionInterval(col, col);
  }

  /**
   * Selects the cell, opens its editor, and places the caret at the error's position in the
   * editor's panel. The row and column are view coordinates.
   */
  private void requestFocus(int row, int col, ExpressionException e) {
    TableCellEditor edt = table.getCellEditor();
    if (edt != null) {
      edt.cancelCellEditing();
    }

    scrollToCell(row, col);
    table.clearSelection();
    table.setRowSelectionInterval(row, row);
    table.setColumnSelectionInterval(col, col);
    table.editCellAt(row, col);
    edt = table.getCellEditor();
    if (edt instanceof ExpressionCellEditor) {
      ExpressionPanel panel = ((ExpressionCellEditor) edt).panel;
      panel.setCaretPositionFor(e);
      panel.requestFocus();
    }
  }

  /**
   * Follows the usual EventListenerList pattern of type and listener pairs read from the end. The
   * view range is turned into a model range: for example, view rows 2 to 3 mapping to model rows 5
   * and 1 give an event from 1 to 5. The event is only built when there is a listener.
   */
  protected void fireValueChanged(int firstIndex, int lastIndex, boolean isAdjusting) {
    Object[] listeners = listenerList.getListenerList();
    ListSelectionEvent e = null;

    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == ListSelectionListener.class) {
        if (e == null) {
          int first = Integer.MAX_VALUE,
              last  = 0;

          for (int v = firstIndex; v <= lastIndex; ++v) {
            first = Math.min(first, sorter.modelIndex(v));
            last  = Math.max( last, sorter.modelIndex(v));
          }

          e = new ListSelectionEvent(this, first, last, isAdjusting);
        }

        ((ListSelectionListener) listeners[i+1]).valueChanged(e);
      }
    }
  }

  /**
   * {@inheritDoc}.
   */

  public void setEnabled(boolean b) {
    // Passes the state on to the JTable and to every button.
    super.setEnabled(b);
    table.setEnabled(b);
    updateButtons();
  }

  /**
   * @see JTable#setRowMargin
   */

  public void setRowMargin(int rowMargin) {
    table.setRowMargin(rowMargin);
  }

  /**
   * @see JTable#getRowMargin
   */

  public int getRowMargin() {
    return table.getRowMargin();
  }

  /**
   * @see TableColumnModel#setColumnMargin
   */

  public void setColumnMargin(int newMargin) {
    table.getColumnModel().setColumnMargin(newMargin);
  }

  /**
   * @see TableColumnModel#getColumnMargin
   */

  public int getColumnMargin() {
    return table.getColumnModel().getColumnMargin();
  }

  /**
   * @see JTable#setIntercellSpacing
   */

  public void setIntercellSpacing(Dimension intercellSpacing) {
    table.setIntercellSpacing(intercellSpacing);
  }

  /**
   * @see JTable#getIntercellSpacing
   */

  public Dimension getIntercellSpacing() {
    return table.getIntercellSpacing();
  }

  /**
   * Adds an expression table column.
   */

  public void addColumn(Column col) {
    // A column that arrives with more rows than the table raises the shared count, and every
    // existing column is padded with its template's default. The new column gets the old column
    // count as its index, and init pads it to the row count and adds its TableColumn to the
    // JTable.
    if (col == null) {
      throw new NullPointerException("invalid null column");
    }

    if (col.getRowCount() > rows) {
      rows = col.getRowCount();

      for (Iterator i = columns.iterator(); i.hasNext();) {
        ((Column) i.next()).setRowCount(rows);
      }
    }

    int cols = columns.size();
    columns.add(col);
    updateViewPortSize();

    model.fireTableStructureChanged();
    col.init(cols, this);
  }

  /**
   * Removes an expression table column.
   */

  public void removeColumn(Column col) {
    // init(-1, null) takes the TableColumn out of the JTable and shrinks the column to zero rows,
    // which fires a DELETED event for each row. Columns that are not attached are ignored.
    if (col != null && columns.remove(col)) {
      col.init(-1, null);
      updateViewPortSize();
      model.fireTableStructureChanged();
    }
  }

  /**
   * Returns true if this ExpressionTable contains the specified column.
   */

  public boolean containsColumn(Column col) {
    return columns.contains(col);
  }

  /**
   * Returns the number of rows in this ExpressionTable.
   */

  public int getRowCount() {
    return rows;
  }

  /**
   * {@inheritDoc}.
   */

  public int getExpressionCount() {
    return getRowCount();
  }

  /**
   * Returns the number of columns in this ExpressionTable.
   */

  public int getColumnCount() {
    return columns.size();
  }

  /**
   * Returns an iterator over this ExpressionTable's Columns.
   */

  public Iterator getColumns() {
    return new SerializableIterator(columns.iterator());
  }

  /**
   * Returns the title of the column at the specified index.
   */

  public String getColumnTitle(int column) {
    return ((Column) columns.get(column)).getTitle();
  }

  /**
   * Returns the index of the column with the specified title.
   */

  public int getColumnIndex(String title) {
    // Returns the first column whose title matches, or -1 when the title is null or nothing
    // matches.
    if (title != null) {
      for (int i = 0; i < columns.size(); ++i) {
        Column c = (Column) columns.get(i);
        if (title.equals(c.getTitle())) {
          return i;
        }
      }
    }

    return -1;
  }

  /**
   * Returns the column at columnIndex.
   */

  public Column getColumn(int columnIndex) {
    return (Column) columns.get(columnIndex);
  }

  /**
   * Each entry is a new TextExpression built from that column's template, so the row can be passed
   * to addRow without sharing objects.
   */
  public TextExpression[] getTemplateRow() {
    TextExpression[] exprs = new TextExpression[columns.size()];

    for (int i = 0; i < exprs.length; ++i) {
      exprs[i] = new TextExpression(getColumn(i).getTemplate().getExpression());
    }

    return exprs;
  }

  /**
   * A null argument counts as an empty row, and any entries beyond the column count are ignored.
   * Columns that have no entry are padded with template defaults after the count is raised. For
   * example, with 3 columns and 1 expression, column 0 takes it and columns 1 and 2 grow by a
   * default. The expressions are stored as given, without copying or parsing.
   */
  public void addRow(TextExpression[] exprs) {
    if (exprs == null) {
      exprs = new TextExpression[0];
    }

    final int cols = Math.min(exprs.length, columns.size());
    for (int i = 0; i < cols; ++i) {
      getColumn(i).addExpression(exprs[i]);
    }

    int mrow = rows++;
    for (int i = cols; i < columns.size(); ++i) {
      getColumn(i).setRowCount(rows);
    }

    model.fireTableRowsInserted(mrow, mrow);
    int vrow = sorter.viewIndex(mrow);
    table.setRowSelectionInterval(vrow, vrow);
    scrollToRow(vrow);
  }

  /**
   * Returns the expression at row in the first column.
   */

  public TextExpression getExpressionAt(int index) {
    return getExpressionAt(index, 0);
  }

  /**
   * Returns the expression at row, column.
   */

  public TextExpression getExpressionAt(int row, int column) {
    return getColumn(column).getExpressionAt(row);
  }

  /**
   * Returns the expressions at column.  The returned array is a copy of the expressions.
   */

  public TextExpression[] getExpressionsAt(int column) {
    return getColumn(column).getExpressions();
  }

  /**
   * Returns the expression value(s) at column.
   */

  public Object[] evaluateAt(int column) {
    return getColumn(column).evaluate();
  }

  /**
   * Sets the expression at row, column to the specified expression.
   */

  public void setExpressionAt(TextExpression expr, int row, int column) {
    // Goes through Column.setExpressionAt, so the value is copied and parsed, and no dialog is
    // shown if parsing fails.
    getColumn(column).setExpressionAt(expr, row);
  }

  /**
   * Sets the expressions at column to the specified expressions.
   */

  public void setExpressionsAt(TextExpression[] exprs, int column) {
    // The array's length sets the row count for every column. For example, with 5 rows and 3
    // expressions, each column loses rows 3 and 4 from the end before the given column takes the
    // new values. Other columns keep their first rows.
    if (exprs == null) {
      exprs = new TextExpression[0];
    }

    if (exprs.length != rows) {
      rows = exprs.length;

      for (Iterator i = columns.iterator(); i.hasNext();) {
        ((Column) i.next()).setRowCount(rows);
      }

      model.fireTableDataChanged();
    }

    getColumn(column).setExpressions(exprs);
  }

  /**
   * @see TableColumnModel#getTotalColumnWidth
   */

  public int getTotalColumnWidth() {
    return table.getColumnModel().getTotalColumnWidth();
  }

  /**
   * @see JTable#setRowHeight
   */

  public void setRowHeight(int rowHeight) {
    table.setRowHeight(rowHeight);
  }

  /**
   * @see JTable#getRowHeight
   */

  public int getRowHeight() {
    return table.getRowHeight();
  }

  /**
   * @see JTable#setGridColor
   */

  public void setGridColor(Color gridColor) {
    table.setGridColor(gridColor);
  }

  /**
   * @see JTable#getGridColor
   */

  public Color getGridColor() {
    return table.getGridColor();
  }

  /**
   * @see JTable#setShowGrid
   */

  public void setShowGrid(boolean showGrid) {
    table.setShowGrid(showGrid);
  }

  /**
   * @see JTable#setShowHorizontalLines
   */

  public void setShowHorizontalLines(boolean showHorizontalLines) {
    table.setShowHorizontalLines(showHorizontalLines);
  }

  /**
   * @see JTable#setShowVerticalLines
   */

  public void setShowVerticalLines(boolean showVerticalLines) {
    table.setShowVerticalLines(showVerticalLines);
  }

  /**
   * @see JTable#getShowHorizontalLines
   */

  public boolean getShowHorizontalLines() {
    return table.getShowHorizontalLines();
  }

  /**
   * @see JTable#getShowVerticalLines
   */

  public boolean getShowVerticalLines() {
    return table.getShowVerticalLines();
  }

  /**
   * @see JTable#setAutoResizeMode
   */

  public void setAutoResizeMode(int mode) {
    table.setAutoResizeMode(mode);
  }

  /**
   * @see JTable#getAutoResizeMode
   */

  public int getAutoResizeMode() {
    return table.getAutoResizeMode();
  }

  /**
   * @see JTable#selectAll
   */

  public void selectAll() {
    table.selectAll();
  }

  /**
   * @see JTable#clearSelection
   */

  public void clearSelection() {
    table.clearSelection();
  }

  /**
   * {@inheritDoc}.
   */

  public Dimension getMinimumSize() {
    // A size set through setMinimumSize wins. Otherwise the width is the sum of the scroll pane,
    // the side panel and the button pane, and the height is the largest of them.
    Dimension d = minSize;
    if (minSize != null)
      return minSize;

    Dimension sd = scrollpane.getMinimumSize();
    Dimension bd = buttonpane.getMinimumSize();

    if (addPanel != null) {
      d = addPanel.getMinimumSize();
      sd = new Dimension(sd.width + d.width, Math.max(sd.height, d.height));
    }

    return new Dimension(sd.width + bd.width, Math.max(sd.height, bd.height));
  }

  /**
   * {@inheritDoc}.
   */

  public void setMinimumSize(Dimension minimumSize) {
    // Setting this to null goes back to the computed minimum.
    minSize = minimumSize;
    super.setMinimumSize(minSize);
  }

  /**
   * Determines whether the table's rows are sortable.
   */

  public void setSortingEnabled(boolean b) {
    // While ordering is on, only the preference is recorded. setOrderingEnabled applies it when
    // ordering is turned off.
    if (sortingEnabled != b) {
      if (!orderingEnabled)
        sorterSetSortingEnabled(b);

      sortingEnabled = b;
    }
  }

  /**
   * Returns true if the table's rows are sortable.
   */

  public boolean isSortingEnabled() {
    // Reports the sorter's actual state, so it returns false while ordering is on even if sorting
    // was asked for.
    return sorter.isSortingEnabled();
  }

  /**
   * Determines whether the table's rows are orderable.  Enabling ordering disables
   * sorting and shows the Up and Down buttons.
   */

  public void setOrderingEnabled(boolean b) {
    // Sorting comes back only if it was asked for before. The hidden spacer and the Up and Down
    // buttons are shown or hidden together.
    if (orderingEnabled != b) {
      sorterSetSortingEnabled(!b && sortingEnabled);
      emptyc.setVisible(b);
      up.setVisible(b);
      down.setVisible(b);
      orderingEnabled = b;
    }
  }

  /**
   * Returns true if the table's rows are orderable.
   */

  public boolean isOrderingEnabled() {
    return orderingEnabled;
  }

  /**
   * {@inheritDoc}.
   */

  public String getTitle() {
    return title;
  }

  /**
   * {@inheritDoc}.
   */

  public void setTitle(String title) {
    // A null title is stored as "". The event fires only on a real change, including the first
    // call from the constructor, where the old value is null.
    String old = this.title;
    this.title = title != null ? title : "";
    if (!this.title.equals(old)) {
      firePropertyChange("title", old, this.title);
    }
  }

  /**
   * Returns true if the table may be left without rows.
   */

  public boolean supportEmpty() {
    return supportEmpty;
  }

  /**
   * Determines whether the table may be left without rows.
   */

  public void setSupportEmpty(boolean empty) {
    boolean old = supportEmpty;
    if (old != empty) {
      supportEmpty = empty;
      firePropertyChange("supportEmpty", old, empty);
    }
  }

  /**
   * @see JTable#setPreferredScrollableViewportSize
   */

  public void setPreferredScrollableViewportSize(Dimension size) {
    preferredViewportSize = size;
    table.setPreferredScrollableViewportSize(size);
  }

  /**
   * @see JTable#getPreferredScrollableViewportSize
   */

  public Dimension getPreferredScrollableViewportSize() {
    return table.getPreferredScrollableViewportSize();
  }

  /**
   * Sets the ExpressionContext for this ExpressionTable; applied to all the expression columns.
   */

  public void setContext(ExpressionContext context) {
    // Columns added later pick up the stored context in Column.init.
    this.context = context;
    for (Iterator i = columns.iterator(); i.hasNext();) {
      ((Column) i.next()).setContext(context);
    }
  }

  /**
   * {@inheritDoc}.
   */

  public boolean parseAll() {
    // Cancels any edit first so that the stored values are the ones checked. With a title of
    // "Rule" and no rows, the message reads "No rules configured; must define at least one rule".
    // Column checks stop at the first column that fails; that column has already shown the error
    // and focused the cell.
    TableCellEditor edt = table.getCellEditor();
    if (edt != null) {
      edt.cancelCellEditing();
    }

    if (!supportEmpty && rows == 0) {
      String ltitle = title.toLowerCase();
      setFocus(-1, -1);
      Toolkit.getDefaultToolkit().beep();
      JOptionPane.showMessageDialog(this,
                                    "No " + ltitle + "s configured; must define at least one " + ltitle,
                                    title + "s Configuration Error",
                                    JOptionPane.ERROR_MESSAGE);
      requestFocus();
      return false;
    }

    for (Iterator i = columns.iterator(); i.hasNext();) {
      if (!((Column) i.next()).parseAll()) {
        return false;
      }
    }

    return true;
  }

  /**
   * Returns true if the selection is empty.
   * @see DefaultListSelectionModel#isSelectionEmpty
   */

  public boolean isSelectionEmpty() {
    return table.getSelectionModel().isSelectionEmpty();
  }

  /**
   * Returns the minimum selected index.
   * @see DefaultListSelectionModel#getMinSelectionIndex
   */

  public int getMinSelectionIndex() {
    // Sorting breaks the link between view order and model order, so every selected view row is
    // mapped and the smallest model row is kept. Returns Integer.MAX_VALUE when no selected row is
    // found.
    int vmin = table.getSelectionModel().getMinSelectionIndex(),
        vmax = table.getSelectionModel().getMaxSelectionIndex(),
        min  = Integer.MAX_VALUE;

    for (int v = vmin; v <= vmax; ++v) {
      if (table.getSelectionModel().isSelectedIndex(v)) {
        min = Math.min(min, sorter.modelIndex(v));
      }
    }

    return min;
  }

  /**
   * Returns the maximum selected index.
   * @see DefaultListSelectionModel#getMaxSelectionIndex
   */

  public int getMaxSelectionIndex() {
    // Returns 0 when no selected row is found, which is the same value as when model row 0 is the
    // highest selected row.
    int vmin = table.getSelectionModel().getMinSelectionIndex(),
        vmax = table.getSelectionModel().getMaxSelectionIndex(),
        max  = 0;

    for (int v = vmin; v <= vmax; ++v) {
      if (table.getSelectionModel().isSelectedIndex(v)) {
        max = Math.max(max, sorter.modelIndex(v));
      }
    }

    return max;
  }

  /**
   * Returns true if the specified index is selected.
   * @see DefaultListSelectionModel#isSelectedIndex
   */

  public boolean isSelectedIndex(int index) {
    // Takes a model index and converts it to the view before asking the selection model.
    return table.getSelectionModel().isSelectedIndex(sorter.viewIndex(index));
  }

  /**
   * Adds a ListSelectionListener.
   * @see DefaultListSelectionModel#addListSelectionListener
   */

  public void addListSelectionListener(ListSelectionListener l) {
    // These listeners are kept apart from the JTable's own and receive model indices from
    // fireValueChanged.
    listenerList.add(ListSelectionListener.class, l);
  }

  /**
   * Removes a ListSelectionListener.
   * @see DefaultListSelectionModel#removeListSelectionListener
   */

  public void removeListSelectionListener(ListSelectionListener l) {
    listenerList.remove(ListSelectionListener.class, l);
  }

  /**
   * Specifies a "custom" button to appear below the "Delete" button.
   *
   * @see #add(Component)
   */

  public JButton addButton(JButton b) {
    // Replaces any earlier custom button. The new one uses grid row 5, the same cell as the hidden
    // spacer, and updateButtons enables it together with Add.
    synchronized (getTreeLock()) {
      if (custom != null) {
        buttonpane.remove(custom);
        custom = null;
      }

      custom = b;
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 5;
      c.weightx = 0.0;
      c.weighty = 0.0;
      c.fill = GridBagConstraints.HORIZONTAL;
      c.insets = new Insets(0, 0, 0, 0);

      gridbag.setConstraints(b, c);
      buttonpane.add(b);
    }

    return b;
  }

  /**
   * Specifies a panel to add next to this ExpressionTable.
   */

  public Component add(Component comp) {
    // On the first call the button pane moves into a new side panel; adding a component to a new
    // parent takes it out of its old one. Later calls clear the side panel and put the button pane
    // back, so only the latest component is shown.
    synchronized (getTreeLock()) {
      if (addPanel == null) {
        addPanel = new JPanel(new BorderLayout(10, 10));
        addPanel.add(buttonpane, BorderLayout.EAST);
        super.add(addPanel, BorderLayout.EAST);
      }
      else {
        addPanel.removeAll();
        addPanel.add(buttonpane, BorderLayout.EAST);
      }

      addPanel.add(comp, BorderLayout.CENTER);
      addPanel.revalidate();
      addPanel.repaint();
    }

    return comp;
  }

  /**
   * One column of expressions. It owns a template panel, a cell editor, a renderer and a
   * TableColumn, and it belongs to at most one table at a time, set through init.
   */
  public static class Column implements ExpressionComponent {
    private List listeners = null;
    /**
     * The model index stays -1 until init gives the column its position in the table. The layout
     * update is sent to the event queue instead of being run inside setWidth.
     */
    private final TableColumn tc = new TableColumn(-1, ExpressionTable.PREFERRED.width) {
      public void setWidth(int width) {
        // a hidden column is kept at zero width
        if (!isVisible && width != 0) {
          super.setWidth(0);
          if (table != null) {
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                table.doLayout();
              }
            });
          }

          return;
        }

        super.setWidth(width);
      }
    };
    private ExpressionPanel template = null;
    private ExpressionCellEditor editor = null;
    private final ExpressionTableCellRenderer renderer = new ExpressionTableCellRenderer();
    private ExpressionContext context = null;
    private final List expressions = new ArrayList();
    /**
     * Starts as false so that the setVisible(true) call in the constructor sees a change and
     * applies the visible widths.
     */
    private boolean isVisible = false;
    private int index = -1;
    private ExpressionTable table = null;
    private SwingPropertyChangeSupport changeSupport = null;

    public Column() {
      this(new ExpressionPanel());
    }

    /**
     * setTemplate must run before anything that uses the editor or context. The setVisible call
     * sets the starting widths.
     */
    public Column(ExpressionPanel template) {
      tc.setCellRenderer(renderer);
      setTemplate(template);
      setVisible(true);
    }

    /**
     * Notifies the listeners of a change.
     *
     * @see Event
     */

    protected void fireEvent(int operation, int newRow, int oldRow, TextExpression newExpr, TextExpression oldExpr) {
      // No event object is built when there are no listeners.
      if (listeners != null) {
        final Event e = new Event(this, operation, newRow, oldRow, newExpr, oldExpr);
        for (Iterator i = listeners.iterator(); i.hasNext();) {
          ((Listener) i.next()).expressionChanged(e);
        }
      }
    }

    private boolean parse(TextExpression expr, int row) {
      return parse(expr, row, true);
    }

    /**
     * Uses the template's parse result array: slot 0 holds the exception, slot 1 the message and
     * slot 2 the dialog title. When error is true, the column must be attached to a table. The
     * model row is mapped to its view row, the cell is selected, a beep and a dialog follow, and
     * the cell editor opens with the caret at the fault.
     */
    private boolean parse(TextExpression expr, int row, boolean error) {
      Object[] results = new Object[3];

      template.row = row;
      if (template.parse(expr, results)) {
        return true;
      }

      if (error) {
        final ExpressionTable table = this.table;
        final int index = this.index;
        final int vrow = table.sorter.viewIndex(row);

        table.setFocus(vrow, index);
        Toolkit.getDefaultToolkit().beep();
        JOptionPane.showMessageDialog(table, (String) results[1], (String) results[2], JOptionPane.ERROR_MESSAGE);
        table.requestFocus(vrow, index, (ExpressionException) results[0]);
      }

      return false;
    }

    /**
     * Pads the list with copies of the template's expression, or trims it from the end, and fires
     * an ADDED or DELETED event for each row. It does not change the table's row count or fire
     * model events.
     */
    private void setRowCount(int rows) {
      if (rows != expressions.size()) {
        for (int i = expressions.size(); i < rows; ++i) {
          addExpression(new TextExpression(template.getExpression()));
        }

        for (int i = expressions.size(); i > rows; --i) {
          removeExpressionAt(i - 1);
        }
      }
    }

    /**
     * When the column moves from another table with a real index, it goes through that table's
     * removeColumn so the old list drops it too. When called with index -1 from removeColumn, it
     * only takes the TableColumn out of the JTable, which avoids calling removeColumn again.
     */
    private void init(int index, ExpressionTable table) {
      this.index = index;

      if (table != this.table) {
        if (this.table != null) {
          if (index != -1) {
            this.table.removeColumn(this);
          }
          else {
            this.table.table.removeColumn(tc);
          }
        }

        tc.setModelIndex(index);
        if (table != null) {
          if (table.context != null) {
            setContext(table.context);
          }

          // The column is padded before its TableColumn joins the JTable, so the view never reads
          // past the end of the list.
          setRowCount(table.rows);
          table.table.addColumn(tc);
        }
        else {
          setRowCount(0);
        }

        this.table = table;
      }
    }

    /**
     * The panel's row is set to the current size, which is the row that the new expression will
     * take when Add succeeds.
     */
    private ExpressionPanel createPanel() {
      ExpressionPanel panel = new ExpressionPanel(template);
      panel.row = expressions.size();
      return panel;
    }

    private ExpressionPanel getPanelAt(int row) {
      ExpressionPanel panel = new ExpressionPanel(template);
      panel.setExpression(getExpressionAt(row));
      panel.row = row;
      return panel;
    }

    /**
     * This and the next two methods only change the list and fire a Column event. The callers in
     * the table update the row count and fire the table model events.
     */
    private void addExpression(TextExpression expr) {
      int row = expressions.size();
      expressions.add(expr);
      fireEvent(Event.ADDED, row, -1, expr, null);
    }

    private void removeExpressionAt(int row) {
      TextExpression expr = (TextExpression) expressions.remove(row);
      fireEvent(Event.DELETED, -1, row, null, expr);
    }

    private void swapExpressionsAt(int row1, int row2) {
      TextExpression e1 = (TextExpression) expressions.get(row1),
                     e2 = (TextExpression) expressions.get(row2);
      expressions.set(row1, e2);
      expressions.set(row2, e1);
      // For example, after swapping rows 1 and 2, the event has newRow 2 and oldRow 1, with
      // newExpr being the expression that moved to row 1 and oldExpr the one that moved to row 2.
      fireEvent(Event.SWAPPED, row2, row1, e2, e1);
    }

    /**
     * Stores the object as given, without copying or parsing. When the column is attached, the
     * model cell at this model row and the column's index is redrawn.
     */
    private void setExpressionAtInternal(TextExpression expr, int row) {
      TextExpression e =
        (TextExpression) expressions.set(row, expr);

      if (table != null) {
        table.model.fireTableCellUpdated(row, index);
      }

      fireEvent(Event.MODIFIED, row, row, expr, e);
    }

    /**
     * @see SwingPropertyChangeSupport
     */

    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
      if (changeSupport != null) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
      }
    }

    public ExpressionPanel getTemplate() {
      return template;
    }

    /**
     * A context the column already has is pushed into the new template. Otherwise the column takes
     * the template's context. A new editor is built each time and, when the column is attached,
     * installed on the JTable column at its index.
     */
    public void setTemplate(ExpressionPanel template) {
      if (template == null) {
        throw new NullPointerException("invalid null template");
      }

      ExpressionPanel oldTemplate = this.template;
      if (context != null) {
        template.setContext(context);
      }
      else {
        context = template.getContext();
      }

      this.template = template;
      editor = new ExpressionCellEditor(template);
      tc.setCellEditor(editor);
      if (template.isEnabled()) {
        renderer.setToolTipText("Double-click to edit");
      }
      else {
        renderer.setToolTipText(null);
      }

      if (table != null) {
        table.table.getColumnModel().getColumn(index).setCellEditor(editor);
      }

      firePropertyChange("template", oldTemplate, template);
    }

    /**
     * Sets the template's row to -1, so the parse is not tied to any row. If the template gave no
     * exception, one is built from the message in slot 1.
     */
    public void parse(TextExpression expr) throws ExpressionException {
      Object[] results = new Object[3];

      template.row = -1;
      if (!template.parse(expr, results)) {
        ExpressionException e = (ExpressionException) results[0];
        if (e == null) {
          e = new ExpressionException((String) results[1]);
        }
        throw e;
      }
    }

    /**
     * The stored context is also the one evaluate passes to each expression.
     */
    public void setContext(ExpressionContext context) {
      this.context = context;
      template.setContext(context);
      editor.setContext(context);
    }

    /**
     * Returns the number of rows in this Column.
     */

    public int getRowCount() {
      return expressions.size();
    }

    /**
     * {@inheritDoc}.
     */

    public int getExpressionCount() {
      return getRowCount();
    }

    /**
     * Returns the expression at row.
     */

    public TextExpression getExpressionAt(int row) {
      return (TextExpression) expressions.get(row);
    }

    /**
     * Returns the expressions in this Column.  The returned array is a copy of the expressions.
     */

    public TextExpression[] getExpressions() {
      return (TextExpression[]) expressions.toArray(new TextExpression[expressions.size()]);
    }

    /**
     * Returns the expression value(s) for this Column.
     */

    public Object[] evaluate() {
      // Only unparsed expressions are parsed, and on a parse failure the error is shown in place.
      // The index moves forward only after a successful evaluation. The first failure of either
      // kind gives ERROR, and values already computed are dropped.
      Object[] vals = new Object[expressions.size()];
      int i = 0;

      while (i < expressions.size()) {
        TextExpression expr = getExpressionAt(i);
        if (!expr.isParsed()) {
          if (!parse(expr, i, true)) {
            return ExpressionTable.ERROR;
          }
        }

        try {
          vals[i++] = expr.evaluate(context);
        }
        catch (ExpressionException e) {
          Toolkit.getDefaultToolkit().beep();
          JOptionPane.showMessageDialog(table, "Unable to evaluate expression; " + e.getMessage(), getTitle() + " Evaluation Error", JOptionPane.ERROR_MESSAGE);
          return ExpressionTable.ERROR;
        }
      }

      return vals;
    }

    /**
     * Sets the expression at row.
     */

    public void setExpressionAt(TextExpression expr, int row) {
      // The value is copied, and null becomes the template's default. The result of parse is not
      // checked, so the expression is stored whether or not it parsed, and no dialog is shown.
      if (expr != null) {
        expr = new TextExpression(expr);
      }
      else {
        expr = new TextExpression(template.getExpression());
      }

      parse(expr, row, false);
      setExpressionAtInternal(expr, row);
    }

    /**
     * Sets the expressions of this Column.
     */

    public void setExpressions(TextExpression[] exprs) {
      // Never changes the row count. For example, with 5 rows and 3 expressions, rows 0 to 2 take
      // copies of the new values and rows 4 and 3 go back to the template default.
      if (exprs == null) {
        exprs = new TextExpression[0];
      }

      final int rows = Math.min(exprs.length, expressions.size());

      for (int i = 0; i < rows; ++i) {
        setExpressionAt(exprs[i], i);
      }

      for (int i = expressions.size() - 1; i >= rows; --i) {
        setExpressionAtInternal(new TextExpression(template.getExpression()), i);
      }
    }

    /**
     * {@inheritDoc}.
     */

    public String getTitle() {
      return template.getTitle();
    }

    /**
     * {@inheritDoc}.
     */

    public void setTitle(String title) {
      // The event is compared against the template's title after the change, so it fires only if
      // the template actually stored a different title.
      String old = template.getTitle();
      template.setTitle(title);
      if (!template.getTitle().equals(old)) {
        firePropertyChange("title", old, template.getTitle());
      }
    }

    /**
     * Determines whether the column is visible.
     */

    public void setVisible(boolean b) {
      // A hidden column has zero minimum, preferred and actual width and cannot be resized. The
      // setWidth override on tc keeps it at zero. The table's viewport is sized again because the
      // count of visible columns has changed.
      boolean old = isVisible;

      if (old != b) {
        isVisible = b;
        tc.setResizable(isVisible);

        if (isVisible) {
          tc.setMinWidth(15);
          tc.setPreferredWidth(ExpressionTable.PREFERRED.width);
          tc.setWidth(ExpressionTable.PREFERRED.width);
        }
        else {
          tc.setMinWidth(0);
          tc.setPreferredWidth(0);
          tc.setWidth(0);
        }

        if (table != null) {
          table.updateViewPortSize();
          table.doLayout();
        }
      }
    }

    /**
     * Returns true if the column is visible.
     */

    public boolean isVisible() {
      return isVisible;
    }

    /**
     * {@inheritDoc}.
     */

    public boolean parseAll() {
      // Needs an attached table. Rows are parsed in model order with errors shown, and the method
      // stops at the first row that fails.
      TableCellEditor edt = table.table.getCellEditor();
      if (edt != null) {
        edt.cancelCellEditing();
      }

      int j = 0;

      for (Iterator i = expressions.iterator(); i.hasNext();) {
        if (!parse((TextExpression) i.next(), j++)) {
          return false;
        }
      }

      return true;
    }

    /**
     * Adds a ExpressionTable.Listener.
     */

    public void addListener(Listener l) {
      // A null listener is ignored, but duplicates are not checked, so a listener added twice is
      // notified twice.
      if (l != null) {
        if (listeners == null) {
          listeners = new LinkedList();
        }
        listeners.add(l);
      }
    }

    /**
     * Removes a ExpressionTable.Listener.
     */

    public void removeListener(Listener l) {
      if (l != null && listeners != null) {
        listeners.remove(l);
      }
    }

    /**
     * {@inheritDoc}.
     */

    public void addPropertyChangeListener(PropertyChangeListener listener) {
      // The property support is created on the first registration, so firePropertyChange does
      // nothing until a listener exists.
      if (listener == null) {
        return;
      }
      if (changeSupport == null) {
        changeSupport = new SwingPropertyChangeSupport(this);
      }
      changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * {@inheritDoc}.
     */

    public void removePropertyChangeListener(PropertyChangeListener listener) {
      if (changeSupport != null) {
        changeSupport.removePropertyChangeListener(listener);
      }
    }

    /**
     * {@inheritDoc}.
     */

    public PropertyChangeListener[] getPropertyChangeListeners() {
      if (changeSupport == null) {
        return new PropertyChangeListener[0];
      }
      return changeSupport.getPropertyChangeListeners();
    }

    /**
     * {@inheritDoc}.
     */

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
      if (listener == null) {
        return;
      }
      if (changeSupport == null) {
        changeSupport = new SwingPropertyChangeSupport(this);
      }
      changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * {@inheritDoc}.
     */

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
      if (changeSupport != null) {
        changeSupport.removePropertyChangeListener(propertyName, listener);
      }
    }

    /**
     * {@inheritDoc}.
     */

    public PropertyChangeListener[] getPropertyChangeListeners(String propertyName) {
      // Returns an empty array when no property listener was ever added.
      return changeSupport != null ? changeSupport.getPropertyChangeListeners(propertyName) : new PropertyChangeListener[0];
    }
  }

  /**
   * An event object sent to ExpressionTable.Listener.
   *
   * @see Listener
   */

  public static class Event extends EventObject {

    /**
     * Indicates that an expression was modified.
     */

    public static final int MODIFIED = 0;

    /**
     * Indicates that an expression was added.
     */

    public static final int ADDED = 1;

    /**
     * Indicates that an expression was deleted.
     */

    public static final int DELETED = -1;

    /**
     * Indicates that two expressions swapped.
     */

    public static final int SWAPPED = 2;

    /**
     * Holds one of MODIFIED, ADDED, DELETED or SWAPPED, as passed by Column.fireEvent.
     */
    private final int operation;
    /**
     * For ADDED, oldRow is -1. For DELETED, newRow is -1. For MODIFIED, both are the same row. For
     * SWAPPED, they are the two rows that were exchanged.
     */
    private final int newRow, oldRow;
    /**
     * oldExpr is null for ADDED and newExpr is null for DELETED.
     */
    private final TextExpression newExpr, oldExpr;

    /**
     * The constructor is private, so within this code only Column.fireEvent creates events, and
     * the source is always the Column that changed.
     */
    private Event(Column column, int operation, int newRow, int oldRow, TextExpression newExpr, TextExpression oldExpr) {
      super(column);
      this.operation = operation;
      this.newRow = newRow;
      this.oldRow = oldRow;
      this.newExpr = newExpr;
      this.oldExpr = oldExpr;
    }

    /**
     * Returns the Column associated with this event.
     */

    public Column getColumn() {
      return (Column) getSource();
    }

    /**
     * Returns the operation associated with this event.
     */

    public int getOperation() {
      return operation;
    }

    /**
     * Returns the new row for this event.
     */

    public int getNewRow() {
      return newRow;
    }

    /**
     * Returns the old row for this event.
     */

    public int getOldRow() {
      return oldRow;
    }

    /**
     * Returns the new expression for this event.
     */

    public TextExpression getNewExpression() {
      return newExpr;
    }

    /**
     * Returns the old expression for this event.
     */

    public TextExpression getOldExpression() {
      return oldExpr;
    }
  }

  /**
   * A Column change Listener.
   *
   * @see Event
   */

  public interface Listener extends EventListener {

    /**
     * A method that is called when a Column is changed.
     */

    public void expressionChanged(Event e);
  }
}
