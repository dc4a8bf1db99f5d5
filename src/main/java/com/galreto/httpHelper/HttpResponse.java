package com.galreto.httpHelper;

/**
 * The answer to one HttpRequest: the HTTP code, the body's bytes, and the request's callback and
 * id. The code stays 0 when the request threw, so the callback's OnFail receives it.
 */
public class HttpResponse {

	private int responseCode;
	private byte[] body;
	private HttpRequest.RequestCallback callback;
	private int Id = -1;

	public HttpResponse()
	{
	}

	public HttpResponse(int responseCode, byte[] body, HttpRequest.RequestCallback callback, int id)
	{
		this.responseCode = responseCode;
		this.body = body;
		this.callback = callback;
		this.Id = id;
	}

	public int getResponseCode(){
	return this.responseCode;
	}

	public byte[] getBody(){
	return this.body;
	}

	public HttpRequest.RequestCallback getCallback(){
	return this.callback;
	}

	public int getId(){
	return this.Id;
	}

	public void setCallback(HttpRequest.RequestCallback callback){
		this.callback = callback;
	}

	public void setId(int Id){
		this.Id = Id;
	}
}
