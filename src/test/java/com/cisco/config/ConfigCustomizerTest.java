/*
 * Tests the Swing customizer panels of configs without a display. Before each test it installs the
 * config host and registers, by reflection, a mocked ExpressionManager whose parse strips the
 * quotes from a string literal and whose default context supports every type; after each test both
 * registrations are removed. The tests find widgets by walking the component tree and check which
 * fields a config's customizer shows, how an edited description expression reaches the config on
 * canClose, and how panels wrap text areas.
 */
package com.cisco.config;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionManager;
import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.SimpleExpressionContext;
import com.cisco.expression.TextExpression;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The customizer panels of a config, built headless.
 */
class ConfigCustomizerTest {

    @BeforeEach
    void install() throws Exception {
        // Clears first so that a registration left behind by an earlier failed test cannot block
        // this install.
        clear();
        ConfigHost.install();
        // the host's expression manager: string literals parse to their text
        ExpressionManager em = mock(ExpressionManager.class);
        when(em.stringOf(any())).thenAnswer(a -> String.valueOf((Object) a.getArgument(0)));
        // A quoted literal such as "\"new\"" parses to new; unquoted text comes back unchanged.
        when(em.parse(anyString(), any(), any())).thenAnswer(a -> {
            String s = a.getArgument(0);
            return s.startsWith("\"") ? s.substring(1, s.length() - 1) : s;
        });
        when(em.getSystemItemsFor(any(), org.mockito.ArgumentMatchers.anyBoolean())).thenAnswer(a -> java.util.Collections.emptyIterator());
        when(em.getDefaultContext()).thenReturn(new SimpleExpressionContext() {
            @Override
            public String compressType(Class type) {
                return type.getSimpleName();
            }

            @Override
            public boolean supports(Class type) {
                return true;
            }

            @Override
            public Object getDefaultResult(Class type) {
                return null;
            }
        });
        // Compatibility is plain assignability: the second argument must be a supertype of the
        // first.
        when(em.isCompatible(any(), any())).thenAnswer(a -> ((Class) a.getArgument(1)).isAssignableFrom(a.getArgument(0)));
        // setManager is not public, so it is reached by reflection with setAccessible; clear()
        // reaches setManager2Null the same way.
        Method set = ExpressionManager.class.getDeclaredMethod("setManager", ExpressionManager.class);
        set.setAccessible(true);
        set.invoke(null, em);
    }

    @AfterEach
    void clear() throws Exception {
        ConfigHost.clear();
        Method clear = Expression.class.getDeclaredMethod("setManager2Null");
        clear.setAccessible(true);
        clear.invoke(null);
    }

    /**
     * Searches depth first in child order, so a nested match follows its container but comes
     * before the container's later siblings; tests index the result by that order.
     */
    private static <T> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }

    @Test
    void theCustomizerOfAConfigEditsItsDescription() {
        ExampleConfigNOS cfg = new ExampleConfigNOS("a", "t", true, 1, null, null, "old");
        JTabbedPane tabs = ConfigHost.bridge.getCustomizers(cfg);
        // One tab, titled with the Config class name, holding the customizer.
        assertEquals(1, tabs.getTabCount());
        assertEquals(Config.class.getName(), tabs.getTitleAt(0));
        ConfigCustomizer customizer = (ConfigCustomizer) tabs.getComponentAt(0);

        List<JTextField> fields = find((Container) customizer, JTextField.class);
        // The first two text fields both show the implementation class name and the first is
        // read-only; the third shows the int argument 1.
        assertEquals(ExampleConfigNOS.class.getName(), fields.get(0).getText());
        assertEquals(ExampleConfigNOS.class.getName(), fields.get(1).getText());
        assertEquals("1", fields.get(2).getText());
        assertFalse(fields.get(0).isEditable());
        JTextArea text = find((Container) customizer, JTextArea.class).get(0);
        assertEquals(cfg.toString(), text.getText());

        ExpressionPanel descr = find((Container) customizer, ExpressionPanel.class).get(0);
        // The quoted literal is parsed by the mocked manager when canClose runs, which writes
        // "new" into the config's description.
        descr.setExpression(new TextExpression("\"new\""));
        assertTrue(customizer.canClose());
        assertEquals("new", cfg.getDescription());
    }

    @Test
    void textAreasAreAddedInAScrollPaneThatKeepsTheirLabel() {
        ConfigCustomizerPanel p = new ConfigCustomizerPanel("named") {
            @Override
            public boolean canClose() {
                // canClose here only reports whether every field parses.
                return parseAll();
            }
        };
        // newTextArea stores its label, the given text followed by a colon, under the "labeledBy"
        // client property.
        JTextArea area = ConfigCustomizerPanel.newTextArea("Notes", false, 2, 10, "x");
        JLabel label = (JLabel) area.getClientProperty("labeledBy");
        assertEquals("Notes:", label.getText());
        JTextField field = ConfigCustomizerPanel.newTextField("Name", true, 5);
        // Adding a text area wraps it in a scroll pane and points its label at the pane instead of
        // the area; a text field is added as it is.
        p.add(new JComponent[] { area, field });
        JScrollPane pane = find(p, JScrollPane.class).get(0);
        assertSame(area, pane.getViewport().getView());
        assertSame(pane, label.getLabelFor());
        // newTextField shows its int value 5 as text and is editable when asked to be.
        assertEquals("5", field.getText());
        assertTrue(field.isEditable());
        assertEquals("named", p.getName());
        assertTrue(p.canClose());
    }

    @Test
    void aPanelBuiltWithTheIntConstructorCanBeLaidOut() {
        // Built with the int constructor, the panel must still give a preferred size and lay out
        // one plain label without throwing.
        ConfigCustomizerPanel p = new ConfigCustomizerPanel(0) {
            @Override
            public boolean canClose() {
                return true;
            }
        };
        p.add(new JLabel("x"));
        assertDoesNotThrow(p::getPreferredSize);
        assertDoesNotThrow(p::doLayout);
    }
}
