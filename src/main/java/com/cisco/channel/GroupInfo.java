package com.cisco.channel;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Channel group information class. This class provides a container for
 * maintaining group related information including the channel class
 * and identifier.
 */
public class GroupInfo implements Serializable {


    /**
     * The serial version UID for serializing ObjectMaps of this type.
     */
    static final long serialVersionUID = 552623232320294384L;


    /**
     * The current version of the serialized structure used when reading or
     * writing as standard Java object.
     */
    private static final int CURRENT_VERSION = 1;


    /**
     * The channel class that this group supports.
     */
    private Class clazz;


    /**
     * The unique group identifier.
     */
    private int id;


    /**
     * Prevent default constructor.
     */
    protected GroupInfo() {
        // A subclass constructor without an explicit validating super call fails here.
        throw new IllegalStateException("invalid constructor");
    }


    /**
     * Creates a new GroupInfo with the specified channel class and group
     * identifier.
     *
     * @param clazz the channel class.
     * @param id the group identifier.
     * @exception NullPointerException if the specified class is <tt>null</tt>.
     * @exception IllegalArgumentException if the specified class does not
     *            implement the <tt>Channel</tt> interface.
     * @exception IllegalArgumentException if the group identifier is less 
     *            than 0 or greater than 65535.
     */
    public GroupInfo(Class clazz, int id) {
        if (clazz == null) {
            throw new NullPointerException("invalid null channel class");
        }
        // Same class rule as GroupConfig, so a GroupInfo and a GroupConfig can describe the same
        // key.
        if (!Channel.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException(
                "invalid channel class: " + clazz);
        }
        // Same 0 to 65535 range as the GroupConfig id.
        if (id < 0 || id > 65535) {
            throw new IllegalArgumentException(
                "invalid group identifier: " + id);
        }
        this.clazz = clazz;
        this.id = id;
    }


    /**
     * Returns the channel class.
     *
     * @return the channel class.
     */
    public final Class getChannelClass() {
        return clazz;
    }


    /**
     * Returns the group identifier.
     *
     * @return the group identifier.
     */
    public final int getId() {
        return id;
    }


    /**
     * Returns <tt>true</tt> if the the specified channel group information
     * object is equal to this object. This method compares the channel
     * class and identifier fields of the specified object to determine if
     * they are equal.
     *
     * @param object the object to be compared.
     * @return <tt>true</tt> if the object are the same; <tt>false</tt>
     *         otherwise.
     */
    public boolean equals(Object object) {
        if (object instanceof GroupInfo) {
            GroupInfo gi = (GroupInfo) object;
            // For constructed instances clazz is non-null, so this call does not throw. Two
            // objects are equal only when both class and id match.
            return id == gi.id && clazz.equals(gi.clazz);
        }
        return false;
    }


    /**
     * Returns the hash code value for this object. This method returns
     * the group identifier value as the hash code.
     *
     * @return the hash code value.
     */
    public int hashCode() {
        // Equal objects share an id, so the hash contract holds. Groups with the same id but
        // different classes collide: one DialogChannel and one EmailControlChannel group, both
        // with id 3, both hash to 3.
        return id;
    }


    /**
     * Returns the string representation of this group information.
     *
     * @return the string representation of this group information.
     */
    public String toString() {
        return "GroupInfo[class=" + clazz.getName() + ",id=" + id + ']';
    }


    //--------------------- Begin Object Stream Methods -----------------------


    /**
     * Imports the object from the specified input stream. The version
     * format is read first, followed by the fields of this class.
     *
     * @param in the object input stream.
     * @exception IOException if an I/O error has occurred.
     * @exception ClassNotFoundException if a class was not found.
     * @see java.io.Serializable
     */
    private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
        // The constructor checks are not repeated on this path, so a deserialized object holds
        // whatever the stream contained.
        int v = in.readInt();
        if (v == CURRENT_VERSION) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }


    /**
     * Exports the object to the specified output stream. All objects
     * must provide a special writer to save the object state.
     *
     * @param out the object output stream.
     * @exception IOException if an I/O error has occurred.
     * @see java.io.Serializable
     */
    private void writeObject(ObjectOutputStream out)
      throws IOException {
        // The version int must precede the fields, because readObject reads it first.
        out.writeInt(CURRENT_VERSION);
        writeObjectCurrentVersion(out);
    }


    /**
     * Imports the object from the specified input stream using the latest
     * (current) format.
     *
     * @param in the object input stream.
     * @exception IOException if an I/O error has occurred.
     * @exception ClassNotFoundException if a class was not found.
     * @see java.io.Serializable
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
        // The reads mirror writeObjectCurrentVersion: Class, then int.
        clazz = (Class) in.readObject();
        id = in.readInt();
    }


    /**
     * Exports the object to the specified output stream, using the latest
     * (current) format. All objects must provide a special writer to save
     * the object state.
     *
     * @param out the object output stream.
     * @exception IOException if an I/O error has occurred.
     * @see java.io.Serializable
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
      throws IOException {
        out.writeObject(clazz);
        out.writeInt(id);
    }


    /**
     * Imports the object from the specified input stream using a
     * format other than the default (current) format.
     *
     * @param version the version format.
     * @param in the object input stream.
     * @exception IOException if an I/O error has occurred.
     * @exception ClassNotFoundException if a class was not found.
     */
    private void readObjectIncompatibleVersion(int version,
                                               ObjectInputStream in)
      throws IOException, ClassNotFoundException {

        // Only the current version format is supported
        throw new IOException("unsupported version format: " + version);
   }


    //---------------------- End Object Stream Methods ------------------------


}
