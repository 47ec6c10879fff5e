// Stand-in for Tapjoy's content request: the content stand-in makes none.
package com.tapjoy;

public class TJEventRequest {
}
