/*
 * Checked exception that carries only a message string.
 */
package com.cynonex.weiju;

public class WeijuException extends Exception {
    public WeijuException(String info) {
        super(info);
    }
}
