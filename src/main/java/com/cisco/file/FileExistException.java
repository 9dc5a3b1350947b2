package com.cisco.file;

/**
 * A FileException subtype that can be caught apart from other file failures.
 */
public class FileExistException extends FileException
{

	public FileExistException()
	{
	}

	public FileExistException(String s)
	{
		super(s);
	}

	public FileExistException(String s, Throwable e)
	{
		super(s, e);
	}

}
