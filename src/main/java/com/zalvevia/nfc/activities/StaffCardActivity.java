/*
 * Empty screen that gets all its behavior from BaseActivity.
 */
package com.zalvevia.nfc.activities;

import com.zalvevia.nfc.base.BaseActivity;

public class StaffCardActivity extends BaseActivity {
}
