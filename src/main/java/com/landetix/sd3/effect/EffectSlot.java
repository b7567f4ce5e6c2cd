/*
 * Declares the public class EffectSlot, which has no fields or methods.
 */
package com.landetix.sd3.effect;

public class EffectSlot {
}
