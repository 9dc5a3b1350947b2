package com.cisco.grammar;

import com.cisco.expression.TextExpression;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A grammar given as a text template, with an optional locale and argument list; resolution goes
 * through Grammar.getManager().
 */
public final class TemplateGrammar
 implements Recognizable, Resettable, Serializable {

    //--------------------------------------------------------------------------
    //
    // Private Constants
    //
    //--------------------------------------------------------------------------

    /** Serial version UID. */
    static final long serialVersionUID = 883937341000093817L;

    /** Current serial version ID. */
    private static final int CURRENT_VERSION = 2;

    //--------------------------------------------------------------------------
    //
    // Private Members
    //
    //--------------------------------------------------------------------------

    /** Template expression. */
    private TextExpression template;

    /** Locale qualifier. */
    private Locale locale;

    //--------------------------------------------------------------------------
    //
    // Private Methods
    //
    //--------------------------------------------------------------------------

    /** Serialization format version. */
    private static int getVersionID() {
        // Version 2 stores the template as a TextExpression; version 1 stored a String and is
        // still read by readObjectIncompatibleVersion.
        return CURRENT_VERSION;
    }

    //--------------------------------------------------------------------------
    //
    // Private Members
    //
    //--------------------------------------------------------------------------

    /** Argument list. */
    private List args = null;
    
    //--------------------------------------------------------------------------
    //
    // Public Constructors
    //
    //--------------------------------------------------------------------------

    /** Constructs a template grammar component with an empty template. */
    public TemplateGrammar() {

        this(null, null);
    }

    /**
     * Constructs a template recognition component.
     * <P>
     * @param template the text grammar expression.
     */
    public TemplateGrammar(String template) {

        this(template, null);
    }

    /**
     * Constructs a template recognition component.
     * <P>
     * @param template the text grammar expression.
     * @param locale the locale qualifier of the text grammar component.
     */
    public TemplateGrammar(String template, Locale locale) {

        if (template == null) {
            // The same default is used by setTemplate and the version-1 reader, so template is
            // never null; equals, hashCode and toString dereference it unchecked.
            template = "G[]";
        }
        
        this.template = new TextExpression(template);
        // A null locale means resolve(Class, GrammarContext) pushes no override.
        this.locale = locale;
    }

    //--------------------------------------------------------------------------
    //
    // Public Methods
    //
    //--------------------------------------------------------------------------

    /** Gets the template matching expression. */
    final TextExpression getExpression() {
        return this.template;
    }
    
    /** Reset and evict any unused resources. */  
    public void reset(GrammarContext context) {
        
        // getResult throws IllegalStateException while unresolved; reset is then a no-op rather
        // than an error.
        try {
            // Resolve template.
            Object res = this.template.getResult();
            
            // Reset if available.
            if (res instanceof Resettable) {
                ((Resettable)res).reset(context);
            }
        }
        catch (IllegalStateException e) {
            // Unresolved: ignore.
        }
    }

    /** Gets template argument. */
    public Object getArgs(int index) {

        // With no arguments set, any index gives IndexOutOfBoundsException, as an empty list
        // would.
        if (this.args == null) {
            throw new IndexOutOfBoundsException("no values defined");
        }

        return this.args.get(index);
    }

    /** Gets template arguments. */
    public Object[] getArgs() {

        // Returns a fresh array on each call, or null when no arguments are set; changes to the
        // array do not reach args.
        return (this.args != null) ? this.args.toArray() : null;
    }

    /** Sets configured template arguments. */
    public void setArgs(Object[] args) {

        setArgs(args, 0);
    }
    
    /** Sets configured template arguments. */
    public void setArgs(Object[] args, int offset) {

        // An offset at or past the end sets args to null rather than an empty list: {a, b, c} with
        // offset 1 keeps [b, c]; offset 3 or an empty array keeps nothing. A negative offset
        // counts as 0.
        if (args == null || offset >= args.length) {
            this.args = null;
        }
        else {
            if (offset < 0) {
                offset = 0;
            }
            
            if (this.args == null) {
                synchronized(this) {
                    if (this.args == null) {
                        // Capacity is sized from the first call only; later calls reuse this list.
                        this.args = new ArrayList(args.length-offset);
                    }
                }
            }
            
            // Replaces, never appends: earlier arguments are dropped first.
            this.args.clear();

            for (int i=offset; i<args.length; i++) {
                this.args.add(args[i]);
            }
        }
    }
    
//----------------------------------------------------------------------------
//
// Overriden Methods
//
//----------------------------------------------------------------------------

    /**
     * Checks equality against another template grammar component.
     * <p>
     * Two template grammar components are equal if, and only if, they have
     * exactly the same template, arguments and locale qualifiers.
     * <p>
     * @param object the other grammar component to compare.
     */
    public boolean equals(Object object) {

        if (object instanceof TemplateGrammar) {          
            TemplateGrammar wp = (TemplateGrammar)object;

            Locale locale = this.locale;
            Locale wplocale = wp.locale;

            // Two null locales match; a null and a non-null one do not.
            if (locale == null ? wplocale != null :
                !locale.equals(wplocale)) {                
                return false;
            }
            
            List args = this.args;
            List wpargs = wp.args;
            
            // A null list and an empty one count as different.
            if (args == null ? wpargs != null : 
                !args.equals(wpargs)) {
                return false;
            }
            
            TextExpression template = this.template;
            TextExpression wptemplate = wp.template;
            
            return template.equals(wptemplate);
        }

        return false;
    }

    /** Gets hash code of this grammar component. */
    public int hashCode() {

        TextExpression template = this.template;
        List args = this.args;
        

        // Uses the same three fields as equals; a null locale or args contributes nothing.
        int sh =  this.locale == null ? 0 : this.locale.hashCode();
        if (args != null) {
            sh ^= args.hashCode();
        }
        
        return sh ^ template.hashCode();
    }

    /** Sets a text grammar expression to match input against. */
    public void setTemplate(String template) {

        if (template == null) {
            template = "G[]";
        }

        // Updates the existing TextExpression in place rather than replacing it.
        this.template.setText(template);
    }

    /** Gets the template associated with this text grammar component. */
    public String getTemplate() {

        return this.template.getText();
    }

    /** Sets the locale of this text grammar component. */
    public void setLocale(Locale locale) {

        this.locale = locale;
    }

    /** Gets the locale of this text grammar component. */
    public Locale getLocale() {

        return this.locale;
    }

    //--------------------------------------------------------------------------
    //
    // Resolution Methods
    //
    //--------------------------------------------------------------------------


    /**
     * Converts this text grammar component to a generic component.
     * <P>
     * @return the recognition equivalent of this text grammar.
     */
    public Recognizable resolve(GrammarContext context)
     throws GrammarException {

        try {
            // An IllegalStateException from the manager is rethrown as UnsupportedGrammarException
            // with it as cause.
            return Grammar.getManager().resolve(this, context);
        }
        catch (IllegalStateException e) {

            // Grammar query unsupported.
            throw new UnsupportedGrammarException(getClass().getName(), e);
        }
    }

    /**
     * Resolves the grammar component into a shared instance.
     * <P>
     * @param clazz a grammar class qualifier.
     * @param context a query context.
     * <P>
     * @throws NullPointerException if qualifier is null.
     * <P>
     * @throws GrammarException if operation denied.
     */
    public final Grammar resolve(Class clazz, GrammarContext context)
     throws GrammarException {

        // Checked before any override is pushed, so no cleanup is needed on this path.
        if (clazz == null) {

            throw new NullPointerException("invalid null grammar class");
        }

        // Read once so the push and the pop in finally agree even if setLocale runs in between.
        Locale locale = getLocale();
        
        // The override is in force only for this call; finally pops exactly one entry, so the
        // context's stack returns to its earlier depth on any exit.
        try {
            // If locale defined...
            if (locale != null) {
                // Override locale.
                context.addOverride(locale);
            }
            
            // Re-resolve grammar.
            Grammar grammar = resolve(context).resolve(clazz, context);
    
            // If resolved grammar is not instance of qualifying class...
            if (!clazz.isInstance(grammar)) {

                // Handle unsupported grammar.
                throw new UnsupportedGrammarException
                (
                    "invalid resolved grammar class: " + grammar.getClass()
                );
            }
    
            return grammar;
        }
        finally {
            // If locale defined...
            if (locale != null) {
                // Remove override.
                context.removeOverride();
            }
        }
    }

    //--------------------------------------------------------------------------
    //
    // Object Methods
    //
    //--------------------------------------------------------------------------

    /** Gets the string representation of this text grammar component. */
    public String toString() {

        return this.template.getText();
    }

    //--------------------------------------------------------------------------
    //
    // Serialization Methods
    //
    //--------------------------------------------------------------------------

    private void readObject(ObjectInputStream in)
     throws IOException, ClassNotFoundException {

        // Get serial version, and
        int v = in.readInt();

        // ... handle accordingly.
        if (v == getVersionID()) {

            readObjectCurrentVersion(in);
        }
        else {

            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out)
     throws IOException {

        // Write serial version.
        out.writeInt(getVersionID());

        // Write object.
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in)
     throws IOException, ClassNotFoundException {
     
        // Read order must match writeObjectCurrentVersion: template, locale, args.
        this.template = (TextExpression)in.readObject();
        this.locale = (Locale)in.readObject();
        
        this.args = (List)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
     throws IOException {

         out.writeObject(this.template);
         out.writeObject(this.locale);
         
         out.writeObject(this.args);
    }

    private void readObjectIncompatibleVersion(int version,
     ObjectInputStream in)
     throws IOException, ClassNotFoundException {

        switch (version) {
     
            // Older version 1:
            case 1: {
                // Get template.
                String template = (String)in.readObject();
                if (template == null) {
                    template = "G[]";
                }
                // Version 1 stored the template text; it is wrapped as in the constructor, with
                // the same "G[]" default.
                this.template = new TextExpression(template);

                // Get locale.
                this.locale = (Locale)in.readObject();
                
                // Get arguments.
                this.args = (List)in.readObject();
                
                break;
            }

            // Other versions:
            default:
            // Versions other than 1 and 2 are refused.
            throw new IOException
            (
                "unsupported version format: " + version
            );
        }
    }
}
