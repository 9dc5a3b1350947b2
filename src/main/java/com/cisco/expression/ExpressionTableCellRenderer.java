/*
 * Renders expression values in table cells. setValue unwraps an ExpressionPanel into its
 * expression and shows an edit tooltip only while the panel is enabled.
 * getTableCellRendererComponent adds the encoding info to unprotected expressions, then hands the
 * value on to the superclass.
 */
package com.cisco.expression;

import com.cisco.swing.table.DefaultTableSorterCellRenderer;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;

/**
 * {@link javax.swing.table.TableCellRenderer Cell renderer} for displaying
 * expression values, showing the encoding of unprotected expressions.
 */
public class ExpressionTableCellRenderer extends DefaultTableSorterCellRenderer {

  @Override
  protected void setValue(Object value) {
	if (value instanceof ExpressionPanel) {
	  String tip = "Double-click to edit";
	  ExpressionPanel ep = (ExpressionPanel) value;
	  value = ep.getExpression();
	  // The tip is set to null for a disabled panel, so a reused renderer does not keep a tip from
	  // an earlier cell.
	  if (! ep.isEnabled()) tip = null;
	  setToolTipText(tip);
	}
	super.setValue(value);
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
												 boolean isSelected, boolean hasFocus,
												 int row, int column) {
	if (value instanceof Expression) {
	  Expression e = (Expression) value;
	  // Protected expressions and those without encoding info show unchanged. Otherwise an
	  // expression printing as "x" with encoding info "fmt" shows as "x as fmt".
	  if (! e.isProtected() && e.getEncodingInfo() != null)
		value = e.toString() + " as " + e.getEncodingInfo();
	}
	// Focus is passed as false so the superclass does not apply its own focus border.
	super.getTableCellRendererComponent(table, value, isSelected, false, row, column);
    // so the proper borders are used
    if (hasFocus) super.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
    return(this);
  }

}
