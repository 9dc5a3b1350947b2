package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Command that encapsulates a block of other Commands.
 *
 * <b>Note</b> regarding equals() and hashCode(): this class relies on List containing other objects,
 *             so each object in the list must properly implement equals() and hashCode(), and hashCode()
 *             must be consistent with equals().
 *
 * @see Command
 * @see Grammar
 **/
public class BlockCommand extends Command {

    // **********************************************************************
    // **********************************************************************

    // Class Data

    private static final int CURRENT_VERSION = 1;
    static final long serialVersionUID = -5948292622783533475L;


    // **********************************************************************
    // **********************************************************************

    // Private Methods

    private static int getVersionID() {
        return CURRENT_VERSION;
    }


    // **********************************************************************
    // **********************************************************************

    // Data

    private List commands;


    // **********************************************************************
    // **********************************************************************

    // Construction

    /**
     * Construct the command.
     **/
    public BlockCommand() {
        // A linked list suits the frequent inserts in the middle made by insertAfter and
        // insertBefore.
        commands = new LinkedList();
    }


    // **********************************************************************
    // **********************************************************************

    // BlockCommand Methods

    /**
     * Create an iterator over the Commands.
     *
     * @return  the iterator
     **/
    public ListIterator iterator() {
        final ListIterator iterator = commands.listIterator();
        // The wrapper keeps the list holding only Commands. Here set and add reject null with
        // IllegalArgumentException and non-Commands with ClassCastException, while the direct
        // methods throw NullPointerException.
        return new ListIterator() {
            public boolean hasNext() {
                return iterator.hasNext();
            }

            public Object next() {
                return iterator.next();
            }

            public boolean hasPrevious() {
                return iterator.hasPrevious();
            }

            public Object previous() {
                return iterator.previous();
            }

            public int nextIndex() {
                return iterator.nextIndex();
            }

            public int previousIndex() {
                return iterator.previousIndex();
            }

            public void remove() {
                iterator.remove();
            }

            public void set(Object o) {
                if (o instanceof Command)
                    iterator.set(o);
                else if (o == null)
                    throw new IllegalArgumentException("invalid null command");
                else
                    throw new ClassCastException("not a command: " + o.getClass().getName());
            }

            public void add(Object o) {
                if (o instanceof Command)
                    iterator.add(o);
                else if (o == null)
                    throw new IllegalArgumentException("invalid null command");
                else
                    throw new ClassCastException("not a command: " + o.getClass().getName());
            }
        };
    }

    /**
     * Get a Command from the BlockCommand.
     *
     * @param  i  the index
     * @return  the Command
     **/
    public Command get(int i) {
        return (Command)commands.get(i);
    }

    /**
     * Set a Command into the BlockCommand.
     *
     * @param i  the index
     * @param command  the Command
     **/
    public void set(int i, Command command) {
        // Null is refused so that every element can be cast to Command and cloned.
        if (command == null)
            throw new NullPointerException("invalid null command");
        commands.set(i, command);
    }

    /**
     * Do a "query/replace" of a command.
     *
     * @param original  the original command
     * @param command  the command to replace it with
     **/
    public void replace(Command original, Command command) {
        // This is a no-op when original is null or is the same instance as command, even when
        // command is null. Otherwise a null command throws. Only the first command equal to
        // original is replaced, and an absent original is ignored.
        if (original == null || original == command)
            return;
        if (command == null)
            throw new NullPointerException("invalid null command");
        int i = commands.indexOf(original);
        if (i != -1)
            commands.set(i, command);
    }

    /**
     * Add a Command to the BlockCommand.
     *
     * @param  command  the Command
     **/
    public void add(Command command) {
        if (command == null)
            throw new NullPointerException("invalid null command");
        commands.add(command);
    }

    /**
     * Insert a Command into the BlockCommand.
     *
     * @param command  the Command
     * @param  i  the index
     **/
    public void add(int i, Command command) {
        if (command == null)
            throw new NullPointerException("invalid null command");
        commands.add(i, command);
    }

    /**
     * Insert a Command following another.
     *
     * @param original  the reference command
     * @param command  the Command to insert
     **/
    public void insertAfter(Command original, Command command) {
        // The new command goes at index+1 of the first command equal to original, e.g. [a,b] with
        // insertAfter(a,c) gives [a,c,b]. Nothing happens when original is absent, null, or the
        // same instance as command.
        if (original == null || original == command)
            return;
        if (command == null)
            throw new NullPointerException("invalid null command");
        int i = commands.indexOf(original);
        if (i != -1)
            commands.add(i + 1, command);
    }

    /**
     * Insert a Command preceding another.
     *
     * @param original  the reference command
     * @param command  the Command to insert
     **/
    public void insertBefore(Command original, Command command) {
        // The new command goes at the index of the first command equal to original, e.g. [a,b]
        // with insertBefore(b,c) gives [a,c,b]. Nothing happens when original is absent, null, or
        // the same instance as command.
        if (original == null || original == command)
            return;
        if (command == null)
            throw new NullPointerException("invalid null command");
        int i = commands.indexOf(original);
        if (i != -1)
            commands.add(i, command);
    }

    /**
     * Remove a Command from the BlockCommand.
     *
     * @param i  the index
     **/
    public void remove(int i) {
        commands.remove(i);
    }

    /**
     * Remove a Command from the BlockCommand.
     *
     * @param  command  the Command
     **/
    public void remove(Command command) {
        // Only the first command equal to the argument is removed. A null or absent command
        // changes nothing.
        commands.remove(command);
    }

    /**
     * Get the number of Commands in the BlockCommand.
     *
     * @return  the number of Commands
     **/
    public int size() {
        return commands.size();
    }

    /**
     * Return whether the BlockCommand is empty.
     *
     * @return  whether it is empty
     **/
    public boolean isEmpty() {
        return commands.isEmpty();
    }

    /**
     * Get the index of the specified command.
     *
     * @param command  the command to check for
     * @return  the index, or -1 if not present
     **/
    public int indexOf(Command command) {
        // Matching uses equals, not identity, so an equal but distinct command is found. replace
        // and the insert methods rely on this too.
        return commands.indexOf(command);
    }


    // **********************************************************************
    // **********************************************************************

    // Object virtual overrides

    /**
     * Return whether the BlockCommand equals another. Two BlockCommands are
     * equal if they contain the same number of Commands, and each of those
     * Commands in one is equal to the corresponding Command in the other.
     *
     * @return  whether they are equal
     */
    @Override
    public boolean equals(Object object) {
        // Commands are compared in order, so [a,b] and [b,a] differ. Both super.equals and the
        // type check must hold.
        if (super.equals(object) && object instanceof BlockCommand) {
            BlockCommand b = (BlockCommand)object;
            return commands.equals(b.commands);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Derived only from the contained Commands, so two blocks with equal lists hash alike.
        return commands.hashCode();
    }


    // **********************************************************************
    // **********************************************************************

    // AbstractCloneable virtual overrides

    /**
     * Create a deep copy of the BlockCommand.
     *
     * @return  the copy
     */
    @Override
    public Object clone() {
        // Every element of the copy's list is replaced by a clone of that command.
        BlockCommand b = (BlockCommand)super.clone();
        b.commands = new LinkedList(commands);
        ListIterator i = b.commands.listIterator();
        while (i.hasNext())
            i.set(((Command)i.next()).clone());
        return b;
    }


    // **********************************************************************
    // **********************************************************************

    // AbstractParameterString virtual overrides

    @Override
    public String toString() {
        return "BlockCommand[" + paramString() + "]";
    }

    @Override
    public String paramString() {
        // buf stays null until the first command, so an empty block gives "" and commas go only
        // between commands.
        StringBuffer buf = null;
        Iterator i = commands.iterator();
        while (i.hasNext()) {
            if (buf == null)
                buf = new StringBuffer();
            else
                buf.append(',');
            buf.append(i.next());
        }
        return buf == null ? "" : buf.toString();
    }


    // **********************************************************************
    // **********************************************************************

    // Serialization

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Every stream form starts with a version int. Any other version is rejected with an
        // IOException.
        int v = in.readInt();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The whole list object comes from the stream, so its class and element types are whatever
        // was written.
        commands = (List)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject(commands);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }


}
