package com.cisco.swing.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Table model that shows the rows of another table model sorted by one or more of its columns.
 * A click on a column of the attached table header cycles that column through ascending,
 * descending and unsorted, replacing the other sorting columns; a Control-click adds the column
 * as a further (secondary) sorting column instead. View rows map to model rows through
 * {@link #modelIndex(int)} and back through {@link #viewIndex(int)}. While sorting is disabled
 * the rows keep the model order.
 */
public class TableSorter extends AbstractTableModel
{
    private static final int DESCENDING = -1;
    private static final int NOT_SORTED = 0;
    private static final int ASCENDING = 1;

    private final TableModel model;
    private final TableModelListener modelListener = new ModelListener();
    private final MouseAdapter headerListener = new HeaderListener();
    private final Collator collator = Collator.getInstance();

    private JTableHeader header = null;
    private boolean sortingEnabled = false;

    /** Sorting columns in priority order; each entry is {column, status}. */
    private final List sortingColumns = new ArrayList();

    /** Model row of each view row, or null when it has to be computed again. */
    private int[] viewToModel = null;

    /** View row of each model row, or null when it has to be computed again. */
    private int[] modelToView = null;

    /**
     * Creates a sorter over the given model, initially unsorted.
     */
    public TableSorter(TableModel model)
    {
        super();
        this.model = model;
        model.addTableModelListener(modelListener);
    }

    /**
     * Attaches the table header whose clicks change the sorting; null detaches it.
     */
    public void setTableHeader(JTableHeader header)
    {
        if (this.header != null) {
            this.header.removeMouseListener(headerListener);
        }
        this.header = header;
        if (header != null) {
            header.addMouseListener(headerListener);
        }
    }

    /**
     * Enables or disables sorting. Disabling it drops all sorting columns and restores the model
     * order.
     */
    public void setSortingEnabled(boolean enabled)
    {
        sortingEnabled = enabled;
        if (! enabled && ! sortingColumns.isEmpty()) {
            sortingColumns.clear();
            sortingChanged();
        }
    }

    /**
     * Returns true if sorting is enabled.
     */
    public boolean isSortingEnabled()
    {
        return sortingEnabled;
    }

    /**
     * Returns the sorting status of the given model column: 1 ascending, -1 descending and 0 not
     * sorted.
     */
    public int getSortingStatus(int column)
    {
        for (int i = 0; i < sortingColumns.size(); i++) {
            int[] entry = (int[]) sortingColumns.get(i);
            if (entry[0] == column) {
                return entry[1];
            }
        }
        return NOT_SORTED;
    }

    /**
     * Returns the model row shown at the given view row. An index outside the rows is returned
     * unchanged, so -1 (no row) stays -1.
     */
    public int modelIndex(int viewIndex)
    {
        int[] map = getViewToModel();
        if (map == null || viewIndex < 0 || viewIndex >= map.length) {
            return viewIndex;
        }
        return map[viewIndex];
    }

    /**
     * Returns the view row showing the given model row. An index outside the rows is returned
     * unchanged.
     */
    public int viewIndex(int modelIndex)
    {
        int[] map = getModelToView();
        if (map == null || modelIndex < 0 || modelIndex >= map.length) {
            return modelIndex;
        }
        return map[modelIndex];
    }

    // TableModel

    public int getRowCount()
    {
        return model.getRowCount();
    }

    public int getColumnCount()
    {
        return model.getColumnCount();
    }

    public String getColumnName(int column)
    {
        return model.getColumnName(column);
    }

    public Class getColumnClass(int column)
    {
        return model.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column)
    {
        return model.isCellEditable(modelIndex(row), column);
    }

    public Object getValueAt(int row, int column)
    {
        return model.getValueAt(modelIndex(row), column);
    }

    public void setValueAt(Object value, int row, int column)
    {
        model.setValueAt(value, modelIndex(row), column);
    }

    // sorting

    private boolean isSorting()
    {
        return ! sortingColumns.isEmpty();
    }

    private void cancelSorting()
    {
        viewToModel = null;
        modelToView = null;
    }

    /**
     * Re-sorts the rows and tells the listeners and the header.
     */
    private void sortingChanged()
    {
        cancelSorting();
        fireTableDataChanged();
        if (header != null) {
            header.repaint();
        }
    }

    /**
     * Sets the sorting status of a column; without add, all other columns stop sorting.
     */
    private void setSortingStatus(int column, int status, boolean add)
    {
        if (! add) {
            sortingColumns.clear();
        } else {
            for (int i = 0; i < sortingColumns.size(); i++) {
                if (((int[]) sortingColumns.get(i))[0] == column) {
                    sortingColumns.remove(i);
                    break;
                }
            }
        }
        if (status != NOT_SORTED) {
            sortingColumns.add(new int[] { column, status });
        }
        sortingChanged();
    }

    /**
     * Returns the view-to-model map, or null while the rows are unsorted.
     */
    private int[] getViewToModel()
    {
        if (! isSorting()) {
            return null;
        }
        if (viewToModel == null) {
            int rows = model.getRowCount();
            Integer[] order = new Integer[rows];
            for (int i = 0; i < rows; i++) {
                order[i] = Integer.valueOf(i);
            }
            Arrays.sort(order, new RowComparator());
            int[] map = new int[rows];
            for (int i = 0; i < rows; i++) {
                map[i] = order[i].intValue();
            }
            viewToModel = map;
        }
        return viewToModel;
    }

    /**
     * Returns the model-to-view map, or null while the rows are unsorted.
     */
    private int[] getModelToView()
    {
        int[] v2m = getViewToModel();
        if (v2m == null) {
            return null;
        }
        if (modelToView == null) {
            int[] map = new int[v2m.length];
            for (int i = 0; i < v2m.length; i++) {
                map[v2m[i]] = i;
            }
            modelToView = map;
        }
        return modelToView;
    }

    /**
     * Compares two cell values: nulls first, mutually comparable values by their natural order,
     * anything else by their text.
     */
    private int compareValues(Object a, Object b)
    {
        if (a == null) {
            return (b == null) ? 0 : -1;
        }
        if (b == null) {
            return 1;
        }
        if (a instanceof String && b instanceof String) {
            return collator.compare(a, b);
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        return collator.compare(a.toString(), b.toString());
    }

    /**
     * Orders model rows by the sorting columns in priority order, then by model row.
     */
    private class RowComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            int row1 = ((Integer) o1).intValue();
            int row2 = ((Integer) o2).intValue();
            for (int i = 0; i < sortingColumns.size(); i++) {
                int[] entry = (int[]) sortingColumns.get(i);
                int c = compareValues(model.getValueAt(row1, entry[0]), model.getValueAt(row2, entry[0]));
                if (c != 0) {
                    return (entry[1] == DESCENDING) ? -c : c;
                }
            }
            return row1 - row2;
        }
    }

    /**
     * Passes model changes on in view terms. A change that can move rows re-sorts them.
     */
    private class ModelListener implements TableModelListener
    {
        public void tableChanged(TableModelEvent e)
        {
            if (! isSorting()) {
                cancelSorting();
                fireTableChanged(new TableModelEvent(TableSorter.this, e.getFirstRow(), e.getLastRow(),
                    e.getColumn(), e.getType()));
                return;
            }
            if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                sortingColumns.clear();
                cancelSorting();
                fireTableChanged(new TableModelEvent(TableSorter.this, TableModelEvent.HEADER_ROW));
                return;
            }
            // A single updated row in a column that is not sorted keeps its place.
            int column = e.getColumn();
            if (e.getType() == TableModelEvent.UPDATE
                && e.getFirstRow() == e.getLastRow()
                && column != TableModelEvent.ALL_COLUMNS
                && getSortingStatus(column) == NOT_SORTED) {
                int vrow = viewIndex(e.getFirstRow());
                fireTableChanged(new TableModelEvent(TableSorter.this, vrow, vrow, column, e.getType()));
                return;
            }
            cancelSorting();
            fireTableDataChanged();
        }
    }

    /**
     * Cycles the clicked column through ascending, descending and unsorted.
     */
    private class HeaderListener extends MouseAdapter
    {
        public void mouseClicked(MouseEvent e)
        {
            if (! sortingEnabled) {
                return;
            }
            JTableHeader h = (JTableHeader) e.getSource();
            TableColumnModel columns = h.getColumnModel();
            int viewColumn = columns.getColumnIndexAtX(e.getX());
            if (viewColumn < 0) {
                return;
            }
            int column = columns.getColumn(viewColumn).getModelIndex();
            int status;
            switch (getSortingStatus(column)) {
            case NOT_SORTED:
                status = ASCENDING;
                break;
            case ASCENDING:
                status = DESCENDING;
                break;
            default:
                status = NOT_SORTED;
                break;
            }
            setSortingStatus(column, status, e.isControlDown());
        }
    }
}
