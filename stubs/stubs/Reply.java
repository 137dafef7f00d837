// Stand-in for the broker's trading server: writes a reply payload, little-endian, strings in Cp1251.
package stubs;

import java.nio.charset.Charset;
import java.util.Arrays;

public class Reply {
	private static final Charset CP1251 = Charset.forName("Cp1251");
	private byte[] buf = new byte[256];
	private int size;

	private void ensure(int n) {
		if (size + n > buf.length)
			buf = Arrays.copyOf(buf, Math.max(buf.length * 2, size + n));
	}

	public Reply putByte(int v) {
		ensure(1);
		buf[size++] = (byte) v;
		return this;
	}

	public Reply putShort(int v) {
		return putByte(v).putByte(v >> 8);
	}

	public Reply putInt(int v) {
		return putShort(v).putShort(v >> 16);
	}

	public Reply putDouble(double v) {
		long bits = Double.doubleToLongBits(v);
		putInt((int) bits);
		return putInt((int) (bits >> 32));
	}

	public Reply putZeros(int n) {
		ensure(n);
		size += n;
		return this;
	}

	public Reply putBytes(byte[] b) {
		ensure(b.length);
		System.arraycopy(b, 0, buf, size, b.length);
		size += b.length;
		return this;
	}

	public Reply putCString(String s) {
		return putBytes(s.getBytes(CP1251)).putByte(0);
	}

	public Reply putChars(String s, int n) {
		byte[] b = s.getBytes(CP1251);
		ensure(n);
		System.arraycopy(b, 0, buf, size, Math.min(n, b.length));
		size += n;
		return this;
	}

	public int size() {
		return size;
	}

	public byte[] toBytes() {
		return Arrays.copyOf(buf, size);
	}
}
