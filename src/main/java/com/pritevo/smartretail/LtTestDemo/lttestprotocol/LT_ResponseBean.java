/*
 * Parses device replies. Each constructor reads a little-endian 2-byte result and then 2 more
 * bytes from the start of the reply, ignoring any bytes after the fourth. A reply shorter than 4
 * bytes throws BufferUnderflowException. GetStructSize returns that size of 4, but the
 * constructors do not call it.
 */
package com.pritevo.smartretail.LtTestDemo.lttestprotocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LT_ResponseBean {
	
	public static class _TLV_V_Lock_Rsp {
		public short result;
		public short reverse;
		
		public static int GetStructSize() {
			return 4;
		}
		
		public _TLV_V_Lock_Rsp(byte[] data) {
			ByteBuffer buffez = ByteBuffer.wrap(data);
			buffez.order(ByteOrder.LITTLE_ENDIAN);
			
			// The bytes 01 00 decode to a result of 1, which LT_Request treats as success.
			result = buffez.getShort();
			reverse = buffez.getShort();
		}
	}
	
	public static class  _TLV_V_EDIT_PWD_Rsp {
		public short result;
		public short reserve;
		
		public static int GetStructSize() {
			return 4;
		}
		
		public _TLV_V_EDIT_PWD_Rsp(byte[] data) {
			ByteBuffer buffez = ByteBuffer.wrap(data);
			buffez.order(ByteOrder.LITTLE_ENDIAN);
			
			result = buffez.getShort();
			reserve = buffez.getShort();
		}
	}
	
	public static class  _TLV_V_TIMESYNRSP {
		public short result;
		public byte[] reserve;
		
		public static int GetStructSize() {
			return 4;
		}
		
		/**
		 * Reads a 2-byte result and then 2 reserve bytes (GetStructSize 4).
		 */
		public _TLV_V_TIMESYNRSP(byte[] data) {
			ByteBuffer buffez = ByteBuffer.wrap(data);
			buffez.order(ByteOrder.LITTLE_ENDIAN);
			
			result = buffez.getShort();
			reserve = new byte[2];
			buffez.get(reserve);
		}
	}
}
