/*
 * Builds three device commands (lock, password change and time sync). Each one fills a request
 * bean from LT_RequestBean, serializes it, and passes the bytes with a request code to
 * LT_NetRequest.ProtocolSendData. Each send registers an anonymous LT_IProtocolResponse that
 * checks the reply code and parses the bytes with the matching LT_ResponseBean class. A result of
 * 1 goes to the caller's onSuccessed and any other value to onFailed. One shared instance holds
 * the Context last passed to getInstanse, which the time sync reads for the clock format.
 */
package com.pritevo.smartretail.LtTestDemo.lttestprotocol;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import com.pritevo.smartretail.LtTestDemo.lttestmodel.LT_DeviceModel;

import java.sql.Date;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class LT_Request {
	/**
	 * Created lazily under a class lock; volatile lets the unlocked first null check see a fully
	 * built instance.
	 */
	private static volatile LT_Request singleton = null;
	private Context mContext;
	
	public static LT_Request getInstanse(Context ctx) {
		if (singleton == null) {
			synchronized(LT_Request.class) {
				if (singleton == null) {
					singleton = new LT_Request();
				}
			}
		}
		// The context is replaced on every call, even when the instance already exists, so
		// SendSyncTimeCommand uses the Context of the most recent caller.
		singleton.mContext = ctx;
		return singleton;
	}
	
	// 开关锁
	public void SendUnlockCommand(final LT_DeviceModel deviceModel, String lockPwd, final LT_IResultCallBack callBack) {
		// The password is copied into a zero-filled 32-byte field. For example, "1234" fills 4
		// bytes and leaves 28 zeros, and anything over 32 bytes is cut to its first 32. getBytes
		// uses the platform default charset, and a null password throws NullPointerException here.
		byte[] lockPwdBytes = new byte[32];
		byte[] tmpBytes = lockPwd.getBytes();
		System.arraycopy(tmpBytes, 0, lockPwdBytes, 0, tmpBytes.length > lockPwdBytes.length ? lockPwdBytes.length : tmpBytes.length);
		
		LT_RequestBean._TLV_V_Lock_Req lockRequest = new LT_RequestBean._TLV_V_Lock_Req();
		lockRequest.deviceId = 0;
		lockRequest.action = 1;
		lockRequest.channel = 10;
		lockRequest.delayTime = 5;
		lockRequest.lockPwd = lockPwdBytes;
		lockRequest.reverse = new byte[2]; 

		byte[] data = lockRequest.serialize();
		
		// Only the reply TLV_T_LOCK_RSP is handled. Any other code is dropped and neither callback runs.
		LT_NetRequest.getInstanse().ProtocolSendData(LT_IProtocolResponse.TLV_T_LOCK_REQ, deviceModel, data, new LT_IProtocolResponse() {
			
			@Override
			public void onSuccessed(int commandCode, Object resultObj) {
				if (commandCode == TLV_T_LOCK_RSP) {
					byte[] data = (byte[])resultObj;
					LT_ResponseBean._TLV_V_Lock_Rsp result = new LT_ResponseBean._TLV_V_Lock_Rsp(data);
					Log.i("", "result = "+result.result);
					// A device result of 1 is success; any other result value goes to onFailed, so
					// that callback receives both device result codes and transport error codes.
					if (result.result == 1) {
						callBack.onSuccessed(result);
					} else {
						callBack.onFailed(result.result);
					}
				}
			}
			
			@Override
			public void onFailed(int errCode) {
				callBack.onFailed(errCode);
			}
		});
	}
	
	// 修改密码
	public void SendEditPwdCommand(final LT_DeviceModel deviceModel, String old_pwd, String new_pwd, final LT_IResultCallBack callBack) {
		// Both passwords get the same zero-padded, truncating 32-byte copy as the lock command,
		// giving a 66-byte payload of old password, new password, then 2 reserve bytes.
		byte[] oldPwdBytes = new byte[32];
		byte[] tmpBytes = old_pwd.getBytes();
		System.arraycopy(tmpBytes, 0, oldPwdBytes, 0, tmpBytes.length > oldPwdBytes.length ? oldPwdBytes.length : tmpBytes.length);
		
		byte[] newPwdBytes = new byte[32];
		byte[] tmpBytes2 = new_pwd.getBytes();
		System.arraycopy(tmpBytes2, 0, newPwdBytes, 0, tmpBytes2.length > newPwdBytes.length ? newPwdBytes.length : tmpBytes2.length);
		
		LT_RequestBean._TLV_V_EDIT_PWD_Req request = new LT_RequestBean._TLV_V_EDIT_PWD_Req();
		request.newPwd = newPwdBytes;
		request.oldPwd = oldPwdBytes;
		request.reserve = new byte[2];
		
		byte[] commend = request.serialize();

		LT_NetRequest.getInstanse().ProtocolSendData(LT_IProtocolResponse.TLV_T_RENEW_GLOCKPWD_REQ, deviceModel, commend, new LT_IProtocolResponse() {
			
			@Override
			public void onSuccessed(int commandCode, Object resultObj) {
				// As with the lock command, only the reply TLV_T_RENEW_UNGLKPWD_RSP reaches the callback.
				if (commandCode == TLV_T_RENEW_UNGLKPWD_RSP) {
					byte[] resultByte = (byte[])resultObj;
					LT_ResponseBean._TLV_V_EDIT_PWD_Rsp result = new LT_ResponseBean._TLV_V_EDIT_PWD_Rsp(resultByte);
						if (result.result == 1) {
							callBack.onSuccessed(result);
							
						} else {
							callBack.onFailed(result.result);
							
						}
				}
			}
			
			@Override
			public void onFailed(int errCode) {
				callBack.onFailed(errCode);
			}
		});
	}
	
	// 同步时间
	public void SendSyncTimeCommand(final LT_DeviceModel deviceModel, final LT_IResultCallBack callBack) {
		LT_RequestBean._TLV_V_TIMESYNREQ request = new LT_RequestBean._TLV_V_TIMESYNREQ();
		// The clock format is read through mContext, so getInstanse must have supplied a Context
		// before this runs.
		if(DateFormat.is24HourFormat(mContext)){
			request.istwelve = 0;//24小时
		} else {
			request.istwelve = 1;//12小时
		}
		
		Calendar c = Calendar.getInstance(Locale.getDefault());
		
		int zoneOffset = c.get(Calendar.ZONE_OFFSET); 
		// ZONE_OFFSET is in milliseconds and excludes daylight saving; dividing by 1000 gives
		// seconds. For example, UTC+8 is 28800000 ms, sent as 28800.
		request.timezone = zoneOffset / 1000;
		TimeZone tz = TimeZone.getDefault();
		Date date = new Date(System.currentTimeMillis());  
		boolean inDaylightTime = tz.inDaylightTime(date);
		// dst is set only while daylight time is in effect right now; for example, a one-hour
		// saving gives 3600. Otherwise it keeps its default of 0.
		if(inDaylightTime == true) {
			request.dst = tz.getDSTSavings()/1000;
		}
		// sec holds whole Unix seconds and usec the leftover milliseconds, 0 to 999.
		request.sec = Integer.parseInt(""+System.currentTimeMillis()/1000);
		request.usec = Integer.parseInt(""+System.currentTimeMillis()%1000);
		
		byte[] commend = request.serialize();

		LT_NetRequest.getInstanse().ProtocolSendData(LT_IProtocolResponse.TLV_T_TIMESYNREQ, deviceModel, commend, new LT_IProtocolResponse() {
			
			@Override
			public void onSuccessed(int commandCode, Object resultObj) {
				if (commandCode == TLV_T_TIMESYNRSP) {
					byte[] resultByte = (byte[])resultObj;
					LT_ResponseBean._TLV_V_TIMESYNRSP result = new LT_ResponseBean._TLV_V_TIMESYNRSP(resultByte);
						if (result.result == 1) {
							callBack.onSuccessed(result);
							
						} else {
							callBack.onFailed(result.result);
							
						}
				}
			}
			
			@Override
			public void onFailed(int errCode) {
				callBack.onFailed(errCode);
			}
		});
	}
}
