/*
 * Tests the Swing expression editors by building them headless and checking the models behind
 * them. Before each test, ExpressionHost installs its manager, and after each test it clears it,
 * so every panel parses, converts and evaluates through that host's language. The static helpers
 * walk a component tree to reach the combo boxes, labels, tables and buttons inside an editor, by
 * position, type or text. The tests drive those widgets directly and then check parsed
 * expressions, evaluated values, encoding info, table rows and listener events. The variable panel
 * test runs each step on the event dispatch thread and waits for the updates it posts.
 */
package com.cisco.expression;

import static com.cisco.expression.ExpressionHost.context;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.verify;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Swing editors of expressions, built headless; their models are checked. */
class ExpressionEditorTest {

    /**
     * The Mockito instance installed for the current test; verify calls on it check which host
     * methods a panel invoked.
     */
    ExpressionManager manager;

    @BeforeEach
    void install() {
        // Must run before any panel is built, because ExpressionManager.setManager is what fills
        // ExpressionHost.bridge.
        manager = ExpressionHost.install();
    }

    @AfterEach
    void clear() {
        // Drops the static manager and bridge so no test sees the state of the previous one.
        ExpressionHost.clear();
    }

    /**
     * Depth-first, pre-order search: a component is tested before its descendants, and the first
     * match in child order wins. The root itself is never tested, and null comes back when nothing
     * matches.
     */
    static <T> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
            if (c instanceof Container) {
                T found = find((Container) c, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    static JComboBox combo(ExpressionPanel panel) {
        // Relies on the panel's child order: the expression combo is child 0. A different layout
        // order makes this cast fail.
        return (JComboBox) panel.getComponent(0);
    }

    static JComboBox encodingList(ExpressionPanel panel) {
        // The encoding list is child 3 of the same panel.
        return (JComboBox) panel.getComponent(3);
    }

    static List<String> items(JComboBox box) {
        List<String> items = new ArrayList<>();
        // String.valueOf turns a null item into "null" rather than failing.
        for (int i = 0; i < box.getItemCount(); i++) items.add(String.valueOf(box.getItemAt(i)));
        return items;
    }

    static AbstractButton button(Container root, String text) {
        // Matches the exact button text; with no match the result is null and a following doClick
        // throws.
        return find(root, AbstractButton.class, b -> text.equals(b.getText()));
    }

    // ---- ExpressionPanel -------------------------------------------------------------------

    @Test
    void panelParsesAndEvaluatesAndOffersFittingEntries() {
        // Variables a=2 (Integer) and s="x" (String); only a fits the Integer validator below.
        SimpleExpressionContext ctx = context("a", 2, "s", "x");
        ExpressionPanel panel = new ExpressionPanel("Count", new ExpressionValidator(Integer.class, false, false));
        panel.setContext(ctx);
        panel.addItem(5);
        panel.addItem("text");
        panel.setExpression(new TextExpression("a + 1"));

        // "a + 1" parses to a Sum of the variable a and the literal 1, so evaluation gives 2+1=3.
        assertTrue(panel.parse(false));
        assertEquals(3, panel.evaluate());
        // Current text first, then an empty entry, then the fitting items: 5 stays, while "text"
        // and the String variable s are left out because the host treats String as incompatible
        // with Integer.
        assertEquals(List.of("a + 1", "", "5", "a"), items(combo(panel)));

        // Index 3 is the variable entry "a", which replaces the expression text.
        combo(panel).setSelectedIndex(3);
        assertEquals("a", panel.getExpression().getText());
        assertEquals(2, panel.evaluate());
        // The tooltip is built from the validator's type name.
        assertEquals("Optionally enter or choose a Integer variable, literal, or expression", combo(panel).getToolTipText());
    }

    @Test
    void parseErrorPutsTheCaretAtTheReportedColumn() {
        ExpressionPanel panel = new ExpressionPanel();
        // The host counts columns over the untrimmed text: tab is 1, a is 2, b is 3, and '#' stops
        // the scan at column 4.
        panel.setExpression(new TextExpression("\tab#cdefgh"));
        assertFalse(panel.parse(false));
        JTextComponent editor = (JTextComponent) combo(panel).getEditor().getEditorComponent();
        // Column 4 on line 1, plus 2 for the tab among the first 4 characters.
        assertEquals(5, editor.getCaretPosition());
    }

    @Test
    void panelOffersTheEncoderOptionsAndFollowsEncoderChanges() {
        // The same encoder instance is kept so the test can fire its property change later.
        ExpressionHost.StringEncoder encoder = new ExpressionHost.StringEncoder();
        ExpressionPanel panel = new ExpressionPanel("Code", new ExpressionValidator(encoder));
        panel.setContext(context("n", 255));
        panel.setExpression(new TextExpression("n"));

        // The list is shown because the host offers "dec" and "hex" for encoding String from
        // Integer.
        JComboBox list = encodingList(panel);
        assertTrue(list.isVisible());
        assertEquals(List.of("dec", "hex"), items(list));
        // The first option becomes the expression's encoding by default.
        assertEquals("dec", panel.getExpression().getEncodingInfo());
        list.setSelectedItem("hex");
        assertEquals("hex", panel.getExpression().getEncodingInfo());
        assertTrue(panel.parse(false));
        // With "hex", the host converts 255 to "ff" through Integer.toHexString.
        assertEquals("ff", panel.evaluate());

        // Any property change on the encoder marks the expression unparsed, so the panel must
        // parse again before evaluating.
        encoder.firePropertyChange("format", "old", "new");
        assertFalse(panel.getExpression().isParsed());
    }

    @Test
    void protectedExpressionIsMaskedUntilItsPasswordIsDropped() throws Exception {
        TextExpression secret = new TextExpression("\"x\"");
        // Once a password is set, the panel must hide the text and block editing.
        secret.setPassword("pw", null);
        ExpressionPanel panel = new ExpressionPanel();
        panel.setExpression(secret);
        assertFalse(combo(panel).isEnabled());
        // The single item is the nine-asterisk mask, not the quoted text.
        assertEquals(List.of("*********"), items(combo(panel)));

        // Passing an expression with empty text through the bridge lifts the mask, so the real
        // text comes back and can be evaluated.
        ExpressionHost.bridge.updatePassword(panel, new TextExpression(""));
        assertTrue(combo(panel).isEnabled());
        assertEquals("\"x\"", String.valueOf(combo(panel).getSelectedItem()));
        // The host's parser strips the quotes, leaving the String x.
        assertEquals("x", panel.evaluate());
    }

    @Test
    void customEditorThatCannotOpenFallsBackToTheSystemEditor() throws Exception {
        ExpressionPanel panel = new ExpressionPanel("Language");
        panel.setCustomEditor(new LanguageExpressionEditor());
        // Headless, the language dialog cannot be made, so the host's editor opens instead.
        panel.openEditor();
        // The host's openEditor(panel) has an empty body, so the panel does not count as having an
        // editor open.
        verify(manager).openEditor(panel);
        assertFalse(panel.isEditorOpened());

        // getLocales is private and static, hence setAccessible and invoke with a null target.
        Method m = LanguageExpressionEditor.class.getDeclaredMethod("getLocales");
        m.setAccessible(true);
        Vector rows = (Vector) m.invoke(null);
        // Each row is an Object[] with the display name at index 0 and the Locale at index 2; row
        // 0 is the neutral locale with empty language and country.
        assertEquals(new Locale("", ""), ((Object[]) rows.get(0))[2]);
        assertEquals("Neutral", ((Object[]) rows.get(0))[0]);
        boolean us = false;
        // Starting at 2 compares each row with the one before it, so names from row 1 on must be
        // strictly ascending; row 0 is outside the order. US is only searched from row 2 on.
        for (int i = 2; i < rows.size(); i++) {
            Object[] row = (Object[]) rows.get(i);
            assertTrue(((String) ((Object[]) rows.get(i - 1))[0]).compareTo((String) row[0]) < 0);
            us |= Locale.US.equals(row[2]);
        }
        assertTrue(us);
    }

    @Test
    void containerLabelFollowsTheComponentTitle() {
        ExpressionPanel panel = new ExpressionPanel("Count");
        ExpressionContainer single = new ExpressionContainer(panel);
        JLabel label = find(single, JLabel.class, l -> l.getLabelFor() == panel);
        // The label bound to the panel shows the title plus a colon and tracks setTitle.
        assertEquals("Count:", label.getText());
        panel.setTitle("Total");
        assertEquals("Total:", label.getText());

        ExpressionTable table = new ExpressionTable("Rule");
        ExpressionContainer two = new ExpressionContainer(new JComponent[] {table, new ExpressionPanel("Other")});
        JLabel rules = find(two, JLabel.class, l -> l.getLabelFor() == table);
        // A table's label uses the plural title: "Rule" becomes "Rules:", and after setTitle,
        // "Routes:".
        assertEquals("Rules:", rules.getText());
        table.setTitle("Route");
        assertEquals("Routes:", rules.getText());
    }

    // ---- ExpressionTable, cell editor and renderer -----------------------------------------

    @Test
    void tableKeepsRowsPerColumnAndEditsTheModelRowBehindASortedView() throws Exception {
        // The template panel supplies the validator and title for every cell of the column.
        ExpressionPanel template = new ExpressionPanel("Rule", new ExpressionValidator(Integer.class, false, false));
        ExpressionTable.Column column = new ExpressionTable.Column(template);
        ExpressionTable table = new ExpressionTable("Rule");
        table.addColumn(column);
        List<Integer> events = new ArrayList<>();
        // Records the operation code of each column event in order.
        column.addListener(e -> events.add(e.getOperation()));

        table.setExpressionsAt(new TextExpression[] {
            new TextExpression("3"), new TextExpression("1"), new TextExpression("2")}, 0);
        assertEquals(3, table.getRowCount());
        assertArrayEquals(new Object[] {3, 1, 2}, table.evaluateAt(0));
        // Setting three rows yields six events: three with operation 1 followed by three with
        // operation 0.
        assertEquals(List.of(1, 1, 1, 0, 0, 0), events);
        JTable jt = find(table, JTable.class, t -> true);
        assertEquals("Rules", jt.getColumnName(0));

        JTableHeader header = jt.getTableHeader();
        // A single click at x=5 on the header lands in column 0; calling the header's listeners
        // directly sorts the view, so view row 0 now shows model row 1, whose text is "1".
        MouseEvent click = new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 5, 1, false);
        for (MouseListener l : header.getMouseListeners()) l.mouseClicked(click);
        assertEquals("1", jt.getValueAt(0, 0).toString());

        // Editing view row 0 edits model row 1; its unchanged value is no duplicate of itself.
        template.addVetoer(new DuplicateExpressionPanelVetoer(column));
        assertTrue(jt.editCellAt(0, 0));
        ExpressionPanel editing = (ExpressionPanel) jt.getEditorComponent();
        // The editor panel carries the model row, not the view row.
        assertEquals(1, editing.row);
        assertTrue(editing.parse(false));
        assertTrue(jt.getCellEditor().stopCellEditing());

        assertTrue(jt.editCellAt(0, 0));
        editing = (ExpressionPanel) jt.getEditorComponent();
        // "2" equals model row 2, so the vetoer makes parsing fail; cancelling then leaves the
        // model unchanged.
        ExpressionHost.bridge.updateText(editing, "2");
        assertFalse(editing.parse(false));
        jt.getCellEditor().cancelCellEditing();

        assertTrue(jt.editCellAt(0, 0));
        // Updating the text alone ends the edit here and writes "4" into model row 1, adding two
        // events with operation 0.
        ExpressionHost.bridge.updateText((ExpressionPanel) jt.getEditorComponent(), "4");
        assertFalse(jt.isEditing());
        assertEquals("4", table.getExpressionAt(1).getText());
        assertEquals(List.of(1, 1, 1, 0, 0, 0, 0, 0), events);
    }

    @Test
    void rendererShowsEncodingAndHidesProtectedText() throws Exception {
        // A plain 1x1 JTable is enough as the renderer's parent.
        JTable jt = new JTable(1, 1);
        ExpressionTableCellRenderer r = new ExpressionTableCellRenderer();
        TextExpression e = new TextExpression("n");
        e.setEncodingInfo("hex");
        // The renderer appends the encoding as " as hex" after the text.
        assertEquals("n as hex", ((JLabel) r.getTableCellRendererComponent(jt, e, false, false, 0, 0)).getText());
        e.setPassword("pw", null);
        // A password replaces the whole label with the nine-asterisk mask.
        assertEquals("*********", ((JLabel) r.getTableCellRendererComponent(jt, e, false, false, 0, 0)).getText());

        ExpressionPanel panel = new ExpressionPanel();
        panel.setExpression(new TextExpression("7"));
        panel.setEnabled(false);
        // An ExpressionPanel can be the cell value itself; its text is shown, and when the panel
        // is disabled no tooltip is set.
        JLabel c = (JLabel) r.getTableCellRendererComponent(jt, panel, false, false, 0, 0);
        assertEquals("7", c.getText());
        assertNull(c.getToolTipText());
    }

    // ---- ExpressionList --------------------------------------------------------------------

    @Test
    void listShowsOnePanelPerRowAndClearsTheSelectedRows() {
        ExpressionList list = new ExpressionList("Settings");
        ExpressionPanel name = new ExpressionPanel("Name", new ExpressionValidator(String.class, false, false));
        ExpressionPanel timeout = new ExpressionPanel("Timeout", new ExpressionValidator(Integer.class, false, false));
        list.setContext(context());
        // One panel per row, in array order; the expressions below fill the rows by the same
        // index.
        list.setExpressionsPanels(new ExpressionPanel[] {name, timeout});
        list.setExpressions(new TextExpression[] {new TextExpression("\"main\""), new TextExpression("30")});

        assertTrue(list.parseAll());
        JTable jt = find(list, JTable.class, t -> true);
        // Column headers are plural: "Names" and "Values"; cell (1, 0) shows the second panel's
        // title with a colon.
        assertEquals("Names", jt.getColumnName(0));
        assertEquals("Values", jt.getColumnName(1));
        assertEquals("Timeout:", jt.getValueAt(1, 0));
        assertEquals(30, timeout.evaluate());

        jt.setRowSelectionInterval(1, 1);
        // Clear empties only the selected row, leaving row 0 as it was, and the button is disabled
        // afterwards.
        button(list, "Clear").doClick();
        assertTrue(list.getExpressionAt(1).isEmpty());
        assertEquals("\"main\"", list.getExpressionAt(0).getText());
        assertFalse(button(list, "Clear").isEnabled());
    }

    // ---- WFExpressionVariablePanel ---------------------------------------------------------

    static void edt(Runnable r) throws Exception {
        // Each empty task queues behind whatever was posted before it, so updates posted up to
        // three levels deep have run when this returns; deeper chains would not.
        SwingUtilities.invokeAndWait(r);
        // lets the updates the panel posts with invokeLater run
        for (int i = 0; i < 3; i++) SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    void variablePanelChangesTheTypeAndValueOfAVariable() throws Exception {
        WFExpressionVariable var = new WFExpressionVariable("n", Integer.class, new TextExpression("5"));
        // A one-element array lets the lambda hand the panel out of the event thread.
        WFExpressionVariablePanel[] holder = new WFExpressionVariablePanel[1];
        List<String> commands = new ArrayList<>();
        edt(() -> {
            WFExpressionVariablePanel panel = new WFExpressionVariablePanel();
            panel.setContext(context("other", 1));
            panel.setVariable(var);
            panel.addActionListener(e -> commands.add(e.getActionCommand()));
            holder[0] = panel;
        });
        WFExpressionVariablePanel panel = holder[0];
        // The type combo is found by its component name; its items come from the default context's
        // compressed type names.
        JComboBox type = find(panel, JComboBox.class, b -> "WFExpressionVariablePanel.typeComboBox".equals(b.getName()));
        assertEquals(List.of("Boolean", "Integer", "String"), items(type));
        assertEquals("Integer", String.valueOf(type.getSelectedItem()));
        // The first ExpressionPanel in the tree edits the variable's value.
        ExpressionPanel value = find(panel, ExpressionPanel.class, p -> true);
        assertEquals("5", value.getExpression().getText());

        // Index 2 is String; the value resets to the context's default result "", which the host
        // prints as "\"\"".
        edt(() -> type.setSelectedIndex(2));
        assertEquals(String.class, panel.getVariable().getType());
        assertEquals("\"\"", value.getExpression().getText());

        edt(() -> ExpressionHost.bridge.updateText(value, "\"abc\""));
        // OK fires one action with command "ok" and stores the edited expression in the variable,
        // marking it modified while keeping its name.
        edt(() -> button(panel, "OK").doClick());
        assertEquals(List.of("ok"), commands);
        assertEquals("\"abc\"", panel.getVariable().getExpression().getText());
        assertTrue(panel.getVariable().wasModified());
        assertEquals("n", panel.getVariable().getName());
    }
}
