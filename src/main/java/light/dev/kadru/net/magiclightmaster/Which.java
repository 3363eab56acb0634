package light.dev.kadru.net.magiclightmaster;

// Holds a single boolean flag
public class Which {
	/**
	 * Starts false, and nothing in this class changes it.
	 */
	private boolean which = false;
	
	public boolean getWhich(){
		return which;
	}
}
