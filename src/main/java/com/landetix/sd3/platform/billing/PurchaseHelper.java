/*
 * Declares the public class PurchaseHelper, which has no fields or methods.
 */
package com.landetix.sd3.platform.billing;

public class PurchaseHelper {
}
