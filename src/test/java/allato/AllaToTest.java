/*
 * Tests that AllaTo turns each .ftf file in a folder, holding little-endian floats, into an MPEG-7
 * document, and that Main prints its demo list. The helper ftf builds input files, read loads an
 * output as text, and openFiles counts open descriptors. Tests take that count before and after a
 * conversion to check that every stream the conversion opened was closed.
 */
package allato;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AllaToTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes the values as little-endian floats, then extraBytes zero bytes; for example, two
	 * floats with extraBytes 2 give a 10-byte file.
	 */
	private File ftf(File dir, String name, int extraBytes, float... values) throws Exception {
		ByteBuffer b = ByteBuffer.allocate(values.length * 4 + extraBytes).order(ByteOrder.LITTLE_ENDIAN);
		for (float v : values) {
			b.putFloat(v);
		}
		return Files.write(new File(dir, name).toPath(), b.array()).toFile();
	}

	private String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	/**
	 * Lists /proc/self/fd, so this count only works on systems that provide that folder, such as
	 * Linux.
	 */
	private int openFiles() {
		return new File("/proc/self/fd").list().length;
	}

	@Test
	public void writeMpeg7WritesOneDocumentPerFtf() throws Exception {
		File in = tmp.newFolder("in");
		ftf(in, "a.b.ftf", 0, 0.5f, -2.0f, 3.25f);
		// The two trailing bytes are not a whole float, and the expected dim of 2 shows they add
		// no value.
		ftf(in, "c.ftf", 2, 1.5f, 4.0f);
		// Lacks the .ftf suffix, so the expected output list has no document for it.
		ftf(in, "notes.txt", 0, 1.0f);
		File out = new File(tmp.getRoot(), "out");
		int open = openFiles();
		AllaTo.writeMpeg7(in.getPath(), out.getPath(), "HSV");
		assertEquals(open, openFiles());
		String[] written = out.list();
		Arrays.sort(written);
		// The name a.b.mpeg7 shows that only the final extension is replaced.
		assertArrayEquals(new String[] { "a.b.mpeg7", "c.mpeg7" }, written);
		String doc = read(new File(out, "a.b.mpeg7"));
		assertTrue(doc.contains("<MediaUri>a.b.jpg</MediaUri>"));
		assertTrue(doc.contains("FeatureCS:image:kmi:HSV\"/>"));
		assertTrue(doc.contains("mpeg7:dim=\"3\">0.5 -2.0 3.25</FloatMatrixValue>"));
		assertTrue(read(new File(out, "c.mpeg7")).contains("mpeg7:dim=\"2\">1.5 4.0</FloatMatrixValue>"));
	}

	@Test
	public void writeMpeg7StringReturnsTheDocumentOrNull() throws Exception {
		File in = tmp.newFolder("in");
		String out = new File(tmp.getRoot(), "out").getPath();
		// An empty input folder yields null rather than an empty document.
		assertNull(AllaTo.writeMpeg7String(in.getPath(), out, "HSV"));
		ftf(in, "x.ftf", 0, 7.0f);
		int open = openFiles();
		String doc = AllaTo.writeMpeg7String(in.getPath(), out, "HSV");
		assertEquals(open, openFiles());
		assertTrue(doc.startsWith("<Mpeg7 ") && doc.endsWith("</Mpeg7>"));
		assertTrue(doc.contains("<MediaUri>x.jpg</MediaUri>"));
		assertTrue(doc.contains("mpeg7:dim=\"1\">7.0</FloatMatrixValue>"));
	}

	@Test
	public void inputThatIsNotAFolderThrows() throws Exception {
		// A plain file, not a folder, so both methods must reject it with the same message.
		String file = ftf(tmp.getRoot(), "a.ftf", 0, 1.0f).getPath();
		String out = new File(tmp.getRoot(), "out").getPath();
		assertEquals("Input dir not directory!",
				assertThrows(Exception.class, () -> AllaTo.writeMpeg7(file, out, "HSV")).getMessage());
		assertEquals("Input dir not directory!",
				assertThrows(Exception.class, () -> AllaTo.writeMpeg7String(file, out, "HSV")).getMessage());
	}

	@Test
	public void mainConvertsTheFolderItIsGiven() throws Exception {
		File in = tmp.newFolder("in");
		ftf(in, "q.ftf", 0, 2.5f);
		File out = new File(tmp.getRoot(), "out");
		// The third argument becomes the feature name inside the document.
		AllaTo.main(new String[] { in.getPath(), out.getPath(), "EHD" });
		String doc = read(new File(out, "q.mpeg7"));
		assertTrue(doc.contains("FeatureCS:image:kmi:EHD\"/>"));
		assertTrue(doc.contains(">2.5</FloatMatrixValue>"));
	}

	@Test
	public void mainPrintsTheDemoList() {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			Main.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// The trim drops the line ending that println adds.
		assertEquals("my list :[0.1234, 12.23, 0.987, 11.11]", buf.toString().trim());
	}
}
