/*
 * Client-side proxy that forwards each RMIApplicationManager call to a remote object through the
 * inherited RemoteRef. When the class loads, the static initializer resolves one
 * java.lang.reflect.Method for each RemoteApplicationManager overload and caches it in a static
 * field. Each method then copies its arguments into an Object array, boxing primitives, and passes
 * them with the matching cached Method and a per-method long to RemoteRef.invoke. Exceptions that
 * a method declares are rethrown unchanged. Any other checked exception is wrapped in
 * UnexpectedException, so callers only ever see declared checked types.
 */
package com.cisco.app.remote.rmi;

import com.cisco.wfapi.WFException;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Final and stateless apart from the inherited ref, so it holds no per-call data.
 */
public final class RMIApplicationManagerImpl_Stub extends RemoteStub implements RMIApplicationManager, Remote {
    
    /**
     * Fixes the serialization identity of the stub: the JVM that sends it and the JVM that
     * receives it must load a class with this same value.
     */
    private static final long serialVersionUID = 2;

    /**
     * These fields are set once in the static initializer and are read-only afterwards. Each one
     * must stay paired with the call that passes it to ref.invoke, or the remote side would run a
     * different overload.
     */
    private static java.lang.reflect.Method reloadAllMethod;
    private static java.lang.reflect.Method invokeWithTimeoutMethod;
    private static java.lang.reflect.Method invokeWithFlagMethod;
    private static java.lang.reflect.Method invokeWithTimeoutFlagMethod;
    private static java.lang.reflect.Method invokeDefaultMethod;
    private static java.lang.reflect.Method invokeDefaultWithFlagMethod;
    private static java.lang.reflect.Method reloadAllWithNameMethod;
    private static java.lang.reflect.Method reloadMethod;
    private static java.lang.reflect.Method unloadMethod;
    private static java.lang.reflect.Method invokeMethod;
    
    /**
     * Lazily filled Class cache. Each lookup expression below loads a class only while its field
     * is still null, so after the first statement the interface, String and Map are reused rather
     * than loaded again.
     */
    static Class remoteApplicationManagerClass;
    static Class mapClass;
    static Class stringClass;

    static {
        // The lookups must cover every overload with exactly the declared parameter types, because
        // getMethod matches on the exact signature. For example, a String, Map, long lookup finds
        // only invoke(String, Map, long), not the variant that also takes a boolean.
        try {
            invokeMethod = (remoteApplicationManagerClass != null ? remoteApplicationManagerClass : (remoteApplicationManagerClass = loadClass( "com.cisco.app.remote.RemoteApplicationManager" ))).getMethod( "invoke", new Class[] {
                (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), 
                (mapClass != null ? mapClass : (mapClass = loadClass("java.util.Map")))
            } );
            invokeWithTimeoutMethod = (remoteApplicationManagerClass != null ? remoteApplicationManagerClass : (remoteApplicationManagerClass = loadClass( "com.cisco.app.remote.RemoteApplicationManager" ))).getMethod( "invoke", new Class[] {
                (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), 
                (mapClass != null ? mapClass : (mapClass = loadClass("java.util.Map"))),
                long.class
            } );
            invokeWithTimeoutFlagMethod = (remoteApplicationManagerClass != null ? remoteApplicationManagerClass : (remoteApplicationManagerClass = loadClass( "com.cisco.app.remote.RemoteApplicationManager" ))).getMethod( "invoke", new Class[] {
                (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), 
                (mapClass != null ? mapClass : (mapClass = loadClass("java.util.Map"))),
                long.class,
                boolean.class
            } );
            invokeWithFlagMethod = (remoteApplicationManagerClass != null ? remoteApplicationManagerClass : (remoteApplicationManagerClass = loadClass( "com.cisco.app.remote.RemoteApplicationManager" ))).getMethod( "invoke", new Class[] {
                (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), 
                (mapClass != null ? mapClass : (mapClass = loadClass("java.util.Map"))),
                boolean.class
            } );
            invokeDefaultMethod = (remoteApplicationManagerClass != null ? remoteApplicationManagerClass : (remoteApplicationManagerClass = loadClass( "com.cisco.app.remote.RemoteApplicationManager" ))).getMethod( "invokeDefault", new Class[] {
                (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), 
                (mapClass != null ? mapClass : (mapClass = loadClass("java.util.Map")))
            } );
            invokeDefaultWithFlagMethod = (remoteApplicationManagerClass != null ? remoteApplicationManagerClass : (remoteApplicationManagerClass = loadClass( "com.cisco.app.remote.RemoteApplicationManager" ))).getMethod( "invokeDefault", new Class[] {
                (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), 
                (mapClass != null ? mapClass : (mapClass = loadClass("java.util.Map"))),
                boolean.class
            } );
            reloadMethod = (remoteApplicationManagerClass != null ? remoteApplicationManagerClass : (remoteApplicationManagerClass = loadClass( "com.cisco.app.remote.RemoteApplicationManager" ))).getMethod( "reload", new Class[] {
                (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))
            } );
            // An empty Class array selects the no-argument reloadAll, which is distinct from
            // reloadAll(String) resolved next.
            reloadAllMethod = (remoteApplicationManagerClass != null ? remoteApplicationManagerClass : (remoteApplicationManagerClass = loadClass( "com.cisco.app.remote.RemoteApplicationManager" ))).getMethod( "reloadAll", new Class[] {} );
            reloadAllWithNameMethod = (remoteApplicationManagerClass != null ? remoteApplicationManagerClass : (remoteApplicationManagerClass = loadClass( "com.cisco.app.remote.RemoteApplicationManager" ))).getMethod( "reloadAll", new Class[] {
                (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))
            } );
            unloadMethod = (remoteApplicationManagerClass != null ? remoteApplicationManagerClass : (remoteApplicationManagerClass = loadClass( "com.cisco.app.remote.RemoteApplicationManager" ))).getMethod( "unload", new Class[] {
                (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")))
            } );
        } catch ( NoSuchMethodException e ) {
            // Turns a missing method into an Error, so class initialization fails and the stub
            // cannot be used at all. Later attempts to use the class then fail with
            // NoClassDefFoundError instead of running with a null Method.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }

    /**
     * Resolves a class by name through Class.forName, using the loader of this stub class.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName( className );
        } catch ( ClassNotFoundException e ) {
            // Rethrown as an Error because the static initializer only catches
            // NoSuchMethodException; a checked exception could not escape it.
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }
    
    // constructors
    
    public RMIApplicationManagerImpl_Stub(RemoteRef ref) {
        // Stores the remote reference in the inherited ref field, which every remote method below
        // uses for its call.
        super( ref );
    }
    
    // methods from remote interface
    
    public void invoke(String name, java.util.Map params) throws WFException, InterruptedException, RemoteException {
        try {
            // The argument array must list the values in the same order as the Method's
            // parameters. The long is the method hash argument of RemoteRef.invoke and is specific
            // to this overload. The return value is dropped because every method here is void. The
            // catches after this line rethrow RuntimeException, RemoteException, WFException and
            // InterruptedException unchanged. They must come before the final Exception catch,
            // which wraps anything else.
            ref.invoke( this, invokeMethod, new Object[] { name, params }, 9150041941083462420L );
        }
        catch (RuntimeException e) { throw e; }
        catch (RemoteException e) { throw e; }
        catch (WFException e) { throw e; }
        catch (InterruptedException e) { throw e; }
        catch (Exception e) { throw new UnexpectedException( "undeclared checked exception", e ); }
    }
    
    public void invoke(String name, java.util.Map params, long ms) throws WFException, InterruptedException, RemoteException {
        try {
            // The primitive timeout is boxed because the array holds Objects; for example, ms of
            // 5000 travels as Long 5000. The remote side gets the value as given, with no range
            // check here, so zero or negative values are passed on unchanged.
            ref.invoke( this, invokeWithTimeoutMethod, new Object[] { name, params, new Long(ms) }, -7745650703391666649L );
        }
        catch (RuntimeException e) { throw e; }
        catch (RemoteException e) { throw e; }
        catch (WFException e) { throw e; }
        catch (InterruptedException e) { throw e; }
        catch (Exception e) { throw new UnexpectedException( "undeclared checked exception", e ); }
    }
    
    public void invoke(String name, java.util.Map params, long ms, boolean debug) throws WFException, InterruptedException, RemoteException {
        try {
            // Four arguments are sent in declared order: name, params, boxed timeout, then the
            // flag mapped to one of the two shared Boolean constants.
            ref.invoke( this, invokeWithTimeoutFlagMethod, new Object[] { name, params, new Long(ms), (debug ? Boolean.TRUE : Boolean.FALSE) }, -7459945101418913203L );
        }
        catch (RuntimeException e) { throw e; }
        catch (RemoteException e) { throw e; }
        catch (WFException e) { throw e; }
        catch (InterruptedException e) { throw e; }
        catch (Exception e) { throw new UnexpectedException( "undeclared checked exception", e ); }
    }
    
    public void invoke(String name, java.util.Map params, boolean debug) throws WFException, InterruptedException, RemoteException {
        try {
            // Unlike the timeout variants, this overload sends only three values, and its third
            // one is the boxed flag rather than a Long.
            ref.invoke( this, invokeWithFlagMethod, new Object[] { name, params, (debug ? Boolean.TRUE : Boolean.FALSE) }, 928099394987338603L );
        }
        catch (RuntimeException e) { throw e; }
        catch (RemoteException e) { throw e; }
        catch (WFException e) { throw e; }
        catch (InterruptedException e) { throw e; }
        catch (Exception e) { throw new UnexpectedException( "undeclared checked exception", e ); }
    }
    
    public void invokeDefault(String name, java.util.Map params) throws WFException, InterruptedException, RemoteException {
        try {
            // The name argument is sent even though this targets invokeDefault; how the remote
            // side uses it is up to the server implementation.
            ref.invoke( this, invokeDefaultMethod, new Object[] { name, params }, -3907168133870696943L );
        }
        catch (RuntimeException e) { throw e; }
        catch (RemoteException e) { throw e; }
        catch (WFException e) { throw e; }
        catch (InterruptedException e) { throw e; }
        catch (Exception e) { throw new UnexpectedException( "undeclared checked exception", e ); }
    }
    
    public void invokeDefault(String name, java.util.Map params, boolean debug) throws WFException, InterruptedException, RemoteException {
        try {
            // Same exception handling as the other invoke calls, so an interrupt raised remotely
            // reaches the caller as InterruptedException.
            ref.invoke( this, invokeDefaultWithFlagMethod, new Object[] {name, params, (debug ? Boolean.TRUE : Boolean.FALSE)}, 7136866656637991389L );
        }
        catch (RuntimeException e) { throw e; }
        catch (RemoteException e) { throw e; }
        catch (WFException e) { throw e; }
        catch (InterruptedException e) { throw e; }
        catch (Exception e) { throw new UnexpectedException( "undeclared checked exception", e ); }
    }
    
    public void reload(String name) throws WFException, RemoteException {
        try {
            // No InterruptedException catch, because reload does not declare it. If one arrived,
            // the final catch would wrap it in UnexpectedException.
            ref.invoke( this, reloadMethod, new Object[] {name}, 7598996341733956013L );
        }
        catch (RuntimeException e) { throw e; }
        catch (RemoteException e) { throw e; }
        catch (WFException e) { throw e; }
        catch (Exception e) { throw new UnexpectedException( "undeclared checked exception", e ); }
    }
    
    public void reloadAll() throws WFException, RemoteException {
        try {
            // Passes null instead of an argument array because reloadAll takes no parameters.
            ref.invoke( this, reloadAllMethod, null, 4185653374765094274L );
        }
        catch (RuntimeException e) { throw e; }
        catch (RemoteException e) { throw e; }
        catch (WFException e) { throw e; }
        catch (Exception e) { throw new UnexpectedException( "undeclared checked exception", e ); }
    }
    
    public void reloadAll(String name) throws WFException, RemoteException {
        try {
            // Uses the Method resolved with a String parameter, so this call reaches the
            // single-application reloadAll, not the no-argument overload.
            ref.invoke( this, reloadAllWithNameMethod, new Object[] { name }, 4649539697052018038L );
        }
        catch (RuntimeException e) { throw e; }
        catch (RemoteException e) { throw e; }
        catch (WFException e) { throw e; }
        catch (Exception e) { throw new UnexpectedException( "undeclared checked exception", e ); }
    }
    
    /**
     * Only RemoteException is declared here, so the catch list below is shorter than for the other
     * methods.
     */
    public void unload(String name) throws RemoteException {
        try {
            // Because unload declares only RemoteException, any WFException that comes back is
            // wrapped in UnexpectedException, with the original exception kept as the cause.
            ref.invoke( this, unloadMethod, new Object[] {name}, 7402928724176640016L );
        }
        catch (RuntimeException e) { throw e; }
        catch (RemoteException e) { throw e; }
        catch (Exception e) { throw new UnexpectedException( "undeclared checked exception", e ); }
    }

}
