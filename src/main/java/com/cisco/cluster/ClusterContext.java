package com.cisco.cluster;

import java.util.Iterator;

/** Cluster context. {@link Component Components} and {@link Service
    Services} can maintain arbitrary context information that should be
    preserved from one run to the other. Writes/removes to this context
    are done synchronously and should be used carefully. Reads should be
    performed lazily.
    
    @see Component
    @see Service
*/
public interface ClusterContext {

    /** Get the value of a cluster context.
    	@param key the key
    	@return an object; 
               null is returned if either the key is not in this context 
               or the object is not available (e.g. serialized
               through an older version).
    */
    Object get(String key);
    
    /** Put the value of a cluster context. This associates the specified
        object with the specified key. If the context previously conatined 
        a mapping for this key, the old value is replaced.
        @param key the key.
        @param obj the object.
        @return the previous value of the key in this context (null if none).
    */
    Object put(String key, Object obj);
    
    /** Remove the value of a cluster context from this context.
        @param key the key.
        @return the previous value of the key in this context (null if none).
    */
    Object remove(String key);
    
    /** Test if this context contains a key.
        @return true if this contains the specified key; false otherwise.
    */
    boolean containsKey(String key);
    
    /** Test if this context is "empty".
        @return true if there are no elements in this context, 
                false otherwise.
    */
    boolean isEmpty();
    
    /** Gets this context's keys. The order of this iterator is not defined.
    	@return an <CODE>Iterator</CODE> of <CODE>String</CODE>'s.
    */
    Iterator keys();

    /** Gets this context's entries. The order of this iterator is not defined.
    	@return an <CODE>Iterator</CODE> of <CODE>ClusterContext.Entry</CODE>'s.
    */
    Iterator iterator();

    /** Map entry. This is a read-only version of the entry.
    */
    interface Entry {
        /** Returns the key of this entry.
	    @return the key of this entry.
	*/
        String getKey();
	
        /** Returns the value of this entry.
	    @return the value of this entry.
	*/
        Object getValue();
    }
}
