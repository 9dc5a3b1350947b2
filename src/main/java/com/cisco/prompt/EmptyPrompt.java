package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Concrete subclass of <code>Prompt</code> that represent the empty prompt. A
 * shared instance is available as {@link #prompt}, and prompt queues ignore
 * functionally the appending of such objects. The instance can be compared
 * with other objects to understand if they are equivalent to the null prompt.
 */
public final class EmptyPrompt extends Prompt {

	/**
	 * Serialized form is only the version int.
	 */
	static final long serialVersionUID = 1039168071806061507L;

	private static final int CURRENT_VERSION = 1;

	private static int getVersionID() {
		return CURRENT_VERSION;
	}

	public static final EmptyPrompt prompt = new EmptyPrompt();

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object object) {
		// A zero-duration SilencePrompt also counts as empty. The constant hashCode keeps every
		// EmptyPrompt in one hash bucket, as equals requires.
		if (object instanceof EmptyPrompt) {
			return true;
		} else if (object instanceof SilencePrompt) {
			return ((SilencePrompt) object).getDuration() == 0;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see com.cisco.prompt.Prompt#appendTo(com.cisco.prompt.PromptQueue,
	 * com.cisco.prompt.PromptContext)
	 */
	public void appendTo(PromptQueue queue, PromptContext context) throws PromptException {
		/* do nothing */
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "..";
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
	}

	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
	}

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		throw new IOException("unsupported version format: " + version);
	}

}
