package com.cisco.config;

import com.cisco.io.NativeInputStream;
import com.cisco.io.NativeOutputStream;
import com.cisco.util.SoftHashMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import sun.reflect.ReflectionFactory;

/**
 * ConfigClass represents meta information about classes so that objects can
 * determine what other "Config API" objects can be used to represent themselves.
 * This functionality is done by looking up method signatures at descriptor
 * construction time.
 *
 * @see com.cisco.config.Config
 */
public final class ConfigClass {

    /**
     * <code>Object</code>'s no-arg constructor, used as the base for the
     * serialization constructors.
     */
    private static Constructor objectNoArgCtor;

    /**
     * Local reference to the reflection factory so that <code>ConfigClass
     * </code>instances do not call the global singleton multiple times.
     */
    private static final ReflectionFactory reflFactory;

    /**
     * Descriptor cache.
     */
    private static final Map localDescs;

    /**
     * Local reference to the java class we are descriptoring.
     */
    private final Class clazz;

    /**
     * Gets the <code>ConfigClass</code> descriptor for a given class.
     *
     * @param cl the class for which to get the descriptor.
     * @return the class descriptor for the specified class.
     */
    public static ConfigClass get(Class cl) {
        ConfigClass crc;

        // Lookup and insert share one lock, so two threads asking for the same class get one
        // descriptor; the descriptor is built while the lock is held.
        synchronized (localDescs) {
            crc = (ConfigClass) localDescs.get(cl);
            if (crc == null) {
                crc = new ConfigClass(cl);
                localDescs.put(cl, crc);
            }
        }
        return (crc);
    }

    /**
     * Returns a constructor that creates instances of class zed without
     * running its own constructors.
     */
    private static Constructor getSerializableConstructor(Class zed) {
        // The returned constructor allocates an instance of zed but runs only Object's no-arg
        // constructor, so no constructor of zed or of its superclasses runs.
        Constructor foo = reflFactory.newConstructorForSerialization(zed,
                objectNoArgCtor);

        // Lets newInstance call the constructor whatever the access of the class's own
        // constructors.
        foo.setAccessible(true);
        return (foo);
    }

    /**
     * Looks up the specified declared method. Also checks to ensure
     * the specified Method is private, non-static and returns the specified
     * type.
     */
    private static Method getPrivateMethod(Class cl, String baseName,
                                           Class[] methSig, Class retType) {
        Method meth;
        
        try {
            meth = cl.getDeclaredMethod(baseName, methSig);
            meth.setAccessible(true);

            int mods = meth.getModifiers();

            // method must return retType, cannot be static and must be private.
            return (meth.getReturnType() != retType || // must return retType
                    (mods & Modifier.STATIC) != 0 ||          // cannot be static
                    (mods & Modifier.PRIVATE) == 0)            // must be private
            ? null                                     // method is invalid
            : meth;                                    // method is valid
        } catch (NoSuchMethodException e) {
            return (null);
        }
    }

    private Constructor ctor             = null;
    private Method      exportRecordMethod  = null;
    private Method      exportOSMethod      = null;
    private Method      exportOOSMethod     = null;
    private Method      exportNOSMethod     = null;
    private Method      importRecordMethod  = null;
    private Method      importISMethod      = null;
    private Method      importOISMethod     = null;
    private Method      importNISMethod     = null;
    private Method      mergeMethod      = null;
    private Method      getCustMethod    = null;
    private volatile ConfigClass classLayout[] = null;

    /**
     * Sets up the reflection factory and the descriptor cache.
     */
    static {
        try {
            // Object always declares a public no-arg constructor, so the InternalError branch
            // should not be reached.
            objectNoArgCtor = Object.class.getDeclaredConstructor();
        } catch (NoSuchMethodException nsme) {
            throw new InternalError("unable to get declared ctor from Object.class");
        }

        // used to create constructors that instantiate
        // classes without running their own ctor.
        reflFactory = ReflectionFactory.getReflectionFactory();

        // Keyed by Class, with descriptors as values; every read and write goes through get while
        // holding the map's lock.
        localDescs = new SoftHashMap(10);
    }

    /**
     * Constructor is disabled. ConfigClasses are only instantiated from our
     * internal cache via the get accessor.
     */
    private ConfigClass() {
        // Only the Class-taking constructor builds a usable descriptor; this one makes sure no
        // empty descriptor can exist.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Looks up the constructor and the export, import, merge and customizer
     * methods declared by the given class.
     */
    private ConfigClass(final Class cl) {
        this.clazz = cl;

        // Runs with this class's own permissions, so setAccessible and the reflection factory
        // still work under a security manager when the caller lacks reflection permission.
        AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                ConfigClass.this.ctor = getSerializableConstructor(cl);
                // Each hook is searched only among methods declared by cl itself. A hook on a
                // superclass goes into that superclass's descriptor, which is why getClassLayout
                // walks the hierarchy. Any field stays null when the hook is absent.
                ConfigClass.this.exportRecordMethod   = getMethod(cl, "exportObject", new Class[]{
                                                                  ConfigExportRecord.class
                                                  }, void.class);
                ConfigClass.this.exportOSMethod       = getMethod(cl, "exportObject", new Class[]{
                                                                  OutputStream.class
                                                  }, void.class);
                ConfigClass.this.exportOOSMethod      = getMethod(cl, "exportObject", new Class[]{
                                                                  ObjectOutputStream.class
                                                  }, void.class);
                ConfigClass.this.exportNOSMethod      = getMethod(cl, "exportObject", new Class[]{
                                                                  NativeOutputStream.class
                                                   }, void.class);
                ConfigClass.this.importRecordMethod   = getMethod(cl, "importObject", new Class[]{
                                                                  ConfigImportRecord.class
                                                  }, void.class);
                ConfigClass.this.importISMethod       = getMethod(cl, "importObject", new Class[]{
                                                                  InputStream.class
                                                  }, void.class);
                ConfigClass.this.importOISMethod      = getMethod(cl, "importObject", new Class[]{
                                                                  ObjectInputStream.class
                                                  }, void.class);
                ConfigClass.this.importNISMethod      = getMethod(cl, "importObject", new Class[]{
                                                                  NativeInputStream.class
                                                   }, void.class);

                // The three Config parameters are filled by invokeMerge as src, base and dest, in
                // that order.
                ConfigClass.this.mergeMethod          = getMethod(cl, "mergeObject", new Class[]{
                                                                  Config.class,
                                                                  Config.class,
                                                                  Config.class
                                                  }, void.class);
                // A null signature means no parameters. The return type must be exactly
                // JComponent; a method declared to return a subclass of it is not matched.
                ConfigClass.this.getCustMethod        = getMethod(cl, "getCustomizer", null,
                                                                  JComponent.class);
                return (null);
            }
        });
    }

    /**
     * Throws InvalidClassException if the class cannot be instantiated.
     */
    void checkNewInstance() throws InvalidClassException {
        if (ctor == null) {
            // The class name from getName is put in the exception, so the failing class shows in
            // the message.
            throw new InvalidClassException(getName(), "no valid constructor");
        }
    }

    /**
     * Returns true if class can be instantiated.
     */
    boolean isInstantiable() {
        return (ctor != null);
    }

    /**
     * Returns true if class declares exportObject(ConfigExportRecord).
     */
    boolean hasExportRecordMethod() {
        return (exportRecordMethod != null);
    }

    /**
     * Returns true if class declares exportObject(OutputStream).
     */
    boolean hasExportOSMethod() {
        return (exportOSMethod != null);
    }

    /**
     * Returns true if class declares exportObject(ObjectOutputStream).
     */
    boolean hasExportOOSMethod() {
        return (exportOOSMethod != null);
    }

    /**
     * Returns true if class declares exportObject(NativeOutputStream).
     */
    boolean hasExportNOSMethod() {
        return (exportNOSMethod != null);
    }

    /**
     * Returns true if class declares importObject(ConfigImportRecord).
     */
    boolean hasImportRecordMethod() {
        return (importRecordMethod != null);
    }

    /**
     * Returns true if class declares importObject(InputStream).
     */
    boolean hasImportISMethod() {
        return (importISMethod != null);
    }

    /**
     * Returns true if class declares importObject(ObjectInputStream).
     */
    boolean hasImportOISMethod() {
        return (importOISMethod != null);
    }

    /**
     * Returns true if class declares importObject(NativeInputStream).
     */
    boolean hasImportNISMethod() {
        return (importNISMethod != null);
    }

    /**
     * Returns true if class can be merged.
     */
    boolean hasMergeMethod() {
        return (mergeMethod != null);
    }

    /**
     * Returns true if class declares getCustomizer().
     */
    boolean hasGetCustMethod() {
        return (getCustMethod != null);
    }

    /**
     * Instantiates a object of the specified class with the ctor
     * that allows the super classes data values to be initialized.
     */
    Object newInstance()
            throws InstantiationException,
            InvocationTargetException,
            UnsupportedOperationException {

        // No constructor of the class runs, so every field holds its default value until something
        // sets it.
        if (ctor != null) {
            try {

                return ctor.newInstance();
            } catch (IllegalAccessException ex) {
                // Not expected, because the constructor was made accessible when the descriptor
                // was built.
                throw new InternalError(ex.getMessage());
            }
        }
        // Reached only when no constructor was obtained; isInstantiable lets callers test for this
        // first.
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the class layout order from first class from Object to this
     * ConfigClass. Used for traversing super classes while reading from
     * streams. Puts super class data first.
     */
    ConfigClass[] getClassLayout() {
        // Built without a lock. Concurrent callers may each build the array, but the results are
        // equal, and the volatile field publishes only a fully filled array.
        if (classLayout == null) {
            final List classes = new ArrayList(5);

            Class clazz = this.clazz;
            // Collects this class and each superclass up to but not including Object, each
            // descriptor coming from the shared cache.
            while (clazz != Object.class) {
                classes.add(ConfigClass.get(clazz));
                clazz = clazz.getSuperclass();
            }
            // topmost super classes must be first.
            Collections.reverse(classes);
            classLayout = (ConfigClass[])classes.
                    toArray(new ConfigClass[classes.size()]);
        }
        return (classLayout);
    }

    /**
     * Invokes current class <code>exportObject(ConfigExportRecord)</code>
     * method on a given object.
     */
    void invokeExportRecord(Config config, ConfigExportRecord record)
            throws IOException, UnsupportedOperationException {
        if (exportRecordMethod != null) {
            try {

                // Runs only the hook declared by this exact class; superclass hooks are run
                // through their own descriptors.
                exportRecordMethod.invoke(config, new Object[]{record});
                return;
            } catch (InvocationTargetException e) {

                // Unwraps the reflection wrapper so callers see the hook's own IOException,
                // RuntimeException or Error unchanged. Any other checked exception is wrapped in
                // com.cisco.io.IOException, with the original as its cause.
                final Throwable cause = e.getTargetException();

                if (cause instanceof java.io.IOException) {
                    throw (IOException) cause;
                } else if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                } else if (cause instanceof Error) {
                    throw (Error) cause;
                } else {
                    throw new com.cisco.io.IOException("unexpected exception type",
                                               cause);
                }
            } catch (IllegalAccessException ex) {
                // Not expected, because setAccessible(true) was applied when the method was looked
                // up.
                throw new InternalError(ex.getMessage());
            }
        }
        // Also thrown when this class lacks the hook; hasExportRecordMethod tells callers
        // beforehand.
        throw new UnsupportedOperationException();
    }

    /**
     * Invokes current class <code>exportObject(OutputStream)</code>
     * method on a given object.
     */
    void invokeExportOS(Config config, OutputStream os)
            throws IOException, UnsupportedOperationException {
        if (exportOSMethod != null) {
            try {

                // Same rules as invokeExportRecord: only this class's own hook runs, and failures
                // are unwrapped the same way.
                exportOSMethod.invoke(config, new Object[]{os});
                return;
            } catch (InvocationTargetException e) {

                final Throwable cause = e.getTargetException();

                if (cause instanceof java.io.IOException) {
                    throw (IOException) cause;
                } else if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                } else if (cause instanceof Error) {
                    throw (Error) cause;
                } else {
                    throw new com.cisco.io.IOException("unexpected exception type",
                                               cause);
                }
            } catch (IllegalAccessException ex) {
                throw new InternalError(ex.getMessage());
            }
        }
        // Thrown when this class lacks the hook; check hasExportOSMethod first.
        throw new UnsupportedOperationException();
    }


    /**
     * Invokes current class <code>exportObject(ObjectOutputStream)</code>
     * method on a given object.
     */
    void invokeExportOOS(Config config, ObjectOutputStream oos)
            throws IOException, UnsupportedOperationException {
        if (exportOOSMethod != null) {
            try {

                // Same rules as invokeExportRecord: only this class's own hook runs, and failures
                // are unwrapped the same way.
                exportOOSMethod.invoke(config, new Object[]{oos});
                return;
            } catch (InvocationTargetException e) {

                final Throwable cause = e.getTargetException();

                if (cause instanceof java.io.IOException) {
                    throw (IOException) cause;
                } else if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                } else if (cause instanceof Error) {
                    throw (Error) cause;
                } else {
                    throw new com.cisco.io.IOException("unexpected exception type",
                                               cause);
                }
            } catch (IllegalAccessException ex) {
                throw new InternalError(ex.getMessage());
            }
        }
        // Thrown when this class lacks the hook; check hasExportOOSMethod first.
        throw new UnsupportedOperationException();
    }


    /**
     * Invokes current class <code>exportObject(NativeOutputStream)</code>
     * method on a given object.
     */
    void invokeExportNOS(Config config, NativeOutputStream nos)
            throws IOException, UnsupportedOperationException {
        if (exportNOSMethod != null) {
            try {

                // Same rules as invokeExportRecord: only this class's own hook runs, and failures
                // are unwrapped the same way.
                exportNOSMethod.invoke(config, new Object[]{nos});
                return;
            } catch (InvocationTargetException e) {

                final Throwable cause = e.getTargetException();

                if (cause instanceof java.io.IOException) {
                    throw (IOException) cause;
                } else if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                } else if (cause instanceof Error) {
                    throw (Error) cause;
                } else {
                    throw new com.cisco.io.IOException("unexpected exception type",
                                               cause);
                }
            } catch (IllegalAccessException ex) {
                throw new InternalError(ex.getMessage());
            }
        }
        // Thrown when this class lacks the hook; check hasExportNOSMethod first.
        throw new UnsupportedOperationException();
    }


    /**
     * Invokes current class <code>importObject(ConfigImportRecord)</code>
     * method on a given object.
     */
    void invokeImportRecord(Config config, ConfigImportRecord record)
            throws ClassNotFoundException, IOException, UnsupportedOperationException {
        if (importRecordMethod != null) {
            try {

                // The target object is normally one from newInstance, so the hook sees default
                // field values for whatever it has not yet set.
                importRecordMethod.invoke(config, new Object[]{record});
                return;
            } catch (InvocationTargetException e) {

                final Throwable cause = e.getTargetException();

                // ClassNotFoundException is passed through as itself, so callers can tell an
                // unknown class apart from a stream failure.
                if (cause instanceof ClassNotFoundException) {
                    throw (ClassNotFoundException) cause;
                } else if (cause instanceof IOException) {
                    throw (IOException) cause;
                } else if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                } else if (cause instanceof Error) {
                    throw (Error) cause;
                } else {
                    throw new com.cisco.io.IOException("unexpected exception type",
                                               cause);
                }
            } catch (IllegalAccessException ex) {
                throw new InternalError(ex.getMessage());
            }
        }
        // Thrown when this class lacks the hook; check hasImportRecordMethod first.
        throw new UnsupportedOperationException();
    }

    /**
     * Invokes current class <code>importObject(InputStream)</code>
     * method on a given object.
     */
    void invokeImportIS(Config config, InputStream is)
            throws ClassNotFoundException, IOException, UnsupportedOperationException {
        if (importISMethod != null) {
            try {

                // Same unwrapping as invokeImportRecord: ClassNotFoundException, IOException,
                // runtime exceptions and errors pass through; other checked exceptions are
                // wrapped.
                importISMethod.invoke(config, new Object[]{is});
                return;
            } catch (InvocationTargetException e) {

                final Throwable cause = e.getTargetException();

                if (cause instanceof ClassNotFoundException) {
                    throw (ClassNotFoundException) cause;
                } else if (cause instanceof IOException) {
                    throw (IOException) cause;
                } else if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                } else if (cause instanceof Error) {
                    throw (Error) cause;
                } else {
                    throw new com.cisco.io.IOException("unexpected exception type",
                                               cause);
                }
            } catch (IllegalAccessException ex) {
                throw new InternalError(ex.getMessage());
            }
        }
        // Thrown when this class lacks the hook; check hasImportISMethod first.
        throw new UnsupportedOperationException();
    }


    /**
     * Invokes current class <code>importObject(ObjectInputStream)</code>
     * method on a given object.
     */
    void invokeImportOIS(Config config, ObjectInputStream ois)
            throws ClassNotFoundException, IOException, UnsupportedOperationException {
        if (importOISMethod != null) {
            try {

                // Same unwrapping as invokeImportRecord: ClassNotFoundException, IOException,
                // runtime exceptions and errors pass through; other checked exceptions are
                // wrapped.
                importOISMethod.invoke(config, new Object[]{ois});
                return;
            } catch (InvocationTargetException e) {

                final Throwable cause = e.getTargetException();

                if (cause instanceof ClassNotFoundException) {
                    throw (ClassNotFoundException) cause;
                } else if (cause instanceof IOException) {
                    throw (IOException) cause;
                } else if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                } else if (cause instanceof Error) {
                    throw (Error) cause;
                } else {
                    throw new com.cisco.io.IOException("unexpected exception type",
                                               cause);
                }
            } catch (IllegalAccessException ex) {
                throw new InternalError(ex.getMessage());
            }
        }
        // Thrown when this class lacks the hook; check hasImportOISMethod first.
        throw new UnsupportedOperationException();
    }


    /**
     * Invokes current class <code>importObject(NativeInputStream)</code>
     * method on a given object.
     */
    void invokeImportNIS(Config config, NativeInputStream nis)
            throws ClassNotFoundException, IOException, UnsupportedOperationException {
        if (importNISMethod != null) {
            try {

                // Same unwrapping as invokeImportRecord: ClassNotFoundException, IOException,
                // runtime exceptions and errors pass through; other checked exceptions are
                // wrapped.
                importNISMethod.invoke(config, new Object[]{nis});
                return;
            } catch (InvocationTargetException e) {

                final Throwable cause = e.getTargetException();

                if (cause instanceof ClassNotFoundException) {
                    throw (ClassNotFoundException) cause;
                } else if (cause instanceof IOException) {
                    throw (IOException) cause;
                } else if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                } else if (cause instanceof Error) {
                    throw (Error) cause;
                } else {
                    throw new com.cisco.io.IOException("unexpected exception type",
                                               cause);
                }
            } catch (IllegalAccessException ex) {
                throw new InternalError(ex.getMessage());
            }
        }
        // Thrown when this class lacks the hook; check hasImportNISMethod first.
        throw new UnsupportedOperationException();
    }

    /**
     * Invokes current class <code>mergeObject</code>
     * method on a given object.
     */
    void invokeMerge(Config config, Config src, Config base, Config dest)
            throws com.cisco.config.ConfigMergeException, UnsupportedOperationException {
        if (mergeMethod != null) {
            try {

                // Arguments go in the order src, base, dest, matching the declared (Config,
                // Config, Config) signature.
                mergeMethod.invoke(config, new Object[]{src, base, dest});
                return;
            } catch (InvocationTargetException e) {

                final Throwable cause = e.getTargetException();

                // Any other checked exception becomes a ConfigMergeException, so every merge
                // failure arrives as one checked type.
                if (cause instanceof ConfigMergeException) {
                    throw (ConfigMergeException) cause;
                } else if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                } else if (cause instanceof Error) {
                    throw (Error) cause;
                } else {
                    throw new ConfigMergeException("unexpected exception type",
                                                   cause);
                }
            } catch (IllegalAccessException ex) {
                throw new InternalError(ex.getMessage());
            }
        }
        // Thrown when this class lacks a merge hook; check hasMergeMethod first.
        throw new UnsupportedOperationException();
    }

    /**
     * Invokes current class <code>getCustomizer()</code>
     * method on a given object.
     */
    JComponent invokeGetCustomizer(Config config)
            throws  UnsupportedOperationException {
        if (getCustMethod != null) {
            try {

                // The hook may return null itself, and callers receive that null unchanged.
                return (JComponent) getCustMethod.invoke(config, null);
            } catch (InvocationTargetException e) {

                final Throwable cause = e.getTargetException();

                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                } else if (cause instanceof Error) {
                    throw (Error) cause;
                } else {
                    // A checked exception from the hook is dropped and reported as null, the same
                    // result as no customizer.
                    return (null);
                }
            } catch (IllegalAccessException ex) {
                throw new InternalError(ex.getMessage());
            }
        }
        // Thrown when this class declares no getCustomizer(); check hasGetCustMethod first.
        throw new UnsupportedOperationException();
    }
    
    /**
     * Returns the fully qualified name of the class.
     * Example: String.class.getName()
     *     returns "java.lang.String"
     */
    public String getName() {
        return clazz.getName();
    }

    /**
     * Return the class described by this ConfigClass.
     */
    public Class getConfigClass() {
        return (clazz);
    }


    /**
     * Looks up the specified declared method. Also checks to ensure
     * the specified Method is non-static and returns the specified
     * type.
     */
    private static Method getMethod(Class cl, String baseName,
                                    Class[] methSig, Class retType) {
        Method meth;
        try {
            // getDeclaredMethod ignores inherited methods, so only methods written in cl itself
            // are found. Any access level is accepted, unlike getPrivateMethod.
            meth = cl.getDeclaredMethod(baseName, methSig);
            // Made accessible before validation; a match that fails the checks below is simply not
            // kept.
            meth.setAccessible(true);

            int mods = meth.getModifiers();

            // method must return retType and cannot be static.
            return (meth.getReturnType() != retType || // must return retType
                    (mods & Modifier.STATIC) != 0)            // cannot be static
            ? null                                     // method is invalid
            : meth;                                    // method is valid
        } catch (NoSuchMethodException e) {
            return (null);
        }
    }

}
