package com.cisco.doc;

/**
 * A URLDocument to be downloaded and output to the stream.
 */
public interface URLDocument
    extends Document
{
    /**
     * Returns the URL represented by this document.
     *
     * @return URL to be retreived.
     */
    public String getURL();

    /**
     * Document to be output to the stream.
     *
     * @return Document representing the URL.
     */
    public Document getOutputDocument();
}
