package com.cisco.file;

/**
 * Declared by FileManager.supports and File.supports; a FileException subtype for rejected file
 * classes.
 */
public class InvalidFileClassException extends FileException
{

	public InvalidFileClassException()
	{
	}

	public InvalidFileClassException(String s)
	{
		super(s);
	}

	public InvalidFileClassException(String s, Throwable e)
	{
		super(s, e);
	}

}
