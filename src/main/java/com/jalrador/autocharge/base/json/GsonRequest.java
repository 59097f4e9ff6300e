package com.jalrador.autocharge.base.json;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

/**
 * Custom request for JSON response. Using the Gson library for parsing the JSON
 * data
 */
public class GsonRequest<T> extends Request<T> {

	private final Gson mGson;
	private final Type mType;
	private final Response.Listener<T> mListener;

	/**
	 * Make a GET request and return a parsed object from JSON.
	 * 
	 * @param url
	 *            URL of the request to make
	 * @param type
	 *            Relevant class object, for Gson's reflection
	 * @param listener
	 *            listener for command success
	 * @param errorListener
	 *            listener for command error
	 */
	public GsonRequest(int method, String url, Type type, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		// The method argument is ignored; every request is sent as GET whatever value the caller
		// passes.
		super(Method.GET, url, errorListener);
		this.mType = type;
		this.mListener = listener;
		this.mGson = new Gson();
	}

	/**
	 * Make a GET request and return a parsed object from JSON.
	 * 
	 * @param url
	 *            URL of the request to make
	 * @param type
	 *            Relevant class object, for Gson's reflection
	 * @param listener
	 *            listener for command success
	 * @param errorListener
	 *            listener for command error
	 */
	public GsonRequest(int method, String url, Type type, Response.Listener<T> listener,
			Response.ErrorListener errorListener, Gson gson) {
		// Uses the caller's Gson, so custom adapters or naming policies apply; method is ignored
		// here too.
		super(Method.GET, url, errorListener);
		this.mType = type;
		this.mListener = listener;
		this.mGson = gson;
	}

	@Override
	protected void deliverResponse(T response) {
		this.mListener.onResponse(response);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The body is decoded with the charset from the Content-Type header, falling back to
			// Volley's default when none is given.
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// Gson deserializes into mType, so a generic Type keeps element types for collections;
			// the cache entry comes from the response headers.
			return Response.success(mGson.<T>fromJson(json, mType),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Both decoding and JSON syntax failures are reported as ParseError through the error
			// listener instead of throwing.
			return Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			return Response.error(new ParseError(e));
		}
	}
}
