package com.cisco.file;

/**
 * A FileException subtype with message and cause constructors, catchable on its own.
 */
public class NoAvailableSpaceException extends FileException
{

	public NoAvailableSpaceException()
	{
	}

	public NoAvailableSpaceException(String s)
	{
		super(s);
	}

	public NoAvailableSpaceException(String s, Throwable e)
	{
		super(s, e);
	}

}
