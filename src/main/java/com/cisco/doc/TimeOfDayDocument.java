package com.cisco.doc;

import com.cisco.util.SerializableIterator;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.TimeZone;

/**
* A document that is resolved based upon the time of the document's resolution.
* The TOD (time of day) document is designed so that the actual resolution of the
* document is deferred until the document is accessed by a user.
**/

public class TimeOfDayDocument
  extends AbstractLocalizableDocument
{

  static final long serialVersionUID = 232342342342340040L;
  private static final int CURRENT_VERSION = 1;

  private static int getVersionID() {
    return CURRENT_VERSION;
  }

 /**
  * Format a time of day, given in milliseconds since midnight, as a
  * 12-hour clock string.
  **/
  public static String timeToString(long time)
  {
     // Example: 47130000 ms (13:05:30) gives "1:05:30 PM"; 0 gives "12:00 AM"; 43200000 gives
     // "12:00 PM".
     long secs = time / 1000;
     long mins = secs / 60;
     secs %= 60;
     long hours = mins / 60;
     mins %= 60;
     // Whole days are dropped, so 90000000 ms (25 hours) prints as "1:00 AM".
     hours %= 24;
     boolean am = true;
     if(hours > 12) {
       am = false;
       hours -= 12;
     } else if(hours == 12) {
       am = false;
     } else if(hours == 0) {
       hours = 12;
     }
     StringBuffer buf = new StringBuffer(25);
     buf.append(hours).append(':');
     if(mins < 10) {
       buf.append('0');
     }
       buf.append(mins);  
     // Seconds are shown only when non-zero.
     if(secs > 0) {
       buf.append(':');
       if(secs < 10) {
         buf.append('0');
       }
       buf.append(secs);
     }
     buf.append(' ').append(am ? "AM" : "PM");
     return buf.toString();
  }

  /**
   * Data entries are sorted by ascending time, with at most one per time. set keeps this order and
   * getNextDocument depends on it.
   */
  protected List documents;

 /**
  * Create an empty TOD Document. 
  **/

  public TimeOfDayDocument()
  {
    documents = new ArrayList(5);
  }

 /**
  * Create an empty TOD Document for a given name. 
  **/

  public TimeOfDayDocument(String name)
  {
    super(name);
    documents = new ArrayList(5);
  }

 /**
  * Create an empty TOD Document for a given locale. 
  **/

  public TimeOfDayDocument(Locale locale)
  {
    super(locale);
    documents = new ArrayList(5);
  }

 /**
  * Create an empty TOD Document for a given name and locale. 
  **/

  public TimeOfDayDocument(String name, Locale locale)
  {
    super(name,locale);
    documents = new ArrayList(5);
  }

  protected String dataTimeToString(long time)
    { return timeToString(time); }

  /**
   * Milliseconds since local midnight of the given instant, in the manager's time zone, or the
   * default one when that is null. Example: 13:05:30.250 gives 47130250.
   */
  protected long getTime(Date time)
  {
    Calendar c = Calendar.getInstance();
    TimeZone tz = AbstractDocument.getManager().getTimeZone();
    if(tz != null){
      c.setTimeZone(tz);
    }
    c.setTime(time);
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.clear(Calendar.MINUTE);
    c.clear(Calendar.SECOND);
    c.clear(Calendar.MILLISECOND);
    return time.getTime() - c.getTime().getTime();
  }

  /**
   * Returns the document of the latest entry not after now; an exact match stops early. Example:
   * entries at 08:00 and 17:00 give the 08:00 document at noon and null at 07:00.
   */
  protected Document getNextDocument()
    throws IOException
  {
    Date date = new Date();
    long time = getTime(date);
    Document document = null;
    for(Iterator i = documents.iterator(); i.hasNext();){
      Data d = (Data)i.next();
      if(time < d.time) {
        return document;
      }
      document = d.document;
      if(time == d.time) {
        return document;
      }
    }
    // Reached when the list is empty or the last passed entry holds null.
    if(document == null) {
      throw new FileNotFoundException("no document to be retreived at '" +
                                                          date + '\'');   
    }
    return document;
  }

 /**
  * Specify a component document that will be returned,
  * <code>document</code> if it is placed a a particular time,
  * <code>time</code> (milliseconds since midnight).
  **/

  public synchronized void set(long time, Document document)
  {
    for(ListIterator i = documents.listIterator(); i.hasNext();){
      Data d = (Data)i.next();
      // An existing time gets its document replaced rather than a second entry.
      if(time == d.time) {
        d.document = document;
        return;
      } else if(time < d.time) {
        // next() has already passed d, so previousIndex() is d's index and the new entry lands
        // just before it. Returning at once avoids using the iterator after add.
        documents.add(i.previousIndex(),new Data(this,time,document));
        return;
      }
    }
    // Empty list, or later than every entry: append.
    documents.add(new Data(this,time,document));
  }

  public long getContentLength()
  {
    // Zero only when nothing is configured; otherwise unknown, since the chosen part depends on
    // the time of day.
    if(documents.isEmpty()) {
      return 0;
    }
    return -1;
  }

  public long getLastModified()
  {
    // Starts at 1 so a schedule with no documents does not report 0, which means unknown; any part
    // reporting 0 makes the result 0.
    long lastModified = 1L;
    for(Iterator i = documents.iterator(); i.hasNext();){
      Data d = (Data)i.next();
      if(d.document != null) {
        long lm = d.document.getLastModified();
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

 /**
  * Specify a component document that will be returned,
  * <code>document</code> if it is placed a a particular time,
  * <code>time</code> (only the time of day is used).
  **/

  public void set(Date time, Document document)
  {
    set(getTime(time),document);
  }

 /**
  * Clear all existing time/document pairs.
  **/

  public void clear()
    { documents.clear(); }

 /**
  * Get the number of time/document pairs that have been configured on
  * this TOD document.
  **/

  public int size()
    { return documents.size(); }

 /**
  * Determine if this TOD document has any configured time/document
  * pairs.
  **/

  public boolean isEmpty()
    { return documents.isEmpty(); }

 /**
  * Returns an array of configured documents.
  **/

  public Document[] get()
  {
    // In ascending time order; entries may be null.
    Document[] p = new Document[documents.size()];
    int j = 0;
    for(Iterator i = documents.iterator(); i.hasNext();){
      p[j++] = ((Data)i.next()).document;
    }
    return p;
  }

 /**
  * Get an iterator to walk the contained time/document settings.
  **/

  public Iterator iterator()
    { return new SerializableIterator(documents.iterator()); }

  public boolean equals(Object object)
  {
    if(this == object) {
      return true; 
    }
    if(object instanceof TimeOfDayDocument){
      if(super.equals(object)) {
        TimeOfDayDocument todp = (TimeOfDayDocument)object;
        return documents.equals(todp.documents);
      }
    }
    return false;
  }

  public int hashCode()
    { return super.hashCode() ^ documents.hashCode(); }

  public String toString()
  {
    StringBuffer buf = new StringBuffer("TOD[");
    for(Iterator i = documents.iterator(); i.hasNext(); ){
      // The inner loop consumes the rest, so the outer loop runs at most once; items are
      // space-separated.
      if(i.hasNext()) {
        buf.append(i.next());
      }
      while(i.hasNext()) {
        buf.append(' ').append(i.next());
      }
    }
    buf.append(']');
    return buf.toString();
  }

  // Serialization ////////////////////////////////////////////////////////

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
    documents = (List)in.readObject();
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException
  {
    out.writeObject(documents);
  }

  private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    throw new IOException("unsupported version format: " + version);
  }

// INNER CLASS /////////////////////////////////////////////////////////////////
  
  public static final class Data
    implements Serializable
  {

    static final long serialVersionUID = -2994346665437232232L;
    private static final int CURRENT_VERSION = 1;

    /**
     * Back-reference used by toString, so the time is formatted through the owner's
     * dataTimeToString.
     */
    protected TimeOfDayDocument todd;
    protected long time;
    protected Document document;

    private Data(TimeOfDayDocument todd, long time, Document document)
    {
      this.todd = todd;
      this.time = time;
      this.document = document;
    }

    public boolean equals(Object object)
    {
      if(object instanceof Data){
        Data d = (Data)object;
        // todd is left out because TimeOfDayDocument.equals compares the Data list, so including
        // it would recurse.
        return (time == d.time) &&
               (document == null ? d.document == null : document.equals(d.document));
      }
      return false;
    }

   /**
    * Get the time of this resolution document
    **/

    public long getTime()
      { return time; }

   /**
    * Get the document configured at this time
    **/

    public Document getDocument()
      { return document; }

    public int hashCode()
    {
      // The cast keeps the low 32 bits; times within one day (below 86400000) fit unchanged. todd
      // is left out here too.
      int h = (int)time;
      return document == null ? h : document.hashCode() ^ h;
    }

    public String toString()
      { return String.valueOf(document) + '@' + todd.dataTimeToString(time); }

    // Serialization ////////////////////////////////////////////////////////

    private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException
    {
      int v = in.readInt();
      if(v == CURRENT_VERSION) {
        readObjectCurrentVersion(in);
      } else {
        readObjectIncompatibleVersion(v,in);
      }
    }

    private void writeObject(ObjectOutputStream out)
      throws IOException
    {
      out.writeInt(CURRENT_VERSION);
      writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in) 
      throws IOException, ClassNotFoundException
    {
      // The owner is written as an object; Java serialization stores a back-reference when it has
      // already been written.
      todd = (TimeOfDayDocument)in.readObject();
      time = in.readLong();
      document = (Document)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
      throws IOException
    {
      out.writeObject(todd);
      out.writeLong(time);
      out.writeObject(document);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
      throws IOException, ClassNotFoundException
    {
      throw new IOException("unsupported version format: " + version);
    }
  }// end INNER CLASS
}
