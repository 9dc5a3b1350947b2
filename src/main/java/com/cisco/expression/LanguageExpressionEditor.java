package com.cisco.expression;

import com.cisco.awt.FlowLayout;
import com.cisco.text.LocaleFormat;
import com.cisco.text.resources.LocaleData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 * <code>LanguageExpressionEditor.java</code>
 *
 * This allows user to select the language to be use in an expression.
 *
 */
public class LanguageExpressionEditor 
	implements ExpressionPanel.CustomEditor {

	/** Creates the languages vector. */
	private static Vector getLocales() {
		// Rows are sorted by display string, and rows with equal display strings count as
		// duplicates. TreeSet keeps the first one added, so language-only rows win over later
		// country or resource rows with the same text.
		TreeSet locales = new TreeSet(new Comparator() {
			public int compare(Object o1, Object o2) {
				Object[] ao1 = (Object[])o1;
				Object[] ao2 = (Object[])o2;
				return ao1[0].toString().compareTo(ao2[0].toString());
			} // compare(Object, Object):int
		});

		// 
		// get all available languages
		//
		int			i, j;
		String[]	s = Locale.getISOLanguages();
		
		for (i = 0; i < s.length; ++i) {
			Locale	l = new Locale(s[i], "");
			String	ds = LocaleFormat.getDisplayString(l);

			// Row layout is {display text, icon, locale, tooltip}. The renderer and the OK handler
			// read these indices.
			locales.add(new Object[] {ds, null, l, ds});
		}

		// 
		// get all available countries and their languages
		//
		s = Locale.getISOCountries();

		for (i = 0; i < s.length; ++i) {
			// Adds each language used in each country as a language and country locale.
			String[]	ls = LocaleData.getLanguagesForCountry(s[i]);

			for (j = 0; j < ls.length; ++j) {
				Locale	l = new Locale(ls[j], s[i]);
				String	ds = LocaleFormat.getDisplayString(l);

				locales.add(new Object[] {ds, null, l, ds});
			}
		}
		
		// 
		// get all available locale strings
		//
		Locale[] lo = LocaleData.getAvailableLocales("LocaleString");

		for (i = 0; i < lo.length; ++i) {
			Locale	l = lo[i];
			String	ds = LocaleFormat.getDisplayString(l);

			locales.add(new Object[] {ds, null, l, ds});
		}

		// One extra slot for the neutral locale added ahead of the sorted rows.
		Vector v = new Vector(locales.size() + 1);

		// The neutral locale always comes first, outside the alphabetical order.
		synchronized (v) {
			// Add the neutral locale to the beginning of the vector.
			Locale	l = new Locale("", "");
			String	ds = LocaleFormat.getDisplayString(l);

			v.addElement(new Object[] {ds, null, l, ds});

			// add all the other locales
			Iterator it = locales.iterator();
			while (it.hasNext()) {
				v.addElement(it.next());
			}
		}

		return v;
	}
	
	//
	// ExpressionPanel.CustomEditor methods
	//
	
	/**
	 * Returns the tool tip text for this type of CustomEditor
	 *
	 * @return The tool tip
	 */
	
	public String getToolTipText () {
		return "Opens the language selector";
	}

	/**
	 * Creates the language selection dialog box.
	 *
	 * @param window The parent Window
	 * @param support The editor support class containing the expression
	 * @return The dialog box containing the locale editor.
	 */
	public JDialog createDialog(Window window, ExpressionPanel.EditorSupport support) throws HeadlessException {
		// The owner must be a Frame or a Dialog; any other Window fails the cast.
		if (window instanceof Frame) {
			return new LangDialog((Frame)window, support); 
		}
		return new LangDialog((Dialog)window, support);
	} // createDialog(Window,ExpressionPanel.EditorSupport):JDialog

	//
	// Language Editor Dialog Box class
	//

	/** 
	 * This is used to display the language editor dialog box. 
	 */
	private static class LangDialog extends JDialog {

		/** The support containing the expression. */
		private final ExpressionPanel.EditorSupport	support;

		LangDialog(Frame owner, ExpressionPanel.EditorSupport support) throws HeadlessException {
			// Modal, so the caller blocks until the dialog is hidden.
			super(owner, true);
			this.support = support;
			init();
		} // <init>(Frame, ExpressionPanel.EditorSupport)

		LangDialog(Dialog owner, ExpressionPanel.EditorSupport support) throws HeadlessException {
			super(owner, true);
			this.support = support;
			init();
		} // <init>(Dialog, ExpressionPanel.EditorSupport)

		/** Initializes the dialog. */
		private void init() {
			final JList 		list = new JList(getLocales());
			JScrollPane 		scroll = new JScrollPane(list);
			ExpressionContainer contentPane = new ExpressionContainer(scroll);

			list.setCellRenderer(new DefaultListCellRenderer() {
			
				public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus) {
					
					setComponentOrientation(list.getComponentOrientation());
					if (isSelected) {
						setBackground(list.getSelectionBackground());
						setForeground(list.getSelectionForeground());
					}
					else {
						setBackground(list.getBackground());
						setForeground(list.getForeground());
					}
					
					// Each list value is an Object[] row built by getLocales.
					Object data[] = (Object[])value;

					setIcon((Icon)data[1]);
					setText((data[0] == null)? "" : data[0].toString());
					setToolTipText((String)data[3]);
					setEnabled(list.isEnabled());
					setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") :
						noFocusBorder);
					
					return this;
				}
			});

			list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			setContentPane(contentPane);

			JPanel buttonpane = new JPanel(new FlowLayout(1));
			JButton cancelbutton = new JButton("Cancel");
			JButton okbutton = new JButton("OK");

			// Enter triggers OK.
			getRootPane().setDefaultButton(okbutton);

			okbutton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Object data[] = (Object[])list.getSelectedValue();
					// With nothing selected, OK does nothing and the dialog stays open.
					if (data == null) {
						return;
					}
					// The expression text becomes the string form of the chosen locale, replacing
					// the previous text.
					support.getExpression().setText(
						Expression.stringOf(data[2])
					);
					// keep the dialog open if the expression panel rejects the update
					if (!support.update()) {
						return;
					}
					setVisible(false);
				}
			});
			buttonpane.add(okbutton);
		
			cancelbutton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					setVisible(false);
				}
			});
			buttonpane.add(cancelbutton);
			contentPane.add(buttonpane, BorderLayout.SOUTH);

			// Closing from the window frame disposes the dialog. OK and Cancel only hide it.
			setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			setResizable(true);
			pack();
		} // init()

	} // class LangDialog

} // class LanguageExpressionEditor
