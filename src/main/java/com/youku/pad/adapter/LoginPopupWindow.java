/*
 * Shows a full-screen modal login form, prefilled with the username and password stored in the
 * default shared preferences, and starts a LoginTask with the given handler when both fields are
 * filled. The first createPopupWindow call builds the window and its listeners, and every call
 * shows it centred. Empty fields raise an alert dialog while the form stays open. The register
 * button dismisses the form and opens RegisterPopupWindow with the same handler, state and anchor.
 */
package com.youku.pad.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.youku.pad.R;
import com.youku.pad.task.LoginTask;

public class LoginPopupWindow extends PopupWindow {

	public PopupWindow popupWindow;
	private View popupLocalView;
	private LayoutInflater inflater;
	private Button btnLogin;
	private Button btnCancel;
	private Button btnRegsiter;
	private EditText userName;
	private EditText passWord;
	private Context context;
	/**
	 * Only read, under the keys "username" and "password"; nothing here writes to it.
	 */
	SharedPreferences sharedPreferences;
	private String user_name;
	private String pass_word;
	private Handler handler;
	/**
	 * Not used here except to forward it to RegisterPopupWindow.
	 */
	private int state;
	
	public LoginPopupWindow(Context context,Handler handler,int state,View  ParentView){
		super(context);
		this.handler = handler;
		this.context = context;
		this.state = state;
		popupLocalView = ParentView;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Builds the form only on the first call; later calls reuse the same window and only show it
	 * again.
	 */
	public PopupWindow createPopupWindow(){
		if(popupWindow == null){
			View layout = inflater.inflate(R.layout.login, null);
			btnLogin = (Button) layout.findViewById(R.id.btnlogin);
			btnCancel = (Button) layout.findViewById(R.id.btncancel);
			btnRegsiter = (Button) layout.findViewById(R.id.btnregister);
			userName = (EditText) layout.findViewById(R.id.username);
			userName.setSingleLine();
			passWord = (EditText) layout.findViewById(R.id.password);
			passWord.setSingleLine();
			passWord.setInputType(129);//text password
			
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			user_name = sharedPreferences.getString("username", "");
			pass_word = sharedPreferences.getString("password", "");
			
			// Empty stored values leave the fields as the layout defines them.
			if(user_name != null && !"".equals(user_name)){
				userName.setText(user_name);
			}
			
			if(pass_word != null && !"".equals(pass_word)){
				passWord.setText(pass_word);
			}
			// -1 is MATCH_PARENT for width and height, so the form covers the screen; true makes
			// it focusable.
			popupWindow = new PopupWindow(layout, -1,-1, true);
			
			btnLogin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Both values are trimmed, so whitespace-only input counts as empty. The
					// username is checked first, so with both fields empty only the username error
					// appears.
					String pass_word = passWord.getText().toString().trim();
					String user_name = userName.getText().toString().trim();
					if(user_name != null && !"".equals(user_name)){
						if(pass_word != null && !"".equals(pass_word)){
							// 登录任务
							popupWindow.dismiss();
							// The form is dismissed before the task is created; the handler is
							// passed to the task.
							doLogin(user_name, pass_word);
						}else{
							// 提示错误消息窗口
							alertLoginError(R.string.text_password_null);
						}
					}else{
						// 提示错误消息窗口
						alertLoginError(R.string.text_username_null);
					}
				}
			});
			
			btnRegsiter.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					doRegister();
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
		}
		
		// Outside touches don't close the form, and a translucent black background dims what is
		// behind it.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x70000000));
		popupWindow.showAtLocation(popupLocalView, Gravity.CENTER_HORIZONTAL, 0,0);
		popupWindow.update();
		return popupWindow;
	}
	
	/**
	 * The dialog has an empty title and one confirm button that only closes it; it can't be
	 * cancelled with back, so the user must press that button.
	 */
	public void alertLoginError(int msg){
    	new AlertDialog.Builder(context).
	    	setTitle(""). 
	    	setMessage(msg).
	    	setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
		    	public void onClick(DialogInterface dialoginterface, int i) {
		    		return;
		    	}
	    	}).
	    	setCancelable(false).
	    	show();
    }

	/**
	 * Uses the two-argument LoginTask; registration uses the three-argument form that adds an
	 * email.
	 */
	public void doLogin(String user,String password){
		LoginTask loginTask = new LoginTask(user,password);
		loginTask.execute(handler);
	}
	
	/**
	 * Dismisses this form, then opens the registration form at the same anchor.
	 */
	public void doRegister(){
		popupWindow.dismiss();
		RegisterPopupWindow registerPopupWindow = new RegisterPopupWindow(context,handler,state,popupLocalView);
		registerPopupWindow.createPopupWindow();
	}

}
