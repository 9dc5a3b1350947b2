package com.cisco.prompt;

import java.net.URL;

/**
 * Concrete subclass of <code>Prompt</code> whose audio is read from a URL.
 * The queue opens a stream on the URL when the prompt is played.
 */
public class URLPrompt extends Prompt {

	private final URL url;

	/**
	 * Constructs a new URL prompt.
	 *
	 * @param url
	 *            the location of the content of the prompt.
	 */
	public URLPrompt(URL url) {
		super();
		this.url = url;
	}

	/**
	 * Returns the URL associated with this prompt.
	 *
	 * @return the URL associated with this prompt.
	 */
	public URL getURL() {
		return this.url;
	}
}
