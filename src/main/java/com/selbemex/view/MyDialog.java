/*
 * Passes the theme resource id straight to Dialog and adds no behaviour of its own.
 */
package com.selbemex.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 应用自己的对话框，外观由传入的主题决定.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}
}
