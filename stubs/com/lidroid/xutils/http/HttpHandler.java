// Stand-in for xUtils 2 HttpHandler: the handle send/download return for a request in flight.
package com.lidroid.xutils.http;

public class HttpHandler<T> {
}
