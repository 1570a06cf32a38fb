// Stand-in for YSDK, which no registry serves: only the members this project calls.
package com.tencent.ysdk.module.user;

/** A login record; ret is non-zero when there is none. */
public class UserLoginRet {
	public int ret;
	public int flag;
	public String msg;
	public int platform;
	public String open_id;
	public String pf;
	public String pf_key;
	public String pay_token;
	public String access_token;

	public String getPayToken() {
		return pay_token;
	}

	public String getAccessToken() {
		return access_token;
	}
}
