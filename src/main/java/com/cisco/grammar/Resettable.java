package com.cisco.grammar;

/**
 * A resettable interface defining the method for resetting
 * the state of an object using a grammar context.
 *
 *
 */
public interface Resettable {

  /**
   * Resets the state of this object using the specified grammar context.
   *
   * @param context    the grammar context used to determine
   *                   the state of the operation.
   */
  public void reset(GrammarContext context);
  
  // an interface resettable filter
  
  /**
   * The resettable filter class.
   * <p>
   * This filter is <em>stateless</em> and may be shared across multiple
   * run-time requests requiring a resettable filter.
   */
  public static class Filter implements com.cisco.util.Filter {
    /** The default singleton instance for this filter. */
    public static final Filter filter = new Filter();

    /**
     * Filters the specified java object.  If the object 
     * is not a resettable interface, this method returns an "invalid 
     * object" response. 
     * 
     * @param object       the object to filter.
     *  
     * @return  <code>INVALID_OBJECT</code> iff the object is not
     *          an instanceof resettable interface.  Otherwise,
     *          this method returns the filtered object.
     */
    public Object filter(Object object) {
      // Keeps no state, so the shared singleton can serve any caller. A null object is not an
      // instance of Resettable and yields INVALID_OBJECT.
      return object instanceof Resettable ? object : INVALID_OBJECT;
    }
  }
  
}
