/*
 * Declares the app's Activity, which adds nothing to the platform Activity.
 */
package com.quavaria.plantelite

import android.app.Activity

class MainActivity : Activity()
