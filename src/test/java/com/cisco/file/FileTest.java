/*
 * Tests File, the repository path type, against a fake host store. Repository keeps paths in a
 * sorted map, and a mocked FileManager answers each defineStub call with a Stub over that map.
 * Every exists, list, upload or rename a File makes therefore lands in the map, where the tests
 * inspect it. Setup installs the manager for each test and teardown clears it, since setManager
 * accepts a manager only while none is set. Tests cover path parsing, listing and content, the
 * Controller that checks users and operations, and rebuilding a File from serialized FileInfo
 * through the FileBridge.
 */
package com.cisco.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.cisco.doc.Document;
import com.cisco.doc.util.CachedDocument;
import com.cisco.user.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class FileTest
{
    /** File class of the repository files in these tests. */
    static final class Prompts
    {
    }

    /**
     * The host's file store: repository paths ("/", "/dom/", "/dom/dir/", "/dom/dir/f") mapped to
     * their content, null for a folder. Each File gets a stub over it from the fake FileManager.
     */
    static final class Repository
    {
        /**
         * A TreeMap keeps keys in path order, so listings come out sorted and a folder sorts
         * before what lies under it.
         */
        final Map<String, byte[]> entries = new TreeMap<>();
        final FileManager manager = mock(FileManager.class);

        Repository()
        {
            // The root always exists, which lets mkdir of a domain find its parent.
            entries.put("/", null);
            // A fresh Stub per call; a stub holds only its File, and all state lives in entries.
            when(manager.defineStub(any())).thenAnswer(i -> new Stub(i.getArgument(0)));
        }

        Repository with(String... paths)
        {
            for (String p : paths)
                entries.put(p, p.endsWith("/") ? null : p.getBytes());
            return this;
        }

        final class Stub implements FileStub
        {
            final File file;

            Stub(File file)
            {
                this.file = file;
            }

            String path()
            {
                // Every stub method keys the map by this path, so a folder's key keeps its
                // trailing slash.
                return file.getPath();
            }

            public java.io.File getLocalFile()
            {
                return null;
            }

            public boolean exists()
            {
                // Only the key is checked, so folders, whose value is null, exist too.
                return entries.containsKey(path());
            }

            public long lastModified()
            {
                return 0;
            }

            public long length()
            {
                byte[] b = entries.get(path());
                // Folders and empty files both report 0.
                return b == null ? 0 : b.length;
            }

            public String lastModifiedUser()
            {
                // Only files name a last modifier; folders give null, which FileSystemViewTest
                // relies on.
                return file.isFile() ? "carol" : null;
            }

            public File[] listFiles()
            {
                List<File> children = new ArrayList<>();
                for (String p : entries.keySet())
                    if (!p.equals("/") && path().equals(new File(file.getFileClass(), p).getParent()))
                        children.add(new File(file.getFileClass(), p));
                return children.toArray(new File[0]);
            }

            public void delete(User user)
            {
                // Removes only this key; entries under a removed folder stay in the map.
                entries.remove(path());
            }

            public void renameTo(FileStub dest, User user)
            {
                // dest must be a Stub of this repository; the content, or null for a folder, moves
                // to its path.
                entries.put(((Stub) dest).path(), entries.remove(path()));
            }

            public void mkdir(User user) throws FileException
            {
                // A missing parent fails, so a deep folder needs every level made top-down, as
                // controllerChecksTheOperation checks.
                if (!entries.containsKey(file.getParent()))
                    throw new FileNotFoundException("no parent: " + file.getParent());
                entries.put(path(), null);
            }

            public void setLastModified(long time, User user)
            {
            }

            public void refresh()
            {
            }

            public void upload(Document content, boolean overwrite, User user, boolean synchronous)
                throws IOException, FileException
            {
                // Existing content is replaced only when overwrite is set; otherwise
                // FileExistException.
                if (exists() && !overwrite)
                    throw new FileExistException(path());
                entries.put(path(), content.getInputStream().readAllBytes());
            }

            public Document download()
            {
                // Content comes back with a generic binary type and the file's name, whatever type
                // was uploaded.
                return new CachedDocument(entries.get(path()), "application/octet-stream", file.getName());
            }

            public Document download(java.io.File toFile)
            {
                // The target file is ignored; the content comes from the map.
                return download();
            }
        }
    }

    /**
     * Same tree as in FileSystemViewTest.
     */
    private final Repository repo = new Repository().with("/en_US/", "/en_US/code/", "/en_US/code/hello.wav", "/fr_FR/");
    private final User alice = mock(User.class);

    @BeforeEach
    void install()
    {
        // Files get their stubs from this manager.
        FileManager.setManager(repo.manager);
        // getController accepts only an authenticated user; alice is the user the controllers act
        // for.
        when(alice.isAuthenticated()).thenReturn(true);
        when(alice.getId()).thenReturn("alice");
    }

    @AfterEach
    void clear()
    {
        // Clearing lets the next test's setManager succeed; a second setManager while one is set
        // throws SecurityException, as the last test shows.
        File.setManager2Null();
    }

    private static List<String> paths(File[] files)
    {
        List<String> l = new ArrayList<>();
        for (File f : files)
            l.add(f.getPath());
        return l;
    }

    @Test
    void repositoryFilesThroughTheHost() throws Exception
    {
        File code = new File(Prompts.class, "/en_US/code/");
        assertEquals(List.of("/en_US/code/hello.wav"), paths(code.listFiles()));
        // The only child of code in the store.
        File hello = code.listFiles()[0];
        assertEquals("en_US", hello.getDomain());
        // The domain is the first path segment; the directory and the pathname are relative to it,
        // the directory with slashes at both ends.
        assertEquals("/code/", hello.getDirectory());
        assertEquals("hello.wav", hello.getName());
        assertEquals("/code/hello.wav", hello.getPathname(Prompts.class));
        // Content is the path's own bytes, set by with().
        assertArrayEquals("/en_US/code/hello.wav".getBytes(), hello.download().getInputStream().readAllBytes());

        File bye = new File(code, "bye.wav");
        // The upload goes through the controller to Stub.upload, which stores the document's bytes
        // under /en_US/code/bye.wav.
        bye.getController(alice).upload(new CachedDocument("bye".getBytes(), "audio/wav"), false);
        assertTrue(bye.exists());
        // A second upload without overwrite hits the stub's existing-entry check.
        assertThrows(FileExistException.class,
                     () -> bye.getController(alice).upload(new CachedDocument("x".getBytes(), "audio/wav"), false));

        User mallory = mock(User.class);
        // A mock user answers false to isAuthenticated by default, so it is refused, as is a null
        // user.
        assertThrows(SecurityException.class, () -> bye.getController(mallory));
        assertThrows(SecurityException.class, () -> bye.getController(null));
    }

    @Test
    void pathnamesParseIntoDomainDirectoryAndFile()
    {
        // Backslashes become slashes, the domain gains its slashes and the parts are joined:
        // "\dom\", "code", "a.wav" gives "/dom/code/a.wav".
        File f = new File(Prompts.class, "\\dom\\", "code", "a.wav");
        assertEquals("/dom/code/a.wav", f.getPath());
        // A null directory and file name leave just the domain folder.
        assertEquals("/dom/", new File(Prompts.class, "dom", null, null).getPath());
        // A second part with a leading slash is taken from the domain down and replaces the
        // directory, so "/dom/code/" with "/x/a.wav" gives "/dom/x/a.wav"; a relative "a.wav" is
        // appended instead.
        assertEquals("/dom/x/a.wav", new File(Prompts.class, "/dom/code/", "/x/a.wav").getPath());
        assertEquals("/dom/code/a.wav", new File(Prompts.class, "/dom/code/", "a.wav").getPath());
        // A name directly under the root is a domain and so a folder, gaining a trailing slash.
        assertEquals("/dom/", new File(Prompts.class, "/", "dom").getPath());

        // The empty path is the root, which has no parent file.
        File root = new File(Prompts.class, "");
        assertTrue(root.isRoot());
        assertNull(root.getParentFile());
        // "/dom" without a trailing slash still parses as the domain, whose parent is the root.
        assertEquals("/", new File(Prompts.class, "/dom").getParent());
        assertEquals("/dom/code/", new File(Prompts.class, "/dom/code/sub/").getParent());
        // getName drops the folder's trailing slash.
        assertEquals("sub", new File(Prompts.class, "/dom/code/sub/").getName());
        assertTrue(new File(Prompts.class, "/dom").isDomain());
        assertFalse(new File(Prompts.class, "/dom/a.wav").isDomain());

        // Refused in turn: no leading slash, an empty domain, an empty segment, a null domain, and
        // a file name holding a slash.
        assertThrows(IllegalArgumentException.class, () -> new File(Prompts.class, "dom/a.wav"));
        assertThrows(IllegalArgumentException.class, () -> new File(Prompts.class, "//a.wav"));
        assertThrows(IllegalArgumentException.class, () -> new File(Prompts.class, "/dom//a.wav"));
        assertThrows(IllegalArgumentException.class, () -> new File(Prompts.class, null, "code", "a.wav"));
        assertThrows(IllegalArgumentException.class, () -> new File(Prompts.class, "dom", "code", "x/a.wav"));

        // The four-part form with directory "/" equals the one-string form; the same path under
        // another file class is not equal; compareTo orders "/a/" before "/b/".
        assertEquals(new File(Prompts.class, "/dom/a.wav"), new File(Prompts.class, "dom", "/", "a.wav"));
        assertFalse(new File(Prompts.class, "/dom/a.wav").equals(new File(String.class, "/dom/a.wav")));
        assertTrue(new File(Prompts.class, "/a/").compareTo(new File(Prompts.class, "/b/")) < 0);
    }

    @Test
    void controllerChecksTheOperation() throws Exception
    {
        File deep = new File(Prompts.class, "/fr_FR/menus/main/");
        // mkdirs makes /fr_FR/menus/ before /fr_FR/menus/main/, since the stub's mkdir needs the
        // parent.
        deep.getController(alice).mkdirs();
        assertTrue(repo.entries.containsKey("/fr_FR/menus/"));
        assertTrue(deep.exists());

        File hello = new File(Prompts.class, "/en_US/code/hello.wav");
        File.Controller c = hello.getController(alice);
        // The controller refuses before touching the store: a file cannot become a folder or move
        // to another file class, and a negative time is rejected.
        assertThrows(IllegalArgumentException.class, () -> c.renameTo(new File(Prompts.class, "/en_US/code/")));
        assertThrows(IllegalArgumentException.class, () -> c.renameTo(new File(String.class, "/en_US/hi.wav")));
        assertThrows(IllegalArgumentException.class, () -> c.setLastModified(-1));
        // A file can move across domains; the stub moves its content to the new key.
        c.renameTo(new File(Prompts.class, "/fr_FR/bonjour.wav"));
        assertFalse(hello.exists());
        assertTrue(repo.entries.containsKey("/fr_FR/bonjour.wav"));

        File.Controller domain = new File(Prompts.class, "/en_US/").getController(alice);
        // A domain cannot be renamed to a folder inside another domain, and the root cannot be
        // deleted.
        assertThrows(IllegalArgumentException.class, () -> domain.renameTo(new File(Prompts.class, "/fr_FR/code/")));
        assertThrows(IllegalArgumentException.class, () -> new File(Prompts.class, "/").getController(alice).delete());
        // Deleting the folder removes its entry; hello.wav's key was already moved away above.
        new File(Prompts.class, "/en_US/code/").getController(alice).delete();
        assertFalse(repo.entries.containsKey("/en_US/code/"));
    }

    @Test
    void fileInfoRebuildsTheFileThroughTheBridge() throws Exception
    {
        // setManager hands its FileBridge only to the caller that installs the manager, so the
        // manager set up for this test is cleared and installed again to get the bridge.
        File.setManager2Null();
        FileBridge bridge = FileManager.setManager(repo.manager);
        File hello = new File(Prompts.class, "/en_US/code/hello.wav");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // newFileInfo gives the serializable form of the file; the Java serialization round
            // trip shows it survives being written and read back.
            out.writeObject(bridge.newFileInfo(hello));
        }
        FileInfo info = (FileInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The rebuilt File equals the original and gets its stub from the same manager, so it sees
        // the same store and exists.
        File back = bridge.newFile(info);
        assertEquals(hello, back);
        assertTrue(back.exists());
        // A manager is already installed, so a second one is refused.
        assertThrows(SecurityException.class, () -> FileManager.setManager(repo.manager));
    }
}
