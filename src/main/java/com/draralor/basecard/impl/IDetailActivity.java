package com.draralor.basecard.impl;

/**
 * The activity (or holder) that the detail page's cards live in; cards take it as their context.
 */
public interface IDetailActivity {
}
