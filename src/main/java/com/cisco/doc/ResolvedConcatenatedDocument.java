/*
 * Presents an ordered array of documents as a single document. A reader or stream is opened for
 * each non-null part in order and the results are chained. If a later part fails to open, the
 * parts already opened are closed. Metadata is combined from the parts: the first known content
 * type, the summed length and the latest modification time, with -1 and 0 treated as unknown. The
 * name and the part array are serialized behind a version number.
 */
package com.cisco.doc;

import com.cisco.io.SequenceReader;
import com.cisco.util.ArrayEnumeration;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.SequenceInputStream;
import java.io.Serializable;
import java.util.Arrays;

class ResolvedConcatenatedDocument
    extends AbstractDocument
    implements Serializable
{

  static final long serialVersionUID = 144632637232222221L;
  private static final int CURRENT_VERSION = 1;

  private static int getVersionID() {
    return CURRENT_VERSION;
  }

  // Constructors //////////////////////////////////////////////////////////

  ResolvedConcatenatedDocument(String name, Document[] docs)
  {
    super(name);
    // The array is kept as passed; null entries are allowed and are skipped when opening,
    // measuring and printing parts.
    this.documents = docs;
  }

  // I/O METHODS ////////////////////////////////////////////////////////////

  public Reader getReader() throws IOException
  {
    // Opened readers are packed to the front of r, with n counting them; for parts [A, null, B], r
    // holds the readers of A and B and n is 2.
    Reader[] r = new Reader[documents.length];
    int n = 0;
    try {
      for(int i = 0; i < documents.length; ++i){
        if(documents[i] != null) {
          r[n++] = documents[i].getReader();
        }
      }
    } catch(IOException e) {
      // Only the n readers opened before the failure are closed, and then the original exception
      // is rethrown.
      closeAll(r, n);
      throw e;
    }
    return new SequenceReader(new ArrayEnumeration(r));
  }

  public InputStream getInputStream() throws IOException
  {
    InputStream[] r = new InputStream[documents.length];
    int n = 0;
    try {
      for(int i = 0; i < documents.length; ++i){
        if(documents[i] != null) {
          r[n++] = documents[i].getInputStream();
        }
      }
    } catch(IOException e) {
      closeAll(r, n);
      throw e;
    }
    // copyOf trims the array to the n streams actually opened, and SequenceInputStream reads each
    // of them in turn.
    return new SequenceInputStream(new ArrayEnumeration(Arrays.copyOf(r, n)));
  }

  /**
   * Closes the first n parts opened before a later part failed; failures to close are ignored.
   */
  private static void closeAll(Closeable[] r, int n)
  {
    for(int j = 0; j < n; ++j){
      try {
        r[j].close();
      } catch(IOException ignored) {
      }
    }
  }

  // HTTP STYLE DOCUMENT METHODS ////////////////////////////////////////////

  private Document[] documents;

  public String getContentType()
  {
    // The first part in array order with a non-null type decides the type; the result is null if
    // no part has one.
    for(int i = 0; i < documents.length; ++i){
      if(documents[i] != null) {
        String mime = documents[i].getContentType();
        if(mime != null) {
          return mime;
        }
      }
    }
    return null;
  }

  public long getContentLength()
  {
    long length = 0;
    for(int i = 0; i < documents.length; ++i){
      if(documents[i] != null) {
        long l = documents[i].getContentLength();
        // One part of unknown length (-1) makes the total unknown: 100 and 250 give 350, while 100
        // and -1 give -1. No non-null parts gives 0.
        if(l == -1) {
          return -1;
        }
        length += l;
      }
    }
    return length;
  }

  public long getLastModified()
  {
    // With no non-null parts the result stays 1, distinct from the unknown value 0. Otherwise the
    // latest time wins, e.g. 500 and 900 give 900, but any 0 returns 0 at once.
    long lastModified = 1L;
    for(int i = 0; i < documents.length; ++i){
      if(documents[i] != null) {
        long lm = documents[i].getLastModified();
        if(lm == 0) {
          return 0L;
        }
        if(lm > lastModified) {
          lastModified = lm;
        }
      }
    }
    return lastModified;
  }

  // Overrides Object //////////////////////////////////////////////////////

  public boolean equals(Object object)
  {
    if(this == object)return true;
    if(object instanceof ResolvedConcatenatedDocument){
      if(super.equals(object)){
       ResolvedConcatenatedDocument rcd = (ResolvedConcatenatedDocument)object;
       // Names are compared null-safely first; the parts must then match element by element in the
       // same order.
       if(name != null ? !name.equals(rcd.name) : rcd.name != null) {
         return false;
       }
       return Arrays.equals(documents,rcd.documents);
     }
    }
    return false;
  }

  public int hashCode()
  {
    int h = 0;
    // XOR makes the hash ignore part order while still agreeing with equals, which requires the
    // same order.
    if(name != null)h ^= name.hashCode();
    if(documents != null) {
      for(int i = 0; i < documents.length; ++i){
        if(documents[i] != null)h ^= documents[i].hashCode();
      }
    }
    return h;
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    boolean first = true;
    if(documents != null) {
      for(int i = 0; i < documents.length; ++i){
        if(documents[i] != null) {
          if(first) {
            first = false;
          } else {
            buf.append(' ');
          }
          buf.append(documents[i]);
        }
      }
    }
    // When no non-null part exists, the text of EmptyDocument.document is returned instead of an
    // empty string.
    if(buf.length() == 0) {
      return EmptyDocument.document.toString();
    }
    return buf.toString();
  }

  // SERIALIZATION ///////////////////////////////////////////////////////


  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    int v = in.readInt();
    if(v == getVersionID()) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(v,in);
    }
  }

  private void writeObject(ObjectOutputStream out)
    throws IOException
  {
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }

  private void readObjectCurrentVersion(ObjectInputStream in) 
    throws IOException, ClassNotFoundException
  {
    // Read order, name then parts, must match writeObjectCurrentVersion.
    this.name = (String)in.readObject();
    this.documents = (Document[])in.readObject();
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException
  {
    out.writeObject(name);
    out.writeObject(documents);
  }

  private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    // Only version 1 is understood; any other number fails deserialization.
    throw new IOException("unsupported version format: " + version);
  }

}
