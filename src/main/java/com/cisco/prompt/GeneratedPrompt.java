package com.cisco.prompt;

import com.cisco.util.ResourceBundle;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * Represents a dynamic prompt that is generated whenever it is
 * resolved.  A dynamic prompt has an associated generator type and
 * set of arguments (<code>Object[]</code>).  A generator may be forced
 * via {@link #setGenerator setGenerator(PromptGenerator)}, or a
 * resource bundle may be named via {@link #setBundle(String)}.
 * 
 * <p>To determine what {@link #getGenerators() prompt generators} are
 * available, call {@link #getGenerators()}.  To determine the
 * {@link #getConstructors(Class) constructors} available for a
 * generator, call {@link #getConstructors(Class)}.</p>
 * 
 * @see com.cisco.prompt.PromptContext
 * 
 */
public class GeneratedPrompt extends Prompt
{
    // Object serialization
    static final long serialVersionUID = 8729678849407782437L;
    /**
     * This id is written ahead of this class's fields, and a stream carrying any other value is
     * rejected. Bump it whenever the field layout written by writeObjectCurrentVersion changes.
     */
    private static final int CURRENT_VERSION = 1;
    private static int getVersionID() { return CURRENT_VERSION; }

    /**
     * Returns an <code>Array</code> of all the "standard" generator
     * types currently supported.
     *
     * @return an <code>Array</code> of <code>String</code>s
     */
    public static final String[] getGenerators()
    {
        // A new array is built on every call, so callers may modify the result. Every name listed
        // here must also be matched in getConstructors(String), or that lookup returns null for
        // it.
        return new String[]
        { "number",
            "character",
            GeneratedSpelling.TYPE,
            
            "date",
            "time",
            "ampm.time",
            GeneratedDayOfWeek.TYPE,
            
            "ordinal",
            "currency",
            
            "country",
            "language",
            
            GeneratedTelephoneNumber.TYPE,
            "creditcard.number",
            "creditcard.expiration.date",
            
            "fullname",
        };
    }
    
    /**
     * Returns the {@link Constructor}s available for the specified
     * generator type name.
     *
     * @param type a generator type name as returned by {@link
     * #getGenerators()}
     *
     * @return an <code>Array</code> of <code>Constructor</code>s or
     * <code>null</code> if there are no constructors available
     */
    public static final Constructor[] getConstructors(String type)
    {
        // Each test calls equals on the literal, so a null type fails every test and reaches the
        // null return without throwing.
        if ("character".equals(type)) {
            return GeneratedCharacter.getConstructors();
        }
        if ("country".equals(type)) {
            return GeneratedCountry.getConstructors();
        }
        if ("currency".equals(type)) {
            return GeneratedCurrency.getConstructors();
        }
        if ("date".equals(type)) {
            return GeneratedDate.getConstructors();
        }
        if ("language".equals(type)) {
            return GeneratedLanguage.getConstructors();
        }
        if ("number".equals(type)) {
            return GeneratedNumber.getConstructors();
        }
        if ("ordinal".equals(type)) {
            return GeneratedOrdinal.getConstructors();
        }
        if (GeneratedSpelling.TYPE.equals(type)) {
            return GeneratedSpelling.getConstructors();
        }
        if (GeneratedTelephoneNumber.TYPE.equals(type)) {
            return GeneratedTelephoneNumber.getConstructors();
        }
        if ("time".equals(type)) {
            return GeneratedTime.getConstructors();
        }
        if ("ampm.time".equals(type)) {
            return GeneratedAMPMTime.getConstructors();
        }
        if (GeneratedDayOfWeek.TYPE.equals(type)) {
            return GeneratedDayOfWeek.getConstructors();
        }
        if ("creditcard.expiration.date".equals(type)) {
            return GeneratedCreditCardExpirationDate.getConstructors();
        }
        if ("creditcard.number".equals(type)) {
            return GeneratedCreditCardNumber.getConstructors();
        }
        if ("fullname".equals(type)) {
            return GeneratedFullName.getConstructors();
        }
        
        // Reached for a null type and for any type that getGenerators does not list.
        return null;
    }
    
    /**
     * Returns the named {@link Constructor} for the specified
     * generator type. If <code>name</code> equals "<b>object</b>",
     * "<b>default</b>" is substituted; if <code>name</code> equals
     * "<b>object.tts</b>", "<b>default.tts</b>" is substituted.
     * 
     * @return the constructor for the given generator type or
     * <code>null</code> if <code>name</code> is not a valid
     * constructor for <code>type</code>
     */
    public static final Constructor getConstructor(String type, String name)
    {
        Constructor[] ctors = getConstructors(type);
        String cName = null;
        
        // name must not be null, because it is dereferenced before ctors is checked. For example,
        // getConstructor("spelling", "object") searches for "default" and returns the spelling
        // "default" entry, not the one registered under "object".
        if (name.equals("object")) {
            cName = "default";
        } else if (name.equals("object.tts")) {
            cName = "default.tts";
        } else {
            cName = name;
        }
        // An unknown type gives null ctors and so a null result. The first constructor with a
        // matching name wins.
        if (ctors != null) {
            for (int i = 0; i < ctors.length; i++) {
                if (ctors[i].getName().equals(cName)) {
                    return ctors[i];
                }
            }
        }
        
        return null;
    }

    /**
     * Returns the {@link Constructor}s available for the specified
     * generator {@link Class}.  The {@link Class} type is assumed to
     * have a static method <i>named</i> "getConstructors", which takes
     * no arguments and returns an array of {@link Constructor}s.
     *
     * @param clazz a {@link Class} to call "getConstructors" on
     *
     * @return an <code>Array</code> of <code>Constructor</code>s or
     * <code>null</code> if there are no constructors available
     */
    public static final Constructor[] getConstructors(Class clazz)
    {
        try {
            // Reflection treats null parameter types and null invocation args as empty lists, so
            // this looks up and calls a public no-argument static getConstructors.
            return (Constructor[])clazz.getMethod("getConstructors",null).invoke(null,null);
        } catch (StackOverflowError ex) {
            throw ex;
        } catch (OutOfMemoryError ex) {
            throw ex;
        } catch (ThreadDeath ex) {
            throw ex;
        } catch (Throwable ex) {
            // Every other failure is reported as null. This includes a missing method, a
            // non-static method, an exception thrown by the call, or a result that is not a
            // Constructor[].
            return null;
        }
    }
    
    /**
     * The resource bundle name for this prompt
     */
    private String bundle = null;
    
    /**
     * The prompt generator type
     */
    private String type = null;

    /**
     * The prompt generator to use
     */
    private PromptGenerator generator = null;
    
    /**
     * The args associated with the generated prompt instance
     */
    private Object[] args = null;

    /**
     * Disallows constructing a new instance of this class in the
     * expected way.  ...for the sake of `BeanHood'
     */
    protected GeneratedPrompt()
    { throw new IllegalStateException("invalid constructor called"); }

    /**
     * Creates a {@link #getType() typed} dynamic prompt with no arguments
     *
     * @param type to create the generated prompt for
     *
     * @exception NullPointerException if <code>type</code> is <code>null</code>
     */
    public GeneratedPrompt(String type)
    { this(type,(Object[])null); }
    
    /**
     * Creates a {@link #getType() typed} dynamic prompt for a single argument
     *
     * @param type to create the generated prompt for
     * @param arg the single argument
     *
     * @exception NullPointerException if <code>type</code> is <code>null</code>
     */
    public GeneratedPrompt(String type, Object arg)
    { this(type, arg == null ? null : new Object[]{arg}); }
    
    /**
     * Creates a {@link #getType() typed} dynamic prompt for two arguments
     *
     * @param type to create the generated prompt for
     * @param arg1 the first argument
     * @param arg2 the second argument
     *
     * @exception NullPointerException if <code>type</code> is <code>null</code>
     */
    public GeneratedPrompt(String type, Object arg1, Object arg2)
    { this(type, new Object[]{arg1, arg2}); }
    
    /**
     * Creates a {@link #getType() typed} dynamic prompt for three arguments
     *
     * @param type to create the generated prompt for
     * @param arg1 the first argument
     * @param arg2 the second argument
     * @param arg3 the third argument
     *
     * @exception NullPointerException if <code>type</code> is <code>null</code>
     */
    public GeneratedPrompt(String type, Object arg1, Object arg2, Object arg3)
    { this(type, new Object[]{arg1, arg2, arg3}); }
    
    /**
     * Creates a {@link #getType() typed} dynamic prompt for four arguments
     *
     * @param type to create the generated prompt for
     * @param arg1 the first argument
     * @param arg2 the second argument
     * @param arg3 the third argument
     * @param arg4 the fourth argument
     *
     * @exception NullPointerException if <code>type</code> is <code>null</code>
     */
    public GeneratedPrompt(String type, Object arg1, Object arg2,
                           Object arg3, Object arg4)
    { this(type, new Object[]{arg1, arg2, arg3, arg4}); }
    
    /**
     * Creates a {@link #getType() typed} dynamic prompt with arguments
     *
     * @param type to create the generated prompt for
     * @param args the arguments to the prompt
     *
     * @exception NullPointerException if <code>type</code> is <code>null</code>
     */
    public GeneratedPrompt(String type, Object[] args)
    {
        // Every public constructor delegates here, so this is the only null check on type during
        // construction.
        if (type == null) {
            throw new NullPointerException("invalid null prompt generator type");
        }
        this.type = type;
        // The array is stored as given, not copied, so later changes made by the caller are seen
        // by this prompt.
        this.args = args;
    }
    
    /**
     * Returns the prompt generator type associated with this dynamic prompt.
     *
     * @return the type
     */
    public String getType(PromptContext context)
    { return this.type; }
    
    /**
     * Returns the prompt generator type associated with this dynamic prompt.
     *
     * @return the type
     */
    public final String getType()
    { return this.type; }
    
    /**
     * Sets the prompt generator type associated with this dynamic prompt.
     *
     * @param type the prompt generator type
     *
     * @exception NullPointerException if <code>type</code> is <code>null</code>
     */
    public final void setType(String type)
    {
        if (type == null) {
            throw new NullPointerException("invalid null prompt generator type");
        }
        // Bundle, generator and args are left untouched when the type changes.
        this.type = type;
    }
    
    /**
     * Returns the resource bundle name used to resolve the prompt or
     * <code>null</code> if none is set or a prompt generator was set instead
     *
     * @return the resource bundle name or <code>null</code>
     */
    public final String getBundle()
    { return this.bundle; }
    
    /**
     * Sets the resource bundle name used to resolve the prompt and
     * clears any prompt generator
     *
     * @param bundle the resource bundle name
     *
     * @exception NullPointerException if <code>bundle</code> is null
     */
    public final void setBundle(String bundle)
    {
        if (bundle == null) {
            throw new NullPointerException("invalid null resource bundle name");
        }
        // Bundle and generator are kept mutually exclusive: setting one clears the other, so at
        // most one is non-null.
        this.bundle = bundle;
        this.generator = null;
    }

    /**
     * Sets the resource bundle name used to resolve the prompt to the
     * class name of the given bundle and clears any prompt generator
     *
     * @param bundle the resource bundle to use with resolving this prompt
     *
     * @exception NullPointerException if <code>bundle</code> is null
     */
    public final void setBundle(ResourceBundle bundle)
    {
        if (bundle == null) {
            throw new NullPointerException("invalid null resource bundle");
        }
        // Only the class name is stored; the bundle instance itself is not kept.
        this.bundle = bundle.getClass().getName();
        this.generator = null;
    }

    /**
     * Sets the resource bundle name used to resolve the prompt to the
     * class name of the given bundle and clears any prompt generator
     *
     * @param bundle the resource bundle to use with resolving this prompt
     *
     * @exception NullPointerException if <code>bundle</code> is null
     */
    public final void setBundle(java.util.ResourceBundle bundle)
    {
        if (bundle == null) {
            throw new NullPointerException("invalid null resource bundle");
        }
        this.bundle = bundle.getClass().getName();
        this.generator = null;
    }
    
    /**
     * Returns the prompt generator used to explicitly resolve the prompt
     *
     * @return the prompt generator or <code>null</code>
     */
    public final PromptGenerator getGenerator()
    { return this.generator; }

    /**
     * Sets the prompt generator used to explicitly resolve the prompt
     * and clears any resource bundle name.
     *
     * @param generator the prompt generator
     *
     * @exception NullPointerException if <code>generator</code> is null
     */
    public final void setGenerator(PromptGenerator generator)
    {
        if (generator == null) {
            throw new NullPointerException("invalid null prompt generator");
        }
        this.generator = generator;
        // Clearing the bundle keeps the rule that at most one of bundle and generator is set.
        this.bundle = null;
    }
    
    /**
     * Returns the generator arguments
     *
     * @return the arguments or <code>null</code>
     */
    public final Object[] getArgs()
    { return this.args; }
    
    /**
     * A convenience method for setting the arguments of this generated
     * prompt without having to construct an <code>Array</code> for the
     * generator.
     * @param arg the single argument
     *
     */
    public void setArgs(Object arg)
    { this.args = arg == null ? null : new Object[]{arg}; }

    /**
     * A convenience method for setting the arguments of this generated
     * prompt without having to construct an <code>Array</code> for the
     * generator.
     * @param arg1 the first argument
     * @param arg2 the second argument
     *
     */
    public final void setArgs(Object arg1, Object arg2)
    { this.args = new Object[]{arg1, arg2}; }
    
    /**
     * A convenience method for setting the arguments of this generated
     * prompt without having to construct an <code>Array</code> for the
     * generator.
     * @param arg1 the first argument
     * @param arg2 the second argument
     * @param arg3 the third argument
     *
     */
    public final void setArgs(Object arg1, Object arg2, Object arg3)
    { this.args = new Object[]{arg1, arg2, arg3}; }
    
    /**
     * Sets the arguments associated with the generated prompt instance
     *
     * @param args the arguments
     */
    public final void setArgs(Object[] args)
    { this.args = args; }
    
    /**
     * Resolves this prompt against the input <code>PromptQueue</code>.
     * The context is asked to resolve this prompt first; if it yields
     * nothing, the prompt manager resolves it onto the queue.  Any
     * prompt error is passed to the queue's error handler.
     *
     * @param queue a <code>PromptQueue</code> to append
     * @param context the <code>PromptContext</code> associated with resolving this prompt
     *
     * @exception PromptException if a prompt is not resolvable or the application
     * would like to explicitly handle an error
     */
    public final synchronized void appendTo(PromptQueue queue,
                                            PromptContext context)
        throws PromptException
    {
        PromptGenerator generator = this.generator;
        Locale locale = getLocale();
        try {
            // The override is added only when a locale is set and is removed in finally under the
            // same test. Each addOverride is therefore paired with exactly one removeOverride,
            // even when resolution throws.
            if (locale != null) {
                context.addOverride(locale);
            }
            // A non-null result from the context is appended in place of this prompt. The manager
            // is consulted only when the context returns null.
            Playable prompt = context.resolve(this);
            if (prompt == null) {
                try {
                    Prompt.getManager().resolve(this, context, queue);
                } catch (IllegalStateException ex) {
                    throw new UnsupportedPromptException(getClass().getName(), ex);
                }
            } else if (prompt == this) {
                queue.append(this);
            } else {
                prompt.appendTo(queue, context);
            }
        } catch (PromptException ex) {
            // Prompt errors are handed to the queue's handler instead of propagating out of this
            // call.
            queue.handlePromptError(ex);
        } finally {
            if (locale != null) {
                context.removeOverride();
            }
        }
    }

    /**
     * Compares this generated prompt instance against another object
     * for equivalence.  This method is comprehensive.
     */
    public boolean equals(Object object)
    {
        // super.equals is checked first, so state held by Prompt also takes part in the
        // comparison.
        if (!super.equals(object)) {
            return false;
        }
        
        if (object instanceof GeneratedPrompt) {
            GeneratedPrompt gp = (GeneratedPrompt)object;
            String type = this.type;
            String gptype = gp.type;
            String bundle = this.bundle;
            String gpbundle = gp.bundle;
            PromptGenerator generator = this.generator;
            PromptGenerator gpgenerator = gp.generator;
            Object[] args = this.args;
            Object[] gpargs = gp.args;
            
            // type is non-null for constructed instances, since the constructors and setType
            // reject null.
            if (!type.equals(gp.type)) {
                return false;
            }
            if (bundle == null ? gpbundle != null : !bundle.equals(gpbundle)) {
                return false;
            }
            if (generator == null ? gpgenerator != null : !generator.equals(gpgenerator)) {
                return false;
            }
            // Null args equal only null args; an empty array is not equal to null.
            if ((args == null && gpargs != null) || (args != null && gpargs == null)) {
                return false;
            }
            if (args == null) {
                return true;
            }
            if (args.length != gpargs.length) {
                return false;
            }
            // Elements are compared with equals, so arrays nested inside args compare by
            // reference.
            for (int i = 0; i < args.length; i++)
                if (args[i] == null ? gpargs[i] != null : !args[i].equals(gpargs[i])) {
                    return false;
                }
            
            return true;
        }
        return false;
    }
    
    /**
     * Returns a hashcode for this generated prompt.
     */
    public int hashCode()
    {
        // Every part is combined with XOR, so argument order does not affect the hash: {"a","b"}
        // and {"b","a"} hash alike, while equals tells them apart. Null elements, and a null
        // bundle or generator, contribute nothing. This stays consistent with equals, because
        // equal prompts share all of these parts.
        int h = super.hashCode() ^ type.hashCode();
        String bundle = this.bundle;
        PromptGenerator generator = this.generator;
        Object[] args = this.args;
        
        if (bundle != null) {
            h ^= bundle.hashCode();
        }
        if (generator != null) {
            h ^= generator.hashCode();
        }
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (args[i] != null) {
                    h ^= args[i].hashCode();
                }
            }
        }
        return h;
    }

    /**
     * Returns a label for this instance.
     */
    public String toString()
    {
        // Example: type "spelling" with args {"abc", true} gives "spelling[abc,true]". Null args
        // give "spelling[]", and a null element prints as "null".
        StringBuffer buf = new StringBuffer(this.type);
        
        buf.append('[');
        if (this.args != null) {
            for (int i = 0; i < this.args.length; i++) {
                if (i > 0) {
                    buf.append(',');
                }
                buf.append(this.args[i]);
            }
        }
        buf.append(']');
        return buf.toString();
    }
    
    /**
     * Default serializable method.
     *
     * @exception IOException if state cannot be created
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // The serialized form is prefixed with a version id
        int v = in.readInt();
        
        // Each class in the hierarchy reads its own section of the stream, so subclasses keep
        // their own version ids in their own sections.
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    /**
     * Default serializable method.
     *
     * @exception IOException if state cannot be created
     */
    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        // The serialized form is prefixed with a version id
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }
    
    /**
     * Default serializable method.
     *
     * @exception IOException if state cannot be created
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // The read order must match the write order: bundle, type, generator, args.
        this.bundle = (String)in.readObject();
        this.type = (String)in.readObject();
        this.generator = (PromptGenerator)in.readObject();
        this.args = (Object[])in.readObject();
    }

    /**
     * Default serializable method.
     *
     * @exception IOException if state cannot be created
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
        // Changing this order or the set of fields requires bumping CURRENT_VERSION, because
        // version 1 readers expect exactly these four objects.
        out.writeObject(this.bundle);
        out.writeObject(this.type);
        out.writeObject(this.generator);
        out.writeObject(this.args);
    }

    /**
     * Default serializable method.
     *
     * @exception IOException if state cannot be created
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Only CURRENT_VERSION is understood; any other value makes deserialization fail.
        throw new IOException("unsupported version format: " + version);
    }

    /**
     * The {@link Constructor} class provides a simple mechanism to
     * document a prompt generator's constructors.  It is returned by
     * {@link #getConstructors(Class)} for the "standard" prompt generators.
     */
    public static final class Constructor
    {
        private final String type;
        private final String name;
        private final Field[] fields;
        private final String description;
        
        /**
         * Blocks construction without a type and a name.
         */
        protected Constructor()
        { throw new IllegalStateException("invalid constructor called"); }

        /**
         * Creates an instance of {@link Constructor} with a zero-argument list.
         *
         * @param type the type of "GeneratedXXX" this instance will be documenting
         * @param name of constructor
         */
        public Constructor(String type, String name)
        { this(type, name, (String)null, (Field[])null); }

        /**
         * Creates an instance of {@link Constructor} with a zero-argument list.
         *
         * @param type the type of "GeneratedXXX" this instance will be documenting
         * @param name of constructor
         * @param description of constructor
         */
        public Constructor(String type, String name, String description)
        { this(type, name, description, (Field[])null); }

        /**
         * Creates an instance of {@link Constructor} with a single argument.
         *
         * @param type the type of "GeneratedXXX" this instance will be documenting
         * @param name of constructor
         * @param field the single parameter
         */
        public Constructor(String type, String name, Field field)
        { this(type, name, null, new Field[] { field }); }
        
        /**
         * Creates an instance of {@link Constructor} with multiple arguments.
         *
         * @param type the type of "GeneratedXXX" this instance will be documenting
         * @param name of constructor
         * @param fields parameters to constructor
         */
        public Constructor(String type, String name, Field[] fields)
        { this(type, name, null, fields); }
        
        /**
         * Creates an instance of {@link Constructor} with a single argument.
         *
         * @param type the type of "GeneratedXXX" this instance will be documenting
         * @param name of constructor
         * @param description of constructor
         * @param field the single parameter
         */
        public Constructor(String type, String name, String description, Field field)
        { this(type, name, description, new Field[] { field }); }
        
        /**
         * Creates an instance of {@link Constructor}.
         *
         * @param type the type of "GeneratedXXX" this instance will be documenting
         * @param name of constructor
         * @param description of constructor
         * @param fields parameters to constructor
         *
         * @exception NullPointerException if <code>type</code> or <code>name</code>
         * is <code>null</code> or any element in the <code>fields</code> is
         * <code>null</code>
         */
        public Constructor(String type, String name, String description, Field[] fields)
        {
            if (type == null) {
                throw new NullPointerException("invalid null generator type");
            }
            if (name == null) {
                throw new NullPointerException("invalid null ctor name");
            }
            this.type = type;
            this.name = name;
            // Without a description the label becomes type.name, for example
            // "spelling.punctuation".
            this.description = description != null ? description : type + "." + name;
            // The fields array is stored as given, not copied.
            this.fields = fields;
            // Each field is linked back to its owning constructor
            if (fields != null) {
                for (int i = 0; i < fields.length; i++) {
                    if (fields[i] == null) {
                        throw new NullPointerException("invalid null field: " + i);
                    }
                    // Each Field records its owning Constructor. A Field passed to several
                    // Constructors ends up pointing at the last one built. A later null element
                    // throws after the earlier fields are already linked.
                    this.fields[i].ctor = this;
                }
            }
        }

        /**
         * Returns the type of "GeneratedXXX" this instance documents.
         *
         * @return the type
         */
        public final String getType()
        { return this.type; }

        /**
         * Returns the name of this {@link Constructor}
         *
         * @return the name
         */
        public final String getName()
        { return this.name; }

        /**
         * Returns the description of this {@link Constructor}
         *
         * @return the description
         */
        public final String getDescription()
        { return this.description; }
        
        /**
         * Returns the number of {@link Field}s associated with this {@link Constructor}
         *
         * @return the number of fields or zero if the nullary constructor
         */
        public final int size()
        { return this.fields == null ? 0 : this.fields.length; }
    
        /**
         * Returns the {@link Field}s associated with this {@link Constructor}
         *
         * @return the fields or <code>null</code> if the nullary constructor
         */
        public final Field[] getField()
        { return this.fields; }
    
        /**
         * Returns the field at the specified <code>index</code> for this {@link Constructor}
         *
         * @return the field
         *
         * @exception IndexOutOfBoundsException if <code>id</code> < 0 or
         * >= <code>fields.length</code> or <code>fields</code> is <code>null</code>
         */
        public final Field getField(int id)
        {
            // A nullary constructor has no valid index, so any id throws here.
            if (this.fields == null || id < 0 || id >= this.fields.length) {
                throw new IndexOutOfBoundsException("invalid ctor field index: " + id);
            }
            return this.fields[id];
        }

        /**
         * Compares this ctor instance against another object for equivalence.
         * This method is comprehensive.
         *
         * @param object an object to compare
         *
         * @return <code>true</code> if this ctor instance is equivalent to <code>object</code>
         */
        public boolean equals(Object object)
        {
            if (this == object) {
                return true;
            }
            if (!(object instanceof Constructor)) {
                return false;
            }
            Constructor c = (Constructor)object;

            // The description is ignored. Only type, name and the fields in order are compared, so
            // hashCode on the name alone stays consistent with equals.
            if (!this.type.equals(c.type)) {
                return false;
            }
            if (!this.name.equals(c.name)) {
                return false;
            }
            if (this.fields == null && c.fields != null) {
                return false;
            }
            if (this.fields != null && c.fields == null) {
                return false;
            }
            if (this.fields == null) {
                return true;
            }
            if (this.fields.length != c.fields.length) {
                return false;
            }
            for (int i = 0; i < this.fields.length; i++) {
                if (!this.fields[i].equals(c.fields[i])) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Returns a hash code for this ctor instance.
         *
         * @return the hash code
         */
        public int hashCode()
        { return this.name.hashCode(); }

        /**
         * Returns a label for this ctor instance.
         *
         * @return the label
         */
        public String toString()
        {
            // Example:
            // "spelling.punctuation(string:java.lang.String,punctuation:java.lang.Boolean)".
            StringBuffer buf = new StringBuffer(this.type);
            buf.append('.');
            buf.append(this.name);
            buf.append('(');
            if (this.fields != null) {
                for (int i = 0; i < this.fields.length; i++) {
                    if (i > 0) {
                        buf.append(',');
                    }
                    buf.append(this.fields[i]);
                }
            }
            buf.append(')');
            return buf.toString();
        }
    }
    
    /**
     * The {@link Field} class is used to document a {@link Constructor}.
     */
    public static final class Field
    {
        private final String name;
        private final Class[] classes;
        private final String description;
        // the owning constructor, set by Constructor
        Constructor ctor = null;

        /**
         * Blocks construction without a name and classes.
         */
        protected Field()
        { throw new IllegalStateException("invalid constructor called"); }

        /**
         * Creates a {@link Field}.
         *
         * @param name of the field
         * @param clazz associated with the field
         */
        public Field(String name, Class clazz)
        { this(name, name, new Class[] { clazz }); }
        
        /**
         * Creates a {@link Field}.
         *
         * @param name of the field
         * @param description of the field
         * @param clazz associated with the field
         */
        public Field(String name, String description, Class clazz)
        { this(name, description, new Class[] { clazz }); }
        
        /**
         * Creates a {@link Field} that can take on any of the input <code>classes</code>.
         *
         * @param name of the field
         * @param classes that may fill this field
         */
        public Field(String name, Class[] classes)
        { this(name, name, classes); }
        
        /**
         * Creates a {@link Field} that can take on any of the input <code>classes</code>.
         *
         * @param name of the field
         * @param description of the field
         * @param classes that may fill this field
         */
        public Field(String name, String description, Class[] classes)
        {
            if (name == null) {
                throw new NullPointerException("invalid null field name");
            }
            if (classes == null) {
                throw new NullPointerException("invalid null set of field classes");
            }
            // At least one non-null class is required, so classes[0] always exists.
            if (classes.length == 0) {
                throw new IllegalArgumentException("must have at least one field class");
            }
            for (int i = 0; i < classes.length; i++) {
                if (classes[i] == null) {
                    throw new NullPointerException("invalid null field class: " + i);
                }
            }
            this.name = name;
            // A null description stays null here. Only the constructors without a description
            // parameter substitute the name.
            this.description = description != null ? description : null;
            // The classes array is stored as given, not copied.
            this.classes = classes;
        }
        
        /**
         * Returns the {@link Constructor} for this {@link Field}.
         *
         * @return the constructor
         */
        public final Constructor getConstructor()
        { return this.ctor; }

        /**
         * Returns the name of this {@link Field}.
         *
         * @return the name
         */
        public final String getName()
        { return this.name; }
        
        /**
         * Returns the description of this {@link Field}.
         *
         * @return the description or <code>null</code>
         */
        public final String getDescription()
        { return this.description; }

        /**
         * Returns the {@link Class}(es) associated with this {@link Field}.
         *
         * @return the class(es)
         */
        public final Class[] getClasses()
        { return this.classes; }

        /**
         * Compares this field instance against another object for equivalence.
         * This method is terse.
         *
         * @param object an object to compare
         *
         * @return <code>true</code> if this field instance is equivalent to <code>object</code>
         */
        public boolean equals(Object object)
        {
            if (this == object) {
                return true;
            }
            if (!(object instanceof Field)) {
                return false;
            }
            Field f = (Field)object;
            
            // Only name and classes count. Description and the owning constructor are ignored, so
            // hashCode on the name alone stays consistent.
            if (!this.name.equals(f.name)) {
                return false;
            }
            if (this.classes.length != f.classes.length) {
                return false;
            }
            // Classes are compared in order, so {String, Integer} differs from {Integer, String}.
            for (int i = 0; i < classes.length; i++) {
                if (!this.classes[i].equals(f.classes[i])) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Returns a hash code for this field instance.
         *
         * @return the hash code
         */
        public int hashCode()
        { return this.name.hashCode(); }

        /**
         * Returns a label for this field instance.
         *
         * @return the label
         */
        public String toString()
        {
            // Example: a field "number" taking String or Long prints
            // "number:java.lang.String|java.lang.Long".
            StringBuffer buf = new StringBuffer(this.name);
            
            buf.append(':');
            for (int i = 0; i < this.classes.length; i++) {
                if (i > 0) {
                    buf.append('|');
                }
                buf.append(this.classes[i].getName());
            }
            return buf.toString();
        }
    }
}
