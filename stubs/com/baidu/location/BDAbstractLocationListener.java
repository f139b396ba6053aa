// Stand-in for Baidu BDAbstractLocationListener: the newer listener base class.
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
}
