package com.cisco.expression;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * The meta-data context for an expression. This context contains
 * the type and value of a number of "fields" which may be referenced by
 * a formula.<p>
 *
 * The fields of a context can be accessed both with strings or integer
 * indices. Contexts can be pushed on a stack of nested contexts, which
 * are consulted before this context's own fields.
 *
 *
 * @see Expression
 */
public abstract class ExpressionContext {

    /** Marker for contexts that do not support an empty result. */
    private static final Object NOT_SUPPORTED = new Object();
    
    /** Gap between the index ranges of nested contexts. */
    private static final int INDEX_OFFSET = 1000;
    
    /**
     * The stack of nested contexts; the top context is the first
     * element of the list.
     */
    private final LinkedList stack = new LinkedList();

    /** The list of marks; the most recent mark is the first element. */
    private final LinkedList marks = new LinkedList();

    /** Representation for an empty result. */
    protected final Object empty;
    
    /** Constructs a context that does not support an empty result. */
    public ExpressionContext() {
        // NOT_SUPPORTED is a private sentinel, so null can serve as a valid empty result. The
        // stack holds nested contexts with the top first. Marks record stack sizes, the newest
        // first. Both lists are guarded by the stack lock.
        this(NOT_SUPPORTED);
    }
    
    /** Constructs a context with the specified empty result. */
    public ExpressionContext(Object empty) {
        this.empty = empty;
    }

    /** 
     * Set a "mark" in the context. Later the context can "reset" to go
     * back to the current position.
     */
    final void mark() {
        // Records the current stack depth. A later reset drops everything pushed since, and pop
        // cannot go below this depth.
        synchronized(stack) {
            marks.addFirst(new Mark(stack.size()));
        }
    }
    
    /**
     * Reset to a previous mark in the context.
     *
     *
     * @see #mark
     */
    final void reset() {
        synchronized(stack) {
            try {
                Mark mark = (Mark) marks.removeFirst();
                // The stack is never smaller than a mark's size, because pop refuses to pass the
                // newest mark; this loop only removes contexts.
                while (stack.size() > mark.size) {
                    stack.removeFirst();
                }
            }
            catch (NoSuchElementException x) {
                // reset() without a mark is OK, nothing to do
            }
        }
    }

    /** 
     * Push a new context on the top of the context stack.
     */
    final void push(ExpressionContext context) {
        synchronized(stack) {
            stack.addFirst(context);
        }
    }
    
    /** 
     * Pop a context element off the context stack. Contexts pushed
     * before the most recent mark cannot be popped.
     */
    final void pop() { 
        synchronized(stack) {
            // With no marks the floor is 0. Example: mark at depth 2, push to 3, pop back to 2;
            // the next pop throws until reset.
            int size = marks.isEmpty() ? 0: ((Mark) marks.getFirst()).size;
            if (stack.size() > size) {
                stack.removeFirst();
            }
            else {
                // This is also thrown when the stack is empty and no mark exists.
                throw new NoSuchElementException("cannot pop passed mark; must first reset context");
            }
        }
    }
    
    /**
     * Called to define the maximum supported index for fields. The
     * default implementation returns 0, which disables indexing.
     *
     *
     * @return
     *   the maximum supported index + 1, or 0 if indexing is not supported
     *   
     * @see #keys0
     * @see #maxIndex
     */
    protected int maxIndex0() {
        // Returning 0 means get(int) and related methods never call the indexed get0, getType0,
        // isFinal0, containsIndex0 or put0 of this context.
        return 0;
    }
    
    /** 
     * Gets an iterator over all field names of this context.
     *
     *
     * @return
     *   an iterator over the field names
     *
     * @see #indexOf0
     */
    protected abstract Iterator keys0();
    
    /**
     * Gets the index of the field with the given name. The default
     * implementation throws an <code>IllegalStateException</code>.
     *
     *
     * @param key
     *   the name of the field whose index is to be obtained
     *
     * @return
     *   the index of the field with the given name, between 0
     *   and <code>maxIndex0()</code> (exclusive)
     *
     * @see #maxIndex0()
     */
    protected int indexOf0(String key) {
        throw new IllegalStateException("indexing is not supported");
    }
    
    /** 
     * <i>Gets the Java type of a specified field.</i>
     * 
     *
     * @param key
     *   name of the field whose type is to be obtained
     *
     * @return
     *   the Java type of the specified field, or
     *   <code>null</code> if the field doesn't exist
     */
    protected abstract Class getType0(String key);

    /**
     * Gets the Java type associated with the specified index. The
     * default implementation throws an <code>IllegalStateException</code>.
     *
     *
     * @param index
     *   the index of the field whose type is to be obtained
     *
     * @return
     *   the Java type of the specified field
     *
     * @see #get0(int)
     */
    protected Class getType0(int index) {
        throw new IllegalStateException("indexing is not supported");
    }

    /**
     * <i>Indicates whether a specified field is final.</i>
     * A final field cannot be changed.
     *
     *
     * @param key
     *   name of the field to check
     *
     * @return
     *   <code>true</code> if the specified field is final, hence
     *   cannot be changed, and <code>false</code> if the field is
     *   not final and can be changed
     */
    protected abstract boolean isFinal0(String key);

    /**
     * Gets the finality associated with the specified index. The
     * default implementation throws an <code>IllegalStateException</code>.
     *
     *
     * @param index
     *   the index of the field whose finality is to be obtained
     *
     * @return
     *   <code>true</code> if the specified field is final, hence
     *   cannot be changed, and <code>false</code> if the field is
     *   not final and can be changed
     *
     * @see #get0(int)
     * @see #isFinal0(String)
     */
    protected boolean isFinal0(int index) {
        throw new IllegalStateException("indexing is not supported");
    }

    /** 
     * Gets the value of the specified field.
     *
     *
     * @param key
     *   name of the field whose current value is to be obtained
     *
     * @return
     *   the value of the field; it must be the same type as that
     *   implied by <code>getType</code>
     *
     * @see #put
     */
    protected abstract Object get0(String key);

    /**
     * Gets the value associated with the specified index. The
     * default implementation throws an <code>IllegalStateException</code>.
     *
     *
     * @param index
     *   the index of the field whose value is to be obtained
     *
     * @return
     *   the value of the field; it must be the same type as that
     *   implied by <code>getType</code>
     *
     * @see #put0(int,Object)
     */
    protected Object get0(int index) {
        throw new IllegalStateException("indexing is not supported");
    }
    
    /** 
     * Returns a boolean indicating whether a field exists with the
     * specified name.
     *
     *
     * @param key
     *   name of the field whose existence to check
     *
     * @return 
     *   <code>true</code> if the specified field exists
     *   and <code>false</code> if it doesn't exist
     */
    protected abstract boolean containsKey0(String key);
    
    /**
     * Returns a boolean indicating whether the field with the specified
     * index exists. The default implementation throws an
     * <code>IllegalStateException</code>.
     *
     *
     * @param index
     *   index of the field to check
     *
     * @return 
     *   <code>true</code> if the specified field exists
     *   and <code>false</code> if it doesn't exist
     *
     * @see #containsKey0(String)
     */
    protected boolean containsIndex0(int index) {
        throw new IllegalStateException("indexing is not supported");
    }
    
    /**
     * Returns a boolean indicating whether the specified field may
     * be created to hold an assigned parameter. By default all keys,
     * except those for which <code>containsKey0</code> returns
     * <code>true</code>, can be created.
     *
     *
     * @param key
     *   name of the field to check
     *
     * @return 
     *   <code>true</code> if the specified field can be created
     *   and <code>false</code> if it can't
     *
     * @see #containsKey0
     */
    protected boolean canCreate0(String key) {
        // Subclasses that override containsKey0 change this default along with it.
        return !containsKey0(key);
    }

    /** 
     * Assigns a value to the specified field.
     *
     *
     * @param key
     *   name of the field to assign value to
     * @param value
     *   the value of the field; it must be the same type as that
     *   implied by <code>getType</code>
     *
     * @see #get0
     */
    protected abstract Object put0(String key, Object value);

    /**
     * Assigns a value to the specified field index. The default
     * implementation throws an <code>IllegalStateException</code>.
     *
     *
     * @param index
     *   the index of the field whose value is to be set
     * @param value
     *   the value of the field; it must be the same type as that
     *   implied by <code>getType</code>
     *
     * @see #get0(int)
     */
    protected Object put0(int index, Object value) {
        throw new IllegalStateException("indexing is not supported");
    } 
    
    /** 
     * Gets an iterator over all type identifiers, as given by the
     * default context of {@link Expression}.
     *
     *
     * @return
     *   an iterator over all type identifiers
     *
     * @see #isFriendly 
     * @see #expandType
     * @see #compressType
     */
    public Iterator getCompressTypes() {
        return Expression.getDefaultContext().getCompressTypes();
    }

    /**
     * Indicates whether the specified type has an abbreviated
     * representation, as given by the default context of
     * {@link Expression}.
     *
     *
     * @param type
     *   the type to lookup
     *
     * @return
     *   <code>true</code> if the type can be shown in a shortened form;
     *   <code>false</code> otherwise
     *
     * @see #expandType
     * @see #compressType
     */
    public boolean isFriendly(Class type) {
        return Expression.getDefaultContext().isFriendly(type);
    }

    /**
     * Gets the class that is represented by the supplied short name,
     * as given by the default context of {@link Expression}.
     *
     *
     * @param typeId
     *   the short name to lookup
     *
     * @return 
     *   the class represented by the supplied short name
     *
     * @see #isFriendly
     * @see #compressType
     */
    public Class expandType(String typeId) {
        return Expression.getDefaultContext().expandType(typeId);
    }

    /**
     * Gets the short name that represents the specified class, as
     * given by the default context of {@link Expression}.
     *
     *
     * @param type
     *   the class to lookup
     *
     * @return 
     *   the short name representing the supplied class
     *
     * @see #expandType
     * @see #isFriendly
     */
    public String compressType(Class type) {
        return Expression.getDefaultContext().compressType(type);
    }
    
    /**
     * Gets the default result for the specified type, as given by the
     * default context of {@link Expression}.
     *
     *
     * @return
     *   the default result for an expression of the specified type
     *
     * @see #supportsEmptyResult
     */
    public Object getDefaultResult(Class type) {
        return Expression.getDefaultContext().getDefaultResult(type);
    }
    
    /**
     * Indicates whether the specified type is supported for expression
     * results, as given by the default context of {@link Expression}.
     *
     *
     * @return
     *   <code>true</code> if the specified type is supported; 
     *   <code>false</code> otherwise
     */
    public boolean supports(Class type) {
        return Expression.getDefaultContext().supports(type);
    }
    
    /**
     * Gets the stream to use for standard output messages. By default
     * this is standard output.
     *
     *
     * @return
     *   the stream to use for standard output messages
     */
    public PrintStream out() {
        return System.out;
    }
    
    /**
     * Determines whether empty expressions have a result in this
     * context, that is, whether an empty result was given at
     * construction.
     *
     *
     * @return
     *   <code>true</code> if this context supplies a result for empty
     *   expressions; <code>false</code> otherwise
     *
     * @see #getEmptyResult
     */
    public boolean supportsEmptyResult() {
        // Compares identity with the sentinel, so any other value, including null, counts as
        // supported.
        return (empty != NOT_SUPPORTED);
    }
    
    /**
     * Returns the result when an empty expression is evaluated. If
     * empty results are not supported, an empty expression exception
     * is thrown.
     *
     *
     * @return
     *   the result of an empty expression
     * 
     * @exception EmptyExpressionException (subclass of ExpressionException)
     *   if empty results are not supported
     *
     * @see #supportsEmptyResult
     */
    public Object getEmptyResult() 
    throws ExpressionException {
        if (empty != NOT_SUPPORTED) {
            return empty;
        }
        throw new EmptyExpressionException("no formula entered");
    }
    
    /**
     * Gets the sum of the maximum indices of this context and all
     * nested contexts.
     *
     *
     * @return
     *   the maximum index for this context and its nested contexts
     *
     * @see #keys
     */
    public final int maxIndex() {
        // The INDEX_OFFSET gaps are not included, so with nested contexts valid indices exceed
        // this value. Example: own 3, nested 2 and 4 give 9, yet the highest index is 2008.
        int size = maxIndex0();
        Iterator i = stack.iterator();
        while (i.hasNext()) {
            ExpressionContext context = (ExpressionContext) i.next();
            if (context == null) {
                continue;
            }
            size += context.maxIndex();
        }
        return size;
    }

    /**
     * Gets an iterator over all field names in this context and its
     * nested contexts, without duplicates.
     *
     *
     * @return
     *   an iterator over all field names
     *
     * @see #getType
     */
    public final Iterator keys() {
        // Own keys come first and are not deduplicated among themselves. Nested keys follow in
        // stack order, top first, and a key already present is skipped.
        List keys = new ArrayList(5);
        Iterator j = keys0();
        while (j.hasNext()) {
            keys.add(j.next());
        }
        Iterator i = stack.iterator();
        while (i.hasNext()) {
            ExpressionContext context = (ExpressionContext) i.next();
            if (context == null) {
                continue;
            }
            Iterator nested = context.keys();
            while (nested.hasNext()) {
                String key = (String) nested.next();
                if (!keys.contains(key)) {
                    keys.add(key);
                }
            }
        }
        return keys.iterator();
    }

    /**
     * Gets the index of the field with the given name. Fields of nested
     * contexts are given indices beyond the range of this context.
     *
     *
     * @param key
     *   the name of the field whose index is to be obtained
     *
     * @return
     *   the index of the field with the given name
     *
     * @see #maxIndex
     */
    public final int indexOf(String key) {
        // Index layout: own fields come first, then each nested context from the bottom of the
        // stack upward, each range preceded by a gap of INDEX_OFFSET. Example: own 3, bottom A
        // with 2, top B with 4 gives own 0–2, A 1003–1004, B 2005–2008.
        Iterator i = stack.iterator();
        while (i.hasNext()) {
            ExpressionContext context = (ExpressionContext) i.next();
            if (context == null) {
                continue;
            }
            // A nested context reports absence with -1; one that keeps the default indexOf0 throws
            // IllegalStateException instead.
            int index = context.indexOf(key);
            if (index != -1) {
                // Contexts after this one in the list were pushed earlier, so their ranges lie
                // below it. Each adds its size plus the gap. Example: key at local 1 in B gives 1
                // + 2 + 1000 + 3 + 1000 = 2006.
                while (i.hasNext()) {
                    ExpressionContext below = (ExpressionContext) i.next();
                    if (below == null) {
                        continue;
                    }
                    index += below.maxIndex();
                    index += INDEX_OFFSET;
                }
                index += maxIndex0();
                index += INDEX_OFFSET;
                return index;
            }
        }
        // Reached only when no nested context has the key, so nested fields shadow this context's
        // own fields of the same name.
        return indexOf0(key);
    }

    /** 
     * Gets the Java type of the field in question. Nested contexts
     * are consulted first.
     *
     *
     * @param key
     *   the name of the field whose type information is to be obtained
     *
     * @return
     *   the Java type of the field, or <code>null</code> if the type
     *   doesn't exist
     */
    public final Class getType(String key) {
        Iterator i = stack.iterator();
        while (i.hasNext()) {
            ExpressionContext context = (ExpressionContext) i.next();
            if (context == null) {
                continue;
            }
            // The first nested context, from the top, that returns a non-null type wins. This
            // context's own type is consulted last.
            Class type = context.getType(key);
            if (type != null) {
                return type;
            }
        }
        return getType0(key);
    }

    /**
     * Gets the Java type associated with the specified index.
     *
     *
     * @param index
     *   the index of the field whose information is to be obtained
     *
     * @return
     *   the Java type of the field, or <code>null</code> if no
     *   context covers the index
     */
    public final Class getType(int index) {
        int size = maxIndex0();
        // Every index below the own size, including negative ones, is handled by this context's
        // own getType0.
        if (index < size) {
            return getType0(index);
        }
        index -= (size + INDEX_OFFSET);
        // The walk runs from the bottom of the stack upward, matching the order of the index
        // ranges built by indexOf.
        ListIterator i = stack.listIterator(stack.size());
        while (i.hasPrevious()) {
            ExpressionContext context = (ExpressionContext) i.previous();
            if (context == null) {
                continue;
            }
            size = context.maxIndex();
            if (index >= 0 && index < size) {
                return context.getType(index);
            }
            // An index falling in a gap, for example 1005 to 2004 in the indexOf example, matches
            // no range and ends as null.
            index -= (size + INDEX_OFFSET);
        }
        return null;
    }
    
    /** 
     * Indicates whether the field with the supplied name is final.
     *
     *
     * @param key
     *   the field to check
     *
     * @return 
     *   <code>true</code> if the supplied name denotes a final field; 
     *   <code>false</code> if not 
     */
    public final boolean isFinal(String key) {
        Iterator i = stack.iterator();
        while (i.hasNext()) {
            ExpressionContext context = (ExpressionContext) i.next();
            // Finality comes from the first nested context that contains the key, not from the
            // first that reports a type.
            if (context != null && context.containsKey(key)) {
                return context.isFinal(key);
            }
        }
        return isFinal0(key);
    }
    
    /**
     * Gets the finality associated with the specified index.
     *
     *
     * @param index
     *   the index of the field to check
     *
     * @return
     *   true if the specified field is final, hence cannot be changed,
     *   and false if the field is not final and can be changed; true
     *   if no context covers the index
     */
    public final boolean isFinal(int index) {
        int size = maxIndex0();
        if (index < size) {
            return isFinal0(index);
        }
        index -= (size + INDEX_OFFSET);
        ListIterator i = stack.listIterator(stack.size());
        while (i.hasPrevious()) {
            ExpressionContext context = (ExpressionContext) i.previous();
            if (context == null) {
                continue;
            }
            size = context.maxIndex();
            if (index >= 0 && index < size) {
                return context.isFinal(index);
            }
            index -= (size + INDEX_OFFSET);
        }
        // An index no context covers is reported as final, that is, unchangeable.
        return true;
    }
    
    /** 
     * Gets the value of the specified field. Nested contexts that
     * contain the field are consulted first.
     *
     *
     * @param key
     *   the name of the field whose current value is to be obtained
     *
     * @return
     *   the value of the field; it must be the same type as that
     *   implied by <code>getType</code>
     *
     * @see #put
     */
    public final Object get(String key) {
        Iterator i = stack.iterator();
        while (i.hasNext()) {
            ExpressionContext context = (ExpressionContext) i.next();
            // Lookup uses containsKey, so a nested field shadows an own field even when the nested
            // value is null.
            if (context != null && context.containsKey(key)) {
                return context.get(key);
            }
        }
        return get0(key);
    }
    
    /**
     * Gets the value associated with the specified index.
     *
     *
     * @param index
     *   the index of the field whose value is to be obtained
     *
     * @return
     *   the value of the field, or <code>null</code> if no context
     *   covers the index
     */
    public final Object get(int index) {
        int size = maxIndex0();
        if (index < size) {
            return get0(index);
        }
        index -= (size + INDEX_OFFSET);
        ListIterator i = stack.listIterator(stack.size());
        while (i.hasPrevious()) {
            ExpressionContext context = (ExpressionContext) i.previous();
            if (context == null) {
                continue;
            }
            size = context.maxIndex();
            if (index >= 0 && index < size) {
                return context.get(index);
            }
            index -= (size + INDEX_OFFSET);
        }
        // Unlike put(int), an uncovered index returns null instead of throwing.
        return null;
    }

    /** 
     * Returns a boolean indicating whether a field exists with the
     * specified field name.
     *
     *
     * @param key
     *   name of the field whose existence to check
     *
     * @return 
     *   <code>true</code> if the specified field exists
     *   and <code>false</code> if it doesn't exist
     */
    public final boolean containsKey(String key) {
        Iterator i = stack.iterator();
        while (i.hasNext()) {
            ExpressionContext context = (ExpressionContext) i.next();
            if (context != null && context.containsKey(key)) {
                return true;
            }
        }
        return containsKey0(key);
    }
    
    /**
     * Returns a boolean indicating whether the field with the specified
     * index exists.
     *
     *
     * @param index
     *   index of the field whose existence to check
     *
     * @return 
     *   <code>true</code> if the specified field exists
     *   and <code>false</code> if it doesn't exist
     *
     * @see #containsKey0(String)
     */
    public final boolean containsIndex(int index) {
        int size = maxIndex0();
        if (index < size) {
            return containsIndex0(index);
        }
        index -= (size + INDEX_OFFSET);
        ListIterator i = stack.listIterator(stack.size());
        while (i.hasPrevious()) {
            ExpressionContext context = (ExpressionContext) i.previous();
            if (context == null) {
                continue;
            }
            size = context.maxIndex();
            if (index >= 0 && index < size) {
                return context.containsIndex(index);
            }
            index -= (size + INDEX_OFFSET);
        }
        return false;
    }
    
    /**
     * Returns a boolean indicating whether the specified field may
     * be created to hold an assigned parameter. A field contained in
     * any nested context cannot be created; otherwise the topmost
     * nested context decides, or this context if there is none.
     *
     *
     * @param key
     *   name of the field to check
     *
     * @return 
     *   <code>true</code> if the specified field can be created
     *   and <code>false</code> if it can't
     *
     * @see #containsKey0
     */
    public final boolean canCreate(String key) {
        // A key held by any nested context cannot be created. Otherwise the topmost non-null
        // nested context decides, and this context's canCreate0 is used only when no such context
        // exists.
        if (!stack.isEmpty()) {
            ExpressionContext top = null;
            Iterator i = stack.iterator();
            while (i.hasNext()) {
                ExpressionContext context = (ExpressionContext) i.next();
                if (context != null) {
                    if (context.containsKey(key)) {
                        return false;
                    }
                    if (top == null) {
                        top = context;
                    }
                }
            }
            if (top != null) {
                return top.canCreate(key);
            }
        }
        return canCreate0(key);
    }

    /**
     * Sets the value of the specified field. Nested contexts that
     * contain the field are consulted first.
     *
     *
     * @param key
     *   the name of the field whose value to modify
     * @param value
     *   the new value of the field; it must be the same type
     *   as that implied by <code>getType</code>
     *
     * @see #get
     */
    public final Object put(String key, Object value) {
        // The assignment goes to the first nested context containing the key; a new key always
        // goes to this context's put0.
        Iterator i = stack.iterator();
        while (i.hasNext()) {
            ExpressionContext context = (ExpressionContext) i.next();
            if (context != null && context.containsKey(key)) {
                return context.put(key, value);
            }
        }
        return put0(key, value);
    }
    
    /**
     * Sets the value associated with the specified index.
     *
     *
     * @param index
     *   the index of the field whose value to modify
     * @param value
     *   the new value of the field; it must be the same type
     *   as that implied by <code>getType</code>
     *
     * @exception IllegalStateException
     *   if no context covers the index
     */
    public final Object put(int index, Object value) {
        int size = maxIndex0();
        if (index < size) {
            return put0(index, value);
        }
        index -= (size + INDEX_OFFSET);
        ListIterator i = stack.listIterator(stack.size());
        while (i.hasPrevious()) {
            ExpressionContext context = (ExpressionContext) i.previous();
            if (context == null) {
                continue;
            }
            size = context.maxIndex();
            if (index >= 0 && index < size) {
                return context.put(index, value);
            }
            index -= (size + INDEX_OFFSET);
        }
        // The message shows the index after the range subtractions, not the value the caller
        // passed.
        throw new IllegalStateException("mapping not defined: "+index);
    }
    
    /** 
     * A mark in the context stack. Holds the <code>size</code>
     * of the stack at the time of marking.
     */
    private static final class Mark {

        /**
         * The stack depth when the mark was set; reset trims the stack back to it, and pop stops
         * at it.
         */
        public final int size;

        private Mark(int size) {
            this.size = size;
        }
        
    }
    
}
