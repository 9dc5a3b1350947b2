/*
 * Checks email contacts, the email control channel, attachments and the email group against small
 * subclasses and mocked host managers. Before each test, mocked ContactManager and ChannelManager
 * are installed through their static setManager methods, reached by reflection, and each
 * defineStub answer returns a fresh mock so that constructing a contact, channel or group finds a
 * stub; after each test the static setManager2Null methods on Contact and Channel remove them.
 * Outbox implements the internal hooks that the public setters call and records what reaches them,
 * and Inbound serves fixed addresses so that the copying and filtering getters can be checked. The
 * tests call the public API and then assert on the recorded fields.
 */
package com.cisco.email;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.cisco.app.Application;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelManager;
import com.cisco.channel.ChannelStub;
import com.cisco.channel.Group;
import com.cisco.channel.GroupStub;
import com.cisco.contact.ContactControlChannel;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactContext;
import com.cisco.contact.ContactManager;
import com.cisco.contact.ContactStub;
import com.cisco.doc.AbstractDocument;
import com.cisco.doc.Document;
import com.cisco.doc.util.FileDocumentImpl;
import com.cisco.doc.util.URLDocumentImpl;
import com.cisco.user.User;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.mail.Message;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentMatchers;

/**
 * Email contacts and the email control channel, with addresses parsed by javax.mail and the
 * message handed to the host's channel.
 */
class EmailTest
{
    /** The host's outgoing message: it keeps what the application sets on it. */
    static class Outbox extends EmailControlChannel
    {
        /**
         * One mutable list per type: the set hook replaces it and the add hook appends to it, so
         * the tests can tell setting from adding.
         */
        final Map<Message.RecipientType, List<InternetAddress>> recipients = new HashMap<>();
        final List<EmailAttachement> attachements = new ArrayList<>();
        InternetAddress from;
        String subject;
        Document body;
        Boolean sentAsTest;

        Outbox()
        {
            super("email", 1);
        }

        protected void setInternalRecipients(Message.RecipientType type, InternetAddress[] addresses)
        {
            // A null array removes the type, which to() then reports as an empty list; the public
            // setters with a blank list or a null address end up here.
            if (addresses == null)
                recipients.remove(type);
            else
                recipients.put(type, new ArrayList<>(List.of(addresses)));
        }

        protected void addInternalRecipients(Message.RecipientType type, InternetAddress[] addresses)
        {
            // List.of throws NullPointerException on a null array or a null element, so a null add
            // that reached this hook would fail the test instead of being ignored.
            recipients.computeIfAbsent(type, t -> new ArrayList<>()).addAll(List.of(addresses));
        }

        /**
         * Turns the recorded addresses of a type into plain strings, with an absent type giving an
         * empty list.
         */
        List<String> to(Message.RecipientType type)
        {
            List<String> l = new ArrayList<>();
            for (InternetAddress a : recipients.getOrDefault(type, List.of()))
                l.add(a.getAddress());
            return l;
        }

        public void setFrom(InternetAddress address) { from = address; }
        public void setSubject(String subject) { this.subject = subject; }
        public void setBody(Document body) { this.body = body; }
        public void addAttachement(EmailAttachement a) { attachements.add(a); }
        /**
         * Attachments are removed by their file name, as returned by getFile.
         */
        public void removeAttachement(String name) { attachements.removeIf(a -> a.getFile().equals(name)); }
        /**
         * Records the flag so the test can see which kind of send the public no-argument send
         * chose.
         */
        public void send(boolean test) { sentAsTest = test; }
        /**
         * The rest of the abstract members are not exercised here and do nothing or return null.
         */
        public EmailContact forward() { return null; }
        public EmailContact reply(boolean replyAll) { return null; }
        public void accept() { }
        public void accept(long timeout) { }
        public void reject() { }
        public void connect(User user, long timeout, int priority) { }
        public void terminate() { }
    }

    /** A received email as the host's email subsystem presents it. */
    static class Inbound extends EmailContact
    {
        /**
         * Arrays are returned as stored, nulls included, so the tests can see the public getters
         * drop nulls and copy addresses.
         */
        final Map<Message.RecipientType, InternetAddress[]> recipients = new HashMap<>();
        InternetAddress from;

        Inbound()
        {
            super("email", "msg-1");
        }

        protected InternetAddress getInternalFrom() { return from; }
        protected InternetAddress[] getInternalRecipients(Message.RecipientType type) { return recipients.get(type); }
        /**
         * The subject "Hello" and the zero attachment count appear at the end of paramString.
         */
        public String getSubject() { return "Hello"; }
        public Document getBody() { return null; }
        public int getNumAttachements() { return 0; }
        public Iterator getAttachements() { return List.of().iterator(); }
        public EmailAttachement getAttachement(String name) { return null; }
    }

    /**
     * Looks up a declared method with no parameters or with one of the given type, makes it
     * accessible and invokes it with a null receiver, so only static methods work; failures in the
     * target arrive wrapped in InvocationTargetException.
     */
    static Object call(Class<?> clazz, String name, Class<?> type, Object arg) throws Exception
    {
        Method m = type == null ? clazz.getDeclaredMethod(name) : clazz.getDeclaredMethod(name, type);
        m.setAccessible(true);
        return m.invoke(null, type == null ? new Object[0] : new Object[] { arg });
    }

    @BeforeEach
    void installHost() throws Exception
    {
        ContactManager contacts = mock(ContactManager.class);
        // Each contact definition gets a new stub whose getContext returns a mock, so code asking
        // the stub for its context never gets null.
        when(contacts.defineStub(any(Contact.class), anyString(), any(), ArgumentMatchers.<Application>any(), anyLong()))
            .thenAnswer(i -> {
                ContactStub stub = mock(ContactStub.class);
                when(stub.getContext()).thenReturn(mock(ContactContext.class));
                return stub;
            });
        ChannelManager channels = mock(ChannelManager.class);
        // Channels and groups get new mock stubs the same way, one per definition.
        when(channels.defineStub(any(Channel.class), any(), anyInt())).thenAnswer(i -> mock(ChannelStub.class));
        when(channels.defineStub(any(Group.class), any(), any(), anyInt())).thenAnswer(i -> mock(GroupStub.class));
        // The managers must be in place before any Outbox, Inbound or MailGroup is constructed in
        // a test.
        call(ContactManager.class, "setManager", ContactManager.class, contacts);
        call(ChannelManager.class, "setManager", ChannelManager.class, channels);
    }

    @AfterEach
    void removeHost() throws Exception
    {
        // Removes the managers so the next test's mocks install into a clean state.
        call(Contact.class, "setManager2Null", null, null);
        call(Channel.class, "setManager2Null", null, null);
    }

    @Test
    void anApplicationComposesAndSendsAnEmailThroughTheHostChannel() throws Exception
    {
        Outbox outbox = new Outbox();
        Document report = mock(Document.class);

        outbox.setFrom("Help Desk <help@example.com>");
        // "; " separates two addresses; the following addRecipients appends a third to the same To
        // list instead of replacing it.
        outbox.setRecipients(EmailContact.RecipientType.TO, "ann@example.com; bob@example.com");
        outbox.addRecipients(EmailContact.RecipientType.TO, "cid@example.com");
        outbox.addRecipient(EmailContact.RecipientType.BCC, new InternetAddress("audit@example.com"));
        outbox.setSubject("Your ticket");
        outbox.setBody(report);
        outbox.addAttachement(new EmailAttachement(report, "ticket.txt"));
        outbox.send();

        assertEquals("help@example.com", outbox.from.getAddress());
        assertEquals("Help Desk", outbox.from.getPersonal());
        assertEquals(List.of("ann@example.com", "bob@example.com", "cid@example.com"),
            outbox.to(EmailContact.RecipientType.TO));
        assertEquals(List.of("audit@example.com"), outbox.to(EmailContact.RecipientType.BCC));
        // With a file name and no description, the description takes the file name.
        assertEquals("ticket.txt", outbox.attachements.get(0).getDescription());
        // the plain send is a test send
        assertTrue(outbox.sentAsTest);
    }

    @Test
    void addressListsAreSplitOnEverySeparatorAndNullClearsAType() throws Exception
    {
        // Commas, semicolons, tabs, newlines and surrounding blanks all separate, giving three
        // addresses here.
        InternetAddress[] parsed = EmailContact.parseAll(" a@x.example,\tb@y.example;\nc@z.example ");
        assertEquals(3, parsed.length);
        assertEquals("c@z.example", parsed[2].getAddress());
        // A string holding only separators parses to null, not to an empty array.
        assertNull(EmailContact.parseAll(" ;, "));
        assertNull(EmailContact.parseAll(null));
        // parse takes exactly one address, so a comma-separated list is rejected.
        assertThrows(AddressException.class, () -> EmailContact.parse("a@x.example, b@y.example"));
        assertThrows(AddressException.class, () -> EmailContact.parseAll("a@@x"));

        Outbox outbox = new Outbox();
        outbox.setRecipients(EmailContact.RecipientType.CC, "a@x.example");
        // adding nothing keeps the list; setting nothing clears it
        outbox.addRecipients(EmailContact.RecipientType.CC, " ");
        // A null address and a null array are ignored by add, leaving the list unchanged.
        outbox.addRecipient(EmailContact.RecipientType.CC, null);
        outbox.addRecipients(EmailContact.RecipientType.CC, (InternetAddress[]) null);
        assertEquals(List.of("a@x.example"), outbox.to(EmailContact.RecipientType.CC));
        // Setting a blank string clears the type, unlike adding one.
        outbox.setRecipients(EmailContact.RecipientType.CC, " ");
        assertTrue(outbox.to(EmailContact.RecipientType.CC).isEmpty());
        outbox.setRecipients(EmailContact.RecipientType.CC, "a@x.example");
        outbox.setRecipient(EmailContact.RecipientType.CC, null);
        assertTrue(outbox.to(EmailContact.RecipientType.CC).isEmpty());

        // only To, Cc and Bcc are recipient types of a message
        assertThrows(IllegalArgumentException.class,
            () -> outbox.setRecipients(MimeMessage.RecipientType.NEWSGROUPS, "a@x.example"));
        // A null recipient type fails with NullPointerException.
        assertThrows(NullPointerException.class, () -> outbox.addRecipients(null, "a@x.example"));
        assertThrows(AddressException.class, () -> outbox.setFrom("a@x.example, b@y.example"));
        // The rejected address never reached the hook, so from stays unset.
        assertNull(outbox.from);
        assertSame(EmailContact.RecipientType.BCC, EmailContact.RecipientType.fromString(
            EmailContact.RecipientType.toString(EmailContact.RecipientType.BCC)));
        // The lowercase "to" is not recognized and maps to null.
        assertNull(EmailContact.RecipientType.fromString("to"));
    }

    @Test
    void aReceivedEmailHandsOutCopiesOfItsAddresses() throws Exception
    {
        Inbound mail = new Inbound();
        mail.from = new InternetAddress("ann@example.com");
        InternetAddress to = new InternetAddress("desk@example.com");
        // The null entry is dropped by getRecipients, so the copy holds one address.
        mail.recipients.put(EmailContact.RecipientType.TO, new InternetAddress[] { to, null });
        mail.recipients.put(EmailContact.RecipientType.BCC, new InternetAddress[] { new InternetAddress("audit@example.com") });

        InternetAddress[] copy = mail.getRecipients(EmailContact.RecipientType.TO);
        assertEquals(1, copy.length);
        assertEquals(to, copy[0]);
        // Addresses come back equal but as new objects, so callers cannot change the contact's
        // own.
        assertNotSame(to, copy[0]);
        assertNotSame(mail.from, mail.getFrom());
        assertNull(mail.getRecipients(EmailContact.RecipientType.CC));
        // All recipients are To then Bcc; the absent Cc and the null entry add nothing.
        assertArrayEquals(new Object[] { to, new InternetAddress("audit@example.com") }, mail.getAllRecipients());
        assertThrows(IllegalArgumentException.class, () -> mail.getRecipients(MimeMessage.RecipientType.NEWSGROUPS));
        // The To array is replaced by one without null before paramString prints it.
        mail.recipients.put(EmailContact.RecipientType.TO, new InternetAddress[] { to });
        // An absent Cc prints as null, and the string ends with the subject and the attachment
        // count.
        assertTrue(mail.paramString().endsWith(",from=ann@example.com,to=desk@example.com,cc=null,bcc=audit@example.com,subject=Hello,num=0"),
            mail.paramString());
    }

    @Test
    void attachementsAreNamedAfterTheirDocument() throws Exception
    {
        File file = new File("reports", "march.pdf");
        // A file document gives its file name, and a URL document the last segment of its path.
        assertEquals("march.pdf", new EmailAttachement(new FileDocumentImpl(file)).getFile());
        assertEquals("april.pdf",
            new EmailAttachement(new URLDocumentImpl("http://host.example/files/april.pdf")).getFile());
        AbstractDocument named = mock(AbstractDocument.class);
        when(named.getName()).thenReturn("may.pdf");
        // Any AbstractDocument gives its getName result.
        assertEquals("may.pdf", new EmailAttachement(named).getFile());

        // without a file name the document names the attachement; the description defaults to it
        EmailAttachement fromFile = new EmailAttachement(new FileDocumentImpl(file), null, null);
        assertEquals("march.pdf", fromFile.getFile());
        assertEquals("march.pdf", fromFile.getDescription());
        assertEquals("june.pdf", new EmailAttachement(
            new URLDocumentImpl("http://host.example/files/june.pdf"), null).getFile());
        Document anonymous = mock(Document.class);
        // A plain Document has no name to fall back on, so a null file name fails, as does a null
        // document.
        assertThrows(NullPointerException.class, () -> new EmailAttachement(anonymous, null));
        assertThrows(NullPointerException.class, () -> new EmailAttachement(null, "x.txt"));

        // equal when the file name and the document are equal, whatever the description
        EmailAttachement a = new EmailAttachement(anonymous, "x.txt", "first");
        // Equality and the hash code use the file name and the document, not the description.
        assertEquals(a, new EmailAttachement(anonymous, "x.txt", "second"));
        assertEquals(a.hashCode(), new EmailAttachement(anonymous, "x.txt", "second").hashCode());
        assertNotEquals(a, new EmailAttachement(anonymous, "y.txt"));
        assertNotEquals(a, new EmailAttachement(mock(Document.class), "x.txt"));
    }

    /** The host's email group: a mail server and a default sender. */
    static class MailGroup extends EmailControlGroup
    {
        final InternetAddress sender;

        MailGroup(Class channel) throws AddressException
        {
            // Passes the channel class to the group, which checks it when the group is built.
            super(channel, "email", 2);
            sender = new InternetAddress("noreply@example.com");
        }

        /**
         * getDefaultFrom returns a copy of this address, equal but not the same object.
         */
        protected InternetAddress getDefaultInternalFrom() { return sender; }
        public String getMailServer() { return "mail.example.com"; }
    }

    @Test
    void groupsTakeEmailChannelsAndHandOutACopyOfTheSender() throws Exception
    {
        MailGroup group = new MailGroup(Outbox.class);
        assertEquals(group.sender, group.getDefaultFrom());
        assertNotSame(group.sender, group.getDefaultFrom());
        assertSame(EmailContact.class, group.getContactClass());
        abstract class OtherControl extends ContactControlChannel { }
        // A control channel class that is not an email channel is refused by the group
        // constructor.
        assertThrows(IllegalArgumentException.class, () -> new MailGroup(OtherControl.class));
    }
}
