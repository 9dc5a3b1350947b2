package com.cisco.expression;

import java.beans.PropertyChangeListener;

/**
 * <b>Interface implemented by all components that use
 * expressions heavily.</b><p>
 *
 * The purpose of this interface is to let each component expose
 * its expressions and parse them all at the same time.
 */
public interface ExpressionComponent {

    /** 
     * Gets the expression-independent name of this component.
     *
     *
     * @return
     *   the expression-independent name of this component
     */
    String getTitle();
    
    /** 
     * Indicates the expression-independent name of this component.
     *
     *
     * @param title
     *   specifies the expression-independent name of this component
     */
    void setTitle(String title);
    
    /** 
     * Parses all expressions that this component maintains.
     *
     *
     * @return 
     *   <code>true</code> if all expressions parsed correctly; 
     *   <code>false</code> otherwise
     */
    boolean parseAll();
    
    /**
     * Gets a count of all expressions that this component maintains.
     *
     *
     * @return
     *   the number of expressions that this component maintains
     */
    int getExpressionCount();
    
    /**
     * Gets the expression at the specified index in this component.
     *
     *
     * @param pos
     *   the index of the expression to get
     *   
     * @return
     *   the expression at the specified index in this component
     */
    TextExpression getExpressionAt(int pos);
    
    /** 
     * Adds a PropertyChangeListener to the listener list.
     *
     *
     * @param l
     *   the property change listener to register
     */
    void addPropertyChangeListener(PropertyChangeListener l);
    
    /** 
     * Removes a PropertyChangeListener from the listener list.
     *
     *
     * @param l
     *   the property change listener to remove
     */
    void removePropertyChangeListener(PropertyChangeListener l);
    
    /**
     * Gets an array of all the listeners that were added to the
     * component instance with addPropertyChangeListener().
     *
     *
     * @return 
     *   all of the component's <code>PropertyChangeListeners</code>
     *
     * @see #addPropertyChangeListener
     * @see #removePropertyChangeListener
     */
    PropertyChangeListener[] getPropertyChangeListeners();
    
    /**
     * Adds a PropertyChangeListener to the listener list for a specific
     * property.
     *
     *
     * @param propertyName
     *   the name of the property to listen on
     * @param l
     *   the property change listener to register
     */
    void addPropertyChangeListener(String propertyName, 
                                   PropertyChangeListener l);
    
    /**
     * Removes a PropertyChangeListener from the listener list for a
     * specific property.
     *
     *
     * @param propertyName
     *   the name of the property that was listened on
     * @param l
     *   the property change listener to remove from the component
     *
     * @see #addPropertyChangeListener(String, PropertyChangeListener)
     */
    void removePropertyChangeListener(String propertyName, 
                                      PropertyChangeListener l);
    
    /**
     * Gets an array of all the listeners bound to the component
     * with addPropertyChangeListener(String propertyName, PropertyChangeListener l).
     *
     *
     * @return
     *   all of the <code>PropertyChangeListeners</code> associated with
     *   the named property
     *
     * @see #addPropertyChangeListener
     * @see #removePropertyChangeListener
     * @see #getPropertyChangeListeners
     */
    PropertyChangeListener[] getPropertyChangeListeners(String propertyName);
    
}
