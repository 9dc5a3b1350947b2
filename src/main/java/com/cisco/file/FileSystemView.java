/*
 * Gives Swing file choosers one view over both repository files and local platform files.
 * Repository entries are wrapped in the inner FSVFile, a java.io.File whose queries and changes go
 * to a repository File and to a Controller obtained lazily for one user. Local root directories
 * are wrapped in FileSystemRoot and resolved through ShellFolder, and all other files go to the
 * platform's default FileSystemView; most overrides branch on these three kinds. Static helpers
 * open streams for either kind, and repository writes are buffered in memory and uploaded on
 * close. The Chooser builds a chooser on this view, adds a Modified By column under the Windows
 * UI, and adds a side panel of shortcut buttons headed by the repository root.
 */
package com.cisco.file;

import com.cisco.doc.EmptyDocument;
import com.cisco.doc.util.CachedDocument;
import com.cisco.io.FileSystem;
import com.cisco.services.Services;
import com.cisco.swing.FileChooser;
import com.cisco.swing.plaf.windows.XPStyle;
import com.cisco.user.User;
import com.sun.java.swing.plaf.windows.WindowsFileChooserUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import sun.awt.shell.ShellFolder;

/**
 * Each view is bound to one repository file class and one user. Every FSVFile it creates carries
 * that user, and the class selects the FileSupport that supplies names, type descriptions, icons,
 * new folder names and objects.
 */
public class FileSystemView extends javax.swing.filechooser.FileSystemView {

    /**
     * Opens a repository file by downloading it, and reads any other File straight from disk
     * through FileInputStream. Existence and file-ness are checked first, so a missing path or a
     * directory fails with a FileNotFoundException and a clear message before any download is
     * attempted.
     */
    public static InputStream getInputStreamFor(java.io.File file)
        throws java.io.FileNotFoundException {
        if ((file)instanceof FSVFile) {
            FSVFile ffile = (FSVFile)file;
            if (!ffile.exists()) {
                throw new java.io.FileNotFoundException(
                    "file '" + file + "' doesn't exist");
            }
            if (!ffile.isFile()) {
                throw new java.io.FileNotFoundException(
                    "file '" + file + "' is a directory");
            }
            try {
                // Any failure from the controller or the download, unchecked ones included, is
                // rethrown as the package's FileNotFoundException with the original exception kept
                // as the cause.
                return ffile.file.download().getInputStream();
            } catch (Exception e) {
                throw new com.cisco.io.FileNotFoundException(
                    e.getMessage(),
                    e);
            }
        } else {
            return new FileInputStream(file);
        }
    }

    /**
     * For repository files this returns an in-memory buffer, and nothing reaches the repository
     * until close(). The whole content is held in memory: the buffer starts at 1024 bytes and
     * grows as data is written. Other files get a plain FileOutputStream.
     */
    public static OutputStream getOutputStreamFor(java.io.File file)
        throws java.io.FileNotFoundException {
        if (file instanceof FSVFile) {
            final FSVFile ffile = (FSVFile)file;
            try {
                return new ByteArrayOutputStream(1024) {
                    // Guards against a second upload, so that only the first successful close()
                    // sends the content.
                    private boolean isClosed = false;
                    public synchronized void close() throws IOException {
                        if (!isClosed) {
                            super.close();
                            try {
                                // Uploads the buffered bytes as a generic binary document named
                                // after the target file, passing true as the second argument to
                                // upload.
                                ffile.getController().upload(
                                    new CachedDocument(toByteArray(),
                                        "application/octet-stream",
                                        file.getName()),
                                    true);
                            } catch (FileException e) {
                                // An upload failure surfaces as an IOException from close(), which
                                // is the only checked exception close() may throw.
                                throw new com.cisco.io.IOException(
                                    e.getMessage(),
                                    e);
                            }
                            // This is set only after the upload succeeds. A close() that failed
                            // can therefore be called again, and it retries the upload with the
                            // same buffered bytes.
                            isClosed = true;
                        }
                    }
                };
            } catch (Exception e) {
                throw new com.cisco.io.FileNotFoundException(e.getMessage(), e);
            }
        } else {
            return new FileOutputStream(file);
        }
    }

    /**
     * Returns true only for files that views of this class produced. A java.io.File built from the
     * same path string is not recognised.
     */
    public static boolean isFileFromRepository(java.io.File file) {
        return file instanceof FSVFile;
    }

    /**
     * The repository file class this view browses. createFile rejects repository Files of any
     * other class.
     */
    private final Class clazz;
    /**
     * Looked up once in the constructor, which throws when none exists, so it is never null
     * afterwards.
     */
    private final FileSupport support;
    private final boolean includeDomain;
    /**
     * Passed to every FSVFile so that controller operations run as this user. It may be null when
     * no default user is set, and then getLastModifiedUser can return null.
     */
    private final User user;

    /**
     * Blocks construction without a file class; this constructor always throws.
     */
    private FileSystemView() {
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Uses the services' default user, which may be null.
     */
    public FileSystemView(Class clazz) throws InvalidFileClassException {
        this(Services.getServices().getDefaultUser(), clazz);
    }

    public FileSystemView(User user, Class clazz)
        throws InvalidFileClassException
    {
        this.user = user;
        this.support = File.getManager().getSupportFor(clazz);
        // A class that the file manager has no support for is rejected here, before any field is
        // set.
        if (this.support == null) {
            throw new InvalidFileClassException(
                "unsupported class: " + clazz.getName());
        }
        this.clazz = clazz;
        this.includeDomain = true;
    }

    /**
     * Returns the shell folder for f, or null when the shell cannot resolve it. A plain platform
     * file that the default view reports as a file-system root is first wrapped in FileSystemRoot.
     * Files that are already ShellFolder or FileSystemRoot instances, or that are not roots, pass
     * through unchanged. FileNotFoundException and InternalError from the shell both become null,
     * so every caller checks for null.
     */
    ShellFolder getShellFolder(java.io.File f) {
        if (((Object)f) instanceof ShellFolder ||
            f instanceof FileSystemRoot ||
            !isFileSystemRoot(f)
        ) {

        } else {
            f = createFileSystemRoot(f);
        }
        try {
            return ShellFolder.getShellFolder(f);
        } catch (java.io.FileNotFoundException e) {
            return null;
        } catch (InternalError e) {
            return null;
        }
    }

    /**
     * Puts the repository root in front of the given roots, optionally followed by one entry per
     * domain, the domains being the root's children. Example: three platform roots and two domains
     * give six entries, with the repository root at 0, the domains at 1 and 2 and the platform
     * roots at 3 to 5. If domains are not requested or none exist, only the root is prepended, and
     * a null roots array yields a one-element array.
     */
    private java.io.File[] prependFSVRoot(
        java.io.File[] roots,
        boolean domains)
    {
        try {
            File root = new File(clazz, "");
            java.io.File fsvroot = new FSVFile(root, user);
            fsvroot.exists();
            // Any failure while listing the domains is ignored, and the code falls through to
            // prepending the root alone.
            if (domains) {
                try {
                    File[] ds = root.listFiles();
                    if (ds != null && ds.length > 0) {
                        if (roots != null) {
                            java.io.File troots[] =
                                new java.io.File[roots.length + ds.length + 1];
                            // The platform roots are shifted right by ds.length + 1 to leave room
                            // for the root and the domains.
                            System.arraycopy(
                                roots,
                                0,
                                troots,
                                ds.length + 1,
                                roots.length);
                            roots = troots;
                        } else {
                            // With no platform roots, the array holds just the root and its
                            // domains.
                            roots = new java.io.File[ds.length + 1];
                        }
                        roots[0] = fsvroot;
                        for (int i = 0; i < ds.length; i++) {
                            roots[i + 1] = new FSVFile(ds[i], user);
                        }
                        return roots;
                    }
                } catch (Exception e) {
                }
            }
            if (roots != null) {
                java.io.File troots[] = new java.io.File[roots.length + 1];
                System.arraycopy(roots, 0, troots, 1, roots.length);
                troots[0] = fsvroot;
                return troots;
            } else {
                return new java.io.File[] { fsvroot };
            }
        } catch (Exception e) {
            // If building the root itself fails, the input is returned unchanged, which may be
            // null.
            return roots;
        }
    }

    /**
     * Builds a Chooser wired to this view; a null path makes it start in the chooser's default
     * directory.
     */
    public JFileChooser createFileChooser(String currentDirectoryPath) {
        return new Chooser(currentDirectoryPath, this);
    }

    /**
     * Repository files are unwrapped so that the support sees the underlying repository File.
     * Other files are passed as java.io.File, which selects the other createObject overload.
     */
    public Object createObject(java.io.File file) {
        if (file instanceof FSVFile) {
            return support.createObject(((FSVFile)file).file);
        }
        return support.createObject(file);
    }

    /**
     * Wraps a repository File for use in choosers. Its class must be the very same Class object as
     * this view's, compared by identity, or IllegalArgumentException is thrown.
     */
    public java.io.File createFile(File file) {
        if (file == null) {
            throw new NullPointerException("invalid null file");
        }
        if (file.getFileClass() != clazz) {
            throw new IllegalArgumentException(
                "invalid file class: " + file.getFileClass().getName());
        }
        return new FSVFile(file, user);
    }

    /**
     * Like most queries below, this branches on three kinds of file. An FSVFile asks the
     * repository, a FileSystemRoot uses the base FileSystemView implementation, and anything else
     * goes to the platform default view. Among repository files only the repository root counts as
     * a root.
     */
    public boolean isRoot(java.io.File f) {
        if (f instanceof FSVFile) {
            return ((FSVFile)f).file.isRoot();
        } else if (f instanceof FileSystemRoot) {
            return super.isRoot(f);
        } else {
            return javax.swing.filechooser.FileSystemView.getFileSystemView(
            ).isRoot(
                f);
        }
    }

    /**
     * A repository entry is traversable when it is the root or an existing non-file, because the
     * conditional applies to the whole or-expression. Wrapped platform roots are always
     * traversable.
     */
    public Boolean isTraversable(java.io.File f) {
        if (f instanceof FSVFile) {
            return ((FSVFile)f).file.isRoot() || f.isDirectory() ? Boolean.TRUE : Boolean.FALSE;
        } else if (f instanceof FileSystemRoot) {
            return Boolean.TRUE;
        } else {
            return javax.swing.filechooser.FileSystemView.getFileSystemView(
            ).isTraversable(
                f);
        }
    }

    /**
     * Prefers the user the repository recorded; when none is recorded it falls back to this view's
     * user id, and returns null when no user is set. Platform files use FileSystem's lookup. The
     * details table calls this for its Modified By column.
     */
    public String getLastModifiedUser(java.io.File f) {
        if (f instanceof FSVFile) {
            String user = ((FSVFile)f).file.lastModifiedUser();
            if (user != null) {
                return user;
            }
            if (this.user != null) {
                return this.user.getId();
            }
            return null;
        } else {
            return FileSystem.getLastModifiedUser(f);
        }
    }

    /**
     * For a wrapped platform root that exists, this uses the shell's display name, or the path
     * when the shell gives none or an empty one. The parent entry ".." and missing roots keep
     * their plain name, which FileSystemRoot makes equal to the path.
     */
    public String getSystemDisplayName(java.io.File f) {
        if (f instanceof FSVFile) {
            return support.getSystemDisplayName(((FSVFile)f).file);
        } else if (f instanceof FileSystemRoot) {
            String name = f.getName();
            if (!name.equals("..") && f.exists()) {
                ShellFolder sf = getShellFolder(f);
                name = sf != null ? sf.getDisplayName() : null;
                if (name == null || name.length() == 0) {
                    name = f.getPath();
                }
            }
            return name;
        } else {
            return javax.swing.filechooser.FileSystemView.getFileSystemView(
            ).getSystemDisplayName(
                f);
        }
    }

    /**
     * Wrapped roots report the shell's folder type, or null when the shell cannot resolve them.
     */
    public String getSystemTypeDescription(java.io.File f) {
        if (f instanceof FSVFile) {
            return support.getSystemTypeDescription(((FSVFile)f).file);
        } else if (f instanceof FileSystemRoot) {
            ShellFolder sf = getShellFolder(f);
            return sf != null ? sf.getFolderType() : null;
        } else {
            return javax.swing.filechooser.FileSystemView.getFileSystemView(
            ).getSystemTypeDescription(
                f);
        }
    }

    /**
     * Repository files take the support's icon first. When that is null, a look-and-feel icon is
     * chosen by kind, tested in this order: the repository root gets the computer icon, a domain
     * the hard-drive icon, a directory the directory icon and anything else the file icon. A root
     * that is also a domain therefore shows the computer icon.
     */
    public Icon getSystemIcon(java.io.File f) {
        if (f instanceof FSVFile) {
            File ff = ((FSVFile)f).file;
            Icon icon = support.getSystemIcon(ff);
            if (icon == null) {
                String type;
                if (ff.isRoot()) {
                    type = "FileView.computerIcon";
                } else if (ff.isDomain()) {
                    type = "FileView.hardDriveIcon";
                } else if (ff.isDirectory()) {
                    type = "FileView.directoryIcon";
                } else {
                    type = "FileView.fileIcon";
                }
                icon = UIManager.getIcon(type);
            }
            return icon;
        } else if (f instanceof FileSystemRoot) {
            // Wrapped roots use the shell's small icon (the false argument). They fall back to the
            // directory icon when the shell has no image, and get null when the shell cannot
            // resolve the root at all.
            ShellFolder sf = getShellFolder(f);
            if (sf != null) {
                Image img = sf.getIcon(false);
                if (img != null) {
                    return new ImageIcon(img, sf.getFolderType());
                } else {
                    return UIManager.getIcon("FileView.directoryIcon");
                }
            } else {
                return null;
            }
        } else {
            return javax.swing.filechooser.FileSystemView.getFileSystemView(
            ).getSystemIcon(
                f);
        }
    }

    /**
     * A repository folder is the parent only of repository files whose repository parent equals
     * it, so pairing a repository folder with a platform file always gives false. If either
     * argument is a wrapped root, the base implementation decides rather than the platform view.
     */
    public boolean isParent(java.io.File folder, java.io.File file) {
        if (folder instanceof FSVFile) {
            if (file instanceof FSVFile) {
                return ((FSVFile)folder).file.equals(
                    ((FSVFile)file).file.getParentFile());
            } else {
                return false;
            }
        } else if (!(folder instanceof FileSystemRoot) &&
            !(file instanceof FileSystemRoot)
        ) {
            return javax.swing.filechooser.FileSystemView.getFileSystemView(
            ).isParent(
                folder,
                file);
        } else {
            return super.isParent(folder, file);
        }
    }

    /**
     * Children of repository folders are built from the parent's repository File and the name, and
     * they carry this view's user.
     */
    public java.io.File getChild(java.io.File parent, String fileName) {
        if (parent instanceof FSVFile) {
            return new FSVFile(new File(((FSVFile)parent).file, fileName),user);
        } else {
            return javax.swing.filechooser.FileSystemView.getFileSystemView(
            ).getChild(
                parent,
                fileName);
        }
    }

    /**
     * Repository files and wrapped roots both count as real file-system entries, so the chooser
     * handles them as ordinary folders and files.
     */
    public boolean isFileSystem(java.io.File f) {
        if (f instanceof FSVFile) {
            return true;
        } else if (f instanceof FileSystemRoot) {
            return true;
        } else {
            return javax.swing.filechooser.FileSystemView.getFileSystemView(
            ).isFileSystem(
                f);
        }
    }

    /**
     * Among repository files only the root is a file-system root; isDrive below gives the same
     * answer for them.
     */
    public boolean isFileSystemRoot(java.io.File dir) {
        if (dir instanceof FSVFile) {
            return ((FSVFile)dir).file.isRoot();
        } else {
            return javax.swing.filechooser.FileSystemView.getFileSystemView(
            ).isFileSystemRoot(
                dir);
        }
    }

    public boolean isDrive(java.io.File dir) {
        if (dir instanceof FSVFile) {
            return ((FSVFile)dir).file.isRoot();
        } else {
            return javax.swing.filechooser.FileSystemView.getFileSystemView(
            ).isDrive(
                dir);
        }
    }

    /**
     * Repository entries are never floppy drives, and the two methods below likewise never treat
     * them as computer nodes or hidden files.
     */
    public boolean isFloppyDrive(java.io.File dir) {
        if (dir instanceof FSVFile) {
            return false;
        } else {
            return javax.swing.filechooser.FileSystemView.getFileSystemView(
            ).isFloppyDrive(
                dir);
        }
    }

    public boolean isComputerNode(java.io.File dir) {
        if (dir instanceof FSVFile) {
            return false;
        } else {
            return javax.swing.filechooser.FileSystemView.getFileSystemView(
            ).isComputerNode(
                dir);
        }
    }

    /**
     * Creates a folder under a repository directory with the first free generated name. Directly
     * under the root the support's domain name is used; elsewhere it is a directory name with a
     * trailing backslash. Counters 1 to 99 are tried: if 1 and 2 are taken, the loop stops at 3
     * and creates that folder. If all 99 are taken, an IOException reports the last name tried.
     * Platform directories use the default view.
     */
    public java.io.File createNewFolder(java.io.File containingDir)
        throws IOException
    {
        if (containingDir instanceof FSVFile) {
            try {
                FSVFile cdir = (FSVFile)containingDir;
                File newFolder =
                    new File(
                        cdir.file,
                        cdir.file.isRoot() ? support.getNewDomainName(1) :
                            support.getNewDirectoryName(1) + "\\");
                // The loop header does all the work: while the current name exists, it rebuilds
                // newFolder with the next counter, and it stops once the counter reaches 100.
                for (int i = 2;
                    newFolder.exists() && i < 100;
                    newFolder =
                    new File(
                        cdir.file,
                        cdir.file.isRoot() ? support.getNewDomainName(i) :
                            support.getNewDirectoryName(i) + "\\"), i++);
                if (newFolder.exists()) {
                    throw new IOException(
                        (cdir.file.isRoot() ? "domain" : "directory") +
                            " already exists: " + newFolder.getPath());
                }
                // The controller is obtained for this view's user, so that user's permissions
                // apply to the creation.
                newFolder.getController(user).mkdirs();
                return new FSVFile(newFolder, user);
            } catch (SecurityException e) {
                throw e;
            } catch (Exception e) {
                throw new com.cisco.io.IOException(e.getMessage(), e);
            }
        } else {
            return javax.swing.filechooser.FileSystemView.getFileSystemView(
            ).createNewFolder(
                containingDir);
        }
    }

    public boolean isHiddenFile(java.io.File f) {
        if (f instanceof FSVFile) {
            return false;
        } else {
            return javax.swing.filechooser.FileSystemView.getFileSystemView(
            ).isHiddenFile(
                f);
        }
    }

    /**
     * Returns the roots choosers show, always headed by the repository root and its domains. When
     * the direct caller, found through the runtime class context, is the Windows chooser's
     * directory combo box model, the shell's combo box folders replace the default roots.
     * File-system roots among those folders are wrapped in FileSystemRoot so that this view's root
     * handling applies to them.
     */
    public java.io.File[] getRoots() {
        java.io.File[] roots = null;
        Class[] ctx = null;
        try {
            ctx = com.cisco.lang.Runtime.getClassContext();
            // the Windows directory combo box gets the shell's combo box folders
            if ("com.sun.java.swing.plaf.windows.WindowsFileChooserUI$DirectoryComboBoxModel".equals(
                    ctx[1].getName()
                )
            ) {
                roots =
                    (java.io.File[])ShellFolder.get(
                        "fileChooserComboBoxFolders");
                for (int i = 0; i < roots.length; i++) {
                    if (isFileSystemRoot(roots[i])) {
                        roots[i] = createFileSystemRoot(roots[i]);
                    }
                }
            }
        } catch (Exception e) {
        }
        // Any failure above, such as an unexpected call stack or a failed shell lookup, leaves
        // roots null, and the platform default roots are used instead.
        if (roots == null) {
            roots =
                javax.swing.filechooser.FileSystemView.getFileSystemView(
                ).getRoots(
                );
        }
        // Domains are included here, unlike in the shortcut panel, which prepends only the root.
        roots = prependFSVRoot(roots, true);
        return roots;
    }

    /**
     * Home is the services root rather than the user's platform home directory.
     */
    public java.io.File getHomeDirectory() {
        return Services.getServices().getRoot();
    }

    public java.io.File getDefaultDirectory() {
        return javax.swing.filechooser.FileSystemView.getFileSystemView(
        ).getDefaultDirectory(
        );
    }

    /**
     * Builds the child path by concatenating the parent's path, the name and the platform
     * separator, keeping the parent's file class. For a parent path P and a name x the path is P +
     * x + separator, so it always ends with a separator.
     */
    public java.io.File createFileObject(java.io.File dir, String filename) {
        if (dir instanceof FSVFile) {
            File parentDirFile = ((FSVFile)dir).file;
            return new FSVFile(
                new File(
                    parentDirFile.clazz,
                    parentDirFile.getPath() + filename + java.io.File.separator),
                user);
        } else {
            return javax.swing.filechooser.FileSystemView.getFileSystemView(
            ).createFileObject(
                dir,
                filename);
        }
    }

    /**
     * Repository files are returned as they are; any other file is wrapped so that the
     * root-specific branches of this view recognise it.
     */
    protected java.io.File createFileSystemRoot(java.io.File f) {
        if (f instanceof FSVFile) {
            return f;
        } else {
            return new FileSystemRoot(f);
        }
    }

    /**
     * Marks a platform directory as a root that this view handles. It reports the wrapped file's
     * full path as both its path and its name, always claims to be a directory, and wraps its
     * parent as well, so walking upward stays within this type until the parent is null.
     */
    static class FileSystemRoot extends java.io.File {
        final java.io.File f;

        public FileSystemRoot(java.io.File f) {
            // Calls the parent-and-child constructor with an empty child; getPath and getName are
            // overridden below to answer from f.
            super(f, "");
            this.f = f;
        }

        public String getPath() {
            return f.getPath();
        }

        public java.io.File getParentFile() {
            java.io.File p = f.getParentFile();
            return p != null ? new FileSystemRoot(p) : null;
        }

        public boolean isDirectory() {
            return true;
        }

        public String getName() {
            return getPath();
        }
    }

    /**
     * Parses a path typed into or stored by the chooser. The prefix FSV:, which FSVFile uses for
     * its parent and canonical paths, selects a repository file of this view's class and is
     * stripped before the lookup. Other paths are normalised to have a backslash after a drive
     * letter, so C: becomes C:\ and C:tmp becomes C:\tmp, and platform roots are then wrapped in
     * FileSystemRoot.
     */
    public java.io.File createFileObject(String path) {
        if (path != null && path.startsWith("FSV:")) {
            path = path.substring(4);
            return new FSVFile(new File(clazz, path), user);
        } else {
            if (path.length() >= 2 &&
                path.charAt(1) == ':' &&
                Character.isLetter(path.charAt(0))
            ) {
                if (path.length() == 2) {
                    path += "\\";
                } else if (path.charAt(2) != '\\') {
                    path = path.substring(0, 2) + "\\" + path.substring(2);
                }
            }
            java.io.File f = new java.io.File(path);
            if (javax.swing.filechooser.FileSystemView.getFileSystemView(
                ).isFileSystemRoot(
                    f
                )
            ) {
                f = createFileSystemRoot(f);
            }
            return f;
        }
    }

    /**
     * Lists a repository folder through FSVFile.listFiles, so every entry is an FSVFile, and a
     * null listing gives an empty array. Entries that are neither a file nor a directory are
     * dropped. Because isHiddenFile is false for repository files, useFileHiding removes nothing
     * here.
     */
    public java.io.File[] getFiles(java.io.File dir, boolean useFileHiding) {
        if (dir instanceof FSVFile) {
            ArrayList files = new ArrayList();
            java.io.File[] names = dir.listFiles();
            int nameCount = (names == null) ? 0 : names.length;
            for (int i = 0; i < nameCount; i++) {
                java.io.File f = names[i];

                if (f.isFile() || f.isDirectory()) {
                    if (!useFileHiding || !isHiddenFile(f)) {
                        files.add(f);
                    }
                }
            }
            return (java.io.File[])files.toArray(
                new java.io.File[files.size()]);
        } else {
            return javax.swing.filechooser.FileSystemView.getFileSystemView(
            ).getFiles(
                dir,
                useFileHiding);
        }
    }

    /**
     * For wrapped roots the parent comes from the shell. A file-system parent that does not exist,
     * and whose own parent is missing or not a file-system entry, is wrapped in FileSystemRoot.
     * Existing file-system parents and virtual shell parents are returned as they are, and a root
     * the shell cannot resolve has no parent.
     */
    public java.io.File getParentDirectory(java.io.File dir) {
        if (dir instanceof FSVFile) {
            return ((FSVFile)dir).getParentFile();
        } else if (dir instanceof FileSystemRoot) {
            ShellFolder sf = getShellFolder(dir);
            java.io.File psf = sf != null ? sf.getParentFile() : null;
            if (psf != null) {
                if (isFileSystem(psf)) {
                    java.io.File f = psf;
                    if (f != null && !f.exists()) {
                        java.io.File ppsf = psf.getParentFile();
                        if (ppsf == null || !isFileSystem(ppsf)) {
                            f = createFileSystemRoot(f);
                        }
                    }
                    return f;
                } else {
                    return psf;
                }
            } else {
                return null;
            }
        } else {
            return javax.swing.filechooser.FileSystemView.getFileSystemView(
            ).getParentDirectory(
                dir);
        }
    }

    /**
     * Presents a repository File through the java.io.File API so that Swing choosers can use it.
     * Path queries answer from the repository path, state queries ask the repository File, and
     * changes go through a Controller obtained for the stored user. As a non-static inner class,
     * each instance belongs to the view that created it.
     */
    private class FSVFile extends java.io.File {
        final File file;
        final User user;
        private File.Controller controller;

        FSVFile(File file, User user) throws SecurityException {
            // The java.io.File path is set to the repository path, so inherited methods that read
            // it see the same string as getPath.
            super(file.getPath());
            this.controller = null;
            this.file = file;
            this.user = user;
        }

        /**
         * Fetched on first use and cached for the life of this object. A SecurityException from
         * the repository propagates to the caller, and canWrite relies on that.
         */
        protected File.Controller getController() {
            if (this.controller == null) {
                this.controller = this.file.getController(this.user);
            }
            return this.controller;
        }

        public String getName() {
            return file.getName();
        }

        /**
         * The parent string carries the FSV: prefix, so createFileObject(String) turns it back
         * into a repository file.
         */
        public String getParent() {
            String p = file.getParent();
            return p != null ? "FSV:" + p : null;
        }

        public java.io.File getParentFile() {
            File parent = file.getParentFile();
            if (parent == null) {
                return null;
            }
            return new FSVFile(parent, user);
        }

        public String getPath() {
            return file.getPath();
        }

        /**
         * Repository paths are treated as already absolute and canonical, so the absolute and
         * canonical forms return this same object; only getCanonicalPath adds the FSV: prefix.
         */
        public boolean isAbsolute() {
            return true;
        }

        public String getAbsolutePath() {
            return file.getPath();
        }

        public java.io.File getAbsoluteFile() {
            return this;
        }

        public String getCanonicalPath() throws IOException {
            return "FSV:" + file.getPath();
        }

        public java.io.File getCanonicalFile() throws IOException {
            return this;
        }

        /**
         * Repository files have no URL form, so asking for one always throws
         * MalformedURLException.
         */
        public URL toURL() throws MalformedURLException {
            throw new MalformedURLException("not supported");
        }

        /**
         * Readability is just existence; no permission is checked.
         */
        public boolean canRead() {
            return file.exists();
        }

        /**
         * Writable means the controller can be obtained without a SecurityException and the file
         * exists, so a missing file is never writable.
         */
        public boolean canWrite() {
            try {
                getController();
                return file.exists();
            } catch (SecurityException e) {
                return false;
            }
        }

        public boolean exists() {
            return file.exists();
        }

        /**
         * Anything that exists and is not a file counts as a directory, which includes domains and
         * the root.
         */
        public boolean isDirectory() {
            return !file.isFile() && file.exists();
        }

        public boolean isFile() {
            return file.isFile();
        }

        public boolean isHidden() {
            return false;
        }

        public long lastModified() {
            return file.lastModified();
        }

        public long length() {
            return file.length();
        }

        /**
         * Creates the file by uploading an empty document with false as the second argument.
         * FileExistException means the file was already there and yields false, as java.io.File
         * specifies. Security and I/O exceptions pass through, and any other failure becomes an
         * IOException naming the file.
         */
        public boolean createNewFile() throws IOException {
            try {
                getController().upload(EmptyDocument.document, false);
                return true;
            } catch (SecurityException e) {
                throw e;
            } catch (IOException e) {
                throw e;
            } catch (FileExistException e) {
                return false;
            } catch (Exception e) {
                throw new com.cisco.io.IOException(
                    "unable to create new file: " + file,
                    e);
            }
        }

        /**
         * Follows java.io.File by reporting failure as false, except for SecurityException, which
         * is rethrown so that permission problems stay visible. mkdir, mkdirs, renameTo and
         * setLastModified follow the same rule.
         */
        public boolean delete() {
            try {
                getController().delete();
                return true;
            } catch (SecurityException e) {
                throw e;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Deletion on exit is not offered; this call always throws SecurityException.
         */
        public void deleteOnExit() {
            throw new SecurityException("not supported");
        }

        /**
         * Returns only the names of the repository children. A null listing or any failure gives
         * null, as java.io.File does for a directory it cannot read.
         */
        public String[] list() {
            try {
                File[] files = file.listFiles();
                if (files == null) {
                    return null;
                }
                String[] sfiles = new String[files.length];
                for (int i = 0; i < files.length; i++) {
                    sfiles[i] = files[i].getName();
                }
                return sfiles;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Uses the inherited filtering, which in the JDK gets its names from list(), so the names
         * still come from the repository.
         */
        public String[] list(FilenameFilter filter) {
            return super.list(filter);
        }

        /**
         * Wraps each child in a new FSVFile for the same user; each wrapper obtains its own
         * controller when it first needs one.
         */
        public java.io.File[] listFiles() {
            try {
                File[] files = file.listFiles();
                if (files == null) {
                    return null;
                }
                java.io.File[] iofiles = new java.io.File[files.length];
                for (int i = 0; i < files.length; i++) {
                    iofiles[i] = new FSVFile(files[i], user);
                }
                return iofiles;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * The filter sees this folder and the child's name, as java.io.File defines, and a null
         * filter keeps every child.
         */
        public java.io.File[] listFiles(FilenameFilter filter) {
            try {
                File[] files = file.listFiles();
                if (files == null) {
                    return null;
                }
                ArrayList v = new ArrayList();
                for (int i = 0; i < files.length; i++) {
                    if (filter == null ||
                        filter.accept(this, files[i].getName())
                    ) {
                        v.add(new FSVFile(files[i], user));
                    }
                }
                return (java.io.File[])v.toArray(
                    new java.io.File[v.size()]);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Unlike the name-filter version, each child is wrapped before the filter sees it, so the
         * filter receives FSVFile objects.
         */
        public java.io.File[] listFiles(FileFilter filter) {
            try {
                File[] files = file.listFiles();
                if (files == null) {
                    return null;
                }
                ArrayList v = new ArrayList();
                for (int i = 0; i < files.length; i++) {
                    java.io.File iofile = new FSVFile(files[i], user);
                    if (filter == null || filter.accept(iofile)) {
                        v.add(iofile);
                    }
                }
                return (java.io.File[])v.toArray(new java.io.File[v.size()]);
            } catch (Exception e) {
                return null;
            }
        }

        public boolean mkdir() {
            try {
                getController().mkdir();
                return true;
            } catch (SecurityException e) {
                throw e;
            } catch (Exception e) {
                return false;
            }
        }

        public boolean mkdirs() {
            try {
                getController().mkdirs();
                return true;
            } catch (SecurityException e) {
                throw e;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Only a repository destination is accepted. A platform destination gives false without
         * any attempt, and null throws NullPointerException, as java.io.File does.
         */
        public boolean renameTo(java.io.File dest) {
            if (dest instanceof FSVFile) {
                try {
                    getController().renameTo(((FSVFile)dest).file);
                    return true;
                } catch (SecurityException e) {
                    throw e;
                } catch (Exception e) {
                    return false;
                }
            } else if (dest == null) {
                throw new NullPointerException("invalid null destination");
            } else {
                return false;
            }
        }

        /**
         * An IllegalArgumentException from the controller is rethrown along with
         * SecurityException, matching java.io.File's contract; other failures give false.
         */
        public boolean setLastModified(long time) {
            try {
                getController().setLastModified(time);
                return true;
            } catch (IllegalArgumentException e) {
                throw e;
            } catch (SecurityException e) {
                throw e;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Read-only marking is not supported, so this always reports failure.
         */
        public boolean setReadOnly() {
            return false;
        }

        /**
         * Two repository files compare by their repository Files; against a platform file, the
         * path strings are compared.
         */
        public int compareTo(java.io.File pathname) {
            if (pathname instanceof FSVFile) {
                return file.compareTo(((FSVFile)pathname).file);
            } else {
                return file.getPath().compareTo(pathname.getPath());
            }
        }

        /**
         * Equality and the hash code come from the repository File alone. Two wrappers of the same
         * file are therefore equal even with different users, while a platform file with the same
         * path never is. The shortcut panel relies on this when it matches the current directory.
         */
        public boolean equals(Object obj) {
            if (obj instanceof FSVFile) {
                return file.equals(((FSVFile)obj).file);
            } else {
                return false;
            }
        }

        public int hashCode() {
            return file.hashCode();
        }

        /**
         * Refuses serialization: writing an instance always throws IOException.
         */
        private void writeObject(ObjectOutputStream s)
            throws IOException
        {
            throw new IOException("serialization not supported");
        }
    }

    /**
     * A chooser built on this view. The superclass constructor can call the overridable setup, UI
     * and directory methods before this class's fields are initialised. superDone makes those
     * calls do nothing until the constructor body runs setup and setCurrentDirectory itself.
     */
    class Chooser extends FileChooser {
        /**
         * Because this field has an initializer, it is false while the superclass constructor
         * runs, and it becomes true only in the constructor body.
         */
        private boolean superDone = false;
        private final FileSystemView fsv;

        Chooser(String currentDirectoryPath, FileSystemView fsv) {
            super(currentDirectoryPath, fsv);
            // fsv is assigned before superDone is set, so any UI built once the flag is up,
            // including the shortcut panel that reads fsv, can use it.
            this.fsv = fsv;
            superDone = true;
            // Replays the setup that was skipped during the superclass constructor.
            setup(fsv);
            // null selects the chooser's default directory. Any other path goes through the view's
            // parser, so FSV: paths open repository folders.
            if (currentDirectoryPath == null) {
                setCurrentDirectory(null);
            } else {
                setCurrentDirectory(fsv.createFileObject(currentDirectoryPath));
            }
            // Keeps the shortcut panel's selected button in step with the chooser's current
            // directory.
            addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    if ("directoryChanged".equals(e.getPropertyName())) {
                        // The panel is read when each event arrives, because setUI replaces it
                        // whenever the UI changes.
                        ShortCutPanel shortCutPanel = Chooser.this.shortCutPanel;
                        if (shortCutPanel != null) {
                            shortCutPanel.doDirectoryChanged(
                                getCurrentDirectory());
                        }
                    }
                }
            });
        }

        /**
         * Its initializer runs after the superclass constructor, so a panel assigned during that
         * constructor would be reset to null here.
         */
        ShortCutPanel shortCutPanel = null;

        public void setCurrentDirectory(java.io.File dir) {
            if (superDone) {
                super.setCurrentDirectory(dir);
            }
        }

        protected void setup(FileSystemView view) {
            if (superDone) {
                super.setup(view);
            }
        }

        /**
         * Every UI gets a new shortcut panel on the leading side. The Windows UI is also replaced
         * by a subclass that adds a Modified By column to the details view.
         */
        protected void setUI(ComponentUI newUI) {
            if (newUI instanceof WindowsFileChooserUI) {
                newUI = new WindowsFileChooserUI(this) {
                    // Captured by createList and read by the details table, which uses it to find
                    // the file shown in each row.
                    private ListModel listModel = null;

                    // Finds the file list inside the list panel and keeps its model. If the panel
                    // is built differently, it is returned untouched and no column is added later.
                    protected JPanel createList(JFileChooser fc) {
                        JPanel panel = super.createList(fc);
                        try {
                            Component[] cs = panel.getComponents();
                            for (int i = 0; i < cs.length; i++) {
                                if (cs[i] instanceof JScrollPane) {
                                    JList l =
                                        (JList)((JScrollPane)cs[i]).getViewport(
                                        ).getView(
                                        );
                                    listModel = l.getModel();
                                    return panel;
                                }
                            }
                        } catch (Exception e) {
                        }
                        return panel;
                    }

                    // Works only after createList has captured the list model; otherwise the
                    // details view is left as it was built. The table model is wrapped so that a
                    // column is inserted at index 4 and the later columns shift right by one.
                    protected JPanel createDetailsView(JFileChooser fc) {
                        JPanel panel = super.createDetailsView(fc);
                        if (listModel != null) {
                            try {
                                Component[] cs = panel.getComponents();
                                for (int i = 0; i < cs.length; i++) {
                                    if (cs[i] instanceof JScrollPane) {
                                        JTable t =
                                            (JTable)((JScrollPane)cs[i]).getViewport(
                                            ).getView(
                                            );
                                        // Widths and editors are saved before the model is
                                        // replaced, because setting a new model can rebuild the
                                        // table's columns and lose them.
                                        TableColumnModel columnModel =
                                            t.getColumnModel(
                                            );
                                        int[] ws =
                                            new int[columnModel.getColumnCount(
                                            )];
                                        TableCellEditor[] tces =
                                            new TableCellEditor[columnModel.getColumnCount(
                                            )];
                                        for (int j = 0; j < ws.length; j++) {
                                            TableColumn tc =
                                                columnModel.getColumn(j);
                                            ws[j] = tc.getPreferredWidth();
                                            tces[j] = tc.getCellEditor();
                                        }
                                        TableModel tmodel = t.getModel();
                                        // How the wrapper maps column indexes: an index below 4
                                        // maps to the same index, 4 is the new column, and an
                                        // index above 4 maps to one less. With five original
                                        // columns the wrapper has six, and its column 5 reads
                                        // original column 4.
                                        t.setModel(new TableModel() {
                                            public int getRowCount() {
                                                return tmodel.getRowCount();
                                            }

                                            public int getColumnCount() {
                                                return tmodel.getColumnCount(
                                                    ) +
                                                    1;
                                            }

                                            // The inserted column has a fixed English heading and
                                            // is typed as String.
                                            public String getColumnName(
                                                int columnIndex)
                                            {
                                                if (columnIndex < 4) {
                                                    return tmodel.getColumnName(
                                                        columnIndex);
                                                } else if (columnIndex == 4) {
                                                    return "Modified By";
                                                } else {
                                                    return tmodel.getColumnName(
                                                        columnIndex - 1);
                                                }
                                            }

                                            public Class getColumnClass(
                                                int columnIndex)
                                            {
                                                if (columnIndex < 4) {
                                                    return tmodel.getColumnClass(
                                                        columnIndex);
                                                } else if (columnIndex == 4) {
                                                    return String.class;
                                                } else {
                                                    return tmodel.getColumnClass(
                                                        columnIndex - 1);
                                                }
                                            }

                                            public boolean isCellEditable(
                                                int rowIndex,
                                                int columnIndex)
                                            {
                                                // The inserted column is never editable.
                                                if (columnIndex < 4) {
                                                    return tmodel.isCellEditable(
                                                        rowIndex,
                                                        columnIndex);
                                                } else if (columnIndex == 4) {
                                                    return false;
                                                } else {
                                                    return tmodel.isCellEditable(
                                                        rowIndex,
                                                        columnIndex - 1);
                                                }
                                            }

                                            public Object getValueAt(
                                                int rowIndex,
                                                int columnIndex)
                                            {
                                                if (columnIndex < 4) {
                                                    return tmodel.getValueAt(
                                                        rowIndex,
                                                        columnIndex);
                                                } else if (columnIndex == 4) {
                                                    // Takes the list model's element at the same row, so
                                                    // the table rows and the list entries must be in the
                                                    // same order.
                                                    java.io.File f =
                                                        (java.io.File)listModel.getElementAt(
                                                            rowIndex);
                                                    return FileSystemView.this.getLastModifiedUser(
                                                        f);
                                                } else {
                                                    return tmodel.getValueAt(
                                                        rowIndex,
                                                        columnIndex - 1);
                                                }
                                            }

                                            public void setValueAt(
                                                Object aValue,
                                                int rowIndex,
                                                int columnIndex)
                                            {
                                                // Writes to the inserted column are dropped.
                                                if (columnIndex < 4) {
                                                    tmodel.setValueAt(
                                                        aValue,
                                                        rowIndex,
                                                        columnIndex);
                                                } else if (columnIndex != 4) {
                                                    tmodel.setValueAt(
                                                        aValue,
                                                        rowIndex,
                                                        columnIndex - 1);
                                                }
                                            }

                                            // Listeners are registered on the wrapped model, so
                                            // its change events still reach the table.
                                            public void addTableModelListener(
                                                TableModelListener l)
                                            {
                                                tmodel.addTableModelListener(
                                                    l);
                                            }

                                            public void removeTableModelListener(
                                                TableModelListener l)
                                            {
                                                tmodel.removeTableModelListener(
                                                    l);
                                            }
                                        });
                                        // Restores the saved widths and editors at their shifted
                                        // positions; the new column only gets a fixed preferred
                                        // width of 130.
                                        int size = columnModel.getColumnCount(
                                            );
                                        for (int j = 0; j < size; j++) {
                                            TableColumn tc =
                                                columnModel.getColumn(j);
                                            if (j < 4) {
                                                tc.setPreferredWidth(ws[j]);
                                                tc.setCellEditor(tces[j]);
                                            } else if (j == 4) {
                                                tc.setPreferredWidth(130);
                                            } else {
                                                tc.setPreferredWidth(
                                                    ws[j - 1]);
                                                tc.setCellEditor(tces[j - 1]);
                                            }
                                        }
                                        return panel;
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        return panel;
                    }
                };
                // The panel is created after the UI is installed, and every call adds another
                // panel.
                super.setUI(newUI);
                shortCutPanel = new ShortCutPanel();
                add(shortCutPanel, BorderLayout.BEFORE_LINE_BEGINS);
            } else {
                super.setUI(newUI);
                shortCutPanel = new ShortCutPanel();
                add(shortCutPanel, BorderLayout.BEFORE_LINE_BEGINS);
            }
        }

        /**
         * Ignored during the superclass constructor; the UI is built once setup runs after
         * superDone is set.
         */
        public void updateUI() {
            if (superDone) {
                super.updateUI();
            }
        }

        /**
         * A vertical toolbar of toggle buttons, one per shortcut folder, shown beside the chooser.
         * Clicking a button moves the chooser to that folder, and each directory change selects
         * the matching button, or none.
         */
        class ShortCutPanel extends JToolBar implements ActionListener {
            final XPStyle xp = XPStyle.getXP();
            /**
             * Buttons are 83 wide, and 69 or 54 high depending on whether XPStyle.getXP() returns
             * a style.
             */
            final Dimension buttonSize = new Dimension(83, xp != null ? 69 : 54);

            /**
             * buttons and files share indexes, and a skipped folder leaves a null button at its
             * index.
             */
            JToggleButton buttons[];
            /**
             * A hidden member of the button group. Selecting it clears the visible selection,
             * since a ButtonGroup cannot otherwise deselect all of its buttons.
             */
            JToggleButton invisible;
            java.io.File files[];

            ShortCutPanel() {
                super(SwingConstants.VERTICAL);
                String os = System.getProperty("os.name").toLowerCase();
                setName("ShortCutPanel.toolBar");
                setFloatable(false);
                putClientProperty("JToolBar.isRollover", Boolean.TRUE);
                if (xp != null) {
                    putClientProperty("XPStyle.subClass", "placesbar");
                    setBorder(new EmptyBorder(1, 1, 1, 1));
                } else {
                    setBorder(new BevelBorder(BevelBorder.LOWERED,
                        UIManager.getColor("ToolBar.highlight"),
                        UIManager.getColor("ToolBar.background"),
                        UIManager.getColor("ToolBar.darkShadow"),
                        UIManager.getColor("ToolBar.shadow")));
                }
                // Copies the toolbar shadow colour into a new Color; on non-Windows systems a
                // fixed colour replaces it.
                Color bgColor =
                    new Color(UIManager.getColor("ToolBar.shadow").getRGB());
                if (!os.startsWith("windows")) {
                    bgColor = new Color(0xe1e1e1);
                }
                JFileChooser chooser =
                    Chooser.this;
                setBackground(bgColor);
                // The shell's shortcut folders with the repository root in front; domains are not
                // added here.
                files =
                    (java.io.File[])ShellFolder.get(
                        "fileChooserShortcutPanelFolders");
                files = fsv.prependFSVRoot(files, false);
                buttons = new JToggleButton[files.length];
                ButtonGroup buttonGroup = new ButtonGroup();
                invisible = new JToggleButton();
                buttonGroup.add(invisible);
                for (int i = 0; i < files.length; i++) {
                    // Plain file-system roots are parsed again through the view, so they become
                    // FileSystemRoot instances with root display names and icons.
                    if (((Object)files[i]) instanceof FSVFile ||
                        !fsv.isFileSystemRoot(files[i])
                    ) {
                    } else {
                        files[i] =
                            fsv.createFileObject(files[i].getAbsolutePath());
                    }
                    String folderName = fsv.getSystemDisplayName(files[i]);
                    // Keeps only the last path element for the label, unless the separator is the
                    // last character. A name ending in \Docs gives Docs, while C:\ is left whole.
                    int index =
                        folderName.lastIndexOf(java.io.File.separatorChar);
                    if (index >= 0 && index < folderName.length() - 1) {
                        folderName = folderName.substring(index + 1);
                    }
                    Icon icon = null;
                    // Shell folders get the shell's large icon and are skipped outside Windows.
                    // Other entries, the repository root included, use the view's icon and are
                    // skipped when there is no default user.
                    if (((Object)files[i]) instanceof ShellFolder) {
                        if (!os.startsWith("windows")) {
                            continue;
                        }
                        ShellFolder sf = (ShellFolder)((Object)files[i]);
                        icon =
                                new ImageIcon(sf.getIcon(true), sf.getFolderType());
                    } else if (Services.getServices().getDefaultUser() != null) {
                        icon = fsv.getSystemIcon(files[i]);
                    } else {
                        continue;
                    }
                    buttons[i] = new JToggleButton(folderName, icon);
                    if (xp != null) {
                        buttons[i].setIconTextGap(2);
                        buttons[i].setMargin(new Insets(2, 2, 2, 2));
                        buttons[i].setText(
                            "<html><center>" + folderName + "</center></html>");
                    } else {
                        Color fgColor =
                            new Color(UIManager.getColor("List.selectionForeground").getRGB());
                        buttons[i].setBackground(bgColor);
                        buttons[i].setForeground(fgColor);
                    }
                    buttons[i].setToolTipText(folderName);
                    buttons[i].setName(
                        "ShortCutPanel." + folderName + "ToggleButton");
                    buttons[i].setHorizontalTextPosition(SwingConstants.CENTER);
                    buttons[i].setVerticalTextPosition(SwingConstants.BOTTOM);
                    buttons[i].setAlignmentX(0.5f);
                    buttons[i].setPreferredSize(buttonSize);
                    buttons[i].setMaximumSize(buttonSize);
                    buttons[i].addActionListener(this);
                    add(buttons[i]);
                    // With an XP style, a 1 by 1 spacer follows every button except the one at the
                    // last index.
                    if (i < files.length - 1 && xp != null) {
                        add(Box.createRigidArea(new Dimension(1, 1)));
                    }
                    buttonGroup.add(buttons[i]);
                }
                // Selects the button for the directory the chooser starts in.
                doDirectoryChanged(chooser.getCurrentDirectory());
            }

            /**
             * Clears the selection first, then selects the first button whose folder equals f;
             * with no match, every visible button stays unselected.
             */
            void doDirectoryChanged(java.io.File f) {
                invisible.setSelected(true);
                for (int i = 0; i < buttons.length; i++) {
                    if (buttons[i] != null && files[i].equals(f)) {
                        buttons[i].setSelected(true);
                        break;
                    }
                }
            }

            /**
             * Finds the clicked button by identity and moves the chooser to the folder at the same
             * index.
             */
            public void actionPerformed(ActionEvent e) {
                JToggleButton b = (JToggleButton)e.getSource();
                for (int i = 0; i < buttons.length; i++) {
                    if (b == buttons[i]) {
                        Chooser.this.setCurrentDirectory(files[i]);
                        break;
                    }
                }
            }

            /**
             * Keeps the preferred height from falling below the minimum height, so the toolbar is
             * never laid out shorter than its minimum.
             */
            public Dimension getPreferredSize() {
                Dimension min = super.getMinimumSize();
                Dimension pref = super.getPreferredSize();
                if (min.height > pref.height) {
                    pref = new Dimension(pref.width, min.height);
                }
                return pref;
            }
        }

    }
}
