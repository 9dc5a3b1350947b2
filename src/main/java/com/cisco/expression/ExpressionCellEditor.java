package com.cisco.expression;

import com.cisco.swing.table.TableSorter;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeCellEditor;

/**
 * <b>An editor for expressions in JTables and JTrees.</b><p>
 *
 * Each <code>ExpressionCellEditor</code> maintains an expression
 * panel that is used to edit every cell that is specified as
 * having this editor.<p>
 * 
 * For more information about expressions, see 
 * {@link ExpressionPanel}.
 */

public class ExpressionCellEditor extends AbstractCellEditor
implements TableCellEditor, TreeCellEditor {

    /**
     * The one panel reused for every cell this editor edits; each getXxxCellEditorComponent call
     * returns this same instance.
     */
    ExpressionPanel panel = null;

    /** The number of clicks required to start editing cell. */
    private int clickCountToStart = 2;

    /** Flag used to prevent recursive stopping. */
    private boolean stopping = false;
    
    /** Constructs a default cell editor instance. */
    public ExpressionCellEditor() {
        this(new ExpressionPanel());
    }

    /** 
     * Constructs an expression cell editor instance based on the
     * supplied template.
     *
     * @param template
     *   the panel whose settings will be imported into this cell editor
     */ 
    public ExpressionCellEditor(ExpressionPanel template) {
        if (template == null) {
            throw new NullPointerException("invalid null template");
        }
        // Editing goes through a new panel built from the template, so the template is never the
        // component handed to the table or tree.
        panel = new ExpressionPanel(template, true);
        panel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A panel action ends editing only if no stopCellEditing call is running, the
                // panel's editor is closed and the text parses. The stopping check keeps
                // editing-stopped from firing twice.
                if (!stopping && !panel.isEditorOpened() && panel.parse(false)) {
                    fireEditingStopped();
                }
            }
        });
    }

    /**
     * Specifies the number of clicks needed to start editing. The
     * default is 2.
     *
     *
     * @param count
     *   an integer specifying the number of clicks needed to start editing
     */ 
    public void setClickCountToStart(int count) {
        // There is no range check: a count of 0 or less lets every mouse event start editing.
        clickCountToStart = count;
    }
    
    /**
     * Returns the number of clicks needed to start editing.
     *
     *
     * @return
     *   the number of clicks needed to start editing
     */
    public int getClickCountToStart() {
        return clickCountToStart;        
    }

    /** 
     * Returns the value contained in the editor.
     *
     *
     * @return 
     *   the value contained in the editor
     */
    public Object getCellEditorValue() {
        return panel.getExpression();
    }
    
    /** 
     * <i>Returns whether cells should be selected.</i><p>
     *
     * While the panel combo is visible, mouse drag events do not
     * select the cell; every other event does.
     *
     *
     * @param anEvent
     *   the event
     *
     * @return
     *   <code>true</code> if the cell may be selected; 
     *   <code>false</code> otherwise
     */
    public boolean shouldSelectCell(EventObject anEvent) {
        // Only a mouse drag is refused, and only while the combo is showing, so a drag then leaves
        // the selection unchanged.
        if (!panel.isComboVisible() || !(anEvent instanceof MouseEvent)) {
            return true;
        }
        return (((MouseEvent) anEvent).getID() != MouseEvent.MOUSE_DRAGGED);
    }

    /**
     * <i>Asks the editor if it can start editing using an event object.</i>
     * <p>
     * Mouse events start editing only once they reach the required
     * click count; all other events start editing.
     *
     * @param anEvent
     *   the event object
     *
     * @return
     *   <code>true</code> if editing can be started; <code>false</code> otherwise
     */
    public boolean isCellEditable(EventObject anEvent) {
        if (anEvent instanceof MouseEvent) {
            // With the default of 2, a single click returns false and a double click returns true.
            return ((MouseEvent) anEvent).getClickCount() >= clickCountToStart;
        }
        return true;
    }

    /** 
     * <i>Tells the editor to stop editing and accept any partially 
     * edited cell.</i><p>
     *
     * The panel contents are committed and parsed; editing stops only
     * if that succeeds. Recursive calls are ignored.
     *
     *
     * @return 
     *   <code>true</code> if editing can be stopped; 
     *   <code>false</code> otherwise
     */
    public boolean stopCellEditing() {
        // The flag is set before commitAndParse and fireEditingStopped so that a listener
        // re-entering this method, or the panel action listener, does not stop editing a second
        // time. A nested call just returns true.
        if (!stopping) {
            try {
                stopping = true;
                if (!panel.commitAndParse()) {
                    // Editing stays active when the contents fail to parse.
                    return false;
                }
                fireEditingStopped();
                return true;
            } finally {
                // Cleared in finally; if it stayed set after an exception, every later call would
                // return true without firing editing-stopped.
                stopping = false;
            }
        }
        return true;
    }

    /** 
     * <i>Tells the editor to cancel editing.</i>
     */
    public void cancelCellEditing() {
        // The panel contents are neither committed nor parsed.
        fireEditingCanceled();
    }

    /** Sets the expression context of this panel. */
    public void setContext(ExpressionContext ctx) {
        panel.setContext(ctx);
    }

    /**
     * <i>Prepares the editor (by way of the panel) to edit.</i><p>
     *
     * If the value input is an expression panel, we copy the settings
     * from it using <code>importSettingsFrom</code>. Then we tell
     * the panel to start editing.
     *
     *
     * @return
     *   a component which handles editing
     */
    public Component getTableCellEditorComponent(final JTable table, 
                                                 Object value, 
                                                 boolean isSelected, 
                                                 final int row, 
                                                 int column) {
        if (value instanceof ExpressionPanel) {
            // parameters were already set. so copy them to the panel
            panel.importSettingsFrom((ExpressionPanel) value);
        }
        else if (value instanceof TextExpression) {
            panel.setExpression((TextExpression) value);
        }
        else {
            if (value == null) {
                // A null cell value is edited as empty text.
                value = "";
            }
            // Changes the text of the panel's current expression in place rather than installing a
            // new expression.
            panel.getExpression().setText(value.toString());
        }
        // The shared panel serves every row, so its row is reassigned on each call. Vetoers compare
        // model rows, so the row of a sorted view is mapped back to its model row.
        panel.row = (table.getModel() instanceof TableSorter)
            ? ((TableSorter) table.getModel()).modelIndex(row) : row;
        panel.startEditing();
        return panel;
    }

    /**
     * <i>Prepares the editor (by way of the panel) to edit.</i><p>
     *
     * If the value input is an expression panel, we copy the settings
     * from it using <code>importSettingsFrom</code>. Then we tell
     * the panel to start editing.
     *
     *
     * @return
     *   a component which handles editing
     */
    public Component getTreeCellEditorComponent(JTree tree, 
                                                Object value, 
                                                boolean isSelected, 
                                                boolean expanded, 
                                                boolean leaf, 
                                                final int row) {
        if (value instanceof ExpressionPanel) {
            // parameters were already set. so copy them to the panel
            panel.importSettingsFrom((ExpressionPanel) value);
        }
        else if (value instanceof TextExpression) {
            panel.setExpression((TextExpression) value);
        }
        else {
            if (value == null) {
                value = "";
            }
            // Same handling as the table editor; the tree row goes into the same panel field.
            panel.getExpression().setText(value.toString());
        }
        panel.row = row;
        panel.startEditing();
        return panel;
    }

}
