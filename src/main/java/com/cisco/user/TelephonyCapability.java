package com.cisco.user;

import com.cisco.grammar.Recognizable;

/** Basic telephony capability of a user defined by its phone numbers. 
 * <p> 
 * Each attribute holds at most one value. 
 * Note that the extension attribute is kept apart from the telephone 
 * value.
 */
public abstract class TelephonyCapability extends Capability {
	
	/** 
     * A shortcut for <code>getUsers(TelephonyCapability.class)</code>. 
     * Returns all users that have this capability.
     * 
     * @return an {@link UserIterator user iterator} over {@link User user} 
     * objects
	 * @throws UserIOException on general I/O errors
	 * @throws UserRuntimeException on runtime errors
	 */
	public static final UserIterator getUsers () throws UserException {
		return User.getUsers(TelephonyCapability.class);
	}
	
	/** 
     * Returns a user iterator over all users matching the specified
	 * extension number.
	 * If <code>extension</code> is <code>null</code> or empty, an
	 * empty user iterator is returned.
	 * 
	 * @param extension  user extension number
     * @return an {@link UserIterator user iterator} over {@link User user} 
     * objects
	 * @throws UserIOException in case of an I/O error
	 * @throws UserRuntimeException on runtime errors
	 */
	public static final UserIterator getUsersByExtension (String extension) 
		throws UserException {
		// A null or empty extension returns the shared empty iterator before the user manager is
		// reached. No IllegalStateException is raised here even when no manager is set.
		if (extension == null || extension.length() == 0)
			return UserIterator.empty;
		return User.getManager().getUsersByExtension(extension);
	}
		
	/** 
	 * Returns the user with this capability by specified extension number. 
	 * @param extension user's telephone extension 
     * @return a user's object corresponding to this extension.
	 * @throws UserNotFoundException if the extension is <code>null</code>
	 *		or empty, or no user with this extension was found
	 * @throws UserIOException in case of an I/O error
	 * @throws UserRuntimeException on runtime errors
	 */
	public static final User getUser (String extension) throws UserException {
		// Unlike getUsersByExtension, a null or empty extension throws UserNotFoundException here
		// instead of giving an empty result. The two cases get separate messages.
		if (extension == null)
			throw new UserNotFoundException("invalid null user extension");
		if (extension.length() == 0)
			throw new UserNotFoundException("invalid empty user extension");
		return User.getManager().getUserByExtension(extension);
	}
	
	/** 
     * A shortcut for <code>getNameGrammar(TelephonyCapability.class)</code>.
	 * Returns a grammar to cover all possible user names.
	 * The returned grammar might be used to get matching user names.
	 * 
     * @return a grammar object.
     * @throws NameGrammarNotSupportedException when user grammars for this 
     * capability are not supported
     */
    public static final Recognizable getNameGrammar ()
        throws NameGrammarNotSupportedException {

        return User.getNameGrammar(TelephonyCapability.class);
    }

    
	/** Default constructor; throws an exception. Cannot be invoked. */
    protected TelephonyCapability () {
        // The no-argument constructor always throws, so every subclass must pass its capability
        // type to the String constructor.
        throw new IllegalStateException("invalid constructor");
    }
    
    /** Constructs a new instance of this capability. This constructor is provided 
     * for the benefit of sub-classes.
     * @see Capability#Capability(String)
     * 
     * @param type identifier of the actual capability type
     */
    public TelephonyCapability (String type) {
        super(type);
    }


	/**
	 * Sets the telephone extension of this user.
	 * @param ext string phone extension.
	 */
	public void setExtension (String ext) {
		// Values are stored exactly as given, with no format check. Passing null makes the
		// attribute undefined again, and the getter then returns null.
		this.extension = ext;
	}
	
	/** 
	 * Gets the telephone extension of this user.
     * 
     * @return a telephone extension of this user or 
     *     <code>null</code> if undefined
	 */
	public String getExtension () {
		return this.extension;
	}
	
	/** 
	 * Sets a primary telephone number of this user. 
	 * @param phone string phone number
	 */
	public void setTelephone (String phone) {
		this.telephone = phone;
	}

	/** 
	 * Gets a primary telephone number of this user.
     * 
     * @return a primary telephone number of this user or 
     *     <code>null</code> if undefined
	 */
	public String getTelephone () {
		return this.telephone;
	}

	/** 
	 * Sets a fax number of this user. 
	 * @param fax string fax number
	 */
	public void setFax (String fax) {
		this.fax = fax;
	}

	/** 
	 * Gets a fax number of this user.
     * 
     * @return a fax number of this user or <code>null</code> if undefined
	 */
	public String getFax () {
		return this.fax;
	}

	/** 
	 * Sets a home (private) telephone number of this user. 
	 * @param home string telephone number
	 */
	public void setHome (String home) {
		this.home = home;
	}

	/** 
	 * Gets a home telephone number of this user.
     * 
     * @return a home number of this user or <code>null</code> if undefined
	 */
	public String getHome () {
		return this.home;
	}

    /** 
     * Sets the user's mobile phone. 
     * @param mobile string mobile number
     */
	public void setMobile (String mobile) {
		this.mobile = mobile;
	}

	/** 
	 * Gets a mobile phone number of this user.
     * 
	 * @return a mobile phone number of this user or <code>null</code> if 
	 *	undefined
	 */
	public String getMobile () {
		return this.mobile;
	}

    /** 
     * Sets the user's pager. 
     * @param pager string pager number
     */
	public void setPager (String pager) {
		this.pager = pager;
	}

	/** 
	 * Gets a pager number of a user.
     * 
	 * @return a pager number or <code>null</code> if undefined
	 */
	public String getPager () {
		return this.pager;
	}

	/**
	 * Compares another object to this capability for equality. Returns 
	 * <code>true</code> if the given object has the same properties as this 
	 * capability.
	 * 
	 * @param object another object to compare
	 * @return <code>true</code> if the given object has the same properties as 
	 * this capability
	 */
	@Override
	public boolean equals (Object object) {
		if (this == object) return true;
		if (!super.equals(object)) return false;
		// The type check runs only after super.equals has passed. A non-telephony capability is
		// rejected even if the base comparison accepted it.
		if (!(object instanceof TelephonyCapability)) return false;
		TelephonyCapability tc = (TelephonyCapability)object;
		String value, otherValue;
		value = getExtension();
		otherValue = tc.getExtension();
		// Each of the six attributes is compared null-safely in turn, and the first mismatch
		// returns false. Two null values count as equal.
		if (value != null ? !value.equals(otherValue) : otherValue != null)
			return false;
		value = getTelephone();
		otherValue = tc.getTelephone();
		if (value != null ? !value.equals(otherValue) : otherValue != null)
			return false;
		value = getFax();
		otherValue = tc.getFax();
		if (value != null ? !value.equals(otherValue) : otherValue != null)
			return false;
		value = getHome();
		otherValue = tc.getHome();
		if (value != null ? !value.equals(otherValue) : otherValue != null)
			return false;
		value = getMobile();
		otherValue = tc.getMobile();
		if (value != null ? !value.equals(otherValue) : otherValue != null)
			return false;
		value = getPager();
		otherValue = tc.getPager();
		if (value != null ? !value.equals(otherValue) : otherValue != null)
			return false;
		return true;
	}
	
	/**
	 * Returns a hash code value for this capability.
	 * @return a hash code value for this capability.
	 */
	@Override
	public int hashCode () {
		String value;
		int h;
		value = getExtension();
		// The hash is an XOR of the six attribute hashes, with null adding 0. XOR cancels:
		// telephone and mobile both "5551" hash the same as both unset. Equal objects still hash
		// equally.
		h = (value != null) ? value.hashCode() : 0;
		value = getTelephone();
		if (value != null) h ^= value.hashCode();
		value = getFax();
		if (value != null) h ^= value.hashCode();
		value = getHome();
		if (value != null) h ^= value.hashCode();
		value = getMobile();
		if (value != null) h ^= value.hashCode();
		value = getPager();
		if (value != null) h ^= value.hashCode();
		return h;
	}
	
	/**
	 * Returns a string description of this capability. This method returns the
	 * following values in the following sequence:
	 * <p>
	 * &nbsp; 1. extension <br>
	 * &nbsp; 2. telephone <br>
	 * &nbsp; 3. fax <br>
	 * &nbsp; 4. home <br>
	 * &nbsp; 5. mobile <br>
	 * &nbsp; 6. pager <br>
	 * 
	 * @return a string description of this capability
	 */
	@Override
	public String toString() {
		return "TelephonyCapability[" + paramString() + ']';
	}
	
	/**
	 * Returns a parameter string of the capability properties.
	 * 
	 * @return a parameter string of the capability properties
	 */
	@Override
	public String paramString () {
		StringBuffer buf = new StringBuffer(128);
		// StringBuffer.append writes the text "null" for an undefined attribute, so all six keys
		// always appear in the output.
		buf.append("extension=").append(getExtension()).append(',');
		buf.append("telephone=").append(getTelephone()).append(',');
		buf.append("fax=").append(getFax()).append(',');
		buf.append("home=").append(getHome()).append(',');
		buf.append("mobile=").append(getMobile()).append(',');
		buf.append("pager=").append(getPager());
		return buf.toString();
	}

	
 	// -- private parts -------------------------------------------------------
	
	private String extension = null;
	private String telephone = null;
	private String fax = null;
	private String home = null;
	private String mobile = null;
	private String pager = null;

}
