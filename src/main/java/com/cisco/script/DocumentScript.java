package com.cisco.script;

import com.cisco.doc.AbstractDocument;
import com.cisco.doc.Document;
import com.cisco.doc.EmptyDocument;
import com.cisco.doc.FileDocument;
import com.cisco.doc.Localizable;
import com.cisco.doc.NameDocument;
import com.cisco.doc.SystemDocument;
import com.cisco.doc.URLDocument;
import com.cisco.doc.UserDocument;
import com.cisco.doc.util.FileDocumentImpl;
import com.cisco.doc.util.URLDocumentImpl;
import com.cisco.doc.util.URLExtendedDocument;
import com.cisco.user.User;
import com.cisco.wfapi.WFWorkflow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;

/**
 * Represents a workflow script whose content is provided by a document.
 */
public class DocumentScript extends Script {

    /**
     * Every class in the Script hierarchy writes its own version number ahead of its fields.
     * readObject accepts only CURRENT_VERSION, so raising it makes streams written earlier
     * unreadable.
     */
    static final long serialVersionUID = 5332200087323335521L;
    
    private static final int CURRENT_VERSION = 1;
    
    private static int getVersionID() {
    	return CURRENT_VERSION;
    }
    
    private Document doc;
    
    /**
     * This constructor is intentionally declared protected to ensure that
     * it is not mistakenly used in applications and helpers.
     */
    protected DocumentScript() {
        // Deserialization runs only the no-arg constructor of the first non-serializable
        // superclass, so this throwing constructor never runs while reading a stream. It only
        // stops subclasses from calling super() without a document.
        throw new IllegalStateException("invalid constructor");
    }
    
    /**
     * Constructs a document script for the document provided.
     * 
     * @param doc the document holding the script content.
     */
    public DocumentScript(Document doc) {
        
        // Both the constructor and setDocument reject null, because hashCode, equals, toString and
        // getDisplayName dereference doc without a check.
        if (doc == null) {
            throw new NullPointerException("invalid null document");
        }
        
        this.doc = doc;
    }
    
    /**
     * Returns an input stream to the script content.
     * 
     * @return an input stream to the script content.
     */
    @Override
    protected InputStream getStream() throws ScriptException {

    	Document doc = this.doc;
        // A Localizable may resolve to another Localizable, so unwrapping repeats until a concrete
        // document remains. The field keeps the unresolved document. FileNotFoundException is
        // caught before IOException so that a missing document surfaces as ScriptNotFoundException
        // rather than ScriptIOException.
        try {
            while (doc instanceof Localizable) {
            	doc = ((Localizable)doc).resolve();
            }
        	return doc.getInputStream();
        }catch (FileNotFoundException exp) {
            throw new ScriptNotFoundException(exp.getMessage(), exp);
        }catch (IOException exp) {
            throw new ScriptIOException(exp.getMessage(), exp);
        }
    }
    
    /**
     * Specifies the document of the script to be loaded.
     *
     */
    public void setDocument(Document doc) {
        
        if (doc == null) {
            throw new NullPointerException("invalid null document");
        }
        
        this.doc = doc;
    }

    /**
     * Returns the document of the script to be loaded.
     *
     */
    public Document getDocument() {
        return this.doc;
    }
        
    /**
     * Returns a displayable name of the script.
     * 
     * @return a displayable name of the script.
     */
    public String getDisplayName() {
        
        // AbstractDocument is tested first, so its name wins over a file path or URL when a
        // document is of more than one of these types.
        if (doc instanceof AbstractDocument) {
        	return ((AbstractDocument)doc).getName();
        }
        if (doc instanceof FileDocument) {
        	return ((FileDocument)doc).getFile().getAbsolutePath();
        }
        if (doc instanceof URLDocument) {
        	return ((URLDocument)doc).getURL();
        }
        
        return doc.toString();
    }
    
    /**
     * Return a new script
     * 
     * @param name the name of the subflow.
     * @return a new script
     * @throws ScriptException
     */
    public Script get(String name) throws ScriptException {
    	
    	if (name == null) {
    		throw new NullPointerException("invalid null script name");
    	}
    	
    	Document doc = this.doc;
    	
    	// name documents do not follow the generic approach of using
    	// Localizable and URLDocument interfaces; replace / by \ and
    	// use a path relative to the parent folder
    	
    	if (doc instanceof NameDocument) {
    		// get name document folder
    		String dname = ((NameDocument)doc).getName().replace('/', '\\');
    		// Forward slashes in either name become backslashes, so "dir/sub" and "dir\sub" are
    		// treated alike.
    		name = name.replace('/', '\\');
    		
    		// check if not full path
    		if (!name.startsWith("\\")) { //note, name is already relative to the full path, there is no need to see if the full path has additional directories
				// The parent's folder, up to and including its last separator, prefixes the name. For
				// dname "a\b\main" and name "sub" the result is "a\b\sub"; without a folder, "sub".
				int i = dname.lastIndexOf('\\');
				dname = dname.substring(0, i + 1) + name;
    		} else {
    			dname = name;
    		}
    		
    		// A UserDocument parent yields a UserDocument child. The parent's content type and
    		// locale carry over, and every other NameDocument takes the SystemDocument branch.
    		if (doc instanceof UserDocument) {
    			return new DocumentScript(UserDocument.create(dname, doc.getContentType(), ((UserDocument)doc).getLocale()));
    		}
    		return new DocumentScript(SystemDocument.create(dname, doc.getContentType(), ((SystemDocument)doc).getLocale()));
    	}
    	
    	// Localizable unwrapping happens only after NameDocument is handled above, so a
    	// NameDocument is never resolved here.
    	try {
    		// handle localizable locator
        	while (doc instanceof Localizable) {
        		doc = ((Localizable)doc).resolve();
        	}

        	// create document using appropriate parent URL such that later
        	// resolution of the created subflow will occur relative to parent and
        	// not the root of the space
        	if (doc instanceof FileDocument) {
        		doc = new FileDocumentImpl(new File(((FileDocument)doc).getFile().getParentFile(), name), doc.getContentType());
        	}else if (doc instanceof URLDocumentImpl) {
        		URLDocumentImpl urld = (URLDocumentImpl)doc;
        		doc = new URLDocumentImpl(new URL(new URL(urld.getURL()), name).toString(), urld.getMethod(), "", urld.getLocale(), urld.getTimeout());
        	}else if (doc instanceof URLExtendedDocument) {
        		URLExtendedDocument urld = (URLExtendedDocument)doc;
        		doc = new URLExtendedDocument(new URL(new URL(urld.getURL()), name).toString(), null, urld.getLocale(), urld.getTimeout());
        	}else if (doc instanceof URLDocument) {
        		URLDocument urld = (URLDocument)doc;
        		// Any other URLDocument gets a plain URLDocumentImpl built from the resolved URL
        		// alone, without method, locale or timeout.
        		doc = new URLDocumentImpl(new URL(new URL(urld.getURL()), name).toString());
        	}else if (!(doc instanceof EmptyDocument)) {
        		// An EmptyDocument passes through unchanged as the child document, and every other
        		// unlisted type is rejected.
        		throw new ScriptException("unsupported document type: " + doc.getClass());
        	}
            
            return new DocumentScript(doc);
        
        }catch (ScriptException exp) {
            // ScriptExceptions are rethrown as they are so the catch-all below does not wrap them.
            // MalformedURLException and other failures are wrapped with the requested name.
            throw exp;
        }catch (Exception exp) {
            throw new ScriptException("unable to create subflow script: " + name, exp);
        }
    }
    
    /**
     * Saves the workflow through the script manager.
     *
     * @param wf The workflow to be saved into its appropriate repository or form.
     */
    public final void save(WFWorkflow wf, User user) throws ScriptException {
        
        if (wf == null) {
            throw new NullPointerException("invalid null workflow");
        }
        
        // The user argument is ignored. Saving goes through the shared manager, which must already
        // be set.
        getManager().save(this, wf);
    }
    
    /**
     * Returns a hash code for this object.
     *
     * @return a hash code for the script.
     */
    public int hashCode() {
        // The Script part contributes the runtime class hash, so equal documents held by different
        // Script subclasses hash differently.
        return super.hashCode() ^ doc.hashCode();
    }
    
    /**
     * Compares this object to the provided object.
     *
     * @return boolean object equality.
     */
    public boolean equals(Object object) {
        if (super.equals(object)) {
            // both objects are document scripts
            if (object instanceof DocumentScript) {
                return this.doc.equals(((DocumentScript)object).doc);
            }
        }
        return false;
    }
    
    /**
     * Returns the string representation of this object.
     *
     * @return String representing the script.
     */
    public String toString() {
        return doc.toString();
    }
    
    /**
     * Provides persistence of this object when it is being serialized to
     * an {@link ObjectInputStream object input stream}. This method is
     * intentionally implemented privately, and therefore it is only accessible
     * through reflection.
     *
     * @param in The object input stream to read from during serialize.
     *
     * @exception IOException A problem occurred reading from the stream.
     *
     * @exception ClassNotFoundException A problem occurred reading a definition
     * of a object that is being serialized.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        
        // The version int written by writeObject precedes the document. Any other value is
        // rejected with an IOException instead of being read with the wrong layout.
        int v = in.readInt();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        }else {
            readObjectIncompatibleVersion(v, in);
        }
    }
    
    /**
     * Provides persistence of this object when it is being serialized to
     * an {@link ObjectOutputStream object output stream}. This method is
     * intentionally implemented privately, and therefore it is only accessible
     * through reflection.
     *
     * @param out The object output stream to write object to during serialize.
     *
     * @exception IOException A problem occurred writing to the stream.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        
        // The write order here must match readObject: first the version int, then the document.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }
    
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // locator information for this script
        this.doc = (Document)in.readObject();
    }
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        // locator information for this script
        out.writeObject(this.doc);
    }
    // rejects serialized formats of any other version
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }
}
