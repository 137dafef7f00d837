/*
 * Checks that 4000 random packets survive compressHuffman followed by decompressHuffman unchanged.
 */
package mobile.forex.android.net;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class HuffmanTest {

	/** Requests with many distinct byte values (more than 64) between small ones, e.g. LOGIN, must still decode. */
	@Test
	public void compressedRequestsDecodeAfterWidePackets() {
		Random random = new Random(7);
		for (int n = 0; n < 4000; n++) {
			// Every third packet uses all 256 byte values; the others use 2 to 41.
			int alphabet = n % 3 == 0 ? 256 : 2 + random.nextInt(40);
			byte[] packet = new byte[9 + 100 + random.nextInt(300)];
			for (int i = 9; i < packet.length; i++)
				packet[i] = (byte) random.nextInt(alphabet);
			byte[] sent = NetService.compressHuffman(packet);
			// The first 9 bytes are not compressed, so they are cut off before decoding.
			byte[] body = NetService.decompressHuffman(Arrays.copyOfRange(sent, 9, sent.length));
			assertArrayEquals("packet " + n, Arrays.copyOfRange(packet, 9, packet.length), body);
		}
	}
}
