package com.cyvonix.riddles;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	/**
	 * Copies in 1024-byte chunks until read returns -1. A failed read or write is thrown to the
	 * caller, so a cut-off copy is not taken for a whole one; neither stream is closed here.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		byte[] bytes = new byte[1024];
		while (true) {
			int count = is.read(bytes, 0, 1024);
			if (count == -1) {
				break;
			}
			os.write(bytes, 0, count);
		}
	}
}
