/*
 * Lists the two HTTP request methods, GET and POST.
 */
package com.pritevo.smartretail.utils.network;

public enum HttpMethodType {
  GET,
  POST;

  private HttpMethodType() {
  }
}
