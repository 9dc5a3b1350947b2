package com.cisco.config;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionComponent;
import com.cisco.expression.ExpressionContainer;
import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.ExpressionTable;
import com.cisco.expression.ExpressionValidator;
import com.cisco.expression.ExpressionVetoer;
import com.cisco.expression.Selection;
import com.cisco.expression.TextExpression;
import com.cisco.text.StringFormat;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Abstract implementation of the {@code ConfigCustomizer} interface that
 * provides protected methods to return more complex expression GUI components
 * for use as customizers.
 *
 * @see ConfigCustomizer
 */
public abstract class ConfigCustomizerPanel
	extends JPanel
	implements ConfigCustomizer
{
	/**
	 * Name of the client property that Swing's JLabel.setLabelFor sets on the labelled component.
	 * add() reads it to move the label onto a wrapping scroll pane.
	 */
	private static final String LABELED_BY_PROPERTY = "labeledBy";

	static final long serialVersionUID = -6045940498723823939L;

	/**
	 * Holds one validator per class, built on first request and shared by every panel after that.
	 * It is never cleared.
	 */
	private static final Map validators = new HashMap(12);

	/**
	 * Same kind of cache for validators that accept null or empty results. It is kept apart so one
	 * class can have both kinds at once.
	 */
	private static final Map nullValidators = new HashMap(12);

	/**
	 * Static protected method that returns an expression validator for
	 * the specified primitive wrapper class or {@code String.class}.  The
	 * resulting validator does not support {@code null} or empty string
	 * results.  {@code Selection.class} is also allowed in addition to instances
	 * of the specified class.
	 *
	 * @param clazz	the primitive wrapper or {@code String} class
	 * @return	an expression validator for the specified class
	 * @see com.cisco.expression.Selection
	 * @see com.cisco.expression.ExpressionValidator
	 */
	protected static ExpressionValidator getValidator(Class clazz)
	{
		ExpressionValidator v =
		    (ExpressionValidator) validators.get(clazz);

		// Built and cached on first use; later calls return the same instance.
		if (v == null) {
			// Accepts values of the given class or a Selection. The last argument is the
			// null-support flag, false here.
			v = new ExpressionValidator(
					new Class[] {
						clazz,
						Selection.class
					}
				, false
				, false
				);
			validators.put(clazz, v);
		}

		return v;
	}

	/**
	 * Static protected method that returns an expression validator for
	 * the specified primitive wrapper class or {@code String.class}.  If
	 * {@code null} or empty strings are supported, the expression result can
	 * be a valid result.  {@code Selection.class} is also allowed in addition to
	 * instances of the specified class.
	 *
	 * @param clazz	the primitive wrapper or {@code String} class
	 * @param supportsNull	{@code true} if {@code null} expression results are supported
	 * @return	an expression validator for the specified class
	 * @see com.cisco.expression.Selection
	 * @see com.cisco.expression.ExpressionValidator
	 */
	protected static ExpressionValidator getValidator(Class clazz, boolean supportsNull)
	{
		// Only the null-supporting case uses the second cache; otherwise this behaves exactly like
		// getValidator(Class).
		if (supportsNull) {
			ExpressionValidator v =
			    (ExpressionValidator) nullValidators.get(clazz);

			if (v == null) {
				// Identical to the plain validator except for the last argument, which turns on
				// null support.
				v = new ExpressionValidator(
						new Class[] {
							clazz,
							Selection.class
						}
					, false
					, true
					);
				nullValidators.put(clazz, v);
			}

			return v;
		} else {
			return getValidator(clazz);
		}
	}

	/**
	 * Static protected method that returns an instance of
	 * {@code ExpressionPanel} for the specified class that tests for
	 * {@code null} or empty expression results for the specified class.
	 * 
	 * @param title	the title for the GUI compenent
	 * @param clazz	the primitive wrapper or {@code String} class
	 * @param optional	{@code true} if the value is an optional value
	 * @return	an instance of {@code ExpressionPanel}
	 * @see com.cisco.expression.Selection
	 * @see com.cisco.expression.ExpressionPanel
	 */
	protected static ExpressionPanel newExpressionPanel(
		String title, Class clazz, boolean optional)
	{
		// The same optional flag picks both the validator and the context, so an optional field
		// accepts an empty result in both places.
		ExpressionPanel ep = new ExpressionPanel(
				title, getValidator(clazz, optional));
		// Optional fields get the empty context, which lets the editor accept an empty result.
		// Required fields get the normal context.
		ep.setContext(optional
				? Config.getEmptyContext() : Config.getContext());

		return ep;
	}

	/**
	 * Static protected method that returns an instance of
	 * {@code ExpressionPanel} for the specified validator that tests for
	 * {@code null} or empty expression results.
	 * 
	 * @param title	the title for the GUI compenent
	 * @param validator	the expression validator
	 * @param optional	{@code true} if the value is an optional value
	 * @return	an instance of {@code ExpressionPanel}
	 * @see com.cisco.expression.ExpressionValidator
	 */
	protected static ExpressionPanel newExpressionPanel(
	    String title, ExpressionValidator validator, boolean optional)
	{
		ExpressionPanel ep = new ExpressionPanel(title, validator);
		// The validator is the caller's own here; optional only picks the context.
		ep.setContext(optional
		    ? Config.getEmptyContext() : Config.getContext());

		return ep;
	}

	/**
	 * Static protected method that returns an instance of
	 * {@code ExpressionPanel} for the specified configuration record
	 * class that tests for {@code null} or empty expression
	 * results for the specified class, and has the specified stored
	 * value set in the editor.  This method allows the caller to customize
	 * the contents of the {@code expression.TextExpression} object before
	 * it is assigned to the editor.
	 *
	 * @param title	the title for the GUI compenent
	 * @param clazz	the primitive wrapper or {@code String} class
	 * @param optional	the {@code true} if the value is an optional value
	 * @param expr	the stored expression value
	 * @return	an instance of {@code ExpressionPanel}
	 * @see com.cisco.expression.ExpressionPanel
	 * @see com.cisco.expression.TextExpression
	 */
	protected static ExpressionPanel newExpressionPanel(
		String title, Class clazz, boolean optional, TextExpression expr)
	{
		ExpressionPanel ep = newExpressionPanel(title, clazz, optional);
		// The given expression replaces whatever the panel held after construction, so vetoers or
		// content the caller set on it carry over.
		ep.setExpression(expr);

		return ep;
	}

	/**
	 * Static protected method that returns an instance of
	 * {@code ExpressionPanel} for the specified expression validator that
	 * tests for {@code null} or empty expression results for the specified
	 * class, and has the specified stored value set in the editor.  This method
	 * allows the caller to customize the contents of the {@code expression.TextExpression}
	 * object before it is assigned to the editor.
	 *
	 * @param title	the title for the GUI compenent
	 * @param validator	the expression validator
	 * @param optional	the {@code true} if the value is an optional value
	 * @param expr	the stored expression value
	 * @return	an instance of {@code ExpressionPanel}
	 * @see com.cisco.expression.ExpressionPanel
	 * @see com.cisco.expression.ExpressionValidator
	 * @see com.cisco.expression.TextExpression
	 */
	protected static ExpressionPanel newExpressionPanel(
		String title, ExpressionValidator validator, boolean optional, TextExpression expr)
	{
		ExpressionPanel ep = newExpressionPanel(title, validator, optional);
		ep.setExpression(expr);

		return ep;
	}

	/**
	 * Static protected method that returns an instance of
	 * {@code ExpressionPanel} for the specified configuration record
	 * class that adds the specified {@code ExpressionVetoer} to the
	 * editor, to tests for {@code null} or empty expression results.
	 *
	 * @param title	the title for the GUI compenent
	 * @param clazz	the primitive wrapper or {@code String} class
	 * @param optional	{@code true} if the value is an optional value
	 * @param vetoer the veto to add to the editor
	 * @return	an instance of {@code ExpressionPanel}
	 * @see com.cisco.expression.Selection
	 * @see com.cisco.expression.ExpressionPanel
	 * @see com.cisco.expression.ExpressionVetoer
	 */
	protected static ExpressionPanel newExpressionPanel(
		String title, Class clazz, boolean optional, ExpressionVetoer vetoer)
	{
		// Starts from empty text so the vetoer is attached before any value is set.
		TextExpression e = new TextExpression("");
		e.addVetoer(vetoer);
		return newExpressionPanel(title, clazz, optional, e);
	}

	/**
	 * Static protected method that returns an instance of
	 * {@code ExpressionPanel} for the specified configuration record
	 * class that tests for {@code null} or empty expression
	 * results for the specified class, and has the specified stored
	 * value set in the editor.  If the specified value is a {@code String}
	 * object, it is escaped before it is assigned to the editor.
	 *
	 * @param title	the title for the GUI compenent
	 * @param clazz	the primitive wrapper or {@code String} class
	 * @param optional	the {@code true} if the value is an optional value
	 * @param value	the stored expression value
	 * @return	an instance of {@code ExpressionPanel}
	 * @see com.cisco.expression.ExpressionPanel
	 */
	protected static ExpressionPanel newExpressionPanel(
		String title, Class clazz, boolean optional, Object value)
	{
		// A null vetoer array means no vetoers are added.
		return newExpressionPanel(title, clazz, optional, value, (ExpressionVetoer[]) null);
	}

	/**
	 * Static protected method that returns an instance of
	 * {@code ExpressionPanel} for the specified configuration record
	 * class that tests for {@code null} or empty expression
	 * results for the specified class, and has the specified stored
	 * value set in the editor.  If the specified value is a {@code String}
	 * object, it is escaped before it is assigned to the editor.
	 *
	 * @param title	the title for the GUI compenent
	 * @param clazz	the primitive wrapper or {@code String} class
	 * @param optional	the {@code true} if the value is an optional value
	 * @param value	the stored expression value
	 * @param vetoer	the vetoer to add to the editor
	 * @return	an instance of {@code ExpressionPanel}
	 * @see com.cisco.expression.Selection
	 * @see com.cisco.expression.ExpressionPanel
	 * @see com.cisco.expression.ExpressionVetoer
	 */
	protected static ExpressionPanel newExpressionPanel(
	    String title, Class clazz, boolean optional, Object value, ExpressionVetoer vetoer)
	{
		// Wraps a single vetoer in a one-element array; a null vetoer adds none.
		return newExpressionPanel(title, clazz, optional, value, vetoer != null
		    ? new ExpressionVetoer[] { vetoer } : null);
	}

	/**
	 * Static protected method that returns an instance of
	 * {@code ExpressionPanel} for the specified configuration record
	 * class that tests for {@code null} or empty expression
	 * results for the specified class, the specified expression
	 * vetoer for the editor, and has the specified stored value set in
	 * the editor.  If the specified value is a {@code String}
	 * object, it is escaped before it is assigned to the editor.
	 *
	 * @param title	the title for the GUI compenent
	 * @param clazz	the primitive wrapper or {@code String} class
	 * @param optional	the {@code true} if the value is an optional value
	 * @param value	the stored expression value
	 * @param vetoers	the vetoers to add to the editor
	 * @return	an instance of {@code ExpressionPanel}
	 * @see com.cisco.expression.Selection
	 * @see com.cisco.expression.ExpressionPanel
	 * @see com.cisco.expression.ExpressionVetoer
	 */
	protected static ExpressionPanel newExpressionPanel(
	    String title, Class clazz, boolean optional, Object value, ExpressionVetoer vetoers[])
	{
		TextExpression e;

		// Strings are encoded with StringFormat.encode so they appear as literal text in the
		// editor rather than being read as expressions.
		if (value instanceof String) {
			e = new TextExpression(StringFormat.encode((String) value));
		} else if (value != null) {
			// Other non-null values are handed to TextExpression as objects, without encoding.
			e = new TextExpression(value);
		} else if (!optional) {
			// A missing required value goes through Expression.stringOf, not the empty text used
			// for optional fields.
			e = new TextExpression(Expression.stringOf(value));
		} else {
			// A missing optional value starts as empty text, which the empty context accepts.
			e = new TextExpression("");
		}

		// Vetoers are added in array order, before the expression reaches the panel.
		if (vetoers != null) {
			for (int i = 0; i < vetoers.length; i++) {
				e.addVetoer(vetoers[i]);
			}
		}

		return newExpressionPanel(title, clazz, optional, e);
	}

	/**
	 * Static protected method that returns an instance of
	 * {@code ExpressionTable} with the specified templates and stored
	 * values.  Null or empty values are allowed if the specified template
	 * context supports empty results and the value is null or empty.
	 * If the specified value is a {@code String} object, and it is not
	 * null or empty, it is escaped before it is assigned to the table.
	 *
	 * @param title	the title for the GUI compenent
	 * @param empty	if {@code true}, the table is initially empty and rows must be added by the user with the add button
	 * @param templates	an array of column expression GUI templates
	 * @param values	an array of stored column expression values for each row
	 * @return	an instance of {@code ExpressionTable}
	 * @see com.cisco.expression.ExpressionTable
	 * @see com.cisco.expression.ExpressionTable.Column
	 */
	protected static ExpressionTable newExpressionTable(
		String title, boolean empty, ExpressionPanel[] templates, Object[][] values)
	{
		ExpressionTable et = new ExpressionTable(title, empty);

		// There is one column per template, in template order, so cell j of every row is read
		// against templates[j].
		for (int i = 0; i < templates.length; i++) {
			et.addColumn(new ExpressionTable.Column(templates[i]));
		}

		// No row may hold more values than there are templates, or templates[j] throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < values.length; i++) {
			Object vals[] = values[i];
			TextExpression exprs[] = new TextExpression[vals.length];

			for (int j = 0; j < vals.length; j++) {
				Object value = vals[j];
				// Whether an empty value is allowed depends on the column's template
				boolean optional = templates[j].getContext().supportsEmptyResult();
				TextExpression te;

				// Uses the same conversion as the single-panel builder: strings encoded, other
				// objects passed through, nulls decided by the column's optional flag.
				if (value instanceof String) {
					te = new TextExpression(StringFormat.encode((String) value));
				} else if (value != null) {
					te = new TextExpression(value);
				} else if (!optional) {
					te = new TextExpression(Expression.stringOf(value));
				} else {
					te = new TextExpression("");
				}

				exprs[j] = te;
			}

			// Row i of values fills row i of the table.
			et.setExpressionsAt(exprs, i);
		}

		return et;
	}

	/**
	 * Static protected method that returns an instance of
	 * {@code javax.swing.JTextArea} with the specified stored value.
	 *
	 * @param title	the title for the GUI compenent
	 * @param editable	if {@code true}, the component is editable
	 * @param value	the stored value
	 * @return	an instance of {@code javax.swing.JTextArea}
	 */
	protected static JTextArea newTextArea(String title, boolean editable, Object value)
	{
		// Zero rows and columns let JTextArea size itself from its text.
		return newTextArea(title, editable, 0, 0, value);
	}

	/**
	 * Static protected method that returns an instance of
	 * {@code javax.swing.JTextArea} with the specified stored value.
	 * The value is converted with {@code Expression.stringOf()}.
	 *
	 * @param title	the title for the GUI compenent
	 * @param editable	if {@code true}, the component is editable
	 * @param rows	the number of rows
	 * @param columns	the number of columns
	 * @param value	the stored value
	 * @return	an instance of {@code javax.swing.JTextArea}
	 * @see javax.swing.JTextArea
	 */
	protected static JTextArea newTextArea(String title, boolean editable, int rows, int columns, Object value)
	{
		JTextArea ta = new JTextArea(Expression.stringOf(value), rows, columns);
		ta.setEditable(editable);
		// Long values wrap instead of widening the component.
		ta.setLineWrap(true);

		// The label is not returned. setLabelFor records it on the text area under the labeledBy
		// property, which is how add() finds it later.
		JLabel l = new JLabel(title + ':');
		l.setLabelFor(ta);

		return ta;
	}

	/**
	 * Static protected method that returns an instance of
	 * {@code javax.swing.JTextField} with the specified stored value.
	 * The value is converted with {@code Expression.stringOf()}.
	 *
	 * @param title	the title for the GUI compenent
	 * @param editable	if {@code true}, the component is editable
	 * @param value	the stored value
	 * @return	an instance of {@code javax.swing.JTextField}
	 * @see javax.swing.JTextField
	 */
	protected static JTextField newTextField(String title, boolean editable, Object value)
	{
		JTextField tf = new JTextField(Expression.stringOf(value));
		tf.setEditable(editable);

		// This label is reachable only through the labeledBy client property that setLabelFor
		// sets.
		JLabel l = new JLabel(title + ':');
		l.setLabelFor(tf);

		return tf;
	}

	/**
	 * Static protected method that returns an instance of
	 * {@code javax.swing.JPasswordField} with the specified stored
	 * password.
	 *
	 * @param title	the title for the GUI compenent
	 * @param editable	if {@code true}, the component is editable
	 * @param pwd	the stored password
	 * @return	an instance of {@code javax.swing.JPasswordField}
	 * @see javax.swing.JPasswordField
	 */
	protected static JPasswordField newPasswordField(String title, boolean editable, String pwd)
	{
		JPasswordField pf = new JPasswordField(pwd);
		pf.setEditable(editable);

		// This label is reachable only through the labeledBy client property that setLabelFor
		// sets.
		JLabel l = new JLabel(title + ':');
		l.setLabelFor(pf);

		return pf;
	}

	/**
	 * Static private method that calls the {@code parseAll()} method
	 * for all {@code ExpressionContainer} subclasses, and
	 * {@code ExpressionComponent} subclasses that are enabled.
	 */
	private static boolean parseAll(Container container)
	{synchronized (container.getTreeLock()) {
		// The AWT tree lock is held so the child list cannot change during the walk.
		int count = container.getComponentCount();

		// Stops at the first child that fails and returns false. An empty container returns true.
		for (int i = 0; i < count; i++) {
			Component child = container.getComponent(i);

			if (child instanceof ExpressionContainer) {
				// Expression containers are parsed whether or not they are enabled.
				if (!((ExpressionContainer) child).parseAll()) {
					return false;
				}
			} else if (child instanceof ExpressionComponent) {
				// Disabled expression components are skipped, so their content cannot fail the
				// check.
				if (child.isEnabled() && !((ExpressionComponent) child).parseAll()) {
					return false;
				}
			} else if (child instanceof Container && !parseAll((Container) child)) {
				// Other containers are searched recursively, so expression fields nested inside
				// plain panels are parsed too.
				return false;
			}
		}

		return true;
	}}

	/**
	 * Concrete constructor.
	 */
	public ConfigCustomizerPanel()
	{
		// add() places each ExpressionContainer with the default constraint of this BorderLayout.
		super(new BorderLayout());
	}

	/**
	 * Creates a new panel with the specified name.
	 *
	 * @param name	the name for this panel
	 */
	public ConfigCustomizerPanel(String name)
	{
		super(new BorderLayout());
		super.setName(name);
	}

	/**
	 * Creates a new panel that uses a {@code BorderLayout}.
	 */
	public ConfigCustomizerPanel(int test)
	{
		super(new BorderLayout());
	}

	/**
	 * Adds the components to this {@code java.awt.Container} wrapped
	 * in an {@code ExpressionContainer}.
	 *
	 * @param components	the components to add to this container
	 * @see com.cisco.expression.ExpressionContainer
	 */
	protected void add(JComponent components[])
	{
		// A null array is passed to ExpressionContainer unchanged.
		if (components != null) {
			JComponent comps[] = new JComponent[components.length];

			for (int i = 0; i < components.length; i++) {
				// Text areas are wrapped in a scroll pane so long text scrolls inside the layout.
				if (components[i] instanceof JTextArea) {
					JTextArea textarea = (JTextArea) components[i];
					JScrollPane scrollpane = new JScrollPane(textarea);
					// The scroll pane asks for the text area's own preferred size, not the scroll
					// pane's default.
					scrollpane.setPreferredSize(textarea.getPreferredSize());

					Object o = textarea.getClientProperty(LABELED_BY_PROPERTY);

					// The label made by newTextArea is moved onto the scroll pane, because the
					// scroll pane is what gets added.
					if (o instanceof JLabel) {
						((JLabel) o).setLabelFor(scrollpane);
					}

					comps[i] = scrollpane;
				} else if (components[i] instanceof ExpressionTable) {
					// Stores the computed preferred size as an explicit value before the table is
					// adjusted.
					components[i].setPreferredSize(components[i].getPreferredSize());
					ExpressionTable et = (ExpressionTable) components[i];
					// Row reordering is turned off for tables shown in a customizer.
					et.setOrderingEnabled(false);
					Dimension d = et.getPreferredSize();
					// The preferred height is halved; for example, 300 by 400 becomes 300 by 200.
					d.setSize(d.getWidth(), d.getHeight() / 2.0d);
					et.setPreferredSize(d);
					d = et.getPreferredScrollableViewportSize();
					// The viewport is two rows high. If PREFERRED.height were 20 and the row
					// margin 1, the height would be 2 * (20 + 1) = 42.
					d.setSize(d.getWidth(),
					    2 * (ExpressionTable.PREFERRED.height + et.getRowMargin()));
					et.setPreferredScrollableViewportSize(d);

					comps[i] = components[i];
				} else {
					comps[i] = components[i];
				}
			}

			// All components go into one ExpressionContainer, which parseAll handles as a single
			// unit.
			super.add(new ExpressionContainer(comps));
		} else {
			super.add(new ExpressionContainer(components));
		}
	}

	/**
	 * Returns false as soon as any enabled expression field fails to parse.
	 */
	public boolean parseAll()
	{
		return parseAll(this);
	}

}
