package com.evrivio.clockwithhearts.advertising;

/**
 * Handle a call to show a non loaded interstitial.
 */
public class NoSuchIntertitialException extends Exception {

    /**
     * Fixed serial id for the exception class.
     */
    private static final long serialVersionUID = 1L;

    public NoSuchIntertitialException(String string) {
        super(string);
    }

}
