/*
 * Holds selection criteria for a config schema as up to 31 column slots, each with a decoded
 * value, its encoded string and an operator, plus an optional implementation class, a name and a
 * top limit. The setValue overloads find a column by index or name, check the operator range and
 * the value's type, encode the value and fill all three arrays of that slot together.
 * matches(ConfigQuery) compares this query's slots with another query's, and the static matches
 * works out each pair from the operator on each side. complete() builds matching queries for older
 * versions of the same schema. Serialization writes a version number first, then the schema, the
 * class and the three arrays, and it can also read the version 1 layout.
 */
package com.cisco.config;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 *  The <i>ConfigManager</i> queries use <i>ConfigQuery</i> objects
 *  as selection criterias.
 *
 */

public class ConfigQuery implements Serializable {
    /**
     * Fixed so that Java serialization accepts streams across builds; the stream layout itself is
     * tracked by CURRENT_VERSION, which is written as the first int.
     */
    static final long serialVersionUID = 3293000005559838722L;

    /**
     * Layout number written by both writeObject methods and checked by both readObject methods; 1
     * is the only other layout that can be read, and any other number raises IOException.
     */
    private static final int CURRENT_VERSION = 2;
    private static int getVersionID() { return CURRENT_VERSION; }


    //
    // returns the operator name in string format
    //

    /**
     * converts an operator value to a string.
     * @param operator the operator value
     * @return the string translation
     */
    public static String operatorToString(int operator)
    {
        // Used by toString; the two comparison operators print as symbols and the rest by name.
        switch (operator)
        {
            case ConfigQuery.EQUAL:         return "EQUAL";
            case ConfigQuery.NOT_EQUAL:     return "NOT_EQUAL";
            case ConfigQuery.IN:            return "IN";
            case ConfigQuery.NOT_IN:        return "NOT_IN";
            case ConfigQuery.LIKE:          return "LIKE";
            case ConfigQuery.NOT_LIKE:      return "NOT_LIKE";
            case ConfigQuery.LESS_THAN :    return "<";
            case ConfigQuery.GREATER_THAN : return ">";
        }

        // An out-of-range value gives text rather than an exception, e.g. 9 gives "unknown
        // operator: 9".
        return "unknown operator: " + operator;
    }


    /**
     * Only these four boxed types take the numeric paths in matches; Float, Double and other
     * Number types fall through to string handling. Both sides must pass, so Integer 5 against
     * Long 5 compares as longs, while Integer 5 against Double 5.0 compares as strings.
     */
    private static boolean isIntegral(Object value)
    {
        return
            value instanceof Integer ||
            value instanceof Long ||
            value instanceof Byte ||
            value instanceof Short;
    }


    //////////////////
    //
    // compare the two values: value and queryval, using the two operators:
    // operator and queryop
    //

    static boolean matches(Object value, int operator, Object queryval, int queryop)
    {
        //
        // check for a null value !
        //

        if (value == null)
        {
            // A missing stored value matches only the negative query operators, e.g. query
            // NOT_EQUAL "x" gives true and query EQUAL "x" gives false. matches(ConfigQuery) also
            // uses this path for a column that is absent from this query's schema version.
            return queryop == ConfigQuery.NOT_EQUAL ||
                   queryop == ConfigQuery.NOT_IN ||
                   queryop == ConfigQuery.NOT_LIKE;
        }

        // Two-level dispatch: the outer switch takes the operator stored with the value, the inner
        // one the query's operator, giving 64 cases. Each inner case returns, so an outer break is
        // reached only when queryop is not one of the eight constants.
        switch (operator)
        {
            // A stored EQUAL value is one exact value, so the query operator is applied to it
            // directly with queryval as the operand.
            case ConfigQuery.EQUAL:
                switch(queryop)
                {
                    case ConfigQuery.EQUAL:
                        return value.equals(queryval);
                    case ConfigQuery.NOT_EQUAL:
                        return !value.equals(queryval);
                    case ConfigQuery.IN:
                        // Two integral values are tested as bit masks, e.g. 6 (binary 110) and 4
                        // (binary 100) give 6 & 4 = 4, which is not 0, so true. Otherwise the
                        // query string must occur inside the stored string, e.g. "abc" contains
                        // "b".
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return (((Number)value).longValue() & ((Number)queryval).longValue()) != 0;
                        }
                        else
                        {
                            return value.toString().indexOf(queryval.toString()) >= 0;
                        }
                    case ConfigQuery.NOT_IN:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return (((Number)value).longValue() & ((Number)queryval).longValue()) == 0;
                        }
                        else
                        {
                            return value.toString().indexOf(queryval.toString()) < 0;
                        }
                    case ConfigQuery.LIKE:
                        try {
                            // Pattern.matches needs the whole string to match, so queryval "a.*"
                            // matches "abc" but "b" does not. A malformed pattern counts as no
                            // match here and as a match under NOT_LIKE.
                            return Pattern.matches(queryval.toString(), value.toString());
                        } catch (PatternSyntaxException e) {
                            return false;
                        }
                    case ConfigQuery.NOT_LIKE:
                        try {
                            return !Pattern.matches(queryval.toString(), value.toString());
                        } catch (PatternSyntaxException e) {
                            return true;
                        }
                    // Integral pairs compare numerically, other pairs by String.compareTo, so "10"
                    // counts as less than "9" as text while 10 is greater than 9 as longs.
                    case ConfigQuery.LESS_THAN:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return ((Number)value).longValue() < ((Number)queryval).longValue();
                        }
                        else
                        {
                            return value.toString().compareTo(queryval.toString()) < 0;
                        }
                    case ConfigQuery.GREATER_THAN:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return ((Number)value).longValue() > ((Number)queryval).longValue();
                        }
                        else
                        {
                            return value.toString().compareTo(queryval.toString()) > 0;
                        }
                }
                break;

            // A stored NOT_EQUAL value stands for every value except this one, so most query tests
            // are the inverse of the EQUAL row and comparisons swap direction.
            case ConfigQuery.NOT_EQUAL:
                switch(queryop)
                {
                    case ConfigQuery.EQUAL:
                        return !value.equals(queryval);
                    case ConfigQuery.NOT_EQUAL:
                        // Two exclusions always leave common values, so this pair always matches.
                        return true;
                    // Inverse of the EQUAL/IN case: for masks 6 and 4 the AND is 4, so false; for
                    // strings it is true when queryval is absent from value.
                    case ConfigQuery.IN:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return (((Number)value).longValue() & ((Number)queryval).longValue()) == 0;
                        }
                        else
                        {
                            return value.toString().indexOf(queryval.toString()) < 0;
                        }
                    case ConfigQuery.NOT_IN:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return (((Number)value).longValue() & ((Number)queryval).longValue()) != 0;
                        }
                        else
                        {
                            return value.toString().indexOf(queryval.toString()) >= 0;
                        }
                    case ConfigQuery.LIKE:
                        try {
                            // True when the stored value's string does not fully match the query
                            // pattern; a malformed pattern yields true.
                            return !Pattern.matches(queryval.toString(), value.toString());
                        } catch (PatternSyntaxException e) {
                            return true;
                        }
                    case ConfigQuery.NOT_LIKE:
                        return true;
                     // Direction is reversed: stored NOT_EQUAL 5 with query LESS_THAN 3 gives 5 >
                     // 3, true; stored NOT_EQUAL 2 with query LESS_THAN 3 gives false.
                     case ConfigQuery.LESS_THAN:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return ((Number)value).longValue() > ((Number)queryval).longValue();
                        }
                        else
                        {
                            return value.toString().compareTo(queryval.toString()) > 0;
                        }
                    case ConfigQuery.GREATER_THAN:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return ((Number)value).longValue() < ((Number)queryval).longValue();
                        }
                        else
                        {
                            return value.toString().compareTo(queryval.toString()) < 0;
                        }
                }
                break;

            // A stored IN value is a mask or substring, so the roles swap: for strings the stored
            // value must occur inside queryval, e.g. stored "b" and query "abc" gives true.
            case ConfigQuery.IN:
                switch(queryop)
                {
                    case ConfigQuery.EQUAL:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return (((Number)value).longValue() & ((Number)queryval).longValue()) != 0;
                        }
                        else
                        {
                            return queryval.toString().indexOf(value.toString()) >= 0;
                        }
                    case ConfigQuery.NOT_EQUAL:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return (((Number)value).longValue() & ((Number)queryval).longValue()) == 0;
                        }
                        else
                        {
                            return queryval.toString().indexOf(value.toString()) < 0;
                        }
                    case ConfigQuery.IN:
                        // Two IN criteria match only when their operands are equal by equals;
                        // Integer 4 and Long 4 are not equal.
                        return value.equals(queryval);
                    case ConfigQuery.NOT_IN:
                        return !value.equals(queryval);
                    case ConfigQuery.LIKE:
                        try {
                            // The query string is wrapped as ".*queryval.*" so it may appear
                            // anywhere, e.g. "b" becomes ".*b.*" and matches "abc". Regex
                            // metacharacters in queryval still act as regex syntax.
                            return Pattern.matches(".*" + queryval + ".*", value.toString());
                        } catch (PatternSyntaxException e) {
                            return false;
                        }
                    case ConfigQuery.NOT_LIKE:
                        try {
                            return !Pattern.matches(".*" + queryval + ".*", value.toString());
                        } catch (PatternSyntaxException e) {
                            return true;
                        }
                    case ConfigQuery.LESS_THAN:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return ((Number)value).longValue() < ((Number)queryval).longValue();
                        }
                        else
                        {
                            return value.toString().compareTo(queryval.toString()) < 0;
                        }
                    case ConfigQuery.GREATER_THAN:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return ((Number)value).longValue() > ((Number)queryval).longValue();
                        }
                        else
                        {
                            return value.toString().compareTo(queryval.toString()) > 0;
                        }
                }
                break;

            // Mirror of the IN row with each result negated; the comparison cases keep the same
            // direction as the EQUAL row.
            case ConfigQuery.NOT_IN:
                switch(queryop)
                {
                    case ConfigQuery.EQUAL:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return (((Number)value).longValue() & ((Number)queryval).longValue()) == 0;
                        }
                        else
                        {
                            return queryval.toString().indexOf(value.toString()) < 0;
                        }
                    case ConfigQuery.NOT_EQUAL:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return (((Number)value).longValue() & ((Number)queryval).longValue()) != 0;
                        }
                        else
                        {
                            return queryval.toString().indexOf(value.toString()) >= 0;
                        }
                    case ConfigQuery.IN:
                        return !value.equals(queryval);
                    case ConfigQuery.NOT_IN:
                        // Two NOT_IN criteria match only when their operands are equal.
                        return value.equals(queryval);
                    case ConfigQuery.LIKE:
                        try {
                            return !Pattern.matches(".*" + queryval + ".*", value.toString());
                        } catch (PatternSyntaxException e) {
                            return true;
                        }
                    case ConfigQuery.NOT_LIKE:
                        try {
                            return Pattern.matches(".*" + queryval + ".*", value.toString());
                        } catch (PatternSyntaxException e) {
                            return false;
                        }
                    case ConfigQuery.LESS_THAN:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return ((Number)value).longValue() < ((Number)queryval).longValue();
                        }
                        else
                        {
                            return value.toString().compareTo(queryval.toString()) < 0;
                        }
                    case ConfigQuery.GREATER_THAN:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return ((Number)value).longValue() > ((Number)queryval).longValue();
                        }
                        else
                        {
                            return value.toString().compareTo(queryval.toString()) > 0;
                        }
                }
                break;

            // A stored LIKE value is itself the pattern and queryval is the subject, e.g. stored
            // "a.*" and query EQUAL "abc" gives true; a malformed stored pattern gives false.
            case ConfigQuery.LIKE:
                switch(queryop)
                {
                    case ConfigQuery.EQUAL:
                        try {
                            return Pattern.matches(value.toString(), queryval.toString());
                        } catch (PatternSyntaxException e) {
                            return false;
                        }
                    case ConfigQuery.NOT_EQUAL:
                        try {
                            return !Pattern.matches(value.toString(), queryval.toString());
                        } catch (PatternSyntaxException e) {
                            return true;
                        }
                    case ConfigQuery.IN:
                        try {
                            // Stored pattern wrapped as ".*value.*" and tested against the query's
                            // string, e.g. stored "b" and query "abc" gives true.
                            return Pattern.matches(".*" + value + ".*", queryval.toString());
                        } catch (PatternSyntaxException e) {
                            return false;
                        }
                    case ConfigQuery.NOT_IN:
                        try {
                            return !Pattern.matches(".*" + value + ".*", queryval.toString());
                        } catch (PatternSyntaxException e) {
                            return true;
                        }
                    // Two patterns are compared only by equals, not by what they match.
                    case ConfigQuery.LIKE:
                        return value.equals(queryval);
                    case ConfigQuery.NOT_LIKE:
                        return !value.equals(queryval);
                    // Comparisons ignore the pattern meaning and compare the stored text or number
                    // directly.
                    case ConfigQuery.LESS_THAN:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return ((Number)value).longValue() < ((Number)queryval).longValue();
                        }
                        else
                        {
                            return value.toString().compareTo(queryval.toString()) < 0;
                        }
                    case ConfigQuery.GREATER_THAN:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return ((Number)value).longValue() > ((Number)queryval).longValue();
                        }
                        else
                        {
                            return value.toString().compareTo(queryval.toString()) > 0;
                        }
                }
                break;

            // Negated form of the LIKE row; NOT_EQUAL on the query side always matches.
            case ConfigQuery.NOT_LIKE:
                switch(queryop)
                {
                    case ConfigQuery.EQUAL:
                        try {
                            return !Pattern.matches(value.toString(), queryval.toString());
                        } catch (PatternSyntaxException e) {
                            return true;
                        }
                    case ConfigQuery.NOT_EQUAL:
                        return true;
                    case ConfigQuery.IN:
                        try {
                            return !Pattern.matches(".*" + value + ".*", queryval.toString());
                        } catch (PatternSyntaxException e) {
                            return true;
                        }
                    case ConfigQuery.NOT_IN:
                        try {
                            return Pattern.matches(".*" + value + ".*", queryval.toString());
                        } catch (PatternSyntaxException e) {
                            return false;
                        }
                    // Different stored and query patterns count as a match; only identical
                    // patterns fail.
                    case ConfigQuery.LIKE:
                        return !value.equals(queryval);
                    case ConfigQuery.NOT_LIKE:
                        return value.equals(queryval);
                    case ConfigQuery.LESS_THAN:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return ((Number)value).longValue() < ((Number)queryval).longValue();
                        }
                        else
                        {
                            return value.toString().compareTo(queryval.toString()) < 0;
                        }
                    case ConfigQuery.GREATER_THAN:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return ((Number)value).longValue() > ((Number)queryval).longValue();
                        }
                        else
                        {
                            return value.toString().compareTo(queryval.toString()) > 0;
                        }
                }
                break;

            // The LESS_THAN and GREATER_THAN rows test exactly like the EQUAL row: the stored
            // operator does not change the result.
            case ConfigQuery.LESS_THAN:
                switch(queryop)
                {
                    case ConfigQuery.EQUAL:
                        return value.equals(queryval);
                    case ConfigQuery.NOT_EQUAL:
                        return !value.equals(queryval);
                    case ConfigQuery.IN:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return (((Number)value).longValue() & ((Number)queryval).longValue()) != 0;
                        }
                        else
                        {
                            return value.toString().indexOf(queryval.toString()) >= 0;
                        }
                    case ConfigQuery.NOT_IN:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return (((Number)value).longValue() & ((Number)queryval).longValue()) == 0;
                        }
                        else
                        {
                            return value.toString().indexOf(queryval.toString()) < 0;
                        }
                    case ConfigQuery.LIKE:
                        try {
                            return Pattern.matches(queryval.toString(), value.toString());
                        } catch (PatternSyntaxException e) {
                            return false;
                        }
                    case ConfigQuery.NOT_LIKE:
                        try {
                            return !Pattern.matches(queryval.toString(), value.toString());
                        } catch (PatternSyntaxException e) {
                            return true;
                        }
                    case ConfigQuery.LESS_THAN:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return ((Number)value).longValue() < ((Number)queryval).longValue();
                        }
                        else
                        {
                            return value.toString().compareTo(queryval.toString()) < 0;
                        }
                    case ConfigQuery.GREATER_THAN:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return ((Number)value).longValue() > ((Number)queryval).longValue();
                        }
                        else
                        {
                            return value.toString().compareTo(queryval.toString()) > 0;
                        }
                 }
                break;

            // Same tests as the EQUAL row: the stored value is treated as the one exact value.
            case ConfigQuery.GREATER_THAN:
                switch(queryop)
                {
                    case ConfigQuery.EQUAL:
                        return value.equals(queryval);
                    case ConfigQuery.NOT_EQUAL:
                        return !value.equals(queryval);
                    case ConfigQuery.IN:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return (((Number)value).longValue() & ((Number)queryval).longValue()) != 0;
                        }
                        else
                        {
                            return value.toString().indexOf(queryval.toString()) >= 0;
                        }
                    case ConfigQuery.NOT_IN:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return (((Number)value).longValue() & ((Number)queryval).longValue()) == 0;
                        }
                        else
                        {
                            return value.toString().indexOf(queryval.toString()) < 0;
                        }
                    case ConfigQuery.LIKE:
                        try {
                            return Pattern.matches(queryval.toString(), value.toString());
                        } catch (PatternSyntaxException e) {
                            return false;
                        }
                    case ConfigQuery.NOT_LIKE:
                        try {
                            return !Pattern.matches(queryval.toString(), value.toString());
                        } catch (PatternSyntaxException e) {
                            return true;
                        }
                    case ConfigQuery.LESS_THAN:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return ((Number)value).longValue() < ((Number)queryval).longValue();
                        }
                        else
                        {
                            return value.toString().compareTo(queryval.toString()) < 0;
                        }
                    case ConfigQuery.GREATER_THAN:
                        if (isIntegral(value) && isIntegral(queryval))
                        {
                            return ((Number)value).longValue() > ((Number)queryval).longValue();
                        }
                        else
                        {
                            return value.toString().compareTo(queryval.toString()) > 0;
                        }
                 }
                break;
        }

        // Reached only after an outer break or when the stored operator is not one of the eight
        // constants.
        return false;
    }

    //
    // The operators
    //

    /**
     *  selectes all rows with values equal to the one specified.
     */
    public final static int EQUAL       = 0;
    /**
     *  selects all rows with value not equal to the one specified.
     */
    public final static int NOT_EQUAL   = 1;
    /**
     *  for bitwized (integral) values it selects all rows
     *  with value <i>v</i> such that <i>v &amp; query-value</i> != 0.
     */
    public final static int IN   = 2;
    /**
     *  for bitwized (integral) values it selects all rows
     *  with value <i>v</i> such that <i>v &amp; query-value</i> == 0.
     */
    public final static int NOT_IN   = 3;
    /**
     *  the query value string is matched against the regular expression
     *  representaton of this value
     */
    public final static int LIKE   = 4;
    /**
     *  this operator matches only when the query value does NOT match
     *  the regular expression representation of this value.
     */
    public final static int NOT_LIKE   = 5;
    /**
     *  selects all rows which have values lesser than the query one.
     */
    public final static int LESS_THAN = 6;
    /**
     *  selects all rows which have values greater than the query one.
     */
    public final static int GREATER_THAN = 7;

    /**
     * Bounds for the range checks in setValue, which assume the constants run without gaps from 0
     * to 7. A new operator needs LAST_OPERATOR moved and a new case in every row of matches.
     */
    static final int FIRST_OPERATOR = ConfigQuery.EQUAL;
    static final int LAST_OPERATOR = ConfigQuery.GREATER_THAN;

    //
    // the schema
    //
    private ConfigSchema schema;
    /**
     * Null means the query is not limited to an implementation class; matches, equals and toString
     * all read it.
     */
    private Class implClass = null;
    /**
     * Free label set by the constructors or setName; it appears in toString but not in equals.
     */
    private String name;

    //
    // the values, with one object/operator per column
    //

    private String[] evalues = new String[31];
    /**
     * Parallel arrays indexed by column index, fixed at 31 slots, so a column index must lie in
     * 0..30. A null value marks an unset slot, and its encoded string is then null as well.
     */
    private Object[] values = new Object[31];
    /**
     * Unset slots keep 0, which is EQUAL, so getOperator reports EQUAL for them.
     */
    private int[] operators = new int[31];

    //
    // the top value, used to return only the first TOP elements
    // from the sequence.
    //

    private Integer top = null;

    /**
     * Leaves every field at its default, schema included; readObject(ConfigNativeInputStream)
     * fills them. Only a null stream is rejected.
     */
    ConfigQuery(ConfigNativeInputStream in)
    {
        if (in == null)
        {
            throw new NullPointerException("invalid null stream");
        }
    }

    /**
     * invalid constructor for <i>ConfigQuery</i> objects.
     *
     * @throws IllegalStateException this constructor always throws
     * this exception.
     */
    protected ConfigQuery()
    {
        // Makes subclasses call a constructor that supplies a schema. Java deserialization does
        // not run this constructor, because it calls the no-argument constructor of the first
        // non-serializable superclass.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * constructs a new query object for this schema.
     *
     * @param schema the associated schema
     */
    public ConfigQuery(ConfigSchema schema)
    {
        // Same as the two-argument form with no name.
        this(schema, (String)null);
    }

    /**
     * constructs a new query object for this schema.
     *
     * @param schema  the associated schema
     * @param name    some program-specific name for this object
     */
    public ConfigQuery(ConfigSchema schema, String name)
    {
        // Later methods use schema without null checks, so it is required here.
        if (schema == null)
        {
            throw new NullPointerException("invalid null schema");
        }

        this.schema = schema;
        this.name = name;
    }

    /**
     * constructs a new query object for this schema.
     *
     * @param clazz   the class for which this query is declared
     * @throws ConfigSchemaNotFoundException if no schema is found for the class
     */
    public ConfigQuery(Class clazz) throws ConfigSchemaNotFoundException
    {
        // Same as the two-argument form with no name.
        this(clazz, (String)null);
    }

    /**
     * constructs a new query object for this class.
     *
     * @param clazz   the class for which this query is declared
     * @param name    some program-specific name for this object
     * @throws ConfigSchemaNotFoundException if no schema is found for the class
     */
    public ConfigQuery(Class clazz, String name) throws ConfigSchemaNotFoundException
    {
        // Looks up the schema registered for the class; a null result becomes a checked exception
        // rather than a query with no schema.
        this.schema = Config.getSchema(clazz);

        if (this.schema == null)
        {
            throw new ConfigSchemaNotFoundException("no schema found for: " + clazz);
        }

        this.name = name;
    }

    /**
     * constructs a new query object for this schema.
     *
     * @param query   the query that will be copied
     */
    public ConfigQuery(ConfigQuery query)
    {
        // Copy keeps the source query's name.
        this(query, (String)null);
    }

    /**
     * constructs a new query object for this schema.
     *
     * @param query   the query that will be copied
     * @param name    some program-specific name for this object
     */
    public ConfigQuery(ConfigQuery query, String name)
    {
        // The source query is required; its fields are read directly below.
        if (query == null)
        {
            throw new NullPointerException("invalid null schema");
        }

        // Schema and class are shared by reference; top is not copied and starts as null.
        this.schema = query.schema;
        this.implClass = query.implClass;

        // The arrays are copied slot by slot, so later setValue calls on either query leave the
        // other unchanged, though both hold the same value objects.
        System.arraycopy(query.evalues, 0, evalues, 0, 31);
        System.arraycopy(query.values, 0, values, 0, 31);
        System.arraycopy(query.operators, 0, operators, 0, 31);

        // An explicit name replaces the source name; null keeps it.
        if (name != null)
        {
            this.name = name;
        }
        else
        {
            this.name = query.name;
        }
    }

    /**
     * Rebuilds this query for schema cs by matching columns by name. It returns null when a set
     * column has no column of the same name in cs, or when its value cannot be made to fit that
     * column's type.
     */
    private ConfigQuery buildCompatibleQuery(ConfigSchema cs)
    {
        ConfigQuery cq = new ConfigQuery(cs, this.name);
        cq.implClass = this.implClass;

        for (int i = 0; i < values.length; i++)
        {
            Object value = this.values[i];
            String evalue = this.evalues[i];
            int operator = this.operators[i];

            if (value != null)
            {
                // Index into this query's own schema first, then by name into the target, because
                // column indexes can differ between versions.
                ConfigSchema.Column c = schema.getColumn(i);

                ConfigSchema.Column oldc = cs.getColumn(c.getName());

                // A missing column ends the whole rebuild, so complete() skips that version
                // instead of dropping a criterion.
                if (oldc == null) return null;

                try
                {
                    // When the column type differs in cs, the encoded string is decoded with the
                    // target column, e.g. a value stored as one type in the current version is
                    // re-read as the older column's type.
                    if (!oldc.getType().isInstance(value))
                    {
                        value = oldc.decode(evalue);
                    }

                    // Keeps the original encoded string and operator; setValue checks the type and
                    // the 4000-character limit again and can throw IllegalArgumentException, which
                    // is caught below.
                    cq.setValue(oldc, value, evalue, operator);
                }
                catch (IllegalArgumentException e)
                {
                    return null;
                }
            }
        }

        return cq;
    }

    /**
     * Returns this query first, then one rebuilt query for each older version found, from newest
     * to oldest.
     */
    final ConfigQuery[] complete()
    {
        if (schema.getVersion() == 1)
        {
            return new ConfigQuery[] {this};
        }

        // The list starts with this query; e.g. for version 3 the loop tries versions 2 and 1 and
        // gives [this, v2, v1], leaving out any version whose schema is not found or whose rebuild
        // returns null.
        List queries = new ArrayList(schema.getVersion());

        queries.add(this);

        for (int i = schema.getVersion() -1; i>0; i--)
        {
            // Older schemas come from the manager by config class and version number.
            ConfigSchema cs = Config.getManager().getSchema(schema.getConfigClass(), i);

            if (cs != null)
            {
                ConfigQuery cq = buildCompatibleQuery(cs);

                if (cq != null)
                {
                    queries.add(cq);
                }
            }
        }

        return (ConfigQuery[])queries.toArray(new ConfigQuery[queries.size()]);
    }

    //////////////////
    //
    // sets the encoded and decoded values of a column.
    //

    final void setValue(ConfigSchema.Column c, Object value, String evalue)
    {
        // Sets the slot with the EQUAL operator.
        setValue(c, value, evalue, EQUAL);
    }


    /**
     * Takes the encoded string from the caller and does not encode it, so value and evalue must
     * agree; buildCompatibleQuery relies on this to keep an encoding already made.
     */
    final void setValue(ConfigSchema.Column c, Object value, String evalue, int operator)
    {
        // The operator is checked before anything else, even when value is null.
        if (operator < FIRST_OPERATOR || operator > LAST_OPERATOR)
            throw new IllegalArgumentException("invalid operator: " + operator);

        int index = c.getIndex();

        // Clearing resets all three slots, so a cleared column looks the same as one never set.
        if (value == null)
        {
            this.values[index] = null;
            this.evalues[index] = null;
            this.operators[index] = EQUAL;
        }
        else
        {
            // The value must be an instance of the column's declared type; a subclass instance
            // passes.
            if (!c.getType().isInstance(value))
                throw new IllegalArgumentException("invalid type: " + value.getClass());

            // An encoded string longer than 4000 characters is rejected. evalue must be non-null
            // whenever value is non-null, since length() is called on it.
            if (evalue.length() > 4000)
                throw new IllegalArgumentException("invalid encoded value length: " + evalue);

            this.evalues[index] = evalue;
            this.values[index] = value;
            this.operators[index] = operator;
        }
    }


    //
    // Sets the value of the column with the default operator (== equal)
    //

    final void setValue(ConfigSchema.Column c, Object value)
    {
        // Sets the slot with the EQUAL operator.
        setValue(c, value, EQUAL);
    }

    //
    // Sets the value of the column with this operator.
    //

    final void setValue(ConfigSchema.Column c, Object value, int operator)
    {
        // Same checks and clearing rules as the four-argument form, except that the encoding is
        // made here.
        if (operator < FIRST_OPERATOR || operator > LAST_OPERATOR)
            throw new IllegalArgumentException("invalid operator: " + operator);

        int index = c.getIndex();

        if (value == null)
        {
            this.values[index] = null;
            this.evalues[index] = null;
            this.operators[index] = EQUAL;
        }
        else
        {
            if (!c.getType().isInstance(value))
                throw new IllegalArgumentException("invalid type: " + value.getClass());

            try
            {
                // The column makes the encoded string; that string is what toString prints and
                // what buildCompatibleQuery decodes.
                String evalue = c.encode(value);

                if (evalue.length() > 4000)
                    throw new IllegalArgumentException("invalid encoded value length: " + evalue);

                this.evalues[index] = evalue;
                this.values[index] = value;
                this.operators[index] = operator;
            }
            catch (IllegalArgumentException e)
            {
                // Lets IllegalArgumentException, including the length check above, pass through
                // unchanged, so only other encode failures are wrapped in the next handler.
                throw e;
            }
            catch (Exception e)
            {
                // Wraps any other encode failure with the original as its cause, so no slot is
                // changed.
                throw new com.cisco.lang.IllegalArgumentException("unable to encode value: " + value, e);
            }
        }
    }

    //////////////////
    //
    // gets the encoded value of a column.
    //

    final String getEncodedValue(int index)
    {
        // Returns null for an unset slot; the index must lie in 0..30.
        return this.evalues[index];
    }

    final String getEncodedValue(String name)
    {
        // An unknown column name returns null, the same as an unset column.
        ConfigSchema.Column c = schema.getColumn(name);
        if (c != null)
            return getEncodedValue(c.getIndex());
        else
            return null;
    }


    //////////////////
    //
    // sets the ConfigQuery name
    //
    protected void setName(String name)
    {
        this.name = name;
    }

    //////////////////
    //
    // sets the ConfigQuery config implementation class
    //
    protected void setConfigImplClass(Class implClass)
    {
        // Null clears the restriction without a check; any other class must pass
        // Config.checkConfigClass first.
        if (implClass != null)
        {
            Config.checkConfigClass(implClass);
        }

        this.implClass = implClass;
    }

    //////////////////
    //
    // sets the ConfigQuery column values without/with operator spec.
    //

    protected void setValue(int index, Object value)
    {
        // Sets the slot with the EQUAL operator.
        setValue(index, value, EQUAL);
    }

    protected void setValue(int index, Object value, int operator)
    {
        // Looks up the column by index in this query's schema; an undefined index is rejected
        // before any slot changes.
        ConfigSchema.Column c = this.schema.getColumn(index);

        if (c == null)
        {
            throw new IllegalArgumentException("undefined column: " + index);
        }

        this.setValue(c, value, operator);
    }

    protected void setValue(String name, Object value)
    {
        setValue(name, value, EQUAL);
    }

    protected void setValue(String name, Object value, int operator)
    {
        // Looks up the column by name; an unknown name is rejected before any slot changes.
        ConfigSchema.Column c = this.schema.getColumn(name);

        if (c == null)
        {
            throw new IllegalArgumentException("undefined column: " + name);
        }

        this.setValue(c, value, operator);
    }



    //////////////////
    //
    // gets the ConfigQuery schema
    //
    public final ConfigSchema getSchema()
    {
        return this.schema;
    }

    //////////////////
    //
    // gets the ConfigQuery name
    //
    public String getName()
    {
        return this.name;
    }

    //////////////////
    //
    // gets the ConfigQuery config implementation class
    //
    public Class getConfigImplClass()
    {
        return this.implClass;
    }


    //////////////////
    //
    // gets the ConfigQuery column values
    //

    public Object getValue(int index)
    {
        // Returns the decoded value, or null when the slot is unset.
        return this.values[index];
    }

    public Object getValue(String name)
    {
        // An unknown name returns null, the same as an unset column.
        ConfigSchema.Column c = this.schema.getColumn(name);
        if (c != null)
            return getValue(c.getIndex());
        else
            return null;
    }

    //////////////////
    //
    // gets the ConfigQuery operators
    //

    public int getOperator(int index)
    {
        // An unset slot returns EQUAL (0).
        return this.operators[index];
    }

    public int getOperator(String name)
    {
        // An unknown name returns EQUAL, the same as an unset column.
        ConfigSchema.Column c = this.schema.getColumn(name);
        if (c != null)
            return getOperator(c.getIndex());
        else
            return EQUAL;
    }

    /**
     * gets the value that will be used to limit the size of the
     * answers.
     * @return the top value
     */
    public Integer getTop()
    {
        // Kept only in this field: equals, the copy constructor and the serialized form leave it
        // out.
        return top;
    }


    /**
     * set the value that will be used to limit the size of the
     * answers.
     * @param top the top value
     */
    public void setTop(Integer top)
    {
        this.top = top;
    }



    ////////////////
    //
    // Tests if the hypothetic original value matches this query.
    //
    public boolean matches(ConfigQuery query)
    {
        // Checks run from cheapest to costliest: null, config class, implementation class, then
        // each column.
        if (query == null) return false;

        // Config classes are compared by identity.
        if (this.schema.getConfigClass() != query.getSchema().getConfigClass()) return false;

        // A query limited to a class matches only when this query's class is that class or a
        // subclass of it, e.g. query Base and this Derived pass, but this with no class fails. An
        // unrestricted query accepts any.
        Class clazz = query.getConfigImplClass();
        if (clazz != null && (this.implClass == null || !clazz.isAssignableFrom(this.implClass))) return false;

        // With equal versions, column indexes line up, so slots are compared by position.
        if (this.schema.getVersion() == query.getSchema().getVersion())
        {
            // Only columns set in the other query constrain the result; extra values in this query
            // are ignored.
            for (int i = 0; i < 31; i++)
            {
                Object val = query.getValue(i);

                if (val != null)
                {
                    // Argument order matters: this query's value and operator are the stored side
                    // and the other query's are the query side of the static matches.
                    if (!matches(this.values[i], this.operators[i], val, query.getOperator(i)))
                    {
                        return false;
                    }
                }
            }
        }
        else
        {
            // With different versions, each set column of the other query is found here by name.
            for (int i = 0; i < 31; i++)
            {
                Object val = query.getValue(i);

                if (val != null)
                {

                    // Non-null here because a column with a value in that query was set through
                    // its own schema.
                    ConfigSchema.Column qc = query.getSchema().getColumn(i);

                    ConfigSchema.Column hc = this.schema.getColumn(qc.getName());

                    // A column missing from this version counts as a null stored value, so only
                    // NOT_EQUAL, NOT_IN or NOT_LIKE on the query side lets it pass.
                    if (hc == null)
                    {
                        if (!matches(null, EQUAL, val, query.getOperator(i))) return false;
                        continue;
                    }

                    if (!matches(this.values[hc.getIndex()],
                                 this.operators[hc.getIndex()],
                                 val,
                                 query.getOperator(i)
                                ))
                    {
                        return false;
                    }
                }
            }
        }

        // Every set column passed; a query with no values set matches any query of the same config
        // class that passes the class test.
        return true;
    }

    /**
     * {@inheritDoc }
     * @param object {@inheritDoc }
     * @return {@inheritDoc }
     */
    public boolean equals(Object object)
    {
        if (object instanceof ConfigQuery)
        {
            ConfigQuery cq = (ConfigQuery)object;

            // Compares schema, implementation class and all three arrays element by element with
            // equals; name and top are not compared, so two queries with different names can be
            // equal.
            return this.schema.equals(cq.schema) &&
                   (this.implClass != null ? this.implClass.equals(cq.implClass) : cq.implClass == null) &&
                   Arrays.equals(this.values, cq.values) &&
                   Arrays.equals(this.evalues, cq.evalues) &&
                   Arrays.equals(this.operators, cq.operators);
        }

        return false;
    }

    /**
     * {@inheritDoc }
     * @return {@inheritDoc }
     */
    public int hashCode()
    {
        // Every instance returns the same constant, which keeps it consistent with equals whatever
        // fields equals compares.
        return 3232323;
    }

    /**
     * {@inheritDoc }
     * @return {@inheritDoc }
     */
    public String toString()
    {
        // Format is name.schema<implClass>[column=encoded?OP,...], e.g. name "q", schema "S",
        // column "host" with encoded "a" and EQUAL gives "q.S[host=a?EQUAL]"; a null name makes
        // the text start with '.'.
        StringBuffer buf = new StringBuffer(256);

        if (name != null) { buf.append(name); }

        buf.append('.').append(schema.getName());

        if (implClass != null)
        {
            buf.append('<').append(implClass).append('>');
        }

        buf.append('[');

        boolean first = true;

        // Only slots with an encoded string are printed, and each one needs a column at that index
        // in the schema.
        for (int i = 0; i < this.evalues.length; i++)
        {
            if (this.evalues[i] != null)
            {
                if (!first )
                {
                    buf.append(',');
                }
                else
                {
                    first = false;
                }

                // Prints the encoded value, not the decoded one, followed by the operator's text
                // from operatorToString.
                buf.append(this.schema.getColumn(i).getName()).append('=').
                    append(this.evalues[i]).append('?').append(operatorToString(operators[i]));
            }
        }

        buf.append(']');

        return buf.toString();
    }

    /**
     * Java serialization hook: reads the version int first, then the fields in the matching
     * layout. Name and top are not in the stream, so a deserialized query has both as null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        int v = in.readInt();
        if (v == getVersionID())
        {
            readObjectCurrentVersion(in);
        }
        else
        {
            readObjectIncompatibleVersion(v, in);
        }
    }

    /**
     * The version int must come first, because both readers branch on it before reading any field.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // Read order must match writeObjectCurrentVersion: schema, class, encoded values, values,
        // operators.
        this.schema = (ConfigSchema)in.readObject();
        this.implClass = (Class)in.readObject();
        this.evalues  = (String[])in.readObject();
        this.values = (Object[])in.readObject();
        this.operators = (int[])in.readObject();
    }

    /**
     * The version 1 layout has no operator array.
     */
    private void readObjectVersionOne(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        this.schema = (ConfigSchema)in.readObject();
        this.implClass = (Class)in.readObject();
        this.evalues  = (String[])in.readObject();
        this.values = (Object[])in.readObject();
        // A fresh 31-slot array of zeros makes every column EQUAL, and 31 matches the fixed slot
        // count.
        this.operators = new int[31];
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
    {
        // Write order here sets the order both current-version readers expect.
        out.writeObject(this.schema);
        out.writeObject(this.implClass);
        out.writeObject(this.evalues);
        out.writeObject(this.values);
        out.writeObject(this.operators);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // Version 1 is the only older layout that can be read; any other number stops with
        // IOException before any field is read.
        if (version == 1)
        {
            readObjectVersionOne(in);
        }
        else
        {
            throw new java.io.IOException("unsupported version format: " + version);
        }
    }

    /**
     * Same version handling as the Java hook, for the native stream. Overload resolution picks the
     * ConfigNativeInputStream helpers because they are the most specific match.
     */
    void readObject(ConfigNativeInputStream in) throws IOException, ClassNotFoundException
    {
        // The version int is read with readINT, matching writeINT in
        // writeObject(ConfigNativeOutputStream).
        int v = in.readINT();
        if (v == getVersionID())
        {
            readObjectCurrentVersion(in);
        }
        else
        {
            readObjectIncompatibleVersion(v, in);
        }
    }

    void writeObject(ConfigNativeOutputStream out) throws IOException
    {
        // Writes the same version number as the Java path, so both stream kinds use the same
        // version numbering.
        out.writeINT(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ConfigNativeInputStream in) throws IOException, ClassNotFoundException
    {
        // Same field order as the Java-stream reader, read through readOBJECT.
        this.schema = (ConfigSchema)in.readOBJECT();
        this.implClass = (Class)in.readOBJECT();
        this.evalues  = (String[])in.readOBJECT();
        this.values = (Object[])in.readOBJECT();
        this.operators = (int[])in.readOBJECT();
    }

    private void readObjectVersionOne(ConfigNativeInputStream in) throws IOException, ClassNotFoundException
    {
        this.schema = (ConfigSchema)in.readOBJECT();
        this.implClass = (Class)in.readOBJECT();
        this.evalues  = (String[])in.readOBJECT();
        this.values = (Object[])in.readOBJECT();
        // As in the Java-stream version 1 reader, every column becomes EQUAL.
        this.operators = new int[31];
    }

    private void writeObjectCurrentVersion(ConfigNativeOutputStream out) throws IOException
    {
        // Field order must match readObjectCurrentVersion(ConfigNativeInputStream).
        out.writeOBJECT(this.schema);
        out.writeOBJECT(this.implClass);
        out.writeOBJECT(this.evalues);
        out.writeOBJECT(this.values);
        out.writeOBJECT(this.operators);
    }

    private void readObjectIncompatibleVersion(int version, ConfigNativeInputStream in) throws IOException, ClassNotFoundException
    {
        // Only version 1 is accepted besides the current version; anything else ends with
        // IOException.
        if (version == 1)
        {
            readObjectVersionOne(in);
        }
        else
        {
            throw new java.io.IOException("unsupported version format: " + version);
        }
    }
}
