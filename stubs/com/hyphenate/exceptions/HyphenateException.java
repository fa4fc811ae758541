// Stand-in for the Hyphenate (Easemob) chat SDK 3.x (not served by Maven Central): the SDK's checked exception.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
