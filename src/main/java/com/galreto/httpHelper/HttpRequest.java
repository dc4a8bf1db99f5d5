/*
 * Holds one HTTP request for HttpTask: method, URL, optional body bytes, file paths, headers, a
 * numeric id and the callback for the result. HttpTask reads these fields through the getters and
 * sends the id back through the callback.
 */
package com.galreto.httpHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class HttpRequest {

	private Method method;
	private String URL;
	private byte[] postData;
	private ArrayList<String> fileNames;
	private HashMap<String, String> headers;
	/**
	 * Stays -1 unless the constructor is given an id or setId is called.
	 */
	private int Id = -1;

	private RequestCallback callback;

	/**
	 * The body, file list and headers stay null here, and HttpTask treats a null file list as a
	 * request that isn't multipart.
	 */
	public HttpRequest(Method method, String url)
	{
		this.method = method;
		this.URL = url;
	}

	public HttpRequest(Method method, String URL, byte[] postData, ArrayList<String> fileNames, int id)
	{
		this.method = method;
		this.URL = URL;
		this.postData = postData;
		this.fileNames = fileNames;
		this.Id = id;
	}

	public Method getMethod(){
	return this.method;
	} ;
	public String getMethodString(){
		// HTTP has no UPDATE method, so an UPDATE request goes out as PUT.
		return this.method == Method.UPDATE ? "PUT" : this.method.toString();
	} ;

	public String getURL(){
	return this.URL;
	} ;

	public byte[] getPostData(){
	return this.postData;
	};

	public ArrayList<String> getFileNames() {
		return this.fileNames;
	}

	public HashMap<String, String> getHeaders(){return this.headers;}

	/**
	 * HttpTask invokes this callback without a null check after the request finishes, so it has to
	 * be set before the task runs.
	 */
	public RequestCallback getCallback(){
	return this.callback;
	}

	public int getId(){
	return this.Id;
	}

	public void setMethod(Method method) {
		this.method = method;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}

	public void setPostData(byte[] postData) {
		this.postData = postData;
	}

	/**
	 * A non-empty list makes HttpTask send multipart/form-data, one part for each non-empty path.
	 */
	public void setFilsName(ArrayList<String> fileNames) {
		this.fileNames = fileNames;
	}

	public void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}

	public void setCallback(RequestCallback callback){
		this.callback = callback;
	}

	public void setId(int Id){
		this.Id = Id;
	}

	public enum Method {
		GET,
		POST,
		UPDATE,
		DELETE
	}

	/**
	 * onResponse is called only for status 200; every other outcome calls OnFail with the
	 * request's id.
	 */
	public interface RequestCallback{
		void onResponse(HttpResponse response);
		void OnFail(int id);
	}
}
