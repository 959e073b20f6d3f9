package com.lt.dddcz;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Stand-in for the activity that Unity exports with the game (the engine is not rebuilt here): it
 * creates the player and shows it. Pausing and resuming the player is left to the subclass.
 */
public class UnityPlayerActivity extends Activity {
  protected UnityPlayer mUnityPlayer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mUnityPlayer = new UnityPlayer(this);
    setContentView(mUnityPlayer);
  }
}
