/*
 * Tests of ByteWriter's fixed-width writing. Integers are written big-endian in exactly their
 * given width, and strings and byte arrays are cut or zero-padded to their slot. Widths count
 * UTF-8 bytes, even when a cut splits a character.
 */
package com.tcd.commons.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ByteWriterTest {

	@Test
	public void intsAreBigEndianInExactlyTheirWidth() {
		ByteWriter writer = new ByteWriter(new byte[7]);
		writer.write(0x01020304, 4);
		writer.writeInt(0x0506, 2);
		// Width 1 keeps only the low byte: 0x1FF is written as 0xFF.
		writer.write(0x1FF, 1);
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, (byte) 0xFF}, writer.toByteArray());
	}

	@Test
	public void stringsAreCutOrZeroPaddedToTheirWidth() {
		ByteWriter writer = new ByteWriter(new byte[9]);
		writer.writeString("abcdef", 3);
		writer.write("xy", 4);
		// A null string still fills its slot, here with one zero byte.
		writer.writeString(null, 1);
		writer.write(9, 1);
		assertArrayEquals(new byte[] {'a', 'b', 'c', 'x', 'y', 0, 0, 0, 9}, writer.toByteArray());
	}

	@Test
	public void widthsCountUtf8Bytes() {
		// Each of the two characters takes 3 UTF-8 bytes, so the width is 6, and null measures 0.
		assertEquals(6, ByteWriter.measureLength("私密", EncodingType.ASC));
		assertEquals(0, ByteWriter.measureLength(null, EncodingType.ASC));
		ByteWriter writer = new ByteWriter(new byte[4]);
		// A width of 4 takes the 3 bytes of the first character and only the first byte of the
		// second.
		writer.writeRaw("私密", 4);
		assertArrayEquals(new byte[] {(byte) 0xE7, (byte) 0xA7, (byte) 0x81, (byte) 0xE5},
				writer.toByteArray());
		assertEquals("私", new String(writer.toByteArray(), 0, 3, StandardCharsets.UTF_8));
	}

	@Test
	public void bytesFillAFixedSlot() {
		ByteWriter writer = new ByteWriter(new byte[5]);
		// Two bytes in a 3-byte slot get one zero after them; three bytes in a 2-byte slot lose
		// the last.
		writer.writeBytes(new byte[] {1, 2}, 3);
		writer.writeBytes(new byte[] {3, 4, 5}, 2);
		assertArrayEquals(new byte[] {1, 2, 0, 3, 4}, writer.toByteArray());
	}
}
