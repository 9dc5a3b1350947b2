package com.cisco.email;

import com.cisco.app.ApplicationException;
import com.cisco.contact.ContactControlChannel;
import com.cisco.doc.Document;

import javax.mail.Message;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Defines an email message.
 */
public abstract class EmailControlChannel extends ContactControlChannel {

    protected EmailControlChannel() {
    }

    
    /**
     * Create an empty email message with the specified implementation id.
     * 
     * @param id the implementation identifier.
     */
    protected EmailControlChannel(int id) {
        super(id);
    }
    
    
    /**
     * Create an empty email message with the specified implementation type and
     * identifier.
     * 
     * @param type the implementation type.
     * @param id the implementation identifier.
     */
    protected EmailControlChannel(String type, int id) {
        super(type, id);
    }

    
    /**
     * Set the recipients with the specified type for this message.<P>
     * 
     * If the specified addresses is <code>null</code>, any address associated 
     * with the specified recipient type will be removed.<P> 
     * 
     * Set the recipient must not overwrite an address for a different type and
     * it must not overwnt an address delivery option for this type. These 
     * parameters must be preserved during the address update.
     * 
     * @param type the recipient type.
     * @param addresses the recipient addresses.
     */
    protected abstract void setInternalRecipients(
        Message.RecipientType type, InternetAddress[] addresses)
        throws ApplicationException;
    
    
    /**
     * Add the recipients with the specified type to this message.<P>
     * 
     * Add the recipient must not overwrite an address for a different type and
     * it must not overwnt an address delivery option for this type. These 
     * parameters must be preserved during the address update.
     * 
     * @param type the recipient type.
     * @param addresses the recipient addresses.
     */
    protected abstract void addInternalRecipients(
        Message.RecipientType type, InternetAddress[] addresses)
        throws ApplicationException;
    

    /**
     * Set the originator for this message.
     *
     * @param address the address of the originator.
     */
    public final void setFrom(String address)
        throws AddressException, ApplicationException {
        // The address is parsed before the abstract setter runs, so a string that fails to parse
        // throws AddressException and leaves the current originator unchanged.
        setFrom(EmailContact.parse(address));
    }


    /**
     * Set the originator for this message.
     *
     * @param address the address of the originator.
     */
    public abstract void setFrom(InternetAddress address)
        throws ApplicationException;


    /**
     * Set the recipients with the specified type for this message.
     *
     * @param type the recipient type.
     * @param addresses one or more email addresses in a comma separated
     * list (ex., "name1@domain1.example,name@domain2.example,name3@domain2.example").
     */
    public final void setRecipients(Message.RecipientType type, String addresses)
        throws AddressException, ApplicationException {
            
        // The type is checked before the address string is parsed, so a null or unsupported type
        // fails even when the address list is empty or malformed.
        if (type == null) {
            throw new NullPointerException("invalid null recipient type");
        }

        // A type that EmailContact.RecipientType cannot name is rejected here, so the abstract
        // setters only ever receive types with a name.
        if (EmailContact.RecipientType.toString(type) == null) {
            throw new IllegalArgumentException("invalid recipient type: "+type);
        }

        // If parseAll returns null, that null is passed through and, under the
        // setInternalRecipients contract, removes every address of this type.
        // addRecipients(String) skips that case instead.
        setInternalRecipients(type, EmailContact.parseAll(addresses));
    }


    /**
     * Set the recipient with the specified type for this message.
     * This method overwrites any previously set addresses for the specified type.
     *
     * @param type the recipient type.
     * @param address the recipient address. If the address parameter is
     * null, the specified recipient is removed.
     */
    public final void setRecipient(Message.RecipientType type, InternetAddress address)
        throws ApplicationException {
            
        if (type == null) {
            throw new NullPointerException("invalid null recipient type");
        }

        if (EmailContact.RecipientType.toString(type) == null) {
            throw new IllegalArgumentException("invalid recipient type: "+type);
        }
            
        // A null address becomes a null array, not an array holding null, so it removes the type's
        // addresses instead of storing an empty entry.
        setInternalRecipients(type, address==null ? 
            null : new InternetAddress[] {address});
    }


    /**
     * Set the recipients with the specified type for this message.
     * This method overwrites any previously set addresses for the specified type.
     *
     * @param type the recipient type.
     * @param addresses the recipient addresses. If the addresses parameter is
     * null, all the previously specified recipients with the same type are removed.
     */
    public final void setRecipients(
            Message.RecipientType type,
            InternetAddress[] addresses)
        throws ApplicationException {
            
        if (type == null) {
            throw new NullPointerException("invalid null recipient type");
        }

        if (EmailContact.RecipientType.toString(type) == null) {
            throw new IllegalArgumentException("invalid recipient type: "+type);
        }

        // A null array is passed unchanged and removes the type's addresses. An empty array is
        // also passed on, and its effect is left to the subclass.
        setInternalRecipients(type, addresses);
    }


    /**
     * Add the recipients with the specified type to this message.
     *
     * @param type the recipient type.
     * @param addresses one or more email addresses in a comma separated
     * list (ex., "name1@domain1.example,name@domain2.example,name3@domain2.example").
     * If no address is parsed, this method does nothing.
     */
    public final void addRecipients(Message.RecipientType type, String addresses)
        throws AddressException, ApplicationException {
            
        if (type == null) {
            throw new NullPointerException("invalid null recipient type");
        }

        if (EmailContact.RecipientType.toString(type) == null) {
            throw new IllegalArgumentException("invalid recipient type: "+type);
        }

        InternetAddress[] addrs = EmailContact.parseAll(addresses);
        // Because of this guard, an add never removes existing recipients, even when nothing was
        // parsed.
        if (addrs != null) addInternalRecipients(type, addrs);
    }


    /**
     * Add the recipient with the specified type for this message.
     * This method adds the specified address to any previously added addresses
     * for the specified type.
     *
     * @param type the recipient type.
     * @param address the recipient address. If the address parameter is
     * null, this method does nothing.
     */
    public final void addRecipient(Message.RecipientType type, InternetAddress address)
        throws ApplicationException {
            
        if (type == null) {
            throw new NullPointerException("invalid null recipient type");
        }

        if (EmailContact.RecipientType.toString(type) == null) {
            throw new IllegalArgumentException("invalid recipient type: "+type);
        }

        // A null address is ignored here, so adding can never remove recipients.
        if (address != null) addInternalRecipients(type, new InternetAddress[] {address});
    }


    /**
     * Add the recipients with the specified type for this message.
     * This method adds the specified addresses to any previously added addresses
     * for the specified type.
     *
     * @param type the recipient type.
     * @param addresses the recipient address. If the addresses parameter is
     * null, this method does nothing.
     */
    public final void addRecipients(
            Message.RecipientType type,
            InternetAddress[] addresses)
        throws ApplicationException {
            
        if (type == null) {
            throw new NullPointerException("invalid null recipient type");
        }

        if (EmailContact.RecipientType.toString(type) == null) {
            throw new IllegalArgumentException("invalid recipient type: "+type);
        }

        // A null array is ignored here, unlike setRecipients, where null removes the type's
        // addresses.
        if (addresses != null) addInternalRecipients(type, addresses);
    }


    /**
     * Set the subject of this message.
     *
     * @param subject the subject.
     */
    public abstract void setSubject(String subject)
        throws ApplicationException;


    /**
     * Set the body of this message.
     *
     * @param body the body.
     */
    public abstract void setBody(Document body)
        throws ApplicationException;


    /**
     * Add a file attachment to this message.
     *
     * @param attachement the attachement.
     */
    public abstract void addAttachement(EmailAttachement attachement)
        throws ApplicationException;


    /**
     * Remove an attachment from this message.
     *
     * @param name the attachement name.
     */
    public abstract void removeAttachement(String name)
        throws ApplicationException;


    /**
     * Send this message to the recipients, as a test send.
     */
    public final void send()
        throws ApplicationException {
        // The no-argument form always performs a test send. Call send(false) for a real send.
        send(true);
    }
    

    /**
     * Send this message to the recipients.
     *
     * @param test true for test send.
     */
    public abstract void send(boolean test)
        throws ApplicationException;


    /**
     * Return the forwarded copy of this message.
     */
    public abstract EmailContact forward()
        throws ApplicationException;


    /**
     * Return the reply email of this message.
     *
     * @param replyAll If true, reply to all.
     */
    public abstract EmailContact reply(boolean replyAll)
        throws ApplicationException;
        

    /**
     * Return the string representation of this email.
     */
    public String toString() {
        // The field text comes from paramString, which is inherited from the superclass.
        return "EmailControlChannel[" + paramString() + "]";
    }
}
