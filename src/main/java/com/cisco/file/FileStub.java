package com.cisco.file;

import com.cisco.doc.Document;
import com.cisco.user.User;

import java.io.IOException;

/**
 * Per-file backend contract that File and its Controller forward to, with implementations supplied
 * by FileManager.defineStub. Read methods take no user, while each changing operation receives the
 * user that the Controller has already checked for authentication.
 */
public interface FileStub
{

	// ================================================================================================
	//
	// java.io.File methods
	//
	// ================================================================================================

	public java.io.File getLocalFile();

	public boolean exists();

	public long lastModified();

	public long length();

	public String lastModifiedUser();

	public File[] listFiles() throws FileException;

	// ================================================================================================
	//
	// File functions
	//
	// ================================================================================================

	public void delete(User user) throws FileException;

	/**
	 * Receives the destination's stub, which the Controller has checked to be non-root and of the
	 * same kind and file class.
	 */
	public void renameTo(FileStub dest, User user) throws FileException;

	// ================================================================================================
	//
	// Directory functions
	//
	// ================================================================================================

	public void mkdir(User user) throws FileException;

	public void setLastModified(long time, User user) throws FileException;

	public void refresh() throws FileException;

	/**
	 * synchronous is false when called through the two-argument Controller.upload.
	 */
	public void upload(Document content, boolean overwrite, User user, boolean synchronous) throws IOException,
			FileException;

	public Document download() throws FileException;

	public Document download(java.io.File toFile) throws FileException;

}
