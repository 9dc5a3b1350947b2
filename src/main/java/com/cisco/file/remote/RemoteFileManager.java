package com.cisco.file.remote;

import java.rmi.RemoteException;

/**
 * RemoteFileManager interface
 */
public interface RemoteFileManager{

    /**
     * Tell other nodes that the specified file in the specified directory in the specified domain has been updated.
     */
    public void updateFile(Class type, String domain, String directory, String fileName) throws RemoteException;

	/**
	 * Tell other nodes that the specified directory in the specified domain has been updated.
	 */
	public void updateDirectory(Class type, String domain, String directory) throws RemoteException;

	/**
	 * Tell other nodes to play catchup in the specified domain.
	 */
	public void updateDomain(Class type, String domain) throws RemoteException;

    /**
     * Tell other nodes that the specified file in the specified directory in the specified domain has been updated.
     */
    public void syncUpdateFile(Class type, String domain, String directory, String fileName) throws RemoteException;

    /**
     * Tell other nodes that the specified file in the specified directory in the specified domain has been renamed.
     */
    public void renameFile(Class type, String domain, String directory, String oldFileName, String newFileName) throws RemoteException;

    /**
     * Tell other nodes that the specified directory in the specified domain has been renamed.
     */
    public void renameDirectory(Class type, String domain, String oldDirectory, String newDirectory) throws RemoteException;

    /**
     * Tell other nodes that the specified domain has been renamed.
     */
    public void renameDomain(Class type, String oldDomain, String newDomain) throws RemoteException;

	/**
	 * Tell other nodes that the specified file in the specified directory has been deleted.
	 */
	public void deleteFile(Class type, String domain, String directory, String fileName) throws RemoteException;

	/**
	 * Tell other nodes that the specified folder has been deleted.
	 */
	public void deleteFolder(Class type, String domain, String directory) throws RemoteException;

	/**
	 * Tell other nodes that the specified folder has been created.
	 */
	public void createFolder(Class type, String domain, String directory) throws RemoteException;

	/**
	 * Tell other nodes that the specified file's last modified timestamp has been changed.
	 * @param type
	 * @param domain
	 * @param directory
	 * @param fileName
	 * @throws RemoteException
	 */
	public void setFileLastModifiedStamp(Class type, String domain, String directory, String fileName) throws RemoteException;

	/**
	 * Tell other nodes that the specified folder's last modified timestamp has been updated.
	 * @param type
	 * @param domain
	 * @param directory
	 * @throws RemoteException
	 */
	public void setFolderLastModifiedStamp(Class type, String domain, String directory) throws RemoteException;

}
