package com.ds.base64;

import android.text.TextUtils;

import com.ds.storage.StringDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class Base64Util {

	/**
	 * Encodes without line breaks; a line length of 0 disables wrapping in Base64OutputStream.
	 */
	public static byte[] encode(byte in[]) {
		return encodeWithLineLength(in, 0);
	}

	/**
	 * The stream codec is reused over in-memory arrays; any IOException is rethrown unchecked.
	 */
	public static byte[] encodeWithLineLength(byte in[], int lineLength) {
		ByteArrayInputStream bais = new ByteArrayInputStream(in);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			encodeStream(bais, baos, lineLength);
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
		return baos.toByteArray();
	}

	public static void encodeStream(InputStream in, OutputStream out, int lineLength) throws IOException {
		Base64OutputStream output = new Base64OutputStream(out, lineLength);
		copy(in, output);
		// A trailing group of one or two bytes is only written here, padded with '='. Without this
		// call those bytes are lost.
		output.flushBlock();
	}

	/**
	 * Malformed input makes Base64InputStream throw an IOException, which surfaces here as a
	 * RuntimeException.
	 */
	public static byte[] decode(byte in[]) {
		ByteArrayInputStream bais = new ByteArrayInputStream(in);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			decodeStream(bais, baos);
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
		return baos.toByteArray();
	}

	public static void decodeStream(InputStream in, OutputStream out) throws IOException {
		Base64InputStream base64Input = new Base64InputStream(in);
		copy(base64Input, out);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte buf[] = new byte[1024];
		int read = 0;
		while((read = in.read(buf)) != -1) {
			out.write(buf, 0, read);
		}
	}

	/**
	 * Returns null for null or empty input and when the charset is unsupported. Input bytes use
	 * the platform default charset.
	 */
	public static String encode(String contentString) {
		String content = null;
		if (!TextUtils.isEmpty(contentString)) {
			byte[] contentByte = Base64Util.encode(contentString.getBytes());
			try {
				content = new String(contentByte, StringDecoder.decode(581));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	public static String decode(String contentString) {
		String content = null;
		if (!TextUtils.isEmpty(contentString)) {
			byte[] contentByte = Base64Util.decode(contentString.getBytes());
			try {
				content = new String(contentByte, StringDecoder.decode(581));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return content;
	}
	
}
