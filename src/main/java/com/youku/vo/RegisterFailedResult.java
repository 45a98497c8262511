/*
 * Describes a failed registration as one item holding separate status and desc pairs for username,
 * captcha, email and the register step.
 */
package com.youku.vo;

public class RegisterFailedResult {
	public RegisterFailedResultItem result;
	
	/**
	 * These inner classes are not static, so creating one needs an enclosing RegisterFailedResult
	 * instance.
	 */
	public class RegisterFailedResultItem{
		public RegisterFailedResultItemUserName username;
		public RegisterFailedResultItemCaptcha captcha;
		public RegisterFailedResultItemEmail email;
		public RegisterFailedResultItemRegister register;
	}
	public class RegisterFailedResultItemUserName{
		public String status;
		public String desc;
	}
	public class RegisterFailedResultItemEmail{
		public String status;
		public String desc;
	}
	public class RegisterFailedResultItemCaptcha{
		public String status;
		public String desc;
	}
	public class RegisterFailedResultItemRegister{
		public String status;
		public String desc;
	}
}
