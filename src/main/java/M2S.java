import com.cycling74.max.MaxObject;

// takes mono file name and demultiply in two file names

public class M2S extends MaxObject {

	public M2S() {
		declareIO(1,2);
		setInletAssist(0, "file name");
		setOutletAssist(0, "left or stereo");
		setOutletAssist(1, "right or nothing");
	}

	/**
	 * A name containing ".L." or ".R." is sent out as a left/right pair; any other name goes to
	 * the left outlet alone as stereo.
	 */
	public void filenames(String s) {
		if (s.indexOf(".L.")>=0) {
			outlet(0, s);
			// Only the first ".L." is swapped, so "a.L.b.L.wav" becomes "a.R.b.L.wav".
			outlet(1, s.replaceFirst("\\.L\\.", ".R."));
		} else if (s.indexOf(".R.")>=0) {
			outlet(0, s.replaceFirst("\\.R\\.", ".L."));
			outlet(1, s);
		} else outlet(0, s);
	}

}
