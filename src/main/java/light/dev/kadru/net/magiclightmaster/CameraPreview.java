/*
 * Shows the live camera preview and analyses preview frames for a white-balance meter.
 * falseColorsPrCb receives each frame and posts analyze to the Handler's thread, which turns the
 * NV21 bytes into a Bitmap. analyze2 then runs on a new thread: it averages the central spot,
 * estimates colour temperature and recolours the frame. postImage, posted back to the Handler's
 * thread, sends the data to MeterF and shows the image rotated by 90 degrees. qSafeFC, guarded by
 * safeLock, lets only one frame through this chain at a time.
 */
package light.dev.kadru.net.magiclightmaster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder 			mHolder;
    private Camera 					mCamera;
    private Bitmap 					previewFrame;
    private Bitmap 					result;
    private Handler 				h2;
    private Camera 					aCamera;
    private byte[] 					dataFC;
    private boolean 				qSafeFC;
    /**
     * Static and replaced with a fresh object on each surfaceCreated, so readers outside the class
     * see the latest reading.
     */
    public static MeterCallBackData returnData;
    private Object 					safeLock;
    int								rgbColorRepresentingKelvin;
    private Camera.PreviewCallback 	mfalseColorsPrCb;
    private static final String TAG = "CameraPreview";

      public CameraPreview(Context context, Camera camera) {
         super(context);
         mCamera = camera;
         safeLock = new Object();
         mHolder = getHolder();
         mHolder.addCallback(this);
         // Camera preview needs push buffers before Android 3.0, and later versions ignore this
         // setting.
         mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
         // Built in the constructor, so its Handler is bound to the thread that creates this view,
         // usually the UI thread.
         mfalseColorsPrCb = new falseColorsPrCb(mCamera);
      }

      public void surfaceCreated(SurfaceHolder holder) {
    	  try {
              mCamera.setPreviewDisplay(holder);
              mCamera.startPreview();
          } catch (Exception e){
        	  MainLayoutActivity.debugger.sendMessage(TAG, "Error setting camera preview: " + e.getMessage());
          }
    	  returnData = new MeterCallBackData();
      }

      public void surfaceDestroyed(SurfaceHolder holder) {
       // Removing the preview callback stops frames from reaching the analysis chain once the
       // surface is gone.
       if(mCamera != null){
       	try{
       		 mCamera.setPreviewCallback(null);
       	} catch(Exception e){
       		e.printStackTrace();
       	}
       }
      }

      public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        if (mHolder.getSurface() == null){
          return;
        }

        // The preview is stopped before it is reconfigured for the new surface, then restarted
        // with portrait orientation.
        try {
            mCamera.stopPreview();
        } catch (Exception e){}
        try{
        	if(mCamera!= null){
        		mCamera.setDisplayOrientation(90);
        	}
        } catch(Exception e){
        }

        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();

        } catch (Exception e){
            MainLayoutActivity.debugger.sendMessage(TAG, "Error starting camera preview: " + e.getMessage());
        }
        if(mCamera!=null){
	        try{
	       
	        	// The frame callback is attached only after the preview has restarted on the
	        	// current holder.
	        	mCamera.setPreviewCallback(mfalseColorsPrCb);	 
	        } catch(Exception e){
	       	e.printStackTrace();
	       }
        }
      }
      
      public class falseColorsPrCb implements Camera.PreviewCallback{
      	public falseColorsPrCb(Camera cam){
      		synchronized(safeLock){
      			// Starts open, so the first frame after construction is accepted.
      			qSafeFC = true;
      		}
      		h2 = new Handler();
      		aCamera = cam;
      		MainLayoutActivity.debugger.sendMessage(TAG, "falseColorsPrCb created, preview dimensions: " + aCamera.getParameters().getPreviewSize().width + " x " + aCamera.getParameters().getPreviewSize().height);
      	}

      	public void onPreviewFrame(byte[] data, Camera mCamera) {
           // dataFC is stored before the busy check, so it always holds the newest frame, and
           // analyze converts whatever buffer is there when it runs.
           dataFC = data;
           synchronized(safeLock){
           	if(!qSafeFC){
           		return;
           	}
           }
           // Frames are posted only while the camera reports a non-zero preview size; analyze
           // needs those dimensions to decode the buffer.
           if((aCamera!= null) && aCamera.getParameters().getPreviewSize().height != 0 && aCamera.getParameters().getPreviewSize().width !=0){
           	h2.post(analyze);
           }      
      	}
      }
      
      Runnable analyze = new Runnable() {
     	 public void run() {

     		 synchronized(safeLock){
     			 // Closes the gate so that no further frames are posted until analyze2 finishes or
     			 // decoding fails.
     			 qSafeFC = false;
     		 }
              if(aCamera!=null){
	              Camera.Size previewSize;
	              try{
	               previewSize = aCamera.getParameters().getPreviewSize();
	              } catch(Exception e){
	               e.printStackTrace();
	               return;
	              }
	 
	              // Preview bytes are NV21; going through JPEG at quality 80 is what produces a
	              // decodable Bitmap.
	              YuvImage yuvimage=new YuvImage(dataFC, ImageFormat.NV21, previewSize.width, previewSize.height,null);
	              ByteArrayOutputStream baos = new ByteArrayOutputStream();
	              yuvimage.compressToJpeg(new Rect(0, 0, previewSize.width, previewSize.height), 80, baos);
	              byte[] jdata = baos.toByteArray();
	              
	              previewFrame = BitmapFactory.decodeByteArray(jdata, 0, jdata.length);
              
 
	              if(previewFrame != null){
	            	  	result = previewFrame;
	            	  	new Thread(analyze2).start();
	              }else{
	            	  synchronized(safeLock){
	            		  // On a failed decode the gate reopens at once, because analyze2 will not
	            		  // run to reopen it.
	            		  qSafeFC = true;
	            	  }
	              }
	  
         }  
 	 }
      };
        
        Runnable analyze2 = new Runnable() {

        	 public void run() {
        		 // previewFrame is known to be non-null here, so getCentralSpotRGBData returns a
        		 // reading rather than null.
        		 returnData = ColorCalculator.getCentralSpotRGBData(previewFrame);

                 returnData.ColorTemperature = ColorCalculator.calculateColorTemperatureFromRGB(returnData); 
                 returnData.errorCode = 0;
                 // Example: an average of (40, 50, 50) sums to 140, which is below 150, so the
                 // reading is flagged as too dark.
                 if(returnData.r + returnData.g + returnData.b < 150) returnData.errorCode = MeterCallBackData.WB_CODE_TOO_DARK;
                 // A saturation index of 0 returns an unchanged copy of the colour for this Kelvin
                 // value.
                 MeterCallBackData thatColor = ColorCalculator.saturateColor(ColorCalculator.getTintColorAdvanced(returnData.ColorTemperature), 0);
                 rgbColorRepresentingKelvin = thatColor.toRGB();
    
                 previewFrame = ColorCalculator.colorizeImageBasedOnWB(result, thatColor);
                 
                 result = previewFrame;
                 
                 
                 // The UI update is posted to the Handler's thread because views must not be
                 // touched from this worker thread.
                 h2.post(postImage);

                 synchronized(safeLock){
         			// The gate reopens only after all shared fields have been written for this
         			// frame.
         			qSafeFC = true;
         		 }

            
           }
        };
        
        Runnable postImage = new Runnable() {
       	 public void run() {
      		 MainLayoutActivity.MeterF.renewData(returnData);
       		
       		ImageView fc_image = (ImageView)getRootView().findViewById(R.id.false_colors_new__image);
       		if(fc_image!=null) fc_image.setVisibility(View.VISIBLE);
       		
       		if(result!=null && fc_image!=null){
       			try {          
   		            // setDisplayOrientation rotates only the on-screen preview and not the frame
   		            // bytes, so the analysed image is turned by the same 90 degrees.
   		            fc_image.setImageBitmap(RotateBitmap(result, 90));
   		        } catch (Exception e) {
   		        	e.printStackTrace();
   		        }
       		}
       	 }
        };
        
        
    public static Bitmap RotateBitmap(Bitmap source, float angle)
    {
          Matrix matrix = new Matrix();
          matrix.postRotate(angle);
          // The matrix is applied in createBitmap with filtering on, so the result has its width
          // and height swapped for 90 degrees.
          return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

}
