/*
 * Draws the graph background image and, in curve-and-zones overlay mode, the camera's response
 * curve with its grid. It takes step width, latitude, area height and curve values from Graph, so
 * the curve lines up with where Graph places the point views.
 */
package light.dev.kadru.net.magiclightmaster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Background view of the graph, draws the curve and its grid
 */
public class GraphBackView extends UpScalableImageView {

    private static final String TAG = "GraphBackView";
    private Graph aGraph;
    private int iteration = 0;

    public GraphBackView(Context context, Graph aGraph) {
        super(context, aGraph);
        this.aGraph = aGraph;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background image is set again on every draw pass.
        this.setImageResource(R.drawable.main_graph_back_grad2);

        {
            {
                if (Global.overlayMode == Global.OVERLAY_MODE_CURVE_N_ZONES) {

                    Paint paint = new Paint();
                    paint.setColor(0x401010A0);
                    paint.setStrokeWidth(16);
                    paint.setTextSize(30);
                    // Grid and glow paints copy the base paint and then change only width and
                    // color; the glow is drawn first so the curve sits on top of it.
                    Paint paintGrid = new Paint(paint);
                    paintGrid.setStrokeWidth(4);
                    Paint paintGlow = new Paint(paint);
                    paintGlow.setStrokeWidth(20);
                    paintGlow.setColor(0x50FFFFFF);

                    int latInSteps = aGraph.getLatitudeInSteps();
                    int stepWidth = aGraph.getStepWidth();
                    int HeightValue = (aGraph.getAreaHeight()-100); // usable area, with margins of 50 above and below
                    int STEP = aGraph.getIncrementSteps();

                    // The start matches Graph's column 0 at one stepWidth, with its y taken from
                    // curve step totalNoise-1 using the same 50-px margins.
                    int Xorig = 0 + stepWidth * 1;
                    int Yorig = 50+(HeightValue-(HeightValue*aGraph.getYValue(aGraph.getTotalNoisePoint() - 1) / 1024));

                    canvas.drawLine(Xorig + 0, 50, Xorig +0, HeightValue +50, paintGrid); // vertical side line
                    canvas.drawLine(Xorig + 0, 50, Xorig +0 + (latInSteps - 1) * stepWidth, 50, paintGrid); // upper horizontal
                    canvas.drawLine(Xorig + 0, HeightValue +50, Xorig +0 + (latInSteps - 1) * stepWidth, HeightValue +50, paintGrid); // bott horiz.
                    // This loop draws latInSteps-1 segments. With overexposure 4, totalNoise -5
                    // and latitude 12, the last segment ends at step 5, which is overexposure+1
                    // and the column where Graph pins high points.
                    for (int x = 1; x < latInSteps; x++) {
                        int Xnew = stepWidth + Xorig;
                        int Ynew = 50+(HeightValue-(HeightValue*aGraph.getYValue(aGraph.getTotalNoisePoint() - 1 + x) / 1024));
                        canvas.drawLine(Xorig + 0, Yorig, Xnew + 0, Ynew, paintGlow); //glow curves
                        canvas.drawLine(Xorig + 0, Yorig, Xnew + 0, Ynew, paint); //curves
                        // A countdown from incrementSteps draws a vertical grid line each time it
                        // hits zero. With 3 steps, lines fall after columns 3, 6 and 9.
                        STEP--;
                        if (STEP == 0) {
                            canvas.drawLine(Xnew + 0, 50, Xnew + 0, HeightValue +50, paintGrid); // vertical grid line every increment
                            STEP = aGraph.getIncrementSteps();
                        }
                        Xorig = Xnew;
                        Yorig = Ynew;
                    }
                }
            }
        }
    }
}
