package com.obdabex.smartcooker.workstation.client.bt.parser;

import java.nio.charset.Charset;

/**
 * Byte helpers for the frames and values exchanged with the cooker. Numbers travel
 * least-significant byte first; command frames are written as hex text in wire order.
 */
public class Utils {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * Hex text in wire order, two digits per byte: "BC0020..." gives {0xBC, 0x00, 0x20, ...}.
	 */
	public static byte[] hexStringToCmdBytes(String hex) {
		String text = hex.length() % 2 == 0 ? hex : "0" + hex;
		byte[] result = new byte[text.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
		}
		return result;
	}

	/**
	 * A hex number such as the short UUID "2a24", returned least-significant byte first
	 * ({0x24, 0x2A}), the order bytesToInt reads.
	 */
	public static byte[] hexStringToDscBytes(String hex) {
		byte[] bytes = hexStringToCmdBytes(hex);
		byte[] result = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			result[i] = bytes[bytes.length - 1 - i];
		}
		return result;
	}

	/**
	 * Little-endian, each byte unsigned: {0x24, 0x2A} gives 0x2A24. Up to 4 bytes are read.
	 */
	public static int bytesToInt(byte[] b) {
		int value = 0;
		for (int i = Math.min(b.length, 4) - 1; i >= 0; i--) {
			value = (value << 8) | (b[i] & 0xFF);
		}
		return value;
	}

	/**
	 * Four bytes, little-endian.
	 */
	public static byte[] intToBytes(int v) {
		return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
	}

	/**
	 * Text of a device-information value; trailing NUL padding is dropped. Null gives "".
	 */
	public static String bytesToAscii(byte[] b) {
		if (b == null) {
			return "";
		}
		int end = b.length;
		while (end > 0 && b[end - 1] == 0) {
			end--;
		}
		return new String(b, 0, end, Charset.forName("US-ASCII"));
	}

	/**
	 * "AA 00 40 01 ..." for logs and DeviceStatus.errerData. Null gives "".
	 */
	public static String bytesToSpaceHexString(byte[] b) {
		if (b == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(HEX[(b[i] >> 4) & 0x0F]).append(HEX[b[i] & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * Two hex digits per byte, no separator. Null gives "".
	 */
	public static String bytesToHexString(byte[] b) {
		return bytesToSpaceHexString(b).replace(" ", "");
	}
}
