package com.cisco.expression;

import com.cisco.awt.FlowLayout;
import com.cisco.swing.plaf.windows.XPStyle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.text.JTextComponent;

/**
 * This class represents an expression panel that can be editted
 * using an expression editor.  This panel can be added to any AWT
 * or Swing container.
 */
public class ExpressionPanel extends JPanel
  implements ExpressionComponent {

    /**
     * The special object returned by {@link #evaluate} if an
     * error occurs.
     */
    public static final Object ERROR = new Object();

    /**
     * The option type that specifies the "Ok" and "Cancel" buttons
     * to display on an expression dialog.
     */
    public static final int OK_CANCEL_OPTION = 1;

    /**
     * The option type that specifices the "Ok", "Apply", and
     * "Cancel" buttons to display on an expression dialog.
     */
    public static final int OK_APPLY_CANCEL_OPTION = 2;

    /**
     * Returns the component parent for the dialog.
     *
     * @param parentComponent the parent component.
     * @return the window for the dialog.
     * @exception HeadlessException if GraphicsEnvironment.isHeadless()
     * returns true.
     * @see java.awt.GraphicsEnvironment#isHeadless
     */
    static Window getWindowForComponent(Component parentComponent) throws HeadlessException {
        // A null parent, or a chain with no Frame or Dialog ancestor, ends at JOptionPane's root
        // frame.
        if (parentComponent == null) {
            return JOptionPane.getRootFrame();
        }
	if ((parentComponent instanceof Frame) || (parentComponent instanceof Dialog)) {
            return (Window)parentComponent;
        }
        return getWindowForComponent(parentComponent.getParent());
    }

    /**
     * Shows a dialog with just the expression panel.  This method
     * is provided for convenience.
     * @param expr the expression panel.
     * @param title the title of the dialog.
     * @throws HeadlessException if GraphicsEnvironment.isHeadless()
     * returns true.
     * @see java.awt.GraphicsEnvironment#isHeadless
     */
    public static boolean showDialog(ExpressionPanel expr, String title)
      throws HeadlessException {
        return showDialog(expr, expr, title);
    }

    /**
     * Shows a dialog with just the expression panel and an
     * specified options type.  This method is provided for
     * convenience.
     * @param expr the expression panel.
     * @param title the title of the dialog.
     * @param optionType either OK_CANCEL_OPTION or OK_APPLY_CANCEL_OPTION.
     * @throws HeadlessException if GraphicsEnvironment.isHeadless()
     * returns true.
     * @see java.awt.GraphicsEnvironment#isHeadless
     */
    public static boolean showDialog(ExpressionPanel expr, String title,
      int optionType) throws HeadlessException {
        return showDialog(expr, expr, title, optionType);
    }

    /**
     * Shows a dialog with just the expression panel.  This method
     * is provided for convenience.
     * @param parentComponent the parent component.
     * @param expr the expression panel.
     * @param title the title of the dialog.
     * @throws HeadlessException if GraphicsEnvironment.isHeadless()
     * returns true.
     * @see java.awt.GraphicsEnvironment#isHeadless
     */
    public static boolean showDialog(Component parentComponent,
      ExpressionPanel expr, String title) throws HeadlessException {
        return showDialog(parentComponent, new ExpressionPanel[] { expr }, title);
    }

    /**
     * Shows a dialog with just the expression panel and an
     * specified options type.  This method is provided for
     * convenience.
     * @param parentComponent the parent component.
     * @param expr the expression panel.
     * @param title the title of the dialog.
     * @param optionType either OK_CANCEL_OPTION or OK_APPLY_CANCEL_OPTION.
     * @throws HeadlessException if GraphicsEnvironment.isHeadless()
     * returns true.
     * @see java.awt.GraphicsEnvironment#isHeadless
     */
    public static boolean showDialog(Component parentComponent,
      ExpressionPanel expr, String title, int optionType)
      throws HeadlessException {
        return showDialog(parentComponent, new ExpressionPanel[] { expr },
          title, optionType);
    }

    /**
     * Shows a dialog with the provided expression panels.
     * @param exprs the expression panels.
     * @param title the title of the dialog.
     * @throws HeadlessException if GraphicsEnvironment.isHeadless()
     * returns true.
     * @see java.awt.GraphicsEnvironment#isHeadless
     */
    public static boolean showDialog(ExpressionPanel[] exprs, String title)
      throws HeadlessException {
        return showDialog((Component)null, exprs, title, OK_CANCEL_OPTION);
    }

    /**
     * Shows a dialog with the provided expression panels and an
     * specified options type.  This method is provided for
     * convenience.
     * @param exprs the expression panels.
     * @param title the title of the dialog.
     * @param optionType either OK_CANCEL_OPTION or OK_APPLY_CANCEL_OPTION.
     * @throws HeadlessException if GraphicsEnvironment.isHeadless()
     * returns true.
     * @see java.awt.GraphicsEnvironment#isHeadless
     */
    public static boolean showDialog(ExpressionPanel[] exprs, String title,
      int optionType) throws HeadlessException {
        return showDialog((Component)null, exprs, title, optionType);
    }

    /**
     * Shows a dialog with the provided expression panels and an
     * specified options type.  This method is provided for
     * convenience.
     * @param parentComponent the parent component.
     * @param exprs the expression panels.
     * @param title the title of the dialog.
     * @throws HeadlessException if GraphicsEnvironment.isHeadless()
     * returns true.
     * @see java.awt.GraphicsEnvironment#isHeadless
     */
    public static boolean showDialog(Component parentComponent,
      ExpressionPanel[] exprs, String title) throws HeadlessException {
        return showDialog(parentComponent, exprs, title, OK_CANCEL_OPTION);
    }

    /**
     * Shows a dialog with the provided expression panels and an
     * specified options type.  This method is provided for
     * convenience.
     * @param parentComponent the parent component.
     * @param exprs the expression panels.
     * @param title the title of the dialog.
     * @param optionType either OK_CANCEL_OPTION or OK_APPLY_CANCEL_OPTION.
     * @throws HeadlessException if GraphicsEnvironment.isHeadless()
     * returns true.
     * @see java.awt.GraphicsEnvironment#isHeadless
     */
    public static boolean showDialog(Component parentComponent,
      ExpressionPanel[] exprs, String title, int optionType)
      throws HeadlessException {
        // The returned window is a Frame or a Dialog: either the nearest such ancestor, or the
        // shared root frame when there is no parent. That is what makes the cast in the else
        // branch hold.
        Window window = getWindowForComponent(parentComponent);
        ExprDialog dlg;
        if (window instanceof Frame) {
            dlg = new ExprDialog((Frame)window, exprs, title, optionType);
        } else {
            dlg = new ExprDialog((Dialog)window, exprs, title, optionType);
        }
        dlg.setLocationRelativeTo(parentComponent);
        // The dialog is modal, so show blocks until it is hidden. The result is true once OK or
        // Apply has succeeded; Apply has already written to the original panels, so a later Cancel
        // still returns true.
        dlg.show();
        dlg.dispose();
        return (!dlg.wasCancelled());
    }

    /**
     * The preferred size of the panel when it is created
     * (width, height) = (194, 24).
     */
    public static final Dimension PREFERRED = new Dimension(194, 24);

    /**
     * The preferred size of the panel when its validator has
     * an encoder and an encoding list is shown
     * (width, height) = (304, 24).
     */
    public static final Dimension PREFERRED_WITH_LIST = new Dimension(304, 24);

    /**
     * The font used to display string text
     * (name, sytle, size) = ("Dialog", Font.PLAIN, 12).
     */
    public static final Font FONT = new Font("Dialog", Font.PLAIN, 12);

    /**
     * The bold font used to display the custom editor button
     * (name, sytle, size) = ("Dialog", Font.BOLD, 12).
     */
    public static final Font BOLD_FONT = new Font("Dialog", Font.BOLD, 12);

    private final PropertyChangeListener listener = new ValidatorPropertyChangeListener(this);
    private String title;

    /**
     * The expression.
     */
    protected TextExpression expr = new TextExpression("");

    /**
     * List of objects that are displayed as options in the
     * expression panel.
     */
    List items = new ArrayList(5);
    private boolean displaySystemItems = true;

    /**
     * Validation context to use.
     */
    private ExpressionContext context = null;

    /**
     * Validation rules to use for validating the expression.
     */
    private ExpressionValidator validator = null;

    private final JComboBox comboBox = new JComboBox();
    private final JTextField comboText = new JTextField();

    private JButton button = new JButton();

    private final JComboBox encodingList = new JComboBox();

    /**
     * Text area used to display the expression.
     */
    private JTextComponent textArea = null;
    /**
     * Holds the displayed, cleaned version of the expression text.
     */
    private String cleanedText = null;
    private boolean isCellEditor = false;
    /**
     * True while updateComboBox rebuilds the lists; edits and encoding changes are ignored
     * meanwhile.
     */
    private boolean updating = false;
    private boolean opened = false;
    /**
     * Set by startEditing and cleared by the next paint.
     */
    private boolean editing = false;

    /**
     * Action command to use.
     */
    private String action = null;

    private CustomEditor custom = null;
    private boolean enabled = true;
    private Dimension minSize = null;
    private Properties properties = null;
    /**
     * Passed to every vetoer; -1 unless it is copied from another panel.
     */
    int row = -1;
    /**
     * Each vetoer can reject an expression by throwing from veto.
     */
    private List vetoers = new LinkedList();

    /**
     * Constructs the expression panel.
     */
    public ExpressionPanel() {
        this("Expression Editor");
    }

    /**
     * Constructs the expression panel with the specified title.
     *
     * @param title the title.
     */
    public ExpressionPanel(String title) {
        this(title, null, null);
    }

    /**
     * Constructs the expression panel with the specified title
     * and validator.
     *
     * @param title the title.
     * @param validator the validation rules to apply, or
     *  <code>null</code> for a default validator.
     * @see #setValidator
     */
    public ExpressionPanel(String title, ExpressionValidator validator) {
        this(title, validator, null);
    }

    /**
     * Constructs the expression panel with the specified title,
     * validator and properties.
     *
     * @param title the title.
     * @param validator the validation rules to apply, or
     *  <code>null</code> for a default validator.
     * @param properties a collection that associates key strings
     *  with custom properties.  The strings should correspond to
     *  syntactically valid expressions but need not be so.
     * @see #setValidator
     */
    public ExpressionPanel(String title, ExpressionValidator validator, Properties properties) {
        // The validator is set before init and before the title. The title passed to the combo box
        // name is the raw argument, which may be null.
        if (validator != null) {
            setValidator(validator);
        } else {
            setValidator(new ExpressionValidator());
        }
        if (properties != null) {
            setProperties(properties);
        }
        init();
        this.title = (title != null ? title : "");
        comboBox.setName("ExpressionPanel."+title+"ComboBox");
    }

    /**
     * Copy constructor.
     */
    ExpressionPanel(ExpressionPanel panel) {
        this(panel, false);
    }

    /**
     * Copy constructor for a cell editor.
     */
    ExpressionPanel(ExpressionPanel panel, boolean editor) {
        // row and vetoers are set before setValidator, because setValidator rebuilds the box and
        // vetoers are consulted while listing entries. The vetoer list is shared by reference, not
        // copied.
        isCellEditor = editor;
        if (panel != null) {
            row = panel.row;
            vetoers = panel.vetoers;
            setValidator(panel.getValidator());
            setProperties(panel.properties);
        } else {
            setValidator(new ExpressionValidator());
        }
        init();
        if (panel != null) {
            // items is shared by reference, so adding items to the copy also changes the
            // original's list.
            items = panel.items;
            displaySystemItems = panel.displaySystemItems;
            action = panel.action;
            title = panel.title;
            setBounds(panel.getBounds());
            setForeground(panel.getForeground());
            setBackground(panel.getBackground());
            setFont(panel.getFont());
            setPreferredSize(panel.getPreferredSize());
            setComboVisible(panel.isComboVisible());
            setButtonVisible(panel.isButtonVisible());
            setCustomEditor(panel.getCustomEditor());
            setContext(panel.context);
            setExpression(panel.expr);
            // Enabling comes after setExpression, so that the protection state of the copied
            // expression decides which parts stay enabled.
            setEnabled(panel.enabled);
        }
        // Cell editors repaint after a press or release while editing a protected expression. The
        // repaint is posted to run after the current event is handled.
        if (isCellEditor) {
            registerMouseListener(this, new MouseAdapter() {
                public void mouseClick() {
                    if ((editing == true) && (expr.isProtected())) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								repaint();
							}
						});
                    }
                }
                public void mousePressed(MouseEvent e) {
                    mouseClick();
                }
                public void mouseReleased(MouseEvent e) {
                    mouseClick();
                }
            });
        }
    }

    /**
     * Applies the same settings the copy constructor takes from a panel, sharing its items,
     * vetoers and properties objects rather than copying them.
     */
    void importSettingsFrom(ExpressionPanel panel) {
        row = panel.row;
        vetoers = panel.vetoers;
        setValidator(panel.getValidator());
        setProperties(panel.properties);
        items = panel.items;
        displaySystemItems = panel.displaySystemItems;
        action = panel.action;
        title = panel.title;
        setBounds(panel.getBounds());
        setForeground(panel.getForeground());
        setBackground(panel.getBackground());
        setFont(panel.getFont());
        setPreferredSize(panel.getPreferredSize());
        setComboVisible(panel.isComboVisible());
        setButtonVisible(panel.isButtonVisible());
        setCustomEditor(panel.getCustomEditor());
        setContext(panel.context);
        setExpression(panel.expr);
        setEnabled(panel.enabled);
    }

    /**
     * Events from any validator other than the current one are ignored, which covers one that was
     * just replaced.
     */
    void validatorPropertyChange(PropertyChangeEvent e) {
        if (e.getSource() == validator) {
            expr.reset();
            updateComboBox();
        }
    }

    /**
     * The listener is added to the component and to every descendant present at the time of the
     * call. Children added later are not covered.
     */
    private void registerMouseListener(Component c, MouseListener l) {
        if (c instanceof Container) {
            Container cc = (Container)c;
            int ncomponents = cc.getComponentCount();
            for (int i = 0; i < ncomponents; i++) {
                registerMouseListener(cc.getComponent(i), l);
            }
        }
        c.addMouseListener(l);
    }

    private void init() {
        // With no layout manager, all child placement happens in the setBounds override.
        setLayout(null);
        setOpaque(true);
        setForeground(Color.black);
        setFont(FONT);
        comboBox.setEditable(true);
        comboBox.setOpaque(true);
        comboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Picking an entry commits its text. updateText ignores it while the box is being
                // rebuilt.
                if (!expr.isProtected()) {
                    updateText(String.valueOf(comboBox.getSelectedItem()));
                }
            }
        });
        Component editor = comboBox.getEditor().getEditorComponent();
        if (editor instanceof JTextComponent) {
            textArea = (JTextComponent)editor;
            // super is called because this class's setBackground ignores its argument. The panel
            // background follows the text component's background.
            super.setBackground(textArea.getBackground());
        }
        add(comboBox);
        comboText.setBorder(comboBox.getBorder());
        comboText.setOpaque(true);
        comboText.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                if (!expr.isProtected()) {
                    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                        // Enter commits only without modifier keys.
                        if (e.getModifiersEx() == 0) {
                            updateText(comboText.getText());
                        }
                    }
                }
            }
        });
        comboText.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                String text = comboText.getText();
                // Temporary focus loss, unchanged text and protected expressions do not commit.
                if ((e.isTemporary() == false) &&
                  (text.equals(expr.getText()) == false) &&
                  (!expr.isProtected())) {
                    updateText(text);
                }
            }
        });
        comboText.setVisible(false);
        add(comboText);
        XPStyle xp = XPStyle.getXP();
        if (xp != null) {
            // Under the XP style, the default button is replaced with an arrow button whose border
            // comes from the combo box look. paint draws the "..." text over it.
            button = new BasicArrowButton(BasicArrowButton.SOUTH,
              new Color(173, 216, 230), new Color(255, 248, 220),
              new Color(25, 25, 112), new Color(255, 248, 220));
            button.setBorder(UIManager.getBorder("ComboBox.border"));
        } else {
            button.setBorder(BorderFactory.createCompoundBorder(
              BorderFactory.createLoweredBevelBorder(), button.getBorder()));
        }
        button.setMargin(new Insets(0, 1, 2, 2));
        button.setFont(BOLD_FONT);
        button.setText("...");
        button.setToolTipText("Opens the expression editor");
        // The button never takes focus, so focus stays in the text field and focus listeners see
        // only the text parts.
        button.setFocusable(false);
        button.setActionCommand("jbutton");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                openEditor();
            }
        });
        add(button);
        encodingList.setEditable(false);
        encodingList.setOpaque(false);
        encodingList.setVisible(false);
        encodingList.setFocusable(false);
        encodingList.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Selecting an encoding while the box is being rebuilt must not overwrite the
                // stored choice; hidden lists are also ignored.
                if (updating) {
                    return;
                }
                if (encodingList.isVisible()) {
                    expr.setEncodingInfo(String.valueOf(
                      encodingList.getSelectedItem()));
                }
            }
        });
        add(encodingList);
    }

    /**
     * Converts a 1-based line and column into a character offset. "\r\n", "\n\r", a lone "\r" and
     * a lone "\n" each count as one line break. Example: "ab\ncd" with row 2 and col 1 gives pos 3
     * and an offset of 3.
     */
    private int getPosition(String str, int row, int col) {
        char[] chars = str.toCharArray();
        int pos = 0, r = 1;
        while ((r < row) && (pos < chars.length)) {
            char c = chars[pos];
            if (c == '\r') {
                int next = pos + 1;
                if ((next < chars.length) && (chars[next] == '\n')) {
                    pos++;
                }
                r++;
            } else if (c == '\n') {
                int next = pos + 1;
                if ((next < chars.length) && (chars[next] == '\r')) {
                    pos++;
                }
                r++;
            }
            pos++;
        }
        int ret = pos + col - 1;
        for (int i = 0;((i < col) && (pos < chars.length)); i++, pos++) {
            char c = chars[pos];
            if (c == '\t') {
                ret += 2;
            }
        }
        return ret;
    }

    /**
     * Every call returns a new object whose equals is identity, so two entries with the same text
     * stay distinct combo items. Only toString exposes the text, and containsText compares those
     * strings.
     */
    private final Object makeObj(String item) {
        return new Object() {
            public String toString() {
                return item;
            }
        };
    }

    private String cleanup(String text) {
        // Each line break or tab is replaced by exactly one space, so the length and character
        // offsets stay the same as the original text. Example: "a\r\nb" becomes "a  b". This is
        // what lets setCaretPositionFor use offsets computed on the raw text.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c == '\n') {
                chars[i] = ' ';
            } else if (c == '\r') {
                chars[i] = ' ';
            } else if (c == '\t') {
                chars[i] = ' ';
            }
        }
        return new String(chars);
    }

    private boolean containsText(String text) {
        return containsText(text, null);
    }

    private boolean containsText(String text, TreeSet set) {
        for (int i = 0; i < comboBox.getItemCount(); i++) {
            String item = comboBox.getItemAt(i).toString();
            if (item.equals(text)) {
                return true;
            }
        }
        return ((set != null) ? set.contains(text) : false);
    }

    boolean expectsOnlyOneSelection() {
        // True only for exactly one known selection combined with exactly one result type after
        // the empty-expression class is stripped.
        if (expr.selections.size() != 1) {
            return false;
        }
        Class[] classes = Expression.stripEmptyExprClass(validator.getResultTypes());
        return (classes.length == 1);
    }

    void set() {
        if (updating) {
            return;
        }
        String info = expr.getEncodingInfo();
        // The expression becomes the first known selection rendered through Selection, or empty
        // when there are none. This is a no-op while the box is being rebuilt.
        expr.setText((expr.selections.isEmpty() == false) ?
          new Selection((String)expr.selections.get(0)).toString() : "");
        expr.setEncodingInfo(info);
        fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
          getActionCommand()));
        updateComboBox();
    }

    /**
     * Updates the combo box to validate the current expression by
     * using validator and conext rules.  This method is called
     * when a context or validator property is changed.
     */
    protected void updateComboBox() {
        boolean supportsEmpty = ((context != null) && context.supportsEmptyResult());
        boolean isModifiableValidator = (validator instanceof ModifiableExpressionValidator);
        boolean isLiteralValidator = (validator instanceof LiteralExpressionValidator);
        boolean isConstantValidator = (validator instanceof ConstantExpressionValidator);
        boolean acceptFinal = true;
        if (isModifiableValidator) {
            acceptFinal = ((ModifiableExpressionValidator)validator).getAcceptFinal();
        }
        try {
            boolean shouldBeVisible = false;
            int index = -1;
            updating = true;
            // Clearing and refilling the combo box can fire its action listener. The updating flag
            // set just above makes updateText, set and the encoding listener return at once, so
            // rebuilding the list never writes an entry back into the expression.
            comboBox.removeAllItems();
            encodingList.removeAllItems();
            if (expr.isProtected()) {
                comboBox.setEnabled(false);
                comboBox.addItem(expr.getDisplayableText());
                index = 0;
                comboText.setEnabled(false);
                comboText.setText(expr.getDisplayableText());
            } else {
                ExpressionEncoder encoder = validator.getEncoder();
                if (encoder != null) {
                    // The result type is taken from a copy parsed with encoding skipped and no
                    // password, so that the panel's own expression and its parse state are left
                    // untouched.
                    TextExpression te = new TextExpression(expr);
                    te.skipEncoding = true;
                    te.password = null;
                    try {
                        te.parse(context, validator);
                        Class resultType = te.getResultType();
                        String[] infos = encoder.getEncodingInfo(resultType);
                        String info = expr.getEncodingInfo();
                        if (infos.length > 0) {
                            shouldBeVisible = true;
                            if (encoder instanceof ExpressionDecoder) {
                                encodingList.setToolTipText("Choose a decoding option");
                            } else {
                                encodingList.setToolTipText("Choose an encoding option");
                            }
                            int iindex = -1;
                            for (int i = 0; i < infos.length; i++) {
                                if (infos[i].equals(info)) {
                                    iindex = i;
                                }
                                encodingList.addItem(infos[i]);
                            }
                            // The stored encoding is not among the offered ones, so the first
                            // entry is used. The combo model selects the first added item on its
                            // own, which makes the stored value infos[0].
                            if (iindex == -1) {
                                iindex = 0;
                                expr.setEncodingInfo(String.valueOf(
                                  encodingList.getSelectedItem()));
                            }
                            encodingList.setSelectedIndex(iindex);
                        }
                    } catch (Exception e) {
                    }
                }
                // If there is no encoder, no options for the result type, or the parse above
                // threw, the list stays hidden and any stored encoding is dropped.
                if (!shouldBeVisible) {
                    expr.setEncodingInfo(null);
                }
                comboBox.setEnabled(enabled);
                comboText.setEnabled(enabled);
                String str = expr.getText();
                String cstr = cleanup(str);
                int size = 0;
                boolean hasSelection = false;
                // Kept so that updateText can tell an unchanged, cleaned display from a real edit.
                cleanedText = cstr;
                comboText.setText(cstr);
                // index ends up as the position of the first-added entry whose text equals the
                // cleaned text; size counts the entries added so far. Example: with empty results
                // supported and selections A and B, the entries are "", "-- A --" and "-- B --",
                // so a current text of "-- B --" gives index 2.
                if (supportsEmpty && (!containsText(""))) {
                    comboBox.addItem(makeObj(""));
                    if ("".equals(cstr)) {
                        index = size;
                    }
                    size += 1;
                    hasSelection = true;
                }
                if (Expression.isAssignableTo(Selection.class, validator.getResultTypes())) {
                    for (Iterator i = expr.selections.iterator(); i.hasNext(); ) {
                        String selection = "-- "+(String)i.next()+" --";
                        if (!containsText(selection)) {
                            comboBox.addItem(makeObj(selection));
                            if (selection.equals(cstr)) {
                                index = size;
                            }
                            size += 1;
                            hasSelection = true;
                        }
                    }
                }
                int option = 0;
                // A modifiable validator lists only context variables. Plain items, system items
                // and properties are skipped for it, and its option type instead decides how a
                // variable's type must relate to the result types.
                if (!isModifiableValidator) {
                    for (Iterator i = items.iterator(); i.hasNext(); ) {
                        Object item = i.next();
                        Class type = Expression.classOf(item);
                        boolean add = false;
                        if (type == null) {
                            if (validator.supportsNull()) {
                                add = true;
                            }
                        } else {
                            if (validator.getCompatible()) {
                                if (Expression.isConvertableTo(type, validator.getResultTypes())) {
                                    add = true;
                                }
                            } else {
                                if (Expression.isAssignableTo(type, validator.getResultTypes())) {
                                    add = true;
                                }
                            }
                        }
                        if (add) {
                            String istr = Expression.stringOf(item);
                            if (!containsText(istr)) {
                                // A candidate is listed only if it parses under the current
                                // context and validator and no vetoer throws. Any failure just
                                // skips that one candidate.
                                TextExpression te = new TextExpression(expr);
                                te.skipEncoding = true;
                                te.password = null;
                                te.setText(istr);
                                Object result;
                                try {
                                    result = te.parse(context, validator);
                                } catch (Exception ee) {
                                    continue;
                                }
                                try {
                                    for (Iterator v = vetoers.iterator(); v.hasNext(); ) {
                                        ((ExpressionPanelVetoer)v.next()).veto(te, row, result);
                                    }
                                } catch (Exception ee) {
                                    continue;
                                }
                                comboBox.addItem(makeObj(istr));
                                if (istr.equals(cstr)) {
                                    index = size;
                                }
                                size += 1;
                            }
                        }
                    }
                    if (displaySystemItems) {
                        for (Iterator i = Expression.getManager().getSystemItemsFor(
                          validator.getResultTypes(), validator.getCompatible());
                          i.hasNext(); ) {
                            Object item = i.next();
                            Class type = Expression.classOf(item);
                            if ((type != null) || (validator.supportsNull())) {
                                String istr = Expression.stringOf(item);
                                if (!containsText(istr)) {
                                    TextExpression te = new TextExpression(expr);
                                    te.skipEncoding = true;
                                    te.password = null;
                                    te.setText(istr);
                                    Object result;
                                    try {
                                        result = te.parse(context, validator);
                                    } catch (Exception ee) {
                                        continue;
                                    }
                                    try {
                                        for (Iterator v = vetoers.iterator(); v.hasNext(); ) {
                                            ((ExpressionPanelVetoer)v.next()).veto(te, row, result);
                                        }
                                    } catch (Exception ee) {
                                        continue;
                                    }
                                    comboBox.addItem(makeObj(istr));
                                    if (istr.equals(cstr)) {
                                        index = size;
                                    }
                                    size += 1;
                                }
                            }
                        }
                    }
                    if (properties != null) {
                        // Collected in a TreeSet, so property entries appear sorted and without
                        // duplicates after the items and system items.
                        TreeSet items = new TreeSet();
                        // Locks the same Properties object that parse(TextExpression, Object[])
                        // locks when it adds keys. Copies of the panel share this object.
                        synchronized (properties) {
                            for (Enumeration e = properties.propertyNames();
                              e.hasMoreElements(); ) {
                                String istr = (String)e.nextElement();
                                // A name reported by propertyNames but held only in the defaults
                                // gives null here. Such an entry is parsed as an empty expression,
                                // and its result is accepted only if the validator supports null.
                                Object item = properties.get(istr);
                                if (!(item instanceof TextExpression)) {
                                    TextExpression te = new TextExpression(expr);
                                    te.skipEncoding = true;
                                    te.password = null;
                                    if (item == null) {
                                        te.setText("");
                                    } else {
                                        te.setText(istr);
                                    }
                                    try {
                                        te.parse(context, validator);
                                    } catch (Exception ee) {
                                        continue;
                                    }
                                    // A successfully parsed key replaces its value with the parsed
                                    // expression, caching it for later rebuilds. A key that fails
                                    // to parse keeps its old value and is retried next time.
                                    properties.put(istr, te);
                                    item = te;
                                }
                                TextExpression itemE = (TextExpression)item;
                                item = itemE.getResult();
                                // Node and Selection results are never offered as property
                                // entries; parse(TextExpression, Object[]) also skips recording
                                // them.
                                if ((item instanceof Node) ||
                                  (item instanceof Selection)) {
                                    continue;
                                }
                                try {
                                    for (Iterator v = vetoers.iterator(); v.hasNext(); ) {
                                        ((ExpressionPanelVetoer)v.next()).veto(itemE, row, item);
                                    }
                                } catch (Exception ee) {
                                    continue;
                                }
                                if (item == null) {
                                    if (validator.supportsNull()) {
                                        items.add(istr);
                                    }
                                } else {
                                    Class type = item.getClass();
                                    if (validator.getCompatible()) {
                                        if (Expression.isConvertableTo(type, validator.getResultTypes())) {
                                            items.add(istr);
                                        }
                                    } else {
                                        if (Expression.isAssignableTo(type, validator.getResultTypes())) {
                                            items.add(istr);
                                        }
                                    }
                                }
                            }
                        }
                        for (Iterator i = items.iterator(); i.hasNext(); ) {
                            String istr = (String)i.next();
                            if (!containsText(istr)) {
                                comboBox.addItem(makeObj(istr));
                                if (istr.equals(cstr)) {
                                    index = size;
                                }
                                size += 1;
                            }
                        }
                    }
                } else {
                    option = ((ModifiableExpressionValidator)validator).getOptionType();
                }
                if (context != null) {
                    TreeSet vars = new TreeSet();
                    for (Iterator i = context.keys(); i.hasNext(); ) {
                        String key = (String)i.next();
                        Class type = context.getType(key);
                        if (type != null) {
                            boolean isKeyFinal = context.isFinal(key);
                            // Final variables are dropped when the modifiable validator rejects
                            // finals. Non-final variables are dropped for literal and constant
                            // validators.
                            if ((isKeyFinal && (!acceptFinal)) ||
                              ((!isKeyFinal) && (isConstantValidator || isLiteralValidator))) {
                                continue;
                            }
                            boolean add = false;
                            if (isModifiableValidator) {
                                // Option -1 accepts a variable whose type is assignable either way
                                // with the result types. Option 0 needs the result types
                                // assignable to the variable's type, option 1 needs the reverse,
                                // and any other value accepts every typed variable.
                                if (option == -1) {
                                    if (Expression.isAssignableTo(validator.getResultTypes(), type) ||
                                      Expression.isAssignableTo(type, validator.getResultTypes())) {
                                        add = true;
                                    }
                                } else if (option == 0) {
                                    if (Expression.isAssignableTo(validator.getResultTypes(), type)) {
                                        add = true;
                                    }
                                } else if (option == 1) {
                                    if (Expression.isAssignableTo(type, validator.getResultTypes())) {
                                        add = true;
                                    }
                                } else {
                                    add = true;
                                }
                            } else {
                                if (validator.getCompatible()) {
                                    if (Expression.isConvertableTo(type, validator.getResultTypes())) {
                                        add = true;
                                    }
                                } else {
                                    if (Expression.isAssignableTo(type, validator.getResultTypes())) {
                                        add = true;
                                    }
                                }
                            }
                            // vars is checked as well as the box, since accepted keys are only
                            // added after the loop. The TreeSet then adds them in sorted order.
                            if (add && (!containsText(key, vars))) {
                                TextExpression te = new TextExpression(expr);
                                te.skipEncoding = true;
                                te.password = null;
                                te.setText(key);
                                Object result;
                                try {
                                    result = te.parse(context, validator);
                                } catch (Exception ee) {
                                    continue;
                                }
                                try {
                                    for (Iterator v = vetoers.iterator(); v.hasNext(); ) {
                                        ((ExpressionPanelVetoer)v.next()).veto(te, row, result);
                                    }
                                } catch (Exception ee) {
                                    continue;
                                }
                                vars.add(key);
                            }
                        }
                    }
                    for (Iterator i = vars.iterator(); i.hasNext(); ) {
                        String ivar = (String)i.next();
                        comboBox.addItem(makeObj(ivar));
                        if (ivar.equals(cstr)) {
                            index = size;
                        }
                        size += 1;
                    }
                }
                // When no entry matched, the cleaned text itself is inserted first and selected,
                // so the box always shows the current expression. The hasSelection fallback below
                // only matters when the text is null.
                if ((str != null) && (index == -1)) {
                    comboBox.insertItemAt(makeObj(cstr), 0);
                    index = 0;
                }
                if (hasSelection && (index == -1)) {
                    index = 0;
                }
            }
            // index can still be -1 here, when there is no text and no empty or selection entries;
            // that leaves nothing selected.
            comboBox.setSelectedIndex(index);
            // Any change in the encoding list's visibility re-runs setBounds with the current
            // geometry. With a null layout, setBounds is the only place the combo, button and list
            // are positioned.
            if (shouldBeVisible != encodingList.isVisible()) {
                encodingList.setVisible(shouldBeVisible);
                setBounds(getX(), getY(), getWidth(), getHeight());
            }
        } finally {
            // The flag is cleared in finally so that an exception from a validator, context or
            // vetoer cannot leave the panel ignoring all later edits.
            updating = false;
        }
        comboBox.setEditable(true);
        if (isEnabled()) {
            if (expr.isProtected()) {
                String text = "Expression is protected";
                comboBox.setToolTipText(text);
                comboText.setToolTipText(text);
            } else {
                Class[] classes = Expression.stripEmptyExprClass(validator.getResultTypes());
                // A sole Selection result type makes the box non-editable, so only listed
                // selections can be picked. Every other case is made editable again by the call
                // above.
                if ((classes.length == 1) && (classes[0].equals(Selection.class))) {
                    comboBox.setEditable(false);
                    if (supportsEmpty) {
                        comboBox.setToolTipText("Optionally choose a selection");
                        comboText.setToolTipText("Optionally enter a selection");
                    } else {
                        comboBox.setToolTipText("Choose a selection");
                        comboText.setToolTipText("Enter a selection");
                    }
                } else {
                    String text, cnames = Expression.getResultTypesString(classes);
                    String ptext = (supportsEmpty ? "Optionally enter" : "Enter");
                    if (isLiteralValidator) {
                        if (classes.length == 1) {
                            text = " a "+cnames+" literal";
                        } else {
                            text = " a literal of type "+cnames;
                        }
                        comboBox.setToolTipText(ptext+" or choose"+text);
                        comboText.setToolTipText(ptext+text);
                    } else if (isConstantValidator) {
                        if (classes.length == 1) {
                            text = " a "+cnames+" literal, final variable, or static final class attribute";
                        } else {
                            text = " a literal, final variable, or static final class attribute of type "+cnames;
                        }
                        comboBox.setToolTipText(ptext+" or choose"+text);
                        comboText.setToolTipText(ptext+text);
                    } else if (isModifiableValidator) {
                        // The text drops the type name for option 2, which is the option that
                        // accepts variables of any type when listing.
                        boolean acceptAll = (((ModifiableExpressionValidator)validator).getOptionType() == 2);
                        String finalText = "";
                        if (!acceptFinal) {
                            finalText += " non-final";
                        }
                        if (classes.length == 1) {
                            if (acceptAll) {
                                text = " a"+finalText+" variable";
                            } else {
                                text = " a "+cnames+finalText+" variable";
                            }
                            if (!(validator instanceof IdentifierExpressionValidator)) {
                                text += ", class attribute, or array element";
                            }
                        } else {
                            text = " a"+finalText+" variable";
                            if (!(validator instanceof IdentifierExpressionValidator)) {
                                text += ", class attribute, or array element";
                            }
                            if (!acceptAll) {
                                text += " of type "+cnames;
                            }
                        }
                        comboBox.setToolTipText(ptext+" or choose"+text);
                        comboText.setToolTipText(ptext+text);
                    } else {
                        if (classes.length == 1) {
                            text = " a "+cnames+" variable, literal, or expression";
                        } else {
                            text = " a variable, literal, or expression of type "+cnames;
                        }
                        comboBox.setToolTipText(ptext+" or choose"+text);
                        comboText.setToolTipText(ptext+text);
                    }
                }
            }
        } else {
            comboBox.setToolTipText(null);
            comboText.setToolTipText(null);
            encodingList.setToolTipText(null);
        }
    }

    /**
     * Updates the text of the expression to the specified text and
     * updates the combo box.  Nothing happens if the text equals
     * the text currently shown or the combo box is being updated.
     *
     * @param text the new text for the expression.
     */
    protected void updateText(String text) {
        if (updating) {
            return;
        }
        // This compares against the cleaned text shown in the box, not the raw expression.
        // Committing the displayed text unchanged therefore never replaces a multi-line original
        // with its one-line form.
        if (!text.equals(cleanedText)) {
            // The encoding choice is read before setText and restored after it, so that it
            // survives the text change. The same pattern appears in set, updateTextAndParse and
            // reduce.
            String info = expr.getEncodingInfo();
            expr.setText(text);
            expr.setEncodingInfo(info);
            fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
              getActionCommand()));
            updateComboBox();
        }
    }

    /**
     * If not protected, updates the expression to the text that
     * is in the combo box and parses the resultant expression.
     * If protected, parses the protected expression, which results
     * in a no-op call.
     * Returns true if the expression parsed.
     *
     * @return true if the expression parsed.
     */
    protected boolean commitAndParse() {
        if (!expr.isProtected()) {
            // Text is taken from the active text component first. The combo selection or the
            // hidden field is used only if no text component is set.
            if (textArea != null) {
                return updateTextAndParse(textArea.getText());
            } else if (isComboVisible()) {
                return updateTextAndParse(String.valueOf(comboBox.getSelectedItem()));
            } else {
                return updateTextAndParse(comboText.getText());
            }
        }
        return parse();
    }

    /**
     * Updates the expression to the specified text, parses the
     * resultant expression and notifies action listeners.
     * Returns false without changes while the combo box is updating.
     *
     * @param text the new text for the expression.
     * @return true if the expression parsed.
     */
    protected boolean updateTextAndParse(String text) {
        // The box is rebuilt before parsing so that an error dialog from parse shows the new text.
        // Listeners are notified whether or not the parse succeeded.
        if (!updating) {
            String info = expr.getEncodingInfo();
            expr.setText(text);
            expr.setEncodingInfo(info);
            updateComboBox();
            boolean parsed = parse();
            fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
              getActionCommand()));
            return parsed;
        }
        return false;
    }

    /**
     * Detaches the listener from the validator.
     */
	protected void finalize() throws Throwable {
        ExpressionValidator validator = this.validator;
        // Detaches the listener from the current validator when the panel is collected.
        if (validator != null) {
            validator.removePropertyChangeListener(listener);
        }
        super.finalize();
	}

    /**
     * Selects the caret position for position indicated by an
     * exception.
     */
    void setCaretPositionFor(ExpressionException e) {
        if (e != null) {
            if ((e.col != -1) && (textArea != null)) {
                int position = getPosition(expr.getText(), e.line, e.col);
                // Offset 0 and offsets at or past the end of the document are ignored, leaving the
                // caret where it is.
                if ((position > 0) && (position < textArea.getDocument().getLength())) {
                    textArea.setCaretPosition(position);
                }
            }
        }
    }

    /**
     * Parses the specified expression using the current validator.
     * On success, true is returned.  Otherwise, false is returned
     * and <code>results</code> is filled with
     * { ExpressionException, errMessage, title }.
     */
    boolean parse(TextExpression expr, Object[] results) {
        try {
            Object item = expr.parse(context, validator);
            // A vetoer rejects by throwing. Anything it throws is reported like a parse failure,
            // as an "Unknown Error" unless it is an ExpressionException.
            for (Iterator v = vetoers.iterator(); v.hasNext(); ) {
                ((ExpressionPanelVetoer)v.next()).veto(expr, row, item);
            }
            // On success the expression text is recorded as a property key with an empty value,
            // unless it is already present. The next updateComboBox parses that key and offers it
            // as an entry in every panel sharing these properties.
            Properties properties = this.properties;
            if ((properties != null) && (!(item instanceof Node)) &&
              (!(item instanceof Selection))) {
                synchronized (properties) {
                    String key = expr.getText();
                    if (!properties.containsKey(key)) {
                        properties.setProperty(key, "");
                    }
                }
            }
        } catch (ExpressionDecodingException e) {
            String msg = e.getMessage();
            if (msg == null) {
                msg = e.getClass().getName();
            }
            results[0] = e;
            results[1] = "Unable to parse expression; "+msg;
            results[2] = title+" Decoding Error";
            return false;
        } catch (ExpressionEncodingException e) {
            String msg = e.getMessage();
            if (msg == null) {
                msg = e.getClass().getName();
            }
            results[0] = e;
            results[1] = "Unable to parse expression; "+msg;
            results[2] = title+" Encoding Error";
            return false;
        } catch (ExpressionSemanticException e) {
            String msg = e.getMessage();
            if (msg == null) {
                msg = e.getClass().getName();
            }
            results[0] = e;
            results[1] = "Unable to parse expression; "+msg;
            results[2] = title+" Semantic Error";
            return false;
        } catch (ExpressionLexicalException e) {
            String msg = e.getMessage();
            if (msg == null) {
                msg = e.getClass().getName();
            }
            results[0] = e;
            results[1] = "Unable to parse expression; "+msg;
            results[2] = title+" Lexical Error";
            return false;
        } catch (ExpressionException e) {
            String msg = e.getMessage();
            if (msg == null) {
                msg = e.getClass().getName();
            }
            results[0] = e;
            results[1] = "Unable to parse expression; "+msg;
            results[2] = title+" Parsing Error";
            return false;
        } catch (Exception e) {
            String msg = e.getMessage();
            if (msg == null) {
                msg = e.getClass().getName();
            }
            // Only here is results[0] null. setCaretPositionFor then does nothing and the caret is
            // not moved.
            results[0] = null;
            results[1] = "Unable to parse expression; "+msg;
            results[2] = title+" Unknown Error";
            return false;
        }
        return true;
    }

    /**
     * Replaces the internal expression with a copy of
     * the new expression, parses the resultant expression and
     * notifies action listeners.  Returns false without changes
     * while the combo box is updating.
     *
     * @param expr the new expression.
     * @return true if the expression parsed.
     */
    protected boolean updateExpressionAndParse(TextExpression expr) {
        // The expression is copied by setExpression, and listeners are notified whether or not it
        // parsed.
        if (!updating) {
            setExpression(expr);
            boolean parsed = parse();
            fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
              getActionCommand()));
            return parsed;
        }
        return false;
    }

    /**
     * Called by a supporting expression panel cell editor when
     * editing starts.  The panel counts as editing until it is
     * next painted.
     */
    protected void startEditing() {
        editing = true;
    }

    /**
     * Updates the password used by this expression, updates
     * the combo box and notifies action listeners.
     *
     * @param pwd the password to use.
     */
    void updatePassword(String pwd) {
        // The password is changed in place, the box is rebuilt and listeners are notified.
        expr.password = pwd;
        updateComboBox();
        fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
          getActionCommand()));
    }

    /**
     * Notifies action listeners.
     *
     * @param event the action event.
     */
    protected void fireActionPerformed(ActionEvent event) {
        Object[] listeners = listenerList.getListenerList();
        ActionEvent e = null;
        // Listeners are called last-added first. The expression is parsed once, quietly, and only
        // if at least one ActionListener exists, so listeners see a parsed expression and a parse
        // error only moves the caret. The event passed on has this panel as its source and keeps
        // the incoming command and modifiers.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ActionListener.class) {
                if (e == null) {
                    parse(false);
                    e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                      event.getActionCommand(), event.getModifiers());
                }
                ((ActionListener)listeners[i+1]).actionPerformed(e);
            }
        }
    }

    /**
     * Clears the expression.
     * This method clears the expression, fires an action performed
     * event and updates the combo-box.
     * <p>
     * This method is not synchronized.
     */
    public void clear() {
        if (updating) {
            return;
        }
        // The text, encoding and password are all reset; nothing happens while the box is being
        // rebuilt.
        expr.setText("");
        expr.setEncodingInfo(null);
        expr.password = null;
        fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
          getActionCommand()));
        updateComboBox();
    }

    /**
     * Overriden to draw the editor button under the XP style.
     */
    public void paint(Graphics g) {
        // Any paint ends the editing state set by startEditing.
        if (editing) {
            editing = false;
        }
        super.paint(g);
        if (isButtonVisible()) {
            XPStyle xp = XPStyle.getXP();
            if (xp != null) {
                // Nothing is drawn over a panel with no area.
                if ((getWidth() <= 0)|| (getHeight() <= 0)) {
                    return;
                }
                Border border = button.getBorder();
                if (border != null) {
                    // The button border is stretched from the combo's right edge, minus one pixel,
                    // to the panel's right edge.
                    border.paintBorder(button, g, comboBox.getX() + comboBox.getWidth() - 1, 0,
                      getWidth() - comboBox.getWidth() - comboBox.getX() + 1, comboBox.getHeight());
                }
                g.setFont(button.getFont());
                if (button.isEnabled() == false) {
                    g.setColor(UIManager.getColor("ComboBox.disabledForeground"));
                } else {
                    g.setColor(UIManager.getColor("ComboBox.foreground"));
                }
                g.drawString(button.getText(), button.getX()+4, button.getHeight()-3);
            }
        }
    }

    /**
     * Overriden for a resizing of the combo box and button.
     */
    public void setBounds(int x, int y, int width, int height) {
        XPStyle xp = XPStyle.getXP();
        int cwidth;
        if (isButtonVisible()) {
            if (xp != null) {
                Dimension d = button.getSize();
                if (d.width == 0) {
                    d = button.getPreferredSize();
                }
                // When the border's left inset exceeds the margin's left, the margin is subtracted
                // from the insets, so that only the rest counts toward the combo width and the
                // button's offset.
                Insets bi = button.getBorder().getBorderInsets(button);
                if (button instanceof AbstractButton) {
                    Insets margin = button.getMargin();
                    if ((margin != null) && (bi.left > margin.left)) {
                        bi.top -= margin.top;
                        bi.left -= margin.left;
                        bi.bottom -= margin.bottom;
                        bi.right -= margin.right;
                    }
                }
                cwidth = (width - (d.width + bi.left + bi.right) + 1);
                comboBox.setBounds(0, 0, cwidth, height);
                comboText.setBounds(0, 0, cwidth, height);
                button.setBounds(cwidth + bi.left - 1, bi.top, d.width,
                  height - (bi.top + bi.bottom));
            } else {
                // Without XP, the button is a square as wide as the panel is tall. Example: width
                // 194 and height 24 give a combo 171 wide, with the button at x 171.
                cwidth = (width - height + 1);
                comboBox.setBounds(0, 0, cwidth, height);
                comboText.setBounds(0, 0, cwidth, height);
                button.setBounds(cwidth, 0, height, height);
            }
        } else {
            cwidth = width;
            comboBox.setSize(width, height);
            comboText.setSize(width, height);
        }
        if (encodingList.isVisible()) {
            // The encoding list takes a third of the combo width, and the button shifts left by
            // the same amount. Example: width 304 and height 24 without XP give cwidth 281 and
            // lwidth 93. The combo becomes 188 wide, the button moves to x 188, and the list sits
            // at x 211.
            int lwidth = cwidth / 3;
            cwidth -= lwidth;
            comboBox.setSize(cwidth, height);
            comboText.setSize(cwidth, height);
            button.setLocation(button.getX() - lwidth, button.getY());
            if (xp != null) {
                // Under XP the list is one pixel wider and starts one pixel further left.
                lwidth++;
            }
            encodingList.setBounds(width - lwidth, 0, lwidth, height);
        }
        super.setBounds(x, y, width, height);
    }

    /**
     * Sets the foreground color of this panel and its
     * components to the specified color.
     *
     * @param c the color to become this panel's
     *        foreground color.
     */
    public void setForeground(Color c) {
        super.setForeground(c);
        if (comboBox != null) {
            comboBox.setForeground(c);
        }
        if (comboText != null) {
            comboText.setForeground(c);
        }
        if (button != null) {
            button.setForeground(c);
        }
        if (encodingList != null) {
            encodingList.setForeground(c);
        }
    }

    /**
     * Sets the background color of this panel.  This method
     * is overriden by an expression panel for a NOP.
     *
     * @param c the color, which is ignored.
     */
    public void setBackground(Color c) {
    }

    /**
     * Sets the font of this panel to the
     * specified font.
     *
     * @param f the font to become this panel's
     *          font.  If this parameter is <code>null</code>
     *          then this panel will inherit
     *          the font of its parent.
     */
    public void setFont(Font f) {
        super.setFont(f);
        if (comboBox != null) {
            comboBox.setFont(f);
        }
        if (comboText != null) {
            comboText.setFont(f);
        }
        if (button != null) {
            button.setFont(f);
        }
        if (encodingList != null) {
            encodingList.setFont(f);
        }
    }

    /**
     * Returns the minimum size of the expression panel.
     *
     * @return the minimum size of the expression panel.
     */
    public Dimension getMinimumSize() {
        // An explicit minimum size always wins. Otherwise widths of the visible parts are summed
        // and the height comes from the text part.
        Dimension d = minSize;
        if (minSize != null) {
            return minSize;
        }
        if (isComboVisible()) {
            d = comboBox.getMinimumSize();
        } else {
            d = comboText.getMinimumSize();
        }
        if (isButtonVisible()) {
            d = new Dimension(d.width + button.getMinimumSize().width, d.height);
        }
        if (encodingList.isVisible()) {
            // The list's minimum width is counted only while the list is shown.
            d = new Dimension(d.width + encodingList.getMinimumSize().width, d.height);
        }
        return d;
    }

    /**
     * Sets the minimum size of the expression panel to the
     * specified dimension.
     *
     * @param minimumSize the new minimum size of this component.
     */
    public void setMinimumSize(Dimension minimumSize) {
        minSize = minimumSize;
        super.setMinimumSize(minSize);
    }

    /**
     * Returns the title.
     *
     * @return the title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title.
     *
     * @param title the new title.  If <code>title</code> is
     *  <code>null</code>, an empty string is assigned.
     */
    public void setTitle(String title) {
        String old = this.title;
        // Null becomes the empty string, and an event fires only on a real change.
        this.title = (title != null ? title : "");
        if (!this.title.equals(old)) {
            firePropertyChange("title", old, this.title);
        }
    }

    /**
     * Returns true while the editor is open.
     *
     * @return true while the editor is open.
     */
    public boolean isEditorOpened() {
        return opened;
    }

    /**
     * Sets the combo box visible.
     *
     * @param b true if the combo box should be visible.
     */
    public void setComboVisible(boolean b) {
        boolean old = comboBox.isVisible();
        if (b != old) {
            if (b) {
                // The active text component follows visibility: the combo's editor when the combo
                // is shown, the plain field otherwise. The panel background follows it.
                Component editor = comboBox.getEditor().getEditorComponent();
                if (editor instanceof JTextComponent) {
                    textArea = (JTextComponent)editor;
                }
            } else {
                textArea = comboText;
            }
            super.setBackground(textArea.getBackground());
            comboBox.setVisible(b);
            comboText.setVisible(!b);
            firePropertyChange("comboVisible", old, b);
        }
    }

    /**
     * Returns true if the combo box is visible.
     *
     * @return true if the combo box is visible.
     */
    public boolean isComboVisible() {
        return comboBox.isVisible();
    }

    /**
     * Sets the button visible.
     *
     * @param b true if the button should be visible.
     */
    public void setButtonVisible(boolean b) {
        boolean old = button.isVisible();
        if (old != b) {
            // A protected expression keeps its button visible, since it is the only part left
            // enabled. The property event still reports old and b.
            if ((b) || ((!b) && (!expr.isProtected()))) {
                button.setVisible(b);
                setBounds(getX(), getY(), getWidth(), getHeight());
            }
            firePropertyChange("buttonVisible", old, b);
        }
    }

    /**
     * Returns true if the button is visible.
     *
     * @return true if the button is visible.
     */
    public boolean isButtonVisible() {
        return button.isVisible();
    }

    /**
     * Sets the custom editor.
     *
     * @param custom the custom editor to associate with the
     *  expression panel.  If <code>null</code>, the expression
     *  editor manager is used.
     */
    public void setCustomEditor(CustomEditor custom) {
        CustomEditor old = this.custom;
        this.custom = custom;
        String tooltip = null;
        if (custom != null) {
            tooltip = custom.getToolTipText();
        }
        if (tooltip == null) {
            tooltip = "Opens the expression editor";
        }
        button.setToolTipText(tooltip);
        firePropertyChange("customEditor", old, custom);
    }

    /**
     * Returns the custom editor.
     *
     * @return the custom editor.
     */
    public CustomEditor getCustomEditor() {
        return custom;
    }

    /**
     * Sets the expression associate with the expression panel.
     * A copy of the expression is stored.  This method parses the
     * associated expression and updates the combo box.
     *
     * @param expr the new expression.
     */
    public void setExpression(TextExpression expr) {
        // A copy is stored, parsed quietly, and then shown.
        this.expr = new TextExpression(expr);
        parse(false);
        updateComboBox();
    }

    /**
     * Returns the expression associate with the expression panel.
     *
     * @return the expression.
     */
    public TextExpression getExpression() {
        return expr;
    }

    /**
     * Sets the context to use when parsing the expression.
     *
     * @param context the context to use or <code>null</code>.
     * @see #getContext
     */
    public void setContext(ExpressionContext context) {
        this.context = context;
        // Changing the context resets the expression before the box is rebuilt.
        expr.reset();
        updateComboBox();
    }

    /**
     * Returns the context used when parsing the expression.
     *
     * @return the context, or <code>null</code> if none.
     * @see #setContext
     */
    public ExpressionContext getContext() {
        return context;
    }

    /**
     * Sets the validator to apply when parsing the expression.
     *
     * This method resets the expression and updates the
     * combo box.
     *
     * @throws NullPointerException if <code>validator</code>
     *  is <code>null</code>.
     */
    public void setValidator(ExpressionValidator validator) {
        if (validator == null) {
            throw new NullPointerException("invalid null validator");
        }
        // The listener is moved from the old validator to the new one, so that only the current
        // validator's changes rebuild the box.
        ExpressionValidator old = this.validator;
        if (old != null) {
            old.removePropertyChangeListener(listener);
        }
        this.validator = validator;
        validator.addPropertyChangeListener(listener);
        expr.reset();
        updateComboBox();
        // An encoder means an encoding list may be shown, so the preferred width grows from 194 to
        // 304.
        if (validator.getEncoder() != null) {
            setPreferredSize(PREFERRED_WITH_LIST);
        } else {
            setPreferredSize(PREFERRED);
        }
    }

    /**
     * Returns the validator used when parsing the expression.
     *
     * @return the validator.
     * @see #setValidator
     */
    public ExpressionValidator getValidator() {
        return validator;
    }

    /**
     * Sets the compatible property.  The compatible property indicates
     * whether an expression's resultant type must be an instanceof the
     * result type or whether an expression's resultant type must be able
     * to be converted to the resultant type.
     *
     * @param b true if using compatible types.
     */
    public void setCompatible(boolean b) {
        validator.setCompatible(b);
    }

    /**
     * Returns true if using compatible types.
     *
     * @return true if using compatible types.
     */
    public boolean getCompatible() {
        return validator.getCompatible();
    }

    /**
     * Sets whether the validator supports null.
     *
     * @param b true if null is supported.
     */
    public void setSupportsNull(boolean b) {
        validator.setSupportsNull(b);
    }

    /**
     * Returns if the validator supports null.
     *
     * @return true if the validator supports null.
     */
    public boolean supportsNull() {
        return validator.supportsNull();
    }

    /**
     * Sets the expression result  type that is allowed
     * by the validator.
     *
     * @param clazz the set of allowed result types that an
     *  expression may return.
     * @see #setResultTypes
     */
    public void setResultType(Class clazz) {
        validator.setResultType(clazz);
    }

    /**
     * Sets the expression result types that are allowed
     * by the validator.
     *
     * @param classes the set of allowed result types that an
     *  expression may return.
     * @see #setResultType
     */
    public void setResultTypes(Class[] classes) {
        validator.setResultTypes(classes);
    }

    /**
     * Returns the result types allowed by the validator.
     *
     * @return the result types allowed by the validator
     * @see #setResultType
     * @see #setResultTypes
     */
    public Class[] getResultTypes() {
        return validator.getResultTypes();
    }

    /**
     * Sets a collection that associates key strings with custom
     * properties.  The strings should correspond to syntactically
     * valid expressions but need not be so.
     *
     * @param properties the properties of the panel.
     */
    public void setProperties(Properties properties) {
        this.properties = properties;
        updateComboBox();
    }

    /**
     * Returns a collection that associates key strings with custom
     * properties.
     *
     * @return a collection that associates key strings with custom
     *  properties.
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Returns the number of expressions that can be updated
     * through this panel.  This method always returns 1.
     *
     * @return the number of expressions that can be updated
     *  through this panel -- 1.
     */
    public int getExpressionCount() {
        return 1;
    }

    /**
     * Returns the expression located at <code>index</code>.
     *
     * @return the expression located at <code>index</code>.
     * For this class, this method always returns the panel's
     *  expression.
     * @throws ArrayIndexOutOfBoundsException if
     *  <code>index</code> is less than zero or greater
     *  than zero.
     */
    public TextExpression getExpressionAt(int index) {
        // Only index 0 is valid, because this panel holds a single expression.
        if (index != 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return expr;
    }

    public boolean parseAll() {
        return parse();
    }

    /**
     * Parses the associated expression using the
     * current validator.  On success, true is returned.
     * Otherwise, a message dialog is displayed for the parsing
     * exception that occurred and the caret is set for the
     * position indicated by the exception, and false is returned.
     *
     * @return true if the string parsed.
     * @see #parse(boolean)
     */
    public boolean parse() {
        return parse(true);
    }

    /**
     * Parses the associated expression using the current validator.
     * <p>
     * On success, true is returned.
     * Otherwise, the caret is set for the position indicated by the
     * exception and false is returned.
     *
     * @param error true if an error dialog is displayed to describe the
     *  error that occurs.  Otherwise, no error dialog is displayed.
     * @return true if the string parsed.
     * @see #parse
     */
    public boolean parse(boolean error) {
        Object[] results = new Object[3];
        if (parse(expr, results)) {
            return true;
        }
        if (error) {
            // The panel is focused, with its tab selected, before the dialog. The caret is placed
            // afterwards so that the dialog does not move it.
            setFocus();
            Toolkit.getDefaultToolkit().beep();
            JOptionPane.showMessageDialog(this, (String)results[1],
              (String)results[2], JOptionPane.ERROR_MESSAGE);
            setCaretPositionFor((ExpressionException)results[0]);
            requestFocus();
        } else {
            setCaretPositionFor((ExpressionException)results[0]);
        }
        return false;
    }

    /**
     * Opens the expression editor with the specified evaluator.
     * This method allows for an evaluator to evaluate
     * all expressions in an expression component remotely.
     *
     * @param evaluator the evaluator that performs the
     *  remote evaluation.
     */
    public void openEditor(Evaluator evaluator) {
        try {
            opened = true;
            if (!expr.isProtected()) {
                String text = String.valueOf(comboBox.getSelectedItem());
                if (textArea != null) {
                    text = textArea.getText();
                }
                updateText(text);
            }
            Expression.getManager().openEditor(this, evaluator);
        } finally {
            opened = false;
        }
    }

    /**
     * Opens the custom editor's dialog, or the system expression
     * editor if there is no custom editor or it provides no dialog.
     */
    public void openEditor() {
        // The opened flag is true for the whole call and is reset even if the editor throws.
        try {
            opened = true;
            // Typed but uncommitted text is written into the expression first, so the editor
            // starts from what the user sees.
            if (!expr.isProtected()) {
                String text = String.valueOf(comboBox.getSelectedItem());
                if (textArea != null) {
                    text = textArea.getText();
                }
                updateText(text);
            }
            boolean dosystem = true;
            if (custom != null) {
                EditorSupport support = new EditorSupport();
                try {
                    // If createDialog throws or returns null, the system editor is opened instead.
                    // If the dialog was created and showing it throws, the system editor is not
                    // opened.
                    JDialog dialog = custom.createDialog(getWindowForComponent(this), support);
                    if (dialog != null) {
                        dosystem = false;
                        dialog.setModal(true);
                        dialog.setTitle(title);
                        dialog.invalidate();
                        dialog.show();
                        dialog.dispose();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing the support object makes every later call on it throw
                    // IllegalStateException, even if the custom editor kept a reference.
                    support.closed = true;
                }
            }
            if (dosystem) {
                Expression.getManager().openEditor(this);
            }
        } finally {
            opened = false;
        }
    }

    /**
     * Reduces the expression before evaluation.
     * On success, this method updates the expression text
     * to "value" where "value" is the reduction of the
     * expression.
     *
     * @return true if, after performing the reduction, the expression
     *  and the validator together determine that the resultant
     *  expression can be parsed.
     * @see #parse()
     * @see Expression#reduce
     */
    public boolean reduce() {
        // An already reduced expression is left as is and counts as success. Otherwise, the
        // original must parse first, and the reduction is done on a copy so that the original can
        // be restored when the reduced text fails to parse or reduce throws.
        if (!expr.isReduced()) {
            TextExpression old = expr;
            try {
                if (parse() == false) {
                    return false;
                }
                expr = new TextExpression(old);
                Object o = expr.reduce(context);
                String info = expr.getEncodingInfo();
                expr.setText(Expression.stringOf(o));
                expr.setEncodingInfo(info);
                if (parse() == false) {
                    expr = old;
                    return false;
                }
                fireActionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
                  getActionCommand()));
            } catch (ExpressionException e) {
                Toolkit.getDefaultToolkit().beep();
                JOptionPane.showMessageDialog(this, "Unable to reduce expression; "+
                  e.getMessage(), title+" Reduction Error",
                  JOptionPane.ERROR_MESSAGE);
                expr = old;
                return false;
            }
        }
        updateComboBox();
        return true;
    }

    /**
     * Evaluates the associated expression using the current context.
     *
     * @return the evaluation of the expression or {@link #ERROR}.
     * @see #getContext
     */
    public Object evaluate() {
        // Parses only if the expression is not already parsed; a failed parse has already shown
        // its dialog, so ERROR is returned quietly. ERROR is meant to be compared by identity.
        if ((expr.isParsed() || parse()) == false) {
            return ERROR;
        } else {
            try {
                return expr.evaluate(context);
            } catch (ExpressionTargetException e) {
                Toolkit.getDefaultToolkit().beep();
                JOptionPane.showMessageDialog(this, "Exception while evaluating "+
                  "expression; "+e.detail.getMessage(), title+" Evaluation Error",
                  JOptionPane.ERROR_MESSAGE);
                return ERROR;
            } catch (ExpressionException e) {
                Toolkit.getDefaultToolkit().beep();
                JOptionPane.showMessageDialog(this, "Unable to evaluate expression; "+
                  e.getMessage(), title+" Evaluation Error", JOptionPane.ERROR_MESSAGE);
                return ERROR;
            }
        }
    }

    /**
     * Adds selection to the end of the known selections.
     * This call is forwarded onto the expression itself to update
     * the selections.  If the selections changed, this method calls
     * {@link #updateComboBox} to update the combo-box.
     *
     * @param selection the Selection to be added.
     */
    public void addSelection(String selection) {
        if (expr.addSelection(selection)) {
            updateComboBox();
        }
    }

    /**
     * Adds selections to the end of the known selections.
     * This call is forwarded onto the expression itself to update
     * the selections.  If the selections changed, this method calls
     * {@link #updateComboBox} to update the combo-box.
     *
     * @param selections the selections to be added.
     */
    public void addSelections(String[] selections) {
        if (expr.addSelections(selections)) {
            updateComboBox();
        }
    }

    /**
     * Inserts a selection at location <code>index</code>.
     * This call is forwarded onto the expression itself to update
     * the selections.  If the selections changed, this method calls
     * {@link #updateComboBox} to update the combo-box.
     *
     * @param selection the selection to be added.
     */
    public void insertSelectionAt(String selection, int index) {
        if (expr.insertSelectionAt(selection, index)) {
            updateComboBox();
        }
    }

    /**
     * Inserts the array of selections starting at position <code>index</code>.
     * This call is forwarded onto the expression itself to update
     * the selections.  If the selections changed, this method calls
     * {@link #updateComboBox} to update the combo-box.
     *
     * @param selections the selections to be added.
     */
    public void insertSelectionsAt(String[] selections, int index) {
        if (expr.insertSelectionsAt(selections, index)) {
            updateComboBox();
        }
    }

    /**
     * Removes the specified selection.
     * This call is forwarded onto the expression itself to update
     * the selections.  If the selections changed, this method calls
     * {@link #updateComboBox} to update the combo-box.
     *
     * @param selection the selection to be removed.
     */
    public void removeSelection(String selection) {
        if (expr.removeSelection(selection)) {
            updateComboBox();
        }
    }

    /**
     * Removes the selection located at <code>index</code>.
     * This call is forwarded onto the expression itself to update
     * the selections.  If the selections changed, this method calls
     * {@link #updateComboBox} to update the combo-box.
     *
     * @param index the location of the selection to be removed.
     */
    public void removeSelectionAt(int index) {
        if (expr.removeSelectionAt(index)) {
            updateComboBox();
        }
    }

    /**
     * Removes all selections.
     * This call is forwarded onto the expression itself to update
     * the selections.  If the selections changed, this method calls
     * {@link #updateComboBox} to update the combo-box.
     */
    public void removeAllSelections() {
        if (expr.removeAllSelections()) {
            updateComboBox();
        }
    }

    /**
     * Returns true if the expression panel adds items defined
     * within the system expression map to the combo-box.
     *
     * @return true if the system items are added to the combo-box.
     * @see #setDisplaySystemItems
     */
    public boolean getDisplayedSystemItems() {
        return displaySystemItems;
    }

    /**
     * Determines if the expression panel should add items defined
     * within the system expression map to the combo-box.
     *
     * @param b true if the system items should be added to the
     *  combo-box.
     * @see #getDisplayedSystemItems
     */
    public void setDisplaySystemItems(boolean b) {
        boolean old = displaySystemItems;
        if (b != old) {
            displaySystemItems = b;
            firePropertyChange("displaySystemItems", old, b);
            updateComboBox();
        }
    }

    /**
     * Adds an item to the end of the known items.
     * Items are shown in the combo-box only if they parse with the
     * current validator and are not vetoed.
     *
     * @param obj the object to be added.
     * @see Expression#classOf
     * @see Expression#stringOf
     */
    public void addItem(Object obj) {
        items.add(obj);
        updateComboBox();
    }

    /**
     * Adds items to the end of the known items.
     * Items are shown in the combo-box only if they parse with the
     * current validator and are not vetoed.
     *
     * @param objs the objects to be added.
     * @see Expression#classOf
     * @see Expression#stringOf
     */
    public void addItems(Object[] objs) {
        if (objs != null) {
            for (int i = 0; i < objs.length; i++) {
                items.add(objs[i]);
            }
            updateComboBox();
        }
    }

    /**
     * Inserts a new item to the list at the specified location.
     * Items are shown in the combo-box only if they parse with the
     * current validator and are not vetoed.
     *
     * @param obj the object to be added.
     * @param index the location of the new item.
     * @see Expression#classOf
     * @see Expression#stringOf
     */
    public void insertItemAt(Object obj, int index) {
        items.add(index, obj);
        updateComboBox();
    }

    /**
     * Inserts new items to the list at the specified location.
     * Items are shown in the combo-box only if they parse with the
     * current validator and are not vetoed.
     * <p>
     * If <code>objs</code> is null, this method returns without
     * adding any items to the list.
     *
     * @param objs the objects to be inserted.
     * @param index the starting location in which to add
     *  the new objects.
     * @see Expression#classOf
     * @see Expression#stringOf
     */
    public void insertItemsAt(Object[] objs, int index) {
        if (objs != null) {
            // Inserting from the last to the first at the same index keeps the array order.
            // Example: items [x] with [a, b] inserted at 0 become [a, b, x].
            for (int i = objs.length - 1; i >= 0; i--) {
                items.add(index, objs[i]);
            }
            updateComboBox();
        }
    }

    /**
     * Removes the specified item from the list and updates
     * the combo-box if it was found.
     *
     * @param obj the object to be removed.
     */
    public void removeItem(Object obj) {
        if (items.remove(obj)) {
            updateComboBox();
        }
    }

    /**
     * Removes the item located at <code>index</code> and
     * updates the combo-box.
     *
     * @param index the location of the item in the list
     *  to be removed.
     */
    public void removeItemAt(int index) {
        items.remove(index);
        updateComboBox();
    }

    /**
     * Removes all items from the list and updates the
     * combo-box if the list was not empty.
     */
    public void removeAllItems() {
        if (!items.isEmpty()) {
            items.clear();
            updateComboBox();
        }
    }

    /**
     * Adds the expression vetoer <code>v</code> to the end of
     * the list of expression vetoers.
     *
     * @param v the vetoer to add.
     */
    public final void addVetoer(ExpressionPanelVetoer v) {
        if (v != null) {
            vetoers.add(v);
        }
    }

    /**
     * Removes expression vetoer <code>v</code> from the
     * list of expression vetoers.  This method returns
     * true if the vetoer was found and removed.
     *
     * @param v the vetoer to remove.
     */
    public final boolean removeVetoer(ExpressionPanelVetoer v) {
        return vetoers.remove(v);
    }

    /**
     * Removes all the expression vetoers from the
     * list of expression vetoers.
     * This method returns true if at least one
     * expression vetoer was removed.
     */
    public final boolean removeAllVetoers() {
        if (!vetoers.isEmpty()) {
            vetoers.clear();
            return true;
        }
        return false;
    }

    /**
     * Requests the focus on the combo-box or combo-text text.
     * If the panel is inside a JTabbedPane, the tab showing
     * this panel is selected before the focus is given.
     */
    public void setFocus() {
        synchronized (getTreeLock()) {
            // Every enclosing tabbed pane, at every level, is switched to the tab holding this
            // panel before focus is requested.
            Component c = this, parent = getParent();
            while (parent != null) {
                if (parent instanceof JTabbedPane) {
                    ((JTabbedPane)parent).setSelectedComponent(c);
                }
                c = parent;
                parent = c.getParent();
            }
        }
        requestFocus();
    }

    /**
     * Requests the focus on the combo-box or combo-text text.
     */
    public void requestFocus() {
        // Focus goes to whichever text part is visible; hasFocus checks the same part.
        if (comboBox.isVisible()) {
            comboBox.requestFocus();
        } else {
            comboText.requestFocus();
        }
    }

    /**
     * Returns true if this component is enabled.
     *
     * @return true if this component is enabled.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets enabled state of this component.
     *
     * @param b true if component is enabled
     */
    public void setEnabled(boolean b) {
        boolean oldEnabled = enabled;
        enabled = b;
        try {
            // Enabling a protected expression enables only the button, so the editor can be opened
            // while the text stays read-only.
            if ((b) && expr.isProtected()) {
                comboBox.setEnabled(false);
                comboText.setEnabled(false);
                button.setEnabled(true);
                encodingList.setEnabled(false);
            } else {
                comboBox.setEnabled(b);
                comboText.setEnabled(b);
                button.setEnabled(b);
                encodingList.setEnabled(b);
            }
        } finally {
            if (oldEnabled != b) {
                firePropertyChange("enabled", oldEnabled, b);
            }
            // Runs even if enabling a child throws, so tooltips always match the new state.
            updateComboBox();
        }
    }

    /**
     * Sets the action command used when firing an action event.
     *
     * @param actionCommand the action command to use.
     */
    public void setActionCommand(String actionCommand) {
        this.action = actionCommand;
    }

    /**
     * Returns the action command used when firing an action event.
     *
     * @return the action command.
     */
    public String getActionCommand() {
        return action;
    }

    /**
     * Focus is reported for the visible text part, not the panel.
     */
    public boolean hasFocus() {
        return (comboBox.isVisible() ? comboBox.hasFocus() : comboText.hasFocus());
    }

    /**
     * Adds a focus listener to the components of this panel.
     *
     * @param l the focus listener to add.
     */
    public void addFocusListener(FocusListener l) {
        // Focus listeners go to every focusable part, not the panel itself; the button is left out
        // because it never takes focus.
        if (comboBox == null) {   // Necessary if property changes occur
                                  // during super's initialization
            super.addFocusListener(l);
        } else {
            comboBox.getEditor().getEditorComponent().addFocusListener(l);
            comboBox.addFocusListener(l);
            comboText.addFocusListener(l);
            encodingList.addFocusListener(l);
        }
    }

    /**
     * Removes a focus listener from the components of this panel
     * and from the panel itself.
     *
     * @param l the focus listener to remove.
     */
    public void removeFocusListener(FocusListener l) {
        comboBox.getEditor().getEditorComponent().removeFocusListener(l);
        comboBox.removeFocusListener(l);
        comboText.removeFocusListener(l);
        encodingList.removeFocusListener(l);
        // Also removed from the panel itself, which receives listeners added before the fields
        // exist.
        super.removeFocusListener(l);
    }

    /**
     * Adds an ActionListener.  Action listeners are notified when the
     * expression is changed through this panel.
     *
     * @param l the ActionListener that is to be notified on
     *   any changes to the expression.
     */
    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    /**
     * Removes an ActionListener
     *
     * @param l the ActionListener to remove
     */
    public void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    /**
     * Returns true if this component is part of or is
     * <code>component</code>.
     *
     * @return true if this component is part of
     *  or is <code>component</code>.
     */
    public boolean isPartOf(Component component) {
        while (component != null) {
            if (component == this) {
                return true;
            }
            component = component.getParent();
        }
        return false;
    }

    /**
     * Shows an OK Cancel dialog with this expression panel.
     *
     * This method calls {@link #showDialog(java.awt.Component, com.cisco.expression.ExpressionPanel, java.lang.String)}
     * and is provided as a convenience.
     *
     * @param title the title of the dialog.
     * @throws HeadlessException if there is no local graphics device.
     */
    public final boolean showDialog(String title) throws HeadlessException {
        return showDialog(this, title);
    }

    /**
     * Shows a dialog with this expression panel.
     *
     * This method calls {@link #showDialog(java.awt.Component, com.cisco.expression.ExpressionPanel, java.lang.String, int)}
     * and is provided as a convenience.
     *
     * @param title the title of the dialog.
     * @param optionType either OK_CANCEL_OPTION or OK_APPLY_CANCEL_OPTION.
     * @throws HeadlessException if there is no local graphics device.
     */
    public final boolean showDialog(String title, int optionType) throws HeadlessException {
        return showDialog(this, title, optionType);
    }

    /**
     * Shows an OK Cancel dialog with this expression panel.
     *
     * This method calls {@link #showDialog(java.awt.Component, com.cisco.expression.ExpressionPanel, java.lang.String)}
     * and is provided as a convenience.
     *
     * @param title the title of the dialog.
     * @throws HeadlessException if there is no local graphics device.
     */
    public final boolean showDialog(Component parentComponent, String title)
      throws HeadlessException {
        return showDialog(parentComponent, this, title);
    }

    /**
     * Shows a dialog with this expression panel.
     *
     * This method calls {@link #showDialog(java.awt.Component, com.cisco.expression.ExpressionPanel, java.lang.String, int)}
     * and is provided as a convenience.
     *
     * @param title the title of the dialog.
     * @param optionType either OK_CANCEL_OPTION or OK_APPLY_CANCEL_OPTION.
     * @throws HeadlessException if there is no local graphics device.
     */
    public final boolean showDialog(Component parentComponent, String title, int optionType)
      throws HeadlessException {
        return showDialog(parentComponent, this, title, optionType);
    }

    /**
     * Returns a string representation of this expression panel.
     * This method calls <code>toString</code> on the associated
     * expression.
     *
     * @return the result of calling <code>toString</code> on the
     *  associated expression.
     */
    public String toString() {
        return expr.toString();
    }

    /**
     * Implemented by a cutsom expression editor.
     */
    public interface CustomEditor {
        /**
         * Returns the tool tip text or null if no
         * tool tip text should be used.
         * @return the tool tip text.
         */
        public String getToolTipText();

        /**
         * Creates a custom dialog to display in response to
         * pressing the expression editor's button.  If this
         * method returns null, the Expression Editor Manager
         * is used to create the dialog.
         * <p>
         * Access to the expression panel should be performed
         * through the <code>info</code> parameter.
         */
        public JDialog createDialog(Window owner, EditorSupport info)
          throws HeadlessException;
    }

    /**
     * Gives custom expression editors access to the panel while
     * their dialog is open.
     */
    public final class EditorSupport {
        private TextExpression expr = null;
        private boolean closed = false;
        private EditorSupport() {
        }

        /**
         * Returns the expression.
         * @return the expression.
         */
        public TextExpression getExpression() {
            if (closed) {
                throw new IllegalStateException("editor was closed");
            }
            // The editor gets a lazy copy of the panel's expression. Changes reach the panel only
            // through update, which passes the copy's text through updateTextAndParse.
            if (expr == null) {
                expr = new TextExpression(ExpressionPanel.this.getExpression());
            }
            return expr;
        }

        /**
         * Returns the context.
         * @return the context.
         */
        public ExpressionContext getContext() {
            if (closed) {
                throw new IllegalStateException("editor was closed");
            }
            return ExpressionPanel.this.getContext();
        }

        /**
         * Parses the expression.
         * @param error is true if an error dialog should
         *  be displayed.
         * @return true if the expression parsed.
         */
        public boolean parse(boolean error) {
            if (closed) {
                throw new IllegalStateException("editor was closed");
            }
            Object[] results = new Object[3];
            if (ExpressionPanel.this.parse(getExpression(), results)) {
                return true;
            }
            if (error) {
                Toolkit.getDefaultToolkit().beep();
                JOptionPane.showMessageDialog(ExpressionPanel.this, (String)results[1],
                  (String)results[2], JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }

        /**
         * Updates the expression.
         * @return true if the expression parsed.
         */
        public boolean update() {
            if (closed) {
                throw new IllegalStateException("editor was closed");
            }
            return ExpressionPanel.this.updateTextAndParse(getExpression().getText());
        }
    }

    /**
     * Implements a component evaluator.
     */
    public static abstract class Evaluator {
        /**
         * Evaluates the expression panel.
         * @param obj the expression panel to evaluate.
         * @return a string containing the result.
         * @throws ExpressionException if an error occurs
         *  while evaluating the expression.
         */
        public abstract String evaluate(ExpressionPanel obj) throws ExpressionException;

        /**
         * Always throws. It wraps the remote evaluation's exception together with its output.
         */
        public static final void rethrow(ExpressionException e, String output)
          throws ExpressionException {
            throw new ExpressionRemoteException(e, output);
        }
    }

    /**
     * Implements a dialog in which to display multiple
     * expression panels.
     */
    private static class ExprDialog extends JDialog {
        private ExpressionPanel[] panels;
        private ExpressionPanel[] opanels;
        private ExpressionContainer contentPane;
        private boolean cancelled = true;
        private final JButton applybutton = new JButton("Apply");
        private final JButton cancelbutton = new JButton("Cancel");
        private final JButton okbutton = new JButton("OK");

        ExprDialog(Frame owner, ExpressionPanel[] panels, String title, int optionType)
          throws HeadlessException {
            // The dialog is modal, which is what makes show block in showDialog.
            super(owner, title, true);
            init(panels, optionType);
        }

        ExprDialog(Dialog owner, ExpressionPanel[] panels, String title, int optionType)
          throws HeadlessException {
            super(owner, title, true);
            init(panels, optionType);
        }

        private void init(ExpressionPanel[] panels, int optionType) {
            this.panels = new ExpressionPanel[panels.length];
            opanels = panels;
            for (int i = 0; i < panels.length; i++) {
                final int index = i;
                // The dialog edits copies of the panels. Originals change only in parseAll, or on
                // OK and Apply. The copies share the originals' items, vetoers and properties
                // objects.
                this.panels[i] = new ExpressionPanel(panels[i]);
                this.panels[i].addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // Apply is enabled exactly when some copy's text differs from its
                        // original. A panel that matches its original again forces a rescan of all
                        // the others.
                        String otext = panels[index].getExpression().getText();
                        String ntext = ((ExpressionPanel)e.getSource()).getExpression().getText();
                        if (otext.equals(ntext)) {
                            for (int i = 0; i < panels.length; i++) {
                                otext = panels[i].getExpression().getText();
                                ntext = ExprDialog.this.panels[i].getExpression().getText();
                                if (!otext.equals(ntext)) {
                                    applybutton.setEnabled(true);
                                    return;
                                }
                            }
                            applybutton.setEnabled(false);
                        } else {
                            applybutton.setEnabled(true);
                        }
                    }
                });
            }
            contentPane = new ExpressionContainer(this.panels);
            setContentPane(contentPane);
            JPanel buttonpane = new JPanel(new FlowLayout(1));
            // Enter in the dialog triggers OK.
            getRootPane().setDefaultButton(okbutton);
            okbutton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // OK closes the dialog only if all panels parse and all originals are updated.
                    if (ExprDialog.this.parseAll() == false) {
                        return;
                    }
                    cancelled = false;
                    ExprDialog.this.setVisible(false);
                }
            });
            buttonpane.add(okbutton);
            applybutton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (ExprDialog.this.parseAll() == false) {
                        return;
                    }
                    // Apply keeps the dialog open but marks it as not cancelled.
                    cancelled = false;
                }
            });
            // Apply starts disabled, since the copies begin equal to their originals, and is shown
            // only for OK_APPLY_CANCEL_OPTION.
            applybutton.setEnabled(false);
            applybutton.setVisible(optionType == ExpressionPanel.OK_APPLY_CANCEL_OPTION);
            buttonpane.add(applybutton);
            cancelbutton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    ExprDialog.this.revertAll();
                    ExprDialog.this.setVisible(false);
                }
            });
            buttonpane.add(cancelbutton);
            contentPane.add(buttonpane, BorderLayout.SOUTH);
            // Closing the window behaves like Cancel: the copies are reverted and no result is
            // set.
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    ExprDialog.this.revertAll();
                    ExprDialog.this.setVisible(false);
                }
            });
            setResizable(true);
            pack();
        }

        /**
         * Reverting only resets the copies; originals updated by an earlier Apply keep their new
         * values.
         */
        private void revertAll() {
            for (int i = 0; i < panels.length; i++) {
                panels[i].setExpression(opanels[i].getExpression());
            }
            applybutton.setEnabled(false);
        }

        /**
         * Originals are updated in order and the loop stops at the first failure, so earlier
         * originals may already hold their new expressions.
         */
        private boolean parseAll() {
            if (contentPane.parseAll() == false) {
                return false;
            }
            applybutton.setEnabled(false);
            for (int i = 0; i < panels.length; i++) {
                if (opanels[i].updateExpressionAndParse(panels[i].getExpression()) == false) {
                    return false;
                }
            }
            return true;
        }

        public boolean wasCancelled() {
            return cancelled;
        }
    }
}
