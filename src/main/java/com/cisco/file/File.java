/*
 * Locates application files by class, domain, directory and file name, and forwards every storage
 * operation to a per-instance FileStub obtained from one static FileManager. The constructors
 * normalise input into domain (no separators), directory (empty for root, otherwise starting and
 * ending with the separator) and file (no separators). They then ask the manager for a stub, so a
 * manager must be registered before any File is built. Static methods check their arguments and
 * delegate to the manager, reads delegate to the stub, and changes go through a Controller bound
 * to an authenticated user.
 */
package com.cisco.file;

import com.cisco.doc.Document;
import com.cisco.user.User;

import java.io.IOException;

import javax.swing.filechooser.FileFilter;

/**
 * Abstract representation of application file and directory paths. The
 * pathname is based on domains and uses the UNIX style path convention
 * (example /domain/code/file1.txt, where domain is the file or directory
 * domain, /code/ the directory and file1.txt the file).
 * 
 * The FileManager class plays a central role in this package. That abstract
 * class must be extended and registered before any file can be managed. The
 * file storage itself is handled by the stub the manager defines for each
 * file.
 * 
 * Pathname strings
 * 
 * A pathname is in the Unix style and identifies a file on a specific domain
 * of the file manager. The files hierarchy is represented by files and
 * directories separated by slashes. The single slash denotes the root, which
 * has no domain.
 */
public class File
{

	/**
	 * Shared by all File instances and static calls; set once through FileManager.setManager and
	 * cleared by FileManager.destroy.
	 */
	private static FileManager manager;

	/**
	 * Throws rather than returning null, so every static call and every constructor that defines a
	 * stub fails fast while no manager is registered.
	 */
	final static FileManager getManager()
	{
		if (manager == null)
			throw new IllegalStateException("file manager is not initialized");
		return manager;
	}

	/**
	 * A second manager is refused while one is set; setManager2Null must run first, which
	 * FileManager.destroy does before its superclass cleanup.
	 */
	final static void setManager(FileManager m) throws SecurityException
	{
		if (manager != null)
			throw new SecurityException("file manager is already defined");
		manager = m;
	}

	final static void setManager2Null()
	{
		manager = null;
	}

	// ================================================================================================
	//
	// manager methods
	//
	// ================================================================================================

	public static void supports(Class clazz) throws InvalidFileClassException
	{
		if (clazz == null)
			throw new NullPointerException("invalid null class");

		getManager().supports(clazz);
	}

	public static FileFilter[] getFiltersFor(Class clazz)
	{
		if (clazz == null)
			throw new NullPointerException("invalid null class");

		// Yields null when the manager has no support registered for the class, so callers must
		// check before using the filters.
		FileSupport support = getManager().getSupportFor(clazz);
		return support != null ? support.getFilters() : null;
	}

	public static void register(Class clazz, FileSupport support) throws FileException
	{
		if (clazz == null)
			throw new NullPointerException("invalid null class");

		if (support == null)
			throw new NullPointerException("invalid null support");

		getManager().register(clazz, support);
	}

	public static String[] listPathnames(Class clazz) throws FileException
	{
		if (clazz == null)
			throw new NullPointerException("invalid null class");

		return getManager().listPathnames(clazz);
	}

	public String getPathname(Class clazz)
	{
		return directory + file;
	}

	public static void uploadArchive(Document content, User user) throws IOException, FileException
	{
		if (content == null)
			throw new NullPointerException("invalid null content");

		// ensure such operation should be allowed
		if (user == null)
			throw new SecurityException("controlled operation requires authenticated user");
		else if (!user.isAuthenticated())
			throw new SecurityException("controlled operation requires authenticated user." + user.getId()
					+ " is not authenticated user.");

		getManager().uploadArchive(content, user);
	}

	public static long getFreeSpace(Class clazz) throws FileException
	{
		if (clazz == null)
			throw new NullPointerException("invalid null class");

		return getManager().getFreeSpace(clazz);
	}

	public static long getUsedSpace(Class clazz) throws FileException
	{
		if (clazz == null)
			throw new NullPointerException("invalid null class");

		return getManager().getUsedSpace(clazz);
	}

	// ================================================================================================
	//
	// instance methods
	//
	// ================================================================================================

	FileStub stub = null;

	public String lastModifiedUser()
	{
		return stub.lastModifiedUser();
	}

	// ==================================================================================================
	//
	// Controller
	//
	// ==================================================================================================

	public final class Controller
	{

		/**
		 * getController has already checked this user for null and authentication; each operation
		 * checks isAuthenticated() again, so the controller refuses work if that later returns
		 * false.
		 */
		private final User user;

		/**
		 * Private, so a controller can only be obtained through getController and its user checks.
		 */
		private Controller(User user)
		{
			this.user = user;
		}

		public final File getFile()
		{
			return File.this;
		}

		// ---------------------------------------------------------------------------------------------------
		//
		// file functions
		//
		// ---------------------------------------------------------------------------------------------------

		public final void delete() throws FileException
		{
			// ensure such use is allowed
			if (!user.isAuthenticated())
				throw new SecurityException("controlled operation requires authenticated user." + user.getId()
						+ " is not authenticated user.");

			// ensure such operation can be done
			if (File.this.isRoot())
				throw new IllegalArgumentException("cannot delete root");

			// do delete
			File.this.stub.delete(user);
		}

		/**
		 * Source and destination must both be non-root, of the same kind and of the same file
		 * class; the stub then performs the move using the destination's stub.
		 */
		public void renameTo(File dest) throws FileException
		{
			// ensure such use is allowed
			if (!user.isAuthenticated())
				throw new SecurityException("controlled operation requires authenticated user." + user.getId()
						+ " is not authenticated user.");

			// ensure such operation can be done
			if (dest == null)
				throw new NullPointerException("invalid null destination");
			if (File.this.isRoot())
				throw new IllegalArgumentException("cannot rename root");
			if (dest.isRoot())
				throw new IllegalArgumentException("cannot rename as root");
			// The kind checks run only from source to destination: a domain must go to a domain,
			// but since isDirectory is also true for domains, a plain directory source passes when
			// the destination is a domain.
			if (File.this.isDomain() && !dest.isDomain())
				throw new IllegalArgumentException("expecting domain destination");
			if (File.this.isDirectory() && !dest.isDirectory())
				throw new IllegalArgumentException("expecting directory destination");
			if (File.this.isFile() && !dest.isFile())
				throw new IllegalArgumentException("expecting file destination");
			if (!File.this.clazz.equals(dest.clazz))
				throw new IllegalArgumentException("incompatible file classes: " + File.this.clazz.getName() + " and "
						+ dest.clazz.getName());

			// do rename
			File.this.stub.renameTo(dest.stub, user);
		}

		// ---------------------------------------------------------------------------------------------------
		//
		// directory functions
		//
		// ---------------------------------------------------------------------------------------------------

		public void mkdir() throws FileException
		{
			// ensure such use is allowed
			if (!user.isAuthenticated())
				throw new SecurityException("controlled operation requires authenticated user." + user.getId()
						+ " is not authenticated user.");

			// ensure such operation can be done
			if (File.this.isFile())
				throw new IllegalArgumentException("cannot create files");
			// Making the root is a silent no-op rather than an error.
			if (File.this.isRoot())
				return;

			// do make directory
			File.this.stub.mkdir(user);
		}

		/**
		 * Creates missing ancestors recursively: for a file it only makes the parent directories,
		 * and for a directory it tries mkdir and, on FileException, makes the parent chain and
		 * retries once. Recursion ends at root, whose mkdirs returns at once. Example with '/':
		 * for "/dom/a/b/" with nothing present, mkdir fails, the parent "/dom/a/" recurses to
		 * "/dom/" and root, and the directories are then made top-down.
		 */
		public void mkdirs() throws FileException
		{
			// ensure such use is allowed
			if (!user.isAuthenticated())
				throw new SecurityException("controlled operation requires authenticated user." + user.getId()
						+ " is not authenticated user.");

			// perform operation if needed
			if (File.this.isRoot())
				return;

			// Paths that already exist are left as they are, so repeated calls do no stub work.
			if (!File.this.exists())
			{
				try
				{
					if (File.this.isFile())
					{
						// create parent directories of the file
						File.this.getParentFile().getController(user).mkdirs();
					}
					else
						// try to create directory
						mkdir();
				}
				catch (FileException fe)
				{
					// some parent chunk of the directory name path may not exist
					File parent = File.this.getParentFile();
					if (parent != null)
					{
						// first create intermediary directory
						parent.getController(user).mkdirs();
						// now create directory
						mkdir();
					}
				}
			}
		}

		public void setLastModified(long time) throws FileException
		{
			// ensure such use is allowed
			if (!user.isAuthenticated())
				throw new SecurityException("controlled operation requires authenticated user." + user.getId()
						+ " is not authenticated user.");

			// Zero is accepted; only negative times are rejected.
			if (time < 0)
				throw new IllegalArgumentException("negative time: " + time);

			File.this.stub.setLastModified(time, user);
		}

		/**
		 * Same as the three-argument form with synchronous passed as false.
		 */
		public void upload(Document content, boolean overwrite) throws IOException, FileException
		{
			// ensure such use is allowed
			if (!user.isAuthenticated())
				throw new SecurityException("controlled operation requires authenticated user." + user.getId()
						+ " is not authenticated user.");

			if (content == null)
				throw new NullPointerException("invalid null content");

			// do upload
			File.this.stub.upload(content, overwrite, user, false);
		}

		/**
		 * synchronous goes to the stub unchanged; the stub decides what it means.
		 */
		public void upload(Document content, boolean overwrite, boolean synchronous) throws IOException, FileException
		{
			// ensure such use is allowed
			if (!user.isAuthenticated())
				throw new SecurityException("controlled operation requires authenticated user." + user.getId()
						+ " is not authenticated user.");

			if (content == null)
				throw new NullPointerException("invalid null content");

			// do upload
			File.this.stub.upload(content, overwrite, user, synchronous);
		}

	}

	// ==================================================================================================
	//
	//
	// File
	//
	//
	// ==================================================================================================

	protected final Class clazz;
	/**
	 * The parsing constructors leave domain free of separators, directory empty only for root and
	 * otherwise starting and ending with the separator, and file empty for root, domains and
	 * directories.
	 */
	protected final String domain;
	protected final String directory;
	protected final String file;

	/**
	 * Copies the snapshot's parts without parsing or checking them again, then gets a fresh stub
	 * from the manager.
	 */
	File(FileInfo info)
	{
		if (info == null)
			throw new NullPointerException("invalid null info");

		this.clazz = info.getFileClass();
		this.domain = info.getDomain();
		this.directory = info.getDirectory();
		this.file = info.getFile();

		stub = getManager().defineStub(this);
	}

	/**
	 * Normalises each part on its own. Example with '/': domain "/dom/", directory "a/b" and file
	 * "f.txt" become "dom", "/a/b/" and "f.txt", and a null or empty directory under a domain
	 * becomes "/". A separator left in the domain or file, "//" in the directory, or a directory
	 * or file without a domain throws IllegalArgumentException.
	 */
	public File(Class clazz, String domain, String directory, String file)
	{
		if (clazz == null)
			throw new NullPointerException("invalid null class");

		this.clazz = clazz;

		if (domain == null)
			domain = "";
		else
		{
			domain = replaceSlash(domain);
			// Only one leading and one trailing separator are stripped, so "//dom" still holds a
			// separator and is rejected below.
			if (domain.startsWith(java.io.File.separator))
				domain = domain.substring(1);
			if (domain.endsWith(java.io.File.separator))
				domain = domain.substring(0, domain.length() - 1);
			if (domain.indexOf(java.io.File.separatorChar) != -1)
				throw new IllegalArgumentException("invalid domain: " + domain);
		}

		if (directory == null)
			directory = "";
		else if (directory.length() > 0)
		{
			directory = replaceSlash(directory);
			// Checked before the end separators are added, so "a//b" fails while "a/b" gains both
			// ends.
			if (directory.indexOf(java.io.File.separator + java.io.File.separator) != -1)
				throw new IllegalArgumentException("Invalid directory: " + directory);
			if (directory.charAt(0) != java.io.File.separatorChar)
				directory = java.io.File.separatorChar + directory;
			if (directory.charAt(directory.length() - 1) != java.io.File.separatorChar)
				directory = directory + java.io.File.separatorChar;
		}

		if (file == null)
			file = "";
		else
		{
			file = replaceSlash(file);
			if (file.indexOf(java.io.File.separatorChar) != -1)
				throw new IllegalArgumentException("invalid file: " + file);
		}

		// Root needs every part empty; a domain given without a directory points at the domain's
		// top directory.
		if (domain.length() == 0)
		{
			if (directory.length() > 0 || file.length() > 0)
				throw new IllegalArgumentException("missing domain.");
		}
		else if (directory.length() == 0) directory = java.io.File.separator;

		this.domain = domain;
		this.directory = directory;
		this.file = file;

		stub = getManager().defineStub(this);
	}

	/**
	 * don't forget to start with slash for absolute path
	 * 
	 * @param pathname
	 *            the absolute pathname string of this abstract pathname
	 */
	public File(Class clazz, String pathname)
	{
		// call the private constructor with the stub defined
		this(clazz, pathname, true);

	}

	/**
	 * Resolves child against parent by parsing both with the stub-less private constructor.
	 * Example with '/': parent "/dom/a/" and child "f.txt" give "/dom/a/f.txt"; child "/b/g" is
	 * taken relative to the parent's domain, giving "/dom/b/g"; under a root parent the child is
	 * parsed as a full pathname. Only the parent's domain and directory are kept. A null parent
	 * parses child alone, and an empty child keeps the parent's path.
	 */
	public File(Class clazz, String parent, String child)
	{
		// This local shadows the field, so each branch writes the field through this.file, and the
		// final field is assigned exactly once.
		File file;

		if (child == null) child = "";
		else
			child = replaceSlash(child);

		if (parent == null)
		{
			file = new File(clazz, child, false);
			this.file = file.file;
		}
		else
		{
			if (child.length() == 0)
			{
				file = new File(clazz, parent, false);
				this.file = "";
			}
			else
			{
				file = new File(clazz, parent, false);
				if (child.charAt(0) == java.io.File.separatorChar)
				{
					if (file.isRoot()) file = new File(clazz, child, false);
					else
						file = new File(clazz, java.io.File.separatorChar + file.domain + child, false);
				}
				else
				{
					if (file.isRoot()) file = new File(clazz, java.io.File.separatorChar + child, false);
					else
						file = new File(clazz, java.io.File.separatorChar + file.domain + file.directory + child,
								false);
				}
				this.file = file.file;
			}
		}

		this.clazz = clazz;
		domain = file.domain;
		directory = file.directory;
		// Checked again because domain, directory and file come from separate temporary parses.
		if (domain.length() == 0)
		{
			if (directory.length() > 0 || this.file.length() > 0)
				throw new IllegalArgumentException("missing domain");
		}
		else if (directory.length() == 0 && this.file.length() > 0)
			throw new IllegalArgumentException("missing directory");

		stub = getManager().defineStub(this);
	}

	public File(File parent, String child)
	{
		// parent must be non-null; its class is reused and its path string is resolved as in the
		// three-argument constructor.
		this(parent.clazz, parent.getPath(), child);
	}

	// ================================================================================================
	//
	// private
	//
	// ================================================================================================

	/**
	 * Parses the pathname into domain, directory and file. The stub is only
	 * defined when create is true; otherwise it stays null, which is used for
	 * temporary instances that only serve to parse a pathname.
	 * 
	 * @param clazz
	 * @param pathname
	 * @param create
	 */
	private File(Class clazz, String pathname, boolean create)
	{
		if (clazz == null)
			throw new NullPointerException("invalid null class");

		this.clazz = clazz;

		if (pathname == null)
			pathname = "";
		else
			pathname = replaceSlash(pathname);

		if (pathname.length() == 0 || pathname.equals(java.io.File.separator)) // root
		{
			domain = "";
			directory = "";
			file = "";
		}
		else
		{
			// Example with '/': "/dom/a/b/f.txt" gives domain "dom", directory "/a/b/" and file
			// "f.txt"; "/dom" and "/dom/" both give domain "dom" with directory "/". A pathname
			// not starting with the separator is rejected.
			int i = pathname.indexOf(java.io.File.separatorChar);

			if (i != 0)
				throw new IllegalArgumentException("Missing domain: pathname " + pathname);
			else
			{
				i = pathname.indexOf(java.io.File.separatorChar, 1);
				if (i == -1)
				{
					domain = pathname.substring(1);
					directory = java.io.File.separator;
					file = "";
				}
				else
				{
					domain = pathname.substring(1, i);
					pathname = pathname.substring(i);
					i = pathname.lastIndexOf(java.io.File.separatorChar);
					directory = pathname.substring(0, i + 1);
					if (i + 1 == pathname.length()) file = "";
					else
						file = pathname.substring(i + 1);
				}
			}

			// A pathname such as "//x" parses to an empty domain with directory "/" and file "x",
			// and is rejected here.
			if (domain.length() == 0)
			{
				if (directory.length() > 0 || file.length() > 0)
					throw new IllegalArgumentException("Missing domain. Pathname: " + pathname);
			}
			else if (directory.length() == 0)
			{
				if (file.length() > 0)
					throw new IllegalArgumentException("Missing directory. Pathname " + pathname);
			}
			else if (directory.indexOf(java.io.File.separator + java.io.File.separator) != -1)
				throw new IllegalArgumentException("Invalid directory: " + directory);
		}

		stub = create ? getManager().defineStub(this) : null;
	}

	/**
	 * Returns the file if present, otherwise the last directory segment; for a domain's top
	 * directory it returns the domain, and for root the empty domain. Example: directory "/a/b/"
	 * is searched back from index 3, finds the separator at 2 and yields "b".
	 */
	public String getName()
	{
		if (file.length() > 0) return file;
		if (directory.length() <= 1) return domain;
		int i = directory.lastIndexOf(java.io.File.separatorChar, directory.length() - 2);
		return directory.substring(i + 1, directory.length() - 1);
	}

	/**
	 * Root has no parent, a domain's parent is root, a file's parent is its own directory, and a
	 * directory drops its last segment, so "/dom/a/b/" gives "/dom/a/".
	 */
	public String getParent()
	{
		if (isRoot()) return null;
		if (isDomain()) return java.io.File.separator;

		if (isFile()) return java.io.File.separatorChar + domain + directory;

		int i = directory.lastIndexOf(java.io.File.separatorChar, directory.length() - 2);
		return java.io.File.separatorChar + domain + directory.substring(0, i + 1);
	}

	public File getParentFile()
	{
		if (isRoot()) return null;
		// Goes through the public pathname constructor, so the parent gets its own stub from the
		// manager.
		return new File(clazz, getParent());
	}

	public String getPath()
	{
		if (isRoot()) return java.io.File.separator;
		return java.io.File.separatorChar + replaceSlash(domain + directory + file);
	}

	public final Class getFileClass()
	{
		return clazz;
	}

	public final String getDomain()
	{
		return domain;
	}

	public final String getDirectory()
	{
		return directory;
	}

	public final String getFile()
	{
		return file;
	}

	public java.io.File getLocalFile()
	{
		return stub.getLocalFile();
	}

	public final boolean isRoot()
	{
		return domain.length() == 0;
	}

	public final boolean isDomain()
	{
		// Root is not a domain because its directory is empty; every domain is also reported by
		// isDirectory.
		return directory.equals(java.io.File.separator) && !isFile();
	}

	public final boolean isDirectory()
	{
		return file.length() == 0 && !isRoot();
	}

	public final boolean isFile()
	{
		return file.length() > 0;
	}

	public boolean exists()
	{
		return stub.exists();
	}

	public long lastModified()
	{
		return stub.lastModified();
	}

	public long length()
	{
		return stub.length();
	}

	public File[] listFiles() throws FileException
	{
		return stub.listFiles();
	}

	public Document download() throws FileException
	{
		return stub.download();
	}

	public Document download(java.io.File toFile) throws FileException
	{
		return stub.download(toFile);
	}

	public void refresh() throws FileException
	{
		stub.refresh();
	}

	/**
	 * Each call builds a new Controller bound to this file and the given user.
	 */
	public final Controller getController(User user)
	{
		// ensure operation is ok to be performed
		if (user == null)
			throw new SecurityException("controlled operation requires authenticated user");
		else if (!user.isAuthenticated()) throw new SecurityException("controlled operation requires authenticated user."
				+ user.getId() + " is not authenticated user.");

		return new Controller(user);
	}

	/**
	 * Orders by domain, then directory, then file, then class name; a null argument sorts before
	 * any file because 1 is returned.
	 */
	public int compareTo(File pathname)
	{
		if (pathname == null)
		{
			return 1;
		}

		int c = domain.compareTo(pathname.domain);
		if (c == 0)
		{
			c = directory.compareTo(pathname.directory);
			if (c == 0)
			{
				c = file.compareTo(pathname.file);
				if (c == 0)
				{
					c = clazz.getName().compareTo(pathname.clazz.getName());
				}
			}
		}
		return c;
	}

	public int compareTo(Object o)
	{
		// An argument that is not a File throws ClassCastException from the cast.
		return compareTo((File) o);
	}

	/**
	 * Equal exactly when compareTo finds the same domain, directory, file and class name.
	 */
	public boolean equals(Object obj)
	{
		if (obj != null && (obj instanceof File))
			return compareTo((File) obj) == 0;
		return false;
	}

	public int hashCode()
	{
		return clazz.hashCode() ^ domain.hashCode() ^ directory.hashCode() ^ file.hashCode();
	}

	public String toString()
	{
		return getPath();
	}

	/**
	 * Turns the slash that is not the platform separator into the separator: backslashes become
	 * '/' on '/' platforms, and '/' becomes the separator elsewhere. A null name throws
	 * NullPointerException.
	 */
	public String replaceSlash(String name)
	{
		if (java.io.File.separatorChar == '/') name = name.replace('\\', java.io.File.separatorChar);
		else
			name = name.replace('/', java.io.File.separatorChar);
		return name;
	}
}
