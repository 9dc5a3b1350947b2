/*
 * Builds a log catalog of LogDefinition entries by streaming an XML alarm catalog through a SAX
 * reader. The constructor turns off validation and external entities on the supplied XMLReader,
 * installs an anonymous ContentHandler and parses at once, so the catalog is complete when
 * construction returns. The handler keeps the definition, parameter and enum value under
 * construction in its own fields. Start tags create them, end tags fill them from the text
 * gathered by characters, and each closing AlarmDefinition stores its definition in the lookup map
 * by mnemonic. The nested Loader finds the .xml resource for a base name and locale and feeds it
 * to that constructor.
 */
package com.cisco.log;

import com.cisco.util.Collections;
import com.cisco.util.ResourceBundle;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Answers definition and key lookups from the in-memory map filled during parsing, and reports the
 * locale fixed at construction rather than the inherited one.
 */
public class XMLLogCatalog extends LogCatalog {
    /**
     * Maps mnemonic to LogDefinition; a later definition with the same mnemonic replaces the
     * earlier one.
     */
    private final Map lookup = new HashMap(10);
    private final Locale locale;
    
    /**
     * Leaves the catalog empty with a null locale, so getLocale returns null for instances built
     * this way.
     */
    protected XMLLogCatalog () {
        super();
        locale = null;
    }
    /**
     * The parser must be non-null, and parse failures propagate as SAXException or IOException.
     * The stream is read but not closed here; the Loader closes it in its finally block.
     */
    public XMLLogCatalog(final InputStream stream, final XMLReader parser, final String locale) throws IOException, SAXException
    {
        super("", "");
        // A null locale string falls back to the superclass locale, which is read before this
        // field is set; any other string is converted by ResourceBundle.getLocaleFromString.
        this.locale = (locale == null) ? super.getLocale() : ResourceBundle.getLocaleFromString(locale);
        // With DTD validation and external general and parameter entities switched off, the reader
        // does not fetch entity content from outside the given stream.
        parser.setFeature("http://xml.org/sax/features/validation", false);  
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setContentHandler(new ContentHandler() {
            // Text gathered by characters since the latest start tag; startElement resets it to
            // empty.
            private  String value = null;
            // The items under construction are replaced by each AlarmDefinition, parameter or
            // ValueDef start tag and are read by the matching end tags.
            private  LogDefinition definition; 
            private  LogParameter param;
            private  LogEnumValue _enum;
            // parms gathers the current AlarmDefinition's parameters and enums gathers the current
            // Enum's ValueDef entries; both lists are cleared and reused rather than reallocated.
            private  List parms = new ArrayList(10);
            private  List enums = new ArrayList(10);
            // The ParamName attribute supplies both the first and second constructor arguments. If
            // the attribute repeats, the last value wins; if it is absent, the name stays null.
            private void setParameter(String type, final Attributes a) {
                String name = null;
                for(int i=0;i<a.getLength();i++) {
                    final String key   = a.getQName(i);
                    final String value = a.getValue(i).trim();               
                    if(key.equals("ParamName")) {
                        name = value;
                    }
                }               
                param = new LogParameter(name, name, type, (String)null);
            }
            private void save() {
                
            }
            // Starts a new definition from the AlarmDefinition attributes: Name becomes the
            // mnemonic and Severity chooses the level. The level stays DEBUG when Severity is
            // missing or unrecognised.
            private void initialize(final Attributes a) { 
                String mnemonic = null;
                Level level   = LogLevels.DEBUG;
                for(int i=0;i<a.getLength();i++) {
                    final String key   = a.getQName(i);
                    final String value = a.getValue(i).trim();               
                    if(key.equals("Name")) {
                        mnemonic = value;
                    } else if(key.equals("Severity")) {
                        // severity values have the form "<LEVEL>_ALARM"
                        String sev = value;
                        // Only the text before the first "_ALARM" is matched. "ERROR_ALARM" gives
                        // "ERROR" and LogLevels.ERROR, while a plain "ERROR" has no suffix,
                        // becomes "" and keeps DEBUG.
                        final int suffix = sev.indexOf ( "_ALARM" );
                        sev = (suffix >= 0) ? sev.substring ( 0, suffix ) : "";
                        if(sev.equals("EMERGENCY")) {
                            level = LogLevels.EMERGENCY;
                        } else if (sev.equals("ALERT")) {
                            level = LogLevels.ALERT;                            
                        } else if (sev.equals("CRITICAL")) {
                            // CRITICAL has no level of that name and maps to FATAL.
                            level = LogLevels.FATAL;
                        } else if (sev.equals("ERROR")) {
                            level = LogLevels.ERROR;
                        } else if (sev.equals("WARNING")) {
                            level = LogLevels.WARNING;
                        } else if (sev.equals("NOTICE"))  {
                            // NOTICE maps to NOTIFY.
                            level = LogLevels.NOTIFY;
                        } else if (sev.equals("INFORMATIONAL")) {
                            level = LogLevels.INFO;
                        } else if (sev.equals("DEBUGGING")) {
                            level = LogLevels.DEBUG;
                        } else if (sev.equals("XDEBUGGING")) {
                            level = LogLevels.XDEBUG;
                        } else if (sev.equals("XDEBUGGING2")) {
                            level = LogLevels.XDEBUG2;
                        } else if (sev.equals("XDEBUGGING3")) {
                            level = LogLevels.XDEBUG3;
                        }  else if (sev.equals("XDEBUGGING4")) {
                            level = LogLevels.XDEBUG4;
                        }  else if (sev.equals("XDEBUGGING5")) {
                            level = LogLevels.XDEBUG5;
                        }
                    }   
                }               
                // The mnemonic is null if the Name attribute was absent.
                definition = new LogDefinition(mnemonic, level);
                // Cleared rather than replaced. The same list instance is handed to addParameters
                // at the end of every AlarmDefinition, or null when it is empty.
                parms.clear();
            }
            
            // Document, prefix, instruction, whitespace and entity callbacks do nothing; only
            // element and text events build the catalog.
            public void setDocumentLocator(Locator arg0) {
            }
            public void startDocument() throws SAXException {
            }
            public void endDocument() throws SAXException {
            }
            public void processingInstruction(String arg0, String arg1) {
            }
            public void startPrefixMapping(String arg0, String arg1) {
            }
            public void endPrefixMapping(String arg0) throws SAXException {
            }
            // Matches on the raw qualified name only. Every start tag first empties the text
            // buffer, so the buffer holds only text that follows the most recent start tag.
            public void startElement(String namespaceURI, String localName, String rawName, Attributes atts) throws SAXException {
                value = "";
                if(rawName.equals("CatalogList")) {
                    // catalog name is "<facility>-<subfacility>"
                    final String name = atts.getValue(0).trim();
                    // The first attribute of CatalogList supplies the name, whatever that
                    // attribute is called. The name splits at the first hyphen, so "SYS-NET-A"
                    // gives facility "SYS" and subfacility "NET-A", and a name without a hyphen
                    // gets an empty subfacility.
                    final int    index = name.indexOf('-');
                    final String facility;
                    final String subfacility;
                    if(index >= 0) {
                        facility    = name.substring(0, index);
                        subfacility = name.substring(index + 1);
                    }
                    else {
                        facility    = name;
                        subfacility = "";
                    }
                    XMLLogCatalog.this.set(facility, subfacility);
                }
                else if(rawName.equals("AlarmDefinition")) {
                    this.initialize(atts);
                }  else if(rawName.equals("String") || rawName.equals("Int") || rawName.equals("Long")|| rawName.equals("Float")|| rawName.equals("UInt")) {
                    // The element's own name, such as "Int", becomes the parameter type.
                    this.setParameter(rawName, atts);                
                } else if(rawName.equals("Enum")) {
                    // An Enum is a parameter of type "Enum" whose value list restarts here, and
                    // its ValueDef children then fill that list.
                    this.setParameter(rawName, atts);
                    enums.clear();
                } else if(rawName.equals("ValueDef")) {
                    // Creates a blank enum value that the value and definition end tags fill in.
                    this._enum = new LogEnumValue();
                }               
            }
            // Applies the gathered text to the object that the closing tag belongs to. Because the
            // buffer resets only at start tags, text-carrying tags such as Description are
            // expected to be leaves.
            public void endElement(String namespaceURI, String localName, String rawName) throws SAXException {
                // Holds the text gathered since the last start tag, trimmed before use.
                value = value.trim();
                if(rawName.equals("ParamNameText")) {
                    // ParamNameText and ParamHelpText apply to the most recent parameter, so a
                    // parameter start tag must come before them.
                    param.setDescription(value);
                }  else if(rawName.equals("ParamHelpText")) {
                    param.setExplanation(value);
                }  else if(rawName.equals("ValueDef")) {
                    enums.add(_enum);
                }  else if(rawName.equals("value")) {
                    // value and definition text is ignored until the first ValueDef has started,
                    // because _enum is null before then.
                    if(_enum != null) {
                        _enum.setValue(value);
                    }
                }  else if(rawName.equals("definition")) {
                    if(_enum != null) {
                        _enum.setDefinition(value);
                    }
                }  else if(rawName.equals("Explanation")) {
                    // Explanation, RecommendedAction and Description go to the current definition,
                    // so an AlarmDefinition must already have started.
                    definition.setExplanation(value);
                }  else if(rawName.equals("RecommendedAction")) {
                    definition.setAction(value);
                }  else if(rawName.equals("Description")) {
                    definition.setDescription(value);
                }  else if(rawName.equals("String") || rawName.equals("Int") || rawName.equals("Long")|| rawName.equals("Float")|| rawName.equals("UInt")) {
                    // A scalar parameter is added when it closes, after its text children have
                    // been applied.
                    parms.add(param);                
                }  else if(rawName.equals("Enum")) {
                    // The enum parameter receives the shared enums list, then joins the
                    // definition's parameters.
                    param.addEnumerations(enums);
                    parms.add(param);
                }  else if(rawName.equals("AlarmDefinition") && definition != null ) {
                    // Closing an alarm hands over its parameters, or null when none were seen, and
                    // then registers the definition under its mnemonic.
                    definition.addParameters(parms.isEmpty() ? null : parms);
                    XMLLogCatalog.this.addDefinition(definition);
                } 
            }
            public void characters(char[] ch, int start, int end) throws SAXException {
                // Per the SAX contract, the third argument is a length, not an end index. Text may
                // come in several calls (e.g. around entities), so it is appended.
                value += new String(ch, start, end);
            }
            public void ignorableWhitespace(char[] ch, int start, int end)throws SAXException {
            }
            public void skippedEntity(String name) throws SAXException {
            }
        });               
        // The parser decodes the bytes itself, following the XML encoding declaration.
        parser.parse(new InputSource(stream));   
    }
    
    
    /**
     * Returns null for an unknown mnemonic.
     */
    protected LogDefinition handleGetDefinition(final String mnemonic) {
        return (LogDefinition)this.lookup.get(mnemonic);
    }
    
    protected Enumeration handleGetKeys() {
        // Keys are the mnemonics, in no set order because the map is a HashMap.
        return Collections.enumeration(this.lookup.keySet());
    }
    
    public Locale getLocale() {
        return this.locale;
    }
    
    /**
     * Replaces any definition with the same mnemonic and links the definition back to this catalog
     * through set.
     */
    public void addDefinition(final LogDefinition definition) {
        this.lookup.put(definition.getMnemonic(), definition);
        definition.set(this);
    }
    

    
    /**
     * Resolves a catalog resource and parses it with an XML reader named by its class.
     */
    public static class Loader implements com.cisco.util.ResourceBundle.Loader
    {
        /**
         * Returns null when no resource is found. The path is the base name with dots turned into
         * slashes, followed directly by the locale string and ".xml", so base "a.b.Msgs" with
         * locale "_en" gives "a/b/Msgs_en.xml".
         */
        protected ResourceBundle load(String basename, String locale, ClassLoader loader, String parser) throws Exception
        {

{
            final String resName = basename.replace('.', '/') + locale + ".xml";
            // Runs the lookup as a privileged action so the check stops at this code's
            // permissions; a null class loader falls back to the system class loader.
            InputStream stream = (InputStream)AccessController.doPrivileged(
                                new PrivilegedAction() {
                                    public Object run() {
                                        if(loader != null) {
                                            return loader.getResourceAsStream(resName);
                                        }
                                        else {
                                            return ClassLoader.getSystemResourceAsStream(resName);
                                        }

                                    }
                                }
                            );
            try {
                if(stream != null) {
                    // A stream that is not already buffered is wrapped, so the parser's reads go
                    // through a buffer.
                    if(!(stream instanceof BufferedInputStream)) {
                        stream = new BufferedInputStream(stream);
                    }
                    // createXMLReader instantiates the reader by class name, so an unknown name
                    // fails with SAXException before any parsing.
                    return new XMLLogCatalog(stream, XMLReaderFactory.createXMLReader(parser), locale);
                }
            } finally {
            	// The stream is closed whether parsing succeeds or throws, and an IOException from
            	// close is dropped so the parse result or exception still comes through.
            	try {
            		if (stream != null) {
            			stream.close();
            		}                                
            	} 
                catch (IOException ioe) {
                    
                }   
            
            }
            return null;
        }
        }
        
        public ResourceBundle load(String basename, String locale, ClassLoader loader) throws Exception
        {
            // Defaults to the Xerces SAXParser class as the reader.
            return load(basename, locale, loader, SAXParser.class.getName());
        }
    }
}
