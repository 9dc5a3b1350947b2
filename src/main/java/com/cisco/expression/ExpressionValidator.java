package com.cisco.expression;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Validator class that can be used to perform run-time validation of an
 * expression's type, type compatibility, and encoding.
 */
public class ExpressionValidator implements Serializable {
  
  /**
   * This stays fixed while the stream layout is versioned by the int that writeObject puts first.
   * A layout change needs a new version id and a matching read branch.
   */
  static final long serialVersionUID = 263738362203003329L;

  private static final int CURRENT_VERSION = 2;
    
  /**
   * Returns the current serialization version format.
   * <ol>
   *   <li>No encoder.
   *   <li>Encoder and listener are serialized.
   * </ol>
   */
  private static int getVersionID() { return 2; }
    
  /**
   * Object accepts any result type until the list is narrowed. The encoder-only constructor sets
   * this to null, leaving the types to the encoder.
   */
  private Class[] classes = { Object.class }; // valid class for which to support validation/encoding/decoding
  private boolean compatible = false; // compatibility vs exact instance
  private boolean supportsNull = true; // whether null results are supported
  private ExpressionEncoder encoder = null; // default external encoder
  private PropertyChangeSupport changeSupport;
  /**
   * One listener per validator. setEncoder removes this same instance from the old encoder before
   * adding it to the new one.
   */
  private PropertyChangeListener listener = new EncoderPropertyChangeListener(this);
  
  /** Shared property change listener for internal encoder changes. */
  static private class EncoderPropertyChangeListener implements PropertyChangeListener, Serializable {

    private final ExpressionValidator validator;
    
    /**
     * Creates listener for the specified validator.
     */
    public EncoderPropertyChangeListener(ExpressionValidator validator) {
      this.validator = validator;
    }
    
    /**
     * Listener method.
     */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
      // The old value is left null: the same object as old and new value would be dropped as
      // no change.
      validator.firePropertyChange("encoder", null, validator.encoder);
    }
    
  }

  /**
   * Default constructor.
   * Creates a generic Object validator which supports null results.
   */
  public ExpressionValidator() {
  }

  /**
   * Constructor.
   * Creates a validator for the given encoder, which does not support null
   * results.
   */
  public ExpressionValidator(ExpressionEncoder encoder) {
    // A validator built from an encoder alone rejects null results.
    this(encoder, false);
  }
  
  /**
   * Constructor.
   * Creates a validator for the given encoder.
   * @param nullable whether null results are supported
   */
  public ExpressionValidator(ExpressionEncoder encoder, boolean nullable) {
    // The delegate accepts a null encoder and any encoder type. Only this public path rejects
    // them; decoders are rejected before delegation runs, null after it.
    this(rejectDecoder(encoder), nullable, false);
    // special check to throw the more specific exception
    if (encoder == null) throw new NullPointerException("invalid null encoder");
  }

  /**
   * Constructor.
   * Creates a validator for the given result type class without an encoder.
   * @param clazz the result type class
   * @param compatible whether to use compatibility for validation
   * @param nullable whether null results are supported
   */
  public ExpressionValidator(Class clazz, boolean compatible, boolean nullable) {
    this(new Class[] { clazz }, compatible, null, nullable);
  }
  
  /**
   * Constructor.
   * Creates a validator for the given result type class and encoder.
   */
  public ExpressionValidator(Class clazz, ExpressionEncoder encoder, boolean nullable) {
    this(new Class[] { clazz }, false, encoder, nullable);
  }
  
  /**
   * Constructor.
   * Creates a validator for the given result type classes without an encoder.
   * @param classes the result type classes
   * @param compatible whether to use compatibility for validation
   * @param nullable whether null results are supported
   */
  public ExpressionValidator(Class[] classes, boolean compatible, boolean nullable) {
    this(classes, compatible, null, nullable);
  }
  
  /**
   * Constructor.
   * Creates a validator for the given result type classes and encoder.
   */
  public ExpressionValidator(Class[] classes, ExpressionEncoder encoder, boolean nullable) {
    this(classes, false, encoder, nullable);
  }
  
  /**
   * Returns the given encoder, rejecting decoders.
   */
  private static ExpressionEncoder rejectDecoder(ExpressionEncoder encoder) {
    if (encoder instanceof ExpressionDecoder) throw new IllegalArgumentException("decoders are not supported");
    return encoder;
  }

  /**
   * Internal constructor.
   * Has an extra throwaway argument for marking it as coming from the
   * constructor for a single encoder; no result types are set.
   */
  ExpressionValidator(ExpressionEncoder encoder, boolean nullable, boolean throwaway) {
    // With classes null, getResultTypes reports the encoder's types alone. If the encoder is later
    // cleared, setEncoder restores Object.class.
    compatible = false;
    classes = null;
    supportsNull = nullable;
    this.encoder = encoder;
    if (encoder != null) encoder.addPropertyChangeListener(listener);
  }
  
  /**
   * Internal constructor.
   */
  ExpressionValidator(Class[] classes, boolean compatible, ExpressionEncoder encoder, boolean nullable) {
    // All checks run before any field is set or a listener registered. A rejected call therefore
    // leaves nothing attached to the encoder.
    if (encoder instanceof ExpressionDecoder) throw new IllegalArgumentException("decoders are not supported");
    if (classes == null) throw new NullPointerException("invalid null list of classes");
    if (classes.length == 0) throw new IllegalArgumentException("invalid empty list of classes");
    for (int i = 0; i < classes.length; i++) {
      Class clazz = classes[i];
      if (clazz == null) throw new NullPointerException("invalid null class");
    }
    this.compatible = compatible;
    // The caller's array is stored, not copied. Later writes to it change the accepted types
    // without any event.
    this.classes = classes;
    supportsNull = nullable;
    this.encoder = encoder;
    if (encoder != null) encoder.addPropertyChangeListener(listener);
  }

  /////////////////
  // INTERNAL IMPLEMENTATION METHODS
  //

  /**
   * Sets encoder on this validator.
   */
  void setEncoder(ExpressionEncoder encoder, boolean instig) {
    // The shared listener moves from the old encoder to the new one, so it stays registered only
    // on the current encoder.
    ExpressionEncoder old = this.encoder;
    if (old != null) old.removePropertyChangeListener(listener);
    this.encoder = encoder;
    if (encoder != null) encoder.addPropertyChangeListener(listener);
    // This fires before the resultTypes fallback below. Listeners therefore see the encoder change
    // while classes may still be null.
    firePropertyChange("encoder", old, encoder);
    // NB: if no encoder and no specific classes, force Object.class
    if (encoder == null && classes == null) {
      // Without this, getResultTypes would throw once an encoder-only validator lost its encoder.
      classes = new Class[] { Object.class };
      firePropertyChange("resultTypes", null, classes);
    }
  }
  
  /**
   * Encodes the given value using the encoder, if any.
   * @param value the value to encode
   * @param format the encoding info
   * @param context the expression being encoded
   * @throws ExpressionException if any error occurred during encoding
   */
  Object encode(Object value, String format, Expression context) throws ExpressionException {
    // NB: selections are not encoded
    if (value instanceof Selection) return value;
	// NB: empty values are not encoded either
	if (value instanceof Expression.Empty) return value;
    if (encoder != null) return encoder.encode(value, format, context);
    // no encoder support, so just return value asis
    return value;
  }
  
  /**
   * Method to reparse expressions.  Returns null by default.
   * @param expr the expression to reparse
   * @param ctxt context to resolve any dynamic references in the expression
   * @return the reparsed result, or null if it cannot be handled
   */
  protected Object reparse(Expression expr, ExpressionContext ctxt) throws ExpressionException {
	// A null expression is rejected even though the base implementation handles nothing. A null
	// return means "not handled".
	if (expr == null) throw new NullPointerException("invalid null expression");
	return(null);
  }
  
  /**
   * Fires a property change to the registered listeners, if any.
   */
  protected void firePropertyChange(String p, Object o, Object n) {
    // Copied to a local because the add methods create changeSupport lazily under the lock while
    // this method runs unsynchronized. Null means no listener was ever added.
    PropertyChangeSupport changeSupport = this.changeSupport;
    if (changeSupport == null) return;
    changeSupport.firePropertyChange(p, o, n);
  };

  /**
   * Fires a property change to the registered listeners, if any.
   */
  protected void firePropertyChange(String p, boolean o, boolean n) {
    PropertyChangeSupport changeSupport = this.changeSupport;
    if (changeSupport == null) return;
    changeSupport.firePropertyChange(p, o, n);
  };
  
  /**
   * Fires a property change to the registered listeners, if any.
   */
  protected void firePropertyChange(String p, int o, int n) {
    PropertyChangeSupport changeSupport = this.changeSupport;
    if (changeSupport == null) return;
    changeSupport.firePropertyChange(p, o, n);
  };

  //////////
  // PROPERTY CHANGE SUPPORT
  //

  /**
   * Adds a listener for all property type changes.
   * @param listener the listener to add; if <code>null</code>, listener is quietly ignored
   * @see #removePropertyChangeListener(PropertyChangeListener)
   */
  public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
    // changeSupport is created on the first non-null listener, so validators that nobody listens
    // to never allocate one.
    if (listener == null) return;
    if (changeSupport == null) {
      changeSupport = new PropertyChangeSupport(this);
    }
    changeSupport.addPropertyChangeListener(listener);
  }
  
  /**
   * Removes listener of all property type changes
   * @param listener the listener to remove; if <code>null</code>, listener is quietly ignored
   * @see #addPropertyChangeListener(PropertyChangeListener)
   */
  public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
    if (listener == null || changeSupport == null) {
      return;
    }
    changeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Returns array of all listeners for all property type changes, an
   * empty array if none.
   */
  public synchronized PropertyChangeListener[] getPropertyChangeListeners() {
    if (changeSupport == null) {
      // A new empty array is returned on each call, so callers may modify it.
      return(new PropertyChangeListener[0]);
    }
    return(changeSupport.getPropertyChangeListeners());
  }
  
  /**
   * Adds a listener for changes to the given property type.
   * @param name the name of the desired property type
   * @param listener the listener to add; if <code>null</code>, listener is quietly ignored
   * @see #removePropertyChangeListener(String,PropertyChangeListener)
   */
  public synchronized void addPropertyChangeListener(String name, PropertyChangeListener listener) {
    if (listener == null) return;
    if (changeSupport == null) {
      changeSupport = new PropertyChangeSupport(this);
    }
    changeSupport.addPropertyChangeListener(name, listener);
  }
  
  /**
   * Removes a listener for changes to the given property type.
   * @param name the name of the desired property type
   * @param listener the listener to remove; if <code>null</code>, listener is quietly ignored
   * @see #addPropertyChangeListener(String,PropertyChangeListener)
   */
  public synchronized void removePropertyChangeListener(String name, PropertyChangeListener listener) {
    if (listener == null || changeSupport == null) {
      return;
    }
    changeSupport.removePropertyChangeListener(name, listener);
  }

  /**
   * Returns array of all listeners for changes to the given property type,
   * an empty array if none.
   */
  public synchronized PropertyChangeListener[] getPropertyChangeListeners(String name) {
    if (changeSupport == null) {
      return(new PropertyChangeListener[0]);
    }
    return(changeSupport.getPropertyChangeListeners(name));
  }
  
  //////////
  // PUBLIC INTERFACE
  //
  
  /**
   * Sets compatibility to be used for validation.
   */
  public void setCompatible(boolean compatible) {
    // Fires only on an actual change. Setting the current value again is silent; setSupportsNull
    // works the same way.
    boolean old = this.compatible;
    boolean changed = (old != compatible);
    this.compatible = compatible;
    if (changed) firePropertyChange("compatible", old, compatible);
  }
  
  /**
   * Returns if compatibility is used for validation
   */
  public boolean getCompatible() {
    return(compatible);
  }

  /**
   * Sets whether validator supports null results.
   */
  public void setSupportsNull(boolean nullable) {
    boolean old = supportsNull;
    boolean changed = (old != nullable);
    supportsNull = nullable;
    if (changed) firePropertyChange("supportsNull", old, nullable);
  }
  
  /**
   * Returns whether validator supports null results.
   */
  public boolean supportsNull() {
    return(supportsNull);
  }

  /**
   * Sets the single class for which validator validates.
   */
  public void setResultType(Class clazz) {
    if (clazz == null) throw new NullPointerException("invalid null class");
    Class[] old = classes;
    // A new one-element array replaces the list, so the event's old value is the previous array,
    // left untouched.
    classes = new Class[] { clazz };
    firePropertyChange("resultTypes", old, classes);
  }
  
  /**
   * Sets the list of classes for which validator validates.
   */
  public void setResultTypes(Class[] clazzes) {
    // Same checks as the internal constructor. The array is stored without copying.
    if (clazzes == null) throw new NullPointerException("invalid null list of classes");
    if (clazzes.length == 0) throw new IllegalArgumentException("invalid empty list of classes");
    for (int i = 0; i < clazzes.length; i++) {
      Class clazz = clazzes[i];
      if (clazz == null) throw new NullPointerException("invalid null class");
    }
    Class[] old = classes;
    classes = clazzes;
    firePropertyChange("resultTypes", old, clazzes);
  }
  
  /**
   * Returns the list of classes for which this validator will validate.  With
   * an {@link #getEncoder() encoder}, the list is merged from the encoder's
   * types and the explicitly specified types, explicit types first.  If the
   * only explicit type is {@code Selection.class}, it is appended after the
   * encoder's types.
   * @throws IllegalStateException if neither encoder nor types are defined
   */
  public Class[] getResultTypes() {
    if (encoder != null) {
      // Decoders report the types they decode to. Encoders report the source types they accept.
      Class[] enc = encoder instanceof ExpressionDecoder
          ? Expression.getManager().getDecodingResultTypes(encoder.getEncodingType())
          : Expression.getManager().getEncodingSourceTypes(encoder.getEncodingType());
      if (classes == null) return(enc);
      // Example: enc = {String, Integer} with classes = {Selection} gives {String, Integer,
      // Selection}.
      if (classes.length == 1 && Selection.class.equals(classes[0])) {
        // Selection always just appended
        Class[] tmp = new Class[enc.length + 1];
        System.arraycopy(enc, 0, tmp, 0, enc.length);
        tmp[enc.length] = Selection.class;
        return(tmp);
      } else {
        // Explicit types keep their order and come first. Encoder types are added only if not
        // already present. Example: classes = {Number} with enc = {String, Number} gives {Number,
        // String}.
        ArrayList<Class> tmp = new ArrayList<>(enc.length + classes.length);
        for (int i = 0; i < classes.length; i++) tmp.add(classes[i]);
        for (int i = 0; i < enc.length; i++) {
          if (! tmp.contains(enc[i])) tmp.add(enc[i]);
        }
        return(tmp.toArray(new Class[tmp.size()]));
      }
    } else {
      if (classes == null) {
        // With no encoder, classes is null only after the encoder-only constructor, so there are
        // no types to report.
        throw new IllegalStateException("no result types defined");
      }
      return(classes);
    }
  }
  
  /**
   * Sets the external encoder to be used to encode the expression's value.
   * Decoders are not supported.
   */
  public void setEncoder(ExpressionEncoder encoder) {
    if (encoder instanceof ExpressionDecoder) throw new IllegalArgumentException("decoders are not supported");
    setEncoder(encoder, false);
  }
  
  /**
   * Returns the external encoder to be used to encode the expression's value.
   */
  public ExpressionEncoder getEncoder() {
    return(encoder);
  }
  
  /**
   * Validates the given expression.  Validation checks the expression's
   * {@link Expression#getResultType() result type} against the
   * {@link #getResultTypes() result types} (or null support), then delegates
   * to the {@link #getEncoder() encoder}, if any.
   * @param expr the expression to validate
   * @param ctxt the context to use to resolve the expression
   * @return the extracted type
   * @throws ExpressionSemanticException if run-time expression validation
   * failed
   */
  public Class validate(Expression expr,
						ExpressionContext ctxt) throws ExpressionSemanticException {
    if (expr == null) throw new NullPointerException("invalid null expression");
    Class type = expr.getResultType();
    // Computed on each call, so it follows the current encoder and explicit types. It throws
    // IllegalStateException when neither is defined.
    Class[] classes = getResultTypes();
    // A null result type is decided by supportsNull alone. The type checks below are skipped for
    // it.
    if (type == null) {
      if (! supportsNull) throw new ExpressionSemanticException("unsupported null result");
    } else {
      // The compatible flag picks which Expression check applies. Both failures name the type
      // found and the expected list.
      if (compatible) {
        if (! expr.isCompatible(classes)) {
          throw new ExpressionSemanticException("incompatible type: " + Expression.getDefaultContext().compressType(type) +
                                                "; expecting " + Expression.getResultTypesString(classes));
        }
      } else {
        if (! expr.isInstanceOf(classes)) {
          throw new ExpressionSemanticException("unassignable type: " + Expression.getDefaultContext().compressType(type) +
                                                "; expecting " + Expression.getResultTypesString(classes));
        }
      }
    }
    
    // finally, use explicit encoder, if one exists
    if (encoder != null) return(encoder.validate(expr, ctxt));

    // everything passed, so base type is OK
    return(type);
  }

  //////////////////
  // SERIALIZATION METHOD OVERRIDES
  //

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // deserialize with specified version format
    int v = in.readInt();
    // Only version 2 is read as the current layout. Version 1 is converted, and any other value
    // fails with IOException.
    if (v == getVersionID()) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(v, in);
    }
  }
  
  /**
   * The current version id is always written first. Field order must then match
   * readObjectCurrentVersion exactly.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    // serialize with latest version format
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }
  
  private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // The order must match writeObjectCurrentVersion: changeSupport, classes, compatible,
    // supportsNull, encoder, listener.
    changeSupport = (PropertyChangeSupport) in.readObject();
    classes = (Class[]) in.readObject();
    compatible = in.readBoolean();
    supportsNull = in.readBoolean();
    encoder = (ExpressionEncoder) in.readObject();
    listener = (PropertyChangeListener) in.readObject();
  }
  
  private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    // PropertyChangeSupport writes only its serializable listeners, so other listeners are gone
    // after a round trip.
    out.writeObject(changeSupport);
    out.writeObject(classes);
    out.writeBoolean(compatible);
    out.writeBoolean(supportsNull);
    out.writeObject(encoder);
    out.writeObject(listener);
  }
  
  private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
    switch(version) {
      case 1: {
        changeSupport = (PropertyChangeSupport) in.readObject();
        classes = (Class[]) in.readObject();
        compatible = in.readBoolean();
        supportsNull = in.readBoolean();
        // this version format has no encoder
        encoder = null;
        // Version 1 streams carry no listener, so a new one is made. With no encoder there is
        // nothing to register it on.
        listener = new EncoderPropertyChangeListener(this);
        break;
      }
      // Unknown formats fail the whole read rather than leaving fields half set.
      default: throw new IOException("unsupported version format: " + version);      
    }
  }

}
