// Stand-in for the Alibaba IM SDK's Pointcut (com.alibaba.mobileim, not served): the SDK object a customization is attached to.
package com.alibaba.mobileim.aop;

public class Pointcut {
}
