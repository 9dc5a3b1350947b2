/*
 * Tests named prompts (SystemPrompt, UserPrompt) that resolve through a mocked host PromptManager,
 * with a fresh queue and a US context for each test instance. A prompt's locales override the
 * context's locales only while the host resolves it. toggle installs a mocked ConfigManager
 * through Config's non-public static methods and sets a flag so that clear removes it again.
 * create builds a prompt from a crtp connection made through a custom URL handler.
 */
package com.cisco.prompt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.cisco.config.Config;
import com.cisco.config.ConfigManager;
import com.cisco.net.CrtpURLConnection;
import com.cisco.util.Properties;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Named prompts (SystemPrompt, UserPrompt, NamePrompt.create) resolved through the host.
 */
class NamePromptTest {

    private final SimplePromptQueue queue = new SimplePromptQueue();
    private final SimplePromptContext context = new SimplePromptContext(Locale.US);
    /**
     * Set by toggle, so that clear removes the config manager only when one was installed.
     */
    private boolean config;

    @AfterEach
    void clear() throws Exception {
        PromptHost.clear();
        if (config) {
            // Config's manager setters are not public, so they are reached by reflection.
            configManager("setManager2Null").invoke(null);
        }
    }

    private static Method configManager(String name, Class<?>... types) throws Exception {
        Method m = Config.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m;
    }

    /** Installs a host ConfigManager whose engine properties hold the system prompt toggle. */
    private void toggle(String value) throws Exception {
        Properties p = new Properties();
        p.setProperty("com.cisco.prompt.impl.sysPromptToggle", value);
        ConfigManager m = mock(ConfigManager.class);
        // Only this properties name is stubbed; the system prompt toggle is read from it.
        when(m.getProperties("application.MIVR.properties")).thenReturn(p);
        configManager("setManager", ConfigManager.class).invoke(null, m);
        config = true;
    }

    @Test
    void systemPromptIsResolvedByTheHostInItsLocale() throws Exception {
        PromptManager host = PromptHost.install();
        Prompt audio = new InputStreamPrompt(new ByteArrayInputStream(new byte[1]));
        List<Object> seen = new ArrayList<>();
        when(host.resolve(any(NamePrompt.class), any(), any())).thenAnswer(a -> {
            NamePrompt p = a.getArgument(0);
            seen.add(p.getName());
            seen.add(p.getArgs() == null ? null : Arrays.asList(p.getArgs()));
            seen.add(((PromptContext) a.getArgument(1)).getLocale());
            // The host returns the audio for welcome and the prompt itself for any other name, so
            // the queue shows which one was resolved.
            return p.getName().equals("welcome") ? audio : p;
        });
        SystemPrompt welcome = new SystemPrompt("welcome", "Welcome", Locale.FRANCE);
        // setArgs with 1 keeps the arguments from index 1 on, so the host sees only "Ann".
        welcome.setArgs(new Object[] { "skip", "Ann" }, 1);
        SystemPrompt bye = new SystemPrompt("bye");

        welcome.appendTo(queue, context);
        bye.appendTo(queue, context);

        // welcome is resolved in its own FRANCE locale with args [Ann]; bye, built from a name
        // alone, has null args and the context's US locale.
        assertEquals(Arrays.asList("welcome", Arrays.asList("Ann"), Locale.FRANCE,
            "bye", null, Locale.US).toString(), seen.toString());
        assertEquals(2, queue.size());
        assertSame(audio, queue.get(0));
        // A prompt the host returns as itself is appended as it is.
        assertSame(bye, queue.get(1));
        assertEquals(Locale.US, context.getLocale());
    }

    @Test
    void severalLocalesAreOverriddenFirstToLast() throws Exception {
        PromptManager host = PromptHost.install();
        List<Locale> seen = new ArrayList<>();
        when(host.resolve(any(NamePrompt.class), any(), any())).thenAnswer(a -> {
            seen.addAll(Arrays.asList(((PromptContext) a.getArgument(1)).getLocales()));
            return a.getArgument(0);
        });
        UserPrompt p = new UserPrompt("menu");
        p.setLocales(new Locale[] { Locale.CANADA_FRENCH, Locale.ENGLISH });

        p.appendTo(queue, context);

        // The host sees the override locales first, in the order given, then the context's US;
        // afterwards only US remains.
        assertEquals(Arrays.asList(Locale.CANADA_FRENCH, Locale.ENGLISH, Locale.US), seen);
        assertArrayEquals(new Locale[] { Locale.US }, context.getLocales());
    }

    @Test
    void withTheToggleAUserPromptReplacesTheSystemPromptKeepingItsArgs() throws Exception {
        // The padded value shows that the toggle takes effect despite the surrounding spaces.
        toggle(" true ");
        PromptManager host = PromptHost.install();
        List<String> seen = new ArrayList<>();
        // User prompts throw UndefinedPromptException, so the system prompt has to serve as the
        // fallback.
        when(host.resolve(any(NamePrompt.class), any(), any())).thenAnswer(a -> {
            NamePrompt p = a.getArgument(0);
            seen.add(p.getClass().getSimpleName() + p.getName() + Arrays.asList(p.getArgs()));
            if (p instanceof UserPrompt) {
                throw new UndefinedPromptException("no user prompt " + p.getName());
            }
            return p;
        });
        SystemPrompt hello = new SystemPrompt("hello");
        hello.setArgs(new Object[] { "Ann" });

        hello.appendTo(queue, context);

        // With the toggle on, a UserPrompt with the same name and args is tried first; because it
        // is undefined, the SystemPrompt is then resolved.
        assertEquals(Arrays.asList("UserPrompthello[Ann]", "SystemPrompthello[Ann]"), seen);
        assertEquals(1, queue.size());
        SystemPrompt played = (SystemPrompt) queue.get(0);
        assertNotSame(hello, played);
        // The queued prompt is an equal copy, not the original instance.
        assertEquals(hello, played);
    }

    @Test
    void createPicksTheRepositoryFromTheCrtpHost() throws Exception {
        // The crtp host picks the repository: Prompts gives a UserPrompt, SPrompts a SystemPrompt
        // named by the URL path, any other host MalformedURLException, and null a
        // NullPointerException.
        assertTrue(NamePrompt.create(crtp("crtp://Prompts/greeting.wav")) instanceof UserPrompt);
        NamePrompt p = NamePrompt.create(crtp("crtp://SPrompts/welcome.wav"));
        assertTrue(p instanceof SystemPrompt);
        assertEquals("/welcome.wav", p.getName());
        assertThrows(MalformedURLException.class, () -> NamePrompt.create(crtp("crtp://Grammars/x")));
        assertThrows(NullPointerException.class, () -> NamePrompt.create(null));
    }

    private static CrtpURLConnection crtp(String spec) throws Exception {
        // A custom handler lets new URL accept the crtp scheme; it returns a CrtpURLConnection
        // with no name object and a connect that does nothing.
        URLStreamHandler handler = new URLStreamHandler() {
            protected URLConnection openConnection(URL u) {
                return new CrtpURLConnection(u) {
                    public Object getNameObject() {
                        return null;
                    }

                    public void connect() {
                    }
                };
            }
        };
        return (CrtpURLConnection) new URL(null, spec, handler).openConnection();
    }
}
