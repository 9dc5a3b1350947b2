/*
 * Base exception for this package's file failures; the other exceptions here extend it.
 */
package com.cisco.file;

import com.cisco.app.ApplicationException;
import com.cisco.wfapi.WFNonDisplayableException;

public class FileException extends ApplicationException implements WFNonDisplayableException
{

	public FileException()
	{
	}

	public FileException(String s)
	{
		super(s);
	}

	public FileException(String s, Throwable e)
	{
		super(s, e);
	}

}
