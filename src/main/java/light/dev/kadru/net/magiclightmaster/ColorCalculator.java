/*
 * Static helpers that turn camera bitmaps into white-balance readings and preview images.
 * getCentralSpotRGBData averages a small centre square. calculateColorTemperatureFromRGB maps that
 * average's red/blue ratio to Kelvin with a fitted curve, getTintColorAdvanced turns Kelvin back
 * into an RGB colour, and colorizeImageBasedOnWB repaints each pixel in that colour while keeping
 * its luma. rgb2luma gives the brightness used by the colourizing, saturation and false-colour
 * code. No state is kept between calls apart from the calibration read from WBCalibrationManager.
 */
package light.dev.kadru.net.magiclightmaster;

import android.graphics.Bitmap;
import android.util.Log;

public class ColorCalculator {
	final static String TAG = "ColorCalculator";
	public static final double indexA = 543;
	public static final double indexB = 0.795;
	public static final double indexC = 2552;
	/**
	 * The sampled window holds the pixels strictly within this distance of the centre on each
	 * axis.
	 */
	private static final int HALF_WIDTH_TARGET = 10;
	
	// LUMA CONSTANTS
	public static float RED_WEIGHT = 0.299f;
	public static float GREEN_WEIGHT = 0.587f;
	public static float BLUE_WEIGHT = 0.114f;


	// CENTRAL SPOT DATA
	public static final MeterCallBackData getCentralSpotRGBData(Bitmap sentBitmap){
		// Returns null for a null bitmap. Otherwise it returns the mean red, green and blue of the
		// central window.
		int redColor = 0;
	    int greenColor = 0;
	    int blueColor = 0;
	    
	    MeterCallBackData returnData;
	    
	    if (null == sentBitmap) {
	        return null;
	    } else {
	    	returnData = new MeterCallBackData();
	    	returnData.r = 0;
	    	returnData.g = 0;
	    	returnData.b = 0;

	       int w = sentBitmap.getWidth();
	       int h = sentBitmap.getHeight();

	       int[] pix = new int[w * h];
	       sentBitmap.getPixels(pix, 0, w, 0, 0, w, h);

	    	long r_acc = 0;
	    	long g_acc = 0;
	    	long b_acc = 0;
	    	
	    	int x_low = w/2-HALF_WIDTH_TARGET;
	    	int x_high = w/2+HALF_WIDTH_TARGET;
	    	int y_low = h/2-HALF_WIDTH_TARGET;
	    	int y_high = h/2+HALF_WIDTH_TARGET;
	    	
	       int index = 0;

	       for (int i = 0; i < w; i++) {
	          for (int y = 0; y < h; y++) {
	        	 // The bounds are exclusive, so each axis covers 19 positions (centre minus 9 to
	        	 // centre plus 9). That gives 19 x 19 = 361 pixels, the divisor used below.
	        	 if(i>x_low && i < x_high && y > y_low && y < y_high){
		             int rgb = pix[y * w + i];
		             redColor = (rgb & 0x00FF0000) >> 16;
		             greenColor = (rgb & 0x0000FF00) >> 8;
		             blueColor = (rgb & 0x000000FF);
	        	 
		             r_acc += redColor;
		             g_acc += greenColor;
		             b_acc += blueColor;
	        	 }
		  
	             index++;
	             if(index == Integer.MAX_VALUE){
	          	   Log.d(TAG, "index OVERFLOW");
	             }
	          }
	       }
	       returnData.r = (int) (r_acc/361);
	       returnData.g = (int) (g_acc/361);
	       returnData.b = (int) (b_acc/361);
	   }


	  return returnData;
	}

	// COLOR CALCULATE FUNCTIONS

	public static int calculateColorTemperatureFromRGB(MeterCallBackData returnData){
		 // Example: r=b gives a ratio of 1.0, so 543 / (1.0 - 0.795) + 2552 = 5200 K. Any ratio at
		 // or below 0.85, including NaN from r=b=0, gives 13000.
		 double WB_coefficient = ((double)returnData.r / returnData.b);
          
         if(WBCalibrationManager.isCalibrationOn()){
        	  // With calibration on, the ratio is scaled before the curve is applied, so the curve
        	  // itself stays the same.
        	  WB_coefficient *= WBCalibrationManager.getCalibrationIndex(); 
         }
              
         int result = 13000;
             
         if(WB_coefficient > 0.85){
      	   // U CAN USE FORMULA:
      	   // Temp = indexA / (x - indexB) + indexC -- approximate formula curve-fitted to this WB data
      	   // x - resulting WB coefficient
      	   
      	   result = (int) ((indexA / (WB_coefficient - indexB)) + indexC);
      	 }   

		 return result;
	}


	public static double calculateColorTemperatureCorrectionMultiplier(double oldWB_coefficient, int newTempValue){
		double result;

		// The curve has its asymptote at indexC, so temperatures at or below it have no
		// coefficient and 0 is returned.
		if(newTempValue <= indexC) return 0;

		result = calculateWB_CoefficientFromColorTemp(newTempValue);
		result /= oldWB_coefficient;

		return result;
	}

	/**
	 * The inverse of the Kelvin curve. Example: 5200 K gives 543 / 2648 + 0.795 ≈ 1.0.
	 */
	private static double calculateWB_CoefficientFromColorTemp(int colorTemp){
		return ((indexA / (colorTemp - indexC)) + indexB);
	}

	public static MeterCallBackData getTintColorAdvanced(int colorTemp){
		int redColor, greenColor, blueColor;
		double temp;
		
		// Works in hundreds of Kelvin; each channel is computed by its own piecewise curve and
		// clamped to 0..255. Example: 5200 K gives temp 52, so red is 255, green is (int)(99.47·ln
		// 52 − 161.12) = 231, and blue is (int)(138.52·ln 42 − 305.04) = 212.
		if(colorTemp < 5000){
			colorTemp += 0;
		}
		
		temp = colorTemp;
		temp /= 100.0;
		if (temp <= 66){ 
	        redColor = 255; 
	    } else { 
	        // The offset is truncated to an int before the power is applied.
	        redColor = (int) (temp - 60);
	        redColor = (int) (329.698727446 * (Math.pow(redColor, -0.1332047592)));
	        if (redColor < 0)
	            redColor = 0;
	        if (redColor > 255)
	            redColor = 255;
	    }

	    if (temp <= 66){ 
	        greenColor = (int) temp;
	        greenColor = (int) (99.4708025861 * Math.log(greenColor) - 161.1195681661);
	        if (greenColor < 0)
	            greenColor = 0;
	        if (greenColor > 255)
	            greenColor = 255;
	    } else { 
	        greenColor = (int) (temp - 60);
	        greenColor = (int) (288.1221695283 * (Math.pow(greenColor, -0.0755148492)));
	        if (greenColor < 0)
	            greenColor = 0;
	        if (greenColor > 255)
	            greenColor = 255;
	    }

	    if (temp >= 66){ 
	        blueColor = 255;
	    } else if(temp <= 19){
	        blueColor = 0;
	    } else { 
	        blueColor = (int) (temp - 10);
	        blueColor = (int) (138.5177312231 * Math.log(blueColor) - 305.0447927307);
	        if (blueColor < 0)
	            blueColor = 0;
	        if (blueColor > 255)
	            blueColor = 255;
	    }

	    
	    return new MeterCallBackData(redColor, greenColor, blueColor);
	}
	
	public static Bitmap colorizeImageBasedOnWB (Bitmap bitmap, MeterCallBackData _colorTarget) {

		
		// Works on a copy, so the caller's colour object is never changed.
		MeterCallBackData colorTarget = new MeterCallBackData(_colorTarget.r, _colorTarget.g, _colorTarget.b);
		
		if (null == bitmap) {
	        return null;
	    }
			
		// Example: a target of (255, 231, 212) has luma 236. A pixel of luma 118 then becomes
		// (127, 115, 106), which is half the target in each channel.
		int targetLuma = rgb2luma(colorTarget.r, colorTarget.g, colorTarget.b);

	    int w = bitmap.getWidth();
	    int h = bitmap.getHeight();
	
	    int[] pix = new int[w * h];
	    bitmap.getPixels(pix, 0, w, 0, 0, w, h);
	

	    int index = 0;
	    
	    int r_color, g_color, b_color;
	    int lumaSource;

	    for (int i = 0; i < w; i++) {
	       for (int y = 0; y < h; y++) {
	          // Each pixel is mapped on its own, whatever its position, so walking pix in order
	          // visits every pixel exactly once.
	          int rgb = pix[index];
	          r_color = ((rgb & 0x00FF0000) >> 16);
	          g_color = ((rgb & 0x0000FF00) >> 8);
	          b_color = ((rgb & 0x000000FF));
	          lumaSource = rgb2luma(r_color, g_color, b_color); 

	          pix[index] = WBColorizeAdvanced(lumaSource, colorTarget, targetLuma);
	           
		      
	          index++;
	          if(index == Integer.MAX_VALUE){
           	 	Log.d(TAG, "index OVERFLOW");
	          }
	       }
	    }

	    // The result is a mutable copy and the input bitmap is left untouched.
	    Bitmap result = bitmap.copy(bitmap.getConfig(), true);
	    result.setPixels(pix, 0, w, 0, 0, w, h);
	
	    return result;

	}
	
	public static int rgb2luma(int r, int g, int b){
		// These are the ITU-R BT.601 weights, which sum to 1, so 0..255 inputs give 0..255 luma.
		return ((int)((float)r*RED_WEIGHT + (float)g*GREEN_WEIGHT + (float)b*BLUE_WEIGHT));
	}


	public static MeterCallBackData saturateColor(MeterCallBackData nonSaturatedColor, float index){
        int _r, _g, _b;
        MeterCallBackData data;
        
        // An index of 0 skips the arithmetic and returns a copy.
        if(index == 0){
        	data = new MeterCallBackData(nonSaturatedColor.r, nonSaturatedColor.g, nonSaturatedColor.b);
        } else{
       	 
        int luma = rgb2luma(nonSaturatedColor.r, nonSaturatedColor.g, nonSaturatedColor.b);

        _r = saturateChannel(nonSaturatedColor.r, luma, index*GREEN_WEIGHT, RED_WEIGHT);
        _g = saturateChannel(nonSaturatedColor.g, luma, index*GREEN_WEIGHT, GREEN_WEIGHT);
        _b = saturateChannel(nonSaturatedColor.b, luma, index*GREEN_WEIGHT, BLUE_WEIGHT);

        
        	data = new MeterCallBackData(_r, _g, _b);
        }
        
        return data;
	}

	private static int saturateChannel(int channel, int luma, float overallIndex, float channelIndex){
	 float dist = channel - luma;

	 // v - vector: (saturated[i] - luma = v*index) 
	 return (int) (Math.min(255, Math.max((luma + ((dist*overallIndex)/channelIndex)), 0)));
	}
	

	// FALSE COLORS

	public static final Bitmap falseColorBitmap(Bitmap sentBitmap){
		// Returns null for null input. Otherwise it returns a recoloured copy and leaves the input
		// bitmap unchanged.
		Bitmap bitmap;
	    if (null == sentBitmap) {
	        return null;
	    } else {
	    	
	       bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);

	       int w = bitmap.getWidth();
	       int h = bitmap.getHeight();

	       int[] pix = new int[w * h];
	       bitmap.getPixels(pix, 0, w, 0, 0, w, h);

	       int r_color, g_color, b_color, luma, colorize, greyRGB;
	       
	     
	       int index = 0;

	       for (int i = 0; i < w; i++) {
	          for (int y = 0; y < h; y++) {
	             int rgb = pix[index];
	             r_color = (rgb & 0x00FF0000) >> 16;
	             g_color = (rgb & 0x0000FF00) >> 8;
	             b_color = (rgb & 0x000000FF);


	            
	             luma = rgb2luma(r_color, g_color, b_color);
	             
	             if(luma > 196){ colorize = 0xFFFF0000;} 
	                else
	                if(luma > 128){ colorize = 0xFFFFFF00;} 
	                else
	                if(luma > 64){ colorize = 0xFF00FF00;} 
	                else {colorize = 0xFF0000FF;}
	             
	             greyRGB = (255 << 24) | (luma << 16) | (luma << 8) | luma;
	             
	             pix[index] = greyRGB & colorize;
	             // Each pixel ends up as the value from falseColorize.
	             pix[index] = falseColorize(luma);
		      
	             index++;
	             if(index == Integer.MAX_VALUE){
	          	   Log.d(TAG, "index OVERFLOW");
	             }
	          }
	       }

	    
	    bitmap.setPixels(pix, 0, w, 0, 0, w, h);
	   }

	  return bitmap;
	}
	
	/**
	 * Bands: above 196 keeps red only, 129–196 keeps red and green, 65–128 keeps green, and 64 or
	 * less keeps blue. Example: luma 150 gives 0xFF969600.
	 */
	public static int falseColorize(int luma){
		int colorize, greyRGB;
		// TODO: DETERMINE THE OPTIMAL VALUES FOR CLIPPING
		if(luma > 196){ colorize = 0xFFFF0000;} 
        else
        if(luma > 128){ colorize = 0xFFFFFF00;} 
        else
        if(luma > 64){ colorize = 0xFF00FF00;} 
        else {colorize = 0xFF0000FF;}
     
		
		greyRGB = (255 << 24) | (luma << 16) | (luma << 8) | luma;

		return (greyRGB & colorize);
	}

	// PERFORMANCE-CRITICAL SECTION
	public static int WBColorizeAdvanced(int sourceLuma, MeterCallBackData targetColor, int targetLuma){
		// A luma of zero on either side yields opaque black; this also avoids dividing by a zero
		// targetLuma.
		if(targetLuma != 0 && sourceLuma != 0){

		int r, g, b, r_n, g_n, b_n;
		
			r = sourceLuma*targetColor.r/targetLuma;
			g = sourceLuma*targetColor.g/targetLuma;
			b = sourceLuma*targetColor.b/targetLuma;
			
			r_n = (Math.min(255, Math.max(r, 0)));
			g_n = (Math.min(255, Math.max(g, 0)));
			b_n = (Math.min(255, Math.max(b, 0)));
	
			return (0xFF << 24) | (r_n << 16) | (g_n << 8) | b_n; 
		} else return 0xFF000000;

	}

	
	/**
	 * A pixel with more red than blue keeps its full red channel, and the other two channels keep
	 * only the bits of 0xAA. Otherwise blue is kept full and red and green are masked.
	 */
	private static int WBColorize(int luma, int r_color, int g_color, int b_color){
		int colorize, greyRGB;
		
		
		if(r_color > b_color){ colorize = 0xFFFFAAAA;} 
		else {
			colorize = 0xFFAAAAFF;
		}
		greyRGB = (255 << 24) | (luma << 16) | (luma << 8) | luma;
		
		return (greyRGB & colorize);
	}
	
	
}
