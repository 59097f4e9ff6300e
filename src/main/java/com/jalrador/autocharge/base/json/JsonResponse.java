package com.jalrador.autocharge.base.json;

/**
 * The server's answer: {"errorCode":0,"msg":...,"data":...}, errorCode 0 on success.
 */
public class JsonResponse<T> {

	private int errorCode;
	private String msg;
	private T data;

	public int getErrorCode() {
		return errorCode;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * Typed by T; the caller picks what data is read as.
	 */
	public T getData() {
		return data;
	}
}
