/*
 * Checks FileSystemView, the Swing file-system view over repository files, against the fake
 * repository from FileTest. Each test installs that repository's mocked manager, a mocked
 * authenticated user with id "alice" as the host's default user, and a FileSupport mock for the
 * Prompts file class. Each test then drives the view directly or through a JFileChooser the view
 * builds. Repository files show as paths prefixed "FSV:" so they can be told apart from local
 * files in the same list. Teardown must wait for the loading threads before it clears the manager
 * and services.
 */
package com.cisco.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.cisco.services.Services;
import com.cisco.user.User;

import java.awt.Component;
import java.awt.Container;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileSystemViewTest
{
    /** The host's services: a default user and a root directory. */
    static final class HostServices extends Services
    {
        /**
         * Returned by getDefaultUser; null models a host with no signed-in user, as in
         * chooserWithoutDefaultUserReachesTheRepositoryRoot.
         */
        final User user;
        final java.io.File root;

        HostServices(User user, java.io.File root)
        {
            this.user = user;
            this.root = root;
            // Registering in the constructor makes building the object enough to install it; the
            // test that swaps hosts clears the current one before building the next.
            setServices(this);
        }

        public User getDefaultUser()
        {
            return user;
        }

        public java.io.File getRoot()
        {
            return root;
        }
    }

    /**
     * Same tree as in FileTest: root "/", domains en_US and fr_FR, the folder /en_US/code/ and one
     * file hello.wav whose content is its own path.
     */
    private final FileTest.Repository repo =
        new FileTest.Repository().with("/en_US/", "/en_US/code/", "/en_US/code/hello.wav", "/fr_FR/");
    private final FileSupport support = mock(FileSupport.class);
    private final User alice = mock(User.class);
    private FileSystemView view;

    @BeforeEach
    void install(@TempDir Path home) throws Exception
    {
        FileManager.setManager(repo.manager);
        when(alice.isAuthenticated()).thenReturn(true);
        when(alice.getId()).thenReturn("alice");
        new HostServices(alice, home.toFile());
        // The view gets its FileSupport through the manager by file class; only Prompts is
        // stubbed, so any other class gets Mockito's default null.
        when(repo.manager.getSupportFor(FileTest.Prompts.class)).thenReturn(support);
        // The root shows as "Prompts", any other file as its name; this is the label the chooser's
        // shortcut button carries.
        when(support.getSystemDisplayName(any())).thenAnswer(i -> {
            File f = i.getArgument(0);
            return f.isRoot() ? "Prompts" : f.getName();
        });
        // Numbered folder names such as "Folder 1" and "Folder 2", which createNewFolder turns
        // into paths below.
        when(support.getNewDirectoryName(anyInt())).thenAnswer(i -> "Folder " + i.getArgument(0));
        view = new FileSystemView(FileTest.Prompts.class);
    }

    /** Lets the choosers' background listing finish while the repository is still installed. */
    @AfterEach
    void clear() throws Exception
    {
        // Each pass joins the loading threads alive at that moment, up to 10 s each, then drains
        // the event queue; the second pass catches a thread that started after the first snapshot
        // of threads was taken.
        for (int pass = 0; pass < 2; pass++) {
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (t.getName().startsWith("Basic L&F File Loading Thread"))
                    t.join(10000);
            SwingUtilities.invokeAndWait(() -> {});
        }
        File.setManager2Null();
        Services.setServices2Null();
    }

    private static List<String> paths(java.io.File... files)
    {
        List<String> l = new ArrayList<>();
        for (java.io.File f : files)
            l.add((FileSystemView.isFileFromRepository(f) ? "FSV:" : "") + f.getPath());
        return l;
    }

    private static Component find(Container parent, Predicate<Component> match)
    {
        for (Component c : parent.getComponents()) {
            // Depth-first in child order; a matching container is returned without searching
            // inside it, and null means nothing below parent matched.
            Component found = match.test(c) ? c : c instanceof Container ? find((Container) c, match) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    void chooserBrowsesTheRepository()
    {
        JFileChooser chooser = view.createFileChooser("FSV:/en_US/");
        java.io.File dir = chooser.getCurrentDirectory();
        assertEquals(List.of("FSV:/en_US/"), paths(dir));
        // /en_US/ holds only the code folder in the fake store, so the listing through
        // Stub.listFiles has one entry.
        assertEquals(List.of("FSV:/en_US/code/"), paths(chooser.getFileSystemView().getFiles(dir, true)));

        JComboBox<?> folders = (JComboBox<?>) find(chooser, c -> c instanceof JComboBox);
        java.io.File[] listed = new java.io.File[folders.getItemCount()];
        for (int i = 0; i < listed.length; i++)
            listed[i] = (java.io.File) folders.getItemAt(i);
        // The combo box lists the repository root and every domain, fr_FR included though it is no
        // ancestor of the current folder, then the local roots of Swing's default view.
        List<String> expected = new ArrayList<>(List.of("FSV:/", "FSV:/en_US/", "FSV:/fr_FR/"));
        expected.addAll(paths(javax.swing.filechooser.FileSystemView.getFileSystemView().getRoots()));
        assertEquals(expected, paths(listed));
        assertEquals(dir, folders.getSelectedItem());

        // Found by its component name; its single button's text is the root's display name from
        // the stubbed support.
        Container shortcuts = (Container) find(chooser, c -> "ShortCutPanel.toolBar".equals(c.getName()));
        List<String> buttons = new ArrayList<>();
        for (Component c : shortcuts.getComponents())
            buttons.add(((AbstractButton) c).getText());
        assertEquals(List.of("Prompts"), buttons);
    }

    @Test
    void chooserWithoutDefaultUserReachesTheRepositoryRoot(@TempDir Path home) throws Exception
    {
        // Swaps the host for one whose default user is null; the view built in setup is left
        // unused here.
        Services.setServices2Null();
        new HostServices(null, home.toFile());
        FileSystemView anonymous = new FileSystemView(FileTest.Prompts.class);
        JFileChooser chooser = anonymous.createFileChooser("FSV:/en_US/");

        // getRoots()[0] is the repository root "/", as viewAnswersSwingForRepositoryFiles also
        // shows.
        chooser.setCurrentDirectory(anonymous.getRoots()[0]);
        assertEquals(List.of("FSV:/"), paths(chooser.getCurrentDirectory()));
        // With no default user the repository root reads as not writable.
        assertFalse(chooser.getCurrentDirectory().canWrite());
    }

    @Test
    void viewAnswersSwingForRepositoryFiles()
    {
        java.io.File[] roots = view.getRoots();
        java.io.File code = view.createFileObject("FSV:/en_US/code/");
        // hello.wav is the only child of code, hence index 0.
        java.io.File hello = view.getFiles(code, true)[0];
        assertEquals(Boolean.TRUE, view.isTraversable(code));
        assertEquals(Boolean.FALSE, view.isTraversable(hello));
        assertTrue(view.isRoot(roots[0]));
        assertTrue(view.isParent(code, hello));
        // roots[1] is the en_US domain, the parent of code, so domains are among the roots after
        // the repository root.
        assertEquals(roots[1], view.getParentDirectory(code));
        assertEquals(hello, view.getChild(code, "hello.wav"));
        // "carol" comes from the stub, which names a last modifier only for files; for the folder
        // the stub returns null and the view reports "alice", the default user's id.
        assertEquals("carol", view.getLastModifiedUser(hello));
        assertEquals("alice", view.getLastModifiedUser(code));
        assertEquals("hello.wav", view.getSystemDisplayName(hello));
        // A file whose class differs from the view's is refused.
        assertThrows(IllegalArgumentException.class, () -> view.createFile(new File(String.class, "/en_US/")));
        // The manager mock has no support for String.class, so no view can be built for it.
        assertThrows(InvalidFileClassException.class, () -> new FileSystemView(alice, String.class));
    }

    @Test
    void streamsAndFoldersGoThroughTheController() throws Exception
    {
        java.io.File code = view.createFileObject("FSV:/en_US/code/");
        java.io.File bye = view.getChild(code, "bye.wav");
        // bye.wav does not exist yet, and nothing written reaches the store before close; the
        // content is stored when the stream closes.
        try (OutputStream out = FileSystemView.getOutputStreamFor(bye)) {
            out.write("bye".getBytes());
            assertFalse(bye.exists());
        }
        assertArrayEquals("bye".getBytes(), FileSystemView.getInputStreamFor(bye).readAllBytes());
        // A folder has no content to read, and neither has a missing file; both fail with
        // java.io.FileNotFoundException.
        assertThrows(java.io.FileNotFoundException.class, () -> FileSystemView.getInputStreamFor(code));
        assertThrows(java.io.FileNotFoundException.class,
                     () -> FileSystemView.getInputStreamFor(view.getChild(code, "none.wav")));

        // The first call yields "Folder 1"; the second yields "Folder 2" because "Folder 1" now
        // exists in the store.
        assertEquals("/en_US/code/Folder 1/", view.createNewFolder(code).getPath());
        assertEquals("/en_US/code/Folder 2/", view.createNewFolder(code).getPath());
        assertTrue(repo.entries.containsKey("/en_US/code/Folder 2/"));
        // createNewFile makes the file and reports true; a second call finds it present and
        // reports false.
        assertTrue(view.getChild(code, "new.wav").createNewFile());
        assertFalse(view.getChild(code, "new.wav").createNewFile());
    }
}
