/*
 * Base connection class for a "CRTP" URL scheme. It holds a request context that can only be set
 * before connecting. Its status constants reuse the HTTP status numbers. getResponseCode opens the
 * input stream, reads a "CRTP/1.x code message" status line from header 0, and caches both the
 * code and the message. Subclasses supply the actual connection, the header fields and the name
 * object.
 */
package com.cisco.net;

import com.cisco.app.ApplicationContext;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public abstract class CrtpURLConnection extends URLConnection {

  /**
   * Success codes in the 2xx range, numbered as in HTTP.
   */
  public static final int CRTP_OK = 200;
  public static final int CRTP_CREATED = 201;
  public static final int CRTP_ACCEPTED = 202;
  public static final int CRTP_NOT_AUTHORITATIVE = 203;
  public static final int CRTP_NO_CONTENT = 204;
  public static final int CRTP_RESET = 205;
  public static final int CRTP_PARTIAL = 206;

  /**
   * Redirection codes in the 3xx range, numbered as in HTTP.
   */
  public static final int CRTP_MULT_CHOICE = 300;
  public static final int CRTP_MOVED_PERM = 301;
  public static final int CRTP_MOVED_TEMP = 302;
  public static final int CRTP_SEE_OTHER = 303;
  public static final int CRTP_NOT_MODIFIED = 304;
  public static final int CRTP_USE_PROXY = 305;

  /**
   * Client error codes in the 4xx range, numbered as in HTTP.
   */
  public static final int CRTP_BAD_REQUEST = 400;
  public static final int CRTP_UNAUTHORIZED = 401;
  public static final int CRTP_PAYMENT_REQUIRED = 402;
  public static final int CRTP_FORBIDDEN = 403;
  public static final int CRTP_NOT_FOUND = 404;
  public static final int CRTP_BAD_METHOD = 405;
  public static final int CRTP_NOT_ACCEPTABLE = 406;
  public static final int CRTP_PROXY_AUTH = 407;
  public static final int CRTP_CLIENT_TIMEOUT = 408;

  public static final int CRTP_CONFLICT = 409;
  public static final int CRTP_GONE = 410;
  public static final int CRTP_LENGTH_REQUIRED = 411;
  public static final int CRTP_PRECON_FAILED = 412;
  public static final int CRTP_ENTITY_TOO_LARGE = 413;
  public static final int CRTP_REQ_TOO_LONG = 414;
  public static final int CRTP_UNSUPPORTED_TYPE = 415;

  /**
   * Server error codes in the 5xx range, numbered as in HTTP.
   */
  public static final int CRTP_INTERNAL_ERROR = 500;
  public static final int CRTP_NOT_IMPLEMENTED = 501;
  public static final int CRTP_BAD_GATEWAY = 502;
  public static final int CRTP_UNAVAILABLE = 503;
  public static final int CRTP_GATEWAY_TIMEOUT = 504;
  public static final int CRTP_VERSION = 505;

  protected ApplicationContext context = null;
  /**
   * -1 means no status line has been parsed yet; any other value short-circuits getResponseCode.
   */
  protected int responseCode = -1;
  protected String responseMessage = null;

  protected CrtpURLConnection (final URL url) {
    super(url);
  }

  public ApplicationContext getRequestContext () {
    return context;
  }

  public void setRequestContext (final ApplicationContext context) {
    // The context is fixed once connected, and changing it then raises an IllegalAccessError,
    // which is an Error rather than an exception.
    if (connected) {
      throw new IllegalAccessError("Already connected");
    }
    this.context = context;
  }

  public String getRequestProperty (final String field) {
    return super.getRequestProperty(field);
  }

  public void setRequestProperty (final String field,  final String newValue) {
    super.setRequestProperty(field, newValue);
  }

  public abstract Object getNameObject ();

  /**
   * This base class reports no header fields. Because header 0 is null here, getResponseCode
   * yields -1 unless a subclass supplies a status line.
   */
  public String getHeaderFieldKey (final int n) {
    return null;
  }

  public String getHeaderField (final int n) {
    return null;
  }

  /**
   * Returns the cached code if one is set; otherwise it forces a connection and parses header 0.
   * Because a failed parse leaves responseCode at -1, the next call repeats the whole attempt.
   */
  public int getResponseCode () throws IOException {
    if (responseCode != -1) {
      return responseCode;
    }

    // A failure from getInputStream is held rather than thrown, so an error response that still
    // carries a status line yields its code.
    Exception exc = null;
    try {
      getInputStream();
    } catch (final Exception e) {
      exc = e;
    }

    final String statusLine = getHeaderField(0);
    if (statusLine == null) {
      // With no status line, the held exception is rethrown with its original type; with no
      // exception either, the result is -1.
      if (exc != null) {
        if (exc instanceof RuntimeException) {
          throw (RuntimeException)exc;
        }
        throw (IOException)exc;
      }
      return -1;
    }

    if (statusLine.startsWith("CRTP/1.")) {
      // Example: "CRTP/1.0 404 Not Found" gives i=8 and j=12, so the message is "Not Found" and
      // substring(9,12) parses to 404.
      final int i = statusLine.indexOf(' ');
      if (i > 0) {
        int j = statusLine.indexOf(' ', i + 1);
        if (j > 0 && j < statusLine.length()) {
          responseMessage = statusLine.substring(j + 1);
        }
        // For "CRTP/1.1 200" there is no second space, so the code runs to the end of the string
        // and responseMessage stays null.
        if (j < 0) {
          j = statusLine.length();
        }
        try {
          responseCode = Integer.parseInt(statusLine.substring(i + 1, j));
          return responseCode;
        } catch (final NumberFormatException ex) {
        }
      }
    }

    // Lines that do not start with "CRTP/1." and unparsable codes both give -1 without caching.
    return -1;
  }

  public String getResponseMessage () throws IOException {
    // Parsing the code is what fills responseMessage, so it must run first.
    getResponseCode();
    return responseMessage;
  }

}
