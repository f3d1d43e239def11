// Stand-in for Tapjoy's TJError (com.tapjoy, served by no registry).
package com.tapjoy;

public class TJError {

    public final String message;

    public TJError(String message) {
        this.message = message;
    }
}
