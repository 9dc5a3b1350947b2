package com.cisco.swing.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer that paints the unselected cells of a column the {@link TableSorter} sorts by
 * with {@link #SORTED_COLOR}.
 */
public class DefaultTableSorterCellRenderer extends DefaultTableCellRenderer
{
    /** Background of the unselected cells of a sorted column. */
    public static final Color SORTED_COLOR = new Color(247, 247, 247);

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column)
    {
        // The sorted color must not stay as the unselected background of the next cell.
        setBackground(null);
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (! isSelected && table != null && table.getModel() instanceof TableSorter) {
            TableSorter sorter = (TableSorter) table.getModel();
            if (sorter.getSortingStatus(table.convertColumnIndexToModel(column)) != 0) {
                setBackground(SORTED_COLOR);
            }
        }
        return this;
    }
}
