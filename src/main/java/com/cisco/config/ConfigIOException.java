package com.cisco.config;

/**
 * ConfigIOException exception class for IO-oriented configuration
 * operations not covered by ConfigException.
 *
 */
public class ConfigIOException
	extends ConfigException
{
	static final long serialVersionUID = -2633827636363636363L;

	public ConfigIOException()
	{
	}

	public ConfigIOException(String s)
	{
		super(s);
	}

	/**
	 * Passes the message and the underlying cause to ConfigException unchanged.
	 */
	public ConfigIOException(String s, Throwable e)
	{
		super(s, e);
	}

}
