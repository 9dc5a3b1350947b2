/*
 * Defines the abstract serializable, cloneable base for holidays, holding a name and an observed
 * flag. The one-argument isHoliday and nextHolidayDate forward to abstract two-argument forms with
 * a null BusinessCalendar, so subclasses must accept a null calendar. One HolidayManager is kept
 * in a static field that setManager fills once and getManager reads, failing until it is set.
 * Serialization writes a version number before the name and flag, and reading rejects any other
 * version.
 */
package com.cisco.holiday;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 
 * <p><b>This class is not published and can't be directly used.<b></p>
 * 
 * The abstract class for holidays.
 * 
 * @see DayOff Relative Miscellaneous
 * <!-- HTMLONLY -->
 *
 */
public abstract class Holiday
    implements Serializable, Cloneable {

    static final long serialVersionUID = 900220020007328167L;
    private static final int CURRENT_VERSION = 1;
    
    /**
     * Shared by every Holiday; setManager refuses a second assignment while this is non-null.
     */
    private static HolidayManager manager = null;

    static final void setManager(HolidayManager manager)
        throws SecurityException {
        if (Holiday.manager != null) {
            throw new SecurityException("holiday manager is already defined");
        }
        Holiday.manager = manager;
    }

    static final HolidayManager getManager() {
        // Callers must install a manager through setManager first, otherwise this throws
        // IllegalStateException.
        if (manager == null) {
            throw new IllegalStateException("holiday manager is not " + "initialized");
        }
        return manager;
    }

    private String name;

    /**
     * Both constructors start this at true; subclasses read it directly, for example returning
     * null from nextHolidayDate when it is false.
     */
    protected boolean observed;

    public Holiday() {
        this.name = "";
        this.observed = true;
    }

    /**
     * A null name is rejected here, and the no-argument constructor uses an empty string instead.
     */
    public Holiday(final String name) {
        if (name == null) {
            throw new NullPointerException("invalid null name");
        }
        this.name = name;
        this.observed = true;
    }

    public final String getName() {
        return name;
    }

    public boolean isObserved() {
        return observed;
    }

    public void setObserved(final boolean observed) {
        this.observed = observed;
    }
    
    public boolean isHoliday(final SimpleDate date) {
        return isHoliday(date,null);
    }
        
    public abstract boolean isHoliday(final SimpleDate date, final BusinessCalendar calendar);
    
    public SimpleDate nextHolidayDate(final SimpleDate date) {
        return nextHolidayDate(date,null);
    }
    
    public abstract SimpleDate nextHolidayDate(final SimpleDate date, final BusinessCalendar calendar);
    
    public int hashCode() {
        // Only the observed flag is hashed, giving 0 or 1, to match equals, which ignores the
        // name.
        return (0 ^ (observed ? 1 : 0));
    }
    
    public boolean equals(final Object object) {
        if (object instanceof Holiday) {
            final Holiday h = (Holiday) object;
            return (observed == h.observed);
        }
        return false;
    }

    public String toString()
    {
        return name;
    }
    
    public Object clone()
    {
        try {
            // Holiday implements Cloneable, so Object.clone does not throw here; the result is a
            // shallow copy.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }
    
    // SERIALIZATION ---------------------------------------------------------------------------------------------------

    private void readObject(final ObjectInputStream in)
        throws IOException , ClassNotFoundException {
        // The version number comes first in the stream, as written by writeObject, and selects the
        // reading path.
        final int v = in.readInt();
        if (v == CURRENT_VERSION) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v,in);
        }
    }
    
    private void writeObject(final ObjectOutputStream out)
        throws IOException {
        out.writeInt(CURRENT_VERSION);
        writeObjectCurrentVersion(out);
    }
    
    private void readObjectCurrentVersion(final ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        // Fields must be read in the same order writeObjectCurrentVersion writes them: name, then
        // observed.
        this.name = (String) in.readObject();
        this.observed = in.readBoolean();
    }

    private void writeObjectCurrentVersion(final ObjectOutputStream out)
        throws IOException {
        out.writeObject(name);
        out.writeBoolean(observed);        
    }

    private void readObjectIncompatibleVersion(final int v, final ObjectInputStream in)
        throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + v);
    }    
}
