package com.cisco.prompt;

import com.cisco.doc.Document;
import com.cisco.doc.EmptyDocument;
import com.cisco.doc.FileDocument;
import com.cisco.doc.URLDocument;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * A DocumentPrompt is a wrapper prompt for a document.
 */
public class DocumentPrompt extends Prompt {
    //
    // Fields
    //

    /** The serialVersionUID */
    static final long serialVersionUID = 6307331543735190291L;

    /** The current serialized implementation version. */
    private static final int CURRENT_VERSION = 2;

    private Document doc;
    private String transcription;

    //
    // Package utility methods
    //

    /** Gets the current implementation version of this class. */
    private static int getVersionID() { return CURRENT_VERSION; }

    //
    // Constructors
    //

    /**
     * Creates a document prompt.
     * The protected default constructor is invalid and always throws.
     */
    protected DocumentPrompt() {
        // All instances must get a non-null document, because equals and hashCode dereference doc
        // without a check.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Creates a document prompt from the specified document.
     * A document prompt will be generated for the specified document
     * with a null transcription.
     *
     * @param doc the document to create a prompt for
     */
    public DocumentPrompt(Document doc) {
        this(doc, null, null);
    }

    /**
     * Creates a document prompt from the specified document with the
     * specified transcription.
     *
     * @param doc the document to create a prompt for
     * @param transcription the transcription to use for the prompt
     */
    public DocumentPrompt(Document doc, String transcription) {
        this(doc, transcription, null);
    }

    /**
     * Creates a document prompt from the specified document at the
     * specified locale.
     *
     * @param doc the document to create a prompt for
     */
    public DocumentPrompt(Document doc, Locale locale) {
        this(doc, null, locale);
    }

    /**
     * Creates a document prompt from the specified document with the
     * specified transcription and locale.
     *
     * @param doc the document to create a prompt for
     * @param transcription the transcription to use for the prompt
     */
    public DocumentPrompt(Document doc, String transcription, Locale locale) {
        // The locale is kept by Prompt and read back through getLocale in appendTo.
        super(locale);

        // check document
        if (doc == null) {
            // Rejecting null here is what lets equals, hashCode and toString use doc directly.
            throw new NullPointerException("invalid null document");
        }

        // save values
        this.doc = doc;
        this.transcription = transcription;
    }

    //
    // Public methods
    //

    //
    // Object methods
    //
    public boolean equals(Object object) {
        // The transcription is ignored here and in hashCode, so the two stay consistent.
        return object instanceof DocumentPrompt &&
               super.equals(object) &&
               this.doc.equals(((DocumentPrompt)object).doc);
    }
    public int hashCode() {
        int sh = super.hashCode();
        return sh ^ this.doc.hashCode();
    }

    //
    // Prompt methods
    //

    /**
     * Sets the document stored by this prompt.
     */
    public void setDocument(Document doc) {
        if (doc == null) {
            throw new NullPointerException("invalid null document");
        }
        this.doc = doc;
    }

    /**
     * Returns the document stored by this prompt.
     */
    public Document getDocument() {
        return this.doc;
    }

    /**
     * Sets the transcription for this document.
     *
     * @param transcription the transcription for this document
     */
    public void setTranscription(String transcription) {
        this.transcription = transcription;
    }

    /**
     * Returns the transcription for this document.
     */
    public String getTranscription() {
        return this.transcription;
    }

    /**
     * Appends to the prompt queue.
     *
     * @param queue the prompt queue to append to
     * @param context the prompt context to use
     *
     * @exception PromptException if error occurred while
     *            appending this prompt to the queue
     */
    public void appendTo(PromptQueue queue, PromptContext context)
        throws PromptException
    {
        // Resolution works on this local copy; the stored document is never replaced.
        Document doc = this.doc;
        Locale locale = getLocale();
        try {
            if (locale != null) {
                context.addOverride(locale);
            }
            // Localizable documents are resolved repeatedly until a non-localizable one remains.
            // The empty check runs on every pass, so a resolution to an EmptyDocument still plays
            // EmptyPrompt.
            for (;;) {
                if (doc instanceof EmptyDocument) {
                    EmptyPrompt.prompt.appendTo(queue, context);
                    // Returning inside the try still runs the finally block, so the override is
                    // removed.
                    return;
                }
                if (doc instanceof com.cisco.doc.Localizable) {
                    doc = ((com.cisco.doc.Localizable)doc).resolve(context);
                    continue;
                }
                // A resolve that yields null ends here, and nothing is appended.
                break;
            }

            if (doc instanceof FileDocument) {
                (new FilePrompt(((FileDocument)doc).getFile(),
                         getTranscription(), locale)).appendTo(queue, context);
            } else if (doc == null) {
                // nothing to append
            } else {
                // validate document URL
                if (doc instanceof URLDocument) {
                    // The URL object is built only for its check. A bad URL raises
                    // MalformedURLException before any stream is opened.
                    new URL(((URLDocument)doc).getURL());
                }

                // create document prompt from document stream
                (new InputStreamPrompt(doc.getInputStream(),
                         getTranscription(), locale)).appendTo(queue, context);
            }
        } catch (MalformedURLException e) {
            // Failures go to the queue instead of being thrown, so appendTo returns normally after
            // a bad document.
            queue.handlePromptError(
                new UndefinedPromptException("unable to append document "+
                           "prompt: "+this, e));
        } catch (IOException e) {
            queue.handlePromptError(
                new UndefinedPromptException("unable to append document "+
                           "prompt: "+this, e));
        } catch (PromptException e) {
            queue.handlePromptError(e);
        } finally {
            // remove override
            if (locale != null) {
                context.removeOverride();
            }
        }
    }

    //
    // Dimensional methods
    //

    public String toString() {
        String transcription = this.transcription;
        // A set transcription takes precedence over any description of the document.
        if (transcription != null) return transcription;
        if (doc instanceof EmptyDocument) return "..";
        return "Doc["+this.doc+']';
    }

    /**
     * Deserialize the instance.
     * We check the version number and dispatch (optional)
     * version-specific handling.
     *
     * @param      in the stream to read data from in order to restore
     *             the instance.
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        int v = in.readInt();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    /**
     * Serialize the instance.
     * We collect the data and write it in a version-specific manner.
     *
     * @param      out the stream to write the instance to.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Version 2 is always written. Version 1 is only read, through
        // readObjectIncompatibleVersion.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /** Deserialize the instance in the current version. */
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // The read order (doc, then transcription) must match writeObjectCurrentVersion.
        this.doc = (Document)in.readObject();
        this.transcription = (String)in.readObject();
    }

    /** Serialize the instance in the current version. */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
        out.writeObject(this.doc);
        out.writeObject(this.transcription);
    }

    /** Deserialize the instance in an incompatible version. */
    private void readObjectIncompatibleVersion(int version,
                                               ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        switch (version) {
        // The version 1 format held only the document, so the transcription is left null.
        case 1: {
            this.doc = (Document)in.readObject();
            this.transcription = null;
            return;
                }

        default:
            // not recognized
            throw new IOException(
                "unsupported version format: "+version);
        }
    }

} // class DocumentPrompt
