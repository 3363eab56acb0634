package light.dev.kadru.net.magiclightmaster;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * One measured exposure placed on a Graph. It holds the distance from the curve's mid gray point
 * in steps and a color state derived from that distance.
 */
public class ExpositionPoint {
	private static final String TAG = "ExpositionPoint";
	boolean isViewOnGraph; //boolean to check whether the point view is already on the graph
	Graph enclosingGraph;

	public ExpositionPoint(ExpositionState mgexposition,
			ExpositionState theExpositionState, boolean flaga,
			int naszReflection, float lightReflected, Graph enclosingGraph) {

		this.enclosingGraph = enclosingGraph;

		exposition = theExpositionState;

		// flaga mowi, ze bylo to zmierzone incident light.
		incidentMeasured = flaga;

		// Incident readings keep the chosen surface reflection and use 18 as mid gray. Reflected
		// readings keep the calibrated mid gray and use 100 as the reflection index.
		if (incidentMeasured) {
			// jesli bylo zmierzone incident light
			reflectionIndex = naszReflection;
			midGrayPoint = 18;
		} else {
			midGrayPoint = lightReflected;
			reflectionIndex = 100;
		}

		// Must run after the measurement fields above are set, because the delta reads them. It
		// dereferences enclosingGraph, so the graph must not be null here.
		calculateExpoDelta();

		// initalize the view to null
		pointView = null;
		isViewOnGraph = false;

	}
	@Override
	public String toString(){
        super.toString();
        String measurement_postfix;

        if (incidentMeasured) measurement_postfix = "" + MainLayoutActivity.CurveF.getResources().getString(R.string.incident) + " ("+reflectionIndex+"%)";
        else measurement_postfix = "" + MainLayoutActivity.CurveF.getResources().getString(R.string.reflected) + " ("+midGrayPoint+"%)";

		return "f/" + getExposition().getFNumber() + " | 1/"
				+ getExposition().getShutter() + " | ISO" + getExposition().getIso() + " | " + measurement_postfix;
	}


	/**
	 * Total EV distance times the graph's steps per EV, rounded by floor(x + 0.2). Only fractions
	 * of 0.8 or more round up: 1.6 → 1, 0.85 → 1. A negative value moves down: -0.5 → floor(-0.3)
	 * = -1.
	 */
	public void calculateExpoDelta() {

		if (enclosingGraph == null){
			MainLayoutActivity.debugger.sendMessage(TAG, "ERROR in calculateExpoDelta(): enclosing Graph is null");
		}

		float deltaCurve;
		deltaCurve = calculateDistanceInEV(exposition,
				enclosingGraph.getCurveMidGrayExposition());

		float deltaIncRefl;

		if (incidentMeasured) {
			deltaIncRefl = calculateDistance4Incident(reflectionIndex);
		} else {
			deltaIncRefl = calculateDistance4Reflection(midGrayPoint);
		}

		float deltaTotal = deltaCurve + deltaIncRefl;

		float expoDeltaInStepsFLOAT = deltaTotal*enclosingGraph.getIncrementSteps();

		expoDeltaInSteps = (int) Math.floor(expoDeltaInStepsFLOAT + 0.2F);

		calculateExpoState(); //calculates condition indicated by the color of the Point
	}

  /*
   * Ta funkcja oblicza roznice w ekspozycji aktualnego punktu wzgledem sredniej
   * szarosci krzywej referencyjnej. Odleglosc mierzona jest w EV.
   */
	private float calculateDistanceInEV(ExpositionState x,
			ExpositionState curveMidGrayExposition) {

		float result;

		float zmiana_iso;
		float zmiana_dlugosci_przyslony;
		float zmiana_czasu;
		float zmiana_ND;

		// Positive means less light than the curve's mid gray setting. f/5.6 against f/2.8 gives
		// 2·log2(2) = +2 EV. 1/250 against 1/125 gives +1 EV. ISO 200 against ISO 100 gives -1 EV.
		zmiana_iso = log2((float) curveMidGrayExposition.getIso()
				/ x.getIso());
		// 1 EV dla zmiany ISO o 2x

		zmiana_dlugosci_przyslony = 2 * log2(x.getFNumber()
				/ curveMidGrayExposition.getFNumber());
		// 1 EV dla zmiany wiekszej o 2^(1/2)

		zmiana_czasu = log2((float) x.getShutter()
				/ curveMidGrayExposition.getShutter());
		// 1 EV dla zmiany czasu o 2x

		zmiana_ND = log2((float) x.getFactorND()
				/ curveMidGrayExposition.getFactorND()); // nie mozna uzywac
		// swobodnie, ale
		// liczymy i tak

		result =  zmiana_iso + zmiana_dlugosci_przyslony + zmiana_czasu + zmiana_ND;

		return result;
	}


  /*
  Returns if the current point has been entered as incident light or reflected.
   */
	public boolean isIncidentMeasured(){
		return incidentMeasured;
	}

	public int getReflectionIndex(){
		return reflectionIndex;
	}

	public Float getGrayPoint(){
		return midGrayPoint;
	}

	public ExpositionState getExposition() {
		return exposition;
	}

	/**
	 * Math.log gives -Infinity for 0 and NaN for negative input, and that result flows into the
	 * step count.
	 */
	private float log2(float x) {
		double result = (Math.log(x) / Math.log(2));
		return (float) result;
	}

	/**
	 * A reflected reading with 12.5% calibration against an 18% graph gives log2(12.5/18) ≈ -0.53
	 * EV.
	 */
	private float calculateDistance4Reflection(float parPercent) {
		if (enclosingGraph == null){
			MainLayoutActivity.debugger.sendMessage(TAG, "Enclosing Graph is null, reflection cannot be taken into account");
			return 0;
		}

		return log2(parPercent/enclosingGraph.getMidGrayPercent());
	}

	/**
	 * A surface reflecting 36% against an 18% graph gives +1 EV.
	 */
	private float calculateDistance4Incident(int parPercent) {
		if (enclosingGraph == null){
			MainLayoutActivity.debugger.sendMessage(TAG, "Enclosing Graph is null, reflection cannot be taken into account");
			return 0;
		}

		return log2(parPercent/enclosingGraph.getMidGrayPercent());
	}

	public CurvePointViewClass pointView; // view associated with CurvePoint

	/**
	 * A new pointView is created unless the point's view is already on the graph. It is added to
	 * the graph only once and only when a graph exists. The view is 100×100, and its margins grow
	 * 150 px per step: 2 steps give 500.
	 * Returns true only when the view was added.
	 */
	public boolean createPointView(Context c) {
		boolean success = false;
		if (!isViewOnGraph) pointView = new CurvePointViewClass(c);
		if (!isViewOnGraph && enclosingGraph!=null ) {
			// protect from adding view twice

			try {
				int a = 100;
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(a, a);
				lp.setMargins(200 + getExpoDeltaInSteps()*150, 200 + getExpoDeltaInSteps()*150, 10, 200 + getExpoDeltaInSteps()*150);

				enclosingGraph.mainGraphImageView.addView(pointView, lp);
				isViewOnGraph = true;
				success=true;
			} catch (Exception e) {
				MainLayoutActivity.debugger.sendMessage(TAG,"createPointView() : error adding new view to Graph");
			}
		}

		return success;
	}

	public void removePointView(){
		try {
			enclosingGraph.mainGraphImageView.removeView(pointView);
			isViewOnGraph = false;
		} catch (Exception e) {
			MainLayoutActivity.debugger.sendMessage(TAG, "Error when removing the point View of the deleted point");
		}
	}


	/*
	Explanation of expoState values:
	0 means the optimal exposition, no red or yellow signals below or above the point on the Curve graph
	1 and 2 are yellow colors. Point is in a low contrast area above or below the mid gray point
	3 and 4 are red colors. Point is too far from mid gray and out of range of the Curve. it will result in overexposure or total noise ("sand")
	The values of 1 or 2 extend for each enclosingGraph separately. This is because each Curve will had different contrast limits.
	 */
	private int expoState;

	/**
	 * Order matters. The outer limits are tested before the low-contrast limits on each side. All
	 * comparisons are strict, so a delta equal to a limit falls to the next test. Anything inside
	 * every limit is 0.
	 */
	public void calculateExpoState() {
		//assume its always multiC mode
		{
			//Multi Curve
			int expoS = -1;
			if (expoDeltaInSteps > enclosingGraph.getOverexposurePoint()){
				expoS = Global.EXPO_STATE_OVEREXPOSURE; //red
			}else if (expoDeltaInSteps > enclosingGraph.getLowContrastInHighsPoint()){
				expoS = Global.EXPO_STATE_LOW_CONTRAST_HL; //yellowish, low contrast
			}else if (expoDeltaInSteps < enclosingGraph.getTotalNoisePoint()){
				expoS = Global.EXPO_STATE_TOTAL_NOISE; //red
			}else if (expoDeltaInSteps < enclosingGraph.getLowContrastInLowsPoint()){
				expoS = Global.EXPO_STATE_LOW_CONTRAST_LL; //yellowish, low contrast
			}else{
				expoS = Global.EXPO_STATE_NORMAL; //green ok
			}
			if (expoS == -1) MainLayoutActivity.debugger.sendMessage(TAG, "Not defined expoState for the point "+ getName());
			expoState = expoS;
		}

	}

	public void setProperPic(){
		/*
		Reczne okreslenie kiedy dany punkt jest wybrany. Dzieki temu nie jestem uzalezniony od view i jego zmian (np.przy obracaniu ekr
		technika ma to swoje minusy take, ze jesli jedna krzywa bedzie w grupie F/N, a druga w T lub ISO, a punkt wybrany bedzie
		z wejsciowych (wiec 3 krzywymi niewybranymi i 1 wybraną, to i tak ten skocowy boldnie.
		 */
		if(enclosingGraph.currSelectedItemPosition != -1){
			// Compared by identity, so the selected position must refer to this very object.
			if( this == enclosingGraph.getPoint(enclosingGraph.currSelectedItemPosition)){
				drawPointAsSelected();
				// the selectedViewOnTheGraph belongs to this point
			}else{
				drawPointAsDeselected();
			}
		}else{
			//nothing is selected
			drawPointAsDeselected();
		}

	}

	public void setProperColorForPoint(){
		int color;
		color = Color.TRANSPARENT;

		setBackground(color);
	}

	private void setBackground(int color){
		pointView.setBackgroundColor(color);
	}

	public void drawPointAsSelected(){
		if (pointView != null)
			drawSelectedPicIntoImageView(pointView);
		else MainLayoutActivity.debugger.sendMessage(TAG, "Point " + getName() + " doesn't have its view. @drawPointAsSelected");
	}

	public void drawPointAsDeselected(){
		if (pointView != null)
			drawDeselectedPicIntoImageView(pointView);
		else MainLayoutActivity.debugger.sendMessage(TAG, "Point " + getName() + " doesn't have its view. @drawPointAsDeselected");
	}

	public void drawDeselectedPicIntoImageView(ImageView view){
		// An expoState outside 0–4 leaves the current image unchanged.
		switch (expoState) {
			case Global.EXPO_STATE_NORMAL:
				view.setImageResource(R.drawable.curvepointimage_green);
				break;
			case Global.EXPO_STATE_LOW_CONTRAST_HL:
				view.setImageResource(R.drawable.curvepointimage_yellow);
				break;
			case Global.EXPO_STATE_LOW_CONTRAST_LL:
				view.setImageResource(R.drawable.curvepointimage_yellow);
				break;
			case Global.EXPO_STATE_OVEREXPOSURE:
				view.setImageResource(R.drawable.curvepointimage_red);
				break;
			case Global.EXPO_STATE_TOTAL_NOISE:
				view.setImageResource(R.drawable.curvepointimage_red);
				break;
		}//end switch
	}
	public void drawSelectedPicIntoImageView(ImageView view){
		switch (expoState) {
			case Global.EXPO_STATE_NORMAL:
				view.setImageResource(R.drawable.curvepointimageselected_green);
				break;
			case Global.EXPO_STATE_LOW_CONTRAST_HL:
				view.setImageResource(R.drawable.curvepointimageselected_yellow);
				break;
			case Global.EXPO_STATE_LOW_CONTRAST_LL:
				view.setImageResource(R.drawable.curvepointimageselected_yellow);
				break;
			case Global.EXPO_STATE_OVEREXPOSURE:
				view.setImageResource(R.drawable.curvepointimageselected_red);
				break;
			case Global.EXPO_STATE_TOTAL_NOISE:
				view.setImageResource(R.drawable.curvepointimageselected_red);
				break;
		}//end switch
	}


	// getters / setters
	private ExpositionState exposition;  // point in space defined by the sections
	private int expoDeltaInSteps; // how much point is away from the mid gray point on the curve graph (in steps)
	private String name; // the name of the point (if it was given during creation)
	private boolean incidentMeasured;
	private int reflectionIndex;
	private float midGrayPoint;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getExpoDeltaInSteps() {
		return expoDeltaInSteps;
	}

	private void setExpoState(int expoState) {
		this.expoState = expoState;
	}

	public int getExpoState() {
		return expoState;
	}
}
