/*
 * An empty class: it declares no fields, methods or constructors.
 */
package com.landetix.text;

public class InputHelper {
}
