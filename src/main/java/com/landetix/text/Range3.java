/*
 * Holds three package-visible int fields: minimum, maximum and step.
 */
package com.landetix.text;

public class Range3 {
    int rangeMin;
    int rangeMax;
    int rangeStep;
}
