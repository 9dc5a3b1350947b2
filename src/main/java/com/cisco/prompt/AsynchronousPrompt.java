/*
 * Prompt whose audio is produced later into a Stream. appendTo seeds a DynamicEnumeration with a
 * WAV header for this prompt's format and wraps it in a sequence input stream and an
 * InputStreamPrompt. It then hands the Stream to the manager, and if that refuses, resolves it at
 * once via resolve0. The subclass's resolve feeds audio through the Stream add methods, which
 * check WAV formats against the prompt's format. The accessed hook fires once, on the first stream
 * switch after the first; stop fires if the reader closes before the enumeration completes.
 */
package com.cisco.prompt;

import com.cisco.audio.AudioFormat;
import com.cisco.audio.WavAudioInputStream;
import com.cisco.audio.WavHeaderAudioInputStream;
import com.cisco.audio.WrongAudioFormatException;
import com.cisco.io.DynamicSequenceInputStream;
import com.cisco.io.ErrorInputStream;
import com.cisco.util.DynamicEnumeration;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

public abstract class AsynchronousPrompt extends Prompt {

  /**
   * The version int comes before any data so readObject can reject unknown layouts.
   */
  static final long serialVersionUID = 7888164187637357711L;

  private static final int CURRENT_VERSION = 1;

  /**
   * Returns the current serialization version number.
   * @return the current serialization version number.
   */
  private static int getVersionID () {
    return CURRENT_VERSION;
  }

  // Private Fields

  private AudioFormat format;

  /**
   * Doubles as the toString text and is passed to the wrapping InputStreamPrompt.
   */
  private String transcription;

  // Constructors

  protected AsynchronousPrompt () {
    // Blocks construction without an audio format.
    throw new IllegalStateException("invalid constructor");
  }

  public AsynchronousPrompt (final AudioFormat format) {
    this(format, null, null);
  }

  public AsynchronousPrompt (final AudioFormat format, final String transcription) {
    this(format, transcription, null);
  }

  public AsynchronousPrompt (final AudioFormat format, final Locale locale) {
    this(format, null, locale);
  }

  public AsynchronousPrompt (final AudioFormat format, final String transcription, final Locale locale) {
    // Format is required because every added WAV stream is checked against it; the transcription
    // and locale may be null.
    if (format == null) {
      throw new NullPointerException("invalid null audio format");
    }
    this.format = format;
    this.transcription = transcription;
    setLocale(locale);
  }

  /**
   * Resolves this prompt into the given stream; on failure an error stream
   * is appended. The stream is always marked completed afterwards.
   */
  final void resolve0 (final Stream stream, final PromptContext context, final PromptQueue queue) throws PromptException {
    if (! stream.isCompleted()) {
      try {
        try {
          resolve(context, stream);
        } catch (final PromptException exception) {
          queue.handlePromptError(exception);
        }
      } catch (final OutOfMemoryError exception) {
        // Out-of-memory, stack overflow and ThreadDeath always propagate untouched.
        throw exception;
      } catch (final StackOverflowError exception) {
        throw exception;
      } catch (final ThreadDeath exception) {
        throw exception;
      } catch (final PromptException exception) {
        if (! stream.isCompleted()) {
          try {
            stream.add(new ErrorInputStream(exception));
            throw exception;
          } catch (final IllegalStateException e) {
          } catch (final WrongAudioFormatException e) {
          }
        }
      } catch (final Throwable throwable) {
        if (! stream.isCompleted()) {
          try {
            stream.add(new ErrorInputStream(throwable));
          } catch (final IllegalStateException e) {
          } catch (final WrongAudioFormatException e) {
          }
        }
      } finally {
        stream._enum.completed();
      }
    }
  }

  /**
   * Hook called when the reader closes the stream before resolution completes; errors it throws
   * are ignored except the three fatal ones.
   */
  protected void stop (final Stream stream) {
  }

  /**
   * Hook called once, on first access to the stream.
   */
  protected void accessed (final Stream stream) {
  }

  /**
   * Subclasses add audio to the stream here; the enumeration is completed for them afterwards.
   */
  protected abstract void resolve (PromptContext context, Stream stream) throws PromptException;

  public void setTranscription (final String transcription) {
    this.transcription = transcription;
  }

  public String getTranscription () {
    return transcription;
  }

  // Playable Methods

  public void appendTo (final PromptQueue queue, final PromptContext context) throws PromptException {
    // The locale override is pushed before appending and popped in the finally block, so it cannot
    // leak into the prompts that follow.
    Locale locale = getLocale();
    try {
      if (locale != null) {
        context.addOverride(locale);
      }
      final DynamicEnumeration _enum = new DynamicEnumeration();
      // The header built from format is the first element, before anything resolve adds.
      _enum.add(new WavHeaderAudioInputStream(format));
      final Stream stream = new Stream(_enum);
      final DynamicSequenceInputStream dis = new DynamicSequenceInputStream(_enum) {
        // The first nextStream call does not count as access; each later call reports it, and
        // Stream.accessed acts only the first time.
        boolean first = true;
        protected synchronized void nextStream () {
          if (first) {
            first = false;
          }
          else {
            stream.accessed();
          }
          super.nextStream();
        }
        public void close ()
          throws IOException
        {
          // Closing early completes the enumeration first, so later adds are refused, and then
          // lets the subclass stop producing.
          if (! stream.isCompleted()) {
            stream._enum.completed();
            try {
              AsynchronousPrompt.this.stop(stream);
            } catch (final OutOfMemoryError exception) {
              throw exception;
            } catch (final StackOverflowError exception) {
              throw exception;
            } catch (final ThreadDeath exception) {
              throw exception;
            } catch (final Throwable throwable) {
            }
          }
          super.close();
        }
      };
      Playable prompt;
      try {
        prompt = new InputStreamPrompt(dis, transcription, locale);
      } catch (final IOException exception) {
        // This is caught below and given to queue.handlePromptError rather than thrown.
        throw new PromptException("unable to wrap dynamic input stream", exception);
      }
      try {
        // If the manager rejects the stream with IllegalStateException, it is resolved
        // synchronously on this thread before the prompt is queued.
        getManager().register(stream, context, queue);
      } catch (final IllegalStateException exception) {
        resolve0(stream, context, queue);
      }
      // The wrapper is queued after registration, so audio can still be arriving while it plays.
      prompt.appendTo(queue, context);
    } catch (final PromptException exception) {
      queue.handlePromptError(exception);
    } finally {
      if (locale != null) {
        context.removeOverride();
      }
    }
  }

  // Object Methods

  public boolean equals (final Object object) {
    // Identity equality; two prompts with the same format and text are still different.
    return object == this;
  }

  public int hashCode () {
    return System.identityHashCode(this);
  }

  public String toString () {
    String transcription = this.transcription;
    if (transcription != null) {
      return transcription;
    }
    // Example: with no transcription and an identity hash of 12345, this returns
    // "Asynchronous[12345]".
    return "Asynchronous[" + paramString() + ']';
  }

  public String paramString () {
    return String.valueOf(System.identityHashCode(this));
  }

  // Private Methods

  private void readObject (final ObjectInputStream in) throws IOException, ClassNotFoundException {
    // Any version other than 1 raises IOException, and version 1 raises NotSerializableException,
    // so reading an instance always throws.
    final int v = in.readInt();
    if (v == getVersionID()) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(v, in);
    }
  }

  private void writeObject (final ObjectOutputStream out) throws IOException {
    // The version int is written, and then writeObjectCurrentVersion throws
    // NotSerializableException.
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }

  private void readObjectCurrentVersion (final ObjectInputStream in) throws IOException, ClassNotFoundException {
    throw new NotSerializableException("AsynchronousPrompt");
  }

  private void writeObjectCurrentVersion (final ObjectOutputStream out) throws IOException {
    throw new NotSerializableException("AsynchronousPrompt");
  }

  private void readObjectIncompatibleVersion (final int version, final ObjectInputStream in) throws IOException, ClassNotFoundException {
    throw new IOException("unsupported version format: " + version);
  }

  // Public Classes

  public final class Stream {

    /**
     * Shared with the sequence stream built in appendTo; its completed flag is what isCompleted
     * reports.
     */
    final DynamicEnumeration _enum;

    private Request request = null;
    private boolean accessed = false;

    private Stream () {
      throw new IllegalStateException("invalid constructor");
    }
    
    Stream (final DynamicEnumeration _enum) {
      if (_enum == null) {
        throw new NullPointerException("invalid null enumeration");
      }
      this._enum = _enum;
    }

    /**
     * Returns true if access already happened; otherwise it stores request to be told on first
     * access. A later call replaces an earlier request.
     */
    synchronized boolean wasAccessed (final Request request) {
      if (accessed) {
        return true;
      }
      this.request = request;
      return false;
    }

    void accessed () {
      // The flag and the request callback are handled under the lock; the subclass hook runs
      // outside it, and only for the call that first set the flag.
      boolean dispatch = false;
      synchronized(this) {
        if (! accessed) {
          accessed = true;
          if (request != null) {
            request.accessed(this);
            request = null;
          }
          dispatch = true;
        }
      }
      if (dispatch) {
        try {
          AsynchronousPrompt.this.accessed(this);
        } catch (final OutOfMemoryError exception) {
          throw exception;
        } catch (final StackOverflowError exception) {
          throw exception;
        } catch (final ThreadDeath exception) {
          throw exception;
        } catch (final Throwable throwable) {
        }
      }
    }

    public AsynchronousPrompt getPrompt () {
      return AsynchronousPrompt.this;
    }

    public final boolean isCompleted () {
      return _enum.isCompleted();
    }

    public boolean wasAccessed () {
      return accessed;
    }

    public final void add (final InputStream in) throws WrongAudioFormatException {
      // Null is ignored. Only streams that are already WavAudioInputStream have their format
      // checked.
      if (in != null) {
        if (in instanceof WavAudioInputStream) {
          final WavAudioInputStream win = (WavAudioInputStream)in;
          final AudioFormat wformat = win.getAudioFormat();
          if (! AsynchronousPrompt.this.format.equals(wformat)) {
            throw new WrongAudioFormatException("invalid audio format: " + wformat.getFormatTag());
          }
        }
        // Once the enumeration refuses new streams with IllegalStateException, the stream is
        // closed and dropped silently.
        try {
          _enum.add(in);
        } catch (final IllegalStateException e) {
          try { in.close(); } catch (final IOException e0) {}
        }
      }
    }

    /**
     * With header true, a plain stream is wrapped as a WavAudioInputStream so its header can be
     * format-checked; with false, a plain stream is added unchecked.
     */
    public final void add (final InputStream in, final boolean header) throws WrongAudioFormatException {
      if (in != null) {
        WavAudioInputStream win = null;
        if (in instanceof WavAudioInputStream) {
          win = (WavAudioInputStream)in;
        }
        else if (header) {
          win = new WavAudioInputStream(in);
        }
        try {
          if (win != null) {
            final AudioFormat wformat = win.getAudioFormat();
            if (! AsynchronousPrompt.this.format.equals(wformat)) {
              throw new WrongAudioFormatException("invalid audio format: " + wformat.getFormatTag());
            }
            _enum.add(win);
          } else {
            _enum.add(in);
          }
        } catch (final IllegalStateException e) {
          // The original stream is closed on refusal, even when a wrapper was made.
          try { in.close(); } catch (final IOException e0) {}
        }
      }
    }

    /**
     * Adds the file raw with no format check; a missing file throws FileNotFoundException.
     */
    public final void add (final File file) throws FileNotFoundException {
      if (file != null) {
        final InputStream in = new FileInputStream(file);
        try {
          _enum.add(in);
        } catch (final IllegalStateException e) {
          try { in.close(); } catch (final IOException e2) {}
        }
      }
    }

    /**
     * With header true, the file is opened, its WAV header is read and checked, and the file is
     * closed again if reading or the check fails.
     */
    public final void add (final File file, final boolean header) throws IOException, WrongAudioFormatException {
      if (! header) {
        add(file);
      } else if (file != null) {
        final InputStream in = new FileInputStream(file);
        final WavAudioInputStream win;
        try {
          win = new WavAudioInputStream(in);
        } catch (final WrongAudioFormatException e) {
          try { in.close(); } catch (final IOException e2) {}
          throw e;
        }
        final AudioFormat wformat = win.getAudioFormat();
        if (! AsynchronousPrompt.this.format.equals(wformat)) {
          try { win.close(); } catch (final IOException e2) {}
          throw new WrongAudioFormatException("invalid audio format: " + wformat.getFormatTag());
        }
        try {
          _enum.add(win);
        } catch (final IllegalStateException e) {
          try { win.close(); } catch (final IOException e2) {}
        }
      }
    }

    /**
     * Raw bytes are added unchecked, and a refusal by a completed enumeration is ignored.
     */
    public final void add (final byte[] bytes) {
      if (bytes != null) {
        try {
          _enum.add(new ByteArrayInputStream(bytes));
        } catch (final IllegalStateException e) {
        }
      }
    }

    /**
     * With header true, the bytes must begin with a WAV header whose format matches this prompt's
     * format.
     */
    public final void add (final byte[] bytes, final boolean header) throws WrongAudioFormatException {
      if (! header) {
        add(bytes);
      } else if (bytes != null) {
        WavAudioInputStream win = new WavAudioInputStream(new ByteArrayInputStream(bytes));
        final AudioFormat wformat = win.getAudioFormat();
        if (! AsynchronousPrompt.this.format.equals(wformat)) {
          throw new WrongAudioFormatException("invalid audio format: " + wformat.getFormatTag());
        }
        try {
          _enum.add(win);
        } catch (final IllegalStateException e) {
        }
      }
    }

  }

  /**
   * Callback registered through Stream.wasAccessed; it is notified once, when the stream is first
   * accessed.
   */
  public interface Request {

    void accessed (Stream stream);

  }

}
