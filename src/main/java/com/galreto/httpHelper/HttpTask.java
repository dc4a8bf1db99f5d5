/*
 * Sends an HttpRequest on an AsyncTask background thread using HttpURLConnection and hands the
 * result to the request's callback on the UI thread. doInBackground builds the body in memory,
 * either as the raw post bytes or as a multipart form made from the post data's name=value pairs
 * plus the listed files. It then reads the reply into an HttpResponse carrying the request's
 * callback and id. onPostExecute sends status 200 to onResponse and everything else to OnFail.
 */
package com.galreto.httpHelper;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpTask extends AsyncTask<HttpRequest, String, HttpResponse> {

	@Override
	protected HttpResponse doInBackground(HttpRequest... params) {

		ByteArrayOutputStream requestBody = new ByteArrayOutputStream();

		HttpResponse response = new HttpResponse();
		// Only the first request passed to execute is sent.
		HttpRequest request = params[0];
		// The callback and id are copied first, so the response returned from the catch block
		// still reaches the caller.
		response.setCallback(request.getCallback());
		response.setId(request.getId());
		HttpURLConnection connection = null;

		try {

			if (request == null){
				throw new Exception();
			}

			if(request.getURL() == null) {

				throw new Exception();
			}

			if(request.getMethod() == null) {

				throw new Exception();
			}

			List<String> filesNames = request.getFileNames();
			boolean multipartRequest = filesNames != null && !filesNames.isEmpty();

			URL url = new URL(request.getURL());


			connection = (HttpURLConnection) url.openConnection();

			// Connecting and each read time out after 10 seconds.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);


			// Every method except GET may write a body.
			if (request.getMethod() != HttpRequest.Method.GET) {

				connection.setDoOutput(true);
			}

			//set headers
			if (request.getHeaders() != null){
				for(Map.Entry<String, String> entry : request.getHeaders().entrySet()){
					connection.addRequestProperty(entry.getKey(), entry.getValue());
				}
			}


			connection.setRequestMethod(request.getMethodString());


			if(multipartRequest) {

				// The same fixed boundary string is declared again below for the body separators;
				// the two must match.
				final String boundary = "__---------------";
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			}

			byte[] postData = request.getPostData();

			//Writing post data
			if (postData != null || multipartRequest) {

				if(multipartRequest) {

					final String boundary = "__---------------";

					String pdString = postData != null ? new String(postData) : "";
					// Post data is read as "name=value&name=value", and each pair becomes a
					// text/plain part. split with a limit of 2 keeps later '=' signs in the value,
					// so "a=1&b=x=y" gives parts a="1" and b="x=y". Values are not URL-decoded.
					String[] data = pdString.isEmpty() ? new String[0] : pdString.split("&");

					for (String param : data) {

						String[] parts = param.split("=", 2);

						requestBody.write("--".getBytes());
						requestBody.write(boundary.getBytes());
						requestBody.write("\r\n".getBytes());

						String dispositionMessage = "Content-Disposition: form-data; name=\"" + parts[0] + "\"";
						requestBody.write(dispositionMessage.getBytes());
						requestBody.write("\r\n".getBytes());

						String contentType = "Content-Type: text/plain";
						requestBody.write(contentType.getBytes());
						requestBody.write("\r\n".getBytes());
						requestBody.write("\r\n".getBytes());                  // empty line


						requestBody.write(parts[1].getBytes());
						requestBody.write("\r\n".getBytes());
					}

					if (!filesNames.isEmpty()) {

						// i counts every entry, skipped ones included, so field names follow list
						// position. For example, ["", "/tmp/p.png"] sends attached_file_2 with
						// filename "p.png".
						int i = 0;

						for (String fileName: filesNames) {

							i++;

							if (fileName.isEmpty()) {
								continue;
							}

							requestBody.write("--".getBytes());
							requestBody.write(boundary.getBytes());
							requestBody.write("\r\n".getBytes());

							// With no slash, lastIndexOf returns -1, and substring(0) keeps the
							// whole name.
							int locInSlash = fileName.lastIndexOf('/');

							String contentDisp = "Content-Disposition: form-data; name=\"attached_file_" + i + "\"; filename=\"" + fileName.substring(locInSlash+1) + "\"";
							requestBody.write(contentDisp.getBytes());
							requestBody.write("\r\n".getBytes());

							String contentType = "Content-Type: application/octet-stream";
							requestBody.write(contentType.getBytes());
							requestBody.write("\r\n".getBytes());

							String contentTransfer = "Content-Transfer-Encoding: binary";
							requestBody.write(contentTransfer.getBytes());
							requestBody.write("\r\n".getBytes());
							requestBody.write("\r\n".getBytes());                  // empty line

							File file = new File(fileName);
							// Each file is read fully into the in-memory body; a missing file
							// throws here and fails the whole request.
							FileInputStream fis = new FileInputStream(file);

							int bytesRead;
							byte[] buffer = new byte[1024];

							while ((bytesRead = fis.read(buffer)) != -1) {

								requestBody.write(buffer, 0, bytesRead);
							}
							fis.close();

							requestBody.write("\r\n".getBytes());
						}
					}

					// The closing delimiter is the boundary wrapped in "--" on both sides.
					requestBody.write("--".getBytes());
					requestBody.write(boundary.getBytes());
					requestBody.write("--".getBytes());

					// Content-Length is the byte size of the finished multipart body.
					String contentLength = requestBody.size() + "";

					connection.addRequestProperty("Content-Length", contentLength);

				}
				else

				{
					// Without files the post bytes are sent unchanged and no Content-Type is set
					// here, so any content type has to come from the request's headers.
					requestBody.write(request.getPostData());
				}

				DataOutputStream dataOutputStream = null;
				try {

					// A write failure fails the request.
					OutputStream out = connection.getOutputStream();
					dataOutputStream = new DataOutputStream(out);
					dataOutputStream.write(requestBody.toByteArray());

				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}


			}

			//connection open
			connection.connect();

			int responseCode = connection.getResponseCode();

			byte[] responseStream;

			// Only 200 counts as success; any other code, including other 2xx codes, is read from
			// the error stream.
			if(responseCode == HttpURLConnection.HTTP_OK) {
				responseStream = readStream(connection.getInputStream());
			}
			else {
				responseStream = readStream(connection.getErrorStream());
			}
			// Replaces the placeholder response with the real status and body.
			response = new HttpResponse(responseCode, responseStream, request.getCallback(), request.getId());

		} catch (Exception e) {
			e.printStackTrace();

				if (connection != null)
					connection.disconnect();

				return response;
		}
		finally
		{
			if(connection != null)
				connection.disconnect();
		}
		return response;
	}

	@Override
	protected void onPostExecute(HttpResponse response) {
		super.onPostExecute(response);

		// AsyncTask runs this on the UI thread, so both callbacks run there too.
		if(response.getResponseCode() == HttpURLConnection.HTTP_OK) {
			response.getCallback().onResponse(response);
		}
		else {
			response.getCallback().OnFail(response.getId());
		}
	}

	/**
	 * Reads the stream to its end as raw bytes through in directly. The reader exists only so
	 * closing it closes the stream. An IOException midway is thrown, so a cut body fails the request.
	 */
	private byte[] readStream(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new InputStreamReader(in));
			int len;
			byte[] buf = new byte[4096];
			while (-1 != (len = in.read(buf))){
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return out.toByteArray();
	}
}
