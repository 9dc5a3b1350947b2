package com.cisco.net;

/**
 * Socket exception that carries the exception that caused it.
 */
public class SocketException extends java.net.SocketException
{
    public SocketException(String msg, Throwable cause)
    {
        super(msg);
        initCause(cause);
    }
}
