/*
 * Converts binary feature files into MPEG-7 XML. Each ".ftf" file in an input directory is read
 * whole as little-endian floats. mpeg7 wraps that vector in a fixed XML template that names the
 * feature and a ".jpg" image with the same base name, and listTokenizer supplies the
 * space-separated values. writeMpeg7 writes one ".mpeg7" file per input into the output directory,
 * while writeMpeg7String keeps only one XML string.
 */
package allato;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import rgbgrapher.LEDataStream.LEDataInputStream;

public class AllaTo {
	public static void main(String[] args) {
		try {
			if (args.length != 3) {
			}
			String inputDir = "/home/user/user_home2/Corel/query_new";
			String outputDir = "/home/user/user_home2/Corel/query_new/HSV_lin-8x5x5-G";
			String feature = "HSV_lin-8x5x5-G";
			// The command-line values replace the defaults only when exactly three arguments are
			// given; any other count keeps the defaults.
			if (args.length == 3) {
				inputDir = args[0];
				outputDir = args[1];
				feature = args[2];
			}
			
			AllaTo.writeMpeg7(inputDir, outputDir, feature);
		} catch (Exception ie) {
			ie.printStackTrace();
		}

	}

	public static void writeMpeg7(String inputDir, String outputDir,
			String feature) throws Exception {
		
		File input = new File(inputDir);
		File output = new File(outputDir);
		
		
		
		// mkdir creates only the last path component, so the output directory's parent must
		// already exist.
		if (!output.exists()) {	
			output.mkdir();
		}
		try {
			if (!input.isDirectory()) {
				throw new Exception("Input dir not directory!");
			}
			String[] featureFiles = input.list();
			for (int i = 0; i < featureFiles.length; i++) {
				if (featureFiles[i].endsWith(".ftf")) {
					File f = new File(inputDir+"/"+featureFiles[i]);
					LEDataInputStream lfinput = new LEDataInputStream(
							new FileInputStream(f));
					// each feature value is a 4-byte little-endian float
					int length = (int) (f.length() / 4.0);
					List<Float> featureValues = new ArrayList<Float>();
					// A trailing partial value is dropped: a 10-byte file gives length 2, and its
					// last 2 bytes are never read.
					for (int j = 0; j < length; j++) {
						featureValues.add(lfinput.readFloat());
					}
					lfinput.close();
					// Swaps the extension, so "img01.ftf" becomes "img01.mpeg7".
					String mpeg7FileName = featureFiles[i].substring(0,
							featureFiles[i].lastIndexOf("."))
							+ ".mpeg7";
					FileUtils.writeStringToFile(new File(outputDir+"/"+mpeg7FileName), mpeg7(
							featureValues, feature, featureFiles[i]));
				}
			}
		} finally {
			input = null;
			output = null;
		}
	}
	
	public static String writeMpeg7String(String inputDir, String outputDir, String feature) throws Exception {
		String mpeg7 = null;
		File input = new File(inputDir);
		File output = new File(outputDir);
		
		if (!output.exists()) {	
			output.mkdir();
		}
		try {
			if (!input.isDirectory()) {
				throw new Exception("Input dir not directory!");
			}
			String[] featureFiles = input.list();
			for (int i = 0; i < featureFiles.length; i++) {
				if (featureFiles[i].endsWith(".ftf")) {
					File f = new File(inputDir+"/"+featureFiles[i]);
					LEDataInputStream lfinput = new LEDataInputStream(
							new FileInputStream(f));
					int length = (int) (f.length() / 4.0);
					List<Float> featureValues = new ArrayList<Float>();
					for (int j = 0; j < length; j++) {
						featureValues.add(lfinput.readFloat());
					}
					lfinput.close();
					String mpeg7FileName = featureFiles[i].substring(0,
							featureFiles[i].lastIndexOf("."))
							+ ".mpeg7";
					// Each pass overwrites mpeg7, so the method returns the XML for the last
					// ".ftf" name in File.list order, or null when there is none.
					mpeg7 = mpeg7(featureValues, feature, featureFiles[i]);
				}
			}
		} finally {
			input = null;
			output = null;
		}
		return mpeg7;
	}

	private static String mpeg7(List<Float> fVector, String feature,
			String featureFile) throws Exception {
		String mpeg7 = "<Mpeg7 xsi:schemaLocation=\"urn:mpeg:mpeg7:schema:2001 ./davp-2005.xsd\" xmlns=\"urn:mpeg:mpeg7:schema:2001\" xmlns:mpeg7=\"urn:mpeg:mpeg7:schema:2001\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><Description xsi:type=\"ContentEntityType\"><MultimediaContent xsi:type=\"AudioVisualType\"><AudioVisual><StructuralUnit href=\"urn:x-mpeg-7-pharos:cs:AudioVisualSegmentationCS:root\"/><MediaSourceDecomposition criteria=\"kmi image lowlevel features\"><StillRegion><MediaLocator><MediaUri>";
		// The image URI reuses the feature file's base name, so "img01.ftf" points to "img01.jpg".
		mpeg7 += featureFile.substring(0, featureFile.lastIndexOf(".")) + ".jpg" + "</MediaUri>" + "</MediaLocator>"
				+"<StructuralUnit href=\"urn:x-mpeg-7-pharos:cs:SegmentationCS:image\"/><Semantic>" 
				+"<Label/>"
				+"<SemanticBase xsi:type=\"SemanticStateType\">"
				+"<Label/>" + "<AttributeValuePair>"
				+"<Attribute href=\"urn:x-mpeg-7-pharos:cs:FeatureCS:image:kmi:"+feature;

		// The dim attribute is the vector length, matching the number of values listTokenizer
		// emits.
		mpeg7 += "\"/><FloatMatrixValue mpeg7:dim=\"" + fVector.size() + "\">"
				+ listTokenizer(fVector) + "</FloatMatrixValue>"
				+ "</AttributeValuePair>" 
				+ "</SemanticBase>"
				+ "</Semantic>" 
				+ "</StillRegion>"
				+ "</MediaSourceDecomposition>"
				+ "</AudioVisual>" 
				+ "</MultimediaContent>" 
				+ "</Description>"
				+ "</Mpeg7>";

		return mpeg7;
	}

	private static String listTokenizer(List<Float> list)
			throws Exception {
		String result = "";
		// Appends each value with a trailing space, and trim removes the final one, so [0.5, 1.0]
		// gives "0.5 1.0" and an empty list gives "".
		for (float f : list) {
			result += f + " ";
		}
		return result.trim();
	}
}
