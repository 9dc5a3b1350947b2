package com.cisco.app;

import com.cisco.util.Collections;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class provides the application context information for the Java
 * environment.  This class provide no mechanism to track different versions
 * or the application context.
 * The purpose of this class is to provide a sample
 * implementation from which developer can design their own more complex
 * implementation.
 *
 */

public class SimpleApplicationContext implements ApplicationContext
{

  
	/**
	 * Never empty after construction, because every setter falls back to Locale.getDefault(). Its
	 * monitor also guards overrides.
	 */
	protected final List	locales = Collections.synchronizedList( new ArrayList( 4 ) );

  
	/**
	 * A plain list guarded by the locales monitor; index 0 holds the newest override.
	 */
	protected final List	overrides = new ArrayList( 4 );

	/**
	* Create an ApplicationContext and use the default locale for the VM, as
	* defined by <code>Locale.getDefault()</code>.
  	*/
	public SimpleApplicationContext()
	{
	// The cast selects the single-Locale constructor over the array one.
	this( (Locale)null );
	}

	/**
	* Create an ApplicationContext and use the specified Locale, or the VM locale
	* if the Locale is null.
  	*/
	public SimpleApplicationContext( Locale locale )
	{
	// A null locale becomes a one-element null array, which setLocales replaces with the VM
	// default.
	this( new Locale[] {locale} );
	}

	/**
	* Create an ApplicationContext and use the specified list of Locales.  When
	* a NULL list is used the Locale defaults to the VM specific locale.
  	*/
	public SimpleApplicationContext( Locale[] locales )
	{
	setLocales( locales );
	}

	/**
	* Set the Locale in this context or a Locale for the current VM if the
	* Locale is NULL.  This method is equivalent to setLocales( {locale} )
  	*/
	public final void setLocale( Locale locale )
	{
	synchronized( this.locales )
		{
		this.locales.clear();
		if ( locale != null ) this.locales.add( locale );
		else this.locales.add( Locale.getDefault() );
		}
	}

	/**
	* Set the list of Locales for this context or a single Locale for the
	* current VM if the list is null or holds no Locale.  Any previously set
	* Locales are replaced; null and duplicate entries are skipped.
  	*/
	public final void setLocales( Locale[] locales )
	{
	synchronized( this.locales )
		{
		this.locales.clear();
		if ( locales != null )
			{
			for ( int i = 0; i < locales.length; i++ )
				{
				// {fr, null, fr, en} is stored as fr, en.
				if ( locales[i] != null && !this.locales.contains( locales[i] ) )
					this.locales.add( locales[i] );
				}
			}
		// Null or all-null input still leaves one entry, so getLocale can always read index 0.
		if ( this.locales.isEmpty() )
			this.locales.add( Locale.getDefault() );
			
		}
	}

	/**
	* Append the specified Locale, or the default Locale for this VM instance
	* if it is null, to the end of the list.
  	*/
	public void appendLocale( Locale locale )
	{
	// Unlike setLocales, this method does not filter duplicates.
	if ( locale != null ) this.locales.add( locale );
	else this.locales.add( Locale.getDefault() );
	}

	/**
	* Prepend the default Locale for this VM instance to the beginning of the
	* list.
	* If a Locale is specified it will be added to the beginning of the set
	* of Locales that are already defined.
  	*/
	public void preprendLocale( Locale locale )
	{
	// The new entry at index 0 becomes the preferred locale when no override is set.
	if ( locale != null ) this.locales.add( 0, locale );
	else this.locales.add( 0, Locale.getDefault() );
	}

	//
	//	Override ApplicationContext methods
	//

	@Override
	public int getId()
	{
	// -1 here and null from getImplId: this context carries no identifier.
	return -1;
	}

	@Override
	public Object getImplId()
	{
	return null;
	}

	/**
	* Find out the locale the user expects the system runs under.  If multiple
	* Locales have been specified then the first is the preferred or active
	* Locale.
  	*/
	@Override
	public Locale getLocale()
	{
	synchronized( this.locales )
		{
		// An override, when present, wins over every configured locale.
		if( this.overrides.isEmpty() )
			return (Locale)this.locales.get(0);
		else
			return (Locale)this.overrides.get(0);
		}
	}

	/**
	* Find out the list of Locales the user expects the system runs under.  If
	* multiple Locales have been specified then the first is the preferred or
	* active Locale.
  	*/
	@Override
	public Locale[] getLocales()
	{
	synchronized( this.locales )
		{
		if( this.overrides.isEmpty() )
			{
			Locale[] l = new Locale[this.locales.size()];
			this.locales.toArray(l);
			return l;
			}
		else
			{
			// Overrides come first, then locales: 2 overrides and 3 locales give 5 entries, with
			// the locales at 2..4.
			int ls = this.locales.size();
			int os = this.overrides.size();
			Locale l[] = new Locale[ls + os];

			this.overrides.toArray(l);
			for(int i = 0; i < ls; i++)
			l[i+os] = (Locale)this.locales.get(i);

			return l;
			}
		}
	}

	/**
	* Add an overriding locale. This list is a prioritized list of locales. The
	* array is used in the order specified with getLocale.
	* @throws NullPointerException is thrown if the specified locale is null
	*/
	@Override
	public void addOverride(Locale loc)
	{
	if(loc == null)
		throw new NullPointerException("invalid null locale");
        
	synchronized( this.locales )
		{
		// Inserted at index 0 so the newest override is returned by getLocale and removed first by
		// removeOverride.
		overrides.add(0, loc);
		}
    	}

	/**
	 * Remove the most recently added override locale. Has no effect if there
     * are no additional override locales
     */
    @Override
    public void removeOverride()
	{
	synchronized( this.locales )
		{
		if( !overrides.isEmpty() )
			overrides.remove(0);
		}
    }
}
