/*
 * Empty public class that only implements NoProguard and adds no members.
 */
package com.baidu;

import com.baidu.wallet.core.NoProguard;

public class BCResult implements NoProguard {
}
