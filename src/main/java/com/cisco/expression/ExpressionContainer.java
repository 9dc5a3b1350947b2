package com.cisco.expression;

import com.cisco.awt.HorizontalLayout;
import com.cisco.swing.JBooleanField;
import com.cisco.swing.JDigitList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Container class that lays out components, including
 * {@link ExpressionComponent} instances, together with labels for
 * them.<p>
 * 
 * A single component is laid out below its label; multiple components
 * are laid out in a grid with their labels in the left-hand column.
 *
 * @see ExpressionComponent
 * @see ExpressionPanel
 * @see ExpressionTable
 * @see ExpressionList
 */
public class ExpressionContainer extends JPanel {
    
    /** Property for getting a label for a component. */
    private static final String LABELED_BY_PROPERTY = "labeledBy";

    /** Listener that updates only the label string. */
    private static class LabelExpressionPropertyChangeListener 
        extends AbstractExpressionPropertyChangeListener {
        
        LabelExpressionPropertyChangeListener(JLabel l, 
                                              ExpressionComponent c) {
            super(l, c);
        }
        
        /** 
         * Updates the label text when the title of the component
         * changes. The label is suffixed with a ":". If the label
         * is gone, this listener removes itself.
         *
         * 
         * @param e
         *   the property event
         */
        public void propertyChange(PropertyChangeEvent e) {
            // The cast holds because getLabelFor registers this listener only on
            // ExpressionComponent instances.
            ExpressionComponent comp = (ExpressionComponent) e.getSource();
            String propertyName = e.getPropertyName();
            JLabel label = (JLabel) getTarget();
            // With no target label left, the listener unregisters itself from the component at its
            // next event.
            if (label == null) {
                comp.removePropertyChangeListener(this);
            }
            else if (propertyName.equals("title")) {
                String title = (String) e.getNewValue();
                if (comp instanceof ExpressionTable ||
                    comp instanceof ExpressionList) {
                    // Must stay in step with the plural suffix added in getLabelFor, or the label
                    // would change form on the first title change.
                    title += "s";
                }
                label.setText(title + ":");
                // Invalidated so the layout recomputes the label's size for the new text.
                label.invalidate();
                label.repaint();
            }
        }
        
    };

    /**
     * Parse each component in a container. Enabled
     * <code>ExpressionComponent</code> instances have their
     * <code>parseAll</code> method called; other containers are
     * searched recursively.
     *
     *
     * @param container
     *   the container to parse all expressions in
     *
     * @return
     *   <code>true</code> if all expression were parsed correctly;
     *   <code>false</code> otherwise, skipping all other components
     */
    private static boolean parseAll(Container container) {
        // The tree lock keeps the component list from changing while it is walked, including
        // during the recursive calls.
        synchronized (container.getTreeLock()) {
            for (int i = 0; i < container.getComponentCount(); i++) {
                Component child = container.getComponent(i);
                if (child instanceof ExpressionComponent) {
                    // A disabled ExpressionComponent is skipped as a whole; a disabled plain
                    // container is still searched.
                    if (child.isEnabled()) {
                        if (!((ExpressionComponent) child).parseAll()) {
                            // The first failure stops the walk, so later components are not
                            // parsed.
                            return false;
                        }
                    }
                }
                else if (child instanceof Container) {
                    if (!parseAll((Container) child)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Checks whether the height of a component is fixed, although not
     * necessarily consisting of a single line.
     *
     *
     * @param c
     *   the component to check
     *
     * @return
     *   <code>true</code> if the specified component should have a fixed
     *   height, but not necessarily one line; <code>false</code> if it can 
     *   vary arbitrarily in height, as is the case for scroll panes
     */ 
    private static boolean isSingleLine(JComponent c) {
        // Any component other than a scroll pane that is no taller than ExpressionPanel.PREFERRED
        // counts as single-line. The listed types count whatever their height.
        return ((!(c instanceof JScrollPane) && 
                 c.getPreferredSize().height <= ExpressionPanel.PREFERRED.height) ||
                c instanceof ExpressionPanel ||
                c instanceof JTextField ||
                c instanceof JComboBox ||
                (Object) c instanceof JBooleanField ||
                (Object) c instanceof JDigitList);
    }

    /**
     * Lays out a component according to whether it consists of a single
     * line or is multi-line. A single-line component is put in a panel
     * with a horizontal layout; a multi-line component is put in the
     * center of a BorderLayout.
     *
     *
     * @param c
     *   the component to lay out
     *
     * @return
     *   a component ready for adding to a container
     */
    private static JComponent lay(JComponent c) {
        if (isSingleLine(c)) {
            JPanel p = new JPanel(new HorizontalLayout());
            p.add(c, "MAIN");
            return p;
        }
        else if (c != null) {
            JPanel p = new JPanel(new BorderLayout());
            p.add(c, BorderLayout.CENTER);
            return p;
        }
        return c;
    }

    /** 
     * Gets the label associated with the specified component. The label
     * set with the <code>labeledBy</code> client property is used, unless
     * the component is an <code>ExpressionComponent</code>, in which case
     * a label is created with the title of the component followed by a
     * colon. If there is neither, an empty label is created.<p>
     *
     * The label's font is set to ExpressionPanel.FONT before being returned.
     *
     *
     * @param c
     *   the component
     *   
     * @return
     *   the label associated with the specified component, or a brand new
     *   one
     */
    static JLabel getLabelFor(JComponent c) {
        JLabel l = null;
        Object o;
        if (c != null) {
            o = c.getClientProperty(LABELED_BY_PROPERTY);
            if (o instanceof JLabel) {
                l = (JLabel) o;
            }
        }
        // An ExpressionComponent always gets a new title label, which replaces any labeledBy
        // label.
        if (c instanceof ExpressionComponent) {
            ExpressionComponent comp = (ExpressionComponent) c;
            String title = comp.getTitle();
            if (c instanceof ExpressionTable || c instanceof ExpressionList) {
                title += "s";
            }
            l = new JLabel(title + ":");
            l.setLabelFor(c);
            // Keeps the label text in step with later title changes.
            c.addPropertyChangeListener(new LabelExpressionPropertyChangeListener(l, comp));
        }
        if (l == null) {
            l = new JLabel();
        }
        // The font is also applied to a label supplied through labeledBy, changing that label
        // itself.
        l.setFont(ExpressionPanel.FONT);
        return l;
    }

    /** 
     * Raises the preferred height of the component to at least
     * <code>ExpressionPanel.PREFERRED.height</code>.<p>
     *
     * The font of text components and combo boxes is set to
     * <code>ExpressionPanel.FONT</code>.
     */
    private static void update(JComponent c) {
        Dimension d = c.getPreferredSize();
        // Only raises the height, never lowers it. Once setPreferredSize is called, the size stays
        // fixed even if the content changes later.
        if (d.height < ExpressionPanel.PREFERRED.height) {
            d.height = ExpressionPanel.PREFERRED.height;
            c.setPreferredSize(d);
        }
        // Text components and combo boxes are the only ones whose font is changed here.
        if (c instanceof JTextComponent || c instanceof JComboBox) {
            c.setFont(ExpressionPanel.FONT);
        }
    }

    /** The components added to the Container. */
    private final JComponent[] components;

    /**
     * Constructs a container with just one component.
     *
     *
     * @param component
     *   the component to lay
     */
    public ExpressionContainer(JComponent component) {
        this(new JComponent[] {component});
    }

    /** 
     * Constructs a container with multiple components.
     *
     *
     * @param components
     *   the components to lay; <code>null</code> or an empty array
     *   if there are none. <code>null</code> entries are skipped
     */
    public ExpressionContainer(JComponent[] components) {
        super(new BorderLayout());

        // With no components nothing is added, and parseAll returns true.
        if (components == null || components.length == 0) {
            this.components = new JComponent[0];
        }
        else if (components.length == 1 && components[0] != null) {
            // just put one component at center
            setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
            add(getLabelFor(components[0]),
                BorderLayout.NORTH);
            update(components[0]);
            JComponent c = lay(components[0]);
            c.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
            add(c, BorderLayout.CENTER);
            this.components = components;
        }
        else {
            setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

            GridBagConstraints c = new GridBagConstraints();
            GridBagLayout gridbag = new GridBagLayout();
            JPanel panel = new JPanel(gridbag);

            // setup left-hand constraints
            c.gridx = 0;
            c.weightx = 0.0;
            c.fill = GridBagConstraints.NONE;
            c.insets = new Insets(5, 5, 5, 5);

            for (int i = 0; i < components.length; i++) {
                if (components[i] == null) {
                    continue;
                }

                // make the label to sit at the left of the component
                JLabel label = getLabelFor(components[i]);

                // add the label at its proper place
                c.gridy = i;

                if (isSingleLine(components[i])) {
                    c.anchor = GridBagConstraints.WEST;
                }
                else {
                    c.anchor = GridBagConstraints.NORTHWEST;
                }

                // GridBagLayout stores a copy of the constraints, which is why one constraints
                // object can be reused for every cell.
                gridbag.setConstraints(label, c);
                panel.add(label);
            }

            // setup right-hand constraints
            boolean haveWeighty = false;
            // The right column takes all spare width. The 5-pixel insets from the left-hand setup
            // still apply.
            c.gridx = 1;
            c.weightx = 1.0;
            for (int i = 0; i < components.length; i++) {
                if (components[i] == null) {
                    continue;
                }

                // add the component at its proper place
                if (isSingleLine(components[i])) {
                    c.weighty = 0.0;
                    c.fill = GridBagConstraints.HORIZONTAL;
                    c.anchor = GridBagConstraints.CENTER;
                }
                else {
                    // Multi-line components share the spare height and stretch both ways.
                    haveWeighty = true;
                    c.weighty = 1.0;
                    c.fill = GridBagConstraints.BOTH;
                    c.anchor = GridBagConstraints.NORTHWEST;
                }
                c.gridy = i;
                gridbag.setConstraints(components[i], c);
                update(components[i]);
                panel.add(components[i]);
            }

            // Without a vertically weighted row, GridBagLayout would center the rows and leave
            // space above and below.
            if (!haveWeighty) {
                // all components are single line, so an empty filler
                // row takes up the remaining vertical space

                JLabel empty = new JLabel();
                Dimension z = new Dimension(0, 0);

                empty.setSize(z);
                empty.setMinimumSize(z);
                empty.setPreferredSize(z);

                c.weighty = 1.0;
                c.fill = GridBagConstraints.BOTH;
                c.anchor = GridBagConstraints.NORTHWEST;

                c.gridx = 0;
                // components.length is below every component row, including rows left empty by
                // null entries.
                c.gridy = components.length;
                // REMAINDER makes the filler span both columns.
                c.gridwidth = GridBagConstraints.REMAINDER;
                c.insets = new Insets(0, 0, 0, 0);

                gridbag.setConstraints(empty, c);
                panel.add(empty);
            }

            add(panel, BorderLayout.CENTER);
            // The caller's array is kept, not copied, so later changes to it affect parseAll.
            this.components = components;
        }
    }

    /**
     * Parses all expressions of the components in this container.
     * Enabled <code>ExpressionComponent</code> instances have their
     * <code>parseAll</code> method called; disabled ones are skipped.
     * Other components are searched recursively.
     *
     *
     * @return
     *   <code>true</code> if all expressions parsed correctly; 
     *   <code>false</code> otherwise
     */
    public boolean parseAll() {
        // Only the components given at construction are checked directly; their descendants are
        // reached through the static parseAll.
        for (int i = 0; i < components.length; i++) {
            JComponent child = components[i];
            if (child instanceof ExpressionComponent) {
                if (child.isEnabled()) {
                    if (!((ExpressionComponent) child).parseAll()) {
                        return false;
                    }
                }
            }
            else if (child != null) {
                if (!parseAll(child)) {
                    return false;
                }
            }
        }
        return true;
    }

}
