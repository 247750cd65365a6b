package com.ds.base64;

import com.ds.storage.StringDecoder;

class Base64Constants {

	/**
	 * A character's position in this string is the 6-bit value it encodes, so it needs 64 entries.
	 */
	static String alphabet = StringDecoder.decode(825);
	
	static char padChar = '=';

}
