/*
 * Subclass of PvpResponseHandler that only passes the game view up.
 */
package com.landetix.response;

import com.landetix.text.GameView;

public class FallbackHandler extends PvpResponseHandler
{
  public FallbackHandler(GameView game)
  {
    super(game);
  }
}
