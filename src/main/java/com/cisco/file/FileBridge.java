package com.cisco.file;

/**
 * The class is final and its constructor is package-private, so instances come only from
 * FileManager.setManager. The bridge gives implementation code access to the package-private
 * members of File and FileInfo.
 */
public final class FileBridge
{
    // package-private; instances are created by FileManager.setManager
    FileBridge()
    {
    }

    //
    // The FileStub accessor methods
    //

    public FileStub getStub(File file)
    {
        return file.stub;
    }

    public void setStub(File file, FileStub stub)
    {
        file.stub = stub;
    }

    //
    // File and FileInfo creation
    //

    /**
     * Creates a file from its description; the manager defines its stub.
     */
    public File newFile(FileInfo info)
    {
        return new File(info);
    }

    /**
     * Creates the serializable description of a file.
     */
    public FileInfo newFileInfo(File file)
    {
        return new FileInfo(file);
    }
}
