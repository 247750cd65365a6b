/*
 * Stand-in for the hidden string table, which is not part of this source: decode(id) returns a
 * placeholder made from the id alone ("s" and the id's digits), distinct for every id, with no
 * table behind it and no real text.
 */
package com.ds.storage;

public class StringDecoder {

	public static String decode(int id) {
		return "s" + id;
	}
}
