package com.ds.base64;

import com.ds.storage.StringDecoder;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Packs up to three bytes into buffer, then emits four characters. Call flushBlock or close to
 * write a trailing partial group.
 */
public class Base64OutputStream extends OutputStream {

	private OutputStream out = null;
	
	private int buffer = 0;
	private int pending = 0;
	private int lineCount = 0;
	private int lineLength = 0;
	
	public Base64OutputStream(OutputStream out, int lineLength) {
		this.out = out;
		this.lineLength = lineLength;
	}
	
	protected void flushBlock() throws IOException {
		if (pending > 0) {
			// lineCount grows by 4 per group, so lineLength must be a multiple of 4. Otherwise the
			// counts never match and no break is written.
			if (lineLength > 0 && lineCount == lineLength) {
				// Then we have exceeded the requested line length. Place a new line here
				// and reset the lineCount.
				out.write(StringDecoder.decode(856).getBytes());
				lineCount = 0;
			}
			
			// Each shift pair isolates one 6-bit field of the low 24 bits. With one pending byte
			// the last two characters are padding, with two only the last.
			char c1 = Base64Constants.alphabet.charAt(buffer << 8 >>> 26);
			char c2 = Base64Constants.alphabet.charAt(buffer << 14 >>> 26);
			char c3 = (pending >= 2) ? Base64Constants.alphabet.charAt(buffer << 20 >>> 26) : Base64Constants.padChar;
			char c4 = (pending >= 3) ? Base64Constants.alphabet.charAt(buffer << 26 >>> 26) : Base64Constants.padChar;
			
			out.write(c1);
			out.write(c2);
			out.write(c3);
			out.write(c4);
			
			lineCount += 4;
			pending = 0;
			buffer = 0;
		}
	}
	
	@Override
	public void close() throws IOException {
		flushBlock();
		out.close();
	}

	@Override
	public void write(int i) throws IOException {
		int b = i & 0xff;
		// The first byte goes to bits 16–23, the second to 8–15, the third to 0–7.
		buffer = buffer | (b << (16 - pending * 8));
		pending++;
		if (pending == 3) {
			flushBlock();
		}
	}
}
