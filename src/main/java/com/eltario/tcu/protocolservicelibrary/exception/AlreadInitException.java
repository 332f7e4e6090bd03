/*
 * A checked exception with an optional reason message and no behaviour beyond Exception.
 */
package com.eltario.tcu.protocolservicelibrary.exception;

public class AlreadInitException extends Exception {

    public AlreadInitException() {
        super();
    }

    public AlreadInitException(String reason) {
        super(reason);
    }

}
