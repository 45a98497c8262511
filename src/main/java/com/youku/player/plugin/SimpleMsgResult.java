package com.youku.player.plugin;

/**
 * Until the setters run, succ is false and msg is null.
 */
public class SimpleMsgResult {
	//上传结果，是否成功
	private boolean succ;
	//提示语
	private String msg;
	/**
	 * @param succ the succ to set
	 */
	public void setSucc(boolean succ) {
		this.succ = succ;
	}
	/**
	 * @return the succ
	 */
	public boolean getSucc() {
		return succ;
	}
	/**
	 * @param msg the msg to set
	 */
	public void setMsg(String msg) {
		this.msg = msg;
	}
	/**
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}
}
