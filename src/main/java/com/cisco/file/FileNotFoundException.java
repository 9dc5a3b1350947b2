package com.cisco.file;

/**
 * A FileException subtype with message and cause constructors, catchable apart from other file
 * failures.
 */
public class FileNotFoundException extends FileException
{

	public FileNotFoundException()
	{
	}

	public FileNotFoundException(String s)
	{
		super(s);
	}

	public FileNotFoundException(String s, Throwable e)
	{
		super(s, e);
	}

}
