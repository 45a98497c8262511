/*
 * Shows a full-screen registration form that checks each field when it loses focus and checks all
 * fields again, in a fixed order, when Register is pressed, then starts a three-argument LoginTask
 * with the handler. Focus listeners store the field text in fields, and the register click
 * refreshes all four before doRegister reads them. popupWindow is static, so every instance shares
 * the last form created; the terms panel hides it and its back button shows it again. Login
 * dismisses the form and opens LoginPopupWindow.
 */
package com.youku.pad.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.youku.pad.R;
import com.youku.pad.task.LoginTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterPopupWindow extends PopupWindow {
	/**
	 * Static, so the terms panel's back button and doRegister act on the most recently created
	 * form across instances.
	 */
	public static PopupWindow popupWindow;
	private EditText userName;
	private EditText passWord;
	private EditText passwordAgain;
	private EditText email;
	private Button btnLogin;
	private Button btnRegsiter;
	private Button btn_regiser_terms;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * These four cached strings are written by the focus listeners and the register click;
	 * doRegister reads only these, not the fields.
	 */
	private String emailString;
	private String user_name;
	private String pass_word;
	private String pass_again;
	private View popupLocalView;
	private Handler handler;
	private int state;
	private CheckBox agreeTerms;
	
	public RegisterPopupWindow(Context context,Handler handler,int state,View  ParentView){
		super(context);
		this.handler = handler;
		this.state = state;
		this.context = context;
		this.popupLocalView = ParentView;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Each call inflates a new form and replaces the shared static window.
	 */
	public PopupWindow createPopupWindow(){
		View layout = inflater.inflate(R.layout.register, null);
		btn_regiser_terms = (Button) layout.findViewById(R.id.register_terms);
		btnLogin = (Button) layout.findViewById(R.id.btnlogin);
		btnRegsiter = (Button) layout.findViewById(R.id.btnregister);
		userName = (EditText) layout.findViewById(R.id.username);
		userName.setSingleLine();
		passWord = (EditText) layout.findViewById(R.id.password);
		passWord.setSingleLine();
		passWord.setInputType(129);//text password
		
		passwordAgain = (EditText) layout.findViewById(R.id.passwordagain);
		passwordAgain.setSingleLine();
		passwordAgain.setInputType(129);//text password
		
		email = (EditText) layout.findViewById(R.id.email);
		email.setSingleLine();
		
		agreeTerms = (CheckBox) layout.findViewById(R.id.agree_terms);
		
		email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The email text is not trimmed; the format check runs only when focus leaves a
				// non-empty field.
				emailString = email.getText().toString();
				if(!hasFocus){
					if(emailString != null && !"".equals(emailString) && !checkEmail(emailString)){
						alertLoginError(R.string.text_email_fail);
					}
				}
			}
		});
		
		userName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Spaces are checked before length, so a name that fails both only reports the
				// space error.
				user_name = userName.getText().toString();
				if(!hasFocus){
					if(user_name != null && !"".equals(user_name)){
						if(!checkName(user_name)){
							alertLoginError(R.string.text_username_fail);
						}else if(!checkNameLength(user_name)){
							alertLoginError(R.string.text_username_length);
						}
					}
				}
			}
		});
		
		passWord.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Trimmed length must be 6 to 16 (5 fails, 16 passes); only then are the
				// characters checked.
				pass_word = passWord.getText().toString().trim();
				if(!hasFocus){
					if(pass_word != null && !"".equals(pass_word)){
						if(!(pass_word.length()>=6 && pass_word.length()<=16)){
							alertLoginError(R.string.text_password_length);
							
						}else if(!checkPasswordChinese(pass_word)){
							alertLoginError(R.string.text_password_chinese);
						}
					}
				}
			}
		});
		
		passwordAgain.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Compared only when both values are non-empty; pass_word comes from the password
				// listener or the last register click.
				pass_again = passwordAgain.getText().toString().trim();
				if(!hasFocus){
					if(pass_again != null && !"".equals(pass_again)){
						if(pass_word != null && !"".equals(pass_word)){
							if(!pass_again.equals(pass_word)){
								alertLoginError(R.string.text_reg_pwd_err);
							}
						}
					}
				}
			}
		});
		
		btnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doLogin();
			}
		});
		
		btnRegsiter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Refreshes all four values, because the focus listeners only update them when a
				// field gains or loses focus.
				pass_word = passWord.getText().toString().trim();
				emailString = email.getText().toString();
				pass_again = passwordAgain.getText().toString().trim();
				user_name = userName.getText().toString();
				
				doRegister();
			}
		});
		
		// Created after the listeners are attached; they read popupWindow only when clicked, so
		// the order is safe.
		popupWindow = new PopupWindow(layout, -1, -1, true);

		btn_regiser_terms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The form is dismissed before the terms panel is shown; the back button there
				// shows it again.
				popupWindow.dismiss();
				toTerms();
			}
		});
		
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x70000000));
		popupWindow.showAtLocation(popupLocalView, Gravity.CENTER_VERTICAL, 0,0);
		popupWindow.update();
		return popupWindow;
	}
	
	/**
	 * Runs the checks in this order and reports only the first failure: terms box, empty email,
	 * password and username, email format, space in name, name width, password length, password
	 * characters, matching confirmation. Only when all pass does it dismiss the form and start the
	 * task.
	 */
	public void doRegister(){
		if(!agreeTerms.isChecked()){	
			// 提示需同意服务条款
			alertLoginError(R.string.text_agreeterms);
		}else if(checkNull(emailString)){
			// 提示错误消息窗口
			alertLoginError(R.string.text_email_null);
		}else if(checkNull(pass_word)){
			// 提示错误消息窗口
			alertLoginError(R.string.text_password_null);
		}else if(checkNull(user_name)){
			// 提示错误消息窗口
			alertLoginError(R.string.text_username_null);
		}
		else if(!checkEmail(emailString)){
			alertLoginError(R.string.text_email_fail);
		}else if(!checkName(user_name)){
			alertLoginError(R.string.text_username_fail);
		}else if(!checkNameLength(user_name)){
			alertLoginError(R.string.text_username_length);
		}else if(!(pass_word.length()>=6 && pass_word.length()<=16)){
			alertLoginError(R.string.text_password_length);
			
		}else if(!checkPasswordChinese(pass_word)){
			alertLoginError(R.string.text_password_chinese);
		}else if(!pass_again.equals(pass_word)){
			alertLoginError(R.string.text_reg_pwd_err);
		}else if(checkNull(pass_again)){
			// 提示错误消息窗口
			alertLoginError(R.string.text_password_null);
		}else{
			// 注册任务
			popupWindow.dismiss();
			// The three-argument LoginTask carries the email as well as the name and password.
			LoginTask loginTask = new LoginTask(user_name,pass_word,emailString);
			loginTask.execute(handler);
		}
	} 
	
	/**
	 * Dismisses the shared form before opening the login form at the same anchor.
	 */
	public void doLogin(){
		popupWindow.dismiss();
		LoginPopupWindow loginPopupWindow = new LoginPopupWindow(context,handler,state,popupLocalView);
		loginPopupWindow.createPopupWindow();
	}
	
	/**
	 * Builds a new full-screen terms panel on each call; its back button closes it and shows the
	 * stored registration form again.
	 */
	private void toTerms(){
		View view = inflater.inflate(R.layout.register_terms, null);
		Button button_backButton = (Button) view.findViewById(R.id.btn_back_register);
		
		final PopupWindow termpopupWindow = new PopupWindow(view, -1, -1, true);
		button_backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				termpopupWindow.dismiss();
				popupWindow.showAtLocation(popupLocalView, Gravity.CENTER_VERTICAL, 0,0);
			}
		});
		
		termpopupWindow.setOutsideTouchable(false);
		termpopupWindow.setBackgroundDrawable(new ColorDrawable(0x70000000));
		termpopupWindow.showAtLocation(popupLocalView, Gravity.CENTER_VERTICAL, 0, 0);
		termpopupWindow.update();
	}
	
	/**
	 * Only null or "" count as empty; a string of spaces does not.
	 */
	public boolean checkNull(String str){
		if(str == null || "".equals(str)){
			return true;
		}else
			return false;
	}

	
	public void alertLoginError(int msg){
    	new AlertDialog.Builder(context).
	    	setTitle(R.string.AlertDialog_tips). 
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
	 * 匹配email地址
	 * @param email
	 * @return
	 */
    public boolean checkEmail(String email) {
		// 验证邮箱的正则表达式
		String format = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern regex = Pattern.compile(format);
		Matcher matcher = regex.matcher(email);
		boolean isMatched = matcher.matches();
		return isMatched;
	}
    /**
     * 检查用户名称
     * @param name
     * @return
     */
    public boolean checkName(String name){
    	// Only the space character ' ' fails; tabs and other whitespace pass.
    	int result = name.indexOf(" ");
    	if(result == -1){//无空格
    		return true;
    	}else{
    		return false;
    	}
    }
    
    public boolean checkNameLength(String name){
    	// Characters from U+4E00 to U+9FA5 count double. For example, 4 such characters plus 8
    	// others give 8 + 4 * 2 = 16 and pass, while 5 plus 7 give 17 and fail.
    	Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");//匹配中文字符
    	Matcher m = p.matcher(name);
    	int i =0;
    	while(m.find()){
    		i++;//统计中文字符数
    	}
    	int j = name.length();
    	// Same as length plus the count of double-width characters.
    	int k = (j-i) + i * 2;
    	if(k<=16){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    public boolean checkPasswordChinese(String password) {
    	// Counts ASCII letters and digits and returns true only when every character matched. An
    	// empty string also returns true, since 0 equals 0; callers check for empty input first.
    	Pattern p = Pattern.compile("[a-z]|[A-Z]|[0-9]");//匹配字母 数字 
    	Matcher m = p.matcher(password);
    	int i =0;
    	while(m.find()){
    		i++;//计算字母与数字的数量
    	}
    	if(i==password.length()){
    		return true;
    	}else{
    		return false;
    	} 
	}

}
