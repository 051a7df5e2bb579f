/*
 * Maps QR error correction levels to their two-bit codes and back. forBits indexes VALUES by the
 * code, so forBits(2) returns H and forBits(L.getBits()) returns L.
 */
package com.baidu.scancode.zxing.qrcode.decoder;

/**
 * 二维码纠错等级
 */
public enum ErrorCorrectionLevel {

	/**
	 * L = ~7% correction
	 */
	L(0x01),
	/**
	 * M = ~15% correction
	 */
	M(0x00),
	/**
	 * Q = ~25% correction
	 */
	Q(0x03),
	/**
	 * H = ~30% correction
	 */
	H(0x02);

	private final int bits;

	private ErrorCorrectionLevel(int bits) {
		this.bits = bits;
	}

	public int getBits() {
		return bits;
	}

	private static final ErrorCorrectionLevel[] VALUES = { M, L, H, Q };

	public static ErrorCorrectionLevel forBits(int bits) {
		// Only codes 0 to 3 are valid; any other code throws.
		if (bits < 0 || bits >= VALUES.length) {
			throw new IllegalArgumentException();
		}
		return VALUES[bits];
	}
}
