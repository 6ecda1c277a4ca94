/*
 * Reuses every operation of the multi-report and chart coder unchanged.
 */
package com.ixbeto.mis2.configmanager.res.operation.impls;

public class FreedomReportOperationCoder extends FreeComplexCombineAndFlexGraphOperationCoder {
}
