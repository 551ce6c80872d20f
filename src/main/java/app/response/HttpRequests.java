/*
 * Sends the app's HTTP requests with Apache HttpClient: a GET, string-body POST and PUT calls, and
 * multipart uploads of one or two files. Each call builds its own scheme registry, thread-safe
 * connection manager and client, adds the headers from ContextStack.mergedParams, and shuts that
 * manager down in finally. A 200 response is read as text, and unwrapped first when its
 * Content-Encoding is gzip. Most methods then pass a body without the substring "status" through
 * DesCrypto.encrypt, and some push the result into ContextStack. Most failures come back as a
 * synthetic JSON string {"status":{statusCodeKey:-1000, messageKey:<localized text>}} rather than
 * an exception. httpGet returns null instead.
 */
package app.response;

import android.content.Context;
import android.text.TextUtils;

import com.drameren.ui.R;
import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import app.common.UrlBuilder;
import app.common.XmppManager;
import app.crypto.DesCrypto;
import app.log.LogWriter;
import app.stats.ContextStack;

/**
 * Holds only static methods and no fields. No client or connection pool outlives a call, so
 * concurrent calls share no network state apart from whatever ContextStack, Utils and SystemInfo
 * hold.
 */
public class HttpRequests {
    
    /**
     * Runs a plain GET on UrlBuilder.buildUrl(partialUrl) with the library's default timeouts, no
     * user agent and no network check. On a 200 it returns the body and also pushes it to
     * ContextStack. On any other status, a missing response or an exception it logs through doLog
     * and returns null, never a status object.
     */
    public static String httpGet(String partialUrl) {
        
        String url = UrlBuilder.buildUrl(partialUrl);
        HttpClient client = null;
        try {
            // Maps "https" to port 443 with the default SSL socket factory and "http" to port 80
            // with plain sockets. The connection manager uses this registry to choose a socket
            // factory from the URL's scheme, so a URL with any other scheme cannot be executed.
            SchemeRegistry schemeRegistry = new SchemeRegistry();  
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),  
                          443));  
            schemeRegistry.register(new Scheme("http", PlainSocketFactory  
                          .getSocketFactory(), 80));   
        
            // The default parameter set is taken from a throwaway DefaultHttpClient and then
            // shared by the connection manager and the real client. Here nothing is added to it,
            // so connect and read timeouts stay at the library defaults.
            HttpParams params = new DefaultHttpClient().getParams();
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);  
            client = new DefaultHttpClient(ccm, params);  
           
            HttpGet request = new HttpGet(url);
            // Header order matters. addCommonHeaders appends rather than replaces, so a
            // ContextStack entry with the same name as an existing header yields two headers.
            addCommonHeaders(request);
         
            HttpResponse response = client.execute(request);
            // Only an exact 200 counts as success. For example, a 201 or 204 falls into the
            // logging branch and the method returns null.
            if (response != null
                    && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // No Accept-Encoding is sent on this path and no gzip unwrapping is done. The body
                // is read as text, with UTF-8 used when the entity declares no charset.
                String entity = EntityUtils.toString(response.getEntity(),
                        HTTP.UTF_8);
                // A body that contains "status" anywhere is treated as a server status reply and
                // returned unchanged. Any other body, such as a bare JSON array, is encrypted with
                // the key from Utils.getKey() before the caller sees it.
                if (entity != null && entity.contains("status") == false) {
                    String key = Utils.getKey();
                    entity = DesCrypto.encrypt(entity, key);
                }
                // Only a successful GET reaches ContextStack. Every failure path returns null
                // without pushing anything.
                ContextStack.pushFromJson(entity);
                return entity;
            }else if(response!=null){
            	// The real HTTP code is logged, for example 404 or 500, with "getHttp" as the tag.
            	// -1000 is kept for the case of no response at all.
            	doLog(response.getStatusLine().getStatusCode(), "getHttp", url);          	
            }else 
            	doLog(-1000, "getHttp", url);  
        } catch (Exception e) {
            e.printStackTrace();
        	// Any failure ends here, for example an unknown host or a read error. The exception
        	// message is logged through the doLog overload and the method falls through to return
        	// null.
        	doLog(-1000, e, url);	        	
        } finally {
            // Shutting down the per-call manager releases every socket this call opened. It runs
            // on every exit from the try, including the successful return.
            client.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * Delegates to postStringEntity with the form content type and the prefix flag set. jsonStr is
     * therefore expected in encrypted form: it is decrypted and sent as "jsonstr=" plus the plain
     * text. For example, a decrypted {"a":1} goes on the wire as jsonstr={"a":1}.
     */
    public static String postFormUrlEncoded(String partialUrl, String jsonStr) {
        return postStringEntity(partialUrl, jsonStr,
                "application/x-www-form-urlencoded", true);
    }

    /**
     * Same as postFormUrlEncoded except for the application/json content type. The flag is still
     * true, so the body still begins with "jsonstr=" even though it is labelled JSON.
     */
    public static String postJson(String partialUrl, String jsonStr) {
        return postStringEntity(partialUrl, jsonStr, "application/json", true);
    }

    /**
     * PUT counterpart of postJson. It has the same decryption, the same "jsonstr=" prefix and the
     * same application/json content type.
     */
    public static String putJson(String partialUrl, String jsonStr) {
        return putStringEntity(partialUrl, jsonStr, "application/json", true);
    }

    /**
     * Uploads one file as the only multipart part, named formFileName, to
     * UrlBuilder.buildUrl(partialUrl). It returns the server text or a synthetic status object,
     * and pushes nothing into ContextStack. Unlike the other upload methods it sends no JSON part.
     */
    public static String postChatFile(String partialUrl, File file,
            String formFileName) {
        String url = UrlBuilder.buildUrl(partialUrl);
        // The connectivity check runs before any client is created. An offline device gets the
        // no_connectivity_internet status at once, and no request is attempted or logged.
        if(!Utils.isNetworkAvailable(ShowSelfApp.getInstance().getApplicationContext())){
        	 JSONObject statusJsonObject = new JSONObject();
        	 JSONObject status = new JSONObject();
             try {
				// All synthetic failures share the code -1000. Callers can tell them apart only by
				// the localized message text stored under ServerApi.messageKey.
				status.put(ServerApi.statusCodeKey, -1000);
				status.put(ServerApi.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.no_connectivity_internet));
				statusJsonObject.put("status", status);
			} catch (JSONException e) {
				e.printStackTrace();
			}
             return statusJsonObject.toString();
        }      
        
        HttpClient client = null;
        HttpEntity entity = null;
        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();  
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),  
                          443));  
            schemeRegistry.register(new Scheme("http", PlainSocketFactory  
                          .getSocketFactory(), 80));   
        
            HttpParams params = new DefaultHttpClient().getParams();
            // The user agent joins XmppManager.resourceShowself, the Android release and the
            // device model with underscores. For example, release "12" and model "X1" give
            // "<resource>_12_X1".
            params.setParameter("http.useragent", XmppManager.resourceShowself+ "_"+ android.os.Build.VERSION.RELEASE+"_"+android.os.Build.MODEL);
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);  
            client = new DefaultHttpClient(ccm, params);  
    		
            // The configured timeout is in seconds and is multiplied by 1000 for milliseconds. For
            // example, 30 gives 30000 ms both for opening the connection and for each wait on
            // socket reads.
            HttpConnectionParams.setConnectionTimeout(client.getParams(),SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpConnectionParams.setSoTimeout(client.getParams(), SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
           
    		HttpPost request = new HttpPost(url);
    		// Advertising gzip lets the server compress the reply. Both response branches below
    		// check Content-Encoding before reading.
    		request.addHeader("Accept-Encoding", "gzip, deflate");
    		addCommonHeaders(request);
    		MultipartEntity multipartEntity = new MultipartEntity();
    		
    		// The file must be non-null, exist and be non-empty. Otherwise network_get_file_fail
    		// is returned without sending. Because this return sits inside the try, finally still
    		// shuts the manager down.
    		if (file != null && file.exists() && file.length() > 0) {
    			multipartEntity.addPart(formFileName, new FileBody(file));
    		} else{
    			 JSONObject statusJsonObject = new JSONObject();
        	     JSONObject status = new JSONObject();

    			 try {
    				status.put(ServerApi.statusCodeKey, -1000);
    				status.put(ServerApi.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_get_file_fail));
    				statusJsonObject.put("status", status);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    			 return statusJsonObject.toString();
    		}
    			
             
            request.setEntity(multipartEntity);
             HttpResponse response = client.execute(request);
             if (response != null
                     && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                 entity = response.getEntity();
                 Header contentEncoding = entity.getContentEncoding();
                 String result;
                 // Only a Content-Encoding of "gzip", in any letter case, is unwrapped through
                 // GzipEntityWrapper. An absent header or any other value is read as UTF-8 text.
                 if (contentEncoding!= null&&contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                     result=EntityUtils.toString(new GzipEntityWrapper(entity));
                 }else{
                	 result=EntityUtils.toString(response.getEntity(), HTTP.UTF_8); 
                }
                 // This uses the same rule as the other methods: a reply without "status" is
                 // encrypted with Utils.getKey(), and a reply with it is returned as received.
                 if (result != null && result.contains("status") == false) {
                     String key = Utils.getKey();
                     result = DesCrypto.encrypt(result, key);
                 }
                 return result;                 
             }else if(response!=null){
            	 // A non-200 reply is logged with tag "chatParamFile". Its body is then read,
            	 // unwrapped if gzipped, and thrown as an Exception whose message is the code, two
            	 // spaces and the body, for example "500  error". The generic catch below turns
            	 // that into network_cannot_use.
            	 doLog(response.getStatusLine().getStatusCode(), "chatParamFile", url);
               	entity = response.getEntity();
           	 	Header contentEncoding = entity.getContentEncoding();
           	 	if (contentEncoding!= null&&contentEncoding.getValue().equalsIgnoreCase("gzip")) {
           	 		String str=EntityUtils.toString(new GzipEntityWrapper(entity)); 
           	 		throw new Exception(response.getStatusLine().getStatusCode()+"  "+str);   
           	 	}else{
           	 		String str=EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
           	 		throw new Exception(response.getStatusLine().getStatusCode()+"  "+str);   
           	 	}
             }else	        	 
                 doLog(-1000, "chatParamFile", url);
             
    	} catch (ConnectTimeoutException ce) {
            // This catch must come before the generic Exception catch, because Java rejects a
            // subclass catch that follows its superclass. A connect timeout maps to
            // network_sotimeout and is logged with code -1000.
            doLog(-1000, ce, url);            
            ce.printStackTrace();
            JSONObject statusJsonObject = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ServerApi.statusCodeKey, -1000);
                status.put(ServerApi.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_sotimeout));
                statusJsonObject.put("status", status);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return statusJsonObject.toString();
         } catch (Exception ee) {
            // Every other failure lands here, including the exception thrown for non-200 replies,
            // a read timeout and a file read error. The caller gets network_cannot_use.
            doLog(-1000, ee, url);  
            ee.printStackTrace();
            JSONObject statusJsonObject = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ServerApi.statusCodeKey, -1000);
                status.put(ServerApi.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_cannot_use));
                statusJsonObject.put("status", status);
           } catch (JSONException e2) {
                e2.printStackTrace();
           }
            return statusJsonObject.toString();
        } finally {
            client.getConnectionManager().shutdown();
        }
        // This is reached only when execute returned no response. That case is logged above and
        // the caller gets null instead of a status object.
        return null;
    }
    /**
     * 发送字符串（带两个文件）
     */
    public static String postMultipartTwoFiles(String partialUrl, File file1,File file2,String bodyJson, String formFileName1,String formFileName2) {
        // bodyJson is passed to UrlBuilder.buildUrl as well as sent as the "jsonstr" part below.
        // Whatever the builder derives from it is decided there.
        String url = UrlBuilder.buildUrl(partialUrl,bodyJson);
        
        if(!Utils.isNetworkAvailable(ShowSelfApp.getInstance().getApplicationContext())){
       	 	JSONObject statusJsonObject = new JSONObject();
       	 	JSONObject status = new JSONObject();
            try {
				status.put(ServerApi.statusCodeKey, -1000);
				status.put(ServerApi.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.no_connectivity_internet));
				statusJsonObject.put("status", status);
			} catch (JSONException e) {
				e.printStackTrace();
			}
            return statusJsonObject.toString();
       }      
        HttpClient client = null;
        HttpEntity entity = null;
        try {
             SchemeRegistry schemeRegistry = new SchemeRegistry();  
             schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),  
                           443));  
             schemeRegistry.register(new Scheme("http", PlainSocketFactory  
                           .getSocketFactory(), 80));   
         
             HttpParams params = new DefaultHttpClient().getParams();
             params.setParameter("http.useragent", XmppManager.resourceShowself+ "_"+ android.os.Build.VERSION.RELEASE+"_"+android.os.Build.MODEL);
             ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);  
             client = new DefaultHttpClient(ccm, params);  
            
    		HttpConnectionParams.setConnectionTimeout(client.getParams(),SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpConnectionParams.setSoTimeout(client.getParams(), SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpPost request = new HttpPost(url);
            
            request.addHeader("Accept-Encoding", "gzip, deflate");
            addCommonHeaders(request);
            
            MultipartEntity multipartEntity = new MultipartEntity();            
            // Both files are optional, and a missing, null or empty file is simply left out. With
            // neither file present, the request still goes out carrying only the jsonstr part.
            // This differs from the single-file methods, which refuse to send.
            if (file1 != null && file1.exists() && file1.length() > 0)
                multipartEntity.addPart(formFileName1, new FileBody(file1));
            if (file2 != null && file2.exists() && file2.length() > 0)
                multipartEntity.addPart(formFileName2, new FileBody(file2));
             // bodyJson is sent exactly as received, encoded as UTF-8, with no DesCrypto.decrypt
             // step. postMultipartWithAudio and the string-entity methods do decrypt their body
             // first.
             multipartEntity.addPart("jsonstr", new StringBody(bodyJson,Charset.forName(HTTP.UTF_8)));
             request.setEntity(multipartEntity);
             HttpResponse response = client.execute(request);
             
             if (response != null
                     && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                 entity = response.getEntity();
                 Header contentEncoding = entity.getContentEncoding();
                 String result;
                 if (contentEncoding!= null&&contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                     result=EntityUtils.toString(new GzipEntityWrapper(entity));
                 }else{
                	 result=EntityUtils.toString(response.getEntity(), HTTP.UTF_8); 
               }
                 if (result != null && result.contains("status") == false) {
                     String key = Utils.getKey();
                     result = DesCrypto.encrypt(result, key);
                 }
                 return result;                 
             }else if(response!=null){
            	 // The log tag here is "ParamDoubleFile". The thrown exception then carries the
            	 // status code and body to the generic catch.
            	 doLog(response.getStatusLine().getStatusCode(), "ParamDoubleFile", url);            	 
               	entity = response.getEntity();
           	 	Header contentEncoding = entity.getContentEncoding();
           	 	if (contentEncoding!= null&&contentEncoding.getValue().equalsIgnoreCase("gzip")) {
           	 		String str=EntityUtils.toString(new GzipEntityWrapper(entity)); 
           	 		throw new Exception(response.getStatusLine().getStatusCode()+"  "+str);   
           	 	}else{
           	 		String str=EntityUtils.toString(response.getEntity(), HTTP.UTF_8); 
           	 		throw new Exception(response.getStatusLine().getStatusCode()+"  "+str);   
           	 	}
            }else
                doLog(-1000, "ParamDoubleFile", url);   
        } catch (ConnectTimeoutException ce) {
            doLog(-1000, ce,url);            
            ce.printStackTrace();
            JSONObject statusJsonObject = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ServerApi.statusCodeKey, -1000);
                status.put(ServerApi.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_sotimeout));
                statusJsonObject.put("status", status);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return statusJsonObject.toString();
        } catch (Exception ee) {
            // Unlike the timeout branch this catch prints no stack trace. The failure is recorded
            // only through doLog, and the caller receives network_cannot_use.
            doLog(-1000, ee,url);            	
            JSONObject statusJsonObject = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ServerApi.statusCodeKey, -1000);
                status.put(ServerApi.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_cannot_use));
                statusJsonObject.put("status", status);
           } catch (JSONException e2) {
                e2.printStackTrace();
           }
            return statusJsonObject.toString();
        } finally {
            client.getConnectionManager().shutdown();
        }
        // Reached only when execute returned no response. This method never pushes anything into
        // ContextStack, so a caller that needs that must do it itself.
        return null;
    }
    /**
     * 发送字符串（带audio）
     */
    public static String postMultipartWithAudio(String partialUrl, File file,
            File audioFile, String bodyJson, String formFileName,Context context) {
        // Sends a required main file under formFileName, an optional file under the fixed part
        // name "audio" and the decrypted bodyJson as "jsonstr". Unlike the methods above, it
        // stores a 200 body in result instead of returning at once. The JSON check after finally
        // therefore applies to that body before it is pushed into ContextStack.
        String url = UrlBuilder.buildUrl(partialUrl, bodyJson);
        if (!Utils.isNetworkAvailable(ShowSelfApp.getInstance()
                .getApplicationContext())) {
            JSONObject statusJsonObject = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ServerApi.statusCodeKey, -1000);
                status.put(
                        ServerApi.messageKey,
                        ShowSelfApp.getInstance().getResources()
                                .getString(R.string.no_connectivity_internet));
                statusJsonObject.put("status", status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return statusJsonObject.toString();
        }
        HttpClient client = null;
        HttpEntity entity = null;
        String result = null;
        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https",
                    SSLSocketFactory.getSocketFactory(), 443));
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));

            HttpParams params = new DefaultHttpClient().getParams();
            params.setParameter("http.useragent", XmppManager.resourceShowself
                    + "_" + android.os.Build.VERSION.RELEASE + "_"
                    + android.os.Build.MODEL);
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(
                    params, schemeRegistry);
            client = new DefaultHttpClient(ccm, params);

            HttpConnectionParams.setConnectionTimeout(client.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds()
                            * 1000);
            HttpConnectionParams.setSoTimeout(client.getParams(), SystemInfo
                    .getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpPost request = new HttpPost(url);

            request.addHeader("Accept-Encoding", "gzip, deflate");
            addCommonHeaders(request);

            MultipartEntity multipartEntity = new MultipartEntity();
            // The main file is mandatory, and a null, missing or empty file yields
            // network_get_photo_fail. The return sits inside the JSON try, so if building that
            // object throws JSONException the return is skipped and the upload continues without
            // the file part.
            if (file != null && file.exists() && file.length() > 0)
                multipartEntity.addPart(formFileName, new FileBody(
                        file));
            else {
                JSONObject statusJsonObject = new JSONObject();
                JSONObject status = new JSONObject();

                try {
                    status.put(ServerApi.statusCodeKey, -1000);
                    status.put(
                            ServerApi.messageKey,
                            ShowSelfApp
                                    .getInstance()
                                    .getResources()
                                    .getString(R.string.network_get_photo_fail));
                    statusJsonObject.put("status", status);
                    return statusJsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The audio file is optional, and one that is absent or empty is left out without any
            // error.
            if (audioFile != null && audioFile.exists() && audioFile.length() > 0) {
                multipartEntity
                        .addPart("audio", new FileBody(audioFile));
            }
            // bodyJson is expected in encrypted form. It is decrypted with the same Utils.getKey()
            // key used to encrypt responses, and the plain text goes out as the jsonstr part.
            String jsonString = DesCrypto.decrypt(bodyJson, Utils.getKey());
            multipartEntity.addPart("jsonstr", new StringBody(jsonString,
                    Charset.forName(HTTP.UTF_8)));           
            request.setEntity(multipartEntity);
            HttpResponse response = client.execute(request);
            // A 200 reply is only stored in result here. Validation and the ContextStack push
            // happen after the finally block.
            if (response != null
                    && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                entity = response.getEntity();
                Header contentEncoding = entity.getContentEncoding();
                if (contentEncoding != null
                        && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    result = EntityUtils
                            .toString(new GzipEntityWrapper(entity));
                } else {
                    result = EntityUtils
                            .toString(response.getEntity(), HTTP.UTF_8);
                }
                if (result != null && result.contains("status") == false) {
                    String key = Utils.getKey();
                    result = DesCrypto.encrypt(result, key);
                }
            } else if (response != null) {
                // Log tag "ParamFile". The body of the non-200 reply is then thrown, for example
                // as "503  busy", and turned into network_cannot_use below.
                doLog(response.getStatusLine().getStatusCode(), "ParamFile",
                        url);
                entity = response.getEntity();
                Header contentEncoding = entity.getContentEncoding();
                if (contentEncoding != null
                        && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    String str = EntityUtils.toString(new GzipEntityWrapper(
                            entity));
                    throw new Exception(response.getStatusLine().getStatusCode()
                            + "  " + str);
                } else {
                    String str = EntityUtils.toString(response.getEntity(),
                            HTTP.UTF_8);
                    throw new Exception(response.getStatusLine().getStatusCode()
                            + "  " + str);
                }
            } else
                doLog(-1000, "ParamFile", url);
        } catch (ConnectTimeoutException ce) {
            doLog(-1000, ce, url);
            ce.printStackTrace();
            JSONObject statusJsonObject = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ServerApi.statusCodeKey, -1000);
                status.put(
                        ServerApi.messageKey,
                        ShowSelfApp.getInstance().getResources()
                                .getString(R.string.network_sotimeout));
                statusJsonObject.put("status", status);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return statusJsonObject.toString();
        } catch (Exception ee) {
            doLog(-1000, ee, url);
            ee.printStackTrace();
            JSONObject statusJsonObject = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ServerApi.statusCodeKey, -1000);
                status.put(ServerApi.messageKey, ShowSelfApp.getInstance()
                        .getResources()
                        .getString(R.string.network_cannot_use));
                statusJsonObject.put("status", status);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            return statusJsonObject.toString();
        } finally {
            client.getConnectionManager().shutdown();
        }
        // A missing or non-JSON response is reported as a connectivity error
        try {
            // The parse result is discarded; the call serves only as a test. A null result, such
            // as after a missing response, or a non-JSON body such as an HTML page makes it throw.
            // The stored text is then swapped for a no_connectivity_internet status object.
            new JSONObject(result);
        } catch (Exception e) {
            JSONObject statusJsonObject = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ServerApi.statusCodeKey, -1000);
                status.put(
                        ServerApi.messageKey,
                        ShowSelfApp.getInstance().getResources()
                                .getString(R.string.no_connectivity_internet));
                statusJsonObject.put("status", status);
                result = statusJsonObject.toString();
            } catch (JSONException e1) {
                e1.printStackTrace();
                // If even the replacement object cannot be built, the caller receives null.
                result = null;
            }
            e.printStackTrace();
        }
        // The push happens for both the server reply and its replacement. ContextStack therefore
        // also sees the synthetic status on this path.
        ContextStack.pushFromJson(result);
        return result;
    }

    /**
     * partialUrl goes straight into HttpPost, not through UrlBuilder, so it must already be a full
     * URL. This method calls no doLog and never encrypts the reply. It adds formParamName as a
     * "data" text part, and like the audio upload it checks the reply as JSON before pushing it
     * into ContextStack.
     */
    public static String postMultipartWithFile(String partialUrl, File file,
            String formFileName, String formParamName) {
        
        if(!Utils.isNetworkAvailable(ShowSelfApp.getInstance().getApplicationContext())){
        	 JSONObject statusJsonObject = new JSONObject();
        	 JSONObject status = new JSONObject();
             try {
				status.put(ServerApi.statusCodeKey, -1000);
				status.put(ServerApi.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.no_connectivity_internet));
				statusJsonObject.put("status", status);
			} catch (JSONException e) {
				e.printStackTrace();
			}
             return statusJsonObject.toString();
        }      
        HttpClient client = null;
        HttpEntity entity = null;
        String result = null;
        try {
             SchemeRegistry schemeRegistry = new SchemeRegistry();  
             schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),  
                           443));  
             schemeRegistry.register(new Scheme("http", PlainSocketFactory  
                           .getSocketFactory(), 80));   
         
             HttpParams params = new DefaultHttpClient().getParams();
             params.setParameter("http.useragent", XmppManager.resourceShowself+ "_"+ android.os.Build.VERSION.RELEASE+"_"+android.os.Build.MODEL);
             ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);  
             client = new DefaultHttpClient(ccm, params);  
            
            HttpConnectionParams.setConnectionTimeout(client.getParams(),SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpConnectionParams.setSoTimeout(client.getParams(), SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpPost request = new HttpPost(partialUrl);
            request.addHeader("Accept-Encoding", "gzip, deflate");
            addCommonHeaders(request);
            MultipartEntity multipartEntity = new MultipartEntity();
            // The file is required here too. Without it the caller gets network_get_photo_fail,
            // and that return is likewise skipped only if building the object throws
            // JSONException.
            if (file != null && file.exists() && file.length() > 0) {
                multipartEntity.addPart(formFileName, new FileBody(file));
            } else{
            	 JSONObject statusJsonObject = new JSONObject();
            	 JSONObject status = new JSONObject();

            	 try {
					status.put(ServerApi.statusCodeKey, -1000);
					status.put(ServerApi.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_get_photo_fail));
					statusJsonObject.put("status", status);
					return statusJsonObject.toString();             
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
                     
             // TextUtils.isEmpty is true for null and for "", so in both cases no "data" part is
             // added. Otherwise the value of formParamName itself is the part's content, not a
             // parameter name.
             if (!TextUtils.isEmpty(formParamName))
                 multipartEntity.addPart("data",new StringBody(formParamName,Charset.forName(HTTP.UTF_8)));
             request.setEntity(multipartEntity);
             HttpResponse response = client.execute(request);
             // A 200 reply is kept as received. Unlike the other methods there is no encryption
             // step, so the JSON check below sees the raw server text.
             if (response != null
                     && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                 entity = response.getEntity();
                 Header contentEncoding = entity.getContentEncoding();
                 if (contentEncoding!= null&&contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                     result=EntityUtils.toString(new GzipEntityWrapper(entity));
                 }else{
                	 result=EntityUtils.toString(response.getEntity(), HTTP.UTF_8); 
               }
             }else if(response!=null){
            	 // The non-200 body is read into result before the throw, but the catch returns a
            	 // status object, so that text never reaches the caller.
            	 HttpEntity entity1 = response.getEntity();
            	 Header contentEncoding = entity1.getContentEncoding();
            	 if (contentEncoding!= null&&contentEncoding.getValue().equalsIgnoreCase("gzip")) {
            		 result=EntityUtils.toString(new GzipEntityWrapper(entity1));
            		 throw new Exception(response.getStatusLine().getStatusCode()+"  "+result);  
            	 }else{
            		 result=EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            		 throw new Exception(response.getStatusLine().getStatusCode()+"  "+result);  
               }
            }   
        } catch (ConnectTimeoutException e) {
            // There is no doLog call on this path. A connect timeout only prints its stack trace
            // before network_sotimeout is returned.
            e.printStackTrace();
            JSONObject statusJsonObject = new JSONObject();
            JSONObject status = new JSONObject();

            try {
                status.put(ServerApi.statusCodeKey, -1000);
                status.put(ServerApi.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_sotimeout));
                statusJsonObject.put("status", status);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return statusJsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        	JSONObject statusJsonObject = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ServerApi.statusCodeKey, -1000);
                status.put(ServerApi.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_cannot_use));
                statusJsonObject.put("status", status);
           } catch (JSONException e1) {
                e1.printStackTrace();
           }
            return statusJsonObject.toString();
        } finally {
            client.getConnectionManager().shutdown();
        }
        // A missing or non-JSON response is reported as a connectivity error
        try {
            // A null result, which comes from a missing response, or a non-JSON reply is replaced
            // with the no_connectivity_internet status before the push.
            new JSONObject(result);
        } catch (Exception e) {
       	 JSONObject statusJsonObject = new JSONObject();
       	 JSONObject status = new JSONObject();
            try {
				status.put(ServerApi.statusCodeKey, -1000);
				status.put(ServerApi.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.no_connectivity_internet));
				statusJsonObject.put("status", status);
				result = statusJsonObject.toString();
			} catch (JSONException e1) {
				e1.printStackTrace();
				result = null;
			}           
            e.printStackTrace();
        }
        ContextStack.pushFromJson(result);
        return result;
    }

	/**
	 * Sends a PUT whose body is the decrypted bodyJson, optionally prefixed with "jsonstr=", under
	 * the given content type. A 200 reply is stored, encrypted unless it contains "status", pushed
	 * into ContextStack and returned. Failures return a synthetic status object, except that a
	 * missing response falls through and pushes and returns null.
	 */
	public static String putStringEntity(String partialUrl,
			String bodyJson, String contentType, boolean isShowSelfCheck)
	{
		String url = UrlBuilder.buildUrl(partialUrl, bodyJson);
		
		if(!Utils.isNetworkAvailable(ShowSelfApp.getInstance().getApplicationContext())){
        	 JSONObject statusJsonObject = new JSONObject();
        	 JSONObject status = new JSONObject();
             try {
				status.put(ServerApi.statusCodeKey, -1000);
				status.put(ServerApi.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.no_connectivity_internet));
				statusJsonObject.put("status", status);
			} catch (JSONException e) {
				e.printStackTrace();
			}
             return statusJsonObject.toString();
        }      
        HttpClient client = null;
        HttpEntity entity = null;
        String result = null;
        try {
             SchemeRegistry schemeRegistry = new SchemeRegistry();  
             schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),  
                           443));  
             schemeRegistry.register(new Scheme("http", PlainSocketFactory  
                           .getSocketFactory(), 80));   
         
             HttpParams params = new DefaultHttpClient().getParams();
             params.setParameter("http.useragent", XmppManager.resourceShowself+ "_"+ android.os.Build.VERSION.RELEASE+"_"+android.os.Build.MODEL);
             ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);  
             client = new DefaultHttpClient(ccm, params);  
            
    		// Both timeouts come from SystemInfo in seconds, times 1000. For example, 15 gives
    		// 15000 ms.
    		HttpConnectionParams.setConnectionTimeout(client.getParams(),SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
            HttpConnectionParams.setSoTimeout(client.getParams(), SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
    		
            HttpPut request = new HttpPut(url);
            request.addHeader("Accept-Encoding", "gzip, deflate");
            addCommonHeaders(request);
           
            String key = Utils.getKey();
            // bodyJson is expected encrypted, and only its decrypted form is sent. The same key is
            // fetched again below to encrypt the reply.
            String jsonStr= DesCrypto.decrypt(bodyJson, key);
            // With the flag true the body is "jsonstr=" followed by the JSON text. With it false
            // the body is the decrypted text alone, for example {"id":7} under application/json.
            StringEntity entity1 = new StringEntity((isShowSelfCheck? "jsonstr=":"")+ jsonStr,HTTP.UTF_8);
            entity1.setContentEncoding(HTTP.UTF_8);
            // The given content type replaces StringEntity's text/plain default, so the server
            // receives the caller's type with this body.
            entity1.setContentType(contentType);
            request.setEntity(entity1);
            HttpResponse response = client.execute(request);
            
            if (response != null
                    && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                entity = response.getEntity();
                Header contentEncoding = entity.getContentEncoding();
                if (contentEncoding!= null&&contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    result=EntityUtils.toString(new GzipEntityWrapper(entity));
                }else{
               	 	result=EntityUtils.toString(response.getEntity(), HTTP.UTF_8); 
              }
                if (result != null && result.contains("status") == false) {
                     key = Utils.getKey();
                    result = DesCrypto.encrypt(result, key);
                }
            }else if(response!=null){
           	 // Log tag "putParam". The non-200 body is then thrown with its code and ends up as
           	 // network_cannot_use.
           	 doLog(response.getStatusLine().getStatusCode(), "putParam", url);         	 
	              	entity = response.getEntity();
	          	 	Header contentEncoding = entity.getContentEncoding();
	          	 	if (contentEncoding!= null&&contentEncoding.getValue().equalsIgnoreCase("gzip")) {
	          	 		String str=EntityUtils.toString(new GzipEntityWrapper(entity)); 
	          	 		throw new Exception(response.getStatusLine().getStatusCode()+"  "+str);   
	          	 	}else{
	          	 		String str=EntityUtils.toString(response.getEntity(), HTTP.UTF_8); 
	          	 		throw new Exception(response.getStatusLine().getStatusCode()+"  "+str);   
	          	 	}
	           }else	        	 
	               doLog(-1000, "putParam", url); 
        } catch (ConnectTimeoutException ce) {
            doLog(-1000, ce, url);            
            ce.printStackTrace();
            JSONObject statusJsonObject = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ServerApi.statusCodeKey, -1000);
                status.put(ServerApi.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_sotimeout));
                statusJsonObject.put("status", status);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return statusJsonObject.toString();
         } catch (Exception ee) {
            doLog(-1000, ee, url);            
            ee.printStackTrace();
            JSONObject statusJsonObject = new JSONObject();
            JSONObject status = new JSONObject();
            try {
                status.put(ServerApi.statusCodeKey, -1000);
                status.put(ServerApi.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_cannot_use));
                statusJsonObject.put("status", status);
           } catch (JSONException e2) {
                e2.printStackTrace();
           }
            return statusJsonObject.toString();
        } finally {
            // The null check covers a failure before the client is assigned, for example in
            // building the registry or the connection manager. Without it, the finally block would
            // throw and hide the status being returned.
            if(client!=null)
            client.getConnectionManager().shutdown();
        }
        // This is reached both after a 200 and after a null response. In the null-response case,
        // null is pushed and returned.
        ContextStack.pushFromJson(result);
        return result;       
	}

	/**
	 * POST counterpart of putStringEntity, with the same decryption of bodyJson, "jsonstr="
	 * prefix, encryption of replies without "status", ContextStack push and synthetic failure
	 * objects. It logs with the tag "postParam". postFormUrlEncoded and postJson both end here
	 * with the flag true.
	 */
	public static String postStringEntity(String partialUrl,
			String bodyJson, String contentType, boolean isShowSelfCheck) {
        String url = UrlBuilder.buildUrl(partialUrl, bodyJson);
        if(!Utils.isNetworkAvailable(ShowSelfApp.getInstance().getApplicationContext())){
       	 	JSONObject statusJsonObject = new JSONObject();
       	 	JSONObject status = new JSONObject();
            try {
				status.put(ServerApi.statusCodeKey, -1000);
				status.put(ServerApi.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.no_connectivity_internet));
				statusJsonObject.put("status", status);
			} catch (JSONException e) {
				e.printStackTrace();
			}
            return statusJsonObject.toString();
       }      
       HttpClient client = null;
       HttpEntity entity = null;
       String result = null;
       try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();  
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(),  
                          443));  
            schemeRegistry.register(new Scheme("http", PlainSocketFactory  
                          .getSocketFactory(), 80));   
        
            HttpParams params = new DefaultHttpClient().getParams();
            params.setParameter("http.useragent", XmppManager.resourceShowself+ "_"+ android.os.Build.VERSION.RELEASE+"_"+android.os.Build.MODEL);
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);  
            client = new DefaultHttpClient(ccm, params);  
           
   		HttpConnectionParams.setConnectionTimeout(client.getParams(),SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
           HttpConnectionParams.setSoTimeout(client.getParams(), SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
   		
           HttpPost request = new HttpPost(url);
           request.addHeader("Accept-Encoding", "gzip, deflate");
           addCommonHeaders(request);
          
           String key = Utils.getKey();
           String jsonStr= DesCrypto.decrypt(bodyJson, key);
           // For example, bodyJson that decrypts to {"q":"x"} with the flag true is sent as
           // jsonstr={"q":"x"}, UTF-8 encoded, under the given content type.
           StringEntity entity1 = new StringEntity((isShowSelfCheck? "jsonstr=":"")+ jsonStr,HTTP.UTF_8);
           entity1.setContentEncoding(HTTP.UTF_8);
           entity1.setContentType(contentType);
           request.setEntity(entity1);
           HttpResponse response = client.execute(request);
            
           if (response != null
                   && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
               entity = response.getEntity();
               Header contentEncoding = entity.getContentEncoding();
               if (contentEncoding!= null&&contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                   result=EntityUtils.toString(new GzipEntityWrapper(entity));
               }else{
              	 	result=EntityUtils.toString(response.getEntity(), HTTP.UTF_8); 
             }
               // A reply containing "status" is passed through unchanged. Any other 200 body is
               // encrypted with a freshly fetched Utils.getKey() key.
               if (result != null && result.contains("status") == false) {
                    key = Utils.getKey();
                   result = DesCrypto.encrypt(result, key);
               }
           }else if(response!=null){
          	 doLog(response.getStatusLine().getStatusCode(), "postParam", url);         	 
	              	entity = response.getEntity();
	          	 	Header contentEncoding = entity.getContentEncoding();
	          	 	if (contentEncoding!= null&&contentEncoding.getValue().equalsIgnoreCase("gzip")) {
	          	 		String str=EntityUtils.toString(new GzipEntityWrapper(entity)); 
	          	 		throw new Exception(response.getStatusLine().getStatusCode()+"  "+str);   
	          	 	}else{
	          	 		String str=EntityUtils.toString(response.getEntity(), HTTP.UTF_8); 
	          	 		throw new Exception(response.getStatusLine().getStatusCode()+"  "+str);   
	          	 	}
	           }else	        	 
	               doLog(-1000, "postParam", url); 
       } catch (ConnectTimeoutException ce) {
           doLog(-1000, ce, url);            
           ce.printStackTrace();
           JSONObject statusJsonObject = new JSONObject();
           JSONObject status = new JSONObject();
           try {
               status.put(ServerApi.statusCodeKey, -1000);
               status.put(ServerApi.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_sotimeout));
               statusJsonObject.put("status", status);
           } catch (JSONException e1) {
               e1.printStackTrace();
           }
           return statusJsonObject.toString();
        } catch (Exception ee) {
           doLog(-1000, ee, url);            
           ee.printStackTrace();
           JSONObject statusJsonObject = new JSONObject();
           JSONObject status = new JSONObject();
           try {
               status.put(ServerApi.statusCodeKey, -1000);
               status.put(ServerApi.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_cannot_use));
               statusJsonObject.put("status", status);
          } catch (JSONException e2) {
               e2.printStackTrace();
          }
           return statusJsonObject.toString();
       } finally {
    	   // Guards shutdown for the case where setup threw before the client existed, so the
    	   // status object from the catch still reaches the caller.
    	   if(client!=null)
           client.getConnectionManager().shutdown();
       }
       // The ContextStack push covers the 200 path and the null-response path. Both catch branches
       // return earlier without pushing.
       ContextStack.pushFromJson(result);
       return result;
		
	}

	/**
	 * Copies every entry of ContextStack.mergedParams onto the request as a header, in the map's
	 * iteration order, which a HashMap does not fix. A null map adds nothing. addHeader appends,
	 * so an entry named like a header already set, such as Accept-Encoding, produces a second
	 * header rather than replacing the first.
	 */
	private static void addCommonHeaders(HttpRequestBase httpBase)
	{
		HashMap<String, String> params = ContextStack.mergedParams();
		if (params == null)
		{
			return;
		}
		else
		{
			for (Map.Entry<String, String> entry : params.entrySet())
			{
				httpBase.addHeader(entry.getKey(), entry.getValue());
			}
		}
		
	}

	/**
	 * A null exception logs nothing at all. Otherwise its message, which may itself be null, is
	 * passed on as the params text of the other overload.
	 */
	public static void doLog(int statusCode, Exception e, String url) {
        if(e!=null)
        	doLog(statusCode, e.getMessage(), url);
	}
	
	/**
	 * Every entry is written with the fixed tag "PostParam", even for GET and PUT. The
	 * method-specific tag, such as "getHttp" or "putParam", travels in params.
	 */
	public static void doLog(int statusCode, String params, String url) {
		LogWriter.log(statusCode, params, url, "PostParam");
	}
}
