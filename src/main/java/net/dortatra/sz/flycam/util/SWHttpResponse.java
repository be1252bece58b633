package net.dortatra.sz.flycam.util;

/**
 * Answer of the camera service: the HTTP status and the service's own error code (0 = ok).
 */
public class SWHttpResponse {

	public int statusCode;

	public int errorCode = -1;
}
