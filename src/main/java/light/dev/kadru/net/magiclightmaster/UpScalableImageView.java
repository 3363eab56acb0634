/*
 * An ImageView that sizes itself to the graph's main image width and keeps the aspect ratio of a
 * fixed background drawable. It then reports the resulting area size to the Graph it was built
 * with.
 */
package light.dev.kadru.net.magiclightmaster;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.ImageView;

public class UpScalableImageView extends ImageView{
	final static String TAG = "CurvePointViewClass";
	public Graph aGraph;
	
	public UpScalableImageView(Context c, Graph graph) {
		super(c);
		aGraph = graph;
	}
	
	@Override
	public void onMeasure (int widthMeasureSpec, int heightMeasureSpec){
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	    int x = getResources().getDrawable(R.drawable.main_graph_back_grad2)
                .getIntrinsicWidth();

	    int y = getResources().getDrawable(R.drawable.main_graph_back_grad2)
                .getIntrinsicHeight();

	    // For example, a drawable of 400 by 200 gives a ratio of 2.0, so a graph width of 1000
	    // gives a measured height of 500.
	    float intrinsicAspectRatio = (float)x / y;
		// The width comes from the graph's main image view and not from the measure spec, so
		// before that view is laid out its width is 0 and so is the height.
		int finalX = aGraph.mainGraphImageView.getWidth();
		int finalY = (int) (finalX/ intrinsicAspectRatio);
	    setMeasuredDimension(finalX, finalY);
		// Passes the measured size to the graph on every measure pass, so the graph always holds
		// the latest size.
		aGraph.setAreaHeight(finalY);
		aGraph.setAreaWidth(finalX);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		setImageResource(R.drawable.main_graph_back_grad2);
	}	
}
