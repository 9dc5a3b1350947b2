package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Locale;

/**
 * Implementation of a proxy prompt that plays prompts defined by an array of
 * {@link Playable} objects.
 * <p>
 * One can think of an escalating prompt one that takes 1-based index values.
 * Whenever {@link Playable#appendTo(PromptQueue,PromptContext)} is called, the
 * escalating resolver selects the <code>(i+1)</code>th element in the array
 * where <code>i</code> is associated in the context with the action of the
 * escalating prompt.<br/>
 * <code>EscalatingPrompt</code> has several constructors that delegate to the
 * superclass' constructor.
 * <p>
 * At construction time the escalating prompt is configured to include a list of
 * prompts. Subsequent calls to the appendTo method (see
 * {@link Playable#appendTo(PromptQueue,PromptContext)}) will result in the i-th
 * call to the appendTo prompt to play the i-th prompt on the prompt list, up to
 * the number of elements in the list. After that calls to the appendTo prompt
 * will always result in the last prompt in the prompt list being played
 */
public class EscalatingPrompt extends PromptContainer implements Resettable {

	static final long serialVersionUID = 5711289301537968470L;

	private static final int CURRENT_VERSION = 1;

	private static int getVersionID() {
		return CURRENT_VERSION;
	}

	/**
	 * Transient: the key embeds the identity hash, so readObject clears it and a restored instance
	 * counts under a new key, starting from zero.
	 */
	private transient String key = null;

	/**
	 * @see com.cisco.prompt.PromptContainer#PromptContainer()
	 */
	public EscalatingPrompt() {
		super();
	}

	/**
	 * @see com.cisco.prompt.PromptContainer#PromptContainer(Locale)
	 */
	public EscalatingPrompt(Locale locale) {
		super(locale);
	}

	/**
	 * @see com.cisco.prompt.PromptContainer#PromptContainer(Playable[])
	 */
	public EscalatingPrompt(Playable[] prompts) {
		super(prompts);
	}

	/**
	 * @see com.cisco.prompt.PromptContainer#PromptContainer(Playable[],Locale)
	 */
	public EscalatingPrompt(Playable[] prompts, Locale locale) {
		super(prompts, locale);
	}

	private String getCounterKey() {
		if (this.key == null) {
			this.key = "$" + getClass().getName() + "." + System.identityHashCode(this) + ".hit";
		}
		return this.key;
	}

	private Playable getNextPrompt(PromptContext context) {
		// The counter lives in the context, so each context escalates separately. A missing or
		// non-Integer value means the first prompt.
		if (this.prompts.isEmpty()) {
			return null;
		}
		Object o = context.get(getCounterKey());
		int index = 0;
		if (o instanceof Integer) {
			index = ((Integer) o).intValue();
			// Clamps to the last prompt. With 3 prompts, counters 0, 1, 2 pick elements 0, 1, 2,
			// and counter 3 or more picks element 2 while the stored value keeps growing. An empty
			// list returns null above, so nothing is played.
			if (index >= this.prompts.size()) {
				index = this.prompts.size() - 1;
			}
		}
		Playable prompt = (Playable) this.prompts.get(index);
		context.put(getCounterKey(), new Integer(++index));
		return prompt;
	}

	/**
	 * Reset the resettable object. This call is propagated to all children who
	 * implement <code>com.cisco.prompt.Resettable</code> interface. This method
	 * sets the counter stored in the context for this prompt back to zero.
	 * 
	 * @see com.cisco.prompt.Resettable#reset(com.cisco.prompt.PromptContext)
	 */
	public void reset(PromptContext context) {
		// The counter is reset before the call reaches the children.
		context.put(getCounterKey(), new Integer(0));
		super.reset(context);
	}

	/**
	 * The behaviour of this method depends on the context's action. In fact
	 * it'll play the next prompts depending on the action associated to context
	 * and the relative key.
	 * 
	 * @see com.cisco.prompt.Playable#appendTo(com.cisco.prompt.PromptQueue,com.cisco.prompt.PromptContext)
	 */
	public void appendTo(PromptQueue queue, PromptContext context) throws PromptException {
		// The counter advances before playback, so a failing prompt still counts as played.
		Playable prompt = getNextPrompt(context);
		if (prompt != null) {
			Locale locale = getLocale();
			try {
				if (locale != null) {
					context.addOverride(locale);
				}
				prompt.appendTo(queue, context);
			} catch (PromptException e) {
				queue.handlePromptError(e);
			} finally {
				if (locale != null) {
					context.removeOverride();
				}
			}
		}
	}

	/**
	 * Returns a the name of the class and a list of the prompts associated to
	 * the current PromptList.
	 * <p>
	 * For example:
	 * 
	 * <pre>
	 *                               E[prompt1, prompt2]
	 * </pre>
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		if (this.prompts.isEmpty()) {
			// Same text as EmptyPrompt.toString.
			return "..";
		}
		StringBuffer buf = new StringBuffer("E[");
		Iterator i = this.prompts.iterator();
		if (i.hasNext()) {
			buf.append(i.next());
		}
		while (i.hasNext()) {
			buf.append(", ").append(i.next());
		}
		buf.append(']');
		return buf.toString();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int v = in.readInt();
		if (v == getVersionID()) {
			readObjectCurrentVersion(in);
		} else {
			readObjectIncompatibleVersion(v, in);
		}
		this.key = null;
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
