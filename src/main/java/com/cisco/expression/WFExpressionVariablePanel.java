/*
 * Swing editor for one WFExpressionVariable. The user picks a type in an editable combo box, then
 * sets the name, value expression, final, parameter, array and dimension settings, and OK, Cancel
 * or Apply fire action events to registered listeners. setVariable keeps the passed variable as
 * orig and edits a separate var built from it. Every widget listener defers through invokeLater to
 * an updateX method that validates the input, writes it into var and refreshes the dependent
 * widgets. updateType is the hub: array and dimension changes rebuild a type string and feed it
 * back through it, and focus reaching most other widgets re-runs it. The Apply button follows
 * whether var still equals orig, and isVal re-applies every field before OK or Apply fire.
 */
package com.cisco.expression;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

public class WFExpressionVariablePanel extends JPanel {

    private static String getMessage(Throwable t)
    {
        return t.getMessage();
    }

    /**
     * Counts array nesting: int[][].class gives 2 and String.class gives 0. A null class gives 0,
     * so callers can pass a variable that has no type yet.
     */
    private static int getDimension(Class classVal)
    {
        if (classVal == null)
            return 0;

        int dim = 0;
        while (classVal.isArray()) {
            dim += 1;
            classVal = classVal.getComponentType();
        }
        return dim;
    }

    /**
     * Builds a type string with exactly dim bracket pairs on the innermost component type,
     * ignoring the depth classVal already has; e.g. String[] with dim 3 and no context gives
     * "java.lang.String[][][]", and dim 0 gives the bare name. A "final " prefix is added when
     * finalVal is set, and a null class yields only that prefix or an empty string. When a context
     * is present, it supplies the compressed name. updateDim uses this to turn a spinner value
     * into text for updateType.
     */
    private static String getClassExpr(Class classVal, boolean finalVal, int dim, ExpressionContext context)
    {
        StringBuffer buf = new StringBuffer();
        if (finalVal)
            buf.append("final ");
        if (classVal != null) {
            while (classVal.isArray()) {
                classVal = classVal.getComponentType();
            }
            if (context != null)
                buf.append(context.compressType(classVal));
            else
                buf.append(classVal.getName());

            while (dim > 0) {
                buf.append("[]");
                dim -= 1;
            }
        }
        return buf.toString();
    }

    /**
     * Variant used by the Array check box. With arrayVal false it drops all brackets. With
     * arrayVal true it keeps the current depth but at least one level, so int gives "int[]" and
     * int[][] stays "int[][]". The prefix and naming rules match the dim-based overload.
     */
    private static String getClassExpr(Class classVal, boolean finalVal, boolean arrayVal, ExpressionContext context)
    {
        StringBuffer buf = new StringBuffer();
        if (finalVal)
            buf.append("final ");
        if (classVal != null) {
            Class tail = classVal;
            int dim = 0;
            while (tail.isArray()) {
                dim += 1;
                tail = tail.getComponentType();
            }

            if (context != null)
                buf.append(context.compressType(tail));
            else
                buf.append(tail.getName());

            if (arrayVal) {
                buf.append("[]");
                while (dim > 1) {
                    buf.append("[]");
                    dim -= 1;
                }
            }
        }
        return buf.toString();
    }

    // time until which further type error dialogs are suppressed
    private long doubleTypeFocus = 0;

    private String title = "Variable Editor";
    /**
     * orig is the variable handed to setVariable and is the baseline for the Apply check, for the
     * parameter warning in isVal and for the expression restored when the type returns to orig's
     * type; var is the working copy that every update writes into and that getVariable returns.
     */
    private WFExpressionVariable orig = new WFExpressionVariable();
    private WFExpressionVariable var = new WFExpressionVariable();
    /**
     * Starts as a SimpleExpressionContext so the panel works before setContext is called; it may
     * later be set to null, and every direct call on it in this class is guarded by a null check.
     */
    private ExpressionContext context = new SimpleExpressionContext();
    private final JTextField name = new JTextField();
    private final JComboBox type = new JComboBox();
    private final ExpressionPanel value = new ExpressionPanel();
    private final JCheckBox parameter = new JCheckBox();
    private final JCheckBox isFinal = new JCheckBox();
    private final JCheckBox array = new JCheckBox();
    private final JSpinner dim = new JSpinner();
    private final JButton ok = new JButton();
    private final JButton cancel = new JButton();
    private final JButton apply = new JButton();
    /**
     * The combo box's text editor, kept so a type parse error can move its caret to the failing
     * column; it stays null when the editor component is not a JTextComponent.
     */
    private JTextComponent typeTextArea = null;
    private String okAction = "ok";
    private String cancelAction = "cancel";
    private String applyAction = "apply";
    /**
     * updating is true only while updateTypeComboBox rebuilds the list, and during that time
     * updateType returns true without parsing. updatingArray is held while updateArray or
     * updateDim pushes a new type through updateType, so neither of them is re-entered during that
     * call.
     */
    private boolean updating = false;
    private boolean updatingArray = false;
    private String[] typeError = null;

    public WFExpressionVariablePanel(LayoutManager layout, boolean isDoubleBuffered)
    {
        super(layout, isDoubleBuffered);
        init();
    }

    public WFExpressionVariablePanel(LayoutManager layout)
    {
        super(layout);
        init();
    }

    public WFExpressionVariablePanel(boolean isDoubleBuffered)
    {
        super(isDoubleBuffered);
        init();
    }

    public WFExpressionVariablePanel()
    {
        init();
    }

    /**
     * Lays out the field area with absolute bounds inside a padded center panel, with the
     * OK/Cancel/Apply row at the bottom. Every listener posts its work with invokeLater, so each
     * update runs after the current event has been dispatched. The focus listeners on name, value,
     * the check boxes, the spinner and Apply all re-run the forcing updateType. A type left
     * invalid in the combo box is therefore reported as soon as focus moves on.
     */
    private void init()
    {
        setLayout(new BorderLayout());
        JPanel bpanel = new JPanel();
        bpanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        add(bpanel, BorderLayout.CENTER);
        JPanel panel = new JPanel();
        
        // With a null layout each child is placed only by its setBounds call. The equal preferred,
        // minimum and maximum sizes of 284x134 keep the enclosing panel's default FlowLayout from
        // resizing this area.
        panel.setLayout(null);
        panel.setForeground(Color.black);
        panel.setFont(new Font("Dialog", Font.PLAIN, 12));
        panel.setSize(284, 134);
        panel.setPreferredSize(new Dimension(284, 134));
        panel.setMinimumSize(new Dimension(284, 134));
        panel.setMaximumSize(new Dimension(284, 134));

        // type
        JLabel label = new JLabel("Type:");
        label.setFont(new Font("Dialog", Font.PLAIN, 12));
        label.setBounds(0, 0, 48, 24);
        panel.add(label);

        type.setEditable(true);
        type.setAlignmentX(0F);
        type.setOpaque(true);
        type.setFont(new Font("Dialog", Font.PLAIN, 12));
        type.setBounds(60, 0, 224, 24);
        // Choosing or committing an entry runs updateType with force false, so a bad choice only
        // disables the other fields: no dialog appears and focus is not pulled back.
        type.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent _event)
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        updateType(String.valueOf(type.getSelectedItem()),
                                   false, "TYPE.ACTION");
                    }
                });
            }
        });
        Component editor = type.getEditor().getEditorComponent();
        if (editor instanceof JTextComponent) {
            typeTextArea = (JTextComponent)editor;
            // Enter in the combo's text editor runs the forcing overload, which shows the error
            // dialog and returns focus to the combo box on a bad type.
            typeTextArea.addKeyListener(new KeyAdapter()
            {
                public void keyPressed(KeyEvent e)
                {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run() {
                                updateType(String.valueOf(type.getSelectedItem()),
                                           "TYPE.KEY_PRESSED");
                            }
                        });
                    }
                }
            });
        }
        type.setName("WFExpressionVariablePanel.typeComboBox");
        panel.add(type);

        // name
        label = new JLabel("Name:");
        label.setFont(new Font("Dialog", Font.PLAIN, 12));
        label.setBounds(0, 30, 48, 24);
        panel.add(label);

        name.setText("");
        // Name, value and Final start disabled; updateEnabledState or a successful updateType turn
        // them on once a type is accepted.
        name.setEnabled(false);
        name.setAlignmentX(0F);
        name.setOpaque(true);
        name.setFont(new Font("Dialog", Font.PLAIN, 12));
        name.setBounds(60, 30, 224, 24);
        name.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent _event)
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // Enter validates the trimmed name immediately; isVal validates it again
                        // before OK or Apply fire.
                        updateName(name.getText());
                    }
                });
            }
        });
        name.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent _event)
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        updateType(String.valueOf(type.getSelectedItem()),
                                   "NAME.FOCUS_GAINED");
                    }
                });
            }
        });
        name.setName("WFExpressionVariablePanel.nameTextField");
        panel.add(name);

        // value
        label = new JLabel("Value:");
        label.setFont(new Font("Dialog", Font.PLAIN, 12));
        label.setBounds(0, 60, 48, 24);
        panel.add(label);

        value.setEnabled(false);
        value.setBounds(60, 60, 224, 24);
        value.setTitle(title);
        value.setCompatible(false);
        value.setSupportsNull(true);
        value.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent _event)
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // Parses without force; on a failed parse updateValue leaves var's
                        // expression unchanged, and isVal later parses again with force true.
                        updateValue(false);
                    }
                });
            }
        });
        value.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent _event)
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        updateType(String.valueOf(type.getSelectedItem()),
                                   "VALUE.FOCUS_GAINED");
                    }
                });
            }
        });
        panel.add(value);

        // isFinal
        isFinal.setText("Final");
        isFinal.setEnabled(false);
        isFinal.setFont(new Font("Dialog", Font.PLAIN, 12));
        isFinal.setBounds(0, 90, 100, 24);
        isFinal.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent _event)
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // The new state is read from the captured event rather than the check box,
                        // so the queued run applies the state that event reported.
                        updateFinal(_event.getStateChange() == ItemEvent.SELECTED);
                    }
                });
            }
        });
        isFinal.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent _event)
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        updateType(String.valueOf(type.getSelectedItem()),
                                   "ISFINAL_FOCUS_GAINED");
                    }
                });
            }
        });
        isFinal.setName("WFExpressionVariablePanel.finalCheckBox");
        panel.add(isFinal);

        // isParameter
        parameter.setText("Parameter");
        parameter.setEnabled(true);
        parameter.setFont(new Font("Dialog", Font.PLAIN, 12));
        parameter.setBounds(0, 110, 100, 24);
        parameter.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent _event)
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        updateParameter(_event.getStateChange() == ItemEvent.SELECTED);
                    }
                });
            }
        });
        parameter.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent _event)
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        updateType(String.valueOf(type.getSelectedItem()),
                                   "PARAM.FOCUS_GAINED");
                    }
                });
            }
        });
        parameter.setName("WFExpressionVariablePanel.parameterCheckBox");
        panel.add(parameter);

        // array
        array.setText("Array");
        array.setEnabled(true);
        array.setFont(new Font("Dialog", Font.PLAIN, 12));
        array.setBounds(145, 90, 80, 24);
        array.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent _event)
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // Programmatic setSelected calls from updateType and updateArrayButton
                        // also reach this listener; updateArray then finds the requested state
                        // already matches var's type and returns without changes.
                        updateArray(_event.getStateChange() == ItemEvent.SELECTED);
                    }
                });
            }
        });
        array.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent _event)
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        updateType(String.valueOf(type.getSelectedItem()),
                                   "ARRAY.FOCUS_GAINED");
                    }
                });
            }
        });
        array.setName("WFExpressionVariablePanel.arrayCheckBox");
        panel.add(array);

        // dim
        label = new JLabel("Dimensions:");
        label.setFont(new Font("Dialog", Font.PLAIN, 12));
        label.setBounds(150, 110, 80, 24);
        panel.add(label);

        // The model runs from 0 to Integer.MAX_VALUE in steps of 1, so getValue yields an Integer
        // as the listener's cast expects; 0 means a non-array type.
        dim.setModel(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
        dim.setEnabled(false);
        dim.setFont(new Font("Dialog", Font.PLAIN, 12));
        dim.setBounds(230, 110, 54, 24);
        dim.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent _event)
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        // Programmatic setValue calls from updateType and updateDimSpinner come
                        // back here too and stop at the equality check in updateDim.
                        updateDim(((Integer)dim.getValue()).intValue());
                    }
                });
            }
        });
        dim.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent _event)
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        updateType(String.valueOf(type.getSelectedItem()),
                                   "DIM.FOCUS_GAINED");
                    }
                });
            }
        });
        dim.setName("WFExpressionVariablePanel.dimSpinner");
        panel.add(dim);

        bpanel.add(panel);
        JPanel pane = new JPanel();

        pane.setForeground(Color.black);
        pane.setFont(new Font("Dialog", Font.PLAIN, 12));
        ok.setSize(new Dimension(75, 23));
        ok.setText("OK");
        ok.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent _event)
            {
                // isVal re-applies every field and may show dialogs; if it fails, no event is
                // fired. The event built here has this listener as its source, but
                // fireActionPerformed rebuilds it with the panel as source, keeping only the
                // command and modifiers.
                if (!isVal())
                    return;

                fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getOKActionCommand()));
            }
        });
        ok.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent e)
            {
                // A disabled name field means no type has been accepted yet. If focus reached OK
                // from the type combo box or anything nested in it, the type is checked first, and
                // once it is accepted focus moves on to the name field rather than staying on OK.
                if (!name.isEnabled()) {
                    Component comp = e.getOppositeComponent();
                    // Walks up the parent chain because the component losing focus is usually the
                    // combo's editor rather than the combo box itself.
                    while (comp != null)
                    {
                        if (comp == type) {
                            SwingUtilities.invokeLater(new Runnable()
                                {
                                    public void run()
                                    {
                                        if (updateType(String.valueOf(type.getSelectedItem()),
                                                       "OK.FOCUS_GAINED"))
                                        {
                                            if (name.isEnabled()) {
                                                name.requestFocus();
                                            }
                                        }
                                    }
                                });
                            break;
                        }
                        comp = comp.getParent();
                    }
                }
            }
        });
        ok.setName("WFExpressionVariablePanel.okButton");
        pane.add(ok);

        cancel.setSize(new Dimension(75, 23));
        cancel.setText("Cancel");
        cancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent _event)
            {
                // Cancel fires with no validation and leaves var as it was edited.
                fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getCancelActionCommand()));
            }
        });
        cancel.setName("WFExpressionVariablePanel.cancelButton");
        pane.add(cancel);

        apply.setSize(new Dimension(75, 23));
        apply.setText("Apply");
        apply.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent _event)
            {
                if (!isVal())
                    return;

                fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getApplyActionCommand()));
                // After the listeners have seen the edit, the current var becomes the new orig and
                // a fresh copy replaces var. getVariable therefore returns a different object
                // after Apply, and the Apply button is recomputed against the new baseline.
                setVariable(var);
            }
        });
        // Apply starts disabled; only updateButtons and setVariable change it afterwards.
        apply.setEnabled(false);
        apply.addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent _event)
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        updateType(String.valueOf(type.getSelectedItem()),
                                   "APPLY.FOCUS_GAINED");
                    }
                });
            }
        });
        apply.setName("WFExpressionVariablePanel.applyButton");
        pane.add(apply);
        add(pane, BorderLayout.SOUTH);
    }

    private int getPosition(String text, int line, int col)
    {
        char[] buf = text.toCharArray();

        // find start of line:
        int i = 0;
        // For a two-character break, the i++ in the body plus the i++ in the loop header step over
        // both characters.
        for (int l = 1; l < line && i < buf.length; i++)
        {
            char ch = buf[i];
            if (ch == '\r')
            {
                if (i + 1 < buf.length && buf[i + 1] == '\n')
                    i++;
                l++;
            }
            else if (ch == '\n')
            {
                if (i + 1 < buf.length && buf[i + 1] == '\r')
                    i++;
                l++;
            }
        }

        // now i = offset of start of line, need to skip to col;
        // one sneaky tab can throw this off, oh well...
        int res = i + col - 1; // col is 1 based
        int j = 0;
        while (j < col && i < buf.length)
        {
            char ch = buf[i];
            if (ch == '\t')
                res += 2;
            i++; j++;
        }

        return res;
    }

    /**
     * Compares by toString because the items are makeObj wrappers, not strings, so equals on the
     * items themselves would only compare identity.
     */
    private boolean containsText(String text)
    {
        for (int i = 0; i < type.getItemCount(); i++) {
            String item = type.getItemAt(i).toString();
            if (item.equals(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps a type name in an object whose toString is that name, so the combo box shows and
     * returns it as text. Two wrappers with the same text are still distinct objects, which is why
     * duplicates are detected by text in containsText.
     */
    private final Object makeObj(final String item)
    { 
        return new Object()
        {
            public String toString()
            {
                return item;
            }
        };
    }

    private void updateNameText()
    {
        name.setText(var.getName());
    }

    /**
     * Rebuilds the type list: first the context's compressed type names, then each Class from the
     * manager's system items whose name is not listed yet, remembering the index whose text equals
     * var's friendly type name. If var has a type but nothing matched, that name is inserted at
     * the top and selected. Otherwise an index of -1 clears the selection. The enabled state is
     * refreshed at the end, while updating is still set.
     */
    private void updateTypeComboBox()
    {
        try {
            int index = -1;
            updating = true;
            type.removeAllItems();
            String vtype = var.getFriendlyTypeName(context);

            if (context != null)
            {
                Iterator i = context.getCompressTypes();
                while (i.hasNext()) {
                    String s = (String)i.next();
                    type.addItem(makeObj(s));
                    if (vtype != null &&
                        s.equals(vtype))
                    {
                        index = type.getItemCount() - 1;
                    }
                }
            }

            Iterator k = Expression.getManager().getSystemItemsFor(new Class[] { Class.class }, false);
            while (k.hasNext()) {
                Object _obj = k.next();
                if (_obj instanceof Class)
                {
                    Class klass = (Class)_obj;
                    String cs = context != null ? context.compressType(klass) : klass.getName();
                    if (!containsText(cs)) {
                        type.addItem(makeObj(cs));
                        if (vtype != null &&
                            cs.equals(vtype))
                        {
                            index = type.getItemCount() - 1;
                        }
                    }
                }
            }
            if (var.getType() != null &&
                index == -1)
            {
                type.insertItemAt(makeObj(vtype), 0);
                index = 0;
            }
            type.setSelectedIndex(index);
            updateEnabledState();

        } finally {
            updating = false;
        }
    }

    /**
     * With a type set, name, final, array and dimensions are enabled only for non-runtime
     * variables, and parameter is offered only for types the manager accepts as parameters. When
     * the selected text is "CCCalendar", the variable is forced to be a parameter and parameter,
     * final, array and dimensions are locked. The value field is enabled only in the other branch,
     * so for that type it keeps whatever state it had. With no type, every control but the type
     * box is disabled and parameter is cleared.
     */
    private void updateEnabledState()
    {
        if (var.getType() != null)
        {
            name.setEnabled(!orig.isRuntime());
            isFinal.setEnabled(!orig.isRuntime());
            array.setEnabled(!orig.isRuntime());
            dim.setEnabled(!orig.isRuntime());
            if (!Expression.getManager().isParameter(var.getType()))
            {
                parameter.setSelected(false);
                parameter.setEnabled(false);
            } 
            else
            {
                parameter.setEnabled(true);
            }

            if (type.getSelectedItem().toString().equals("CCCalendar"))
            {
                var.setParameter(true);
                parameter.setSelected(true);
                parameter.setEnabled(false);
                isFinal.setEnabled(false);
                array.setEnabled(false);
                dim.setEnabled(false);
            } 
            else 
            {
                value.setEnabled(true);
            }
        }
        else
        {
            name.setEnabled(false);
            value.setEnabled(false);
            isFinal.setEnabled(false);
            array.setEnabled(false);
            dim.setEnabled(false);
            parameter.setSelected(false);
            parameter.setEnabled(false);
        }
    }

    /**
     * The result type is pushed only when known, but the expression is always copied, even for a
     * variable with no type.
     */
    private void updateValuePanel()
    {
        if (var.getType() != null)
        {
            value.setResultType(var.getType());
        }
        value.setExpression(var.getExpression());
    }

    /**
     * Parameter is shown checked only for types the manager accepts; otherwise it is cleared and
     * disabled. The value panel's context is rewrapped with var's final flag so the two agree.
     */
    private void updateAttributesButtons()
    {
        boolean parm = var.isParameter();
        Class type = var.getType();
        if (type != null &&
            Expression.getManager().isParameter(type))
        {
            parameter.setSelected(parm);
        }
        else
        {
            parameter.setSelected(false);
            parameter.setEnabled(false);
        }
        isFinal.setSelected(var.isFinal());
        if (value != null &&
            context != null)
        {
            value.setContext(WFExpressionVariable.wrapContext(context, var.isFinal()));
        }
    }

    private void updateArrayButton()
    {
        array.setSelected(getDimension(var.getType()) > 0);
    }

    private void updateDimSpinner()
    {
        dim.setValue(getDimension(var.getType()));
    }

    /**
     * Trims nm and checks it with Expression.checkIdentifier. It then rejects a name the context
     * already contains, unless it is orig's own name, so keeping a variable's current name is not
     * a duplicate. On either failure it beeps, shows an error, refocuses the field and returns
     * false with var untouched. On success the trimmed name goes into var and back into the field.
     */
    private boolean updateName(String nm)
    {
        nm = nm.trim();

        try
        {
            Expression.checkIdentifier(nm);
        }
        catch (ExpressionLexicalException exc)
        {
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(this, getMessage(exc),
                                          "Variable Name Error",
                                          JOptionPane.ERROR_MESSAGE);
            name.requestFocus();
            return false;
        }
        if (context != null &&
            !orig.getName().equals(nm) &&
            context.containsKey(nm))
        {
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(this, "Duplicate variable name: " + nm,
                                          "Variable Name Error",
                                          JOptionPane.ERROR_MESSAGE);
            name.requestFocus();
            return false;
        }

        var.setName(nm);
        name.setText(nm);
        updateButtons();

        return true;
    }

    private boolean updateType(String text, String from)
    {
        return updateType(text, true, from);
    }

    /**
     * Parses text as a type and applies it to var. With force true, an empty or unparsable type
     * shows a dialog and pulls focus to the combo box; with force false it only disables the
     * dependent controls. After a dialog, further dialogs are suppressed for 500 ms, because
     * several focus listeners can queue this call for the same bad text. Returns false for a
     * rejected type and true otherwise, including while updating is set.
     */
    private boolean updateType(String text, boolean force, String from)
    {
        if (updating)
            return true;

        if (text.trim().length() == 0)
        {
            if (force &&
                System.currentTimeMillis() > doubleTypeFocus)
            {
                doubleTypeFocus = System.currentTimeMillis() + 500;
                type.requestFocus();
                Toolkit.getDefaultToolkit().beep();
                JOptionPane.showMessageDialog(this, "Invalid empty variable type",
                                              "Variable Type Error",
                                              JOptionPane.ERROR_MESSAGE);
            }
            name.setEnabled(false);
            value.setEnabled(false);
            isFinal.setEnabled(false);
            array.setEnabled(false);
            dim.setEnabled(false);
            parameter.setEnabled(false);
            if (force)
            {
                type.requestFocus();
            }
            return false;
        }

        // Text equal to var's friendly type name needs no parse; only the enabled state is
        // refreshed, which also re-enables the controls after an earlier failure was corrected.
        if (!text.equals(var.getFriendlyTypeName(context)))
        {
            try
            {
                ClassDescriptor desc = Expression.parseClass(text, context);
                // A new class resets the value. It goes back to orig's expression when the type
                // returns to orig's type; otherwise it becomes the context's default result for
                // the class as text, or the text null without a context. The array box and spinner
                // then follow the parsed depth, e.g. int[][] gives checked, 2 and enabled.
                if (!desc.getType().equals(var.getType()))
                {
                    var.setType(desc.getType());
                    value.setResultType(desc.getType());
                    if (desc.getType().equals(orig.getType()))
                    {
                        value.setExpression(orig.getExpression());
                    } 
                    else
                    {
                        value.setExpression(new TextExpression(context != null ? Expression.stringOf(context.getDefaultResult(desc.getType())) : "null"));
                    }
                    int d = getDimension(desc.getType());
                    array.setSelected(d > 0);
                    dim.setValue(d);
                    dim.setEnabled(d > 0);
                }
                // Final and parameter are kept mutually exclusive here, as in updateFinal and
                // updateParameter, so a type text that becomes final clears the parameter flag.
                if (desc.isFinal() != var.isFinal())
                {
                    var.setFinal(desc.isFinal());
                    isFinal.setSelected(desc.isFinal());
                    if (desc.isFinal() && var.isParameter())
                    {
                        var.setParameter(false);
                        parameter.setSelected(false);
                    }
                    if (value != null &&
                        context != null)
                    {
                        value.setContext(WFExpressionVariable.wrapContext(context, desc.isFinal()));
                    }
                }
                // Rebuilt after any accepted text so the selected entry matches var's new friendly
                // name.
                updateTypeComboBox();
            }
            catch (ExpressionException exc)
            {
                if (force &&
                    System.currentTimeMillis() > doubleTypeFocus)
                {
                    doubleTypeFocus = System.currentTimeMillis() + 500;
                    type.requestFocus();
                    Toolkit.getDefaultToolkit().beep();
                    JOptionPane.showMessageDialog(this, text.trim().length() == 0 ? "Invalid empty variable type; " + getMessage(exc) : "Invalid variable type '" + text + "'; " + getMessage(exc),
                                                  "Variable Type Error",
                                                  JOptionPane.ERROR_MESSAGE);
                }
                name.setEnabled(false);
                value.setEnabled(false);
                isFinal.setEnabled(false);
                array.setEnabled(false);
                dim.setEnabled(false);
                parameter.setEnabled(false);
                // A col of -1 means the exception carries no position; otherwise the caret jumps
                // to the reported line and column.
                if (exc.col != -1 &&
                        typeTextArea != null)
                {
                    typeTextArea.setCaretPosition(getPosition(text, exc.line, exc.col));
                }
                if (force)
                {
                    type.requestFocus();
                }
                return false;
            }
        }
        else
        {
            updateEnabledState();
        }

        updateButtons();

        return true;
    }

    /**
     * Applies the Final check box. Without a type, the box cannot be checked: it is unchecked
     * again with an error, and false is returned even when the box was being cleared. Becoming
     * final clears parameter, rewraps the value panel's context for the new flag and rebuilds the
     * type list.
     */
    private boolean updateFinal(boolean isFinal)
    {

        if (var.getType() == null)
        {
            if (isFinal)
            {
                this.isFinal.setSelected(false);
                Toolkit.getDefaultToolkit().beep();
                JOptionPane.showMessageDialog(this, "Variable type not defined",
                                              "Variable Type Error",
                                              JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        if (isFinal != var.isFinal())
        {
            var.setFinal(isFinal);
            if (isFinal && var.isParameter())
            {
                var.setParameter(false);
                parameter.setSelected(false);
            }
            var.setFinal(isFinal);
            if (value != null &&
                context != null)
            {
                value.setContext(WFExpressionVariable.wrapContext(context, var.isFinal()));
            }
            updateTypeComboBox();
        }
        updateButtons();

        return true;
    }

    /**
     * Toggles the array flag by rebuilding the type string with getClassExpr and sending it
     * through the forcing updateType. Unchecking strips every dimension, and checking keeps at
     * least one. This way parsing, the value reset and widget syncing all happen in one place. A
     * request equal to the current state returns true at once, which absorbs the echo of
     * programmatic setSelected calls.
     */
    private boolean updateArray(boolean isEnabled)
    {
        if (updatingArray)
            return true;

        try
        {
            updatingArray = true;
            boolean enabled = var.getType() != null ? var.getType().isArray() : false;
            if (isEnabled == enabled)
                return true;

            if (var.getType() == null)
            {
                if (isEnabled) 
                {
                    array.setSelected(false);
                    Toolkit.getDefaultToolkit().beep();
                    JOptionPane.showMessageDialog(this, "Variable type not defined",
                                                  "Variable Type Error",
                                                  JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
            return updateType(getClassExpr(var.getType(), var.isFinal(), isEnabled, context), "UPDATE_ARRAY");
        }
        finally
        {
            updatingArray = false;
        }
    }

    /**
     * Same path for the spinner: the requested depth becomes a type string with exactly that many
     * bracket pairs, e.g. int[] set to 2 gives "int[][]", or "final int[][]" for a final variable.
     * Without a type, a nonzero value is reset to 0 and an error is shown.
     */
    private boolean updateDim(int _dim)
    {
        if (updatingArray)
            return true;

        try
        {
            updatingArray = true;
            int d = getDimension(var.getType());

            if (_dim == d)
                return true;

            if (var.getType() == null)
            {
                if (_dim != 0) 
                {
                    array.setSelected(false);
                    dim.setValue(0);
                    Toolkit.getDefaultToolkit().beep();
                    JOptionPane.showMessageDialog(this, "Variable type not defined",
                                                  "Variable Type Error",
                                                  JOptionPane.ERROR_MESSAGE);
                }
                return false;
            }
            return updateType(getClassExpr(var.getType(), var.isFinal(), _dim, context), "UPDATE_DIM");
        }
        finally
        {
            updatingArray = false;
        }
    }

    /**
     * Applies the Parameter check box. Setting it on a final variable clears final, rebuilds the
     * type list and rewraps the value context. Clearing it changes nothing else. Always returns
     * true.
     */
    private boolean updateParameter(boolean isParam)
    {
        if (isParam != var.isParameter())
        {
            var.setParameter(isParam);
            if (isParam && var.isFinal())
            {
                var.setFinal(false);
                isFinal.setSelected(false);
                updateTypeComboBox();
                if (value != null &&
                    context != null)
                {
                    value.setContext(WFExpressionVariable.wrapContext(context, var.isFinal()));
                }
            }
        }
        updateButtons();
        return true;
    }

    /**
     * force is false from the value field's own action and true from isVal; var's expression
     * changes only when parse reports success.
     */
    private boolean updateValue(boolean force)
    {
        if (!value.parse(force))
            return false;

        var.setExpression(value.getExpression());
        updateButtons();

        return true;
    }

    /**
     * Apply is enabled exactly when var no longer equals orig, so reverting every edit disables it
     * again.
     */
    private void updateButtons()
    {
        boolean apply = true;

        if (orig.equals(var))
            apply = false;

        this.apply.setEnabled(apply);
    }

    /**
     * Uses the EventListenerList layout of class/listener pairs, scanned from the end so the most
     * recently added listener is notified first. One event is created lazily, with this panel as
     * source and the command and modifiers of the passed event, and is shared by all listeners.
     */
    protected void fireActionPerformed(ActionEvent _event)
    {
        Object[] listeners = listenerList.getListenerList();
        ActionEvent e = null;
         
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ActionListener.class) {
                if (e == null) {
                    e = new ActionEvent(this, 
                                        ActionEvent.ACTION_PERFORMED,
                                        _event.getActionCommand(),
                                        _event.getModifiers());
                }
                ((ActionListener)listeners[i + 1]).actionPerformed(e);
            }
        }
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String _title)
    {
        title = _title != null ? _title : "";
        value.setTitle(_title);
    }

    /**
     * Starts an edit: orig keeps the passed object, and var is a new WFExpressionVariable built
     * from it that all updates write to. Runtime variables lock every control except the value. A
     * runtime final variable also disables OK, Apply and the value, leaving only Cancel usable.
     */
    public void setVariable(WFExpressionVariable _var)
    {
        var = new WFExpressionVariable(_var);
        orig = _var;
        updateButtons();
        updateNameText();
        updateTypeComboBox();
        updateValuePanel();
        updateAttributesButtons();
        updateArrayButton();
        updateDimSpinner();
        type.setEnabled(true);
        ok.setEnabled(true);
        if (orig.isRuntime())
        {
            name.setEnabled(false);
            type.setEnabled(false);
            parameter.setEnabled(false);
            isFinal.setEnabled(false);
            array.setEnabled(false);
            dim.setEnabled(false);
            if (var.isFinal())
            {
                ok.setEnabled(false);
                apply.setEnabled(false);
                value.setEnabled(false);
            }
        }
        value.requestFocus();
    }

    /**
     * Returns the working copy, which setVariable and every successful Apply replace with a new
     * object.
     */
    public WFExpressionVariable getVariable()
    {
        return var;
    }

    /**
     * The value panel gets the new context wrapped with var's final flag. The type list and value
     * panel are then rebuilt, because the offered and compressed type names come from the context.
     */
    public void setContext(ExpressionContext _context)
    {
        context = _context;
        if (value != null &&
            context != null)
        {
            value.setContext(WFExpressionVariable.wrapContext(context, var.isFinal()));
        }
        updateTypeComboBox();
        updateValuePanel();
    }

    public ExpressionContext getContext()
    {
        return context;
    }

    /**
     * Commits every field before OK or Apply fire. For non-runtime variables, type, name, final
     * and parameter are re-applied from the widgets in that order, type first since final needs a
     * type. Runtime variables only have their value parsed. Any failing step returns false at
     * once. The warning for a parameter whose name or type changed, or whose flag was cleared,
     * does not block: the method still returns true.
     */
    public boolean isVal()
    {
       if (!orig.isRuntime())
        {
            if (!updateType(String.valueOf(type.getSelectedItem()), "IS_VALID"))
                return false;

            if (!updateName(name.getText()))
                return false;

            if (!updateFinal(isFinal.isSelected()))
                return false;

            if (!updateParameter(parameter.isSelected()))
                return false;
        }

        if (!updateValue(true))
            return false;

        if (((orig.isParameter() &&
              var.isParameter() &&
              (!orig.getName().equals(var.getName()) ||
               !orig.getType().equals(var.getType()))) ||
             (orig.isParameter() &&
              !var.isParameter())))
        {
            JOptionPane.showMessageDialog(this, "Modifying a parameter either by, changing its name or type,\n" +
                                                "or by unchecking its parameter flag, will invalidate all of its\n" +
                                                "existing configurations.\n\n" +
                                                "Make sure to re-configure all applications using this script and\n" +
                                                "reload them, through the Applications Administration.",
                                          "Parameter Warning",
                                          JOptionPane.WARNING_MESSAGE);
        }

        return true;
    }

    /**
     * Focuses the first editable field: the value for runtime variables, whose name is locked,
     * otherwise the name.
     */
    public void setFocus()
    {
        setVisible(true);
        if (orig.isRuntime())
        {
            value.requestFocus();
        } 
        else
        {
            name.requestFocus();
        }
    }

    public void setOKActionCommand(String actionCommand)
    {
        // Each command setter falls back to its default on null, so fired events always carry a
        // non-null command.
        okAction = actionCommand != null ? actionCommand : "ok";
    }

    public String getOKActionCommand()
    {
        return okAction;
    }

    public void setCancelActionCommand(String actionCommand)
    {
        cancelAction = actionCommand != null ? actionCommand : "cancel";
    }

    public String getCancelActionCommand()
    {
        return cancelAction;
    }

    public void setApplyActionCommand(String actionCommand)
    {
        applyAction = actionCommand != null ? actionCommand : "apply";
    }

    public String getApplyActionCommand()
    {
        return applyAction;
    }

    /**
     * Listeners live in the component's listenerList and are notified through fireActionPerformed
     * by OK, Cancel and Apply.
     */
    public void addActionListener(ActionListener l)
    {
        listenerList.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l)
    {
        listenerList.remove(ActionListener.class, l);
    }

}
