// Stand-in for YSDK, which no registry serves: only the members this project calls.
package com.tencent.ysdk.framework.common;

/** The ordinals are the platform numbers of a login record: QQ is 1 and WX is 2. */
public enum ePlatform {
	None,
	QQ,
	WX
}
