package com.tortemex.video.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.Toast;

import com.tortemex.video.R;

public class AlertUtils{
	/**
	 * 弹出对话框(左右按钮，且点击之后关闭dialog)
	 * @param activity
	 * @param imgRes
	 * @param title
	 * @param clickListenerRadical
	 * @param clickListenerConservative
	 * @param message
	 * @param btnRadical
	 * @param btnConservative
	 * @param isCancelAble
	 */
	public static void showDialog(Activity activity,int imgRes,String title,DialogInterface.OnClickListener clickListenerRadical,
			DialogInterface.OnClickListener clickListenerConservative,String message,String btnRadical,String btnConservative,boolean isCancelAble){
		// Without window focus the call returns silently: no dialog is shown and neither listener
		// is ever called.
		if(activity == null || !activity.hasWindowFocus()) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// A value of 0 or below means no icon; the single-message overload passes -1 for this.
		if(imgRes > 0){
			builder.setIcon(imgRes);
		}
		// A null or empty title leaves the dialog with no title line.
		if(title != null && title.length() != 0){
			builder.setTitle(title);
		}
		builder.setMessage(message);
		// The "radical" action always goes on the positive button and the "conservative" one on
		// the negative button.
		builder.setPositiveButton(btnRadical, clickListenerRadical);
		builder.setNegativeButton(btnConservative, clickListenerConservative);
		builder.setCancelable(isCancelAble);
		builder.show();
	}

	/**
	 * 弹出对话框
	 * @param activity
	 * @param imgRes
	 * @param title
	 * @param clickListenerRadical
	 * @param clickListenerConservative
	 * @param message
	 * @param btnRadical
	 * @param btnConservative
	 * @param isCancelAble
	 */
	public static void showDialog(Activity activity,int imgRes,String title,DialogInterface.OnClickListener clickListenerRadical,
			DialogInterface.OnClickListener clickListenerConservative,String message,String btnRadical,String btnConservative,boolean isCancelAble,DialogInterface.OnKeyListener keyListener){
		if(activity == null || !activity.hasWindowFocus()) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if(imgRes > 0){
			builder.setIcon(imgRes);
		}
		if(title != null && title.length() != 0){
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton(btnRadical, clickListenerRadical);
		builder.setNegativeButton(btnConservative, clickListenerConservative);
		builder.setCancelable(isCancelAble);
		// The key listener sees key events, such as back, while the dialog is showing.
		builder.setOnKeyListener(keyListener);
		builder.show();
	}

	/**
	 * 不检查窗口焦点，直接弹出对话框
	 * @param context
	 * @param imgRes
	 * @param title
	 * @param clickListenerRadical
	 * @param clickListenerConservative
	 * @param message
	 * @param btnRadical
	 * @param btnConservative
	 * @param isCancelAble
	 */
	public static void showDialogWhenActivityNotDraw(Context context,int imgRes,String title,DialogInterface.OnClickListener clickListenerRadical,
			DialogInterface.OnClickListener clickListenerConservative,String message,String btnRadical,String btnConservative,boolean isCancelAble){
		// Only null is rejected. Window focus is not checked, so this can be called before the
		// activity window is drawn.
		if(context == null) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if(imgRes > 0){
			builder.setIcon(imgRes);
		}
		if(title != null && title.length() != 0){
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton(btnRadical, clickListenerRadical);
		builder.setNegativeButton(btnConservative, clickListenerConservative);
		builder.setCancelable(isCancelAble);
		builder.show();
	}

	/**
	 * 不检查窗口焦点，直接弹出对话框
	 * @param context
	 * @param imgRes
	 * @param title
	 * @param clickListenerRadical
	 * @param clickListenerConservative
	 * @param message
	 * @param btnRadical
	 * @param btnConservative
	 * @param isCancelAble
	 * @param onKeyListener
	 */
	public static void showDialogWhenActivityNotDraw(Context context,int imgRes,String title,DialogInterface.OnClickListener clickListenerRadical,
			DialogInterface.OnClickListener clickListenerConservative,String message,String btnRadical,String btnConservative,boolean isCancelAble,DialogInterface.OnKeyListener onKeyListener){
		if(context == null) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if(imgRes > 0){
			builder.setIcon(imgRes);
		}
		if(title != null && title.length() != 0){
			builder.setTitle(title);
		}
		builder.setMessage(message);
		builder.setPositiveButton(btnRadical, clickListenerRadical);
		builder.setNegativeButton(btnConservative, clickListenerConservative);
		builder.setCancelable(isCancelAble);
		builder.setOnKeyListener(onKeyListener);
		builder.show();
	}

	/**
	 * 弹出对话框(标题用默认的R.string.friendly_warnning)
	 * @param activity
	 * @param clickListenerRadical
	 * @param clickListenerConservative
	 * @param message
	 * @param btnRadical
	 * @param btnConservative
	 * @param isCancelAble
	 */
	public static void showDialog(Activity activity,DialogInterface.OnClickListener clickListenerRadical,
			DialogInterface.OnClickListener clickListenerConservative,String message,String btnRadical,String btnConservative,boolean isCancelAble){
		// activity must be non-null here, because it is used to read the title before the
		// delegate's null check runs.
		showDialog(activity, android.R.drawable.ic_dialog_info, activity.getString(R.string.friendly_warnning), clickListenerRadical, clickListenerConservative, message, btnRadical, btnConservative, isCancelAble);
	}

	/**
	 * 弹出对话框(单个按钮,点击之后关闭dialog)
	 * @param activity
	 * @param imgRes
	 * @param title
	 * @param clickListenerRadical
	 * @param message
	 * @param btnBack
	 * @param isCancelAble
	 */
	public static void showDialog(Activity activity,int imgRes,String title,DialogInterface.OnClickListener clickListenerRadical,String message,String btnBack,boolean isCancelAble){
		if(activity == null || !activity.hasWindowFocus()) return;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if(imgRes > 0){
			builder.setIcon(imgRes);
		}
		if(title != null && title.length() != 0){
			builder.setTitle(title);
		}
		builder.setMessage(message);
		// The single button uses the negative slot, so it sits where the "conservative" button
		// does in the two-button dialogs.
		builder.setNegativeButton(btnBack, clickListenerRadical);
		builder.setCancelable(isCancelAble);
		builder.show();
	}

	/**
	 * 弹出对话框
	 * @param activity
	 * @param message
	 * @param btnBack
	 */
	public static void showDialog(Activity activity,String message,String btnBack){
		// Passing -1 and null shows no icon and no title. The dialog is always cancelable, and the
		// button has no listener, so pressing it only closes the dialog.
		showDialog(activity, -1, null, null, message, btnBack, true);
	}

	/**
	 * 弹出对话框(标题用默认的R.string.friendly_warnning)
	 * @param activity
	 * @param clickListenerRadical
	 * @param message
	 * @param btnBack
	 * @param isCancelAble
	 */
	public static void showDialog(Activity activity,DialogInterface.OnClickListener clickListenerRadical,String message,String btnBack,boolean isCancelAble){
		showDialog(activity, android.R.drawable.ic_dialog_info, activity.getString(R.string.friendly_warnning), clickListenerRadical, message, btnBack, isCancelAble);
	}

	public static void showToast(Context context,CharSequence text,int duration){
		Toast.makeText(context, text, duration).show();
	}

	public static void showToast(Context context,int resId,int duration){
		Toast.makeText(context, resId, duration).show();
	}

	/**
	 * 判断当前是否为飞行模式(true->飞行模式打开)
	 * @param context
	 * @return
	 */
    public static boolean isAirModeOn(Context context){
    	// If the setting is missing, the default of 0 applies and this reports false.
    	return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
    }
}
