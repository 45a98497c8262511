// Stand-in for the libra expression code of the VirtualView SDK: one compiled expression.
package com.libra.expr.common;

public class ExprCode {
}
