/*
 * Abstract base for the single backend behind File: a subclass registers itself through setManager
 * and implements the operations File forwards, including defineStub, which supplies each File's
 * stub.
 */
package com.cisco.file;

import com.cisco.doc.Document;
import com.cisco.manager.Manager;
import com.cisco.user.User;

import java.io.IOException;

public abstract class FileManager extends Manager
{

	/**
	 * Throws SecurityException if a manager is already registered; destroy clears it again.
	 */
	protected static final FileBridge setManager(FileManager manager) throws SecurityException
	{
		File.setManager(manager);
		return new FileBridge();
	}

	protected void destroy()
	{
		File.setManager2Null();
		super.destroy();
	}

	public abstract void supports(Class clazz) throws InvalidFileClassException;

	public abstract FileSupport getSupportFor(Class clazz);

	public abstract void register(Class clazz, FileSupport support) throws FileException;

	public abstract String[] listPathnames(Class clazz) throws FileException;

	public abstract FileStub defineStub(File file);

	public abstract void uploadArchive(Document content, User user) throws IOException, FileException;

	public abstract long getFreeSpace(Class clazz) throws FileException;

	public abstract long getUsedSpace(Class clazz) throws FileException;

}
