// SKELETON
package com.mm.android.playmodule.handler;


public class QueryInBatchHandler<T> {}
