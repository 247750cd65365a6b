package com.ds.base64;

import com.ds.storage.StringDecoder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes base64 text from the wrapped stream, three bytes per four-character group. CR and LF are
 * skipped. Any other character outside the alphabet, a truncated group, or data after a padded
 * group raises an IOException.
 */
public class Base64InputStream extends InputStream {

	private InputStream in;
	private int[] buffer;
	/**
	 * Current position in the buffer for reading.
	 */
	private int position = 0;
	
	/**
	 * We can get the return value of -1 from reading the base 64 input stream. To avoid
	 * attempting to read from it again when a -1 has already been returned, we will use
	 * this to remember when the end has been reached.
	 */
	private boolean endReached = false;
	
	public Base64InputStream(InputStream in) {
		this.in = in;
	}

	/**
	 * Fills buffer with the 1 to 3 bytes of the next group. At a clean end of input buffer becomes
	 * empty and endReached is set.
	 */
	private void readQuad() throws IOException {
		char[] quad = new char[4];
		boolean paddingActive = false;
		
		int quadPosition = 0;
		while (quadPosition < 4) {
			int r = in.read();
			if (r == -1) {
				if (quadPosition == 0) {
					buffer = new int[0];
					endReached = true;
					return;
				} else {
					throw new IOException(StringDecoder.decode(855));
				}
			}
			char c = (char) r;
			if (Base64Constants.alphabet.indexOf(c) != -1 || c == Base64Constants.padChar) {
				quad[quadPosition++] = c;
			} else if (c == '\r' || c == '\n') {
				// This is a mime-encoded input, just skip it when we encounter a new line.
			} else {
				throw new IOException(StringDecoder.decode(855));
			}
		}
		
		// Perform the required pad checks. All pad characters should follow one after another.
		// When we get to one, paddingActive should be set to true. Once paddingActive is true,
		// subsequent pad characters should have no further non-pad characters.
		for (int i = 0; i < 4; i++) {
			if (quad[i] != Base64Constants.padChar) {
				if (paddingActive) {
					throw new IOException(StringDecoder.decode(855));
				}
			} else if (!paddingActive) {
				// This is the first time we've encountered padding.
				paddingActive = true;
			}
		}
		
		int b;
		int padCount = 0;
		
		// A padded quad must be the last one of the input.
		if (quad[3] == Base64Constants.padChar) {
			if (in.read() != -1) {
				throw new IOException(StringDecoder.decode(855));
			}
			endReached = true;
			if (quad[2] == Base64Constants.padChar) {
				padCount = 2;
			} else {
				padCount = 1;
			}
		}
		
		int qvalue = 0;
		
		for (int i = 0; i < 4; i++) {
			if (quad[i] == Base64Constants.padChar) {
				// This pad char will be outside the range of the value it encodes.
				b = 0;
			} else {
				b = Base64Constants.alphabet.indexOf(quad[i]);
			}
			// Each character adds 6 bits, the first highest: indices 19, 22, 5, 46 give 0x4D616E,
			// which splits into the bytes 0x4D, 0x61, 0x6E.
			qvalue |= (b << (3 - i) * 6);
		}
		
		// One pad drops the last byte and two pads drop the last two, so a padded group yields 2
		// or 1 bytes.
		buffer = new int[3 - padCount];
		for (int i = 0; i < 3 - padCount; i++) {
			b = qvalue >>> ((2 - i) * 8) & 0xff;
			buffer[i] = b;
		}
	}
	
	@Override
	public int read() throws IOException {
		if (buffer == null || position == buffer.length) {
			// Then a Quad of input octets needs to be read from the base 64 input stream.
			if (endReached) {
				return -1;
			}
			readQuad();
			// An empty buffer means the end was reached. Resetting it to null sends later calls
			// down the endReached path.
			if (buffer.length == 0) {
				buffer = null;
				return -1;
			}
			position = 0;
		}
		return buffer[position++];
	}

	/**
	 * Reads byte by byte like InputStream's own bulk read, but lets a malformed-input error
	 * through instead of returning the bytes read before it.
	 */
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int count = 0;
		for (int c; count < len && (c = read()) != -1; count++) {
			b[off + count] = (byte) c;
		}
		return count == 0 && len > 0 ? -1 : count;
	}
	
	@Override
	public void close() throws IOException {
		in.close();
	}
}
