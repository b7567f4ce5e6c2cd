/*
 * Pairs a texture atlas for a purchasable item with a purchased flag that starts false.
 */
package com.landetix.text;

import com.landetix.graphics.TextureAtlas;

public class PurchaseHolder {
    TextureAtlas purchaseItem;
    boolean purchased = false;
}
