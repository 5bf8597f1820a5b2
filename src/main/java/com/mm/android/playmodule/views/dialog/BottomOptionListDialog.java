// SKELETON
package com.mm.android.playmodule.views.dialog;

import android.app.Dialog;

public class BottomOptionListDialog {}
