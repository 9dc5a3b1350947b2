package com.cisco.prompt;

import com.cisco.util.FilterIterator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

//-----------------------------------------------------------------------------
// This class serves as a base class for prompts that can collect a set of
// prompts in a container fashion. It provides some default storage
// implementation and default methods that derivates can either use or override.
// It implements the prompt reset behavior for all elements in the container
// that implement the Resettable interface.
//-----------------------------------------------------------------------------
public abstract class PromptContainer implements Playable, Resettable, Localizable, Serializable
 {
  //---------------------------------------------------------------------------
  // setup for objects serialization
  //---------------------------------------------------------------------------
  static final long serialVersionUID = -3408827170478191917L;
  /**
   * Written as an int ahead of the container fields; readObject rejects any other value.
   */
  private static final int CURRENT_VERSION = 1;

  //---------------------------------------------------------------------------
  // Defines the container of prompts.
  //---------------------------------------------------------------------------
  protected List prompts = new ArrayList(5);
  //---------------------------------------------------------------------------
  // Identifies the locale for the prompt. May be null if the prompt uses other
  // container locale.
  //---------------------------------------------------------------------------
  private Locale locale = null;
  public boolean equals(Object object)
  {
    if (this == object) return true;
    if (object instanceof PromptContainer) {
      PromptContainer pc = (PromptContainer)object;
      Locale locale = this.locale,
             pclocale = pc.locale;
      // Locales must match, with null equal only to null, and the lists must hold equal elements
      // in the same order.
      return ((locale == null ? pclocale == null : locale.equals(pclocale)) &&
              prompts.equals(pc.prompts));
    }
    else return false;
  }
  public int hashCode()
  {
    Locale locale = this.locale;
    int h = prompts.hashCode();
    // With a null locale only the list hash is used. Otherwise the two are XORed, which keeps the
    // hash in line with equals.
    return locale == null ? h : locale.hashCode() ^ h;
  }
  //---------------------------------------------------------------------------
  // Sets the locale of the prompt.
  //---------------------------------------------------------------------------
  public void setLocale(Locale locale)
  { this.locale = locale; }
  //---------------------------------------------------------------------------
  // Retrieves the locale of the prompt.
  //---------------------------------------------------------------------------
  public Locale getLocale()
  { return locale; }
  //---------------------------------------------------------------------------
  // Constructs an empty container with a null locale.
  //---------------------------------------------------------------------------
  public PromptContainer()
  {}
  //---------------------------------------------------------------------------
  // Constructs an empty container with the specified locale. It is the locale
  // of the container.
  //---------------------------------------------------------------------------
  public PromptContainer(Locale locale)
  { this.locale = locale; }
  //---------------------------------------------------------------------------
  // Constructors of a container initialized with the given prompts. The locale
  // of the container should be equivalent to the locale of the prompts or null
  // to indicate prompts use the default locale of the context.
  //---------------------------------------------------------------------------
  public PromptContainer(Playable[] prompts)
  { this(prompts, null); }

  /**
   * set is overridable. A subclass that overrides it runs its version here, before its own field
   * initializers.
   */
  public PromptContainer(Playable[] prompts, Locale locale)
  {
    this.locale = locale;
    set(prompts);
  }

  //---------------------------------------------------------------------------
  // Appends one prompt to the end of the container. Prompts are appended to
  // the container in the order defined by successive calls to add().
  //---------------------------------------------------------------------------
  public void add(Playable prompt)
  { prompts.add(prompt); }
  //---------------------------------------------------------------------------
  // Sets one prompt element in the container.
  //---------------------------------------------------------------------------
  public void set(int index, Playable prompt)
  { prompts.set(index, prompt); }
  //---------------------------------------------------------------------------
  // Sets one or more prompts in the container. Prompts are replaced following
  // the order of the specified array.
  //---------------------------------------------------------------------------
  public void set(Playable[] prompts)
  {
    // Replaces the contents instead of appending. An empty array leaves the container empty, and a
    // null array throws after the clear.
    this.prompts.clear();
    for (int i = 0; i < prompts.length; i++)
      this.prompts.add(prompts[i]);
  }
  //---------------------------------------------------------------------------
  // Clears the container.
  //---------------------------------------------------------------------------
  public void clear()
  { prompts.clear(); }
  //---------------------------------------------------------------------------
  // Returns the number of prompts in the container.
  //---------------------------------------------------------------------------
  public int size()
  { return prompts.size(); }
  //---------------------------------------------------------------------------
  // Returns whether the container is empty or not.
  //---------------------------------------------------------------------------
  public boolean isEmpty()
  { return prompts.isEmpty(); }
  //---------------------------------------------------------------------------
  // Returns each prompt in the container.
  //---------------------------------------------------------------------------
  public Playable[] get()
  {
    // Returns a new array each call, so changes to it leave the container alone.
    Playable[] p = new Playable[prompts.size()];
    return (Playable[])prompts.toArray(p);
  }
  //---------------------------------------------------------------------------
  // Returns one prompt in the container.
  //---------------------------------------------------------------------------
  public Playable get(int index)
  { return (Playable)prompts.get(index); }
  //---------------------------------------------------------------------------
  // Removes the prompt object at the given index.
  //---------------------------------------------------------------------------
  public void remove(int index)
  { prompts.remove(index); }

  //---------------------------------------------------------------------------
  // Resets all prompts in the container if they implement Resettable.
  //---------------------------------------------------------------------------
  public void reset(PromptContext context)
  {
    // Elements that are not Resettable are filtered out before the cast, so mixed contents are
    // allowed.
    Iterator i = new FilterIterator(prompts.iterator(), Resettable.Filter.filter);
    while (i.hasNext())
      ((Resettable)i.next()).reset(context);
  }
  //---------------------------------------------------------------------------
  // Returns the string representation of the container.
  //---------------------------------------------------------------------------
  public String toString()
  {
    // An empty container prints as "..", the same text as a zero-length silence.
    if (prompts.isEmpty())
      return "..";
    else {
      StringBuffer buf = new StringBuffer();
      Iterator i = prompts.iterator();
      // Elements are joined by single spaces. For example, prompts printing "a" and "b" give "a
      // b".
      if (i.hasNext())
        buf.append(i.next());
      while (i.hasNext())
        buf.append(' ').append(i.next());
      return buf.toString();
    }
  }
  //---------------------------------------------------------------------------
  // Object serialization support.
  //---------------------------------------------------------------------------
  private void readObject(ObjectInputStream in)
  throws IOException, ClassNotFoundException
  {
    int v = in.readInt();
    if (v == getVersionID())
      readObjectCurrentVersion(in);
    else readObjectIncompatibleVersion(v, in);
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
    // The fields are read in the order writeObjectCurrentVersion writes them. The list comes back
    // with whatever elements were serialized.
    prompts = (List)in.readObject();
    locale  = (Locale)in.readObject();
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out)
  throws IOException
  {
    out.writeObject(prompts);
    out.writeObject(locale);
  }

  private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
  throws IOException, ClassNotFoundException
  { throw new IOException("unsupported version format: "+version); }

  private static int getVersionID()
  { return CURRENT_VERSION; }
}
