package com.cisco.prompt;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * Concrete subclass of <code>Prompt</code> that can contain a path to a file.
 * Without a transcription, the string form of this prompt is the path of the
 * file that is added to the prompt queue on calls to
 * {@link FilePrompt#appendTo(PromptQueue,PromptContext)}.
 */
public class FilePrompt extends Prompt {

	/**
	 * Serialized form is the version int followed by file and transcription.
	 */
	static final long serialVersionUID = -5508301092842587116L;

	private static final int CURRENT_VERSION = 1;

	private static int getVersionID() {
		return CURRENT_VERSION;
	}

	private File file;

	private String transcription;

	/**
	 * Not supported: always throws <code>IllegalStateException</code>.
	 */
	protected FilePrompt() {
		super();
		// Makes every subclass construct through one of the constructors that check the file.
		throw new IllegalStateException("invalid constructor");
	}

	/**
	 * Constructor a new file prompt. The file name associated to this prompt is
	 * initially the one specified as argument. The transcription is initially
	 * <code>null</code>.
	 * 
	 * @param file
	 *            a file pointing to the unique content of the prompt.
	 * 
	 * @throws NullPointerException
	 *             if the file name is <code>null</code>.
	 */
	public FilePrompt(File file) {
		this(file, null, null);
	}

	/**
	 * Constructor a new file prompt. The file name associated to this prompt is
	 * initially the one specified as argument. The transcription of this prompt
	 * is the second passed argument.
	 * 
	 * @param file
	 *            a file pointing to the unique content of the prompt.
	 * 
	 * @param transcription
	 *            the transcription for this prompt.
	 * 
	 * @throws NullPointerException
	 *             if the file name is <code>null</code>.
	 */
	public FilePrompt(File file, String transcription) {
		this(file, transcription, null);
	}

	/**
	 * Constructor a new file prompt. The file name associated to this prompt is
	 * initially the one specified as argument.
	 * 
	 * @param file
	 *            a path pointing to the unique content of the prompt.
	 * 
	 * @param locale
	 *            the prompt locale.
	 * 
	 * @throws NullPointerException
	 *             if the file name is <code>null</code>.
	 */
	public FilePrompt(File file, Locale locale) {
		this(file, null, locale);
	}

	/**
	 * Constructor a new file prompt. The file name associated to this prompt is
	 * initially the one specified as argument. The transcription of this prompt
	 * is the second passed argument.
	 * 
	 * @param file
	 *            a file name pointing to the unique content of the prompt.
	 * 
	 * @param transcription
	 *            the transcription for this prompt.
	 * 
	 * @param locale
	 *            the prompt locale.
	 * 
	 * @throws NullPointerException
	 *             if the file name is <code>null</code>.
	 */
	public FilePrompt(File file, String transcription, Locale locale) {
		super(locale);
		if (file == null) {
			throw new NullPointerException("invalid null file");
		}
		this.file = file;
		this.transcription = transcription;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object object) {
		// Only the superclass state and the file are compared. The transcription is ignored here
		// and in hashCode, so prompts differing only in transcription are equal.
		if (object instanceof FilePrompt && super.equals(object)) {
			return this.file.equals(((FilePrompt) object).file);
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		int sh = super.hashCode();
		return sh ^ this.file.hashCode();
	}

	/**
	 * Sets the file resource associated to this prompt.
	 * 
	 * @param file
	 *            the new resource file.
	 * 
	 * @throws NullPointerException
	 *             if the resource file is <code>null</code>.
	 */
	public void setFile(File file) {
		if (file == null) {
			throw new NullPointerException("invalid null file");
		}
		this.file = file;
	}

	/**
	 * Returns the file associated with this prompt.
	 * 
	 * @return the file associated with this prompt.
	 */
	public File getFile() {
		return this.file;
	}

	/**
	 * Sets the transcription of this prompt.
	 * 
	 * @param transcription
	 *            the transcription of this prompt.
	 */
	public void setTranscription(String transcription) {
		this.transcription = transcription;
	}

	/**
	 * Returns the transcription associated with this prompt.
	 * 
	 * @return the transcription associated with this prompt. A transcription of
	 *         a prompt is not supposed to be used for generating the audio of
	 *         the prompt. Rather it contains a textual representation of the
	 *         speech within the audio of the prompt or the speech originally
	 *         used for generating the audio.
	 */
	public String getTranscription() {
		return this.transcription;
	}

	/*
	 * (non-Javadoc)
	 * @see com.cisco.prompt.Prompt#appendTo(com.cisco.prompt.PromptQueue,
	 * com.cisco.prompt.PromptContext)
	 */
	public void appendTo(PromptQueue queue, PromptContext context) throws PromptException {
		File file = this.file;
		// A missing file is reported to the queue's handler, which may throw. If the handler
		// returns, the prompt is still appended by super.appendTo.
		if (file != null && !file.exists()) {
			queue.handlePromptError(new UndefinedPromptException("unable to append prompt: " + file, new IOException(
					"file not found: " + file)));
		}
		super.appendTo(queue, context);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		String transcription = this.transcription;
		// The transcription, when set, takes precedence over the file path.
		if (transcription != null) {
			return transcription;
		}
		return this.file.toString();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int v = in.readInt();
		if (v == getVersionID()) {
			readObjectCurrentVersion(in);
		} else {
			readObjectIncompatibleVersion(v, in);
		}
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Read in the same order writeObjectCurrentVersion writes them. The constructor's null
		// check is not applied here.
		this.file = (File) in.readObject();
		this.transcription = (String) in.readObject();
	}

	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
		out.writeObject(this.file);
		out.writeObject(this.transcription);
	}

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		throw new IOException("unsupported version format: " + version);
	}

}
