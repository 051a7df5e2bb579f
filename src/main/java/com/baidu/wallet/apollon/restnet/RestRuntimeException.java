/*
 * Unchecked exception for REST failures. Its message appends the cause, and it can report whether
 * an exception of a given type appears in itself or anywhere in its cause chain.
 */
package com.baidu.wallet.apollon.restnet;

public class RestRuntimeException extends RuntimeException {
    private static final long serialVersionUID = -6136655840566008535L;

    public RestRuntimeException(String msg) {
        super(msg);
    }

    public RestRuntimeException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * With a cause, "timeout" becomes "timeout; rest exception is java.io.IOException". With no
     * cause, the message is returned unchanged, even when it is null.
     */
    private static String buildMessage(String message, Throwable cause) {
        if (cause != null) {
            StringBuilder sb = new StringBuilder();
            if (message != null) {
                sb.append(message).append("; ");
            }
            sb.append("rest exception is ").append(cause);
            message = sb.toString();
        }
        return message;
    }

    /**
     * A null type gives false. A nested RestRuntimeException cause hands the search to its own
     * contains method; any other cause chain is walked one link at a time.
     */
    public boolean contains(Class<?> exType) {
        if (exType == null) {
            return false;
        }
        if (exType.isInstance(this)) {
            return true;
        }
        Throwable cause = getCause();
        // Guards against a cause that points back to this exception, which would otherwise recurse
        // forever.
        if (cause == this) {
            return false;
        }
        if (cause instanceof RestRuntimeException) {
            return ((RestRuntimeException) cause).contains(exType);
        }
        // walk the cause chain, stopping at self-referencing causes
        while (cause != null) {
            if (exType.isInstance(cause)) {
                return true;
            }
            if (cause.getCause() == cause) {
                break;
            }
            cause = cause.getCause();
        }
        return false;
    }

    public String getMessage() {
        return buildMessage(super.getMessage(), getCause());
    }
}
