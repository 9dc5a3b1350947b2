package com.cisco.email;

import com.cisco.contact.ContactControlGroup;

import javax.mail.internet.InternetAddress;

/**
 * Base for groups whose contacts are EmailContact classes and whose channels are
 * EmailControlChannel classes. The constructors reject any other class.
 */
public abstract class EmailControlGroup extends ContactControlGroup {


    /**
     * Create an email control group with unpredefined classes and id.
     */
    protected EmailControlGroup() {
    }

    /**
     * Create an email control group with the default email contact class.
     *
     * @param channel the class of the associated channels.
     * @param type the type of this email control group.
     * @param id the id of this email control group.
     */
    protected EmailControlGroup(
        Class channel,
        String type,
        int id) {
        super(EmailContact.class, channel, type, id);
        // The superclass constructor must run first, so a wrong channel class is rejected only
        // after super has received it. The partly built object is then dropped with the exception.
        if (!EmailControlChannel.class.isAssignableFrom(channel)) {
            throw new IllegalArgumentException("invalid channel class: "+channel);
        }
    }


    /**
     * Create an email control group.
     *
     * @param email the class of the associated email contacts.
     * @param channel the class of the associated channels.
     * @param type the type of this email control group.
     * @param id the id of this email control group.
     */
    protected EmailControlGroup(
        Class email,
        Class channel,
        String type,
        int id) {
        super(email, channel, type, id);
        // The email class is checked before the channel class, so when both are wrong, the message
        // names the email class.
        if (!EmailContact.class.isAssignableFrom(email)) {
            throw new IllegalArgumentException("invalid email contact class: "+email);
        }
        if (!EmailControlChannel.class.isAssignableFrom(channel)) {
            throw new IllegalArgumentException("invalid channel class: "+channel);
        }
    }


    /**
     * Return the current default from contact. This is unmodifiable. If it is
     * to be modified, clone it.
     */
    protected abstract InternetAddress getDefaultInternalFrom();


    /**
     * Return the current mail server.
     */
    public abstract String getMailServer();


    /**
     * Return the current default from contact. This is only a copy of the actual address.
     */
    public final InternetAddress getDefaultFrom() {
        // Callers get a clone, so they cannot change the group's internal default through the
        // returned address.
        return EmailContact.clone(getDefaultInternalFrom());
    }



    /**
     * Return the string representation of this email control group.
     */
    public String toString() {
        return "EmailControlGroup[" + paramString() + "]";
    }
    
    
    /**
     * Return the parameter string of this email control group.
     */
    public String paramString() {
        // Reads the internal address directly, so no copy is made just to build this text.
        return super.paramString() + ",mailServer=" + getMailServer() + ",defaultFrom=" + getDefaultInternalFrom();
    }
}
