package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for Unity's player view (the engine is not rebuilt here): it logs what it is told under
 * the tag "Unity", so a run can read what Unity received.
 */
public class UnityPlayer extends View {
  public UnityPlayer(Context context) {
    super(context);
  }

  public void pause() {
    Log.i("Unity", "pause");
  }

  public void resume() {
    Log.i("Unity", "resume");
  }

  public static void UnitySendMessage(String gameObject, String methodName, String message) {
    Log.i("Unity", gameObject + "." + methodName + " " + message);
  }
}
