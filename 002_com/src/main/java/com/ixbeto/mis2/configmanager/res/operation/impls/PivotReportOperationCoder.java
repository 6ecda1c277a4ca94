package com.ixbeto.mis2.configmanager.res.operation.impls;

/***
 * 透视分析节点 的操作代码编码器。<br>
 */

public class PivotReportOperationCoder extends FastAndPivotOperationCoder{
}
