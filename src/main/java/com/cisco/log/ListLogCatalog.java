package com.cisco.log;

import com.cisco.util.Collections;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This catalog is an abstract implementation of {@link LogCatalog LogCatalog} 
 * backed by a list of log definitions supplied by sub-classes. The definitions
 * are indexed by mnemonic on first use.
 *
 * @see         LogCatalog
 */
public abstract class ListLogCatalog extends LogCatalog
{
	private volatile Map lookup = null;
	
	private final Locale locale;
	
	/**
	 * Protected constructor for the default list based implementation of a log catalog.
	 *
	 * Reserved for the exclusive use of sub-classes.
	 */
	protected ListLogCatalog()
	{
		locale = null;
	}

	/**
	 * Constructs a log catalog for the given facility and sub-facility. The locale
	 * defaults to the one of the base catalog.
	 *
	 * @throws      NullPointerException if the facility or sub-facility are null.
	 */
	public ListLogCatalog(String facility, String subfacility)
	{
		this(facility, subfacility, null);
	}
	
	/**
	 * Constructs a log catalog for the given facility and sub-facility with a defined
	 * locale, or the base catalog's locale if null.
	 *
	 * @throws      NullPointerException if the facility or sub-facility are null.
	 */
	public ListLogCatalog(String facility, String subfacility, Locale locale)
	{
		super(facility, subfacility);
		
		if ( facility == null )
		{
			throw new NullPointerException("invalid null log facility");
		}
		
		if ( subfacility == null )
		{
			throw new NullPointerException("invalid null log sub-facility");
		}
		
		this.locale = (locale != null) ? locale : super.getLocale();
	}

	/**
	 * Gets a definition for the human readable mnemonic passed into this method. The mnemonic
	 * must be associated with this catalog alone.
	 */
	protected LogDefinition handleGetDefinition(String mnemonic)
	{
		if ( lookup == null )
		{
			lookup = loadLookup();
		}
		
		return (LogDefinition) lookup.get(mnemonic);
	}
	
	/**
	 * Gets an enumerator for all of the keys available in this catalog.
	 */
	protected Enumeration handleGetKeys()
	{
		if ( lookup == null )
		{
			lookup = loadLookup();
		}
		
		return Collections.enumeration(lookup.keySet());
	}

	/**
	 * @return      an array of log definitions to be indexed into the catalog
	 * hash table. Returning a zero sized array is allowed; null entries are skipped.
	 */
	protected abstract LogDefinition[] getContents();

	public Locale getLocale()
	{
		return locale;
	}

	/**
	 * Loads the catalog lookup table.
	 *
	 * @return      the catalog lookup.
	 */
	protected synchronized Map loadLookup()
	{
		if ( lookup != null )
		{
			return lookup;
		}
		
		LogDefinition[] definitions = getContents();

		Map map = new HashMap(definitions.length);
		for ( int i=0; i<definitions.length; i++ )
		{
			LogDefinition definition = definitions[i];
			if ( definition != null )
			{
				definition.set(this);
				map.put(definition.getMnemonic(), definition);
			}
		}

		lookup = map;
		return map;
	}
}
