/*
 * Gives page script a method, showToast, that starts RegisterActivity from the activity passed in
 * at construction.
 */
package com.jalritro.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jalritro.activity.RegisterActivity;

public class JavaScriptinterface {
    private Context mContext;
	Activity activity;

    /** Instantiate the interface and set the context */
    public JavaScriptinterface(Context c) {
        mContext = c;
        // The context must be an Activity; any other kind fails this cast.
        activity = (Activity) c; 
    }

    // 供js调用
    public void showToast() {
    	 Intent intent = new Intent();   
	     intent.setClass(mContext, RegisterActivity.class);  
	     activity.startActivity(intent); 
    }
}
