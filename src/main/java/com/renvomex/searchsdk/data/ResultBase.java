/*
 * Base type holding a protected row-mode value that starts at zero.
 */
package com.renvomex.searchsdk.data;

public class ResultBase {
    protected int rowMode = 0;
}
