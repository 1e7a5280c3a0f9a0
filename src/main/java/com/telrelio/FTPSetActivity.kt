/*
 * Shows the activity_ftpset layout only; it sends nothing and registers no socket callbacks.
 */
package com.telrelio

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class FTPSetActivity : AppCompatActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_ftpset)
  }
}
