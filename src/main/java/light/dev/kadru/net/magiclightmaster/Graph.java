/*
 * Keeps the list of exposure points on the curve graph and places each point's view inside a
 * RelativeLayout. A point's position comes from its exposure delta against the mid-gray exposure:
 * the delta picks a grid column and a value in the per-camera curve tables. initializeCurveTables
 * and setAreaWidth/setAreaHeight must run before points are placed, because step width, latitude
 * and y values all come from them. One selection index is shared by the graph views and the edit
 * list; clicks from either side go through processClickedPoint. Deleting is two-step: a long click
 * stores the index and opens a dialog, and deletePoint later removes that point.
 */
package light.dev.kadru.net.magiclightmaster;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * contains a list of graph points
 */
public class Graph {


    private static final String TAG = "Graph";
    private static final int POINTS_CHANGED = 1;
    private static final int POINTS_NOT_CHANGED = 0;
    private Context c;
    /**
     * Index in curvePoints of the selected point, or -1 for none; deletePoint keeps it pointing at
     * the same point after a removal.
     */
    public int currSelectedItemPosition = -1;
    /**
     * Set by processLongClickedPoint and consumed by deletePoint; -1 means no deletion is pending.
     */
    public int waitingPointPositionToDelete = -1;
    public RelativeLayout mainGraphImageView; //where the points are put
    /**
     * Set to POINTS_CHANGED by setExposure and reset by recalculatePoints.
     */
    private int needToRecalculatePoints = POINTS_NOT_CHANGED;
    private ExpositionState curveMidGrayExposition;
    private float midGrayPercent;
    private int incrementSteps;
    private int[] curveValuesHighs; //curve table
    private int[] curveValuesLows; //curve table
    private int overexposurePoint;
    private int totalNoisePoint;
    private int lowContrastInLowsPoint;
    private int lowContrastInHighsPoint;
    /**
     * The same list object is passed to CurvePointEditList, so the edit list sees each add and
     * remove here once updateCurvePointsArray runs.
     */
    private ArrayList<ExpositionPoint> curvePoints;
    private int areaWidth; // mainGraphImageView size in screen pixels
    private int areaHeight; // mainGraphImageView size in screen pixels
    private String[] CurvePointStringArray; // String array  for List View
    private CurvePointEditList curvePointEditList;

    /**
     * curvePoints must exist before the edit list is built because the list is handed to it. The
     * initial deselect runs with no selection, so it only clears the info panel, which requires
     * MainLayoutActivity.CurveF to exist already.
     */
    public Graph(ExpositionState curveMidGrayExposition, int incrementSteps, RelativeLayout mainGraphImageView, Context c, ListView editListView) {
        this.curveMidGrayExposition = curveMidGrayExposition; //define MidGrayPoint
        this.mainGraphImageView = mainGraphImageView; // Where to draw points
        this.c = c;
        curvePoints = new ArrayList<ExpositionPoint>();
        curvePointEditList = new CurvePointEditList(c, editListView, curvePoints, this);
        deselectAllPreviousPoints();
        CurvePointStringArray = curvePointEditList.updateCurvePointsArray();
        mainGraphImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { // deselects all points by clicking on background
                MainLayoutActivity.CurveF.soundVibroInstance.sound(true, SoundVibro.SOUND_SETTLED);
                deselectAllPreviousPoints();
            }

        });
    }

    /**
     * Only stores the new mid-gray exposure and flags the change; no point moves until
     * recalculatePoints runs.
     */
    public boolean setExposure(ExpositionState newExposition) {
        boolean success = true;
        needToRecalculatePoints = POINTS_CHANGED;
        try {
            this.curveMidGrayExposition = newExposition;
        } catch (Exception c) {
            success = false;
            MainLayoutActivity.debugger.sendMessage(TAG, "Error setting new Exposition to " + TAG + ": " + c.getMessage());
        }
        return success;
    }

    public boolean addPoint(ExpositionState newPointExposition, boolean incidentMeasured, int ReflectionIndex, float midGrayPoint, String name) {
        boolean success;
        // With 3 points in the free version, size+1 = 4 > 3, so the add is refused with a toast
        // and false is returned before anything is created.
        if ((!Global.isProVersion()) && curvePoints.size() + 1 > Global.FREEVERSION_MAX_POINTS)
            {MainLayoutActivity.debugger.toasterLong(c.getString(R.string.Slots_limited));success=false;
            return success;
        }
        ExpositionPoint newPoint = new ExpositionPoint(curveMidGrayExposition, newPointExposition, incidentMeasured, ReflectionIndex, midGrayPoint, this);
        newPoint.setName(name);
        try {
            // The point joins the list and the list strings are rebuilt before its view exists;
            // the view is then created and positioned.
            this.curvePoints.add(newPoint); // add point to Graph Area
            CurvePointStringArray = curvePointEditList.updateCurvePointsArray();
        } catch (Exception c) {
            success = false;
            MainLayoutActivity.debugger.sendMessage(TAG, "Error adding new ExpositionPoint to List of points: " + c.getMessage());
            return success;
        }
        newPoint.createPointView(c);
        setPositionPointView(newPoint);

        // Click and long-click listeners are attached only when the view was created; clicks route
        // back into the shared selection logic.
        if (newPoint.pointView != null) {
            newPoint.pointView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pointClickedFromGraph(v);
                }
            });
            newPoint.pointView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    pointLongClickedFromGraph(arg0);
                    return true;
                }
            });
        }
        success = true;
        return success;
    }

    public String[] getCurvePointStringArray() {
        return CurvePointStringArray;
    }

    /**
     * Integer division over latitude+1 columns: width 1000 and latitude 9 give 100 px per step,
     * and a zero width gives 0.
     */
    public int getStepWidth() {
        return getAreaWidth() / (getLatitudeInSteps() + 1);
    }


    /**
     * Only points with isViewOnGraph are placed; for any other point false is returned and the
     * view is left untouched. x comes from a grid column plus an extra offset for out-of-range
     * points, and y from the curve table.
     */
    public boolean setPositionPointView(ExpositionPoint aPoint) {
        boolean success = false;
        if (aPoint.isViewOnGraph) {
            if (this == null) {
                return success;
            }
            try {
                int stepWidth = getStepWidth();
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Global.CURVE_POINT_VIEW_WIDTH, Global.CURVE_POINT_VIEW_WIDTH);

                int expoVal = aPoint.getExpoDeltaInSteps();
                aPoint.setProperColorForPoint();
                // The column is counted from the total-noise point: with totalNoise -5 and expoVal
                // -2, the column is -2+5+1 = 4.
                int X_GridPoint = expoVal - getTotalNoisePoint()+1;
                int AdditionalOffset=0;


                    // Points beyond overexposure+1 are pinned to the column after overexposure and
                    // shifted right by a fifth of a step per extra step, capped at one step. For
                    // example, overexposure 4, expoVal 8 and stepWidth 100 give an offset of
                    // (8-4-1)*100/5 = 60 and column 4+5+2 = 11.
                    if (expoVal > getOverexposurePoint() + 1) // beyond the overexposure point
                    {
                        AdditionalOffset = (expoVal - getOverexposurePoint() - 1) * stepWidth * 1 / 5;
                        AdditionalOffset=Math.min(AdditionalOffset,stepWidth*1);
                        if (AdditionalOffset < 0) {MainLayoutActivity.debugger.sendMessage(TAG,"WOW AreaWidth | Latitude | stepWidth = "+getAreaWidth()+" | "+getLatitudeInSteps()+" | "+stepWidth); }
                        X_GridPoint = getOverexposurePoint() - getTotalNoisePoint()+2;
                    } else if (expoVal < getTotalNoisePoint() - 1) {
                        AdditionalOffset = (expoVal - getTotalNoisePoint() + 1) * stepWidth * 1 / 5; //works in NEGATIVE
                        AdditionalOffset = Math.max(AdditionalOffset, stepWidth * (-1));
                        X_GridPoint = 0;
                    }
                    // Column 0 sits one stepWidth from the left edge, which is where GraphBackView
                    // starts its curve; the clamp applies before the offset is added.
                    int xShift = Global.ZeroOrMore((X_GridPoint + 1) * stepWidth)+AdditionalOffset+0;
                    // Y position is taken from the curve table (values 0..1024)
                    int GridY_Origin = 50;
            // totalNoise+column-1 equals expoVal for in-range points. A pinned point reads the
            // edge step instead: overexposure+1 on the high side and totalNoise-1 on the low side.
            float YVal=getYValue(getTotalNoisePoint()+X_GridPoint-1);
            int HeightValue = (getAreaHeight() - 100); // usable area, with margins of 50 above and below
            // A curve value of 0 maps to the bottom edge at 50+HeightValue and 1024 maps to the
            // top edge at 50. With height 600, HeightValue is 500, and YVal 512 gives 50+500-250 =
            // 300.
            int yShift = GridY_Origin+HeightValue-(int)(HeightValue*YVal/1024f); // the margin above is added
            if (Global.qExpositionChangeStopped) {}

        // Subtracting half the view size centers the 50-px view on the computed point.
        lp.setMargins(xShift - Global.CURVE_POINT_VIEW_WIDTH / 2, yShift - Global.CURVE_POINT_VIEW_WIDTH / 2, 0, 0);

        aPoint.pointView.setLayoutParams(lp);
        aPoint.pointView.requestLayout();
        success = true;
    } catch(Exception exc)
    {
        MainLayoutActivity.debugger.sendMessage(TAG, "setPositionPointView() : error positioning  point " + aPoint.getName() + " err:" + exc.toString() + " " + exc.getStackTrace().toString());
    }

}
return success;
}

    /**
     * Non-negative steps index the highs table, and negative steps index the lows table mirrored,
     * so -1 reads lows[0] and -3 reads lows[2]. The tables must cover steps totalNoise-1 through
     * overexposure+1, or the array access throws.
     */
    public int getYValue(int step) {
        int yVal;
        if (step>-1) {yVal = this.curveValuesHighs[step];} else {yVal = this.curveValuesLows[(-1)-step];}
        if (Global.qExpositionChangeStopped) {}
        return yVal;
    }

    public int getLatitudeInSteps()
    {
        // The steps from noise to overexposure inclusive, plus one, plus the margin: overexposure
        // 4 and totalNoise -5 give 4+5+1+1+1 = 12.
        int result = (getOverexposurePoint() - getTotalNoisePoint() + 1 + 1 + Global.LATITUDE_MARGIN_IN_STEPS);
        return result;
    }
    public int getAreaWidth() {
        // Only logs; the stored width is returned unchanged.
        if (areaWidth > 1080) {
            MainLayoutActivity.debugger.sendMessage(TAG, "Area Width is > 1080");
        }
        return areaWidth;

    }

    public int getAreaHeight() {
        return areaHeight;
    }

    public int setAreaWidth(int w) {
        if (w > 1080) {
            MainLayoutActivity.debugger.sendMessage(TAG, "Area Width is set > 1080");
        }
        return areaWidth = w;
    }

    public int setAreaHeight(int h) {
        if (h > 1080) {
            MainLayoutActivity.debugger.sendMessage(TAG, "Area Height is set > 1080");
        }
        areaHeight = h;
        return areaHeight;
    }

    /**
     * Recomputes each point's delta and picture, then repositions its view; only the first point
     * has debugger printing turned on. The info panel is then refreshed with the selected point's
     * new values.
     */
    public void recalculatePoints() {
        if ((curvePoints != null) && (curvePoints.size() > 0)) {
            int i=0; // only the first point is printed by the debugger
            for (ExpositionPoint aPoint : curvePoints) {
                if (i==0) {MainLayoutActivity.debugger.printThePoint =true;} else {MainLayoutActivity.debugger.printThePoint =false;}
                aPoint.calculateExpoDelta();
                aPoint.setProperPic();
                setPositionPointView(aPoint);
                i++;
            }
            needToRecalculatePoints = POINTS_NOT_CHANGED;

            mainGraphImageView.requestLayout();
        }
        if (currSelectedItemPosition != -1) {
            MainLayoutActivity.CurveF.showInInfoPanel(curvePoints.get(currSelectedItemPosition));
        }
    }

    /**
     * Loads the per-camera mid-gray, increment and curve tables along with the four zone boundary
     * steps; positioning and background drawing read all of these.
     */
    public void initializeCurveTables(CurveDataBase curveDb, int aCameraId) {
        midGrayPercent = curveDb.getPointOfMidGray(aCameraId);
        setIncrementSteps(curveDb.getIncrementSteps(aCameraId));
        setCurveValuesHighs(curveDb.getHighsLows(aCameraId, "Highs"));
        setCurveValuesLows(curveDb.getHighsLows(aCameraId, "Lows"));
        setIncrementSteps(curveDb.getIncrementSteps(aCameraId));
        setOverexposurePoint(curveDb.getOverexposurePoint(aCameraId));
        setTotalNoisePoint(curveDb.getTotalNoisePoint(aCameraId));
        setLowContrastInHighsPoint(curveDb.getLowContrastInHighsPoint(aCameraId));
        setLowContrastInLowsPoint(curveDb.getLowContrastInLowsPoint(aCameraId));
    }

    /**
     * The point at the passed position is used only to log its name; processClickedPoint receives
     * the list's checked position.
     */
    public void pointClickedFromList(int position) { // position of point in editListView
        ExpositionPoint clickedPoint = curvePoints.get(position);
        int clickedPosition = curvePointEditList.editListView.getCheckedItemPosition();
        MainLayoutActivity.debugger.sendMessage(TAG, "Item selected from list = " + clickedPoint.getName());
        MainLayoutActivity.debugger.sendMessage(TAG, "Item's number selected from list = " + clickedPosition);
        processClickedPoint(clickedPosition);
    }

    public void pointClickedFromGraph(View v) {
        // Matches by view identity; an unknown view gives -1, which processClickedPoint only logs.
        int clickedPosition = findCurvePointByPointView((CurvePointViewClass) v); // find it by its position in curvePoints
        if (clickedPosition == -1) {
            MainLayoutActivity.debugger.sendMessage(TAG, "Item selected not found " + ((CurvePointViewClass) v).toString());
        } else {
            ExpositionPoint clickedPoint = curvePoints.get(clickedPosition);
            MainLayoutActivity.debugger.sendMessage(TAG, "Item selected from graph= " + clickedPoint.getName());
        }
        processClickedPoint(clickedPosition);
    }

    /**
     * The sound plays even for a negative position. Clicking the already selected point toggles it
     * off. Clicking another point deselects the old one, marks the new one in both the list and
     * the graph, and shows it in the info panel.
     */
    public void processClickedPoint(int clickedPosition) {// by clicking on list as well as on graph
        {MainLayoutActivity.CurveF.soundVibroInstance.sound(true, SoundVibro.SOUND_NEWTHING);} // sound
        if (clickedPosition < 0) {
            MainLayoutActivity.debugger.sendMessage(TAG, "processClickedPoint() -- clickedPosition < 0 ");
        } else {
            curvePointEditList.editListView.smoothScrollToPosition(clickedPosition);

            if (clickedPosition != currSelectedItemPosition) {
                deselectAllPreviousPoints();
                currSelectedItemPosition = clickedPosition;
                selectItemInList(currSelectedItemPosition);
                selectItemInGraph(currSelectedItemPosition);
                MainLayoutActivity.CurveF.showInInfoPanel(curvePoints.get(clickedPosition));
            } else {
                deselectAllPreviousPoints();
            }
        }
    }

    /**
     * Redraws and unchecks the old selection only if there is one, but always resets the index to
     * -1 and clears the info panel.
     */
    public void deselectAllPreviousPoints() {
        if (currSelectedItemPosition > -1) {
            curvePoints.get(currSelectedItemPosition).drawPointAsDeselected();    //graph
            curvePoints.get(currSelectedItemPosition).setProperColorForPoint();
            curvePointEditList.editListView.setItemChecked(currSelectedItemPosition, false); // to list
        }
        currSelectedItemPosition = -1;
        MainLayoutActivity.CurveF.clearInfoPanel();
    }

    public void selectItemInList(int position) {
        if (position > -1) {
            curvePointEditList.editListView.setItemChecked(position, true);
        }
    }

    /**
     * Converts an adapter position to an index among the visible rows: position 7 with the first
     * visible row at 5 gives 2.
     */
    public int correctPositionInEditListView(int position) {
        // position relative to the first visible item of curvePointEditList.editListView

        position = position - curvePointEditList.editListView.getFirstVisiblePosition();
        return position;
    }

    public void selectItemInGraph(int position) {
        curvePoints.get(position).setProperColorForPoint();
        curvePoints.get(position).drawPointAsSelected();
    }

    /**
     * Reference comparison returns the first matching index, or -1 when no point owns the view.
     */
    public int findCurvePointByPointView(CurvePointViewClass v) {
        boolean found = false;
        int i;
        for (i = 0; i < curvePoints.size(); i++) {
            if (v == curvePoints.get(i).pointView) {
                found = true;
                break;
            }
        }
        if (!found) {
            return -1;
        } else {
            return i;
        }
    }

    public void pointLongClickedFromList(int position) { // position of point in editListView
        MainLayoutActivity.debugger.sendMessage(TAG, "Item long clicked from list = " + position);
        processLongClickedPoint(position);
    }

    /**
     * A long click on the graph only logs; the delete dialog is reached through the list path.
     */
    public void pointLongClickedFromGraph(View v) {
        MainLayoutActivity.debugger.sendMessage(TAG, "Item long clicked from graph= " + v.toString());
    }

    /**
     * Nothing is removed here; deletePoint, called after the dialog, consumes the stored index.
     */
    public void processLongClickedPoint(int longClickedPosition) {
        waitingPointPositionToDelete = longClickedPosition;
        MainLayoutActivity.CurveF.soundVibroInstance.sound(true, SoundVibro.SOUND_ALERT);
        MainLayoutActivity.CurveF.showDialogDeletePointOKorCancel();
    }

    /**
     * The pending index is cleared first. Deleting the selected point drops the selection.
     * Deleting an earlier point shifts the selection down: selected 3 with 1 deleted becomes 2. A
     * bad index, including -1, is caught and logged.
     */
    public void deletePoint() {
        int position = waitingPointPositionToDelete;
        waitingPointPositionToDelete = -1;
        if (position == currSelectedItemPosition) {
            deselectAllPreviousPoints();
        }
        if (position < currSelectedItemPosition) {
            currSelectedItemPosition--;
        }
        try {
            curvePoints.get(position).removePointView(); // in graph
            this.curvePoints.remove(position); // remove point from Graph Area
            CurvePointStringArray = curvePointEditList.updateCurvePointsArray();
        } catch (Exception c) {
            MainLayoutActivity.debugger.sendMessage(TAG, "Error removing long-clicked ExpositionPoint : " + c.getMessage());
        }
    }

    public ExpositionState getCurveMidGrayExposition() {
        return curveMidGrayExposition;
    }

    public float getMidGrayPercent() {
        return midGrayPercent;
    }

    public int getIncrementSteps() {
        return incrementSteps;
    }

    public void setIncrementSteps(int incrementSteps) {
        this.incrementSteps = incrementSteps;
    }

    public int[] getCurveValuesHighs() {
        return curveValuesHighs;
    }

    public void setCurveValuesHighs(int[] curveValues) {
        this.curveValuesHighs = curveValues;
    }

    public int[] getCurveValuesLows() {
        return curveValuesLows;
    }

    public void setCurveValuesLows(int[] curveValues) {
        this.curveValuesLows = curveValues;
    }

    public int getOverexposurePoint() {
        return overexposurePoint;
    }

    public void setOverexposurePoint(int overexposurePoint) {
        this.overexposurePoint = overexposurePoint;
    }

    public int getTotalNoisePoint() {
        return totalNoisePoint;
    }

    public void setTotalNoisePoint(int totalNoisePoint) {
        this.totalNoisePoint = totalNoisePoint;
    }

    public int getLowContrastInLowsPoint() {
        return lowContrastInLowsPoint;
    }

    public void setLowContrastInLowsPoint(int lowContrastInLowsPoint) {
        this.lowContrastInLowsPoint = lowContrastInLowsPoint;
    }

    public int getLowContrastInHighsPoint() {
        return lowContrastInHighsPoint;
    }

    public void setLowContrastInHighsPoint(int lowContrastInHighsPoint) {
        this.lowContrastInHighsPoint = lowContrastInHighsPoint;
    }

    public int getQuantityOfPoints() {
        return curvePoints.size();
    }

    public ExpositionPoint getPoint(int index) {
        return curvePoints.get(index);
    }

    /**
     * Rebuilds the edit list's strings and asks the list to lay out again.
     */
    public void updateEditList() {
        curvePointEditList.updateCurvePointsArray();
        curvePointEditList.editListView.requestLayout();
    }

}
