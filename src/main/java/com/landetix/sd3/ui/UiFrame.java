/*
 * An empty class: it declares no fields, methods or constructors.
 */
package com.landetix.sd3.ui;

public class UiFrame {
}
