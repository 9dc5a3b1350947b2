package com.cisco.dialog;

import com.cisco.doc.Document;

import java.net.URL;
import java.util.Collection;
import java.util.Map;

/**
 * Interface represents the mechanism to fetch documents from external
 * Voice XML Servers. This is the Voice equivalent of <code>SubmitDialog
 *</code> (fetching remote HTML pages/invoking server-side processing).
 */
public interface VoiceBrowserDialog extends DialogObject
{
    /**
     * property set by the voice browser dialog to the result's form.
     * The value is <code>String</code> object.
     */
    public static final String NAME_LIST = "com.cisco.dialog.VoiceBrowserDialog.name.list";

    /**
     * property set by the voice browser that contains the result of the
     * expression from the uri attribute of the exit.  The value is a
     * <code>String</code>.
     */
    public static final String EXPR = "com.cisco.dialog.VoiceBrowserDialog.expr";

    /**
     * Constant defining the value for the HTTP Method attribute
     */
    public static final String METHOD_GET = "GET";

    /**
     * Constant defining the value for the HTTP Method attribute
     */
    public static final String METHOD_POST = "POST";

    /**
     * Sets the URI of the document to be fetched over the network.
     * @param uri Universal Resource Identifier object describing the document
     *            to be fetched
     */
    public void setURI(URL uri);

    /**
     * Gets the URI of the document to be fetched over the network.
     * @return Universal Resource Identifier object describing the document
     *         to be fetched
     */
    public URL getURI();

    /**
     * Gets document (W3C document) containing the VoiceXML object to be fetched.
     * @return Document object containing the VoiceXML object to be fetched
     */
    public Document getDocument();

    /**
     * Sets document (W3C document) containing the VoiceXML object.
     * @param doc Document object containing the VoiceXML object
     */
    public void setDocument(Document doc);

    /**
     * Sets a map of request parameters.
     * @param parameters request parameters as a <code>java.util.Map</code> object
     */
    public void setRequestParameters(Map parameters);

    /**
     * Sets a map of request authentication parameters.
     * @param parameters Map of WF authentication parameters. Parameters names
     *                   are <code>String</code> and values are <code>Value</code>.
     */
    public void setWFParametrs(Map parameters);

    /**
     * Gets a map of request authentication parameters.
     * @return Map of WF authentication parameters. Parameters names
     *         are <code>String</code> and values are <code>Value</code>.
     */
    public Map getWFParameters();

    /**
     * Sets the HTTP method parameter of this dialog
     * @param method Method of fetching the HTTP resource
     */
    public void setRquestMethod(String method);

    /**
     * Adds a collect variable per the specification in which the result
     * is returned to the dynamically bound/invoked doc of this IDialog.
     * @param variable Variable name
     */
    public void addCollectVariable(String variable);

    /**
     * Adds a collection of collect variables per the specification in
     * which the result is returned to the dynamically bound/invoked doc of this IDialog.
     * The content of the collection is {@link String}
     * @param vars
     */
    public void addCollectVariables(Collection vars);

    /**
     * Gets the Collection of {@link String} objects that represents all the variables fetched 
     * by the IDialog
     * @return A collection of String objects representing the collected variables
     */
    public Collection getCollectVariables();

    /**
     * Removes a collect variable per the specification in which the result
     * is returned to this IDialog.
     * @param variable Variable name
     */
    public void removeCollectVariable(String variable);

    /**
     * Result of fetching and running a remote VoiceXML document. getCollectedVariables returns the
     * collected names and values, which pair with the collect-variable methods above. When the
     * document ends in an exit element, getExitExpression carries its expr data, and the collected
     * variables stay readable as well.
     */
    public static interface Result extends DialogObject.Result
    {
        /**
         * Return collected variable names and values
         */
        public Map getCollectedVariables();

        /**
         * If the result from an Exit Element then this method returns the data
         * for the expr attribute. The getCollectedVariables is still valid and
         * all the data from the document for the verss are there also.
         * @return an expr string
         */
        public String getExitExpression();
    }
}
