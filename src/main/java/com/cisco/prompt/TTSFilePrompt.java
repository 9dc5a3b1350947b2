package com.cisco.prompt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.util.Locale;

/**
 * A <code>TTSFilePrompt</code> is used to render a
 * {@link java.io.File text file} through TTS
 * ({@link com.cisco.media.TTSText Text-To-Speech}).
 * <p>
 *
 * For example, a text page can be stored as a file
 * and played through TTS using a <code>TTSFilePrompt</code>.
 *
 * @see URLPrompt
 *
 */

public final class TTSFilePrompt extends TTSPrompt {

  static final long serialVersionUID = -5900688310266223357L;

  // object output version control
  private static final int CURRENT_VERSION = 1;

  /**
   * Written first by writeObject; readObject accepts only this exact value.
   */
  private static final int getVersionID() {
    return CURRENT_VERSION;
  }

  // properties

  private File file;

  // instance protection

  private TTSFilePrompt() {}

  /**
   * Constructs a <code>TTSFilePrompt</code> from the text file. 
   * The transcription defaults to the text file's transcription, if any.
   * There is no default locale or media provider.
   */

  public TTSFilePrompt(final File file)  {
    this(file,(String)null,(Locale)null,(String)null);
  }

  /**
   * Constructs a <code>TTSFilePrompt</code> from the text file and transcription. 
   * There is no default locale or media provider.
   */

  public TTSFilePrompt(final File file, final String transcription) {
    this(file,transcription,(Locale)null,(String)null);
  }

  /**
   * Constructs a <code>TTSFilePrompt</code> from the text file, transcription, and
   * playback provider. There is no default locale.
   */

  public TTSFilePrompt(final File file, final String transcription, final String provider) {
    this(file,transcription,(Locale)null,provider);
  }

  /**
   * Constructs a <code>TTSFilePrompt</code> from the text file and locale. 
   * The transcription defaults to the text file's transcription, if any.
   * There is no default media provider.
   */

  public TTSFilePrompt(final File file, final Locale locale) {
    this(file,(String)null,locale,(String)null);
  }

  /**
   * Constructs a <code>TTSFilePrompt</code> from the text file, locale, and
   * playback provider. The transcription defaults to the text file's transcription, if any.
   */

  public TTSFilePrompt(final File file, final Locale locale, final String provider)  {
    this(file,(String)null,locale,provider);
  }

  /**
   * Constructs a <code>TTSFilePrompt</code> from the text file, transcription, and locale. 
   * There is no default media provider.
   */

  public TTSFilePrompt(final File file, final String transcription, final Locale locale) {
    this(file,transcription,locale,(String)null);
  }

  /**
   * Constructs a <code>TTSFilePrompt</code> from the text file, transcription, locale, and
   * playback provider. 
   */

  public TTSFilePrompt(final File file, final String transcription, final Locale locale, final String provider) {
    super(transcription,locale,provider);
    if (file == null)
      throw new NullPointerException("invalid null file");
    this.file = file;
  }

  // constructor taking its base properties from another TTS prompt

  TTSFilePrompt(final File file, final TTSPrompt p) {
    // Transcription, locale and provider are taken from p.
    super(p);
    if (file == null)
      throw new NullPointerException("invalid null file");
    this.file = file;
  }

  /**
   * Sets the text file.
   *
   * @param file		the text file
   *
   * @throws NullPointerException if the file is null
   */

  public void setFile(final File file) {
    if (file == null)
      throw new NullPointerException("invalid null file");
    this.file = file;
  }

  /**
   * Returns the text file.
   */

  public File getFile() {
    return file;
  }

  /**
   * Retrieves a reader for the text file.
   */

  public Reader getReader(PromptContext context) throws IOException {
    // Opens a new reader on every call; the caller is responsible for closing it. FileReader
    // decodes with the default charset.
    return new BufferedReader(new FileReader(file));
  }

  /**
   * Returns true if the other object is a TTS file prompt
   * with the same file.
   */

  public boolean equals(final Object object) {
    // File.equals compares abstract paths, so two different paths to the same file are not equal.
    if (object instanceof TTSFilePrompt && super.equals(object))
      return file.equals(((TTSFilePrompt)object).file);
    else
      return false;
  }

  public int hashCode() {
    int hc = super.hashCode();
    hc ^= file.hashCode();
    return hc;
  }

  /**
   * Reports an undefined prompt error to the queue if the file does not exist,
   * then appends the TTS equivalent prompt to the queue.
   *
   * @param queue	the (target) prompt queue
   * @param context	the media localization context
   */

  public void appendTo(final PromptQueue queue, final PromptContext context) throws PromptException {
    // A missing file is reported to the queue, but the prompt is still appended afterwards. The
    // null test matters because readObject assigns the file without checking it.
    if (file != null && !file.exists())
      queue.handlePromptError(new UndefinedPromptException("unable to append TTS file prompt: "+this,new IOException("file not found: "+file)));
    super.appendTo(queue,context);
  }

  /**
   * Outputs the prompt as transcription text, otherwise the file path.
   */

  public String toString() {
    final String transcription = getTranscription();
    if (transcription != null)
      return transcription;
    // Throws NullPointerException if the file was deserialized as null.
    return "TTS["+file.toString()+"]";
  }

  // object i/o

  private void readObject(final ObjectInputStream in) throws IOException,ClassNotFoundException {
    final int v = in.readInt();
    if (v == getVersionID())
      readObjectCurrentVersion(in);
    else
      readObjectIncompatibleVersion(v,in);
  }

  private void writeObject(final ObjectOutputStream out) throws IOException {
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }
  
  private void readObjectCurrentVersion(final ObjectInputStream in) throws IOException,ClassNotFoundException {
    // Assigned with no null check, unlike the constructors and setFile.
    file = (File)in.readObject();
  }
  
  private void writeObjectCurrentVersion(final ObjectOutputStream out) throws IOException {
    out.writeObject(file);
  }

  private void readObjectIncompatibleVersion(final int version, final ObjectInputStream in) throws IOException,ClassNotFoundException {
    // Only version 1 exists, so every other version is rejected.
    throw new IOException("unsupported version format: "+version);
  }
}
