package com.cisco.prompt;

import com.cisco.text.LocaleFormat;
import com.cisco.util.SoftHashMap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A <code>TTSDomPrompt</code> is used to render text, wrapped
 * in a DOM tree, using SSML through TTS 
 * ({@link com.cisco.media.TTSText Text-To-Speech}).
 * <p>
 *
 * @see		com.cisco.doc.Document
 *
 */

public final class TTSDomPrompt extends TTSPrompt {

  static final long serialVersionUID = -2323238238232399999L;

  // object output version control
  private static final int CURRENT_VERSION = 2;

  private static final int getVersionID() {
    return CURRENT_VERSION;
  }

  // properties

  private URL url;
  /**
   * Transient; on read it is rebuilt from the serialized SSML text.
   */
  private transient Document dom;
  
  /**
   * Holds SSML keyed by the formatted locale list of the context. The empty string is the key for
   * a null context.
   */
  private transient Map cache = new SoftHashMap(12);
  /**
   * Non-null only when the SSML does not depend on locale. In that case it answers every call and
   * the cache stays empty.
   */
  private transient String ssml = null;

  // instance protection

  private TTSDomPrompt() {}

  /**
   * Constructs a <code>TTSDomPrompt</code> from the dom document. 
   * The transcription defaults to the dom document's transcription, if any.
   * There is no default locale or media provider.
   */

  public TTSDomPrompt(final Document dom)  throws UnsupportedTTSPromptException {
    this(dom,null,(String)null,(Locale)null,(String)null);
  }

  /**
   * Constructs a <code>TTSDomPrompt</code> from the dom document located at the URL. 
   * The transcription defaults to the dom document's transcription, if any.
   * There is no default locale or media provider.
   */

  public TTSDomPrompt(final Document dom, final URL url)  throws UnsupportedTTSPromptException {
    this(dom,url,(String)null,(Locale)null,(String)null);
  }

  /**
   * Constructs a <code>TTSDomPrompt</code> from the dom document and transcription. 
   * There is no default locale or media provider.
   */

  public TTSDomPrompt(final Document dom, final String transcription) throws UnsupportedTTSPromptException {
    this(dom,null,transcription,(Locale)null,(String)null);
  }

  /**
   * Constructs a <code>TTSDomPrompt</code> from the dom document located at the URL and transcription. 
   * There is no default locale or media provider.
   */

  public TTSDomPrompt(final Document dom, final URL url, final String transcription) throws UnsupportedTTSPromptException {
    this(dom,url,transcription,(Locale)null,(String)null);
  }

  /**
   * Constructs a <code>TTSDomPrompt</code> from the dom document, transcription, and
   * playback provider. There is no default locale.
   */

  public TTSDomPrompt(final Document dom, final String transcription, final String provider)  throws UnsupportedTTSPromptException {
    this(dom,null,transcription,(Locale)null,provider);
  }

  /**
   * Constructs a <code>TTSDomPrompt</code> from the dom document located at the URL, transcription, and
   * playback provider. There is no default locale.
   */

  public TTSDomPrompt(final Document dom, final URL url, final String transcription, final String provider)  throws UnsupportedTTSPromptException {
    this(dom,url,transcription,(Locale)null,provider);
  }

  /**
   * Constructs a <code>TTSDomPrompt</code> from the dom document and locale. 
   * The transcription defaults to the dom document's transcription, if any.
   * There is no default media provider.
   */

  public TTSDomPrompt(final Document dom, final Locale locale) throws UnsupportedTTSPromptException {
    this(dom,null,(String)null,locale,(String)null);
  }

  /**
   * Constructs a <code>TTSDomPrompt</code> from the dom document located at the URL and locale. 
   * The transcription defaults to the dom document's transcription, if any.
   * There is no default media provider.
   */

  public TTSDomPrompt(final Document dom, final URL url, final Locale locale) throws UnsupportedTTSPromptException {
    this(dom,url,(String)null,locale,(String)null);
  }

  /**
   * Constructs a <code>TTSDomPrompt</code> from the dom document, locale, and
   * playback provider. The transcription defaults to the dom document's transcription, if any.
   */

  public TTSDomPrompt(final Document dom, final Locale locale, final String provider)  throws UnsupportedTTSPromptException {
    this(dom,null,(String)null,locale,provider);
  }

  /**
   * Constructs a <code>TTSDomPrompt</code> from the dom document located at the URL, locale, and
   * playback provider. The transcription defaults to the dom document's transcription, if any.
   */

  public TTSDomPrompt(final Document dom, final URL url, final Locale locale, final String provider)  throws UnsupportedTTSPromptException {
    this(dom,url,(String)null,locale,provider);
  }

  /**
   * Constructs a <code>TTSDomPrompt</code> from the dom document, transcription, and locale. 
   * There is no default media provider.
   */

  public TTSDomPrompt(final Document dom, final String transcription, final Locale locale) throws UnsupportedTTSPromptException {
    this(dom,null,transcription,locale,(String)null);
  }

  /**
   * Constructs a <code>TTSDomPrompt</code> from the dom document located at the URL, transcription, and locale. 
   * There is no default media provider.
   */

  public TTSDomPrompt(final Document dom, final URL url, final String transcription, final Locale locale) throws UnsupportedTTSPromptException {
    this(dom,url,transcription,locale,(String)null);
  }

  /**
   * Constructs a <code>TTSDomPrompt</code> from the dom document, transcription, locale, and
   * playback provider. 
   */

  public TTSDomPrompt(final Document dom, final String transcription, final Locale locale, final String provider) throws UnsupportedTTSPromptException {
    this(dom,null,transcription,locale,provider);
  }

  /**
   * Constructs a <code>TTSDomPrompt</code> from the dom document located at the URL, transcription, locale, and
   * playback provider. 
   */

  public TTSDomPrompt(final Document dom, final URL url, final String transcription, final Locale locale, final String provider) throws UnsupportedTTSPromptException {
    super(transcription,locale,provider);
    if (dom == null)
      throw new NullPointerException("invalid null dom tree");
    // A DOM with no root element fails here with NullPointerException.
    final Element rootElement = dom.getDocumentElement();
    // The name is compared ignoring case, so <SPEAK> is also accepted.
    if (!rootElement.getNodeName().equalsIgnoreCase("speak"))
      throw new UnsupportedTTSPromptException("root element of TTS prompt must be <speak>");
    this.url = url;
    this.dom = dom;
  }

  // constructor taking its base properties from another TTS prompt

  TTSDomPrompt(final Document dom, final URL url, final TTSPrompt p) throws UnsupportedTTSPromptException {
    // Transcription, locale and provider are taken from p.
    super(p);
    if (dom == null)
      throw new NullPointerException("invalid null dom tree");
    final Element rootElement = dom.getDocumentElement();
    if (!rootElement.getNodeName().equalsIgnoreCase("speak"))
      throw new UnsupportedTTSPromptException("root element of TTS prompt must be <speak>");
    this.url = url;
    this.dom = dom;
  }

  public void setURL(final URL url) {
    this.url = url;
  }
  
  public final URL getURL() {
    return url;
  }

  /**
   * Sets the dom tree.
   *
   * @param dom		the dom tree object
   *
   * @throws NullPointerException	if <code>dom</code> is null
   * @throws UnsupportedTTSPromptException	if the root element is not a &lt;speak&gt; element
   */

  public void setDom(final Document dom) throws UnsupportedTTSPromptException {
    if (dom == null)
      throw new NullPointerException("invalid null dom tree");
    final Element rootElement = dom.getDocumentElement();
    if (!rootElement.getNodeName().equalsIgnoreCase("speak"))
      throw new UnsupportedTTSPromptException("root element of TTS prompt must be <speak>");
    this.dom = dom;
    // Both cached forms are dropped, so SSML from the previous tree is never returned.
    ssml = null;
    cache.clear();
  }

  /**
   * Returns the dom tree as a org.w3c.dom.Document.
   */

  public Document getDom() {
    return dom;
  }

  /**
   * Returns the SSML text as a string in the current media
   * localization context.
   *
   * @param context	the media context (or null for default)
   */

  public String toSSML(final PromptContext context) throws IOException {
    String ssml = this.ssml;
    if (ssml != null)
      return ssml;
    // A null context skips the locale override and uses the empty-string cache key.
    if (context == null) {
      if ((ssml = (String)cache.get("")) == null) {
	final SSMLInfo info = getManager().toSSML(this,null);
	ssml = info.ssml;
	// A locale-independent result is pinned in ssml. The per-locale cache becomes unused, so it is
	// cleared.
	if (!info.isLocalDependant) {
	  this.ssml = ssml;
	  cache.clear();
	}
	else
	  cache.put("",ssml);
      }
      return ssml;
    }
    // The override is pushed before the key is computed, so the key reflects this prompt's locale
    // as well.
    final Locale locale = getLocale();
    try {
      if (locale != null)
	context.addOverride(locale);
      // The same key is recomputed at the put below. The override is unchanged in between, so both
      // keys match.
      ssml = (String)cache.get(LocaleFormat.formatHttpLocales(context.getLocales()));
      if(ssml == null) {
	final SSMLInfo info = getManager().toSSML(this,context);	
	ssml = info.ssml;
	if (!info.isLocalDependant) {
	  this.ssml = ssml;
	  cache.clear();
	}
	else
	  cache.put(LocaleFormat.formatHttpLocales(context.getLocales()),ssml);
      }
      return ssml;
    }
    finally {
      if (locale != null)
	context.removeOverride();
    }
  }

  /**
   * Retrieves a reader for the SSML text, within
   * the current media localization context.
   */

  public Reader getReader(final PromptContext context) throws IOException {
    return new StringReader(toSSML(context));
  }

  /**
   * Returns true if the other object is a TTS DOM prompt
   * with the same document.
   */

  public boolean equals(final Object object) {
    if (object instanceof TTSDomPrompt && super.equals(object)) {
      final TTSDomPrompt p = (TTSDomPrompt)object;
      // URLs are compared by their string form, since URL.equals may resolve host names.
      if (url != null ? (p.url == null || !url.toString().equals(p.url.toString())) : p.url != null)
	return false;
      try {
	// Equality is judged by the SSML for a null context, not by DOM identity. A failed conversion
	// makes the prompts unequal.
	return toSSML(null).equals(p.toSSML(null));
      }
      catch (IOException e) {
	return false;
      }
    }
    else
      return false;
  }

  public int hashCode() {
    int hc = super.hashCode();
    if (url != null)
      hc ^= url.toString().hashCode();
    try {
      // If the conversion fails, the hash leaves out the SSML part; equals returns false in that
      // case.
      hc ^= toSSML(null).hashCode();
    }
    catch (final IOException e) {}
    return hc;
  }

  /**
   * Outputs the prompt as transcription text, otherwise an SSML document.
   * <footnote>
   *   Contrary to the {@link #toSSML(PromptContext)} method, this
   *   does not resolve the prompt based on the current media context,
   *   using no context (ie: <code>null</code>).
   * </footnote>
   */

  public String toString() {
    final String transcription = getTranscription();
    if (transcription != null)
      return transcription;
    String ssml = null;
    try {
      // Uses a null context, so the output does not depend on any media localization context.
      ssml = toSSML(null);
    }
    catch (final IOException e) {}
    return "TTS:Dom["+ssml+"]";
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
    url = (URL)in.readObject();
    // True means the SSML varies by locale. The SSML read back is the null-context form, so it is
    // cached under the empty-string key.
    final boolean isLocalDependant = in.readBoolean();
    final String ssml = (String)in.readObject();
    dom = getManager().toDom(ssml);
    cache = new SoftHashMap(12);
    if (!isLocalDependant)
      this.ssml = ssml;
    else {
      this.ssml = null;
      cache.put("",ssml);
    }
  }
  
  private void writeObjectCurrentVersion(final ObjectOutputStream out) throws IOException {
    out.writeObject(url);
    // Read once into a local so the check and the write see the same value.
    final String ssml = this.ssml;
    if (ssml != null) {
      out.writeBoolean(false);
      out.writeObject(ssml);
    }
    else {
      out.writeBoolean(true);
      // Locale-dependent SSML is stored in its null-context form, and the flag tells readObject to
      // cache it under the empty-string key.
      out.writeObject(toSSML(null));
    }
  }

  private void readObjectIncompatibleVersion(final int version, final ObjectInputStream in) throws IOException,ClassNotFoundException {
    switch (version) {
    // Version 1 streams carry no flag, so their SSML is treated as locale-dependent.
    case 1:
      url = (URL)in.readObject();
      final String ssml = (String)in.readObject();
      dom = getManager().toDom(ssml);
      cache = new SoftHashMap(12);
      cache.put("",ssml);
      this.ssml = null;
      break;
    default:
      throw new IOException("unsupported version format: "+version);
    }
  }

  /**
   * Structure holding the SSML text information
   */

  public static class SSMLInfo {

    /**
     * Private and throwing, so the class can only be built with ssml and its flag.
     */
    private SSMLInfo() {
      throw new IllegalStateException("invalid constructor");
    }

    /**
     * isLocalDependant true means the SSML varies with the context locales and has to be cached
     * per locale list.
     */
    public SSMLInfo(final String ssml, final boolean isLocalDependant) {
      if (ssml == null)
	throw new NullPointerException("invalid null ssml");
      this.ssml = ssml;
      this.isLocalDependant = isLocalDependant;
    }

    public final String ssml;
    public final boolean isLocalDependant;
  }
}
