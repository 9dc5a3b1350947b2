package com.cisco.user;

import com.cisco.grammar.Recognizable;

/**
 *
 * <code>AuthenticationCapability</code> is a capability for a user of the Platform to require a
 * password and passcode (PIN) for access.
 */
public abstract class AuthenticationCapability extends Capability {

    /**
     * Gets a users iterator of the users defined in the platform with the authentication
     * capability.
     *
     * @return an iterator of the defined users
     *
     * @throws UserException if a user error occurred
     */
    public static final UserIterator getUsers() throws UserException
    {

        // Filters by this capability class, so only users that require credentials are returned.
        return User.getUsers(AuthenticationCapability.class);

    }

    /**
     * Gets a user name recognizable or exports a user name grammar. The user name recognizable returns a
     * user object that implements this capability class.
     *
     * @return the user name recognizable
     *
     * @throws NameGrammarNotSupportedException if user name recognition/bindings are not
     *             supported/registered in the constroller
     */
    public static final Recognizable getNameGrammar() throws NameGrammarNotSupportedException
    {

        return User.getNameGrammar(AuthenticationCapability.class);

    }

    /**
     * Constructs an <code>AuthenticationCapability</code> class
     * @throws IllegalStateException if this constructor is invoked
     */
    protected AuthenticationCapability()
    {

        // Always throws: subclasses must call the type constructor.
        throw new IllegalStateException("invalid constructor");

    }

    /**
     * Constructs an <code>AuthenticationCapability</code> class
     * with the superclass <code>Capability</code> initialized to the object class type.
     *
     * @param type  the most derived type name as an identifying string
     */
    public AuthenticationCapability(String type)
    {

        super(type);

    }

    /**
     * Sets the password.
     *
     * @param password password.
     */
    protected abstract void setPassword0(String password);

    /**
     * Sets the PIN number.
     *
     * @param pin passcode number (PIN).
     */
    protected abstract void setPIN0(String pin);

    /**
     * Sets the password.
     *
     * @param password password.
     *
     * @throws NullPointerException     if the password was null
     * @throws IllegalArgumentException if the password was empty
     * @throws SecurityException        if the user object is not authenticated
     */
    public final void setPassword(String password)
    {
        // A null changer means the owning user is changing its own password.
        setPassword(password, null);
    }

    /**
     * Sets the password for a given user.
     *
     * @param password password.
     * @param ur user object that is changing this password
     *
     * @throws NullPointerException     if the password was null
     * @throws IllegalArgumentException if the password was empty
     * @throws SecurityException        if the user object is not authenticated or if not an
     *                                  administrator.
     */
    public final void setPassword(String password, User ur)
    {

        // Input is checked before any authorization, so a null or empty password fails the same
        // way for every caller.
        if (password == null)
            throw new NullPointerException("invalid null password");

        if (password.length() == 0)
            throw new IllegalArgumentException("invalid empty password");

        if (ur==null) {

            // The owning user must be authenticated. When getUser returns null the check is
            // skipped and the password is set.
            User user = getUser();

            if (user != null && !user.isAuthenticated()) {
                throw new SecurityException("user not authenticated");
            }

            setPassword0(password);

        } else {

            // Here only the changer's authentication is checked, not the owning user's.
            if (!ur.isAuthenticated()) {
                throw new SecurityException("administrator not authenticated");
            }

            try {
                // The result is unused: the call only tests that the changer holds the
                // administrator capability, and its level is not checked. A missing capability and
                // any other failure map to different SecurityException messages.
                ur.getCapability(AdministratorCapability.class);
            } catch (CapabilityNotFoundException cnfe) {
                throw new SecurityException("Not an administrator to change users password");
            } catch (Exception e) {
                throw new SecurityException("unable to authenticate the administrator");
            }
            // Reached only after every check above has passed, so setPassword0 never sees null or
            // empty input.
            setPassword0(password);

        }

    }

    /**
     * Sets the PIN number.
     *<br/> The PIN will get set only when validation is successful.  For a null value it skips
     * the check. The PIN number has to be of digits only.
     *
     * @param pin new passcode number (PIN).
     *
     * @throws IllegalArgumentException if pin is not null and there are non-numeric digits
     * the pin number entered.
     * @throws SecurityException        if the user object is not authenticated
     */
    public final void setPIN(String pin)
    {
        // A null changer means the owning user is changing its own PIN.
        setPIN(pin, null);
    }

    /**
     * Sets the PIN number.
     *<br/> The PIN will get set only when validation is successful.  For a null value it skips
     * the check. The PIN number has to be of digits only.
     *
     * @param pin new passcode number (PIN).
     * @param ur user object that is changing this PIN
     *
     * @throws IllegalArgumentException if pin is not null and there are non-numeric digits
     * the pin number entered.
     * @throws SecurityException        if the user object is not authenticated or if not an
     *                                  administrator.
     */
    public final void setPIN(String pin, User ur)
    {

        // A null PIN skips validation and is passed on to setPIN0. An empty PIN throws. Only ASCII
        // 0 to 9 are allowed, so "0042" passes and "12a4" or "１２" throws.
        if (pin != null) {
            int length = pin.length();
            if (length == 0) {
                throw new IllegalArgumentException("invalid empty pin");
            } else {
                for (int i=0; i<length; i++) {
                    char c = pin.charAt(i);
                    if ((c < '0') || (c > '9'))
                        throw new IllegalArgumentException("pin contains non-numeric characters.");
                }
            }
        }

        // Same authorization rules as setPassword. Validation has already finished, so a bad PIN
        // is rejected before any authorization check.
        if (ur==null) {
            User user = getUser();
            if (user != null && !user.isAuthenticated()) {
                throw new SecurityException("user not authenticated");
            }
            setPIN0(pin);
        } else {
            if (!ur.isAuthenticated()) {
                throw new SecurityException("administrator not authenticated");
            }
            try {
                // Presence test only, as in setPassword.
                ur.getCapability(AdministratorCapability.class);
            } catch (CapabilityNotFoundException cnfe) {
                throw new SecurityException("Not an administrator to change users password");
            } catch (Exception e) {
                throw new SecurityException("unable to authenticate the administrator");
            }
            setPIN0(pin);
        }

    }

    /**
     * @inheritDoc
     */
    public abstract boolean equals(Object object);

    /**
     * @inheritDoc
     */
    public abstract int hashCode();

     // define for debugging and logging only
    /**
     * Returns a string representation of this user.
     * This method is intended to be used only for debugging or logging
     * purposes. The content and format of the returned string may vary
     * between implementations.
     *
     * @return the string representation of this user
     *
     */
    public String toString()
    {

        return "AuthenticationCapability[" + paramString() + ']';

    }

    /**
     * Returns a string representation of this user's capability
     * parameters, with the password and PIN masked.
     * This method is intended to be used only for debugging or logging
     * purposes. The content and format of the returned string may vary
     * between implementations.
     *
     * @return the string representation of the user's capability
     * parameters.
     */
    public String paramString()
    {
        // Fixed masked text, so toString never includes the stored password or PIN.
        return "password=xxxxx,pin=xxxxx";
    }

}
