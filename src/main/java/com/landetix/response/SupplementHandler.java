/*
 * Subclass of MenuMapResponseHandler that only passes the game view up.
 */
package com.landetix.response;

import com.landetix.text.GameView;

public class SupplementHandler extends MenuMapResponseHandler
{
  public SupplementHandler(GameView activ)
  {
    super(activ);
  }
}
