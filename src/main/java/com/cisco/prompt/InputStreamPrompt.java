package com.cisco.prompt;

import java.io.IOException;
import java.io.InputStream;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * A prompt read directly from an input stream.
 */
public final class InputStreamPrompt
extends Prompt {
    static final long serialVersionUID=7057164187637357711L;
    /**
     * The current implementation version.
     */
    private static final int CURRENT_VERSION = 1;

    /**
     * Returns the current implementation version.
     * 
     * @return The number representing the current implementation.
     */
    private static int getVersionID() { return CURRENT_VERSION; }

    /**
     * Never null once set by a public constructor or setInputStream. The private constructor
     * leaves it null.
     */
    private InputStream stream;
    private String transcription;

    private InputStreamPrompt() {
    }

    /**
     * Constructs an input stream prompt.
     *
     * @param stream The contents of a prompt.
     */
    public InputStreamPrompt(InputStream stream)
    throws IOException {
        this(stream,null,null);
    }

    /**
     * Constructs an input stream prompt.
     *
     * @param stream The contents of a prompt.
     * @param transcription A text transcription of the prompt.
     */
    public InputStreamPrompt(
        InputStream stream,
        String transcription
    ) throws IOException {
        this(stream,transcription,null);
    }

    /**
     * Constructs an input stream prompt.
     *
     * @param stream The contents of a prompt.
     * @param locale The locale of the prompt.
     */
    public InputStreamPrompt(InputStream stream, Locale locale)
    throws IOException {
        this(stream,null,locale);
    }

    /**
     * Constructs an input stream prompt.
     *
     * @param stream The contents of a prompt.
     * @param transcription A text transcription of the prompt.
     * @param locale The locale of the prompt.
     */
    public InputStreamPrompt(
        InputStream stream,
        String transcription,
        Locale locale
    ) throws IOException {
        super(locale);

        // Checked before available() so a null gives this message rather than a bare
        // NullPointerException.
        if (stream == null)
           throw new NullPointerException("invalid null input stream");

        // check that the stream is usable
        stream.available();
        // Assigned only after available() returns, so a stream that throws IOException there is
        // never stored.
        this.stream = stream;
        this.transcription = transcription;
    }

    /**
     * Transcription is ignored. Streams compare with their own equals, which for InputStream
     * itself is identity.
     */
    public boolean equals(Object object) {
        if (!(object instanceof InputStreamPrompt)||!super.equals(object))
            return false;

        return stream.equals(((InputStreamPrompt)object).stream);
    }

    /**
     * Uses the same parts as equals, so equal prompts hash alike.
     */
    public int hashCode() {
        int sh = super.hashCode();

        return sh ^ stream.hashCode();
    }

    /**
     * Follows the same rule as the constructor: on null or a failing available(), the current
     * stream is kept.
     */
    public void setInputStream(InputStream stream)
    throws IOException {
        if (stream == null)
           throw new NullPointerException("invalid null input stream");

        // check that the stream is usable
        stream.available();
        this.stream = stream;
    }

    public InputStream getInputStream() { return stream; }

    public void setTranscription(String transcription) {
        this.transcription = transcription;
    }

    public String getTranscription() { return transcription; }


    /**
     * The transcription wins when set; otherwise the stream's own string form is shown.
     */
    public String toString() {
        String transcription = this.transcription;
        if (transcription != null)
            return transcription;

        return "Stream["+stream+"]";
    }

    /**
     * Deserializes the object from the given stream.
     */
    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        int v = in.readInt();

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
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Instances never round-trip. Writing stops with NotSerializableException after the version
     * int, and reading version 1 fails the same way.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        throw new NotSerializableException("InputStreamPrompt");
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException {
        throw new NotSerializableException("InputStreamPrompt");
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: "+version);
    }
}
