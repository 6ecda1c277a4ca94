package com.ixbeto.mis2.configmanager.res.operation.impls;

/**
 * 返回图形报表操作接口实现
 */
public class FlexGraphOperationCoder extends FreeComplexCombineAndFlexGraphOperationCoder {

}
