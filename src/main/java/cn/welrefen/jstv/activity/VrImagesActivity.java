/*
 * Downloads one panorama image from the URL passed in the vr extra and shows it in a Google VR
 * panorama view, with a title from the title extra. onCreate hides the view's fullscreen, info and
 * stereo buttons and starts the VRImageLoader AsyncTask. That task shows a progress dialog on the
 * UI thread, then reads the whole response into memory on a worker thread while publishing a
 * percentage. It decodes the bytes to a Bitmap and hands it to the view. The pause, resume and
 * destroy callbacks drive the view's rendering lifecycle, and destroy also cancels a loader still
 * running.
 */
package cn.welrefen.jstv.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.welrefen.jstv.R;
import cn.welrefen.jstv.utils.ScreenUtils;
import cn.welrefen.jstv.utils.FileUtils;
import cn.welrefen.jstv.widget.ProgressBarWidget;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("NewApi")
public class VrImagesActivity extends BaseActivity {

	private TextView tvTitle;
	private ProgressBarWidget mProgressBarWidget;
	private VrPanoramaView vrp;
	/**
	 * Also written by the loader with the decoded image, alongside the value it returns.
	 */
	private Bitmap bitmap;
	private VRImageLoader img;
	float total = 200*1024;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    ScreenUtils.initFontScale(this);
		setContentView(R.layout.activity_vr_layout);
		 this.setSwipeBackEnable(false);
		 	String vrImage = getIntent().getStringExtra("vr");
		 	String title = getIntent().getStringExtra("title");
	        mProgressBarWidget = new ProgressBarWidget(this, "加载中...");
	        tvTitle = (TextView) findViewById(R.id.title);
	        tvTitle.setText(title);
	        vrp = (VrPanoramaView)findViewById(R.id.pano_view);
	        vrp.setFullscreenButtonEnabled(false);
	        vrp.setInfoButtonEnabled(false);
	        vrp.setStereoModeButtonEnabled(false);
	        vrp.setEventListener(new MyListener());
	        img = new VRImageLoader();
	        img.execute(vrImage);
	}
	
	public void close(View v){
		this.finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		 vrp.pauseRendering();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		vrp.resumeRendering();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		vrp.shutdown();
		// cancel(true) interrupts the worker thread, and a cancelled task gets onCancelled instead
		// of onPostExecute, so the view is not fed after shutdown.
		if(img!=null&&!img.isCancelled()){
				img.cancel(true);
		}
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    		return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       // Every menu item is reported as handled; only the home button acts, enabling left-edge
       // tracking on the swipe-back layout before scrolling the page out.
       switch (item.getItemId()) {
       case android.R.id.home:
		   getSwipeBackLayout().setEdgeTrackingEnabled(getSwipeBackLayout().EDGE_LEFT);  
		   scrollToFinishActivity();
           break;
       }
       return true;
    }
	
	private class MyListener extends VrPanoramaEventListener{
		@Override
		public void onLoadSuccess() {
			super.onLoadSuccess();
		}
		
		@Override
		public void onLoadError(String errorMessage) {
			super.onLoadError(errorMessage);
		}
		
		@Override
		public void onClick() {
			super.onClick();
		}
		
		@Override
		public void onDisplayModeChanged(int newDisplayMode) {
			super.onDisplayModeChanged(newDisplayMode);
		}
	}
	
    private class VRImageLoader extends AsyncTask<String, String, Bitmap>{  
        @Override  
        protected Bitmap doInBackground(String... params) {  
        		Bitmap bitmap = null;
        		HttpURLConnection conn = null;
        		InputStream is = null;
            try {
            		URL imageurl =new URL(params[0]);
				conn = (HttpURLConnection)imageurl.openConnection();
				conn.setDoInput(true);
				conn.connect();
				is = conn.getInputStream();
				// Content length is -1 when the server sends none. No percentage is shown then.
				float total = (float)conn.getContentLength();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				int count=0;
		        byte[] buf=new byte[1024];
		        int length=-1;
		        // Reads in 1 KB chunks and counts the bytes so far; with a 400000-byte body, after
		        // 100000 bytes the text shows 25%, computed in float before truncating to int.
		        while((length=is.read(buf))!=-1){
		        		baos.write(buf, 0, length);
		        		count=count+length;
		        		if(total>0){
		        			publishProgress("加载中："+(int)(count/total*100)+"%");
		        		}
		        }
		        // Decoding happens only after the whole body is buffered; an exception anywhere
		        // leaves bitmap null, and decodeByteArray itself returns null for data it cannot
		        // decode.
		        bitmap = VrImagesActivity.this.bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on success or failure, so the stream is closed and the connection released
				// either way.
				FileUtils.closeQuietly(is);
				if(conn!=null){
					conn.disconnect();
				}
			}  
            return bitmap;  
        }  
  
        @Override  
        protected void onPostExecute(Bitmap bitmap) {  
			VrPanoramaView.Options options = new VrPanoramaView.Options();  
			// TYPE_MONO tells the view the bitmap is a single panorama rather than a stereo pair
			// stacked top and bottom.
			options.inputType = VrPanoramaView.Options.TYPE_MONO;
			vrp.loadImageFromBitmap(bitmap,options);
            if(mProgressBarWidget != null){
            		mProgressBarWidget.dismiss();
            }
            super.onPostExecute(bitmap);  
        }  
        @Override  
        protected void onPreExecute() {  
          if(mProgressBarWidget != null){
        	  		mProgressBarWidget.show();
          }
          super.onPreExecute();  
        }  
        @Override  
        protected void onProgressUpdate(String... values) {  
        		// Runs on the UI thread with the latest text from publishProgress.
        		mProgressBarWidget.showProgress(values[0]);
        		super.onProgressUpdate(values);  
        }  
    }
}
