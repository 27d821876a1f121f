/*
 * Inverts every bit of a byte array into a new array, so applying decrypt twice restores the
 * input.
 */
package com.vc.app.qcp5j6l6k2.common;

public class EncryptionUtil {

	protected static EncryptionUtil instance 			= null;
	
	public static EncryptionUtil getInstance() {
		if (instance == null) {
			instance = new EncryptionUtil();
		}
		return instance;
	}
	
	/**
	 * Invert every bit of the data
	 * 
	 * @param src
	 * @return
	 */
	public static byte[] decrypt(byte[] src) {
		int num = src.length;
		byte[] dstByte = new byte[num]; 

		for(int i = 0; i < num; i ++){
			byte b = src[i];
			// The compound XOR narrows the result back to byte, e.g. 0x0F becomes 0xF0.
			b ^= 0xffffffff;
			dstByte[i] = b;
		}
		return dstByte;
	}
}
