package com.cisco.prompt;

import com.cisco.doc.Document;
import com.cisco.doc.util.URLDocumentImpl;
import com.cisco.net.CrtpURLConnection;
import com.cisco.text.LocaleFormat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

/**
 * A text-to-speech prompt described by a {@link java.net.URL URL}.
 * The corresponding {@link TTSURLFilePrompt TTSURLFilePrompt} class supports
 * a local override file for the text.
 */
public class TTSURLPrompt extends TTSPrompt {
    static final long
    serialVersionUID = -2233330001918739821L;

    /**
     * Persistent version ID.
     */
    private static final int
    CURRENT_VERSION = 1;


    /**
     * Returns the current persistent version ID for this class.
     */
    private static int getVersionID() {
	return CURRENT_VERSION;
    }


    /**
     * The resource's URL address.
     */
    private URL url;


    /**
     * Create a <code>TTSURLPrompt</code>. For persistence use only.
     * @exception IllegalStateException always.
     */
    protected TTSURLPrompt() {
	// Always throws, so every real instance comes from a constructor that has checked the url.
	throw new IllegalStateException("invalid constructor");
    }


    /**
     * Create a <code>TTSURLPrompt</code>.
     * @param url resource reference for the text.
     */
    public TTSURLPrompt(URL url) {
	// All shorter constructors delegate to the four-argument one, which holds the only null check
	// on url.
	this(url, null, null, null);
    }


    /**
     * Create a <code>TTSURLPrompt</code>.
     * @param url resource reference for the text.
     * @param transcription a text prompt alternative.
     */
    public TTSURLPrompt(URL url, String transcription) {
	this(url, transcription, null, null);
    }


    /**
     * Create a <code>TTSURLPrompt</code>.
     * @param url resource reference for the text.
     * @param transcription a text prompt alternative.
     * @param provider text-to-speech provider.
     */
    public TTSURLPrompt(URL url, String transcription, String provider) {
	this(url, transcription, null, provider);
    }


    /**
     * Create a <code>TTSURLPrompt</code>.
     * @param url resource reference for the text.
     * @param locale media locale.
     */
    public TTSURLPrompt(URL url, Locale locale) {
	this(url, null, locale, null);
    }


    /**
     * Create a <code>TTSURLPrompt</code>.
     * @param url resource reference for the text.
     * @param locale media locale.
     * @param provider text-to-speech provider.
     */
    public TTSURLPrompt(URL url, Locale locale, String provider) {
	this(url, null, locale, provider);
    }


    /**
     * Create a <code>TTSURLPrompt</code>.
     * @param url resource reference for the text.
     * @param transcription a text prompt alternative.
     * @param locale media locale.
     */
    public TTSURLPrompt(URL url, String transcription, Locale locale) {
	this(url, transcription, locale, null);
    }


    /**
     * Create a <code>TTSURLPrompt</code>.
     * @param url resource reference for the text.
     * @param transcription a text prompt alternative.
     * @param locale media locale.
     * @param provider text-to-speech provider.
     * @exception NullPointerException if <code>url</code> is <code>null</code>.
     */
    public TTSURLPrompt(URL url, String transcription, Locale locale,
								String provider) {
	// The base class is built before url is checked, so a null url fails after the superclass
	// constructor has already run.
	super(transcription, locale, provider);
	if (url == null)
	    throw new NullPointerException("invalid null url");
	this.url = url;
    }


    /**
     * Sets the resource reference for the text.
     * @param url resource reference for the text.
     * @exception NullPointerException if <code>url</code> is <code>null</code>.
     */
    public final void setURL(URL url) {
	if (url == null)
	    throw new NullPointerException("invalid null url");
	this.url = url;
    }


    /**
     * Returns the resource reference for the text.
     */
    public final URL getURL() {
	return url;
    }


    /**
     * Returns the text-to-speech content as a <code>Document</code>.
     * @param context prompt context.
     * @return the resolved <code>Document</code>.
     * @exception IOException if the remote URL cannot be read.
     */
    public Document getDocument(PromptContext context) throws IOException {
	// Resolves with this prompt's own locale; the context override that getReader pushes is not
	// applied here.
	return new URLDocumentImpl(url.toString(), "GET", "", getLocale()).resolve(context);
    }


    /**
     * Returns the text-to-speech content as a <code>Reader</code>.
     * @param context prompt context.
     * @return the resolved <code>Reader</code>.
     * @exception IOException if the remote URL cannot be read.
     */
    @Override
    public Reader getReader(PromptContext context) throws IOException {
	URL url = this.url;
	Locale locale = getLocale();

	// crtp URLs take a separate path: accept-language carries only this prompt's locale, and the
	// context travels with the connection instead of through the override stack.
	if (url.getProtocol().equals("crtp")) {
	    // Relies on the crtp protocol handler returning a CrtpURLConnection; any other connection
	    // type fails here with ClassCastException.
	    CrtpURLConnection cuc = (CrtpURLConnection)url.openConnection();
	    cuc.setRequestProperty("accept", "text/*,application/ssml+xml,application/xml");
	    if (locale != null)
		cuc.setRequestProperty("accept-language", LocaleFormat.parseRFC1766Locale(locale));
	    cuc.setRequestContext(context);
	    return new BufferedReader(new InputStreamReader(cuc.getInputStream()));
	}

	URLConnection conn;
	try {
	    // The locale is pushed as a context override so that context.getLocales() below includes
	    // it in the accept-language list.
	    if (locale != null)
		context.addOverride(locale);
	    conn = url.openConnection();
	    context.getLocales();
	    conn.setRequestProperty("accept", "text/*,application/ssml+xml,application/xml");
	    conn.setRequestProperty("accept-language", LocaleFormat.formatHttpLocales(context.getLocales()));
	    return new BufferedReader(new InputStreamReader(conn.getInputStream()));
	} finally {
	    // Pops the override pushed above even when opening the connection throws, keeping the
	    // context's override stack balanced.
	    if (locale != null)
		context.removeOverride();
	}
    }


    // Public Playable Protocol


    /**
     * Indicates whether some other object is &quot;equal to&quot; this one.
     * A text-to-speech URL prompt is considered <i>equal</i> to another if
     * and only if their base classes are equal and both contain equivalent
     * resource references.
     * @param object the reference object with which to compare.
     * @return <code>true</code> if this object is <i>equal to</i> the
     * <code>object</code> argument; false otherwise.
     */
    @Override
    public boolean equals(Object object) {
	// Compares URL text instead of URL.equals, which may resolve host names over the network;
	// hashCode uses the same text, so the two stay consistent.
	if (object instanceof TTSURLPrompt && super.equals(object))
	    return url.toString().equals(((TTSURLPrompt)object).url.toString());
	return false;
    }


    /**
     * Returns a hash code value for the object.
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
	int sh = super.hashCode();
	return sh ^ url.toString().hashCode();
    }


    // Public Prompt Protocol


    /**
     * Append the prompt to the prompt queue.
     * @param queue the prompt queue.
     * @param context prompt context.
     * @exception PromptException exceptional condition during prompt append.
     */
    @Override
    public void appendTo(PromptQueue queue, PromptContext context)
	throws PromptException
    {
	Locale locale = getLocale();
	try {
	 if (locale != null)
	    context.addOverride(locale);

	 // The context gets the first chance to supply a prompt; the crtp fetch and the prompt manager
	 // are tried only when it returns null.
	 Playable prompt = context.resolve(this);
	 if (prompt == null) {
	    URL url = this.url;
	    if (url.getProtocol().equals("crtp")) {
		CrtpURLConnection cuc = null;
		try {
		    cuc = (CrtpURLConnection)url.openConnection();
		    cuc.setRequestProperty("accept", "text/*,application/ssml+xml,application/xml");
		    if (locale != null)
			cuc.setRequestProperty("accept-language", LocaleFormat.parseRFC1766Locale(locale));
		    cuc.setRequestContext(context);
		    // The return still runs the finally block, so the locale override is removed on this
		    // path too.
		    NamePrompt.create(cuc).appendTo(queue, context);
		    return;
		} catch (IOException e) {
		     // A failed crtp fetch is reported, and then the code falls through to the prompt
		     // manager instead of giving up.
		     queue.handlePromptError(
			new UndefinedPromptException(
			    "unable to append TTS url prompt: " + this,
			    e
			)
		    );
		}
	    }

	    try {
		prompt = Prompt.getManager().resolve(this, context, queue);
	    } catch (IllegalStateException e) {
		// An IllegalStateException from the manager is rethrown as UnsupportedPromptException,
		// which the catch below hands to the queue.
		throw new UnsupportedPromptException(getClass().getName(), e);
	    }
	 }
    	 if (prompt == null)
	    throw new UndefinedPromptException("unable to append TTS url prompt: " + this);
    	 // A resolution that returns this prompt is queued directly, because calling appendTo on
    	 // it again would recurse.
    	 if (prompt == this) {
	    queue.append(this);
	 } else {
	     prompt.appendTo(queue, context);
	 }
	} catch (PromptException e) {
	    // Prompt errors go to the queue rather than to the caller, so appendTo only fails for
	    // exceptions that are not PromptException.
	    queue.handlePromptError(e);
	} finally {
	    if (locale != null)
		context.removeOverride();
	}
    }


    // java.lang.Object Protocol


    /**
     * Returns a <code>String</code> representation of the object. If
     * a transcription exists, it is returned as-is, otherwise a default
     * string identifying this prompt is returned: <em>TTS[resource-reference]</em>.
     */
    @Override
    public String toString() {
	String transcription = getTranscription();
	if (transcription != null)
	    return transcription;
	return "TTS[" + url.toString() + "]";
    }


    // Serializable Protocol


    /**
     * Reads the persistent version and, if it is the current version
     * <code>CURRENT_VERSION</code>, reads the URL reference.
     */
    private void readObject(ObjectInputStream in)
			    throws IOException, ClassNotFoundException
    {
	// Superclass fields are restored by their own readObject first; this stream section holds only
	// the version int and the url.
	int v = in.readInt();
	if (v == CURRENT_VERSION) {
	    readObjectCurrentVersion(in);
	    return;
	} else {
	    readObjectIncompatibleVersion(v, in);
	    return;
	}
    }


    /**
     * Writes the persistent version, and then writes the URL reference.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
	out.writeInt(CURRENT_VERSION);
	writeObjectCurrentVersion(out);
    }


    /**
     * Actual persistent version &quot;loader&quot;.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
			    throws IOException, ClassNotFoundException
    {
	url = (URL)in.readObject();
    }


    /**
     * Actual persistent version &quot;saver&quot;.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
							throws IOException {
	out.writeObject(url);
    }


    /**
     * Handles read record operation for unsupported format versions.
     * @throws IOException always.
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
			    throws IOException, ClassNotFoundException {
	// Any version other than CURRENT_VERSION is refused; this class has no upgrade path.
	throw new IOException("unsupported version format: " + version);
    }

}
