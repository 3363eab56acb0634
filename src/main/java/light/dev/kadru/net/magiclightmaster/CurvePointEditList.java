/*
 * Shows a list of ExpositionPoint entries in a ListView and forwards taps on them to the owning
 * Graph. updateCurvePointsArray builds one label per point, as "name | toString()", from the
 * shared list. It then installs a new EditListAdapter and reattaches both click handlers. The
 * label array is a snapshot, so it must be rebuilt after the list changes.
 */
package light.dev.kadru.net.magiclightmaster;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Iterator;

public class CurvePointEditList {

	Context context;
	ListView editListView;
	ArrayList<ExpositionPoint> curvePoints;
	String [] curvePointsArray;
	Graph enclosingGraph;
	
	public CurvePointEditList (Context con, ListView lv, ArrayList<ExpositionPoint> curvePnts, Graph eG)
	{
		this.editListView = lv;
		this.curvePoints = curvePnts;
		context = con;
		enclosingGraph = eG;
		
		updateCurvePointsArray();
		
	}
	
	public String [] updateCurvePointsArray() {
		
		// size() is never negative, so only the null check matters. With a null list the view is
		// left alone, and the previous array is returned (null on the first call).
		if(curvePoints != null && curvePoints.size() >-1) {
			curvePointsArray = new String[ curvePoints.size() ];
			int i=0;		
			for ( Iterator<ExpositionPoint> iter = curvePoints.iterator(); iter.hasNext(); )
			{	
				ExpositionPoint curr = iter.next();			
				this.curvePointsArray[i++] = curr.getName() +" | "+ curr.toString();			
			}	
			EditListAdapter adapter = new EditListAdapter(this.context, curvePointsArray);			
			this.editListView.setAdapter(adapter);
			editListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			editListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						int position, long id) {
					// Labels are built in iterator order, so the list position equals the index in
					// curvePoints.
					enclosingGraph.pointClickedFromList(position);					
				}
			});	
			editListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, final View view,
						int position, long id) {
					enclosingGraph.pointLongClickedFromList(position);
					// Returning true consumes the long press, so no ordinary click follows it.
					return true;	
				}
			});	
		}
		
		return curvePointsArray;
		
	}
	
}
