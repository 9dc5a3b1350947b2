package com.cisco.contact;

import com.cisco.app.ApplicationTriggerConfig;
import com.cisco.channel.Channel;
import com.cisco.channel.GroupInfo;
import com.cisco.config.Config;
import com.cisco.config.ConfigCustomizerPanel;
import com.cisco.config.ConfigMergeException;
import com.cisco.expression.ClassExpressionVetoer;
import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.ExpressionTable;
import com.cisco.expression.IntegerExpressionVetoer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;

/**
 * An abstract class for configuring contact application triggers.
 * This class extends application trigger configuration with a
 * contact control channel class, an optional control group and a
 * filter of contact groups.
 *
 * @see ContactApplicationTrigger
 *
 */
public abstract class ContactApplicationTriggerConfig extends ApplicationTriggerConfig
{
    /**
     * @serial Unique identifier for serialization
     */
    static final long serialVersionUID = 4444292329912437321L;
    
    /**
     * Format versions written ahead of the serialized and exported
     * data.
     */
    private static final int CURRENT_SERIAL_VERSION = 1;
    /**
     * Each number is written ahead of its block of data and checked on read. Any value other than
     * 1 makes reading fail with an IOException.
     */
    private static final int CURRENT_EXPORT_VERSION = 1;

    /**
     * The control group is built from this class. setControlGroupId() uses whatever class is set
     * at the time of the call.
     */
    private Class controlClass = null;
    private GroupInfo controlGroup = null;
    /**
     * This list is replaced as a whole by the customizer and by import. Iterators from
     * getContactGroups() keep walking the list they were taken from.
     */
    private List groups;

    /**
     * Not supported; always throws.
     *
     * @exception IllegalStateException always
     *
     */
    protected ContactApplicationTriggerConfig() {
	throw new IllegalStateException("invalid constructor");
    }

    /**
     * Creates a contact application trigger configuration object.
     * The configuration is automatically configured with the
     * specified identifying configuration parameters.
     *
     * @param clazz the class of the contact control channel
     *
     * @param name the trigger name
     *
     * @param type the application type
     *
     * @param sessions the number of trigger instances
     *
     * @exception NullPointerException if <code>clazz</code> is
     * 		<code>null</code>
     *
     * @exception IllegalArgumentException if <code>clazz</code>
     * 		is not a valid contact control channel class
     *
     */
    public ContactApplicationTriggerConfig(Class clazz, String name, String type, int sessions) {	
	super(name, type, sessions);

	// The list is created before the class checks, so every instance that constructs successfully
	// has a non-null, empty filter.
	groups = new LinkedList();
	
	if (clazz == null) {
            throw new NullPointerException("invalid null contact control channel class");
        }
	
	// isAssignableFrom() accepts ContactControlChannel itself as well as any subclass. A null
	// clazz never reaches this line because of the check above.
	if (!ContactControlChannel.class.isAssignableFrom(clazz)) {
	    throw new IllegalArgumentException("invalid contact control channel class: " + clazz);
	}
	
	controlClass = clazz;
    }

    /**
     * Creates a contact application trigger configuration object.
     * The configuration is automatically configured with the
     * specified identifying and descriptive configuration
     * parameters.
     *
     * @param clazz the class of the contact control channel
     *
     * @param name the trigger name
     *
     * @param type the application type
     *
     * @param description the application trigger description
     *
     * @param sessions the number of trigger instances
     *
     * @exception NullPointerException if <code>clazz</code> is
     * 		<code>null</code>
     *
     * @exception IllegalArgumentException if <code>clazz</code>
     * 		is not a valid contact control channel class
     *
     */
    public ContactApplicationTriggerConfig(Class clazz, String name, String type, String description, int sessions) {
	super(name, type, description, sessions);

	groups = new LinkedList();
	
	if (clazz == null) {
            throw new NullPointerException("invalid null contact control channel class");
        }
	
	if (!ContactControlChannel.class.isAssignableFrom(clazz)) {
	    throw new IllegalArgumentException("invalid contact control channel class: " + clazz);
	}
	
	controlClass = clazz;
    }

    /**
     * This array and getContactGroupIds() follow the same list order, so index j in both refers to
     * one group. For example, the filter [(A,3),(B,7)] gives [A,B] here and [3,7] there.
     */
    private Class[] getContactGroupClasses() {
	Class[] classes = new Class[groups.size()];
	int j = 0;
	for (Iterator i = groups.iterator(); i.hasNext(); ++j) {
	    classes[j] = ((GroupInfo) i.next()).getChannelClass();
	}
	return classes;
    }
    
    private Integer[] getContactGroupIds() {
	Integer[] ids = new Integer[groups.size()];
	int j = 0;
	for (Iterator i = groups.iterator(); i.hasNext(); ++j) {
	    ids[j] = new Integer(((GroupInfo) i.next()).getId());
	}
	return ids;
    }
    
    /**
     * Gets the channel class of the contact control channel.
     *
     * @return the configured contact control channel class
     *
     */
    public final Class getControlChannelClass() {
	return controlClass;
    }

    /**
     * Sets the control channel group identifier of the contact
     * associated with this trigger configuration. By default, no
     * control group is configured.
     *
     * @param id the control group identifier.
     * 		This value must be in the range <code>0</code> to
     * 		<code>65535</code> or <code>-1</code>
     * 		(null group).
     *
     * @exception IllegalArgumentException if <code>id</code> is
     * 		outside the valid ranges
     *
     */
    public void setControlGroupId(int id) {
	// -1 is the only accepted way to clear the control group. For example, 0 and 65535 are
	// accepted, while -2 and 65536 throw.
	if (id == -1) {
	    controlGroup = null;
	} else if (id < 0 || id > 65535) {
	    throw new IllegalArgumentException("invalid group identifier: " + id);
	} else {
	    controlGroup = new GroupInfo(controlClass, id);
	}
    }

    /**
     * Gets the control channel group identifier of the contact
     * associated with this trigger configuration.
     *
     * @return the control group identifier or <code>-1</code>
     * 		(null group)
     *
     */
    public int getControlGroupId() {
	return (controlGroup != null) ? controlGroup.getId() :  -1;
    }

    /**
     * Gets the control channel group associated with this trigger
     * configuration. The value is <code>null</code> when no control
     * group is configured.
     *
     * @return the control group
     *
     */
    public GroupInfo getControlGroup() {
	return controlGroup;
    }

    /**
     * Clears the contact filter to be empty.  Any number of
     * contact groups can be added using the <code>add...</code>
     * methods.
     *
     */
    public void clearContactGroups() {
	groups.clear();
    }

    /**
     * Removes the contact group from the contact filter.
     *
     * @param clazz the group channel class
     *
     * @param id the group identifier
     *
     * @return <code>true</code> if the group was in the contact
     * 		filter; <code>false</code> otherwise.
     *
     */
    public boolean removeContactGroup(Class clazz, int id) {
	// GroupInfo equality decides the match. Because duplicates are allowed, one call removes only
	// the first equal entry.
	return groups.remove(new GroupInfo(clazz, id));
    }

    /**
     * Removes the filter contact group specified by its position
     * in the contact filter.
     *
     * @param index the position of the group
     *
     * @return the group info object that was in the specified
     * 		position
     *
     */
    public GroupInfo removeContactGroup(int index) {
	// An index outside 0..numContactGroups()-1 throws IndexOutOfBoundsException, as the List
	// contract requires.
	return (GroupInfo) groups.remove(index);
    }

    /**
     * Checks if the contact filter contains the contact group.
     *
     * @param clazz the group channel class
     *
     * @param id the group identifier
     * 
     * @return <code>true</code> if the group is configured in the
     * 		contact filter; <code>false</code> otherwise.
     *
     */
    public boolean containsContactGroup(Class clazz, int id) {
	return groups.contains(new GroupInfo(clazz, id));
    }

    /**
     * Adds a group to the contact filter in FIFO order.  The new
     * group is added at the end of the contact filter.  Multiple
     * instances of the same group information are allowed.
     *
     * @param clazz the group channel class
     *
     * @param id the group identifier
     *
     * @see #addContactGroup(int,Class,int)
     *
     */
    public void addContactGroup(Class clazz, int id) {
	// A duplicate is appended again rather than merged, so the same group can appear several
	// times.
	groups.add(new GroupInfo(clazz, id));
    }

    /**
     * Sets a filter group to the specified group information data.
     *
     * @param index the position in the contact filter
     *
     * @param clazz the group channel class
     *
     * @param id the group identifier
     *
     * @return the group info object that was in the specified
     * 		position
     *
     */
    public GroupInfo setContactGroup(int index, Class clazz, int id) {
	return (GroupInfo) groups.set(index, new GroupInfo(clazz, id));
    }

    /**
     * Adds a group to the contact filter at the specified
     * position.  The new group is added before the group at that
     * position.  Multiple instances of the same group information
     * are allowed.
     *
     * @param index the position to insert the group at
     *
     * @param clazz the group channel class
     *
     * @param id the group identifier
     *
     * @see #addContactGroup(Class,int)
     *
     */
    public void addContactGroup(int index, Class clazz, int id) {
	groups.add(index, new GroupInfo(clazz, id));
    }

    /**
     * Gets the group at the specified position in the contact
     * filter.
     *
     * @param index the position to retrieve the group from
     *
     * @return the group info object at the specified position
     *
     */
    public GroupInfo getContactGroup(int index) {
	return (GroupInfo) groups.get(index);
    }

    /**
     * Returns the number of groups in the contact filter.
     *
     * @return the number of groups in the contact filter.
     *
     */
    public int numContactGroups() {
	return groups.size();
    }

    /**
     * Returns the iterator for the contact filter groups in FIFO
     * order.
     *
     * @return the contact filter groups iterator
     *
     */
    public Iterator getContactGroups() {
	// The iterator runs over the internal list itself, so calling remove() on it changes the
	// filter.
	return groups.iterator();
    }

    /**
     * Returns the string representation of the contact application
     * trigger configuration.  The string representation of the
     * configuration is a comma-separated list of the
     * configuration's parameters enclosed in square brackets
     * (<code>[]</code>).
     *
     * @return a string representation of the contact application
     * 		trigger configuration
     *
     * @see #paramString()
     *
     */
    public String toString() {
	return "ContactApplicationTriggerConfig[" + paramString() + ']';
    }

    /**
     * Returns the parameter string representation of the contact
     * application trigger configuration.  These strings are
     * appended within the square brackets <code>[]</code> by the
     * <code>toString()</code> method.
     *
     * @return the parameter string
     *
     */
    public String paramString() {
	return super.paramString() + ",controlClass=" + controlClass + ",controlGroupId=" + getControlGroupId() + ",contactGroups=" + groups;
    }

    private JComponent getCustomizer() {
	return new ConfigCustomizerPanel() {
	    // Each editor starts from the current configuration. The vetoers limit the class to
	    // ContactControlChannel types and the group id to 0..65535.
	    private final ExpressionPanel controlClass = newExpressionPanel("Control Channel Class", Class.class, false,
		    getControlChannelClass(), new ClassExpressionVetoer(ContactControlChannel.class));
	    private final ExpressionPanel controlGroupId = 
		newExpressionPanel("Control Group Id", Integer.class, true, 
			(getControlGroup() != null) ? new Integer(getControlGroup().getId()) : null, 
			new IntegerExpressionVetoer(0, 65535, false));
	    // The two table columns are filled from the parallel arrays of group classes and group
	    // ids, so row j holds one group.
	    private final ExpressionTable groups = newExpressionTable("Contact Group", true, new ExpressionPanel[] {
		newExpressionPanel("Class", Class.class, false, new ClassExpressionVetoer(Channel.class)),
		newExpressionPanel("ID", Integer.class, false, new IntegerExpressionVetoer(0, 65535, false)) 
	    }, new Object[][] {
                (ContactApplicationTriggerConfig.this.groups != null) ? getContactGroupClasses() : new Object[0],
                (ContactApplicationTriggerConfig.this.groups != null) ? getContactGroupIds() : new Object[0]
	    });

	    {
		// Row ordering is enabled because the filter keeps its groups in FIFO order, and the order
		// the user sets is stored as is.
		groups.setOrderingEnabled(true);
		add(new JComponent[] { controlClass, controlGroupId, groups });
	    }

	    // Changes are committed all at once. If any editor fails to parse or evaluates to ERROR,
	    // nothing is assigned and the panel stays open.
	    public boolean canClose() {
		if (!parseAll()) {
		    return false;
		}
		
		Object c = controlClass.evaluate();
		Object i = controlGroupId.evaluate();
		Object[] gc = groups.evaluateAt(0);
		Object[] gi = groups.evaluateAt(1);
		
		if (c != ExpressionPanel.ERROR && i != ExpressionPanel.ERROR && 
			gc != ExpressionTable.ERROR && gi != ExpressionTable.ERROR) {
		    ContactApplicationTriggerConfig.this.controlClass = (Class) c;
		    if (i != null) {
			// The control group takes the newly chosen class c, not the class it was configured
			// with before.
			ContactApplicationTriggerConfig.this.controlGroup = new GroupInfo((Class) c, ((Integer) i).intValue());
		    } else {
			ContactApplicationTriggerConfig.this.controlGroup = null;
		    }
		    // A new list is built and then swapped in, so the old list is never modified in place.
		    // This loop relies on both columns having the same number of rows.
		    List gs = new LinkedList();
		    for (int j = 0; j < gc.length; ++j) {
			gs.add(new GroupInfo((Class) gc[j], ((Integer) gi[j]).intValue()));
		    }
		    ContactApplicationTriggerConfig.this.groups = gs;
		    return true;
		} else {
		    return false;
		}
	    }
	};
    }

    /**
     * Merging adds nothing for this class's fields.
     */
    private void mergeObject(Config src, Config base, Config dest) throws ConfigMergeException {}
    
    private void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int v = in.readInt();  
             
        if (v == CURRENT_EXPORT_VERSION) {
            importObjectCurrentVersion(in);
        } else {
            importObjectIncompatibleVersion(v, in);
        }
    }
    
    private void exportObject(ObjectOutputStream out) throws IOException {
        out.writeInt(CURRENT_EXPORT_VERSION);
        exportObjectCurrentVersion(out);
    }

    /**
     * The read order must match exportObjectCurrentVersion(): control class, then control group,
     * then the group list.
     */
    private void importObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        controlClass = (Class) in.readObject();
        controlGroup = (GroupInfo) in.readObject();
        groups = (List) in.readObject();
    }

    private void exportObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject(controlClass);
        out.writeObject(controlGroup);
        out.writeObject(groups);
    }

    private void importObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }
    
    /**
     * The stream holds the serial version, the serial fields, then the export block, which mirrors
     * writeObject(). An unknown version throws before any field is read.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int v = in.readInt();
        
        if (v == CURRENT_SERIAL_VERSION) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
        importObject(in);
    }
    
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(CURRENT_SERIAL_VERSION);
        writeObjectCurrentVersion(out);
        exportObject(out);
    }
    
    /**
     * The serial section holds only its version number. All state travels in the export block.
     */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {}

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {}

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }
}
