package com.pritevo.smartretail.LtTestDemo.lttestutils;

import java.security.MessageDigest;

/**
 * 设备密码加密
 */
public class LT_Encrypt {

	/**
	 * The password's MD5 as 32 lower-case hex characters, in bytes: what the encrypted
	 * setMetaData path sends in place of the plain password.
	 */
	public static byte[] getEncryPwdByte(String pwd) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(pwd.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString().getBytes();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
