/*
 * Shows a two-button CustomDialog with a message and two button labels, through one shared
 * instance. Each call replaces the stored dialog with a new one. When no cancel listener is given,
 * the cancel button simply closes the dialog.
 */
package com.alroza.jmall.utils;

import android.content.Context;

import com.alroza.jmall.views.custom.customDialog.CustomDialog;

/**
 * 提示框
 *
 */
public class DialogUtils {

	private static DialogUtils instance=new DialogUtils();
	private CustomDialog dialog;

	private DialogUtils(){}
	
	public static DialogUtils getInstance(){
		return instance;
	}
	
    /**
     * words is the message, content is the cancel label and title is the confirm label. A null
     * leftListener gets a listener that dismisses the dialog. A null rightListener leaves the
     * confirm button without a listener.
     */
    public void showCustomDialog(Context mcContext,String words,final String content,String title,CustomDialog.OnCustomDialogListener leftListener,CustomDialog.OnCustomDialogListener rightListener){
    	dialog=new CustomDialog(mcContext);
    	dialog.setCustomMessage(words);
    	dialog.setCancelBtn(content); 
    	dialog.setConfirmBtn(title);
    	if(leftListener==null){
    		dialog.setOnCancelListener(new CustomDialog.OnCustomDialogListener() {
				@Override
				public void onCustomClickListener(CustomDialog customDialog) {
						dialog.dismiss();
				}
			});
    	}else{
    		dialog.setOnCancelListener(leftListener);
    	}
    	
    	if(rightListener!=null){
    		dialog.setOnConfirmListener(rightListener);
    	}
    	
    	dialog.show();
    }

}
