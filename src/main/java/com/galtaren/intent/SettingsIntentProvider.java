/*
 * Contract for supplying an Intent that opens a settings screen.
 */
package com.galtaren.intent;

import android.content.Intent;

public interface SettingsIntentProvider {
    public Intent getSettingsIntent();
}
