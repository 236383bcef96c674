/*
 * Obscures a string by running its bytes through a key-based transform in key-length blocks, then
 * Base64-encoding the result. Encryption applies `swap`, `xor` and `minus` to each block, and
 * decryption applies the same steps in reverse order. `xor` and `minus` are each their own
 * inverse, which lets the reversed order undo them. Both steps change the array in place, and the
 * same array is returned. It also has helpers that convert between hex strings and bytes.
 */
package com.zentezo.g3wlan.client.beijing.function.device;

import java.io.ByteArrayOutputStream;

public class SimpleEn {

	public final static int MODE_DECRYPT = 0;

	public final static int MODE_ENCRYPT = 1;

	// 加密
	private static byte[] encrypt(byte[] data, String secureKey) {
		return algorithm(data, secureKey, MODE_ENCRYPT);
	}

	// 解密
	private static byte[] decrypt(byte[] data, String secureKey) {
		return algorithm(data, secureKey, MODE_DECRYPT);
	}
	public static String encode(String comm) {
		//执行加密操作。加密后的结果通常都会用Base64编码进行传输	
		byte[]  encryptResult = encrypt(comm.getBytes(), "ENCRYPTION_KEY_PLACEHOLDER");
		byte[] da= Base64.encode(encryptResult);
		String encoder = new String(da);
		return encoder;
	}
	
	/**
	 * Takes the key first and the data second, the reverse of `algorithm`'s order.
	 */
	private static byte[] DesEncrypt(byte[] des_key, byte[] des_data, int flag) {
		return algorithm(des_data, des_key, flag);
	}

	private static byte[] algorithm(byte[] data, byte[] key, int modeFlag) {
		long t1 = System.currentTimeMillis();
		// Null or empty data is returned unchanged.
		if (data == null || data.length == 0)
			return data;
		// An empty key makes the division below throw ArithmeticException.
		int blockLength = key.length;
		// Block count example: 10 data bytes with a 4-byte key give (10+4)/4 = 3 blocks of 4, 4
		// and 2 bytes. With 8 bytes the third block has length 0, and the steps do nothing on it.
		int time = (data.length + blockLength) / blockLength;
		System.out.println("time : " + time);
		for (int i = 0; i < time; i++) {
			int length = (i * blockLength + blockLength) <= data.length ? blockLength
					: (data.length - i * blockLength);
			System.out.println("length : " + length);
			int startIndex = i * blockLength;
			if (modeFlag == MODE_ENCRYPT) {
				swap(data, startIndex, length);
				xor(data, startIndex, length, key);
				minus(data, startIndex, length);
			} else if (modeFlag == MODE_DECRYPT) {
				minus(data, startIndex, length);
				xor(data, startIndex, length, key);
				swap(data, startIndex, length);
			} else {
				throw new IllegalArgumentException("wrong encrypt mode");
			}
		}
		long t2 = System.currentTimeMillis();
		return data;
	}

	/**
	 * 
	 * @param data
	 *            数据
	 * @param secureKey
	 *            密钥
	 * @param modeFlag
	 *            ENCRYPT OR DECRYPT
	 * @return
	 */
	private static byte[] algorithm(byte[] data, String secureKey, int modeFlag) {
		return algorithm(data, secureKey.getBytes(), modeFlag);
	}

	private static void swap(byte[] data, int startIndex, int length) {
		int maxIndex = length - 1;
		if (length > 1) {
			for (int j = 0; j < length && j < maxIndex; j++) {
				byte tmp = data[maxIndex + startIndex];
				data[j + startIndex] = data[j + startIndex];
				data[maxIndex + startIndex] = tmp;
			}
		}
	}

	private static void xor(byte[] data, int startIndex, int length,
			byte[] keyBytes) {
		for (int i = 0; i < length; i++) {
			// `i` stays below `length`, which is at most the key length, so each block reuses the
			// key from its first byte.
			data[i + startIndex] = (byte) (data[i + startIndex] ^ keyBytes[i]);
		}
	}

	private static void minus(byte[] data, int startIndex, int length) {
		for (int i = 0; i < length; i++) {
			// Equivalent to a bitwise complement: 0x41 becomes 0xBE, and applying it again gives
			// back 0x41.
			data[i + startIndex] = (byte) ((0xff - data[i + startIndex]) & 0xff);
		}
	}

	/**
	 * Reads two hex digits per byte, in either case; for example "4f" gives 4*16+15 = 79. An odd
	 * length or a non-hex digit throws IllegalArgumentException. With "ff", 240 narrows to -16,
	 * and adding 15 gives -1, which is 0xff.
	 */
	private static byte[] hexStr(String sdata) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < sdata.length(); i += 2) {
			char hc = sdata.charAt(i);
			if (i + 1 >= sdata.length())
				throw new IllegalArgumentException();
			char lc = sdata.charAt(i + 1);
			byte b = 0x00;
			if (hc >= '0' && hc <= '9') {
				b += (hc - '0') * 16;
			} else if (hc >= 'a' && hc <= 'f') {
				b += (hc - 'a' + 10) * 16;
			} else if (hc >= 'A' && hc <= 'F') {
				b += (hc - 'A' + 10) * 16;
			} else {
				throw new IllegalArgumentException();
			}
			if (lc >= '0' && lc <= '9') {
				b += lc - '0';
			} else if (lc >= 'a' && lc <= 'f') {
				b += lc - 'a' + 10;
			} else if (lc >= 'A' && lc <= 'F') {
				b += lc - 'A' + 10;
			} else {
				throw new IllegalArgumentException();
			}
			out.write(b);
		}
		return out.toByteArray();
	}

	private static String byte2HexString(byte[] data) {
		StringBuffer checksumSb = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			String hex = Integer.toHexString((data[i] & 0xFF));
			// Pads single digits so each byte gives exactly two characters, for example 0x0a
			// becomes "0a".
			if (hex.length() < 2) {
				checksumSb.append("0");
			}
			checksumSb.append(hex);
		}
		return checksumSb.toString();
	}
}
