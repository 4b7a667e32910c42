/*
 * Checked exception for payment service failures that carries an optional integer status code
 * besides the usual message and cause. Constructors without a status code leave it at -1, which
 * getStatusCode then reports. NearMePay.pay throws it with only a message when binding to the
 * service fails.
 */
package com.nearme.pay;

/**
 * An exception that indicates that the payment service encountered an error
 *
 */
public class ServiceException extends Exception {
    private static final long serialVersionUID = -2623309261327598087L;

    /**
     * -1 means no code was supplied; only the two constructors that take statusCode change it.
     */
    private int statusCode = -1;

    /**
     * Constructs a new ServiceException with the specified thrown exception.
     * 
     * @param th
     *            The thrown exception that caused this service exception.
     */
    public ServiceException(Exception th) {
        // Throwable's cause-only constructor derives the message from cause.toString().
        super(th);
    }

    /**
     * Constructs a new ServiceException with the specified detail message.
     * 
     * @param errorMessage
     *            The detail message.
     */
    public ServiceException(String errorMessage) {
        super(errorMessage);
    }

    /**
     * Constructs a new ServiceException with the specified detail message and
     * status code.
     * 
     * @param errorMessage
     *            The detail message.
     * @param statusCode
     *            The status code.
     */
    public ServiceException(String errorMessage, int statusCode) {
        super(errorMessage);
        // The code is stored alongside the message and is reported back by getStatusCode.
        this.statusCode = statusCode;
    }

    /**
     * Constructs a new ServiceException with the specified detail message, and
     * a thrown object that caused this exception.
     * 
     * @param errorMessage
     *            The detail message.
     * @param th
     *            The thrown object that caused this exception.
     */
    public ServiceException(String errorMessage, Exception th) {
        // Keeps the given message and records th as the cause, so the original stack trace stays
        // reachable; the status code remains -1.
        super(errorMessage, th);
    }

    /**
     * Constructs a new ServiceException with the specified detail message, a
     * thrown object that caused this exception and a status code.
     * 
     * @param errorMessage
     *            The detail message.
     * @param th
     *            The thrown object that caused this exception.
     * @param statusCode
     *            The status code.
     */
    public ServiceException(String errorMessage, Exception th, int statusCode) {
        super(errorMessage, th);
        this.statusCode = statusCode;
    }

    /**
     * Gets the status code of this exception, or -1 if none was given.
     * 
     * @return The status code.
     */
    public int getStatusCode() {
        return statusCode;
    }

}
