/*
 * An activity whose onCreate only delegates to the platform, adding no behaviour of its own.
 */
package com.vellalia.test;

import android.app.Activity;
import android.os.Bundle;

public class UnityActivity extends Activity {
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }
}
