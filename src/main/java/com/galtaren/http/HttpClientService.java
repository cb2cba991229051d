/*
 * Wraps one static Apache HttpClient for the app's GET, POST and DELETE requests. Each request
 * method first passes its URL through server(), which can redirect fixed hosts to the app.server
 * system property. It then copies this instance's header map onto the request, skipping null keys,
 * and executes it on the shared client. The header setters change that map, so a header set on an
 * instance stays on every later request from it. fromJsonList is a separate Gson helper that turns
 * a JSON array text into a typed list.
 */
package com.galtaren.http;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

@SuppressWarnings("deprecation")
public class HttpClientService {
	private static final String USER_AGENT = "Android";
	/**
	 * Milliseconds. Used as the connect timeout, the socket read timeout and the wait for a pooled
	 * connection.
	 */
	private static final int TIME_OUT = 30000;
	/**
	 * http的Header参数
	 */
	private Map<String, String> requestHeaders = new HashMap<String, String>();
	private SchemeRegistry schemeRegistry;
	static HttpClient client;
	static {
		// Runs once when the class loads; every instance shares the resulting client and its
		// thread-safe pool of up to 500 connections, which is also the per-route limit. Only a
		// plain-socket scheme on port 80 is registered here.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("HTTP", new PlainSocketFactory(), 80));
		
		HttpParams http_params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(http_params, TIME_OUT);
		HttpConnectionParams.setSoTimeout(http_params, TIME_OUT);
		HttpProtocolParams.setVersion(http_params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(http_params, HTTP.UTF_8);
		HttpProtocolParams.setHttpElementCharset(http_params, HTTP.UTF_8);
		ConnManagerParams.setMaxTotalConnections(http_params, 500); 
		ConnManagerParams.setMaxConnectionsPerRoute(http_params, new ConnPerRouteBean(500)); 
		ConnManagerParams.setTimeout(http_params, TIME_OUT) ; 
		
		ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(http_params, schemeRegistry);
		client = new DefaultHttpClient(connManager, http_params);
	}
	/**
	 * 服务器设置: 系统属性 app.server (如 http://127.0.0.1:2048) 设置时, 代码中后台和名片识别服务的固定地址都改指向它;
	 * 未设置时保持原地址
	 */
	public static String server(String url) {
		String server = System.getProperty("app.server");
		// With the property unset or a null URL, the input comes back unchanged.
		if (server == null || url == null) {
			return url;
		}
		// The pattern is anchored at the start: a URL beginning with one of the matched hosts has
		// that scheme-and-host prefix replaced by the property value and keeps its path, while any
		// other URL is returned as is. replaceFirst treats $ and backslash in the property value
		// as group references and escapes.
		return url.replaceFirst("^http://(203\\.0\\.113\\.(1|10):2048|bcr2\\.intsig\\.net)", server);
	}

	/**
	 * Each instance starts with User-Agent set to Android and Accept-Encoding set to gzip in its
	 * header map.
	 */
	public HttpClientService(){
		setUserAgent(USER_AGENT);
		setRequestHeader("Accept-Encoding", "gzip");
	}
	/**
	 * 设置请求的共同头信息
	 * @param caller
	 */
	public void setUserAgent(String caller) {
		setRequestHeader("User-Agent",caller);
	}
	/**
	 * http的post方法
	 * @param url
	 * @param params
	 * @return
	 * @throws IOException
	 */
	public HttpResponse post(String url, Map<String, String> params) throws IOException {
		HttpResponse response;
		HttpPost post = new HttpPost(server(url));
		// Headers with a null key are skipped, since HashMap accepts a null key through
		// setRequestHeader.
		if (requestHeaders.size() > 0) {
			Iterator<Entry<String, String>> i = requestHeaders.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) i.next();
				if (entry.getKey() == null) {
					continue;
				}
				post.addHeader(entry.getKey(), entry.getValue());
			}
		}
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		// A null or empty params map still sends an empty UTF-8 form body; entries with a null key
		// are dropped.
		if (params != null && params.size() > 0) {
			Iterator<Entry<String, String>> i = params.entrySet().iterator();
			while (i.hasNext()) {
				Entry<String, String> entry = i.next();
				if (entry.getKey() == null) {
					continue;
				}
				nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
		}
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		post.setEntity(entity);
		// The caller gets the raw response and must consume its entity so the pooled connection is
		// released.
		response = client.execute(post);
		return response;
	}
	/**
	 * 以post方式提交数据
	 * @param url
	 * @param bodyJson
	 * @return
	 * @throws IOException
	 */
	public HttpResponse post(String url, byte[] bodyJson) throws IOException {
		HttpResponse response;
		HttpPost post = new HttpPost(server(url));
		if (requestHeaders.size() > 0) {
			Iterator<Entry<String, String>> i = requestHeaders.entrySet().iterator();	
			while (i.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) i.next();
				if (entry.getKey() == null) {
					continue;
				}
				post.addHeader(entry.getKey(), entry.getValue());
			}
		}
		// A null or empty array leaves the POST with no entity at all rather than an empty one.
		if (bodyJson != null && bodyJson.length > 0) {
			ByteArrayEntity entity = new ByteArrayEntity(bodyJson);
			post.setEntity(entity);
		}
		response = client.execute(post);
		return response;
	}
	/**
	 * 以post方式提交文本数据
	 * @param url
	 * @param body
	 * @return
	 * @throws IOException
	 */
	public HttpResponse post(String url, String body) throws IOException {
		HttpResponse response;
		HttpPost post = new HttpPost(server(url));
		if (requestHeaders.size() > 0) {
			Iterator<Entry<String, String>> i = requestHeaders.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) i.next();
				if (entry.getKey() == null) {
					continue;
				}
				post.addHeader(entry.getKey(), entry.getValue());
			}
		}
		StringEntity entity = new StringEntity(body, HTTP.UTF_8);
		post.setEntity(entity);
		response = client.execute(post);
		return response;
	}
	
	public HttpResponse delete(String url) throws IOException {
		HttpResponse response;
		// Plain HttpDelete carries no body; the overload taking params sends one.
		HttpDelete httpDelete = new HttpDelete(server(url));

		if (requestHeaders.size() > 0) {
			Iterator<Entry<String,String>> i = requestHeaders.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) i.next() ;
				if (entry.getKey() == null) {
					continue;
				}
				httpDelete.addHeader(entry.getKey(), entry.getValue());
			}
		}
		response = client.execute(httpDelete);
		return response;
	}

	/**
	 * 删除方法
	 * @param url
	 * @param params
	 * @return
	 * @throws IOException
	 */
	public HttpResponse delete(String url, List<NameValuePair> params) throws IOException {
		HttpResponse response;
		// MyHttpDelete is used because HttpDelete cannot hold an entity, and the form parameters
		// here go in the request body.
		MyHttpDelete httpDelete = new MyHttpDelete(server(url));

		if (requestHeaders.size() > 0) {
			Iterator<Entry<String,String>> i = requestHeaders.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) i.next() ;
				if (entry.getKey() == null) {
					continue;
				}
				httpDelete.addHeader(entry.getKey(), entry.getValue());
			}
		}
		try {
			// The form is encoded as UTF-8. If encoding fails, the request goes out with no body.
			httpDelete.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		response = client.execute(httpDelete);
		return response;
	}
	/**
	 * A DELETE request built on the entity-enclosing base, so setEntity is available while
	 * getMethod supplies the verb. As a non-static inner class, each instance holds a reference to
	 * its enclosing HttpClientService.
	 */
	public class MyHttpDelete extends HttpEntityEnclosingRequestBase {
        public final static String METHOD_NAME = "DELETE";
        public String getMethod() {
            return METHOD_NAME;
        }

        public MyHttpDelete(final String uri) {
            super();
            // URI.create throws IllegalArgumentException for a string that is not a valid URI, for
            // example one with an unencoded space.
            setURI(URI.create(uri));
        }
        public MyHttpDelete(final URI uri) {
            super();
            setURI(uri);
        }
        public MyHttpDelete() {
            super();
        }
    }
	/**
	 * get基本url
	 * @param url
	 * @return
	 * @throws IOException
	 */
	public HttpResponse get(String url) throws IOException {
		HttpResponse response = null;
		HttpGet get = new HttpGet(server(url));
		if (requestHeaders.size() > 0) {
			Iterator<Entry<String, String>> i = requestHeaders.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) i.next();
				if (entry.getKey() == null) {
					continue;
				}
				get.addHeader(entry.getKey(), entry.getValue());
			}
		}
		// Only HttpHostConnectException is caught, giving a null response; other IOExceptions
		// propagate, so callers must handle both a null result and exceptions.
		try {
			response = client.execute(get);
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
		}
		return response;
	}
	/**
	 * 创建http的get请求
	 * @param url
	 * @param params
	 * @return
	 */
	public HttpResponse getRequest(String url,List<BasicNameValuePair> params){
		HttpResponse response = null;		
		// Example: pairs id=7 and page=2 format to id=7&page=2, which is appended after a ?; an
		// empty list still leaves a trailing ?.
		String param = URLEncodedUtils.format(params, "UTF-8");
		HttpGet get = new HttpGet(server(url) + "?" + param);
		if (requestHeaders.size() > 0) {
			Iterator<Entry<String, String>> i = requestHeaders.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) i.next();
				if (entry.getKey() == null) {
					continue;
				}
				get.addHeader(entry.getKey(), entry.getValue());
			}
		}
		// Unlike get, every IOException is caught here and becomes a null return, so this method
		// declares no checked exception.
		try {
			response = client.execute(get);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return response;
	}
	/**
	 * 以键值对的方式添加到http的请求属性当中
	 * @param key
	 * @param value
	 */
	public void setRequestHeader(String key, String value) {
		// Replaces any earlier value for the key; the header then goes on every later request from
		// this instance until it is overwritten.
		requestHeaders.put(key, value);
	}
	/**
	 * 以键值对的方式获取http的请求属性
	 * @param key
	 * @return
	 */
	public String getRequestHeader(String key) {
		return requestHeaders.get(key);
	}

	/**
	 * http的以post方式传入文件
	 * @param url
	 * @param is
	 * @param fileLength
	 * @param startFrom
	 * @return
	 * @throws IOException
	 */
	public HttpResponse post(String url, InputStream is, int fileLength, int startFrom) throws IOException {
		HttpResponse response;
		HttpPost post = new HttpPost(server(url));

		// These two headers go into the instance map for this request only and are removed once
		// copied. For example, startFrom 1024 gives "bytes=1024-".
		setRequestHeader("File-Length", String.valueOf(fileLength));
		setRequestHeader("RANGE", String.format("bytes=%d-", startFrom));

		if (requestHeaders.size() > 0) {
			Iterator<Entry<String, String>> i = requestHeaders.entrySet().iterator();
			while (i.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) i.next();
				if (entry.getKey() == null) {
					continue;
				}
				post.addHeader(entry.getKey(), entry.getValue());
			}
		}
		// Removed before the skip loop, so an exception while skipping still leaves the map
		// without them.
		requestHeaders.remove("File-Length");
		requestHeaders.remove("RANGE");
		// Moves the stream to startFrom before it becomes the body. skip may return zero without
		// the stream being finished, so on a zero result one byte is read instead. For startFrom
		// 1024, skip results of 600, 0 and 423 give 600, then 601 after the single read, then
		// 1024. A read of -1 means the stream ended early and throws.
		if (startFrom > 0) {
			long skipped = 0;
			while (skipped < startFrom) {
				long n = is.skip(startFrom - skipped);
				if (n <= 0) {
					if (is.read() < 0) {
						throw new IOException("Stream ended before offset " + startFrom);
					}
					n = 1;
				}
				skipped += n;
			}
		}
		// Length -1 marks the size as unknown, so the entity sends the rest of the stream until it
		// ends.
		InputStreamEntity entity = new InputStreamEntity(is, -1);
		post.setEntity(entity);
		response = client.execute(post);
		return response;
	}
	/**
	 * 利用http设置revalidate的三个参数
	 * @param authorzation
	 * @param intendedIdintity
	 * @param isMatch
	 */
	public void setRequestHeaderIf_Match(String authorzation, String intendedIdintity, String isMatch) {
		// All three headers stay in the map for every later request from this instance.
		setHeader(authorzation, intendedIdintity);
		setRequestHeader("If-Match", isMatch);
	}
	/**
	 * 利用http设置revalidate的三个参数
	 * @param authorzation
	 * @param intendedIdintity
	 * @param isNoneMatch
	 */
	public void setRequestHeaderIf_None_Match(String authorzation, String intendedIdintity, String isNoneMatch) {
		// If setRequestHeaderIf_Match was also called on this instance, If-Match and If-None-Match
		// both go out together.
		setHeader(authorzation, intendedIdintity);
		setRequestHeader("If-None-Match", isNoneMatch);
	}
	/**
	 * 利用http设置Authorization和X-3GPP-Intended-Identity两个头
	 * @param xauth
	 * @param intent
	 */
	public void setHeader(String xauth, String intent) {
		setRequestHeader("Authorization", xauth);
		setRequestHeader("X-3GPP-Intended-Identity", intent);
	}
	
	/**
	 * 将json的ArraryList解析到java的ArrayList当中
	 * @param json
	 * @param type
	 * @param gson
	 * @return
	 */
	public static <T> ArrayList<T> fromJsonList(String json, Class<T> type,Gson gson) {
		ArrayList<T> mylist = new ArrayList<T>(); 
		// JsonParser.parse throws on malformed text, and getAsJsonArray throws
		// IllegalStateException when the top-level value is not an array; an empty array yields an
		// empty list. Each element is converted separately with the caller's Gson, so its
		// registered type adapters apply.
		JsonArray array = new JsonParser().parse(json).getAsJsonArray();
		for (final JsonElement elem : array) {
			mylist.add(gson.fromJson(elem, type));
		}
		return mylist;
	}
}
