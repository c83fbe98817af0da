/*
 * Prints a four-element float list via List.toString, showing how each float value is formatted.
 */
package allato;

import java.util.ArrayList;
import java.util.List;

public class Main {
	public static void main(String[] args) {
		List<Float> list = new ArrayList<Float>();
		list.add((float) 0.1234);
		list.add((float) 12.23);
		list.add((float) 0.987);
		list.add((float) 11.11);
		System.out.println("my list :"+list.toString());
	}
}
