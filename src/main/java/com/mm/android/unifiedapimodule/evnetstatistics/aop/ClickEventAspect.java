/*
 * Marks an empty class as an AspectJ aspect through the @Aspect annotation.
 */
package com.mm.android.unifiedapimodule.evnetstatistics.aop;

import org.aspectj.lang.annotation.Aspect;

@Aspect
public class ClickEventAspect {

}
