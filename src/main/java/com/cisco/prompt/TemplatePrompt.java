package com.cisco.prompt;

import com.cisco.expression.TextExpression;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A template prompt defined with a template expression and
 * optionally a series of values.
 */
public final class TemplatePrompt implements Playable, Resettable, Serializable {
    /**
     * Serial version UID.
     */
    static final long
    serialVersionUID = 726382164387328167L;


    /**
     * Persistent version ID.
     */
    private static final int
    CURRENT_VERSION = 2;


    /**
     * Returns the current persistent version ID for this class.
     */
    private static int getVersionID() {
        return CURRENT_VERSION;
    }


    /**
     * The template expression.
     */
    private TextExpression template;

    /**
     * Template arguments.
     */
    private List args = null;

    /**
     * A transcription for this prompt.
     */
    private String transcription;


    /**
     * The prompt locale.
     */
    private Locale
    locale;


    /**
     * Create a template prompt with the default template.
     */
    public TemplatePrompt() {
	this(null, null, null);
    }


    /**
     * Create a template prompt with a template string.
     * @param template the string style template.
     */
    public TemplatePrompt(String template) {
	this(template, null, null);
    }


    /**
     * Create a template prompt with a template string.
     * @param template the string style template.
     * @param transcription a substitute transcription for this prompt
     */
    public TemplatePrompt(String template, String transcription) {
	this(template, transcription, null);
    }


    /**
     * Create a template prompt with locale.
     * @param template the string style template.
     * @param locale prompt locale.
     */
    public TemplatePrompt(String template, Locale locale) {
	this(template, null, locale);
    }


    /**
     * Create a template prompt with a template string, transcription and locale.
     * A <code>null</code> template is replaced by <code>"P[]"</code>.
     * @param template the string style template.
     * @param transcription a substitute transcription for this prompt.
     * @param locale prompt locale.
     */
    public TemplatePrompt(String template, String transcription, Locale locale) {
	// A null template becomes "P[]" here, in setTemplate and in version 1 reads, so template is
	// never null and equals and hashCode can dereference it.
	if (template == null) {
	    template = "P[]";
	}
	this.template = new TextExpression(template);
	this.transcription = transcription;
	this.locale = locale;
    }


    /**
     * Accessor for the template expression object.
     */
    final TextExpression getExpression() {
	return template;
    }


    // interface Resettable
    @Override
    public void reset(PromptContext pc) {
	try {
	    // getResult can throw IllegalStateException; that case is treated as nothing to reset.
	    // Only a Resettable result is reset.
	    Object res = template.getResult();
	    if (res instanceof Resettable) {
		((Resettable)res).reset(pc);
	    }
	} catch (IllegalStateException ise) {
	    // ignore
	}
    }


    /**
     * Returns the value of the specified index.
     * @param index the value index.
     * @return the value at the specified index.
     * @exception IndexOutOfBoundsException if no values are defined or
     * <code>index</code> is out of range.
     */
    public Object getArgs(int index) {
	// A null list and an out-of-range index both throw IndexOutOfBoundsException, the latter from
	// List.get.
	if (args == null)
	    throw new IndexOutOfBoundsException("no values defined");
	return args.get(index);
    }

    /**
     * Get all arguments, or <code>null</code> if none are defined.
     */
    public Object[] getArgs() {
	// toArray returns a new array, so changing it does not alter the stored values.
	return args != null ? args.toArray() : null;
    }

    /**
     * Sets the complete value array.
     * @param args the value array.
     */
    public void setArgs(Object[] args) {
	setArgs(args, 0);
    }


    /**
     * Sets the values from <code>args</code> starting at <code>offset</code>.
     * The values are cleared if <code>args</code> is <code>null</code> or
     * <code>offset</code> is past its end.
     * @param args the value array.
     * @param offset first <em>real</em> value index in <code>args</code>.
     */
    public void setArgs(Object[] args, int offset) {
	// An empty array, or an offset at or past the end, sets the values to null rather than to an
	// empty list, so getArgs() then returns null. Example: three values with offset 1 keep args[1]
	// and args[2]; offset 3 clears them.
	if (args == null || offset >= args.length) {
	    this.args = null;
	    return;
	}
	// A negative offset is treated as 0, so the whole array is copied.
	if (offset < 0)
	    offset = 0;

	// The list is created once and then reused: later calls clear it and refill it in place.
	if (this.args == null) {
	    synchronized (this) {
		if (this.args == null) {
		    this.args = new ArrayList(args.length - offset);
		}
	    }
	}
	this.args.clear();
	for (int i = offset; i < args.length; i++)
	    this.args.add(args[i]);
    }


    /**
     * Indicates whether some other object is &quot;equal to&quot; this one.
     * @param object the reference object with which to compare.
     * @return <code>true</code> if this object is <i>equal to</i> the
     * <code>object</code> argument; false otherwise.
     */
    @Override
    public boolean equals(Object object) {
	if (object instanceof TemplatePrompt) {
	    TemplatePrompt wp = (TemplatePrompt)object;
	    Locale locale = this.locale;
	    Locale wplocale = wp.locale;
	    // Transcription takes no part in equality, and hashCode leaves it out as well, so the two
	    // stay consistent.
	    if (locale == null ? wplocale != null : !locale.equals(wplocale))
		return false;
	    List args = this.args;
	    List wpargs = wp.args;
	    // Argument lists are compared element by element, in order, using each element's own
	    // equals.
	    if (args == null ? wpargs != null : !args.equals(wpargs))
		return false;
	    TextExpression template = this.template;
	    TextExpression wptemplate = wp.template;
	    return template.equals(wptemplate);
	}
	return false;
    }


    /**
     * Returns a hash code value for the object.
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
	TextExpression template = this.template;
	List args = this.args;
	int sh = locale == null ? 0 : locale.hashCode();
	if (args != null)
	    sh ^= args.hashCode();
	return sh ^ template.hashCode();
    }


    /**
     * Sets the prompt template. A <code>null</code> template is replaced
     * by <code>"P[]"</code>.
     * @param template prompt template.
     */
    public void setTemplate(String template) {
	if (template == null)
	    template = "P[]";
	// Updates the existing expression object in place, so a reference obtained from getExpression
	// sees the new text.
	this.template.setText(template);
    }


    /**
     * Returns the prompt template.
     * @return the prompt template.
     */
    public String getTemplate() {
	return template.getText();
    }


    /**
     * Sets the prompt transcription.
     * @param transcription the prompt transcription.
     */
    public void setTranscription(String transcription) {
	this.transcription = transcription;
    }


    /**
     * Returns the prompt transcription.
     * @return the prompt transcription.
     */
    public String getTranscription() {
	return transcription;
    }


    /**
     * Sets the prompt locale.
     * @param locale the prompt locale.
     */
    public void setLocale(Locale locale) {
	this.locale = locale;
    }


    /**
     * Returns the prompt locale.
     * @return the prompt locale.
     */
    public Locale getLocale() {
	return locale;
    }


    /**
     * Resolves this prompt through the prompt manager.
     * @return resolved prompt.
     */
    public Playable resolve(PromptContext context, PromptQueue queue) throws PromptException {
	try {
	    // An IllegalStateException from the manager is reported as UnsupportedPromptException
	    // naming this class.
	    return Prompt.getManager().resolve(this, context, queue);
	} catch (IllegalStateException e) {
	    throw new UnsupportedPromptException(this.getClass().getName(), e);
	}
    }


    // interface Playable
    @Override
    public void appendTo(PromptQueue queue, PromptContext context) throws PromptException {
	Locale locale = this.locale;
	try {
	    // The override is pushed before resolving so the manager resolves in this prompt's locale,
	    // and it is popped in finally whatever happens.
	    if (locale != null)
		context.addOverride(locale);
	    Playable prompt = this.resolve(context, queue);
	    // A null resolution appends nothing and is not treated as an error.
	    if (prompt != null) prompt.appendTo(queue, context);
	} catch (PromptException pe) {
	    // Errors from resolving or appending are reported to the queue instead of being thrown to
	    // the caller.
	    queue.handlePromptError(pe);
	} finally {
	    if (locale != null)
		context.removeOverride();
	}
    }

    // java.lang.Object Protocol


    /**
     * Returns a <code>String</code> representation of the template.
     */
    @Override
    public String toString() {
	String transcription = this.transcription;
	if (transcription != null)
	    return transcription;
	return template.getText();
    }


    // Serializable Protocol


    /**
     * Reads the persistent version and, if it is the current version
     * <code>CURRENT_VERSION</code>, reads the prompt fields; older versions
     * are upgraded where supported.
     */
    private void readObject(ObjectInputStream in)
			    throws IOException, ClassNotFoundException {
	// The version int comes first. Version 2 stores the template as a TextExpression, and version
	// 1 stores it as a plain String.
	int v = in.readInt();
	if (v == CURRENT_VERSION) {
	    readObjectCurrentVersion(in);
	} else {
	    readObjectIncompatibleVersion(v, in);
	}
    }


    /**
     * Writes the persistent version, and then writes the prompt fields.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
	out.writeInt(CURRENT_VERSION);
	writeObjectCurrentVersion(out);
    }


    /**
     * Persistent version &quot;loader&quot;.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
			    throws IOException, ClassNotFoundException
    {
        // The read order must match writeObjectCurrentVersion: template, transcription, locale,
        // args.
        template = (TextExpression) in.readObject();
	transcription = (String)in.readObject();
        locale = (Locale) in.readObject();
	args = (List) in.readObject();
    }


    /**
     * Persistent version &quot;saver&quot;.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
							throws IOException {
        out.writeObject(template);
	out.writeObject(transcription);
        out.writeObject(locale);
	out.writeObject(args);
    }


    /**
     * Handles read record operation for older format versions. Version 1
     * stored the template as a plain string.
     * @throws IOException for unsupported versions.
     */
     private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
			    throws IOException, ClassNotFoundException {
	switch (version) {
	    case 1: {
		String template = (String)in.readObject();
		if (template == null)
		    template = "P[]";
		// Wraps the version 1 string with the same "P[]" default as the constructors, so the
		// result matches a version 2 read.
		this.template = new TextExpression(template);
		transcription = (String)in.readObject();
		locale = (Locale)in.readObject();
		args =  (List) in.readObject();
		return;
	    }
	    default:
		throw new IOException("unsupported version format: " + version);
	}
     }
}
