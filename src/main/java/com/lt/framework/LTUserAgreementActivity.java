package com.lt.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The user agreement screen; answers with the boolean extra "result", true when the user agrees.
 */
public class LTUserAgreementActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.lt_user_agreement);
    findViewById(R.id.agree).setOnClickListener(v -> answer(true));
    findViewById(R.id.refuse).setOnClickListener(v -> answer(false));
  }

  private void answer(boolean agreed) {
    setResult(RESULT_OK, new Intent().putExtra("result", agreed));
    finish();
  }
}
