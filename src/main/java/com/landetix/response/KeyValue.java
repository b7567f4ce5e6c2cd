/*
 * Holds a key string and a value string in package-visible fields.
 */
package com.landetix.response;

public class KeyValue {
    String key;
    String value;
}
