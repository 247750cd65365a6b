package com.ds.base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The alphabet and charset are hidden strings, so only what runs without their text is tested.
 */
@RunWith(RobolectricTestRunner.class)
public class Base64UtilTest {

	private void assertMalformed(String input) {
		try {
			Base64Util.decode(input.getBytes());
			fail("decoded " + input);
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void emptyInputGivesEmptyOutputBothWays() {
		assertArrayEquals(new byte[0], Base64Util.encode(new byte[0]));
		assertArrayEquals(new byte[0], Base64Util.encodeWithLineLength(new byte[0], 76));
		assertArrayEquals(new byte[0], Base64Util.decode(new byte[0]));
		assertNull(Base64Util.encode(""));
		assertNull(Base64Util.decode((String) null));
	}

	@Test
	public void lineBreaksAreSkipped() {
		assertArrayEquals(new byte[0], Base64Util.decode("\r\n\n".getBytes()));
	}

	@Test
	public void malformedInputRaisesRuntimeException() {
		// A character outside the alphabet, alone and after a whole group, a truncated group,
		// data after a padded group.
		String group = Base64Constants.alphabet.substring(0, 4);
		assertMalformed("!");
		assertMalformed(group + "!" + group);
		assertMalformed("==");
		assertMalformed("====\n");
	}
}
