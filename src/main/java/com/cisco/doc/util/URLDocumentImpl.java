package com.cisco.doc.util;

import com.cisco.app.ApplicationContext;
import com.cisco.doc.AbstractDocument;
import com.cisco.doc.Document;
import com.cisco.doc.Localizable;
import com.cisco.doc.NameDocument;
import com.cisco.doc.URLDocument;
import com.cisco.grammar.GrammarContext;
import com.cisco.grammar.NameGrammar;
import com.cisco.io.CharArrayInputStream;
import com.cisco.io.CharArrayOutputStream;
import com.cisco.net.CrtpURLConnection;
import com.cisco.net.URLTimeoutConnection;
import com.cisco.prompt.NamePrompt;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.TTSPrompt;
import com.cisco.text.LocaleFormat;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

/**
 * This class implements the <tt>URLDocument</tt> interface.
 *
 * @see com.cisco.doc.URLDocument
 */
public class URLDocumentImpl
    implements URLDocument, Localizable, Serializable {
    /**
     * Kept fixed so the stream format stays compatible; format changes are tracked by the version
     * packed into the method field instead.
     */
    static final long serialVersionUID = -7462759864691679058L;

    /**
     * Version ID for the current serialization format.
     */
    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() { return CURRENT_VERSION; }

    /**
     * The location of the document.
     */
    protected String URI;

    /**
     * The HTTP method to use when requesting the document.
     */
    protected String method;

    /**
     * The query-string to use when requesting the document.
     */
    protected String queryString;

    /**
     * The resolved content-type of the document, or <tt>null</tt>.
     */
    protected String contentType = null;

    /**
     * The last modified time of the resolved document, or <tt>0</tt>.
     */
    protected long lastModifiedTime = 0;

    /**
     * The locale to use when resolving the document.
     *
     * @see Localizable
     */
    protected transient Locale locale;

    /**
     * The timeout to use when resolving the document.
     *
     * @see URLTimeoutConnection
     */
    protected transient int timeout;

    /**
     * The current application context bound to the document,
     * or <tt>null</tt> if no context is bound.
     */
    protected transient ApplicationContext context = null;

    private URLDocumentImpl() {}

    /**
     * Constructor.
     *
     * @param URI      the URL.
     */
    public URLDocumentImpl(String URI) {
        // Defaults to GET with an empty query string and a 0 timeout.
        this(URI, "GET", "", null, 0);
    }

    /**
     * Constructor.
     *
     * @param URI      the URL.
     * @param timeout  the connection timeout value in milliseconds or 0.
     *
     * @throws IllegalArgumentException if timeout is < 0.
     */
    public URLDocumentImpl(String URI, int timeout) {
        this(URI, "GET", "", null, timeout);
    }

    /**
     * Constructor.
     *
     * @param URI         the URL.
     * @param method      the method.
     * @param queryString the query-string.
     */
    public URLDocumentImpl(String URI, String method, String queryString) {
        this(URI, method, queryString, null, 0);
    }

    /**
     * Constructor.
     *
     * @param URI         the URL.
     * @param method      the method.
     * @param queryString the query-string.
     * @param timeout     the connection timeout value in milliseconds
     *                    or 0.
     *
     * @throws IllegalArgumentException if timeout is < 0.
     */
    public URLDocumentImpl(String URI, String method, String queryString,
                           int timeout) {
        this(URI, method, queryString, null, timeout);
    }

    /**
     * Constructor.
     *
     * @param URI         the URL.
     * @param method      the method.
     * @param queryString the query-string.
     * @param locale      the locale to use when resolving the document, or
     *                    <tt>null</tt> to use the locale of the current
     *                    application context.
     *
     * @see Localizable
     */
    public URLDocumentImpl(String URI,
                           String method,
                           String queryString,
                           Locale locale) {
        this(URI, method, queryString, locale, 0);
    }

    /**
     * Constructor.
     *
     * @param URI         the URL.
     * @param method      the method.
     * @param queryString the query-string.
     * @param locale      the locale to use when resolving the document, or
     *                    <tt>null</tt> to use the locale of the current
     *                    application context.
     * @param timeout     the connection timeout value in milliseconds
     *                    or 0.
     *
     * @see Localizable
     *
     * @throws IllegalArgumentException if timeout is < 0.
     */
    public URLDocumentImpl(String URI,
                           String method,
                           String queryString,
                           Locale locale,
                           int    timeout) {
        // sanity check

        if (timeout < 0) {
            // 0 is allowed and passed on unchanged to URLTimeoutConnection.
            throw new IllegalArgumentException("invalid negative timeout: " + timeout);
        }

        // initialize

        this.URI         = URI;
        this.method      = method;
        this.queryString = queryString;
        this.locale      = locale;
        this.timeout     = timeout;
    }

    /**
     * Resolve this document.
     *
     * @param context the application context under which to resolve the
     *                document, or <tt>null</tt> if no context has been
     *                bound to this document and the default run-time
     *                context should be created.
     * @param locale  the locale to use when resolving the document, or
     *                <tt>null</tt> to use the locale of the current
     *                application context.
     *
     * @throws IOException              if an I/O error occurs.
     */
    protected final Document resolve0(ApplicationContext context,
                                      Locale             locale)
        throws IOException {

        // sanity check

        if (context == null) {
            // With no bound context, a default run-time context is created for this call only; it
            // is not bound to the document.
            context = AbstractDocument.createContext();
        }

        // resolve successive levels of documents

        Document doc;
        try {
            if (locale != null) {
                // The override is removed in finally so it never outlives this call, even when
                // resolution throws.
                context.addOverride(locale);
            }
            Document rslt = resolve0(context);
            // Keeps resolving while the result is itself Localizable, so the caller gets a
            // concrete document.
            while (rslt instanceof Localizable) {
                rslt = ((Localizable)rslt).resolve(context);
            }
            doc = rslt;
        } finally {
            if (locale != null) {
                context.removeOverride();
            }
        }

        // finish

        if (doc == null) {
            // Callers of resolve never receive null.
            throw new IOException("unable to resolve document; resolved to null");
        }

        return doc;
    }

    /**
     * Resolve this document.
     *
     * @param context the application context under which to resolve the
     *                document.
     *
     * @throws IOException              if an I/O error occurs.
     */
    protected Document resolve0(ApplicationContext context)
        throws IOException {

        // initialize

        final int     timeout     = this.timeout;
        // Fields are copied to finals so the returned document keeps the values in force now;
        // later setLocale or setTimeout calls do not change it.
        final Locale  locale      = this.locale;
        final String  queryString = this.queryString;
        final String  URI         = this.URI;
        final String  method      = getMethod();

        // mount document

        String us = URI;
        // For non-POST methods the query string goes in the URL; for POST it is sent as the
        // request body instead. queryString must be non-null unless the method is POST.
        if (!"POST".equalsIgnoreCase(method) && queryString.length() > 0) {
            us += ('?' + queryString);
        }
        final URL url = new URL(us);

        // when called from a TTSPrompt, accept text and SSML/XML content

        String acceptType = null;
        // Walks the call stack. If any caller class is a TTSPrompt or a subclass, the request asks
        // only for text, SSML or XML; otherwise no accept header is sent.
        Class[] classes = com.cisco.lang.Runtime.getClassContext();
        for (int i = 0; i < classes.length; i++) {
            if (TTSPrompt.class.isAssignableFrom(classes[i])) {
                acceptType = "text/*,application/ssml+xml,application/xml";
                break;
            }
        }
        final String accept = acceptType;

        // do crtp resolution

        if ("crtp".equals(url.getProtocol())) {
            // Assumes the crtp handler always yields a CrtpURLConnection; any other type fails
            // this cast with ClassCastException.
            CrtpURLConnection cuc  = (CrtpURLConnection)url.openConnection();

            // set properties on connection
            if (cuc instanceof URLTimeoutConnection) {
                ((URLTimeoutConnection)cuc).setTimeout(timeout);
            }
            if (accept != null) {
                cuc.setRequestProperty("accept", accept);
            }
            if (locale != null) {
                cuc.setRequestProperty("accept-language",
                    com.cisco.text.LocaleFormat.parseRFC1766Locale(locale));
            }

            // init
            cuc.setRequestContext(context);

            // get document
            Object nameObject = cuc.getNameObject();
            // A name object of another type, or a getDocument that returns null, leaves doc null,
            // and resolution falls through to the plain URL document below.
            Document doc = null;
            if (nameObject instanceof NamePrompt) {
                try {
                    if (context instanceof PromptContext) {
                        doc = ((NamePrompt)nameObject)
                            .getDocument((PromptContext)context, accept);
                    } else {
                        doc = ((NamePrompt)nameObject)
                            .getDocument(null, accept);
                    }
                } catch(Exception e) {
                    // Any failure from the prompt lookup is wrapped so callers only see
                    // IOException, with the original as cause.
                    throw new com.cisco.io.IOException(
                        "unable to get prompt document for URL: " + us, e);
                }
            }
            else
            if (nameObject instanceof NameGrammar) {
                try {
                    if (context instanceof GrammarContext) {
                        doc = ((NameGrammar)nameObject)
                            .getDocument((GrammarContext)context);
                    } else {
                        doc = ((NameGrammar)nameObject)
                            .getDocument(null);
                    }
                } catch(Exception e) {
                    throw new com.cisco.io.IOException(
                        "unable to get grammar document for URL: " + us, e);
                }
            }
            else
            if (nameObject instanceof NameDocument) {
                doc =
                ((NameDocument)nameObject).resolve(context);
            }

            if (doc != null) {
                // Cached on this object so getContentType need not resolve again.
                contentType = doc.getContentType();
                return doc;
            }
        }

        // construct fake URL document...

        // determine locales
        Locale[] locales;
        // Locales are read with the override applied. The override is removed before returning, so
        // the context is left as it was even if getLocales throws.
        try {
            if (locale != null) {
                context.addOverride(locale);
            }
            locales = context.getLocales();
        } finally {
            if (locale != null) {
                context.removeOverride();
            }
        }

        return new URLDocument() {
            // state
            private URLConnection connection = null;
            // helpers
            private URLConnection createURLConnection() throws IOException {
                // One connection is reused for content type, length, last-modified and the stream,
                // so these calls make a single request until the stream is closed.
                if (this.connection != null) {
                    return this.connection;
                }
                // Timeout, headers and doOutput must all be set before getOutputStream or
                // getContentType. Either call connects, and a connected URLConnection rejects
                // further request properties.
                URLConnection connection = url.openConnection();
                if (connection instanceof URLTimeoutConnection) {
                    ((URLTimeoutConnection)connection).setTimeout(timeout);
                }
                if (accept != null) {
                    connection.setRequestProperty("accept", accept);
                }
                connection.setRequestProperty("accept-language",
                    com.cisco.text.LocaleFormat.formatHttpLocales(locales));
                if ("POST".equalsIgnoreCase(method)) {
                    connection.setDoOutput(true);
                    PrintWriter out = new PrintWriter(connection.getOutputStream());
                    try {
                        // Reads the current field rather than the snapshot taken in resolve0.
                        out.print(URLDocumentImpl.this.queryString);
                    } finally {
                        out.close();
                    }
                }
                // Writes into the enclosing object, so its getContentType and getLastModified see
                // what this connection reported.
                contentType  = connection.getContentType();
                lastModifiedTime = connection.getLastModified();
                this.connection = connection;
                return connection;
            }
            // URLDocument methods
            public String getURL() {
                return URLDocumentImpl.this.getURL();
            }
            public Document getOutputDocument() {
                return URLDocumentImpl.this.getOutputDocument();
            }
            // Document methods
            public String getContentType() {
                // A failed connect is swallowed, so this may return null.
                if (contentType == null) {
                    try {
                        createURLConnection();
                    } catch (IOException ioe) {
                        // ignored
                    }
                }
                return contentType;
            }
            public String getName() {
                return URI;
            }
            public long getContentLength() {
                try {
                    return createURLConnection().getContentLength();
                } catch (IOException e) {
                    return -1;
                }
            }
            public long getLastModified() {
                // 0 means not yet known; a failed connect also reports 0.
                if (lastModifiedTime == 0) {
                    try {
                        createURLConnection();
                    } catch (IOException e) {
                        return 0;
                    }
                }
                return lastModifiedTime;
            }
            public InputStream getInputStream()
                throws IOException {
                return new FilterInputStream(
                    createURLConnection().getInputStream()) {
                        public void close() throws IOException {
                            try {
                                super.close();
                            } finally {
                                // Dropping the cached connection makes the next getInputStream
                                // open a new one and, for POST, send the body again.
                                connection = null;
                            }
                        }
                    };
            }
            public Reader getReader()
                throws IOException {
                // Decodes with the platform default charset.
                return new InputStreamReader(getInputStream());
            }
            public String toString() {
                return "URLDocument[url="           + URI           +
                       ",method="                   + method        +
                       ",queryString="              + queryString   +
                       ",mime="                     + contentType   +
                       ",locale=" + locale + ',' +
                       "timeout=" + timeout         + ']';
            }
        };
    }

    //------------------------------------------------------------------------
    // Request methods
    //------------------------------------------------------------------------

    /**
     * @return the HTTP method used when requesting this document.
     */
    public synchronized String getMethod() {
        return this.method;
    }

    //------------------------------------------------------------------------
    // Document methods
    //------------------------------------------------------------------------

    /**
     * Resolve this document.
     *
     * @return the resolved document.
     *
     * @throws IOException  if an I/O error occurs.
     */
    public final Document resolve()
        throws IOException {
        // Uses the bound context, which may be null, and this document's locale.
        return resolve0(context, locale);
    }


    public final Document resolve(Locale locale)
        throws IOException {
        // The given locale applies to this call only; the field is unchanged.
        return resolve0(context, locale);
    }

    public final Document resolve(ApplicationContext context)
        throws IOException {
        return resolve0(context, this.locale);
    }

    //------------------------------------------------------------------------
    // URLDocument methods
    //------------------------------------------------------------------------

    /**
     * @return the <a href="http://www.ietf.org/rfc/rfc3986.txt"><i>RFC 3986</i></a>
     *         URL for this document.
     */
    public String getURL() {
        // POST keeps the query string out of the URL because it is sent as the body.
        if (!"POST".equalsIgnoreCase(getMethod())) {
            String us = URI;
            if (queryString.length() > 0) {
                us += ('?' + queryString);
            }
            return us;
        } else {
            return URI;
        }
    }

    /*
     * Localizable methods
     */

    /**
     * Set the locale to use when resolving the document.
     *
     * @param locale the desired locale, or <tt>null</tt>
     *        to use the locale of the current application
     *        context.
     *
     * @see #getLocale()
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Get the locale used when resolving the document.
     *
     * @return the locale used when resolving the document.
     *
     * @see #setLocale(Locale)
     */
    public Locale getLocale() {
        return this.locale;
    }

    /**
     * Set the connection timeout to use when resolving the document.
     *
     * @param timeout the desired connection timeout in milliseconds,
     *                or 0.
     *
     * @see URLTimeoutConnection
     * @see #getTimeout()
     *
     * @throws IllegalArgumentException if timeout is < 0.
     */
    public void setTimeout(int timeout) {
        if (timeout < 0) {
            throw new IllegalArgumentException("invalid negative timeout: " + timeout);
        }
        this.timeout = timeout;
    }

    /**
     * Get the connection timeout used when resolving the document.
     *
     * @return the connection timeout in milliseconds, or 0.
     *
     * @see URLTimeoutConnection
     * @see #setTimeout(int)
     */
    public int getTimeout() {
        return this.timeout;
    }

    /**
     * Bind this document to the specified application context.
     *
     * @param context the application context to bind, or <tt>null</tt>
     *                to unbind all contexts.
     */
    public void setContext(ApplicationContext context) {
        // The context is transient and is cleared on deserialization, so it must be bound again
        // afterwards.
        this.context = context;
    }

    //------------------------------------------------------------------------
    // InputOutputDocument methods
    //------------------------------------------------------------------------

    /**
     * @return the output document.
     */
    public Document getOutputDocument() {
        // The POST body is exposed as a text document; other methods have no output document.
        if ("POST".equalsIgnoreCase(getMethod())) {
            return new TextDocumentImpl(queryString);
        }
        return null;
    }

    //------------------------------------------------------------------------
    // Document default methods
    //------------------------------------------------------------------------

    /**
     * Get the input stream for this document.
     *
     * @return the input stream for this document.
     *
     * @throws IOException  if an I/O error occurs.
     */
    public InputStream getInputStream()
        throws IOException {
        // Each call resolves anew and so opens a new connection.
        return resolve0(context, locale).getInputStream();
    }

    /**
     * Get a reader for this document.
     *
     * @return a reader for this document.
     *
     * @throws IOException  if an I/O error occurs.
     */
    public Reader getReader()
        throws IOException {
        return resolve0(context, locale).getReader();
    }

    /**
     * @return the content type of this document.
     */
    public String getContentType() {
        if (contentType == null) {
            try {
                // Called only for its side effect: resolving fills the contentType field, which is
                // returned below. Once the field is non-null it is never fetched again.
                resolve0(context, locale).getContentType();
            } catch (IOException ioe) {
                // ignore
            }
        }
        return contentType;
    }

    /**
     * @return the name of this document.
     */
    public String getName() {
        return URI;
    }

    /**
     * @return the content length of this document or <tt>-1</tt>.
     */
    public long getContentLength() {
        try {
            Document doc = resolve0(context, locale);
            long length = doc.getContentLength();
            if (doc instanceof URLDocument) {
                try {
                    // Releases the connection opened to read the length.
                    doc.getInputStream().close();
                } catch (IOException ignore) {
                    // ignore
                }
            }
            return length;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * @return the last modified time of this document or <tt>0</tt>.
     */
    public long getLastModified() {
        // Returns only the cached value. It stays 0 until some resolution has connected and
        // reported a time.
        return lastModifiedTime;
    }

    /**
     * Returns a string representation of this object.
     */
    public String toString() {
        return "URLDocument[url="           + URI          +
               ",method="                   + getMethod()  +
               ",queryString="              + queryString  +
               ",mime="                     + contentType  +
               ",locale=" + locale + ',' +
               "timeout=" + timeout         + ']';
    }

    //------------------------------------------------------------------------
    // Serializable methods
    //------------------------------------------------------------------------

    /**
     * Reconstitute this object from a serialized stream.
     *
     * @throws IOException             if an I/O error occurs.
     * @throws ClassNotFoundException  if an expected class cannot be found.
     */
    private void readObject(ObjectInputStream in)
         throws IOException, ClassNotFoundException {
        // read object
        in.defaultReadObject();
        // initialize
        this.locale  = null;
        // Locale and timeout are transient, so they start cleared. Only the versioned format
        // restores them; the legacy formats leave timeout at 0.
        this.timeout = 0;
        // handle method
        if (method != null) {
            // read versioned serialization format
            if (method.startsWith("#$@$#")) {
                CharArrayInputStream cais = null;
                ObjectInputStream    ois  = null;
                try {
                    // Skips the five-character marker. The rest must be the stream written by
                    // writeObject, starting with the version int.
                    cais = new CharArrayInputStream(method.substring(5));
                    ois  = new ObjectInputStream(cais);
                    int v = ois.readInt();
                    // Only CURRENT_VERSION is accepted; any other version ends deserialization
                    // with an IOException.
                    if (v == getVersionID()) {
                        readObjectCurrentVersion(ois);
                    } else {
                        readObjectIncompatibleVersion(v, ois);
                    }
                } finally {
                    if (ois != null) {
                        try {
                            ois.close();
                        } catch (IOException ignore) {
                            // ignore
                        }
                    }
                    if (cais != null) {
                        try {
                            cais.close();
                        } catch (IOException ignore) {
                            // ignore
                        }
                    }
                }
            } // read legacy format carrying a locale and the method
            else if (method.startsWith("#$%$#")) {
                // The closing marker is searched from index 1 so the opening one is skipped. For
                // "#$%$#fr_CA#$%$#POST" the closing marker is at 10, the locale text is "fr_CA"
                // and the method becomes "POST". Without a closing marker the method keeps its raw
                // value.
                int i = method.indexOf("#$%$#", 1);
                if (i != -1) {
                    this.locale = LocaleFormat.parseLocale(method.substring(5, i));
                    this.method = method.substring(i + 5);
                }
            } // read legacy format carrying only a locale
            else if (method.startsWith("#$0$#")) {
                int i = method.indexOf("#$0$#", 1);
                if (i != -1) {
                    this.locale = LocaleFormat.parseLocale(method.substring(5, i));
                    // This format carries no method, so the method is null and every request is
                    // treated as non-POST.
                    this.method = null;
                }
            }
        }
        // The context doesn't persist accross serialization...
        context = null;
    }

    // reads the fields written by writeObject
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // read fields
        method  = (String)in.readObject();
        // Must read in the order writeObject wrote: method, locale, then timeout.
        locale  = (Locale)in.readObject();
        timeout = in.readInt();
    }

    // rejects any version other than the current one
    private void readObjectIncompatibleVersion(int v, ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + v);
    }

    /**
     * Write the state of this object.
     *
     * @throws IOException  if an I/O error occurs.
     */
    private synchronized void writeObject(ObjectOutputStream out)
        throws IOException {
        // initialize
        final Locale locale  = this.locale;
        final int    timeout = this.timeout;
        final String method  = this.method;
        try {
            // write versioned serialization format into the method field
            CharArrayOutputStream caos = null;
            ObjectOutputStream    oos  = null;
            try {
                caos = new CharArrayOutputStream();
                oos  = new ObjectOutputStream(caos);
                oos.writeInt(getVersionID());
                oos.writeObject(method);
                oos.writeObject(locale);
                oos.writeInt(timeout);
                // The object stream is closed before caos is read so that buffered data reaches
                // caos. The reference is then nulled so the finally block does not close it twice.
                oos.close();
                oos = null;
                caos.close();
                // The transient locale and timeout travel inside the method field, which
                // defaultWriteObject then writes. The five-character marker lets readObject tell
                // this packed form apart from a plain method name and from the two older marker
                // formats.
                this.method = "#$@$#" + caos;
                caos = null;
            } finally {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException ignore) {
                        // ignore
                    }
                }
                if (caos != null) {
                    try {
                        caos.close();
                    } catch (IOException ignore) {
                        // ignore
                    }
                }
            }
            // write object
            out.defaultWriteObject();
        } finally {
            // Restores the live method even if serialization fails, so the packed string never
            // outlives this call. Because writeObject and getMethod are both synchronized,
            // getMethod never returns the packed value.
            this.method = method;
        }
    }

} // class URLDocumentImpl
