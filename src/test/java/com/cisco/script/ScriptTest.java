/*
 * Exercises the script kinds and the static Script entry points against a mocked ScriptManager,
 * installed before each test and cleared after it. Real files in a temporary folder supply
 * content, and stubs on the manager's getScript, load, resolve, getDocumentFor and save show what
 * each script hands over to the host. User and system scripts hold only a name and get their bytes
 * through resolve, while file, URL and document scripts read their own source. get() resolves a
 * subflow name against the parent's folder and returns a script of the parent's kind. The scripts
 * covered keep equality and hash codes through Java serialization.
 */
package com.cisco.script;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.cisco.app.ApplicationContext;
import com.cisco.doc.Document;
import com.cisco.doc.DocumentManager;
import com.cisco.doc.Localizable;
import com.cisco.doc.SystemDocument;
import com.cisco.doc.UserDocument;
import com.cisco.doc.util.FileDocumentImpl;
import com.cisco.doc.util.URLDocumentImpl;
import com.cisco.event.EventListenerMap;
import com.cisco.net.CrtpURLConnection;
import com.cisco.user.User;
import com.cisco.wfapi.WFNameValueTuple;
import com.cisco.wfapi.WFWorkflow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Scripts found, loaded, saved and resolved through the host's ScriptManager, for file, URL,
 * document, system and user scripts.
 */
class ScriptTest
{
    /**
     * Installed for each test; stubbed per test for the calls that test makes.
     */
    private final ScriptManager manager = mock(ScriptManager.class);

    @TempDir
    Path dir;

    @BeforeEach
    void installHost()
    {
        // A second setManager while one is installed throws SecurityException, as the last test
        // shows, so removeHost must clear it before the next test.
        ScriptManager.setManager(manager);
    }

    @AfterEach
    void removeHost()
    {
        Script.setManager2Null();
    }

    /**
     * Invokes a declared static method by reflection: with no arguments when type is null, else
     * with one argument of that parameter type.
     */
    static Object call(Class<?> clazz, String name, Class<?> type, Object arg) throws Exception
    {
        Method m = type == null ? clazz.getDeclaredMethod(name) : clazz.getDeclaredMethod(name, type);
        m.setAccessible(true);
        return m.invoke(null, type == null ? new Object[0] : new Object[] { arg });
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    private static String read(InputStream in) throws IOException
    {
        try (InputStream i = in) {
            return new String(i.readAllBytes(), "UTF-8");
        }
    }

    @Test
    void anEditorLoadsAScriptOpensItsSubflowAndSavesIt() throws Exception
    {
        File main = Files.writeString(dir.resolve("main.aef"), "main flow").toFile();
        Files.writeString(dir.resolve("sub.aef"), "sub flow");
        FileScript script = new FileScript(main);
        // Script.getScript goes to the installed manager, which answers with this file script.
        when(manager.getScript("main.aef")).thenReturn(script);
        WFWorkflow workflow = mock(WFWorkflow.class);
        StringBuilder loaded = new StringBuilder();
        // Records the text of the stream load passes in, proving the script hands over its own
        // file content with false as the third argument.
        when(manager.load(any(Script.class), any(InputStream.class), eq(false))).thenAnswer(i -> {
            loaded.append(read(i.getArgument(1)));
            return workflow;
        });

        Script found = Script.getScript("main.aef");
        WFWorkflow wf = found.load();
        // "sub.aef" is resolved in main.aef's folder, giving a file script over dir/sub.aef.
        Script sub = found.get("sub.aef");
        // Saving a file script delegates to the manager's two-argument save.
        found.save(wf);

        assertSame(workflow, wf);
        assertEquals("main flow", loaded.toString());
        assertEquals(new FileScript(dir.resolve("sub.aef").toFile()), sub);
        assertEquals("sub flow", new String(sub.getBytes(), "UTF-8"));
        verify(manager).save(script, workflow);
    }

    @Test
    void bytesAreReadWholeAndMissingScriptsAreReported() throws Exception
    {
        // 2500 bytes whose values cycle through every byte value, so any misplaced or missing
        // chunk would fail the array comparison.
        byte[] content = new byte[2500];
        for (int i = 0; i < content.length; i++)
            content[i] = (byte) i;
        File file = Files.write(dir.resolve("big.aef"), content).toFile();
        assertArrayEquals(content, new FileScript(file).getBytes());
        // An empty file yields a zero-length array.
        assertArrayEquals(new byte[0], new FileScript(Files.write(dir.resolve("empty.aef"), new byte[0]).toFile()).getBytes());

        FileScript missing = new FileScript(dir.resolve("none.aef").toFile());
        // A file that does not exist is reported as ScriptNotFoundException, by getBytes and by
        // load alike.
        assertThrows(ScriptNotFoundException.class, missing::getBytes);
        assertThrows(ScriptNotFoundException.class, missing::load);
        DocumentScript broken = new DocumentScript(new FileDocumentImpl(dir.resolve("none.aef").toFile()));
        assertThrows(ScriptNotFoundException.class, broken::getBytes);

        // a failing read surfaces as a script I/O error
        Document failing = mock(Document.class);
        // Every read throws, so the I/O failure must come out as ScriptIOException and not as
        // not-found.
        when(failing.getInputStream()).thenReturn(new InputStream() {
            public int read() throws IOException { throw new IOException("disk error"); }
        });
        assertThrows(ScriptIOException.class, () -> new DocumentScript(failing).getBytes());
    }

    @Test
    void nameScriptsResolveSubflowsAgainstTheirFolder() throws Exception
    {
        UserScript user = new UserScript("/dir/sub/main.aef");
        // The leading slash is dropped from a user script's name.
        assertEquals("dir/sub/main.aef", user.getName());
        // A relative subflow is placed in the parent's folder, "dir/sub/", while "/top.aef",
        // absolute, is kept as given.
        assertEquals("dir/sub/other.aef", user.getSubflowName("other.aef"));
        assertEquals("/top.aef", user.getSubflowName("/top.aef"));
        assertEquals("other.aef", new SystemScript("main.aef").getSubflowName("other.aef"));

        UserScript domained = new UserScript("sales", "dir/main.aef");
        // The subflow keeps the parent's domain, "sales", and is placed under the parent's folder
        // "dir/".
        assertEquals(new UserScript("sales", "dir/flows/x.aef"), domained.get("flows/x.aef"));
        // toString puts the domain first and joins with backslashes. A name that already starts
        // with a backslash does not get a second one.
        assertEquals("\\sales\\dir\\main.aef", new UserScript("sales", "dir\\main.aef").toString());
        assertEquals("\\sales\\main.aef", new UserScript("sales", "\\main.aef").toString());
        assertEquals(new SystemScript("dir/x.aef"), new SystemScript("dir/main.aef").get("x.aef"));
        // Kind and domain are both part of equality: the same name as system and as user scripts
        // differs, and so does the same path with and without a domain.
        assertNotEquals(new SystemScript("main.aef"), new UserScript("main.aef"));
        assertNotEquals(domained, new UserScript("main.aef"));

        // their content comes from the script the host resolves them to
        File file = Files.writeString(dir.resolve("main.aef"), "resolved").toFile();
        // A user script's bytes come from whatever script the manager resolves it to, here a file
        // with the text "resolved".
        when(manager.resolve(user)).thenReturn(new FileScript(file));
        assertEquals("resolved", new String(user.getBytes(), "UTF-8"));
        Document doc = mock(Document.class);
        when(manager.getDocumentFor(user)).thenReturn(doc);
        assertSame(doc, user.getDocument());

        // only user scripts are saved, into this script's domain unless another is given
        WFWorkflow wf = mock(WFWorkflow.class);
        User owner = mock(User.class);
        // With no domain given, save uses the script's own domain, "sales".
        domained.save(wf, owner);
        verify(manager).save(domained, "sales", wf, owner);
        domained.save("support", wf, owner);
        verify(manager).save(domained, "support", wf, owner);
        // System scripts refuse to save, and the message ends with the class name.
        ScriptException refused = assertThrows(ScriptException.class, () -> new SystemScript("x.aef").save(wf));
        assertTrue(refused.getMessage().endsWith(SystemScript.class.getName()), refused.getMessage());
        // This is the two-argument save with a null workflow, which is refused.
        assertThrows(NullPointerException.class, () -> domained.save(null, owner));
    }

    /** A crtp URL handler whose connections the host's fake answers. */
    static final class Crtp extends URLStreamHandler
    {
        /**
         * Object each connection reports from getNameObject.
         */
        final Object named;

        Crtp(Object named)
        {
            this.named = named;
        }

        /**
         * Each call returns a fresh mock connection that answers with the URL it was opened for
         * and the name object.
         */
        protected URLConnection openConnection(URL u)
        {
            CrtpURLConnection c = mock(CrtpURLConnection.class);
            when(c.getURL()).thenReturn(u);
            when(c.getNameObject()).thenReturn(named);
            return c;
        }

        /**
         * URL equals and hashCode call getHostAddress; returning null keeps them from resolving
         * the host name.
         */
        protected InetAddress getHostAddress(URL u)
        {
            return null;
        }
    }

    static URL crtp(String spec, Object named) throws Exception
    {
        // The handler is passed in so the crtp scheme parses without any registered handler.
        return new URL(null, spec, new Crtp(named));
    }

    @Test
    void crtpLocationsNameUserOrSystemScripts() throws Exception
    {
        URL users = crtp("crtp://Scripts/dir/main.aef", null);
        // The host "Scripts" makes a user script of the path, "SScripts" a system script, and any
        // other host, such as "Prompts", a MalformedURLException.
        assertEquals(new UserScript("dir/main.aef"),
            NameScript.create((CrtpURLConnection) users.openConnection()));
        assertEquals(new SystemScript("main.aef"),
            NameScript.create((CrtpURLConnection) crtp("crtp://SScripts/main.aef", null).openConnection()));
        assertThrows(java.net.MalformedURLException.class,
            () -> NameScript.create((CrtpURLConnection) crtp("crtp://Prompts/x.wav", null).openConnection()));

        // a URL script of a crtp name reads through the named script and saves as a user script
        UserScript named = new UserScript("dir/main.aef");
        File file = Files.writeString(dir.resolve("main.aef"), "via name").toFile();
        when(manager.resolve(named)).thenReturn(new FileScript(file));
        // The connection's name object is the user script whose bytes come through
        // manager.resolve.
        URLScript byName = new URLScript(crtp("crtp://Scripts/dir/main.aef", named));
        assertEquals("via name", new String(byName.getBytes(), "UTF-8"));
        WFWorkflow wf = mock(WFWorkflow.class);
        User owner = mock(User.class);
        byName.save(wf, owner);
        // A user name saves as a user script with a null domain and the given owner.
        verify(manager).save(named, null, wf, owner);
        URLScript system = new URLScript(crtp("crtp://SScripts/main.aef", new SystemScript("main.aef")));
        system.save(wf, owner);
        // A system name saves through the two-argument save, passing the URL script itself and
        // dropping the owner.
        verify(manager).save(system, wf);
    }

    @Test
    void urlScriptsReadTheirURLAndResolveSubflowsRelativeToIt() throws Exception
    {
        File file = Files.writeString(dir.resolve("main.aef"), "from url").toFile();
        URLScript script = new URLScript(file.toURI().toURL());
        assertEquals("from url", new String(script.getBytes(), "UTF-8"));
        // A relative subflow resolves against the URL's folder, keeping sub-folders.
        assertEquals(new URLScript(dir.resolve("flows/sub.aef").toUri().toURL()), script.get("flows/sub.aef"));
        // get does not check that the target exists; a missing target shows only when its bytes
        // are read.
        assertThrows(ScriptNotFoundException.class, () -> script.get("none.aef").getBytes());
        // A subflow spec with a scheme the URL cannot parse is reported as ScriptException.
        assertThrows(ScriptException.class, () -> new URLScript(new URL("http://host.example/a/")).get("bad://x"));
    }

    @Test
    void documentScriptsResolveSubflowsBesideTheirDocument() throws Exception
    {
        DocumentManager documents = mock(DocumentManager.class);
        when(documents.createContext()).thenReturn(mock(ApplicationContext.class));
        // Document mocks whose getName returns the first argument, so created names can be read
        // back.
        when(documents.createSystemDocument(any(), any(), any())).thenAnswer(i -> named(SystemDocument.class, i.getArgument(0)));
        when(documents.createUserDocument(any(), any(), any())).thenAnswer(i -> named(UserDocument.class, i.getArgument(0)));
        // Installs the document manager by reflection; the finally block clears it so later tests
        // don't see it.
        call(Class.forName("com.cisco.doc.AbstractDocument"), "setManager", DocumentManager.class, documents);
        try {
            File main = dir.resolve("flows").resolve("main.aef").toFile();
            DocumentScript byFile = new DocumentScript(new FileDocumentImpl(main, "application/aef"));
            // A file document's subflow is a file document in the same folder.
            assertEquals(new File(main.getParentFile(), "sub.aef"), fileOf(byFile.get("sub.aef")));

            // localizable documents, URL documents among them, are resolved first
            Document localized = mock(Document.class, withSettings().extraInterfaces(Localizable.class));
            // A localizable document is resolved first, and its subflow is then placed beside the
            // resolved file.
            when(((Localizable) localized).resolve()).thenReturn(new FileDocumentImpl(main));
            assertEquals(new File(main.getParentFile(), "x.aef"), fileOf(new DocumentScript(localized).get("x.aef")));
            DocumentScript byURL = new DocumentScript(new URLDocumentImpl("file:/flows/main.aef", 30));
            assertEquals("file:/flows/sub.aef",
                ((URLDocumentImpl) ((DocumentScript) byURL.get("sub.aef")).getDocument()).getURL());
            // A document that is none of the handled kinds cannot place a subflow and is refused
            // with ScriptException.
            assertThrows(ScriptException.class, () -> new DocumentScript(mock(Document.class)).get("x.aef"));

            // name documents take the parent's folder, with backslashes
            DocumentScript system = new DocumentScript(named(SystemDocument.class, "a/b/main.aef"));
            // Names are built with backslashes: "sub.aef" under "a/b/main.aef" becomes
            // "a\b\sub.aef", "c/sub.aef" becomes "a\b\c\sub.aef", and "/top.aef" becomes
            // "\top.aef".
            assertEquals("a\\b\\sub.aef", nameOf(system.get("sub.aef")));
            assertEquals("a\\b\\c\\sub.aef", nameOf(system.get("c/sub.aef")));
            assertEquals("\\top.aef", nameOf(system.get("/top.aef")));
            DocumentScript user = new DocumentScript(named(UserDocument.class, "main.aef"));
            assertEquals("sub.aef", nameOf(user.get("sub.aef")));
            // The subflow of a top-level user document is created under its bare name, with null
            // for the other two arguments.
            verify(documents).createUserDocument(eq("sub.aef"), isNull(), isNull());
        } finally {
            call(Class.forName("com.cisco.doc.AbstractDocument"), "setManager2Null", null, null);
        }
    }

    private static File fileOf(Script script)
    {
        return ((FileDocumentImpl) ((DocumentScript) script).getDocument()).getFile();
    }

    /**
     * Mocks the given document type and stubs getName through a cast that assumes the type is a
     * NameDocument.
     */
    private static <T extends Document> T named(Class<T> type, String name)
    {
        T doc = mock(type);
        when(((com.cisco.doc.NameDocument) doc).getName()).thenReturn(name);
        return doc;
    }

    private static String nameOf(Script script)
    {
        return ((com.cisco.doc.NameDocument) ((DocumentScript) script).getDocument()).getName();
    }

    @Test
    void scriptsSurviveSerialization() throws Exception
    {
        Script[] scripts = {
            new FileScript(new File("flows", "main.aef")),
            new UserScript("sales", "dir/main.aef"),
            new UserScript("main.aef"),
            new SystemScript("main.aef"),
            new URLScript(new URL("http://host.example/main.aef")),
        };
        for (Script s : scripts) {
            Script copy = copy(s);
            assertEquals(s, copy, s.toString());
            assertEquals(s.hashCode(), copy.hashCode(), s.toString());
        }
        // Serializing a user script with no domain does not make it equal to one that has a
        // domain.
        assertNotEquals(new UserScript("sales", "main.aef"), copy(new UserScript("main.aef")));
        DocumentScript byDocument = copy(new DocumentScript(new FileDocumentImpl(new File("main.aef"))));
        // A document script keeps its document's file through the round trip.
        assertEquals(new File("main.aef"), ((FileDocumentImpl) byDocument.getDocument()).getFile());
    }

    static byte[] serialize(Object o) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(o);
        }
        return bytes.toByteArray();
    }

    @SuppressWarnings("unchecked")
    static <T> T copy(T o) throws Exception
    {
        // Deserializes a fresh serialized copy; the unchecked cast trusts that the copy has the
        // original's type.
        return (T) new ObjectInputStream(new ByteArrayInputStream(serialize(o))).readObject();
    }

    @Test
    void staticServicesGoThroughTheInstalledManager() throws Exception
    {
        WFWorkflow wf = mock(WFWorkflow.class);
        WFNameValueTuple[] vars = new WFNameValueTuple[0];
        Script.preprocess(vars, wf);
        // The two-argument preprocess passes null as the manager's third argument.
        verify(manager).preprocess(vars, wf, null);
        Script.getBytesFor(wf);
        verify(manager).getBytesFor(wf);
        // Each of these static entry points rejects a null argument with NullPointerException.
        assertThrows(NullPointerException.class, () -> Script.getBlankTemplates(null));
        assertThrows(NullPointerException.class, () -> Script.getScript(null));
        assertThrows(NullPointerException.class, () -> Script.createTask(null));

        ScriptListener l = mock(ScriptListener.class);
        Script.addAllScriptListener(l);
        verify(manager).addScriptListener(l);
        ScriptEvent refresh = new ScriptEvent(manager, ScriptEvent.SCRIPT_REFRESH, "main.aef");
        // Dispatching a refresh event calls the listener's refreshScript with that event.
        refresh.dispatchEvent(l, mock(EventListenerMap.class));
        verify(l).refreshScript(refresh);
        assertEquals("SCRIPT_REFRESH,name=main.aef", refresh.paramString());
        // A refresh event needs a name, and an id the event does not know is refused.
        assertThrows(IllegalArgumentException.class, () -> new ScriptEvent(manager, ScriptEvent.SCRIPT_REFRESH));
        assertThrows(IllegalArgumentException.class, () -> new ScriptEvent(manager, 3, "x"));

        FileScript template = new FileScript(new File("t.aef"));
        // Given a script rather than a name, get returns that same object.
        assertSame(template, new SystemScript("x.aef").get(template));

        assertThrows(SecurityException.class, () -> ScriptManager.setManager(mock(ScriptManager.class)));
        Script.setManager2Null();
        // With the manager cleared, static lookups throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> Script.getScript("main.aef"));
        // Scripts of different kinds are never equal, even with the same name.
        assertFalse(new SystemScript("a").equals(new FileScript(new File("a"))));
    }
}
