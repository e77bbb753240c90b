/*
 * Wraps blocking HTTP calls that fetch a JSON object, a JSON array, an integer version or raw
 * bytes, plus a reachability probe and a connectivity check. Each Context overload first calls
 * isConnnected, and if no network is connected it returns null or 0 without sending anything.
 * Otherwise it delegates to the matching overload without Context. The GET and POST helpers build
 * an Apache request and hand it to getRespose or getResposeArray. Those create a fresh
 * DefaultHttpClient per call, read the body only on status 200 and turn each caught failure into
 * null. The static helpers share no state; only mNetwork is kept across calls.
 */
package cn.welrefen.jstv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.welrefen.jstv.loginsdk.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Network {
	 // -------------------------------------------- Variables
    private static Network mNetwork = null;

    private static final String TAG = "NetUtil";

    // -------------------------------------------- Methods
    public Network(){

    }

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static Network getNetworkInterface(){
        if ( null == mNetwork ){
            mNetwork = (Network) new Network();
        }
        return mNetwork;
    }

    public String getJsonObject( int pageID , List<HashMap<String, String>> parameters ){
        return null;
    }

    public Bitmap getImage( int typeID , int objectID ){
        return null;
    }

    private  String getUrl(){
        String url = null;
        return url;
    }

    /**
     * Returns true as soon as any network reports CONNECTED. Otherwise it posts a short toast to
     * the main thread, so every Context overload below also toasts when offline, from any thread.
     */
    public static boolean isConnnected(final Context context) {
        // This stays false and is reached only after no network reported CONNECTED, so the offline
        // path always returns false.
        boolean isContented = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // Every network the system lists is checked, and the first one in state CONNECTED ends
            // the search.
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        Log.e(TAG, "the net is ok");
                        return true;
                    }
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
        return isContented;
    }




    /**
     * 向url发送get 返回response
     *
     * @param strUrl
     */
    public static JSONObject getResponseForGet(String strUrl, Context context) {
        // When offline, isConnnected has already queued its toast, so the caller gets null with no
        // request made.
        if (isConnnected(context)) {
            return getResponseForGet(strUrl);
        }
        return null;
    }

    /**
     * Builds a GET and delegates to getRespose, so a non-200 status or a caught failure gives
     * null.
     */
    public static JSONObject getResponseForGet(String strUrl) {
        HttpGet httpRequest = new HttpGet(strUrl);
        return getRespose(httpRequest);
    }

    /**
     * 向url发送post 返回response
     *
     * @param market_uri
     */
    public static JSONObject getResponseForPost(String market_uri,
                                                List<NameValuePair> nameValuePairs, Context context) {
        if (isConnnected(context)) {
            return getResponseForPost(market_uri, nameValuePairs);
        }

        return null;
    }

    public static JSONObject getResponseForPost(String market_uri,
                                                List<NameValuePair> nameValuePairs) {
        // A null uri skips the request, and result is returned as null.
        JSONObject result = null;
        if (market_uri != null && "" != market_uri) {
            HttpPost request = new HttpPost(market_uri);
            try {
                // Form-encodes the pairs as UTF-8. An encoding failure is caught and the method
                // returns null.
                request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                result = getRespose(request);
            } catch (UnsupportedEncodingException ex1) {
                ex1.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Executes the request on a new client with 3000 ms connect and read timeouts. Only a 200 body
     * is parsed, and it must be a JSON object such as {"code":0}. A JSON array body throws
     * JSONException and so returns null. Any other status, a protocol or I/O error, or a JSON
     * error also returns null.
     */
    public static JSONObject getRespose(HttpUriRequest request) {
        JSONObject jsonObject = null;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpParams params = httpClient.getParams();
            params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
            params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 3000);
            HttpResponse httpResponse = httpClient.execute(request);
            int statuCode = httpResponse.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == statuCode) {
                HttpEntity entity = httpResponse.getEntity();
                String results = EntityUtils.toString(entity);
                Log.e("results=", results);
                jsonObject = new JSONObject(results);
                Log.e("jsonObject=", jsonObject.toString());
            }

        } catch (ClientProtocolException e) {
            // The log tags 10, 11 and 12 tell apart protocol, I/O and JSON failures.
            Log.e("----->", "10");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("----->", "11");
            // Printed for every IOException, timeouts included.
            System.out.println("未知主机");
            e.printStackTrace();
        } catch (JSONException e) {
            Log.e("----->", "12");
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returning 0 when offline matches the value the private overload gives on failure.
     */
    public static int getVersion(String strUrl, Context context) {
        if (isConnnected(context)) {
            return getVersion(strUrl);
        }
        return 0;
    }

    /**
     * This is the JSON array counterpart of getResponseForGet: it returns null when offline and
     * sends nothing.
     */
    public static JSONArray getResponseArrayForGet(String strUrl,
                                                   Context context) {
        if (isConnnected(context)) {
            return getResponseArrayForGet(strUrl);
        }
        return null;
    }

    /**
     * Builds a GET and delegates to getResposeArray, which returns null unless a 200 body parses
     * as a JSON array.
     */
    public static JSONArray getResponseArrayForGet(String strUrl) {
        HttpGet httpRequest = new HttpGet(strUrl);
        JSONArray jsonArray = getResposeArray(httpRequest);
        return jsonArray;

    }

    /**
     * Uses 5-second timeouts, no Expect: 100-continue and browser-compatible cookies. The body
     * must be a decimal integer such as "12", with or without surrounding whitespace. results
     * starts as "0", so a non-200 status, a body that is no number or a caught exception yields 0.
     */
    private static int getVersion(String url) {
        int version = 0;
        String results = "0";
        try {
            HttpGet httpRequest = new HttpGet(url);
            /*
             * 取得默认的HttpClient
			 */
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpParams params = httpClient.getParams();
            params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
            params.setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);
            HttpProtocolParams.setUseExpectContinue(httpClient.getParams(),
                    false);
            HttpClientParams.setCookiePolicy(httpClient.getParams(),
                    CookiePolicy.BROWSER_COMPATIBILITY);
			/*
			 * 取得HttpResponse
			 */
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            // HttpStatus.SC_OK表示连接成功
            int statuCode = httpResponse.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == statuCode) {
                // 取得返回的版本号字符串
                HttpEntity entity = httpResponse.getEntity();
                results = EntityUtils.toString(entity);
            }
            version = Integer.parseInt(results.trim());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Follows the same steps as getRespose but expects an array body such as [1,2]. No timeouts
     * are set here, so the client's default parameters apply. A JSON object body throws
     * JSONException and returns null.
     */
    public static JSONArray getResposeArray(HttpUriRequest request) {
        JSONArray jsonArray = null;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(request);
            int statuCode = httpResponse.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == statuCode) {
                HttpEntity entity = httpResponse.getEntity();
                String results = EntityUtils.toString(entity);
                Log.e(TAG, "results=" + results);
                jsonArray = new JSONArray(results);
                Log.e(TAG, "jsonarray=" + jsonArray.toString());
            }

        } catch (ClientProtocolException e) {
            Log.e("----->", "10");
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("----->", "11");
            System.out.println("未知主机");

            e.printStackTrace();
        } catch (JSONException e) {
            Log.e("----->", "12");
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Any response code other than 0 counts as reachable, so 404 or 500 also return true. Only an
     * exception returns false: a malformed URL, or a connect that fails or exceeds the 5 second
     * connect timeout.
     */
    public static boolean isAccessInternet(String path) {
        boolean isAccess = false;
        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);// Set the connect timeout to 5 seconds
            // getResponseCode opens the connection itself and sends the request if that has not
            // happened yet.
            int code = conn.getResponseCode();
            if (code != 0) {// Got a response code from the server
                isAccess = true;// The network is reachable
            } else {
                conn.connect();
            }
        } catch (Exception e) {
            isAccess = false;// Could not connect to the network
        }

        return isAccess;
    }

    // 从输入流中获取数据
    public static byte[] ReadInputSream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // read may fill only part of the buffer, so only len bytes are written each pass.
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        inStream.close();
        return outStream.toByteArray();
    }

    /**
     * Downloads the body at path as raw bytes with a 5 second connect timeout. Exceptions are
     * thrown to the caller rather than caught, including a malformed URL and any failure from
     * getInputStream.
     */
    public static byte[] getImage(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(5 * 1000);
        InputStream inStream = conn.getInputStream();
        byte[] bt = ReadInputSream(inStream);
        return bt;
    }
}
