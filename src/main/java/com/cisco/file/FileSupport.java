package com.cisco.file;

import java.io.IOException;

import javax.swing.Icon;
import javax.swing.filechooser.FileFilter;

/**
 * Per-class plug-in registered with the manager through File.register; File.getFiltersFor returns
 * its filters, and its other methods take a File, a local java.io.File or a count and return
 * objects, names, icons or converted bytes.
 */
public interface
		FileSupport
{

	public void verify(File file);

	public Object createObject(File file);

	public Object createObject(java.io.File localFile);

	public java.io.File getLocalRoot();

	public boolean cleanLocalRoot();

	public byte[] convert(String displayName, byte[] content) throws IOException;

	public String getNewDirectoryName(int count);

	public String getNewDomainName(int count);

	public String getSystemDisplayName(File file);

	public String getSystemTypeDescription(File file);

	public Icon getSystemIcon(File file);

	public FileFilter[] getFilters();

	public void setSynchronized(boolean synchronous);

	public String getArchiveRootName();

}
