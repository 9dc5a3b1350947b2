/*
 * Builds the template chooser headless over mocked script and file managers, then drives its tabs,
 * list, table and buttons. The tests check which template starts selected, how names merge and
 * sort, and what OK and Cancel report. installHost puts the static managers and services in place
 * before each test, and removeHost clears them so no test sees another's state. chooser() lays out
 * template folders under a temporary home and stubs scanTemplates to return them. find walks the
 * component tree depth first to reach the widgets the tests click.
 */
package com.cisco.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.cisco.file.FileManager;
import com.cisco.file.FileSupport;
import com.cisco.services.Services;
import com.cisco.user.User;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListModel;
import javax.swing.table.TableModel;
import javax.swing.text.Position;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The template chooser, built headless over the templates the host's ScriptManager scans.
 */
class JTemplateChooserTest
{
    /** The host's services: the default user that owns the repository view. */
    static final class HostServices extends Services
    {
        /**
         * Handed out by getDefaultUser; no test stubs it, so its calls give Mockito's default
         * answers.
         */
        final User user = mock(User.class);

        HostServices()
        {
            // Registering in the constructor means that creating an instance, as installHost does,
            // is enough to install it as the global services.
            setServices(this);
        }

        public User getDefaultUser()
        {
            return user;
        }
    }

    /**
     * Installed as the script manager in installHost; chooser() stubs its scanTemplates.
     */
    private final ScriptManager scripts = mock(ScriptManager.class);
    /**
     * Installed through reflection in installHost.
     */
    private final FileManager files = mock(FileManager.class);
    /**
     * Action commands in the order the chooser fires them, so tests can check both kind and count.
     */
    private final List<String> fired = new ArrayList<>();

    @TempDir
    Path home;

    @BeforeEach
    void installHost() throws Exception
    {
        ScriptManager.setManager(scripts);
        new HostServices();
        // Gives the file manager a support object for UserScript, where an unstubbed mock would
        // answer null.
        when(files.getSupportFor(UserScript.class)).thenReturn(mock(FileSupport.class));
        // FileManager.setManager is not reachable from here, so it is called by reflection; invoke
        // takes null as receiver because the method is static.
        Method set = FileManager.class.getDeclaredMethod("setManager", FileManager.class);
        set.setAccessible(true);
        set.invoke(null, files);
    }

    @AfterEach
    void removeHost() throws Exception
    {
        Script.setManager2Null();
        Services.setServices2Null();
        // Loaded by name because java.io.File already owns the simple name File in this source.
        Method clear = Class.forName("com.cisco.file.File").getDeclaredMethod("setManager2Null");
        clear.setAccessible(true);
        clear.invoke(null);
    }

    /**
     * Creates the folder under the temporary home and writes the one-byte text "x" into each named
     * file, so every file has length 1.
     */
    private File dir(String name, String... files) throws Exception
    {
        Path d = Files.createDirectories(home.resolve(name));
        for (String f : files)
            Files.writeString(d.resolve(f), "x");
        return d.toFile();
    }

    private JTemplateChooser chooser() throws Exception
    {
        JTemplateChooser.Info general = new JTemplateChooser.Info("General");
        // The two folders share a tab, and custom is added after system. The list asserted later
        // drops aa.aef and keeps AA.aef from custom, so a later folder wins over an earlier one
        // when names are equal ignoring case; notes.txt is left out.
        general.add(dir("system", "Zed.aef", "Blank Script.aef", "aa.aef", "notes.txt"));
        general.add(dir("custom", "AA.aef", "b.aef"));
        // Built from a folder alone, the tab takes the folder's name, "samples".
        JTemplateChooser.Info samples = new JTemplateChooser.Info(dir("samples", "Queue.aef"));
        // Returns samples before General, and the tabs keep that order: samples at index 0,
        // General at index 1.
        when(scripts.scanTemplates(org.mockito.ArgumentMatchers.any())).thenReturn(
            new JTemplateChooser.Info[] { samples, general });
        JTemplateChooser chooser = new JTemplateChooser("Pick a template");
        chooser.addActionListener(e -> fired.add(e.getActionCommand()));
        return chooser;
    }

    @Test
    void theChooserOpensOnTheBlankScriptOfTheGeneralTab() throws Exception
    {
        JTemplateChooser chooser = chooser();

        // General is the second tab, yet it is the one selected on opening.
        JTabbedPane tabs = (JTabbedPane) find(chooser, c -> c instanceof JTabbedPane);
        assertEquals("samples", tabs.getTitleAt(0));
        assertEquals("General", tabs.getTitleAt(1));
        assertEquals(1, tabs.getSelectedIndex());
        JList list = (JList) find((Container) tabs.getSelectedComponent(), c -> c instanceof JList);
        // The merged names are sorted ignoring case: AA, b, Blank Script, Zed.
        assertEquals(List.of("AA.aef", "b.aef", "Blank Script.aef", "Zed.aef"), names(list.getModel()));
        assertEquals(home.resolve("custom").resolve("AA.aef").toFile(), list.getModel().getElementAt(0));
        assertEquals("Blank Script.aef", ((File) list.getSelectedValue()).getName());
        // Matching is on the file name, ignoring case: "ZE" searched forward from 0 finds Zed at
        // 3. Searched backward from 2, it does not wrap round to 3 and gives -1.
        assertEquals(3, list.getNextMatch("ZE", 0, Position.Bias.Forward));
        assertEquals(-1, list.getNextMatch("ZE", 2, Position.Bias.Backward));

        // A press time of 0 makes doClick fire at once, with no pause.
        button(chooser, "OK").doClick(0);

        assertEquals("Blank Script.aef", chooser.getSelectedFile().getName());
        // Exactly one approve event is fired for the click.
        assertEquals(List.of(JTemplateChooser.APPROVE_SELECTION), fired);
    }

    @Test
    void theDetailsViewListsTheSameTemplatesSortably() throws Exception
    {
        JTemplateChooser chooser = chooser();
        JTabbedPane tabs = (JTabbedPane) find(chooser, c -> c instanceof JTabbedPane);
        Container general = (Container) tabs.getSelectedComponent();
        JToggleButton details = (JToggleButton) find(general,
            c -> c instanceof JToggleButton && "DETAILS".equals(((JToggleButton) c).getActionCommand()));

        // Switching to details replaces the list with a table, so the table must be looked up
        // again from the selected tab.
        details.doClick(0);

        JTable table = (JTable) find((Container) tabs.getSelectedComponent(), c -> c instanceof JTable);
        TableModel model = table.getModel();
        assertEquals(4, model.getRowCount());
        assertEquals("Template", model.getColumnName(0));
        assertEquals(File.class, model.getColumnClass(0));
        // Rows keep the list's order, so row 1 is b.aef.
        assertEquals("b.aef", ((File) model.getValueAt(1, 0)).getName());
        // Column 1 holds 1L, the same as the one-byte content dir() wrote.
        assertEquals(1L, model.getValueAt(1, 1));
        assertEquals("Example Corp.", model.getValueAt(1, 4));
        // The preselected Blank Script carries over into the table's selected row.
        assertEquals("Blank Script.aef", ((File) model.getValueAt(table.getSelectedRow(), 0)).getName());
        // every tab follows the view choice
        Container samples = (Container) tabs.getComponentAt(0);
        JToggleButton otherDetails = (JToggleButton) find(samples,
            c -> c instanceof JToggleButton && "DETAILS".equals(((JToggleButton) c).getActionCommand()));
        // Choosing details in General also set the toggle in the samples tab.
        assertEquals(true, otherDetails.isSelected());
        // The first table-or-list found in samples is a table, so that tab has switched view as
        // well.
        assertSame(JTable.class, find(samples, c -> c instanceof JTable || c instanceof JList).getClass());

        // Row 3 is Zed.aef in the sorted order.
        table.setRowSelectionInterval(3, 3);
        button(chooser, "OK").doClick(0);
        assertEquals("Zed.aef", chooser.getSelectedFile().getName());

        button(chooser, "Cancel").doClick(0);
        // Cancel adds its event after the earlier approve event.
        assertEquals(List.of(JTemplateChooser.APPROVE_SELECTION, JTemplateChooser.CANCEL_SELECTION), fired);
    }

    @Test
    void anEmptySelectionCancels() throws Exception
    {
        JTemplateChooser chooser = chooser();
        chooser.setTitle(null);
        // A null title reads back as the empty string.
        assertEquals("", chooser.getTitle());
        JTabbedPane tabs = (JTabbedPane) find(chooser, c -> c instanceof JTabbedPane);
        JList list = (JList) find((Container) tabs.getSelectedComponent(), c -> c instanceof JList);
        list.clearSelection();
        // OK with nothing selected clears the selected file and fires cancel instead of approve.
        button(chooser, "OK").doClick(0);
        assertNull(chooser.getSelectedFile());
        assertEquals(List.of(JTemplateChooser.CANCEL_SELECTION), fired);
    }

    /**
     * File names of every list element, in model order; each element must be a java.io.File.
     */
    private static List<String> names(ListModel model)
    {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < model.getSize(); i++)
            l.add(((File) model.getElementAt(i)).getName());
        return l;
    }

    private static AbstractButton button(Container parent, String text)
    {
        // First JButton, depth first, whose text equals text exactly; null when none matches.
        return (AbstractButton) find(parent, c -> c instanceof JButton && text.equals(((JButton) c).getText()));
    }

    /**
     * Pre-order depth-first search that returns the first match, or null. A matching component is
     * returned without searching inside it.
     */
    private static Component find(Container parent, Predicate<Component> match)
    {
        for (Component c : parent.getComponents()) {
            Component found = match.test(c) ? c : c instanceof Container ? find((Container) c, match) : null;
            if (found != null)
                return found;
        }
        return null;
    }
}
