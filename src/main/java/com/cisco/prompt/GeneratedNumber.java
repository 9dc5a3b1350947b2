/*
 * Holds a "number" prompt whose first argument is the number, as a Number or a String. It may be
 * followed by a Boolean full flag, an Integer gender, or both in the order full, gender. Primitive
 * overloads box their values before calling the superclass, and the setArgs overloads rebuild the
 * argument list in the same shapes the constructors use. getConstructors lists the four shapes by
 * name, and Format gives names to small int codes. Serialization writes a version int and accepts
 * only CURRENT_VERSION back.
 */
package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GeneratedNumber extends GeneratedPrompt {
    public static final String TYPE = "number";
    public static final String DEFAULT_CTOR = "default";

    /**
     * Fixed so Java serialization ties streams to this value instead of a computed one.
     */
    static final long serialVersionUID = 1975078910648839075L;
    private static final int CURRENT_VERSION = 1;

    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    public static final Constructor[] getConstructors() {
        // Four descriptors: default (number), gender (number, gender), full (number, play.full)
        // and gender.full (number, play.full, gender). Gender is typed Number, so the Integer
        // values the constructors box fit it, and the number field accepts either Number or
        // String.
        return new Constructor[] {
            new Constructor(
                TYPE,
                DEFAULT_CTOR,
                new Field("number", new Class[]{Number.class, String.class})
            ),
            new Constructor(
                TYPE,
                "gender",
                new Field[] {
                    new Field("number", new Class[]{Number.class, String.class}),
                    new Field("gender", Number.class)
                }
            ),
            new Constructor(
                TYPE,
                "full",
                new Field[] {
                    new Field("number", new Class[]{Number.class, String.class}),
                    new Field("play.full", Boolean.class)
                }
            ),
            new Constructor(
                TYPE,
                "gender.full",
                new Field[] {
                    new Field("number", new Class[]{Number.class, String.class}),
                    new Field("play.full", Boolean.class),
                    new Field("gender", Number.class)
                }
            )
        };
    }

    /***************************************************************************
     * Compound canonical
     **************************************************************************/

    public GeneratedNumber(long num) {
        // An int argument also resolves here by widening, so new GeneratedNumber(5) stores Long 5
        // rather than an Integer.
        super(TYPE, Long.valueOf(num));
    }
    public GeneratedNumber(float num) {
        // Boxed as Float, so the value keeps float precision rather than being widened to double.
        super(TYPE, Float.valueOf(num));
    }
    public GeneratedNumber(double num) {
        super(TYPE, Double.valueOf(num));
    }
    public GeneratedNumber(Number num) {
        // Any Number subclass is passed as given, keeping its own boxed type.
        super(TYPE, num);
    }
    public GeneratedNumber(String num) {
        // The text is stored as given, without parsing; the number field allows String.
        super(TYPE, num);
    }

    /***************************************************************************
     * Compound canonical
     **************************************************************************/

    public GeneratedNumber(long num, boolean full) {
        // A boolean second argument selects the full shape, so the list becomes [num, full].
        super(TYPE, Long.valueOf(num), Boolean.valueOf(full));
    }
    public GeneratedNumber(float num, boolean full) {
        super(TYPE, Float.valueOf(num), Boolean.valueOf(full));
    }
    public GeneratedNumber(double num, boolean full) {
        super(TYPE, Double.valueOf(num), Boolean.valueOf(full));
    }
    public GeneratedNumber(Number num, boolean full) {
        super(TYPE, num, Boolean.valueOf(full));
    }
    public GeneratedNumber(String num, boolean full) {
        super(TYPE, num, Boolean.valueOf(full));
    }
    public GeneratedNumber(Number num, Boolean full) {
        // The Boolean is passed unchanged, so a null full reaches the argument list as null.
        super(TYPE, num, full);
    }
    public GeneratedNumber(String num, Boolean full) {
        super(TYPE, num, full);
    }

    /***************************************************************************
     * Compound canonical
     **************************************************************************/

    public GeneratedNumber(long num, int gender) {
        // An int second argument selects the gender shape; for example, (7, 1) resolves here by
        // widening and stores [Long 7, Integer 1].
        super(TYPE, Long.valueOf(num), Integer.valueOf(gender));
    }
    public GeneratedNumber(float num, int gender) {
        super(TYPE, Float.valueOf(num), Integer.valueOf(gender));
    }
    public GeneratedNumber(double num, int gender) {
        super(TYPE, Double.valueOf(num), Integer.valueOf(gender));
    }
    public GeneratedNumber(Number num, int gender) {
        super(TYPE, num, Integer.valueOf(gender));
    }
    public GeneratedNumber(String num, int gender) {
        super(TYPE, num, Integer.valueOf(gender));
    }
    public GeneratedNumber(String num, int gender, int type) {
        // The only overload with two ints after the number; the list becomes [num, gender, type],
        // all three positional.
        super(TYPE, num, Integer.valueOf(gender), Integer.valueOf(type));
    }
    public GeneratedNumber(Number num, Integer gender) {
        super(TYPE, num, gender);
    }
    public GeneratedNumber(String num, Integer gender) {
        super(TYPE, num, gender);
    }

    /***************************************************************************
     * Compound canonical
     **************************************************************************/

    public GeneratedNumber(long num, boolean full, int gender) {
        // Order is num, full, gender, the same as the gender.full descriptor; swapping them would
        // put a Boolean where gender is expected.
        super(TYPE, Long.valueOf(num), Boolean.valueOf(full), Integer.valueOf(gender));
    }
    public GeneratedNumber(float num, boolean full, int gender) {
        super(TYPE, Float.valueOf(num), Boolean.valueOf(full), Integer.valueOf(gender));
    }
    public GeneratedNumber(double num, boolean full, int gender) {
        super(TYPE, Double.valueOf(num), Boolean.valueOf(full), Integer.valueOf(gender));
    }
    public GeneratedNumber(Number num, boolean full, int gender) {
        super(TYPE, num, Boolean.valueOf(full), Integer.valueOf(gender));
    }
    public GeneratedNumber(String num, boolean full, int gender) {
        super(TYPE, num, Boolean.valueOf(full), Integer.valueOf(gender));
    }
    public GeneratedNumber(Number num, Boolean full, Integer gender) {
        // All-boxed form; a null full or gender is passed through unchanged.
        super(TYPE, num, full, gender);
    }
    public GeneratedNumber(String num, Boolean full, Integer gender) {
        super(TYPE, num, full, gender);
    }

    /***************************************************************************
     * Compound arglist
     **************************************************************************/

    public GeneratedNumber(
        Object[] args
    ) {
        // Forwarded whole; length and element types are not checked in this class.
        super(TYPE, args);
    }

    /***************************************************************************
     * Mutators : typesafe version
     **************************************************************************/

    public void setArgs(long num) {
        // As with the constructors, an int argument resolves to this long overload, so setArgs(5)
        // stores Long 5.
        setArgs(new Object[] {Long.valueOf(num)});
    }
    public void setArgs(float num) {
        setArgs(new Object[] {Float.valueOf(num)});
    }
    public void setArgs(double num) {
        setArgs(new Object[] {Double.valueOf(num)});
    }
    public void setArgs(Number num) {
        setArgs(new Object[] {num});
    }
    public void setArgs(String num) {
        setArgs(new Object[] {num});
    }
    public void setArgs(long num, boolean full) {
        setArgs(new Object[] {Long.valueOf(num), Boolean.valueOf(full)});
    }
    public void setArgs(float num, boolean full) {
        setArgs(new Object[] {Float.valueOf(num), Boolean.valueOf(full)});
    }
    public void setArgs(double num, boolean full) {
        setArgs(new Object[] {Double.valueOf(num), Boolean.valueOf(full)});
    }
    public void setArgs(Number num, boolean full) {
        setArgs(new Object[] {num, Boolean.valueOf(full)});
    }
    public void setArgs(String num, boolean full) {
        setArgs(new Object[] {num, Boolean.valueOf(full)});
    }
    public void setArgs(Number num, Boolean full) {
        setArgs(new Object[] {num, full});
    }
    public void setArgs(String num, Boolean full) {
        setArgs(new Object[] {num, full});
    }
    public void setArgs(long num, int gender) {
        // An int second value is boxed to Integer, matching the gender shape rather than full.
        setArgs(new Object[] {Long.valueOf(num), Integer.valueOf(gender)});
    }
    public void setArgs(float num, int gender) {
        setArgs(new Object[] {Float.valueOf(num), Integer.valueOf(gender)});
    }
    public void setArgs(double num, int gender) {
        setArgs(new Object[] {Double.valueOf(num), Integer.valueOf(gender)});
    }
    public void setArgs(Number num, int gender) {
        setArgs(new Object[] {num, Integer.valueOf(gender)});
    }
    public void setArgs(String num, int gender) {
        setArgs(new Object[] {num, Integer.valueOf(gender)});
    }
    public void setArgs(Number num, Integer gender) {
        setArgs(new Object[] {num, gender});
    }
    public void setArgs(String num, Integer gender) {
        setArgs(new Object[] {num, gender});
    }

    /***************************************************************************
     * Serialization : versioning
     **************************************************************************/

    private void readObject(
        ObjectInputStream in
    ) throws IOException, ClassNotFoundException {
        // Read before anything else because writeObject writes it first.
        int version = in.readInt();
        if (version == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(version, in);
        }
    }
    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        // The version goes first so readObject can pick the reader before any class data.
        out.writeInt(getVersionID());
        // Writes nothing further; this class declares no instance fields of its own.
        writeObjectCurrentVersion(out);
    }

    /***************************************************************************
     * Serialization : version-specific
     **************************************************************************/

    private void readObjectCurrentVersion(
        ObjectInputStream in
    ) throws IOException, ClassNotFoundException {
    }
    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
    }
    private void readObjectIncompatibleVersion(
        int version,
        ObjectInputStream in
    ) throws IOException, ClassNotFoundException {
        // Any version but 1 ends deserialization here; for example, 2 gives "unsupported version
        // format: 2".
        throw new IOException("unsupported version format: " + version);
    }

    /**
     * Int codes with printable names; DEFAULT and NOMINATIVE are both 0, so they are one code
     * under two names.
     */
    public static final class Format {
        public static final int DEFAULT = 0;
        public static final int NOMINATIVE = 0;
        public static final int GENITIVE = 1;
        public static final int DECLENSION = 2;
        public static final int KOREAN = 3;
        public static final int KOREAN_WITH_CONJUGATION = 4;

        /**
         * Maps a code to its constant name, so toString(DEFAULT) gives "NOMINATIVE". Any value
         * outside 0 to 4, such as 5 or -1, returns null, so callers must check.
         */
        public static final String toString(int number) {
            switch (number) {
            // DEFAULT cannot have its own case because a switch may not repeat the value 0.
            case NOMINATIVE:
                return "NOMINATIVE";
            case GENITIVE:
                return "GENITIVE";
            case DECLENSION:
                return "DECLENSION";
            case KOREAN:
                return "KOREAN";
            case KOREAN_WITH_CONJUGATION:
                return "KOREAN_WITH_CONJUGATION";
            default:
                // Reached for every code without a case, including negative values.
                return null;
            }
        }
    }
}
