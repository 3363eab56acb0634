/*
 * Holds one exposure setting: ISO, f-number, shutter stored as a denominator, and an ND factor.
 * The constructor and the ISO, f-number and shutter setters log values outside fixed ranges but
 * store them anyway.
 */
package light.dev.kadru.net.magiclightmaster;

public class ExpositionState {
	private final String TAG = "ExpositionState";

	int iso;
	float f;
	int shutter; // jednostka 1/-shutter
	int factorND;

	/**
	 * Each check only logs, so ISO 25 is reported and still kept; the ranges are ISO 50–6400, f
	 * 0.8–64, shutter 24–8000 and ND 1–64.
	 */
	public ExpositionState(int iso,float f,int shutter, int factorND)
	{
		if (iso<50||iso>6400){
			MainLayoutActivity.debugger.sendMessage(TAG, "Constructor: iso is out of range: "+iso);
		}
		this.iso=iso;

		if (f<0.8F||f>64){
			MainLayoutActivity.debugger.sendMessage(TAG, "Constructor: f-number is out of range: "+f);
		}
		this.f=f;

		if (shutter<24||shutter>8000){
			MainLayoutActivity.debugger.sendMessage(TAG, "Constructor: shutter is out of range: "+shutter);
		}
		this.shutter=shutter;

		if (factorND<1||factorND>64){
			MainLayoutActivity.debugger.sendMessage(TAG, "Constructor: factorND is out of range: "+factorND);
		}
		this.factorND=factorND;
	}

	public int getShutter(){return shutter;}
	public float getFNumber(){return f;}

	public int getFactorND() {
		return factorND;
	}

	/**
	 * Unlike the constructor, this setter stores any ND factor without a range check.
	 */
	public void setFactorND(int factorND) {
		this.factorND = factorND;
	}

	public int getIso() {
		return iso;
	}

	public void setIso(int iso) {
		if (iso<50||iso>6400){
			MainLayoutActivity.debugger.sendMessage(TAG, "Constructor: iso is out of range: "+iso);
		}
		this.iso = iso;
	}

	public void setFNumber(float f) {
		if (f<0.8F||f>64){
			MainLayoutActivity.debugger.sendMessage(TAG, "Constructor: f-number is out of range: "+f);
		}
		this.f = f;
	}

	public void setShutterSpeed(int shutter) {
		if (shutter<24||shutter>8000){
			MainLayoutActivity.debugger.sendMessage(TAG, "Constructor: shutter is out of range: "+shutter);
		}
		this.shutter = shutter;
	}
}
