/*
 * Decides whether remote content has changed by comparing a version number fetched over HTTP with
 * the number last stored for a key in the version table. isUpdate fetches the remote number, looks
 * up the stored one and keeps both numbers, plus the DBHelper, in static fields.
 * addVersion(Context, String) then writes the remote number back, inserting a row when the stored
 * value was 0 and updating it otherwise, so it must run after isUpdate for the same key. Because
 * this state is static, calls for different keys must not interleave between those two steps.
 */
package cn.welrefen.jstv.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import cn.welrefen.jstv.http.MyHttpUtils;
import cn.welrefen.jstv.http.NetWorkHelper;
import cn.welrefen.jstv.utils.BuildConfig;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class VersionUpdateUtil {

	private static DBHelper dbHelper;

	private static int version;
	private static int versionDB=0;
	
	
	public static boolean isUpdate(Context _context,String requestUrl,boolean isHeader){
		
		boolean flag=false;
		// The fetched address depends only on isHeader; requestUrl serves only as the table key.
		String _url=isHeader?BuildConfig.getHeaderListUpdate():BuildConfig.getUpdateURL();
		// A result of 0 means there was no network, the fetch or parse failed, or the server
		// really returned 0.
		version=getVersion(_url,_context);
		dbHelper=DBHelper.getInstance(_context);
		
		 Log.e("", "fyk--网页中的Version："+version);
		
		// When the remote version is 0, nothing is compared and false is returned; versionDB then
		// keeps its value from the previous call, and a later addVersion still reads that value.
		if(version!=0){
			
		versionDB=SelectVersion(requestUrl, dbHelper);
		 Log.e("", "fyk--数据库里的DBVersion是："+versionDB);
		
		// Any difference counts, so a remote number lower than the stored one also reports an
		// update; for example, remote 5 against a never-saved key (stored 0) gives true.
		if(version!=versionDB){
			flag=true;
		}else{
			flag=false;
		}
		
		}
		
		return flag;
		
	}

	// Doubles single quotes so a value can sit inside an SQL string literal
	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	private static void updateVersion(String _url,DBHelper dbHelper,int version){
		
		// The number is an int, so it goes in unquoted and unescaped; only the url is escaped.
		final String SQL="update version set number="+version+" where url='"+escape(_url)+"'";
		dbHelper.ExecSQL(SQL);
		
	}
	private static void addVersion(String _url,DBHelper dbHelper,int version){
		
		 // The number is quoted here, unlike in updateVersion; SQLite converts the quoted digits
		 // according to the column's declared type.
		 final String SQL="insert into version(url,number) values('"+escape(_url)+"','"+version+"')";
         dbHelper.ExecSQL(SQL);
	}
	// 获取Version
	private static int SelectVersion(String _url, DBHelper dbHelper) {
		int num=0;
		 final String SQL="select * from version where url=?";
         Cursor cursor=dbHelper.rawQuery(SQL,new String[]{_url});
         // Only the first matching row is read, so further rows for the same url are ignored; when
         // no row matches, the result stays 0, which addVersion takes to mean not yet stored.
         if(cursor.moveToFirst()){
        	 num=cursor.getInt(cursor.getColumnIndex("number"));
         }
         if(cursor!=null){cursor.close();}
		return num;
	}

	public static  int getVersion(String strUrl,Context context){
		
		// Without a connection, or when the body is not a plain integer, the result is 0; for
		// example, a body of '12' gives 12, while ' 12' with a leading space throws and yields 0.
		if(NetWorkHelper.isNetworkAvailable(context)){
			try {
				return Integer.valueOf(MyHttpUtils.getByHttpUrlConnection(context, strUrl));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return 0;
	}
	
	
	
	private static int getVersion(String _url){
		
		
		/*
		 * 创建HttpGet对象。
		 */
		String result="0";
		
		HttpGet httpRequest =new HttpGet(_url);  

        try  
        {  
           /*
            * 使用HttpClient对象的execute(HttpUriRequest request)发送get请求
            */
           HttpResponse httpResponse=new DefaultHttpClient().execute(httpRequest); 

           /*
             * 若状态码为200 ok
             */
           if(200==httpResponse.getStatusLine().getStatusCode())  
           {  
               /*
                 * 取出回应字符串
                 */
                result=EntityUtils.toString(httpResponse.getEntity()); 
              
           }  
        } catch (ClientProtocolException e)  
         {  
               e.printStackTrace();  
         }

         catch (Exception e)
         {  
               e.printStackTrace();  
         }  
		
		return Integer.parseInt(result);
		
	}

	public static void addVersion(Context context,String requestUrl){
		
		// This method relies on dbHelper and version having been set by isUpdate, and it does not
		// use context; a versionDB of 0 comes from SelectVersion finding no row.
		if(versionDB==0){
			//添加
			 addVersion(requestUrl, dbHelper, version);
		}else{
			
			updateVersion(requestUrl, dbHelper, version);
		}
		
	}
	
}
