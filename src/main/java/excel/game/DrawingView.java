package excel.game;

import java.util.zip.CRC32;

/**
 * The licence checksum. GameFlow compares ExcelSGS.signature with the checksum of the expected
 * version and the licence text; a mismatch leaves state.versionOk false.
 */
final class DrawingView {

	private DrawingView() {
	}

	/** CRC-32 of the version (four bytes, high first) followed by the text's UTF-8 bytes. */
	static int checksum(int version, String text) {
		CRC32 crc = new CRC32();
		crc.update(new byte[] { (byte) (version >>> 24), (byte) (version >>> 16), (byte) (version >>> 8),
				(byte) version });
		crc.update(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		return (int) crc.getValue();
	}
}
