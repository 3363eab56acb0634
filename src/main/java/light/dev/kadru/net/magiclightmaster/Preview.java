package light.dev.kadru.net.magiclightmaster;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Предпоказ картинки.
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "Preview";
    private static final int FOCUS_SUCCESS = 1;
    private static final int FOCUS_FAILED = 2;
    private static final int FOCUS_DONE = 3;
    public int pictureWidth;                // Ширина картинки
    public int pictureHeight;               // Высота картинки
    public int previewHeight;               // Высота превью
    public int previewWidth;                // Ширина превью
    private DecimalFormat decimalFormat = new DecimalFormat("#0.0");
    private boolean app_is_paused = true;
    private SurfaceHolder mHolder = null;
    private boolean has_surface = false;
    private boolean has_aspect_ratio = false;
    private double aspect_ratio = 0.0f;
    private Camera camera = null;
    private final int PHASE_NORMAL = 0;
    private final int PHASE_PREVIEW_PAUSED = 3;
    private int phase = PHASE_NORMAL;
    // is_preview_started set to false when we're going to pause the preview;
    // set to true when preview is started.
    // camera.startPreview() should only be called when is_preview_started==false
    private boolean is_preview_started = false;
    private String preview_image_name = null;
    private float free_memory_gb = -1.0f;
    private long last_free_memory_time = 0;
    private boolean has_zoom = false;
    private boolean has_expoLock = false;
    private static final int BOTTOM_MARGIN_FOR_CONTROLS = 60;
    private int zoom_factor = 0;
    private int max_zoom_factor = 0;
    private List<Integer> zoom_ratios = null;
    private List<String> supported_focus_values = null;
    private int current_focus_index = -1; // this is an index into the supported_focus_values array, or -1 if no focus modes available
    private List<Camera.Size> supported_preview_sizes = null;
    private List<Camera.Size> sizes = null;
    private int current_size_index = -1; // this is an index into the sizes array, or -1 if not found
    private boolean has_focus_area = false;
    private long focus_complete_time = -1;
    private boolean successfully_focused = false;
    public int count_cameraStartPreview = 0;
    public int count_camera_parameters_exception = 0;
    public boolean safeToTakePicture = false;
    // индекс показывающий во сколько раз картинка больше превью
    float indexPictureVsPreview = 0f;


    //общий метод который выполняется вначале. Принимает в себя Context и Bundle (не обьязательный параметр)
    Preview(Context context, Bundle savedInstanceState) {
        super(context);
        //для работы с поверхностью, SurfaceHolder используйте метод getHolder()
        mHolder = getHolder();
        //callback методы на событие изменении или уничтожении поверхности
        mHolder.addCallback(this);
        //SURFACE_TYPE_PUSH_BUFFERS - тип поверхности не имеющей собственный буффер
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        MainLayoutActivity.debugger.sendMessage(TAG, "preview instance created");
    }

    //Этот метод необходим при инициализации предпоказа параметра Context без Bundle, указав последнему нуль.
    Preview(Context context) {
        this(context, null);
    }

    //Этот метод вызывается, когда поверхность создана и готова к использованию.
    // (когда у нас появилась возможность рисовать что либо на этой поверхности)
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, acquire the camera and tell it where to draw.
        this.has_surface = true;            //Установили наличие поверхности
        this.openCamera();                  //Открываем камеру что бы начать получать изображение с нее.
        // SurfaceView skips onDraw by default. Clearing the will-not-draw flag lets this view
        // draw.
        this.setWillNotDraw(false);         //Установка значения не будет рисовать
        MainLayoutActivity.debugger.sendMessage(TAG, "surface instance created");
    }

    //Этот метод вызывается, когда поверхность изменила свои параметры, например формат или размер.
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        MainLayoutActivity.debugger.sendMessage(TAG, "surfaceChanged " + w + ", " + h);
        if (mHolder.getSurface() == null) {
            return; // preview surface does not exist
        }
        // The preview size is applied only when a camera is open. Otherwise this surface change is
        // ignored.
        if (this.camera == null) {
            MainLayoutActivity.debugger.sendMessage(TAG, "camera not opened!");
            return;
        }
        this.pausePreview();
        this.setPreviewSize(w, h);
        this.startCameraPreview();
    }

    //Этот метод вызывается, когда поверхность удалена.
    // Важно удалить здесь за поверхность и попрактиковаться с ней,
    // здесь прекращаем обновление кадров для поверхности
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        MainLayoutActivity.debugger.sendMessage(TAG, "surfaceDestroyed()");
        this.has_surface = false;               //Параметр наличия поверхности = выключен
        this.closeCamera();                     //Закрываем камеру
    }

    //Устанавливаем состояние, что можно делать фото
    public void setSafe(boolean set){
        safeToTakePicture = set;
    }

    //Получаем состояние, что можно делать фото
    public boolean getSafe(){
        return safeToTakePicture;
    }


    //Метод который используется для инициализации параметров камеры
    private void openCamera() {
        this.openCamera(null);
    }

    //Открытие камеры
    private void openCamera(String toast_message) {
        long debug_time = 0;
        MainLayoutActivity.debugger.sendMessage(TAG, "openCamera started....");
        // Zoom, focus and size state is reset before the early returns, so even a skipped open
        // leaves no values from a previous camera.
        this.has_focus_area = false;
        this.successfully_focused = false;
        this.has_zoom = false;
        this.setMax_zoom_factor(0);
        this.setZoom_ratios(null);
        this.sizes = null;
        this.current_size_index = -1;
        this.supported_focus_values = null;
        this.current_focus_index = -1;
        // The camera opens only when the surface exists and the app is resumed. Both
        // surfaceCreated and onResume call this, so whichever arrives second does the opening.
        if (!this.has_surface) {
            MainLayoutActivity.debugger.sendMessage(TAG, "preview surface not yet available");
            return;
        }
        //app_is_paused = true, когда вы закрыли приложение или свернули, этот метод будет пропущен
        if (this.app_is_paused) {
            MainLayoutActivity.debugger.sendMessage(TAG, "don't open camera as app is paused");
            return;
        }
        //открываем обьект камеры с помощью Camera.open()
        try {
            // Camera.open() opens the first back-facing camera. It returns null if the device has
            // none, and throws if the camera is busy or unavailable.
            this.camera = Camera.open();
        } catch (RuntimeException e) {
            MainLayoutActivity.debugger.sendMessage(TAG, "Failed to open camera: " + e.getMessage());
            e.printStackTrace();
            this.camera = null;
        }
        MainLayoutActivity.debugger.sendMessage(TAG, "camera = Camera.open() succedded");
        if (this.camera == null) {
            return;
        }
        MainLayoutActivity.debugger.sendMessage(TAG, "time after setting orientation: " + (System.currentTimeMillis() -
                debug_time));
        //Если мы не можем подключить камеру к дисплею, то мы и не сможем сделать снимок
        try {
            /**tell the Camera to use that SurfaceHolder as its preview display. You should usually call this before startPreview()*/
            camera.setPreviewDisplay(this.mHolder);
        } catch (IOException e) {
            MainLayoutActivity.debugger.sendMessage(TAG, "Failed to set preview display: " + e.getMessage());
            e.printStackTrace();
        }
        MainLayoutActivity.debugger.sendMessage(TAG, "time after setting preview display: " + (System.currentTimeMillis() -
                debug_time));
        this.setupCamera(toast_message);
    }

    //Метод закрытия камеры
    private void closeCamera() {
        this.has_focus_area = false;
        this.successfully_focused = false;
        if (this.camera != null) {
            // The preview is stopped before release. After release the field is nulled, so every
            // method that checks for null returns early until openCamera runs again.
            this.pausePreview();        //вызываем метод pausePreview()
            //Camera.release() - метод вызывается только для освобождения ссылки на обьект камеры
            this.camera.release();
            this.camera = null;
        }
    }

    //метод настройки камеры, который устанавливает захвачанную картинку соответственно размеру камеры
    void setupCamera(String toast_message) {
        if (this.camera == null) {
            MainLayoutActivity.debugger.sendMessage(TAG, "camera not opened!");
            return;
        }
        // Order matters: camera parameters first, then the picture size (which reads previewWidth
        // and previewHeight), and only then the preview start.
        this.setupCameraParameters();               //Метод настройки захвата камеры, размера и других парметров.
        this.setPictureSize();
        // pictureWidth is divided by the surface width stored in setPreviewSize, not by the camera
        // preview size. Example: 1920 / 1080 = 1.78. While previewWidth is 0, the float division
        // yields Infinity.
        indexPictureVsPreview = (float) pictureWidth / previewWidth;
        this.startCameraPreview();
    }

    //Метод настройки захвата камеры, размера и других парметров.
    public void setupCameraParameters() {
        //если camera == null, выходим из метода, camera - это обьект нашей камеры
        if (camera == null) {
            MainLayoutActivity.debugger.sendMessage(TAG, "camera == null");
            return;
        }
        //создаем параметры для камеры
        Camera.Parameters parameters = this.camera.getParameters();
        //has_zoom - изначально получает значение false
        //здесь он получает значение доступности zoom
        has_zoom = parameters.isZoomSupported();
        if (has_zoom) {
            //Получаем максимальный зум для камеры
            setMax_zoom_factor(parameters.getMaxZoom());
            try {
                //Проверяем, доступен ли зум на этой камере, если да, то посмотриим на значения масштабирования,
                //поддерживаемые данной камерой.
                setZoom_ratios(parameters.getZoomRatios());
                //Настраиваем зум на камере.
                updateCameraZoom();
            } catch (NumberFormatException e) {
                MainLayoutActivity.debugger.sendMessage(TAG, "NumberFormatException in getZoomRatios()");
                e.printStackTrace();
                has_zoom = false;
                setZoom_ratios(null);
            }
        }
        MainLayoutActivity.debugger.sendMessage(TAG, "set up jpeg quality");
        //Устанавливаем качество картинки на 85%
        Camera.Parameters params = this.camera.getParameters();
        params.setJpegQuality(85);
        setCameraParameters(params);
        setAutoWhiteBalance();                  //Устанавливаем колибровку белого оттенка
        startAutoFocus();                       //Устанавливаем автофокусировку
        // Exposure-lock support is read from the first snapshot. This is a capability, so the
        // later writes do not change it.
        this.has_expoLock = parameters.isAutoExposureLockSupported();
    }

    //Изменение экспозиции, проверка на nullable. Обновление жесткой привязки.
    public void updateExpoLock(boolean expoLock){
        if (this.camera == null) {
            MainLayoutActivity.debugger.sendMessage(TAG, "camera == null");
            return;
        }

        Camera.Parameters parameters = this.camera.getParameters();

        // If auto-exposure lock is unsupported, the call is a no-op.
        if(parameters.isAutoExposureLockSupported()) {
            if (expoLock)
                parameters.setAutoExposureLock(true);
            else
                parameters.setAutoExposureLock(false);

            setCameraParameters(parameters);
        }
    }

    //метод обновления зума камеры
    public void updateCameraZoom() {
        MainLayoutActivity.debugger.sendMessage(TAG, "updateCameraZoom ()");
        if (this.camera == null) {
            MainLayoutActivity.debugger.sendMessage(TAG, "camera == null");
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            //Здесь проверяем, что обменяли то получаем в этой строке и сравниваем с нашим zum_factor
            if (parameters.getZoom() != zoom_factor) {
                //Если не совпадает, то меняем получанный параметр, на zoom_factor
                parameters.setZoom(zoom_factor);
                setCameraParameters(parameters);
            }
        } catch (Exception e) {
            MainLayoutActivity.debugger.sendMessage(TAG, "ERROR: cannot modify camera parameters to set zoom factor");
        }
    }

    /**
     * All parameter writes pass through here. A rejected write is counted in
     * count_camera_parameters_exception and not rethrown, so the camera keeps its previous
     * settings and callers continue.
     */
    void setCameraParameters(Camera.Parameters parameters) {
        MainLayoutActivity.debugger.sendMessage(TAG, "setCameraParameters");  // extra logging, not usually needed
        if (this.camera == null) {
            MainLayoutActivity.debugger.sendMessage(TAG, "camera not opened!");
            return;
        }
        try {
            // should call camera.setParameters inside try block, as it can throw runtime exceptions
            this.camera.setParameters(parameters);
            MainLayoutActivity.debugger.sendMessage(TAG, "done");  // extra logging, not usually needed
        } catch (RuntimeException e) {
            // just in case something has gone wrong
            MainLayoutActivity.debugger.sendMessage(TAG, "failed to set parameters");
            e.printStackTrace();
            count_camera_parameters_exception++;
        }
    }

    //метод запуска предпоказа изображения
    private void startCameraPreview() {
        MainLayoutActivity.debugger.sendMessage(TAG, "startCameraPreview");
        long debug_time = System.currentTimeMillis();
        //Если камера не пуста и переходим в режим обзора
        if (this.camera != null && !is_preview_started) {
            MainLayoutActivity.debugger.sendMessage(TAG, "starting the camera preview");
            Camera.Parameters parameters = this.camera.getParameters();
            String focus_mode = parameters.getFocusMode();
            try {
                camera.startPreview();                      //Запускаем показ изображения с камеры на поверхности
                count_cameraStartPreview++;
            } catch (RuntimeException e) {
                MainLayoutActivity.debugger.sendMessage(TAG, "RuntimeException tryin to startPreview");
                e.printStackTrace();
                MainLayoutActivity.debugger.sendMessage(TAG, "R.string.failed_to_start_camera_preview");
                // On failure, is_preview_started stays false and phase is left unchanged, so a
                // later call can try again.
                return;
            }
            this.is_preview_started = true;
            MainLayoutActivity.debugger.sendMessage(TAG, "time after starting camera preview: " + (System.currentTimeMillis() -
                    debug_time));
        }
        // This runs even when the camera is null or the preview was already running.
        this.setPreviewPaused(false);
    }

    //Метод для установки размера изображения
    private void setPictureSize() {
        // установим размер катринки в соответствии с размером превью
        Camera.Size current_size = getBestPictureSize(previewWidth, previewHeight);
        if (camera != null) {
            try {
                Camera.Parameters params = camera.getParameters();
                params.setPictureSize(current_size.width, current_size.height);
                setCameraParameters(params);
                pictureWidth = current_size.width;
                pictureHeight = current_size.height;
            } catch (Exception e) {
                Log.d(TAG, "ERROR: can't set up the size of Picture");
            }
        }
    }

    //Метод установки Баланса белого света на авто
    private void setAutoWhiteBalance() {
        MainLayoutActivity.debugger.sendMessage(TAG, "setWhiteBalance ()");
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> supported_wb;
            try {
                supported_wb = parameters.getSupportedWhiteBalance();
            } catch (Exception e) {
                Log.d(TAG, "Error getting WB modes");
                return;
            }
            // Auto white balance is applied only if the camera lists it. If setWhiteBalance
            // throws, the unchanged parameters are still written.
            if (supported_wb != null && supported_wb.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
                try {
                    parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                } catch (Exception e) {
                    Log.d(TAG, "setting up auto WB mode error");
                }
                setCameraParameters(parameters);
            }
        } else {
            Log.d(TAG, "setWhiteBalance (): Camera is null");
        }

    }

    //устанавливаем размер камеры
    private void setPreviewSize(int width, int height) {
        if (camera == null) {
            MainLayoutActivity.debugger.sendMessage(TAG, "camera not opened!");
            return;
        }
        // Preview sizes may only be changed while the preview is stopped. Calling this with
        // is_preview_started set throws, so pausePreview must run first.
        if (is_preview_started) {
            MainLayoutActivity.debugger.sendMessage(TAG, "setPreviewSize() shouldn't be called when preview is running");
            throw new RuntimeException(); // this is a programming error
        }
        // Autofocus is cancelled before changing parameters and restarted at the end of this
        // method.
        this.cancelAutoFocus();               //вызываем метод отмены автофокуса
        Camera.Parameters parameters = this.camera.getParameters();
        if (this.current_size_index != -1) {
            Camera.Size current_size = this.sizes.get(this.current_size_index);
            parameters.setPictureSize(current_size.width, current_size.height);
            MainLayoutActivity.debugger.sendMessage(TAG, "set picture size for photo: " + parameters.getPictureSize().width
                    + ", " + parameters.getPictureSize().height);
        }
        this.setCameraParameters(parameters);
        parameters = this.camera.getParameters();
        MainLayoutActivity.debugger.sendMessage(TAG, "current preview size: " + parameters.getPreviewSize().width
                + ", " + parameters.getPreviewSize().height);
        //Если получим доступные размеры превью и ширины/высоты больше нуля то
        //извлекаем этот размер и устанавливаем в параметры превью
        this.supported_preview_sizes = parameters.getSupportedPreviewSizes();
        if (this.supported_preview_sizes.size() > 0) {
            //Если размер установился то, срабатывает getOptimalPreviewSize
            Camera.Size best_size = this.getOptimalPreviewSize(this.supported_preview_sizes, width, height);
            if (best_size == null) {
                Camera.Size size = parameters.getSupportedPreviewSizes().get(0);
                parameters.setPreviewSize(size.width, size.height);
            } else {
                parameters.setPreviewSize(best_size.width, best_size.height);
            }
            this.setCameraParameters(parameters);

            // These store the surface dimensions passed in, not the camera preview size chosen
            // above.
            this.previewWidth = width;
            this.previewHeight = height;

        }

        this.startAutoFocus();        //вызываем метод старта автофокуса
    }

    //Устанавливаем режим когда превью паузы
    private void setPreviewPaused(boolean paused) {
        //Делаем отметку в логах о действии
        MainLayoutActivity.debugger.sendMessage(TAG, "setPreviewPaused: " + paused);
        Activity context = (Activity) Preview.this.getContext();
        if (paused) {
            //Если камера на паузе, устанавливаем состояние PHASE_PREVIEW_PAUSED
            this.phase = PHASE_PREVIEW_PAUSED;
        } else {
            //Если не на паузе, то устанавливаем состояние PHASE_NORMAL
            this.phase = PHASE_NORMAL;
            this.preview_image_name = null;
        }

    }

    //метод получения оптимального размера превью,
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int toSetWidth, int toSetHeight) {
        Camera.Size result;
        if (sizes == null)         //Если размер камеры не установлен
            result = null;
        else {
            // The display size and metrics are only logged. They do not affect the choice.
            Point display_size = new Point();
            DisplayMetrics display_metrics = new DisplayMetrics();
            Activity activity = (Activity) this.getContext();
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getSize(display_size);
            display.getMetrics(display_metrics);
            MainLayoutActivity.debugger.sendMessage(TAG, "display_size: " + display_size.x + " x " + display_size.y);
            int maxH = toSetHeight;
            int maxW = toSetWidth;
            result = null;
            // выбираем наибольший по площади размер, не превышающий заданные ширину и высоту
            for (Camera.Size size : sizes) {
                // Keep the largest-area size that fits within the requested width and height.
                // Example with a 1080x1920 surface: 1920x1080 and 1280x720 are too wide, so
                // 640x480 is chosen. The result is null when nothing fits.
                if (size.width <= maxW && size.height <= maxH) {
                    if (result == null) {
                        result = size;
                    } else {
                        int resultArea = result.width * result.height;
                        int newArea = size.width * size.height;
                        if (newArea > resultArea) {
                            result = size;
                        }
                    }

                }
            }
        }
        return result;
    }

    //метод получения оптимального размера картинки
    public Camera.Size getBestPictureSize(int previewW, int previewH) {
        Camera.Size result = null;

        // When previewH is 0 this float division gives Infinity or NaN instead of throwing. Every
        // ratio comparison with NaN is false.
        float perfectAspectRatio = (float) previewW / (float) previewH;
        // The camera must be open here. This method is only reached after the null checks in
        // setupCamera.
        Camera.Parameters params = camera.getParameters();

        // у камеры не все пикчур сайсы определены, сохраним их в массив лист
        sizes = params.getSupportedPictureSizes();
        for (int i = 0; i < sizes.size(); i++) {
            Camera.Size size = sizes.get(i);
            MainLayoutActivity.debugger.sendMessage(TAG, "supported picture size: " + size.width + " , " + size.height);
        }

        //перебираем все пикчур сайсы
        for (Camera.Size currSize : params.getSupportedPictureSizes()) {
            //если ширина и высота текущего поддерживаемого размера картинки не меньше размера превью
            if (currSize.width >= previewW && currSize.height >= previewH) {
                if (result == null) {
                    //на первом шаге result присваиваем текущий размер
                    result = currSize;
                } else {
                    float resultAspectRatio = (float) result.width / (float) result.height;
                    float currAspectRatio = (float) currSize.width / (float) currSize.height;

                    // Pick the size whose aspect ratio is closest to the preview's. Example with
                    // preview 1280x720 (1.778): 1920x1080 (1.778) beats 1600x1200 (1.333).
                    if (Math.abs(currAspectRatio - perfectAspectRatio) < Math.abs(resultAspectRatio - perfectAspectRatio)) {
                        result = currSize;
                    } else if (Math.abs(currAspectRatio - resultAspectRatio) < 0.05f) {
                        if (Math.abs(result.width - previewH) > Math.abs(currSize.width - previewH)) {
                            result = currSize;
                        }
                    }
                }
            }
        }
        return result;
    }

    //Метод старта автофокуса
    private void startAutoFocus() {
        MainLayoutActivity.debugger.sendMessage(TAG, "startAutoFocus ()");
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> supported_focus;
            try {
                supported_focus = parameters.getSupportedFocusModes();
            } catch (Exception e) {
                Log.d(TAG, "Error getting focus modes");
                return;
            }
            // Only continuous-video focus is set. Cameras without it keep their current focus
            // mode.
            if (supported_focus.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                try {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                } catch (Exception e) {
                    Log.d(TAG, "setting up focus mode error");
                }
                this.setCameraParameters(parameters);
            }
        } else {
            Log.d(TAG, "Camera is null");
        }
    }

    //Метод отмены авто фокуса
    private void cancelAutoFocus() {
        MainLayoutActivity.debugger.sendMessage(TAG, "cancelAutoFocus");
        if (this.camera != null) {
            try {
                this.camera.cancelAutoFocus();
            } catch (RuntimeException e) {
                MainLayoutActivity.debugger.sendMessage(TAG, "camera.cancelAutoFocus() failed");
                e.printStackTrace();
            }
            // This is reported as cancelled, so focus_complete_time is not updated and
            // successfully_focused is not set.
            this.autoFocusCompleted(false, false, true);
        }
    }

    //когда автофокус завершён
    private void autoFocusCompleted(boolean manual, boolean success, boolean cancelled) {
        if (!cancelled) {
            this.focus_complete_time = System.currentTimeMillis();
        }
        // The context must be a MainLayoutActivity, otherwise this cast throws. Other methods
        // likewise cast the context to Activity.
        MainLayoutActivity main_activity = (MainLayoutActivity) Preview.this.getContext();
        //ручная фокусировка прошла успешно
        if (manual && !cancelled && success) successfully_focused = true;

    }

    //Метод паузы предпоказа картинки
    void pausePreview() {
        MainLayoutActivity.debugger.sendMessage(TAG, "pausePreview()");
        if (camera == null) {
            MainLayoutActivity.debugger.sendMessage(TAG, "camera not opened!");
            return;
        }
        this.setPreviewPaused(false);
        // The is_preview_started flag is cleared after stopPreview, so the next startCameraPreview
        // really restarts the preview.
        camera.stopPreview();               //паузим камеру
        this.phase = PHASE_NORMAL;
        this.is_preview_started = false;
    }

    //метод OnResume
    void onResume() {
        this.onResume(null);
    }

    //Метод OnResume с сообщением
    void onResume(String toast_message) {
        MainLayoutActivity.debugger.sendMessage(TAG, "onResume");
        this.app_is_paused = false;
        this.openCamera(toast_message);         //вызываем метод открыть камеру
    }

    //Метод OnPause
    void onPause() {
        MainLayoutActivity.debugger.sendMessage(TAG, "onPause");
        this.app_is_paused = true;
        this.closeCamera();                     //вызываем метод закрыть камеру
    }

    // Вернет объект камеры (или null, если камера не открыта)
    public Camera getCamera() {
        return this.camera;
    }

    public View getPreview() {
        return this;
    }

    // Вернет: true если  has_zoom
    public boolean getIsZoomSupported() {
        return this.has_zoom;
    }

    // Вернет: get_max_zoom_factor
    public int getMax_zoom_factor() {
        return max_zoom_factor;
    }

    // Устанавливает max_zoom_factor
    public void setMax_zoom_factor(int max_zoom_factor) {
        this.max_zoom_factor = max_zoom_factor;
    }

    // Вернет zoom_factor
    public int getZoom_factor() {
        return zoom_factor;
    }

    // устанавливает zoom_factor (не привязывая к нему камеру)
    public void setZoom_factor(int zoom_factor) {
        //zoom_factor от 0 до max
        if (zoom_factor >= 0 && zoom_factor <= getMax_zoom_factor()) {
            this.zoom_factor = zoom_factor;
        } else {
            MainLayoutActivity.debugger.sendMessage(TAG, "setZoom_factor has illegal value");
        }
    }

    // Вернет массив из zoom_ratios
    public List<Integer> getZoom_ratios() {
        return zoom_ratios;
    }

    public void setZoom_ratios(List<Integer> zoom_ratios) {
        this.zoom_ratios = zoom_ratios;
    }
}
