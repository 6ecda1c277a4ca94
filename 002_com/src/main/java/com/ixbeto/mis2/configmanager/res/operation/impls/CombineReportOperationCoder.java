package com.ixbeto.mis2.configmanager.res.operation.impls;

/**
 * 返回组合报表操作接口实现
 */
public class CombineReportOperationCoder extends FreeComplexCombineAndFlexGraphOperationCoder {

}
