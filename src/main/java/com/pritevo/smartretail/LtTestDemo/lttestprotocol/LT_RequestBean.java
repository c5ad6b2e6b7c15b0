/*
 * Serializes request payloads for the device protocol. Each nested class has fields the caller
 * fills. Its serialize method writes them in a fixed order, little-endian, into a fresh buffer of
 * Data_Size bytes and returns the backing array, so any unwritten bytes stay zero.
 */
package com.pritevo.smartretail.LtTestDemo.lttestprotocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LT_RequestBean {
	public static class _TLV_V_Lock_Req {
		public static final int Data_Size = 44;
		public int deviceId;
		public byte[] lockPwd = new byte[32];
		public int delayTime;
		public byte channel;
		public byte action;
		public byte[] reverse = new byte[2];
		
		public byte[] serialize() {
			ByteBuffer buffez = ByteBuffer.allocate(Data_Size);
			buffez.order(ByteOrder.LITTLE_ENDIAN);
			
			buffez.putInt(deviceId);
			// Takes exactly the first 32 bytes of lockPwd, so the layout is 4 + 32 + 4 + 1 + 1 + 2
			// = 44, matching Data_Size.
			buffez.put(lockPwd, 0, 32);
			buffez.putInt(delayTime);
			buffez.put(channel);
			buffez.put(action);
			buffez.put(reverse);
			
			byte[] data = buffez.array();
			return data;
		}
	}
	
	public static class _TLV_V_EDIT_PWD_Req {
		public static final int Data_Size = 66;
		public byte[] oldPwd = new byte[32];
		public byte[] newPwd = new byte[32];
		public byte[] reserve = new byte[2];
		
		public byte[] serialize() {
			ByteBuffer buffez = ByteBuffer.allocate(Data_Size);
			buffez.order(ByteOrder.LITTLE_ENDIAN);
			
			// put copies whole arrays, so oldPwd, newPwd and reserve must total at most 66 bytes
			// or BufferOverflowException is thrown.
			buffez.put(oldPwd);
			buffez.put(newPwd);
			buffez.put(reserve);
			
			byte[] data = buffez.array();
			return data;
		}
	}
	
	public static class _TLV_V_TIMESYNREQ {
		public static final int Data_Size = 40;
		public byte istwelve; 	     //是否12小时制
		public byte[] reserve8 = new byte[3];
		int timezone;		//时区
		int dst;			//夏令时
		int sec;
		int usec;
		
		public byte[] serialize() {
			// The fields written take 1 + 3 + 4 × 4 = 20 bytes, so the last 20 of the 40 bytes are
			// zero.
			ByteBuffer buffez = ByteBuffer.allocate(Data_Size);
			buffez.order(ByteOrder.LITTLE_ENDIAN);

			buffez.put(istwelve);
			buffez.put(reserve8);
			buffez.putInt(timezone);
			buffez.putInt(dst);
			buffez.putInt(sec);
			buffez.putInt(usec);
			
			byte[] data = buffez.array();
			return data;
		}
	}
}
