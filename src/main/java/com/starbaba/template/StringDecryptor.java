/*
 * Holds one static method with no state, so any thread can call it.
 */
package com.starbaba.template;

/**
 * Stands where the code hid its own strings. It decodes nothing: the argument comes back as it
 * was given.
 */
public class StringDecryptor {
    public static String decryptName(String name) {
        return name;
    }
}
