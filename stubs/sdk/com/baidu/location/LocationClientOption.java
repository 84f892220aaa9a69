/* Stand-in for the Baidu location SDK's request options; the stand-in device ignores them. */
package com.baidu.location;

public class LocationClientOption {
}
