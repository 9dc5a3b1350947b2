package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Grammar that provides menu-based grammars.
 */
public class MenuGrammar implements Recognizable, Resettable, Serializable {
    /**
     * Kept fixed; the version int written first decides whether a stream can be read.
     */
    static final long serialVersionUID = -7314155900749467127L;

    /**
     * Written before locale and items. Any other value read back causes an IOException.
     */
    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() { return CURRENT_VERSION; }

    /**
     * Menu item.
     */
    public static class Item implements Serializable {
	/**
	 * Item has its own UID and version int, so its format is checked apart from the enclosing
	 * menu.
	 */
	static final long serialVersionUID = -7939856089073540327L;

	private static final int CURRENT_VERSION = 1;

	private static int getVersionID() { return CURRENT_VERSION; }

	private String name;
	private Recognizable grammar;
	private String tag;

	/**
	 * Construct an item object.
	 * @param name the item name (non-null)
	 * @param g the grammar object for this menu item (non-null)
	 * @param tag the item's tag (non-null)
	 * @throws NullPointerException if any parameter is <code>null</code> 
	 */
	private Item(String name, Recognizable g, String tag) {

	    // All three fields are required. Because the constructor is private, items come only from
	    // MenuGrammar.add, and a null name, grammar or tag throws from there.
	    if (name == null) {
		throw new NullPointerException("invalid null item name");
	    } else if (g == null) {
		throw new NullPointerException("invalid null grammar");
	    } else if (tag == null) {
		throw new NullPointerException("invalid null tag");
	    }

	    this.name = name;
	    this.grammar = g;
	    this.tag = tag;
	}

        /**
         * Returns the grammar object for this item.
         *
         * @return the grammar
         */
        public final Recognizable getGrammar() { return grammar; }

        /**
         * Returns the item's tag.
         *
         * @return the tag
         */
        public final String getTag() { return tag; }

        /**
         * Returns the menu item's name.
         *
         * @return the name
         */
        public final String getName() { return name; }
        
        /**
         * Displays this menu item.
         *
         * @return the menu item
         */
        public String toString() { return grammar + ":" + tag; }

	/**
	 * Determine whether an item is equal to this item: same name, grammar and tag.
	 *
	 * @param o the object to evaluate against
	 * @return <code>true</code> if the two items are equal, <code>false</code> otherwise
	 */
	public boolean equals(Object o) {
	    if (this == o) {
		return true;
	    } else if (o instanceof Item) {
		Item item = (Item)o;
		return name.equals(item.name) && grammar.equals(item.grammar) && tag.equals(item.tag);
	    } else {
		return false;
	    }
	}

	/**
	 * Computes this item's hash code.
	 *
	 * @return the hash code
	 */
	public int hashCode() {
	    return name.hashCode() ^ grammar.hashCode() ^ tag.hashCode();
	}

	/**
	 * Reads version information and takes the appropriate action.
	 */
	private void readObject(ObjectInputStream in) 
	    throws IOException, ClassNotFoundException 
	{
	    int v = in.readInt();

	    if (v == getVersionID()) {
		readObjectCurrentVersion(in);
	    } else {
		readObjectIncompatibleVersion(v, in);
	    }
	}
	
	/**
	 * Writes the default serializable fields to the stream.
	 */
	private void writeObject(ObjectOutputStream out) 
	    throws IOException 
	{
	    out.writeInt(getVersionID());
	    writeObjectCurrentVersion(out);
	}

	private void readObjectCurrentVersion(ObjectInputStream in)
	    throws IOException, ClassNotFoundException 
	{
	    // Order must match writeObjectCurrentVersion: name, then grammar, then tag.
	    this.name = (String)in.readObject();
	    this.grammar = (Recognizable)in.readObject();
	    this.tag = (String)in.readObject();
	}

	private void writeObjectCurrentVersion(ObjectOutputStream out)
	    throws IOException 
	{
	    out.writeObject(name);
	    out.writeObject(grammar);
	    out.writeObject(tag);
	}

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
	    throws IOException, ClassNotFoundException {
	    
	    throw new IOException("unsupported version format: " + version);
	}
    }

    /**
     * Keyed by item name. Adding a name that is already present replaces the earlier item.
     */
    protected Map items = new HashMap(12);
    /**
     * This locale is independent of the locales of the item grammars. It only overrides the
     * context during resolve.
     */
    private Locale locale;

    /**
     * Constructs an empty menu grammar with no locale.
     */
    public MenuGrammar() {
	locale = null;
    }

    /**
     * Constructs an empty menu grammar with the given locale.
     *
     * @param locale its locale
     */
    public MenuGrammar(Locale locale) {
	this.locale = locale;
    }
    
    /**
     * Associate a locale with this grammar.
     *
     * @param locale the locale
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Get the locale for this grammar.
     *
     * @return the locale if there is one; <code>null</code> otherwise
     */
    public Locale getLocale() { return locale; }

    // Inherited Resettable methods
    /**
     * Reset all locale-specific dynamic grammars contained in this menu.
     * @param ctx the grammar context
     */
    public void reset(GrammarContext ctx) 
    {
	Item item;
	Iterator i = items.values().iterator();
	Recognizable r;

	while (i.hasNext()) {
	    item = (Item)i.next();
	    r = item.getGrammar();
	    // Only item grammars that are Resettable are reset; the others are left as they are.
	    if (r instanceof Resettable) {
		((Resettable)r).reset(ctx);
	    }
	}
    }

    /**
     * Add a GSL grammar item.
     *
     * <p><b>Example</b>:
     * <pre>
     * {@code
     *   grammar.add("next", "[next]", "NEXT")
     * }
     * </pre>
     *
     * @param name nane for this item
     * @param gsl the item's GSL statement
     * @param tag the item's tag
     * @see GSLTextGrammar
     */
    public void add(String name, String gsl, String tag) {
	// Every call builds a new GSLTextGrammar from the text. A null name or tag throws
	// NullPointerException from Item.
	items.put(name, new Item(name, new GSLTextGrammar("dummy", gsl), tag));
    }

    /**
     * Add a single digit grammar item.
     *
     * <p><b>Example</b>:
     * <pre>
     * {@code
     *   grammar.add("1", '1', "1")
     * }
     * </pre>
     *
     * @param name name menu item
     * @param d the digit
     * @param tag the item's tag
     * @see SingleDigitGrammar
     */
    public void add(String name, char d, String tag) {
	// The same tag goes both to the digit grammar and to the item.
	items.put(name, new Item(name, new SingleDigitGrammar(d, tag), tag));
    }

    /**
     * Add a grammar item.
     *
     * <p><b>Example</b>:
     * <pre>
     * {@code
     *   grammar.add("next", new GSLTextGrammar("dummy", "[next]"), "NEXT")
     * }
     * </pre>
     *
     * @param name name for this item
     * @param grammar the item's grammar; cannot be <code>null</code>
     * @param tag the item's tag
     * @throws NullPointerException if <code>grammar</code> is <code>null</code>
     */
    public void add(String name, Recognizable grammar, String tag) {
	items.put(name, new Item(name, grammar, tag));
    }

    /**
     * Get an item with the specified name.
     *
     * @param name name of menu item
     * @return the item or <code>null</code> if it isn't found
     */
    public Item get(String name) {
	return (Item)items.get(name);
    }
	
    /**
     * Return an iterator of all items defined for this menu.
     *
     * @return an iterator of menu item's items
     */
    public Iterator items() { return items.values().iterator(); }
	
    /**
     * Remove a menu item.
     *
     * @param name the name of the menu item
     */
    public void remove(String name) { items.remove(name); }
	
    /**
     * Remove all menu items.
     */
    public void clear() { items.clear(); }

    /**
     * Gets the number of menu items defined in this menu.
     *
     * @return the size
     */
    public int size() { return items.size(); }

    /**
     * Determine whether any menu items are defined in this menu.
     *
     * @return <code>true</code> if there are no items, <code>false</code> otherwise
     */
    public boolean isEmpty() { return items.isEmpty(); }

    /**
     * Determine whether a grammar is equal to this grammar.  For two
     * grammars to be equal, they must have identical items and locales.
     * 
     * @param o the object to evaluate against
     * @return <code>true</code> if the two grammars are equal,
     * <code>false</code> otherwise
     */
    public boolean equals(Object o) {
	if (this == o) {
	    return true;
	} else if (o instanceof MenuGrammar) {
	    MenuGrammar mg = (MenuGrammar)o;
	    return ((locale == null) ? mg.locale == null : locale.equals(mg.locale)) && items.equals(mg.items);
	} else {
	    return false;
	}

    }

    /**
     * Computes this grammar's hash code.
     * 
     * @return the hash code
     */
    public int hashCode() {
	int h = items.hashCode();
	if (locale != null) {
	    // The locale is mixed in only when set, so a menu without a locale hashes to its items
	    // map's hash alone.
	    h ^= locale.hashCode();
	}
	    
	return h;
    }

    /**
     * Displays this menu object.
     *
     * @return the menu
     */
    public String toString() {
	StringBuffer buf = new StringBuffer("M[");
	// Items print in HashMap order, which is not specified.
	Iterator i = items();
	if (i.hasNext()) {
	    buf.append(i.next());
	}
	while (i.hasNext()) {
	    buf.append(", ").append(i.next());	    
	}
	buf.append(']');

        // The locale follows the closing bracket, for example "M[a:NEXT, b:BACK]:en_US".
        if (locale != null) {
            buf.append(':').append(locale.toString());
        }

	return buf.toString();
    }

    // Inherited Recognizable methods
    /**
     * {@inheritDoc}
     */
    public final Grammar resolve(Class c, GrammarContext ctx) throws GrammarException {
        // The locale is read once, so the same value decides both addOverride and removeOverride.
        Locale locale = getLocale();

        try {
            // If a locale is already associated with this grammar, then we
            // need to override the grammar context with this locale.
            if (locale != null) {
                ctx.addOverride(locale);
            }

            // The context gets the first chance; the manager's MenuGrammar overload is asked only
            // when the context returns null.
            Grammar g = ctx.resolve(this, c);

            if (g == null) {
                try {
                    g = Grammar.getManager().resolve(this, c, ctx);
                } catch (IllegalStateException e) {
                    // No manager is installed; this is reported as unsupported for this menu
                    // class.
                    throw new UnsupportedGrammarException(getClass().getName(), e);
                }            
            }

            // The result must be an instance of c whether it came from the context or from the
            // manager.
            if (c.isInstance(g)) {
		return g;
	    } else {
		throw new UnsupportedGrammarException("invalid resolved grammar class: " + g.getClass());
	    }
	} finally {
            // Matches the addOverride above even when resolution throws, so overrides never
            // accumulate on the context.
            if (locale != null) {
                ctx.removeOverride();
            }
        }
    }
	
    /**
     * Reads version information and takes the appropriate action.
     */
    private void readObject(ObjectInputStream in) 
	throws IOException, ClassNotFoundException 
    {
	int v = in.readInt();

	if (v == getVersionID()) {
	    readObjectCurrentVersion(in);
	} else {
	    readObjectIncompatibleVersion(v, in);
	}
    }
    
    /**
     * Writes the default serializable fields to the stream.
     */
    private void writeObject(ObjectOutputStream out) 
	throws IOException 
    {
	out.writeInt(getVersionID());
	writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in)
	throws IOException, ClassNotFoundException 
    {
	// The locale comes before items; the order must match writeObjectCurrentVersion.
	this.locale = (Locale)in.readObject();
	this.items = (Map)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
	throws IOException 
    {
	out.writeObject(this.locale);
	out.writeObject(this.items);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
	throws IOException, ClassNotFoundException {

	throw new IOException("unsupported version format: " + version);
    }
}
