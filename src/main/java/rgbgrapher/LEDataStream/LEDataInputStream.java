package rgbgrapher.LEDataStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LEDataInputStream {
	private DataInputStream in;

	public LEDataInputStream(InputStream in) {
		this.in = new DataInputStream(in);
	}

	// Reads the next 4 bytes as a little-endian float; throws EOFException at the end of the stream.
	public float readFloat() throws IOException {
		return Float.intBitsToFloat(Integer.reverseBytes(in.readInt()));
	}

	public void close() throws IOException {
		in.close();
	}
}
