package com.cisco.prompt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.net.URL;
import java.util.Locale;

/**
 * A text-to-speech prompt described by a URL with local override file.
 * Essentially the same as {@link TTSURLPrompt TTSURLPrompt} however the
 * text is read from the local override file.
 */
public final class TTSURLFilePrompt extends TTSURLPrompt {
    /**
     * Changing this value makes previously serialized instances unreadable, independent of the
     * CURRENT_VERSION tag that writeObject writes.
     */
    static final long
    serialVersionUID = -3823232342340000333L;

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
     * The local override file.
     */
    private File file;


    /**
     * Create a <code>TTSURLFilePrompt</code>. For persistence use only.
     * @exception IllegalStateException always.
     */
    protected TTSURLFilePrompt() {
	// Always throws, so every real instance comes from a constructor that has set a non-null file.
	throw new IllegalStateException("invalid constructor");
    }


    /**
     * Create a <code>TTSURLFilePrompt</code>.
     * @param url resource reference for the text.
     * @param file local override file.
     * @exception NullPointerException if <code>file</code> is <code>null</code>.
     */
    public TTSURLFilePrompt(URL url, File file) {
	// The superclass rejects a null url first, so when both url and file are null the error names
	// the url.
	super(url);
	if (file == null)
	    throw new NullPointerException("invalid null file");
	this.file = file;
    }


    /**
     * Create a <code>TTSURLFilePrompt</code>.
     * @param url resource reference for the text.
     * @param transcription a text prompt alternative.
     * @param file local override file.
     * @exception NullPointerException if <code>file</code> is <code>null</code>.
     */
    public TTSURLFilePrompt(URL url, File file, String transcription) {
	super(url, transcription);
	if (file == null)
	    throw new NullPointerException("invalid null file");
	this.file = file;
    }


    /**
     * Create a <code>TTSURLFilePrompt</code>.
     * @param url resource reference for the text.
     * @param transcription a text prompt alternative.
     * @param file local override file.
     * @param provider text-to-speech provider.
     * @exception NullPointerException if <code>file</code> is <code>null</code>.
     */
    public TTSURLFilePrompt(URL url, File file, String transcription,
    						String provider) {
	super(url, transcription, provider);
	if (file == null)
	    throw new NullPointerException("invalid null file");
	this.file = file;
    }


    /**
     * Create a <code>TTSURLFilePrompt</code>.
     * @param url resource reference for the text.
     * @param file local override file.
     * @param locale media locale.
     * @exception NullPointerException if <code>file</code> is <code>null</code>.
     */
    public TTSURLFilePrompt(URL url, File file, Locale locale) {
	super(url, locale);
	if (file == null)
	    throw new NullPointerException("invalid null file");
	this.file = file;
    }


    /**
     * Create a <code>TTSURLFilePrompt</code>.
     * @param url resource reference for the text.
     * @param file local override file.
     * @param locale media locale.
     * @param provider text-to-speech provider.
     * @exception NullPointerException if <code>file</code> is <code>null</code>.
     */
    public TTSURLFilePrompt(URL url, File file, Locale locale, String provider) {
	super(url, locale, provider);
	if (file == null)
	    throw new NullPointerException("invalid null file");
	this.file = file;
    }


    /**
     * Create a <code>TTSURLFilePrompt</code>.
     * @param url resource reference for the text.
     * @param transcription a text prompt alternative.
     * @param file local override file.
     * @param locale media locale.
     * @exception NullPointerException if <code>file</code> is <code>null</code>.
     */
    public TTSURLFilePrompt(URL url, File file, String transcription,
    						   Locale locale) {
	super(url, transcription, locale);
	if (file == null)
	    throw new NullPointerException("invalid null file");
	this.file = file;
    }


    /**
     * Create a <code>TTSURLFilePrompt</code>.
     * @param url resource reference for the text.
     * @param transcription a text prompt alternative.
     * @param file local override file.
     * @param locale media locale.
     * @param provider text-to-speech provider.
     * @exception NullPointerException if <code>file</code> is <code>null</code>.
     */
    public TTSURLFilePrompt(URL url, File file, String transcription,
    					Locale locale, String provider) {
	super(url, transcription, locale, provider);
	if (file == null)
	    throw new NullPointerException("invalid null file");
	this.file = file;
    }


    /**
     * Sets the local override file.
     * @param file local override file.
     * @exception NullPointerException if <code>file</code> is <code>null</code>.
     */
    public void setFile(File file) {
	if (file == null)
	    throw new NullPointerException("invalid null file");
	this.file = file;
    }


    /**
     * Returns the local override file.
     */
    public File getFile() {
	return file;
    }


    // Public Playable Protocol


    /**
     * Returns the text-to-speech content of the local override file as a
     * <code>Reader</code>.
     * @param context prompt context.
     * @return the resolved <code>Reader</code>.
     * @exception IOException if the local override file cannot be read.
     */
    @Override
    public Reader getReader(PromptContext context) throws IOException {
	// Reads only the local file: the URL, the locale and the context are not consulted here.
	// FileReader decodes with the platform default charset, and a missing file surfaces as
	// FileNotFoundException.
	return new BufferedReader(new FileReader(file));
    }


    /**
     * Indicates whether some other object is &quot;equal to&quot; this one.
     * A text-to-speech URL file prompt is considered <i>equal</i> to another if
     * and only if their base classes are equal and both contain equivalent
     * local override file references.
     * @param object the reference object with which to compare.
     * @return <code>true</code> if this object is <i>equal to</i> the
     * <code>object</code> argument; false otherwise.
     */
    @Override
    public boolean equals(Object object) {
	// super.equals already requires matching base fields and the same URL text; the file
	// comparison is added on top of that.
	if (object instanceof TTSURLFilePrompt && super.equals(object))
	    return file.equals(((TTSURLFilePrompt)object).file);
	return false;
    }


    /**
     * Returns a hash code value for the object.
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
	int sh = super.hashCode();
	// Combines the same fields that equals compares, so equal prompts hash alike.
	return sh ^ file.hashCode();
    }


    // Public Prompt Protocol


    /**
     * Append the prompt to the prompt queue. A missing local override file
     * is reported to the queue before appending.
     * @param queue the prompt queue.
     * @param context prompt context.
     * @exception PromptException exceptional condition during prompt append.
     */
    @Override
    public void appendTo(PromptQueue queue, PromptContext context)
						throws PromptException {
	File file = this.file;
	// A missing file is reported to the queue but does not stop the append: super.appendTo still
	// runs below. Constructors and setFile never store null, so the null test only guards the
	// local copy.
	if (file != null && !file.exists())
	    queue.handlePromptError(
		new UndefinedPromptException(
		    "unable to append TTS url file prompt: " + this,
		    new IOException("file not found: " + file)
		)
	    );
	super.appendTo(queue, context);
    }


    // java.lang.Object Protocol


    /**
     * Returns a <code>String</code> representation of the object. If
     * a transcription exists, it is returned as-is, otherwise a default
     * string identifying this prompt is returned: <em>TTS[file-name]</em>.
     */
    @Override
    public String toString() {
	String transcription = getTranscription();
	if (transcription != null)
	    return transcription;
	// Prints the file rather than the URL, so two prompts that share a URL but differ in file
	// print differently.
	return "TTS[" +file.toString()+ "]";
    }


    // Serializable Protocol


    /**
     * Reads the persistent version and, if it is the current version
     * <code>CURRENT_VERSION</code>, reads the local override file reference.
     */
    private void readObject(ObjectInputStream in)
			    throws IOException, ClassNotFoundException {
	// Java serialization runs TTSURLPrompt.readObject before this one, so url is already restored;
	// this stream section holds only the version int and the file.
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
     * Writes the persistent version, and then writes the local override
     * file reference.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
	// The version int must come before the fields, because readObject reads it first to choose the
	// field layout.
	out.writeInt(CURRENT_VERSION);
	writeObjectCurrentVersion(out);
    }


    /**
     * Actual persistent version &quot;loader&quot;.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
			    throws IOException, ClassNotFoundException
    {
	file = (File)in.readObject();
    }


    /**
     * Actual persistent version &quot;saver&quot;.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
							throws IOException {
	out.writeObject(file);
    }


    /**
     * Handles read record operation for unsupported format versions.
     * @throws IOException always.
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
			    throws IOException, ClassNotFoundException {
	// Any version other than CURRENT_VERSION is refused outright; this class has no upgrade path.
	throw new IOException("unsupported version format: " + version);
    }

}
