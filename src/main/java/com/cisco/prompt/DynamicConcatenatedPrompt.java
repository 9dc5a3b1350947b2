package com.cisco.prompt;

import com.cisco.audio.AudioFormat;
import com.cisco.audio.SilenceAudioInputStream;
import com.cisco.audio.WavAudioInputStream;
import com.cisco.audio.WavHeaderAudioInputStream;
import com.cisco.audio.WrongAudioFormatException;
import com.cisco.dialog.RTPProperties;
import com.cisco.util.SerializableIterator;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 
 * Concrete subclass of <code>ConcatenatedPrompt</code> that can be closed with
 * an error or without an error. When the dynamic container is closed with an
 * error the messages is propagated to all threads waiting for new messages.
 * Also, all the new {@link #appendTo(PromptQueue, PromptContext)} that will be
 * called on this object, will receive the same exception. Another particular
 * feature of a dynamic container is that each call to its
 * {@link #appendTo(PromptQueue, PromptContext)} method returns immediately and
 * appends an {@link InputStreamPrompt} to the specified prompt queue. An
 * <code>InputStream</code> is pre-populated with the 'static' prompts from this
 * container and then provides a way for other threads to add prompts to the
 * stream dynamically.<br/>
 * <br/>
 * In the current implementation the underlying
 * <code>InputStreamPrompt</code>'s will never expire, so the end user has to
 * manage the resources used by the <code>DynamicConcatenatedPrompt</code>. This
 * means that the controlling threads should monitor the closure of the queue
 * and close the prompt.
 */
public class DynamicConcatenatedPrompt extends ConcatenatedPrompt {

	/**
	 * Serialized form holds only a version int and the error message. Every field below is
	 * transient and rebuilt in readObjectCurrentVersion.
	 */
	static final long serialVersionUID = 7722043936482173491L;

	private static final int CURRENT_VERSION = 1;

	private static int getVersionID() {
		return CURRENT_VERSION;
	}

	private transient Throwable error = null;

	private transient boolean closed = false;

	/**
	 * Highest slot in streams that may hold a live stream; -1 when none. Slots at or below it may
	 * be null once their stream has been dropped.
	 */
	private transient int idGen = -1;

	/**
	 * Grown by appendTo when full and set to null on close. Reads and writes happen under this
	 * object's monitor.
	 */
	private transient InputStream[] streams = new InputStream[3];

	/**
	 * @see com.cisco.prompt.ConcatenatedPrompt#ConcatenatedPrompt()
	 */
	public DynamicConcatenatedPrompt() {
		super();
	}

	/**
	 * @see com.cisco.prompt.ConcatenatedPrompt#ConcatenatedPrompt(Locale)
	 */
	public DynamicConcatenatedPrompt(Locale locale) {
		super(locale);
	}

	/**
	 * @see com.cisco.prompt.ConcatenatedPrompt#ConcatenatedPrompt(Playable[])
	 */
	public DynamicConcatenatedPrompt(Playable[] prompts) {
		super(prompts);
	}

	/**
	 * @see com.cisco.prompt.ConcatenatedPrompt#ConcatenatedPrompt(Playable[])
	 */
	public DynamicConcatenatedPrompt(Playable prompt1, Playable prompt2) {
		super(new Playable[] { prompt1, prompt2 });
	}

	/**
	 * @see com.cisco.prompt.ConcatenatedPrompt#ConcatenatedPrompt(Playable[],Locale)
	 */
	public DynamicConcatenatedPrompt(Playable[] prompts, Locale locale) {
		super(prompts, locale);
	}

	/**
	 * Returns <code>true</code> if no more prompts can be appended to this
	 * container, <code>false</code> otherwise. Once a prompt is closed it is
	 * expected to clear all the dynamic resources allocated to support such
	 * behaviour. <br/>
	 * <br/>
	 * The method may return <code>true</code> even if previous calls to
	 * {@link #close() close} and {@link #close(Throwable) close(Throwable)}
	 * have not returned yet.
	 * 
	 * @return <code>true</code> if no more <i>synchronous</i> prompts can be
	 *         added to this container , <code>false</code> otherwise.
	 */
	public final boolean isClosed() {
		return this.closed;
	}

	/**
	 * Wait for this container to be closed. This method blocks until the
	 * {@link #isClosed() isClosed} method returns <code>true</code>.
	 * 
	 * @throws InterruptedException
	 *             if another thread has interrupted the current thread.
	 */
	public final void waitToBeClosed() throws InterruptedException {
		waitToBeClosed(0);
	}

	/**
	 * Wait for this container to be closed up to a timeout. This method blocks
	 * until either the {@link #isClosed() isClosed} method returns
	 * <code>true</code>, or the specified timeout expires. The call returns the
	 * return value of {@link #isClosed() isClosed} at the end of the timeout.<br/>
	 * <br/>
	 * This method behaves as <code>waitToBeClosed(0)</code> when
	 * <code>timeout</code> is equal to zero.
	 * 
	 * @param timeout
	 *            the maximum time to wait in milliseconds.
	 * 
	 * @return the value of the {@link #isClosed() isClosed} method.
	 * 
	 * @throws InterruptedException
	 *             if another thread has interrupted the current thread.
	 */
	public final boolean waitToBeClosed(long timeout) throws InterruptedException {
		// Checked again under the lock so a close() between the two checks cannot be missed. There
		// is a single wait, so callers should act on the returned value rather than assume the
		// container is closed.
		if (!this.closed) {
			synchronized (this) {
				if (!this.closed) {
					wait(timeout);
				}
			}
		}
		return this.closed;
	}

	/**
	 * Close this container without errors. After this container is closed no
	 * more prompts can be appended to any previously dynamically created
	 * prompt. <br/>
	 * <br/>
	 * NOTE: if the container is closed while the streams generated by this
	 * container are still waiting for prompts (that is
	 * {@link InputStream#nextStream()} has not thrown a
	 * {@link PromptIOException} or returned <code>true</code>) this will cause
	 * {@link InputStream#nextStream()} to return <code>true</code> immediately
	 * after the current queue of prompts to be played has terminated. <br/>
	 * <br/>
	 * This will cause {@link InputStream#read(byte[],int,int)} to return
	 * <code>-1</code> immediately after all the static prompt streams in the
	 * {@link PlaylistPrompt} container have been consumed.
	 */
	public final void close() {
		if (!this.closed) {
			synchronized (this) {
				// Set before waking anyone so woken threads see the closed state. Each stream is
				// notified under its own monitor because nextStream waits there and rechecks this
				// container's closed flag.
				this.closed = true;
				notifyAll();
				for (int i = 0; i <= this.idGen; i++) {
					InputStream stream = this.streams[i];
					if (stream != null) {
						synchronized (stream) {
							stream.notifyAll();
						}
					}
				}
				this.idGen = -1;
				// Dropping the slots is safe because add() refuses further prompts once closed.
				this.streams = null;
			}
		}
	}

	/**
	 * Close this container with error. After this container is closed no more
	 * prompts can be appended to any previously dynamically created prompt.<br/>
	 * <br/>
	 * For all threads that have previously received a prompt stream from this
	 * container and are waiting for more prompts to be appended to the stream,
	 * the call to {@link InputStream#nextStream()} will cause the generation of
	 * a {@link PromptIOException} whose message is equal to the message
	 * associated with the specified throwable. <br/>
	 * <br/>
	 * This behaviour holds for all the prompt queued in the
	 * {@link PlaylistPrompt} container shared by the stream. Once the exception
	 * is received for a particular stream, the stream will behave exactly as it
	 * would if the {@link #close()} method was called, but threads waiting on
	 * <code>InputStream</code>'s which precede the failed
	 * <code>InputStream</code> will never receive updates (the could no longer
	 * be closed).<br/>
	 * <br/>
	 * If this container is already closed {@link IllegalStateException} is
	 * thrown.
	 * 
	 * @param e
	 *            the cause for the error. The {@link PromptIOException}
	 *            generated in {@link InputStream#nextStream()} will reflect the
	 *            message present in the specified cause.
	 * 
	 * @throws IllegalStateException
	 *             if the container is already closed.
	 */
	public final synchronized void close(Throwable e) {
		if (this.closed) {
			throw new IllegalStateException("dynamic prompt container already closed");
		}
		this.closed = true;
		// The error is stored before the wake-ups so waiting nextStream calls throw it instead of
		// ending the stream normally.
		this.error = e;
		notifyAll();
		for (int i = 0; i <= this.idGen; i++) {
			InputStream stream = this.streams[i];
			if (stream != null) {
				synchronized (stream) {
					stream.notifyAll();
				}
			}
		}
		this.idGen = -1;
		this.streams = null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.cisco.prompt.PlaylistPrompt#add(com.cisco.prompt.Playable)
	 */
	public synchronized void add(Playable prompt) {
		// The prompt goes into the static list for future appendTo calls and is also pushed to
		// every live stream. Null slots belong to dropped streams.
		if (!this.closed) {
			super.add(prompt);
			for (int i = 0; i <= this.idGen; i++) {
				InputStream stream = this.streams[i];
				if (stream != null) {
					stream.add(prompt);
				}
			}
		} else {
			throw new IllegalStateException("dynamic prompt container already closed");
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.cisco.prompt.PlaylistPrompt#set(int,com.cisco.prompt.Playable)
	 */
	public synchronized void set(int index, Playable prompt) {
		if (!this.closed) {
			// Rewriting is refused once idGen reaches 0, that is, from the first registered
			// stream on. The superclass constructor sets the first prompts before the field
			// initializers run, while streams is still null and idGen still 0.
			if (this.idGen < 0 || this.streams == null) {
				super.set(index, prompt);
			} else {
				throw new IllegalStateException("dynamic prompt container is enqueued");
			}
		} else {
			throw new IllegalStateException("dynamic prompt container already closed");
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.cisco.prompt.PlaylistPrompt#set(com.cisco.prompt.Playable[])
	 */
	public synchronized void set(Playable[] prompts) {
		if (!this.closed) {
			if (this.idGen < 0 || this.streams == null) {
				super.set(prompts);
			} else {
				throw new IllegalStateException("dynamic prompt container is enqueued");
			}
		} else {
			throw new IllegalStateException("dynamic prompt container already closed");
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.cisco.prompt.PlaylistPrompt#clear()
	 */
	public synchronized void clear() {
		if (!this.closed) {
			if (this.idGen < 0 || this.streams == null) {
				super.clear();
			} else {
				throw new IllegalStateException("dynamic prompt container is enqueued");
			}
		} else {
			throw new IllegalStateException("dynamic prompt container already closed");
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.cisco.prompt.PlaylistPrompt#addUser(java.lang.String)
	 */
	public void addUser(String prompt) {
		super.addUser(prompt);
	}

	/*
	 * (non-Javadoc)
	 * @see com.cisco.prompt.PlaylistPrompt#addSystem(java.lang.String)
	 */
	public void addSystem(String prompt) {
		super.addSystem(prompt);
	}

	/*
	 * (non-Javadoc)
	 * @see com.cisco.prompt.PlaylistPrompt#addSilence(long)
	 */
	public void addSilence(long duration) {
		super.addSilence(duration);
	}

	/*
	 * (non-Javadoc)
	 * @see com.cisco.prompt.PlaylistPrompt#appendTo(com.cisco.prompt.
	 * PromptQueue,com.cisco.prompt.PromptContext)
	 */
	public synchronized void appendTo(PromptQueue queue, PromptContext context) throws PromptException {
		// closed is tested again after resolve, and both branches use the value seen at that
		// point.
		if (!this.closed) {
			context.resolve(this);
		}
		if (!this.closed) {
			Locale locale = getLocale();
			try {
				if (locale != null) {
					context.addOverride(locale);
				}
				// Static prompts go straight to the caller's queue. A per-prompt error goes to the
				// queue's handler, which may rethrow and end the call before any stream is
				// created.
				for (Iterator i = this.prompts.iterator(); i.hasNext();) {
					try {
						((Playable) i.next()).appendTo(queue, context);
					} catch (PromptException e) {
						queue.handlePromptError(e);
					}
				}
				// Reserves the next slot. Growth example: with length 3, idGen 3 gives a new array
				// of length 5 holding the 3 old entries.
				this.idGen++;
				if (this.idGen == this.streams.length) {
					InputStream[] s = new InputStream[this.idGen + 2];
					System.arraycopy(this.streams, 0, s, 0, this.idGen);
					this.streams = s;
				}
				try {
					// The stream is built while the locale override is active, so its context
					// copies those locales. It is registered only after its InputStreamPrompt was
					// appended. On failure idGen is rolled back so the slot is never counted.
					InputStream in = new InputStream(this.idGen, queue, context);
					new InputStreamPrompt(in).appendTo(queue, context);
					this.streams[this.idGen] = in;
				} catch (WrongAudioFormatException e) {
					this.idGen--;
					queue.handlePromptError(new PromptException(e.getMessage(), e));
				} catch (IOException e) {
					this.idGen--;
					queue.handlePromptError(new PromptException(e.getMessage(), e));
				}
			} finally {
				if (locale != null) {
					context.removeOverride();
				}
			}
		} else {
			// A closed container plays only its static prompts and then reports the stored error.
			// After deserialization the error is always a PromptIOException, so only its message
			// is passed on.
			super.appendTo(queue, context);
			if (this.error != null) {
				if (this.error instanceof PromptIOException) {
					queue.handlePromptError(new PromptException("dynamic prompt originally closed with error: "
							+ this.error.getMessage()));
				} else {
					queue.handlePromptError(new PromptException(this.error.getMessage(), this.error));
				}
			}
		}

	}

	/**
	 * Stream fed by one appendTo call. id is its slot in streams. prompts is guarded by this
	 * stream's monitor. Callers hold the container's monitor before this one, in the same order as
	 * close().
	 */
	class InputStream extends java.io.InputStream {

		private final int id;

		private boolean pclosed = false;

		private PromptException perror = null;

		private java.io.InputStream in;

		private final List prompts = new LinkedList();

		private final PromptQueue queue;

		private final PromptContext context;

		public InputStream(int id, final PromptQueue queue, PromptContext context) throws WrongAudioFormatException {
			this.id = id;
			// The first stream read is a header stream built from the queue's RTP payload format.
			// nextStream replaces it with each prompt's audio.
			this.in = new WavHeaderAudioInputStream(RTPProperties.Payload.toAudioFormat(queue.getRTPPayload()));
			// Appends collect prompts into this stream's list instead of the real queue. Inside
			// this class `queue` is the constructor parameter, so error handling and the payload
			// are delegated to the caller's queue, not to this wrapper.
			this.queue = new PromptQueue() {
				public PromptQueue append(Prompt prompt) throws PromptException {
					InputStream.this.prompts.add(prompt);
					return this;
				}

				public PromptQueue append(Prompt[] prompts) throws PromptException {
					for (int i = 0; i < prompts.length; i++) {
						append(prompts[i]);
					}
					return this;
				}

				public void clear() {
					InputStream.this.prompts.clear();
				}

				public int size() {
					return InputStream.this.prompts.size();
				}

				public boolean isEmpty() {
					return InputStream.this.prompts.isEmpty();
				}

				public Iterator iterator() {
					synchronized (InputStream.this) {
						return new SerializableIterator(InputStream.this.prompts.iterator());
					}
				}

				public boolean continueOnPromptErrors() {
					return queue.continueOnPromptErrors();
				}

				public final void handlePromptError(PromptException e) throws PromptException {
					queue.handlePromptError(e);
				}

				public int getRTPPayload() {
					return queue.getRTPPayload();
				}
			};
			// Locales are copied once at creation. Key/value storage is delegated to the caller's
			// context, so state such as escalation counters stays shared.
			this.context = new SimplePromptContext(context.getLocales()) {
				public Object get(String key) {
					return context.get(key);
				}

				public Object put(String key, Object value) {
					return context.put(key, value);
				}

				public Object remove(String key) {
					return context.remove(key);
				}

				public boolean containsKey(String key) {
					return context.containsKey(key);
				}
			};
		}

		/**
		 * Returns null after an error the handler accepted. An error the handler rethrows
		 * propagates. An unknown prompt type throws IllegalArgumentException, which is not caught
		 * here.
		 */
		protected java.io.InputStream toStream(Prompt prompt) throws PromptException {
			try {
				if (prompt instanceof FilePrompt) {
					return new FileInputStream(((FilePrompt) prompt).getFile());
				} else if (prompt instanceof DocumentPrompt) {
					return (((DocumentPrompt) prompt).getDocument()).getInputStream();
				} else if (prompt instanceof InputStreamPrompt) {
					return ((InputStreamPrompt) prompt).getInputStream();
				} else if (prompt instanceof URLPrompt) {
					return ((URLPrompt) prompt).getURL().openStream();
				} else if (prompt instanceof SilencePrompt) {
					return new SilenceAudioInputStream(((SilencePrompt) prompt).getDuration(),
							RTPProperties.Payload.toAudioFormat(queue.getRTPPayload()));
				}
				throw new IllegalArgumentException("unknown prompt type: " + prompt.getClass().getName());
			} catch (WrongAudioFormatException e) {
				this.queue.handlePromptError(new PromptException("unable to create stream from prompt: " + prompt, e));
			} catch (IOException e) {
				this.queue.handlePromptError(new PromptException("unable to create stream from prompt: " + prompt, e));
			}
			return null;
		}

		private synchronized void add(Playable prompt) {
			boolean clear = false;
			// The wake-up lets a reader blocked in nextStream pick up the new prompts.
			if (!this.pclosed) {
				try {
					prompt.appendTo(this.queue, this.context);
					notifyAll();
				} catch (PromptException e) {
					try {
						this.queue.handlePromptError(e);
					} catch (PromptException ee) {
						// The handler rejected the error: record it so the reader throws it once
						// its queue runs dry, and drop this stream.
						this.perror = ee;
						clear = true;
						notifyAll();
					}
				}
			} else {
				clear = true;
			}
			if (clear) {
				// Frees the slot and lowers idGen past trailing empty slots, e.g. slots [a, null,
				// c] with c dropped takes idGen from 2 to 0.
				DynamicConcatenatedPrompt.this.streams[this.id] = null;
				if (this.id == DynamicConcatenatedPrompt.this.idGen) {
					while ((DynamicConcatenatedPrompt.this.idGen >= 0)
							&& (DynamicConcatenatedPrompt.this.streams[DynamicConcatenatedPrompt.this.idGen] == null)) {
						DynamicConcatenatedPrompt.this.idGen--;
					}
				}
			}
		}

		/**
		 * 
		 * @return <code>false</code> if the request was serviced and we should
		 *         not return, <code>true</code> if we should return
		 *         <code>-1</code>.
		 * @throws IOException
		 */
		private synchronized boolean nextStream() throws IOException {
			if (this.in != null) {
				this.in.close();
				this.in = null;
			}
			while (this.in == null) {
				// Queued prompts are always drained before any end condition applies. Checks run
				// in order: reader closed ends the stream, stream error throws, then container
				// close throws its error or ends the stream.
				while (this.prompts.isEmpty()) {
					if (this.pclosed) {
						return true;
					} else if (this.perror != null) {
						throw new PromptIOException(this.perror.getMessage(), this.perror);
					} else if (DynamicConcatenatedPrompt.this.closed) {
						if (DynamicConcatenatedPrompt.this.error != null) {
							throw new PromptIOException(DynamicConcatenatedPrompt.this.error.getMessage(),
									DynamicConcatenatedPrompt.this.error);
						}
						return true;
					}
					try {
						// Interrupts are swallowed, and the loop keeps waiting for prompts or a
						// close.
						wait();
					} catch (InterruptedException e) {
						/**/
					}
				}
				java.io.InputStream is = null;
				try {
					is = toStream((Prompt) this.prompts.remove(0));
				} catch (PromptException e) {
					throw new PromptIOException(e.getMessage(), e);
				}
				if (is != null) {
					try {
						WavAudioInputStream wais = new WavAudioInputStream(is);
						AudioFormat streamFormat = wais.getAudioFormat();
						// Only the format tag is compared with the queue's payload format. A
						// mismatch is reported, and if the handler rethrows it surfaces as
						// PromptIOException.
						if (RTPProperties.Payload.toAudioFormat(queue.getRTPPayload()).getFormatTag() != streamFormat.getFormatTag()) {
							throw new WrongAudioFormatException();
						}
						this.in = wais;
					} catch (WrongAudioFormatException e) {
						is.close();
						try {
							this.queue.handlePromptError(new PromptException(e.getMessage(), e));
						} catch (PromptException ee) {
							throw new PromptIOException(e.getMessage(), e);
						}
					}
				}
			}
			return false;
		}

		/*
		 * (non-Javadoc)
		 * @see java.io.InputStream#available()
		 */
		public int available() throws IOException {
			java.io.InputStream in = this.in;
			if (in == null) {
				synchronized (this) {
					// A true result from nextStream means the stream has ended, reported here as
					// 0.
					if (this.in != null || !nextStream()) {
						in = this.in;
					} else {
						return 0;
					}
				}
			}
			return in.available();
		}

		/*
		 * (non-Javadoc)
		 * @see java.io.InputStream#read()
		 */
		public int read() throws IOException {
			java.io.InputStream in = this.in;
			if (in == null) {
				synchronized (this) {
					if (this.in != null || !nextStream()) {
						in = this.in;
					} else {
						return -1;
					}
				}
			}
			int c = in.read();
			// End of one prompt is not end of stream. Advance and retry. -1 is returned only when
			// nextStream reports the end.
			if (c == -1) {
				nextStream();
				return read(); // We never return end of stream here, as the
				// dynamic prompt will linger around
			}
			return c;
		}

		/*
		 * (non-Javadoc)
		 * @see java.io.InputStream#read(byte[],int,int)
		 */
		public int read(byte[] b, int off, int len) throws IOException {
			java.io.InputStream in = this.in;
			if (in == null) {
				synchronized (this) {
					if (this.in != null || !nextStream()) {
						in = this.in;
					} else {
						return -1;
					}
				}
			}
			if (b == null) {
				throw new NullPointerException();
			} else if ((off < 0) || (off > b.length) || (len < 0) || ((off + len) > b.length) || ((off + len) < 0)) {
				throw new IndexOutOfBoundsException();
			} else if (len == 0) {
				return 0;
			}
			int n = in.read(b, off, len);
			// With len above 0, a result of 0 is treated like exhaustion of the current prompt.
			if (n <= 0) {
				nextStream();
				return read(b, off, len); // We never return end of stream
				// here, as the dynamic prompt
				// will linger around
			}
			return n;
		}

		/*
		 * (non-Javadoc)
		 * @see java.io.InputStream#close()
		 */
		public void close() throws IOException {
			if (!this.pclosed) {
				synchronized (this) {
					if (!this.pclosed) {
						// Wakes a reader blocked in nextStream, which then ends the stream. The
						// container drops this slot on its next add().
						this.pclosed = true;
						notifyAll();
						if (this.in != null) {
							this.in.close();
							this.in = null;
						}
					}
				}
			}
		}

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
		String e = (String) in.readObject();
		// Transient field initializers do not run on deserialization, so the state is set
		// explicitly. A restored container is always closed and has no streams.
		this.error = e == null ? null : new PromptIOException(e);
		this.closed = true;
		this.idGen = -1;
		this.streams = null;
	}

	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
		out.writeObject(this.error == null ? null : this.error.getMessage());
	}

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		throw new IOException("unsupported version format: " + version);
	}

}
