package com.cisco.prompt;

import com.cisco.doc.Document;
import com.cisco.doc.DocumentIOException;
import com.cisco.net.CrtpURLConnection;
import com.cisco.text.LocaleFormat;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * <var>NamePrompt</var> represents a prompt that is identified
 * by a name.  This class acts as a base for prompts that
 * reference prompt documents.
 */
public abstract class NamePrompt
extends Prompt {
    static final long serialVersionUID=792457103200606407L;

    // The current implementation version.
    private static final long CURRENT_VERSION = 4;

    // Returns the current implementation version.
    private static long getVersionID() { return CURRENT_VERSION; }

    /**
     * Creates a new prompt for the given connection.  A valid connection
     * is to a prompt file repository managed by the prompt
     * document factory.
     *
     * @exception MalformedURLException if a prompt could not be
     *   created for the connection.
     * @exception NullPointerException if <var>conn</var> is
     *   <var>null</var>.
     */
    public static NamePrompt create(CrtpURLConnection conn)
    throws MalformedURLException {
        if (conn == null)
           throw new NullPointerException("invalid null connection");

        // The url host names the repository, which tells a user
        // prompt from a system prompt.

        URL url = conn.getURL();

        // The host picks the class and the path becomes the prompt name.
        String repos = url.getHost();
        String filename = url.getPath();

        Locale[] languages
            = LocaleFormat.parseHttpLocales(url.getAuthority());
        // Locales from the URL authority come first, then those from the accept-language property.
        // Either list may be null.
        Locale[] accept_languages
            = LocaleFormat.parseHttpLocales(conn.getRequestProperty("accept-language"));
        Locale[] locales = null;

        if (languages == null)
            locales = accept_languages;
        else if (accept_languages == null)
            locales = languages;
        else {
            // When both are present, 1 authority locale and 2 header locales give 3, authority
            // first.
            locales
                = new Locale[languages.length+accept_languages.length];
            System.arraycopy(languages,0,locales,0,languages.length);
            System.arraycopy(accept_languages,0,locales,languages.length,accept_languages.length);
        }

        NamePrompt p;

        // Compared case-sensitively; any other host is a MalformedURLException.
        if ("Prompts".equals(repos))
            p = new UserPrompt(filename);
        else if ("SPrompts".equals(repos))
            p = new SystemPrompt(filename);
        else
            throw new MalformedURLException("unknown prompt repository: "+repos);

        p.setLocales(locales);

        return p;
    }

    private String name;
    private String transcription;
    private List args = null;
    /**
     * Non-null only when two or more locales were given; a single locale lives in getLocale()
     * alone.
     */
    private Locale[] locales;

    NamePrompt() {
        name = null;
        transcription = null;
        locales = null;
    }

    NamePrompt(String name, String transcription, Locale locale) {
        super(locale);
        this.name = name;
        this.transcription = transcription;
        this.locales = null;
    }

    /**
     * Shares the locales array and the args list by reference.
     */
    NamePrompt(NamePrompt name) {
        super(name.getLocale());
        this.name = name.name;
        this.transcription = name.transcription;
        this.args = name.args;
        this.locales = name.locales;
    }

    /**
     * A single locale goes through setLocale; null or an empty array clears both.
     */
    void setLocales(Locale[] locales) {
       if (locales != null) {
           if (locales.length == 1) {
               setLocale(locales[0]);
               return;
           } else if (locales.length > 0) {
               this.locales = locales;
               // Calls super.setLocale, since this class's setLocale would null the array just
               // stored.
               super.setLocale(locales[0]);
               return;
           }
       }

       setLocale(null);
    }

    /**
     * Retrieves the argument value at the specified zero-indexed argument
     * position.
     *
     * @param index The zero-indexed argument position.
     * @return Returns the argument value at the given argument
     *   position.
     *
     * @throws IndexOutOfBoundsException If the index is out of range,
     *   or the argument values have not yet been set.
     */
    public Object getArgs(int index) {
        // Throws even for index 0 when no arguments were set.
        if (args == null)
            throw new IndexOutOfBoundsException("no values defined");

        return args.get(index);
    }

    public Object[] getArgs() {
        return args != null ? args.toArray() : null;
    }

    public void setArgs(Object[] args) {
        setArgs(args,0);
    }

    /**
     * Null args, or an offset at or past the end, clear the list; a negative offset counts as 0.
     * With 3 args and offset 1 the last 2 are kept, copied so later changes to the array are not
     * seen.
     */
    public void setArgs(Object[] args, int offset) {
        if ((args == null)||(offset >= args.length))
           this.args = null;
        else {
           if (offset < 0)
               offset = 0;

           ArrayList l = new ArrayList(args.length-offset);

           for (int i=offset;i<args.length;++i)
               l.add(args[i]);

           this.args = l;
        }
    }

    /**
     * Transcription is ignored; locales compare element by element.
     */
    public boolean equals(Object object) {
        if (!(object instanceof NamePrompt)||!super.equals(object))
            return false;

        NamePrompt wp = (NamePrompt)object;
        String name = this.name;
        String wpname = wp.name;

        if (name == null?wpname != null:!name.equals(wpname))
            return false;

        List args = this.args;
        List wpargs = wp.args;

        if (args == null?wpargs != null:!args.equals(wpargs))
            return false;

        return Arrays.equals(locales,wp.locales);
    }

    /**
     * Combines the same parts as equals, leaving out transcription.
     */
    public int hashCode() {
        String name = this.name;
        List args = this.args;
        int sh = super.hashCode();

        if (name != null) sh ^= name.hashCode();
        if (args != null) sh ^= args.hashCode();

        Locale[] locales = this.locales;

        if (locales != null)
            for (int i=0;i<locales.length;++i)
               sh ^= locales[i].hashCode();

        return sh;
    }

    /**
     * Setting a single locale drops any list from setLocales.
     */
    public void setLocale(Locale locale) {
        super.setLocale(locale);
        this.locales = null;
    }

    /**
     * Sets the name of this prompt.
     *
     * @param name The name of the prompt.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the name of this prompt. The name should correspond to
     * names used when creating and managing prompt files.
     *
     * @return The name of the prompt.
     */
    public String getName() {
        return name;
    }


    /**
     * Sets a textual transcription of the prompt.
     *
     * @param transcription A textual description of the prompt.
     */
    public void setTranscription(String transcription) {
        this.transcription = transcription;
    }

    /**
     * Gets a textual transcription of the prompt.
     *
     * @return The prompt transcription or <var>null</var>.
     */
    public String getTranscription() {
        return transcription;
    }

    /**
     * {@inheritDoc}
     */
    public void appendTo(PromptQueue queue, PromptContext context)
    throws PromptException {
       // Fields are read once so the finally removes exactly as many overrides as were added, even
       // if the fields change meanwhile.
       Locale[] locales = this.locales;
       Locale locale = getLocale();

       try {
           // Added last to first, so locales[0] is the most recently added override.
           if (locales != null)
               for (int i=locales.length-1;i>=0;--i)
                   context.addOverride(locales[i]);
           else if (locale != null)
               context.addOverride(locale);

           // Let the context resolve the prompt first, then the manager.

           Playable prompt = context.resolve(this);

           // The manager is asked only when the context returns null. Its IllegalStateException
           // becomes an UnsupportedPromptException.
           if (prompt == null) {
               try {
                   prompt = Prompt.getManager().resolve(this,context,queue);
               } catch (IllegalStateException e) {
                   throw new UnsupportedPromptException(getClass().getName(),e);
               }
           }

           // A resolver returning this prompt means queue it as is; calling appendTo again would
           // recurse.
           if (prompt == null)
               throw new UndefinedPromptException("unable to append prompt: " + this);
           if (prompt == this)
               queue.append(this);
           else
               prompt.appendTo(queue,context);
       } catch (PromptException e) {
           queue.handlePromptError(e);
       } finally {
           if (locales != null)
              for (int i=locales.length-1;i>=0;--i)
                  context.removeOverride();
           else if (locale != null)
              context.removeOverride();
       }
    }

    public final Document getDocument(PromptContext context)
    throws PromptException, DocumentIOException {
        return getDocument(context,null);
    }

    /**
     * A null context means the manager's default. Errors propagate, but overrides are still
     * removed.
     */
    public final Document getDocument(PromptContext context, String accept)
    throws PromptException, DocumentIOException {
        Locale[] locales = this.locales;
        Locale locale = getLocale();

        if (context == null)
           context = Prompt.getManager().getDefaultContext();
           
        try {
           if (locales != null)
               for (int i=locales.length-1;i>=0;--i)
                   context.addOverride(locales[i]);
           else if (locale != null)
              context.addOverride(locale);

           return Prompt.getManager().getDocumentFor(this,context,accept);
        } finally {
           if (locales != null)
              for (int i=locales.length-1;i>=0;--i)
                  context.removeOverride();
           else if (locale != null)
              context.removeOverride();
        }
    }


    /**
     * May return null when neither transcription nor name is set.
     */
    public String toString() {
        String transcription = this.transcription;
        if (transcription != null)
            return transcription;

        return name;
    }

    /**
     * Deserializes the object from the given stream.
     */
    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        long v = in.readLong();

        if (v == getVersionID())
            readObjectCurrentVersion(in);
        else
            readObjectIncompatibleVersion(v,in);
    }
    
    /**
     * Serializes the object to the given stream.
     */
    private void writeObject(ObjectOutputStream out)
    throws IOException {
        out.writeLong(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Read order must match writeObjectCurrentVersion: name, transcription, args, locales.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        name = (String)in.readObject();
        transcription = (String)in.readObject();
        args = (List)in.readObject();
        locales = (Locale[])in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException {
        out.writeObject(name);
        out.writeObject(transcription);
        out.writeObject(args);
        out.writeObject(locales);
    }

    private void readObjectIncompatibleVersion(long version, ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        // Older formats hold a prefix of the current fields: 1 has only name, 2 adds
        // transcription, 3 adds args. Absent fields become null.
        if (version == 1) {
            name = (String)in.readObject();
            transcription = null;
            args = null;
            locales = null;
        } else if (version == 2) {
            name = (String)in.readObject();;
            transcription = (String)in.readObject();
            args = null;
            locales = null;
        } else if (version == 3) {
            name = (String)in.readObject();;
            transcription = (String)in.readObject();;
            args = (List)in.readObject();
            locales = null;
        } else
            throw new IOException("unsupported version format: "+version);
    }
}
