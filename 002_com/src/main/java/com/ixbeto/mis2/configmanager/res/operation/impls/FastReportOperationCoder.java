package com.ixbeto.mis2.configmanager.res.operation.impls;

//------------------------------------------------------------------------------

public class FastReportOperationCoder extends FastAndPivotOperationCoder {
	//快速报表和酷表都调用这个Coder 
            
}
